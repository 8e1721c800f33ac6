package epic.mychart.android.library.utilities;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.general.CustomStrings;

import java.nio.ByteBuffer;
import java.text.Normalizer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetEncoder;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import androidx.core.text.TextDirectionHeuristicsCompat;
import androidx.core.text.BidiFormatter;

/**
 * Static text helpers. The *Rtl methods read the wp_is_right_to_left boolean resource and change
 * text only when it is true.
 */
public class TextFormatter {

    /**
     * Lazy-loaded instance of a BidiFormatter.
     */
    public static BidiFormatter bidiFormatter;

    /**
     * Builds a CharSquence out of two strings and optionally a separator, each with their own style.
     *
     * @param context Used to access the application resources.
     * @param s1 The first string to display.
     * @param s1Style Resource ID of the style for string 1. If s1 is empty, this is unused.
     * @param s2 The second string to display.
     * @param s2Style Resource ID of the style for string 2. If s2 is empty, this is unused.
     * @param separator A string to place between s1 and s2.
     *
     * @return A CharSequence created from the building blocks.
     */
    public static CharSequence buildStyledText(Context context, String s1, int s1Style, String s2, int s2Style, String separator) {
        // SpannableStringBuilder - like a StringBuilder, but it builds a text with common attributes
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        // The first piece of text - optional, could be empty
        if (!TextFormatter.isNullOrEmpty(s1)) {
            // Add this string to the SSB
            ssb.append(s1);
            // Apply the style to the text we just added ([0 -> current length]. It will be everything up to this point.)
            ssb.setSpan(new TextAppearanceSpan(context, s1Style), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The second piece of text - also optional
        if (!TextFormatter.isNullOrEmpty(s2)) {
            // The starting index for this particular text. Equivalent to the length of the text so far. [0 based]
            int start_index = ssb.length();
            // Add a separator between the strings, if we have one.
            if (separator != null) {
                // start_index is taken before the separator is added, so the separator falls
                // inside s2's span and takes s2's style. When s1 is empty, the separator still
                // leads.
                ssb.append(separator);
            }
            // Add this next string to the SSB
            ssb.append(s2);

            // Set the span to match style 2
            ssb.setSpan(new TextAppearanceSpan(context, s2Style), start_index, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Empty when both strings are null or empty, whatever the separator.
        return ssb;
    }

    /**
     * Returns the quantity string from string resources, adjusting the formatting as
     * appropriate for RTL languages.
     * @param context Any context.
     * @param stringResId The string resource ID.
     * @param quantity The quantity to use for pluralization.
     * @param formatArgs Object to use as the formatter.
     * @return The appropriate string.
     */
    public static String getPluralStringRtl(Context context, int stringResId, int quantity, Object... formatArgs) {

        // LTR - use the string as is
        if (!context.getResources().getBoolean(R.bool.wp_is_right_to_left)) {
            return context.getResources().getQuantityString(stringResId, quantity, formatArgs);
        }

        // RTL - wrap the string arguments, then wrap the whole string
        if (formatArgs != null) {
            // Only String arguments are wrapped, so each keeps its own direction inside the
            // sentence. formatArgs is changed in place, so an array passed by the caller is
            // modified too.
            for (int i = 0; i < formatArgs.length; i++) {
                if (formatArgs[i] instanceof String) {
                    formatArgs[i] = applyRtlFormatting(context, formatArgs[i].toString());
                }
            }
        }
        // After the arguments are formatted in, the whole result is wrapped once more.
        return applyRtlFormatting(context, context.getResources().getQuantityString(stringResId, quantity, formatArgs));
    }

    /**
     * Returns String resource(s), adjusting the formatting as appropriate for RTL languages.
     * @param context Any context.
     * @param stringResId The string resource ID.
     * @param formatArgs Object to use as the formatter.
     * @return The appropriate string.
     */
    public static String getStringRtl(Context context, int stringResId, Object... formatArgs) {

        // LTR - use the string as is
        if (!context.getResources().getBoolean(R.bool.wp_is_right_to_left)) {
            return context.getString(stringResId, formatArgs);
        }

        // RTL - wrap the string arguments, then wrap the whole string
        if (formatArgs != null) {
            // Same in-place wrapping of String arguments as getPluralStringRtl.
            for (int i = 0; i < formatArgs.length; i++) {
                if (formatArgs[i] instanceof String) {
                    formatArgs[i] = applyRtlFormatting(context, formatArgs[i].toString());
                }
            }
        }
        return applyRtlFormatting(context, context.getString(stringResId, formatArgs));
    }

    /**
     * Fetches a custom string, respecting RTL formatting, based on the given StringType and parameter keys/values
     *
     * @param stringType a StringType that points to a key in customStrings.xml
     * @param parms A map of String:String pairs. Each one will be used to replace its key with its
     *      value, wrapped for RTL display when needed.
     * @return The processed string as specified by the pointed-to key.
     */
    public static String getCustomStringRtl(Context context, CustomStrings.StringType stringType, Map<String, String> parms){

        // LTR - use the string as is
        if (!context.getResources().getBoolean(R.bool.wp_is_right_to_left)) {
            return CustomStrings.getFormattedString(context, stringType, parms);
        }

        // RTL - wrap the parameter values, then wrap the whole string
        Map<String, String> formattedParms = new HashMap<>();

        // Values are wrapped into a new map, so the caller's map stays unchanged. Null parms
        // becomes an empty map, not null.
        if (parms != null) {
            for (String key : parms.keySet()) {
                formattedParms.put(key, applyRtlFormatting(context, parms.get(key)));
            }
        }

        return applyRtlFormatting(context, CustomStrings.getFormattedString(context, stringType, formattedParms));
    }

    // Wraps the given string for bidirectional display when the layout is right-to-left
    public static String applyRtlFormatting(Context context, String string) {

        // Left-to-right layouts return the input untouched, including null.
        return !context.getResources().getBoolean(R.bool.wp_is_right_to_left) ?

                string :

                // Lazy load the bidiFormatter
                (bidiFormatter == null ? bidiFormatter = BidiFormatter.getInstance() : bidiFormatter)
                .unicodeWrap(string, TextDirectionHeuristicsCompat.ANYRTL_LTR, true);
    }

    /**
     * Joins a local collection with PRIMARY separators.
     *
     * @param collection A collection containing strings that we'd like to merge.
     * @return A string consisting of the collection, joined together with PRIMARY separators between values
     */
    public static String joinWithSeparator(Context context, List<String> collection) {
        return TextUtils.join(CustomStrings.getString(context, CustomStrings.StringType.LIST_SEPARATOR_PRIMARY), collection);
    }


    /**
     * Truncates leading 0s, trailing decimal places containing only 0s, and anything from the first character
     * outside of (0-9 and .) on.
     * USE THIS ONLY for numerical texts, normalizing their human readable values where applicable, e.g. 001.2-> 1.2, 1.10 -> 1.1, 01-> 1.
     * It is not comma aware, so do not use it for numbers with group separators or for strings like SN123.
     *
     * @param number Any string that needs to be normalized.
     * @return A normalized string. An empty string will return 0
     */
    public static String normalizeDecimal(String number) {
        if (StringUtils.isNullOrWhiteSpace(number)) {
            return "0";
        }

        // (?s) lets the final .* cross newlines. Input that starts with a non-digit other than '.'
        // leaves an empty group; e.g. "SN123" gives "", which becomes "0" below, and "000" does
        // the same.
        number = number.replaceAll("(?s)^0*(\\d*\\.?\\d*)[^\\d]*.*$", "$1");
        // Drops leading 0s and keeps the leading digits with at most one decimal point,
        // e.g. 000123.4500dc789 -> 123.4500

        if (number.contains(".")) {
            // Runs only when a point exists, so integers like "100" keep their zeros; e.g. "1.50"
            // gives "1.5" and "2.00" gives "2.". A lone ".", as from "0.0", is returned as "0".
            number = number.replaceAll("0+$", "");
        }
        // Truncates any trailing 0s after the decimal point
        return StringUtils.isNullOrWhiteSpace(number) || number.equals(".") ?
                "0" : number;
    }

    /**
     * Joins a local collection with the given separator.
     *
     * @param collection A collection containing strings that we'd like to merge.
     * @param separator The separators to join the strings with.  If this is null or empty, the default is to
     *      use a single space (' ').
     * @return A string consisting of the collection, joined together with the specified separator
     *      between values, or an empty string if the collection is null or empty.
     */
    public static String joinStrings(final Collection<String> collection, String separator) {
        if (collection == null || collection.isEmpty()) {
            return "";
        }

        // Empty elements still get separators around them, and a null element is appended as
        // "null".
        if (TextFormatter.isNullOrEmpty(separator)) {
            separator = " ";
        }

        boolean isFirstElem = true;
        final StringBuilder out = new StringBuilder();
        for (final String s : collection) {
            if (!isFirstElem) {
                out.append(separator);
            } else {
                isFirstElem = false;
            }

            out.append(s);
        }

        return out.toString();
    }

    /**
     * @param text The text to search splitedBy {@code delimiter}
     * @param delimiter The delimeter to parse out text
     * @param subText The text to check if is a part of the test
     * @param caseSensitive The casing match to use when evaluating if {@code subText} in among the split texts
     * @return {@code true} if {@code subText} matches the entire text of any item of the split texts
     */
    public static boolean containsSplitItem(String text, String delimiter, String subText, boolean caseSensitive) {
        // The delimiter is a regular expression, so characters such as '|' or '.' need escaping.
        // split drops trailing empty items, and a null subText never matches.
        String[] split = text.split(delimiter);
        for (String splitItem : split) {
            if (caseSensitive && splitItem.equals(subText)) {
                return true;
            } else if (!caseSensitive && splitItem.equalsIgnoreCase(subText)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Encodes the provided CharSequence with UTF-8 encoding.
     * @param chars The CharSequence to be encoded.
     * @return A byte array encoded in UTF-8, or null if the CharSequence cannot be encoded.
     * @throws CharacterCodingException If encoding the CharSequence fails.
     */
    public static byte[] encodeWithCharset(CharSequence chars)
            throws CharacterCodingException {
        // Checking canEncode first makes input UTF-8 cannot represent, such as an unpaired
        // surrogate, return null instead of throwing.
        CharsetEncoder enc = ViewUtil.UTF8.newEncoder();
        byte[] data = null;
        if (enc.canEncode(chars)) {
            final ByteBuffer bb = enc.encode(CharBuffer.wrap(chars));
            // Copy only the encoded bytes; the backing array may be larger
            data = Arrays.copyOf(bb.array(), bb.limit());
        }
        return data;
    }

    /**
     * Strips all of the \r characters from a string.
     * @param text The String to remove \r characters from.
     * @return The String without any carriage returns.
     */
    public static String stripCarriageReturns(String text) {
        String result = "";
        if(!isNullOrEmpty(text)) {
            // Splitting on \r and joining with "" removes every carriage return; e.g. "a\r\nb"
            // gives "a\nb". Null gives "".
            result = TextUtils.join("", text.split("\r"));
        }
        return result;
    }

    /**
     * Determines if the given CharSequence is null or empty.
     * @param cs The CharSequence to check.
     * @return false if cs is not empty or null, true if it is.
     */
    public static boolean isNullOrEmpty(CharSequence cs) {
        return (cs == null) || (cs.length() == 0);
    }

    /**
     * Whether the two URLs name the same address: compared without case, surrounding white space
     * or trailing slashes. Null matches only null.
     */
    public static boolean urlsMatch(String url1, String url2) {
        if (url1 == null || url2 == null) {
            return url1 == url2;
        }
        return trimTrailingSlashes(url1.trim()).equalsIgnoreCase(trimTrailingSlashes(url2.trim()));
    }

    private static String trimTrailingSlashes(String url) {
        int end = url.length();
        while (end > 0 && url.charAt(end - 1) == '/') {
            end--;
        }
        return url.substring(0, end);
    }

    /**
     * The text in Unicode normal form C, without leading or trailing white space; null stays null.
     */
    public static String normalize(String text) {
        return text == null ? null : Normalizer.normalize(text, Normalizer.Form.NFC).trim();
    }

    /**
     * @see #buildStyledText(android.content.Context, String, int, String, int, String)
     *
     * NOTE: A non-breaking space is used for the separator character, which keeps
     * the two strings from being broken apart across lines
     */
    public static CharSequence buildStyledTextNbsp(Context context, String s1, int s1Style, String s2, int s2Style) {
       return buildStyledText(context, s1, s1Style, s2, s2Style, "\u00A0");
    }

    // STRING UTIL METHODS

    /**
     * Capitalizes the first character of a string value.
     *
     * @param str The string to convert. Won't be modified.
     * @return The string with its first character capitalized, an empty string if it is empty or
     * whitespace, or null if it is null.
     */
    public static String capitalize(String str){
        if(str == null)return null;
        // Length is measured after trimming, but the untrimmed string is capitalized.
        // Whitespace-only input returns "", and a leading space stays as the first character.
        switch (str.trim().length()) {
        case 0:
            return "";
        case 1:
            return Character.toUpperCase(str.charAt(0)) + str.substring(1);
        default:
            return Character.toUpperCase(str.charAt(0)) + str.substring(1);
        }
    }

    /**
     * Compares two strings ignoring case, treating two null strings as equal.
     * @param s1 The first string to compare.
     * @param s2 The second string to compare.
     * @return True if both strings are null, or if both match using {@link String#equalsIgnoreCase}.
     */
    public static boolean equalsIgnoreCaseSafe(String s1, String s2){
        boolean result = false;
        // Null equals only null; a non-null s1 against a null s2 gives false through
        // equalsIgnoreCase.
        if (s1 == null) {
            result = (s2 == null);
        }
        else {
            result = s1.equalsIgnoreCase(s2);
        }
        return result;
    }

    /** Converts a string to uppercase letters. This is always done using {@link java.util.Locale#US} . */
    public static String toUpperSafe(String s) {
        // Null maps to "", not null. Locale.US avoids locale-specific case rules such as the
        // Turkish dotless i.
        return s == null ? "" : s.toUpperCase(Locale.US);
    }

    /** Converts a string to lowercase letters. This is always done using {@link java.util.Locale#US} . */
    public static String toLowerSafe(String s) {
        return s == null ? "" : s.toLowerCase(Locale.US);
    }

    /**
     * Tries to parse an integer; if it fails, it returns failDefault
     * @param numStr The number to parse
     * @param failDefault If parsing fails, return this instead
     * @return Parsed integer if successful, or failDefault on failure
     */
    public static int parseIntOrDefault(String numStr, int failDefault) {
        try {
            // Null also returns failDefault, because parseInt throws NumberFormatException for
            // null.
            return Integer.parseInt(numStr);
        } catch (NumberFormatException nfe) {
            return failDefault;
        }
    }

    /** Strips HTML tags from the given string. */
    public static String stripHtml(String str) {
        // Entities are decoded as well; e.g. "&amp;" becomes "&".
        return Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY ).toString();
    }

    /**
     * Trims a string, replacing any null inputs with the empty string.
     * @param str String to trim
     * @return Trimmed string, or empty if given a null or whitespace string
     */
    public static String trimSafe(String str) {
        if (StringUtils.isNullOrWhiteSpace(str)) {
            return "";
        }
        return str.trim();
    }

    /**
     * @return the string, or the empty string for null
     */
    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

}
