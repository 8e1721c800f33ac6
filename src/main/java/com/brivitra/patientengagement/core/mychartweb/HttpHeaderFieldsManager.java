package com.brivitra.patientengagement.core.mychartweb;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A class for managing persistence of custom HTTP header fields. The manager will only accept header values if they
 * are allowed (see <code>isHttpHeaderFieldAllowed</code>)
 *
 * Important: Reserved values (e.g. fields starting with 'X-Epic') will not be set, even if the set methods are called with them.
 */
public class HttpHeaderFieldsManager {

    /**
     * Created eagerly, so getInstance() never returns null.
     */
    private static final HttpHeaderFieldsManager ourInstance = new HttpHeaderFieldsManager();
    /**
     * Keys are stored exactly as given, case and surrounding spaces included. So "Foo" and "foo"
     * are separate entries, and removal needs the same exact key.
     */
    private final Map<String, String> _headerFields = new HashMap<>();

    private HttpHeaderFieldsManager() {}

    /**
     * Check if a header field is valid and allowed
     *
     * @param field the header field name
     * @return true if the field can be set
     */
    public boolean isHttpHeaderFieldAllowed(String field) {
        if (StringUtils.isNullOrWhiteSpace(field)) {
            return false;
        } else {
            // Lowercasing with Locale.US keeps the check independent of the device locale.
            // Trimming stops leading spaces from hiding a reserved prefix, e.g. " X-Epic-A" is
            // still rejected.
            String fieldToCheck = field.toLowerCase(Locale.US).trim();
            return !fieldToCheck.startsWith("x-epic") && !fieldToCheck.startsWith("epic") && !fieldToCheck.equals("user-agent");
        }
    }

    /**
     * Remove an HTTP header field
     *
     * @param field the header field name
     */
    public void removeHttpHeaderField(String field) {
        if (!StringUtils.isNullOrWhiteSpace(field)) {
            // Null or blank names are ignored.
            _headerFields.remove(field);
        }
    }

    /**
     * Set an HTTP header field
     *
     * @param field the header field name
     * @param value the value of the header field
     * @return true if successfully added.
     */
    public boolean setHttpHeaderField(String field, String value) {
        // A blank value is rejected rather than stored. An allowed name replaces any earlier value
        // stored under the same exact key.
        if (StringUtils.isNullOrWhiteSpace(field) || StringUtils.isNullOrWhiteSpace(value) || !isHttpHeaderFieldAllowed(field)) {
            return false;
        }
        _headerFields.put(field, value);
        return true;
    }

    /**
     * @return The instance of our singleton.
     */
    public static HttpHeaderFieldsManager getInstance() {
        return ourInstance;
    }

    /**
     * Returns the currently saved custom HTTP header fields.
     * @return a defensive copy of the currently saved fields.
     */
    public Map<String, String> getAllHttpHeaderFields() {
        return new HashMap<>(_headerFields);
    }

    /**
     * Clears the currently saved custom HTTP header fields
     */
    public void removeAllHttpHeaderFields() {
        _headerFields.clear();
    }

}
