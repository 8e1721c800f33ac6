package epic.mychart.android.library.utilities;

import com.brivitra.patientengagement.core.utilities.ValidationUtil;

import epic.mychart.android.library.general.AuthenticateResponse;

import java.util.regex.Pattern;

/**
 * Methods for validating input.
 */
public final class InputValidator {
    /**
     * Returns whether the digits of a String pass the Luhn checksum.
     * @param input String of characters
     * @return Whether the string is valid according to Luhn algorithm
     */
    public static boolean isValidLuhn(String input) {
        // Strip any non-digits
        input = input.replaceAll("\\D", "");

        // Runs on the digits only. An input with no digits gives sum 0 and passes.
        char[] idNumber = input.toCharArray();
        int sum = 0;
        boolean alternate = false;
        for (int i = input.length() - 1; i >= 0; i--) {
            int n = Integer.parseInt(String.valueOf(idNumber[i]));
            // Starting from the rightmost digit, every second digit is doubled. For "18": 8 stays
            // 8, 1 doubles to 2, the sum is 10, so it is valid.
            if (alternate) {
                n *= 2;
                if (n > 9) {
                    // A doubled digit lies between 10 and 18, so this equals the sum of its two
                    // digits, e.g. 16 becomes 7.
                    n = (n % 10) + 1;
                }
            }
            sum += n;
            alternate = !alternate;
        }
        return (sum % 10 == 0);
    }

    /**
     * Returns whether a String is a valid email address, using the shared validator if the
     * 2018 email validation feature is available and a regular expression otherwise.
     *
     * @param input Input to be validated.
     * @return Whether the String is a valid email address.
     */
    public static boolean isValidEmail(String input) {
        // When the server reports the new email validation feature, the shared validator decides
        // and the regex below is not used.
        if (Session.hasFeature2018(AuthenticateResponse.Available2018Features.NEW_EMAIL_VALIDATE_API)) {
            return ValidationUtil.isValidEmail(input);
        }
        Pattern pattern = Pattern.compile("[A-Z0-9a-z!#$\\%&'*+\\-/=?^_`\\{|\\}~.]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}");
        // matches() requires the whole input to fit. The part after the last dot must be 2 to 4
        // letters.
        return pattern.matcher(input).matches();
    }
}
