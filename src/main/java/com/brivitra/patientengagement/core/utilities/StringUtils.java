package com.brivitra.patientengagement.core.utilities;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEOrganization;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import androidx.core.text.TextDirectionHeuristicsCompat;
import androidx.core.text.BidiFormatter;

/**
 * The class StringUtils.
 * This class provides utility methods
 */
public class StringUtils {
    /**
     * Fetched lazily on first right-to-left use, then reused for every later call.
     */
    private static BidiFormatter _bidi = null;

    /**
     * Checks if a string is null or empty
     *
     * @param str - the string to check
     * @return true if the given string is null or empty
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * Compares if 2 strings are identical
     *
     * @param newString first string
     * @param otherString second string
     * @return true if strings are identical
     */
    public static boolean isEqual(String newString, String otherString) {
        // Two nulls count as equal, and null never equals a non-null string.
        return newString == null ? otherString == null : newString.equals(otherString);
    }

    /**
     * Compares if 2 strings are identical ignoring case sensitivity
     *
     * @param newString first string
     * @param otherString second string
     * @return true if strings are identical
     */
    public static boolean isEqualIgnoreCase(String newString, String otherString) {
        return newString == null ? otherString == null : newString.equalsIgnoreCase(otherString);
    }

    /**
     * Creates a new string using the US locale for all defined characters
     *
     * @param str The string to lower-case
     * @return A fresh, new lower-cased string
     */
    public static String usLowerCase(String str) {
        if(str == null) {
            return "";
        }
        // Locale.US keeps results stable across device locales. Under Turkish rules, "I" would
        // lower to a dotless i.
        return str.toLowerCase(Locale.US);
    }

    /**
     * Removes HTML formatting from a string
     *
     * @param str The string from which to remove HTML formatting
     * @return The text in the string without any HTML formatting
     */
    public static String removeHtml(String str){
        // Flag 0 is legacy parsing mode. This overload needs API 24 or later.
        return Html.fromHtml(str, 0).toString();
    }

    /**
     * Capitalizes the first character of a string
     * @param str The string to capitalize
     * @return The capitalized string
     */
    public static String capitalized(String str) {
        if (str == null) {
            return "";
        }
        int strLength = str.length();
        if (strLength == 0) {
            return "";
        }
        // Only the first UTF-16 char changes and the rest is left as is, so "hELLO" gives "HELLO".
        if (strLength == 1) {
            return Character.toString(Character.toUpperCase(str.charAt(0)));
        }
        return Character.toUpperCase(str.charAt(0)) + str.substring(1);
    }

    public static boolean isNullOrWhiteSpace(CharSequence sequence) {
        // trim() drops only chars up to U+0020, so a string of non-breaking spaces counts as
        // content.
        return sequence == null || sequence.toString().trim().isEmpty();
    }
    
    /**
     * Bidirecionalally aware version of Resources.getQuantityString
     * @param context The context from which to retrieve the string
     * @param id The desired Resource ID
     * @param quantity The quantity to go into the plural format specified within the string. Note that quantity is not an argument for String.format, so include with args as well.
     * @param args The objects necessary for String.format()
     * @return The bidirectionally-aware string
     */
    public static String getBidiQuantityStringFromResources(Context context, int id, int quantity, Object... args) {
        // Direction comes from the wp_is_right_to_left resource flag. Quantity only picks the
        // plural form.
        if (!context.getResources().getBoolean(R.bool.wp_is_right_to_left)) {
            return context.getResources().getQuantityString(id, quantity, args);
        }
        else {
            //  We need to bidi the args before we format the string
            if (args != null) {
                // String arguments are replaced in place, so an array the caller passed in
                // directly is changed. Non-string arguments pass through unchanged.
                for (int i = 0; i < args.length; i++) {
                    if (args[i] instanceof String) {
                        args[i] = getBidiString(context, args[i].toString());
                    }
                }
            }
            // Each argument and then the whole formatted result get bidi treatment.
            return getBidiString(context, context.getResources().getQuantityString(id, quantity, args));
        }
    }

    /**
     * Given a string, return a version of it with this context's Locale's LayoutDirection applied
     * @param context The context from which to retrieve the Locale
     * @param stringToBiDi the string to apply bidirectionality to
     * @return the bidirectionally-aware string
     */
    public static String getBidiString(Context context, String stringToBiDi) {
        // Without resources, the string comes back unchanged.
        if (context.getResources() == null || !context.getResources().getBoolean(R.bool.wp_is_right_to_left)) {
            return stringToBiDi;
        }

        else {
            if (_bidi == null) {
                _bidi = BidiFormatter.getInstance();
            }
            return _bidi.unicodeWrap(stringToBiDi, TextDirectionHeuristicsCompat.FIRSTSTRONG_LTR, true);
        }
    }

    /**
     * Get a bidirectionally-aware version of a resource-stored string
     * @param context The context from which to retrieve the string
     * @param id The desired Resource ID
     * @param args The objects necessary for String.format()
     * @return The bidirectionally-aware string
     */
    public static String getBidiStringFromResources(Context context, int id, Object... args) {
        // Missing resources count as left-to-right.
        boolean isRTL = context.getResources() != null && context.getResources().getBoolean(R.bool.wp_is_right_to_left);

        if (!isRTL) {
            return context.getString(id, args);
        }

        // IF WE REACH THIS POINT WE ARE iN BI DI-Land
        // We need to bidi the args before we format the string
        if (args != null) {
            // String arguments are replaced in place here too, as in
            // getBidiQuantityStringFromResources.
            for (int i = 0; i < args.length; i++) {
                if (args[i] instanceof String) {
                    args[i] = getBidiString(context, args[i].toString());
                }
            }
        }
        return getBidiString(context, context.getString(id, args));
    }

    /**
     * Like getBidiStringFromResources(), but for organization specific custom strings.
     *
     * @param context The application Context.
     * @param customStringType The type of custom string to retrieve
     * @param defaultStrings Map of the placeholder variable names to their strings
     * @return The App String.
     */
    public static String getBidiStringFromCustomStrings(Context context, IPEOrganization.OrganizationCustomString customStringType, Map<String, String> defaultStrings) {
        boolean isRTL = context.getResources() != null && context.getResources().getBoolean(R.bool.wp_is_right_to_left);

        if (!isRTL) {
            return getCustomStringWithNullChecks(context,customStringType, defaultStrings);
        }

        // Unlike the argument arrays above, the caller's map is copied, not changed. In
        // right-to-left mode a null map becomes an empty one; in left-to-right mode it is passed
        // on as null.
        Map<String, String> bidiDefaults = new HashMap<>();

        if (defaultStrings != null) {

            for (String key : defaultStrings.keySet()) {
                bidiDefaults.put(key, getBidiString(context, defaultStrings.get(key)));
            }

        }

        return getBidiString(context, getCustomStringWithNullChecks(context,customStringType, bidiDefaults));

    }

    /**
     * Returns a custom string from the active organization
     *
     * @param context Android context for parsing xml
     * @param customStringType Type of card string you'd like to retrieve
     * @param defaultStrings Hashmap that maps the names of the placeholder variables for the string to their strings
     * @return Custom string from organization or an empty string if no organization exists
     */
    private static String getCustomStringWithNullChecks(Context context, IPEOrganization.OrganizationCustomString customStringType, Map<String, String> defaultStrings) {
        // Returns an empty string when there is no provider, context or organization. Each check
        // calls ContextProvider.get() again.
        String retval = "";
        if (ContextProvider.get() != null && ContextProvider.get().getContext() != null && ContextProvider.get().getContext().getOrganization() != null)
            retval = ContextProvider.get().getContext().getOrganization().getCustomString(context,customStringType, defaultStrings);
        return retval;
    }

    /**
     * Returns a list of strings from a delimited string input
     * @param str - the string to parse
     * @param delimiter - the delimiter character
     * @return the string split into a list of strings at the delimiters
     */
    public static List<String> parseDelimited(String str, char delimiter) {
        List<String> result = new ArrayList<>();
        TextUtils.SimpleStringSplitter delimSplitter = new TextUtils.SimpleStringSplitter(delimiter);
        delimSplitter.setString(str);
        // Blank pieces are dropped and kept pieces are not trimmed. "a; ;b;;" split on ';' gives
        // ["a", "b"], while "a; b" gives ["a", " b"].
        for (String service: delimSplitter) {
            if (!isNullOrWhiteSpace(service)) {
                result.add(service);
            }
        }

        return result;
    }

    public static String wrapHtmlContentInAlignmentCss(Context context, String content) {
        final String bodyRuleTemplate = "body { %s }";
        boolean isRTL = LocaleUtil.isRightToLeft(context);
        // content is inserted unescaped, so it must already be HTML. Right-to-left adds
        // text-align: right; otherwise the body rule is empty.
        return "<html xmlns=\"http://www.w3.org/1999/xhtml\">"
                + "<head><title></title><style type=\"text/css\">"
                + String.format(bodyRuleTemplate, isRTL ? "text-align: right;" : "")
                + "</style></head>"
                + "<body>"
                + content + "</body></html>";
    }

    /**
     * Get fraction (parts per whole) string from numerator and denominator objects.
     * @param numerator Numerator object
     * @param denominator Denominator object
     * @param <TNum> Type of numerator
     * @param <TDen> Type of denominator
     * @return Fraction string, like "numerator/denominator".
     */
    public static <TNum, TDen> String getFractionString(TNum numerator, TDen denominator) {
        // This is plain concatenation, so a null side prints as "null": (3, null) gives "3/null".
        return numerator + "/" + denominator;
    }
}
