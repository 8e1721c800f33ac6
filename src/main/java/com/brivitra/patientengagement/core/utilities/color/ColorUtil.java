package com.brivitra.patientengagement.core.utilities.color;

import android.content.Context;

import androidx.core.graphics.ColorUtils;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.utilities.StringUtils;

/**
 * Collection of functions for working with colors and gradients
 */
public class ColorUtil {

    // Constant relative luminance ratio for WCAG checks on the contrast of two color.
    private static final double WCAG_CONTRAST_RATIO = 4.5;

    public static int getContrastingTextColor(Context c, int color) {
        int white = c.getResources().getColor(R.color.wp_White);
        int black = c.getResources().getColor(R.color.wp_Black);

        // The contrast calculation needs an opaque background
        int opaqueColor = ColorUtils.setAlphaComponent(color, 0xFF);
        double whiteForegroundLevel = ColorUtils.calculateContrast(white, opaqueColor);
        // White is kept only if it reaches 4.5:1 contrast against the background. Otherwise black
        // is returned without checking its own contrast.
        return whiteForegroundLevel < WCAG_CONTRAST_RATIO ? black : white;
    }

    /**
     * Parses a string of the form "rgba(r, g, b, a)" where r, g and b are values out of 255 and a is a value from 0 to 1.
     * @param rgbaString the string to parse
     * @return A ARGB integer color value of the string, or null if it cannot be parsed.
     */
    public static Integer parseRGBAString(String rgbaString) {
        Integer returnColor = null;
        try {
            if (StringUtils.isNullOrWhiteSpace(rgbaString)) {
                return returnColor;
            }

            if (!rgbaString.startsWith("rgba(")) {
                // Not an rgba color string
                return returnColor;
            }

            int endRGBAIndex = rgbaString.indexOf(')');
            if (endRGBAIndex == -1) {
                // No closing parenthesis
                return returnColor;
            }

            // Anything after the first ')' is ignored. The prefix check is case-sensitive and
            // allows no leading spaces.
            String rgbaContents = rgbaString.substring("rgba(".length(), endRGBAIndex);
            String[] rgbaValues = rgbaContents.split(",");

            if (rgbaValues.length != 4) {
                // Invalid number of color values
                return returnColor;
            }

            int[] intValues = new int[4];
            for (int i = 0; i < 4; i++) {
                // Float.parseFloat tolerates the spaces after commas. Non-numeric text throws,
                // which the catch below turns into null.
                float value = Float.parseFloat(rgbaValues[i]);
                if (i == 3) {
                    // Transform the alpha value into the range from 0-255
                    value *= 255f;
                }

                // The cast truncates toward zero: 12.9 becomes 12 and alpha 0.5 becomes 127. -0.5
                // becomes 0 and passes the range check.
                intValues[i] = (int) value;

                if (intValues[i] < 0 || intValues[i] > 255) {
                    // Invalid value
                    return returnColor;
                }
            }

            returnColor = argb(intValues[3], intValues[0], intValues[1], intValues[2]);
        } catch (Exception e) {
            // Print our stack trace to be nice
            e.printStackTrace();
        }

        return returnColor;
    }

    /**
     * Return an ARGB representation of color from the provided values.
     */
    public static int argb(int alpha, int red, int green, int blue) {
        // There are no range checks here. Alpha of 128 or more makes the result negative, e.g.
        // argb(255, 0, 0, 0) is 0xFF000000.
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

}
