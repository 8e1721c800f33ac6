/*
 * Checks whether text is an email address by matching its trimmed text against the platform's
 * email pattern; null is never valid.
 */
package com.brivitra.patientengagement.core.utilities;

import android.util.Patterns;

/**
 * Checks of user input.
 */
public class ValidationUtil {
    private ValidationUtil() {
    }

    public static boolean isValidEmail(CharSequence input) {
        return input != null && Patterns.EMAIL_ADDRESS.matcher(input.toString().trim()).matches();
    }
}
