package com.brivitra.patientengagement.core.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.URLUtil;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * The WebUrl is used when loading a BrowserActivity. It can be parcelled.
 */

public class WebUrl implements Parcelable {

    @SerializedName("LaunchMode")
    private String _launchMode;

    @SerializedName("Url")
    private String _url;

    @SerializedName(value = "allowedHosts", alternate = "whitelistedDomains")
    private List<String> _allowedHosts;

    public List<String> getAllowedHosts() {
        return _allowedHosts;
    }

    public Uri getUri() {
        return Uri.parse(_url);
    }

    public String getUrl() {
        return _url;
    }

    /**
     * verifyURLEncoding runs only when isValidUrl has already passed, because of the
     * short-circuit.
     */
    public boolean hasValidUrl() {
        return URLUtil.isValidUrl(_url) && verifyURLEncoding(_url);
    }

    /**
     * Verify that the passed in URL is valid for encoding
     *
     * @param urlString : The string format of the URL
     * @return true if the string is non-empty and every '%' is followed by two hex digits
     */
    private static boolean verifyURLEncoding(String urlString) {
        boolean retval = true;
        int length = urlString.length();

        if (0 == length) {
            retval = false;
        } else {
            int pos = urlString.indexOf('%');
            while (pos >= 0 && pos < length) {
                // check if there are two after
                if (pos >= (length - 2)) retval = false;
                else {
                    pos++;
                    if (!validEncodedBtye((byte) urlString.charAt(pos))) retval = false;
                    else {
                        pos++;
                        if (!validEncodedBtye((byte) urlString.charAt(pos))) retval = false;
                    }
                }
                // A failed escape does not stop the scan, but retval stays false. For example,
                // "%41%zz" passes the first escape and fails the second. Searching from pos + 1
                // starts after the digits just checked.
                pos = urlString.indexOf('%', pos + 1);
            }
        }
        return retval;
    }

    /**
     * Check if the byte value of a character is within range of 0-9 A-F and a-f
     *
     * @param value The byte value of a character
     * @return true if the byte value of a character is within range of 0-9 A-F and a-f
     * or false otherwise
     */
    private static boolean validEncodedBtye(byte value) {
        return (value >= '0' && value <= '9') || (value >= 'A' && value <= 'F') || (value >= 'a' && value <= 'f');
    }

    /**
     * Checks whether the allowed hosts list contains the Host part of the URL.
     * Each string in the Allowed Hosts list will be a hostname.
     * <p>
     * We will NOT wildcard any of the fields (including the suffix)
     * I.e. if the _url contains host.example and the allowed hosts list contains host then we will not allow it.
     *
     * @return True if the host portion has been found in the allowed hosts list or false otherwise.
     */
    public boolean isHostInAllowedList() {
        // The host match is exact apart from case. A URL without a host yields null, which
        // equalsIgnoreCase never matches. A null list allows nothing.
        String host = Uri.parse(_url).getHost();
        if (null != _allowedHosts) {
            for (String allowedHost : _allowedHosts) {
                if (allowedHost.equalsIgnoreCase(host)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The field order (URL, launch mode, host list) must match the reads in the Parcel
        // constructor.
        parcel.writeString(_url);
        parcel.writeString(_launchMode);
        parcel.writeStringList(_allowedHosts);
    }

    private WebUrl(Parcel parcel) {
        _url = parcel.readString();
        _launchMode = parcel.readString();
        // A list written as null reads back as null, so a missing host list stays missing after
        // parcelling.
        _allowedHosts = parcel.createStringArrayList();
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public WebUrl createFromParcel(Parcel parcel) {
            return new WebUrl(parcel);
        }

        @Override
        public WebUrl[] newArray(int i) {
            return new WebUrl[i];
        }
    };
}
