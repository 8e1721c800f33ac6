package epic.mychart.android.library.utilities;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import java.text.DecimalFormat;
import java.util.Locale;

public class UnitConverter {
    /**
     * Every factor multiplies except GRAMS_TO_KILOGRAMS, which divides; e.g. 70 kg * 2.20462 =
     * 154.32 lb, 2500 g / 1000 = 2.5 kg.
     */
    private static final double KG_TO_LB = 2.20462D,
            METER_TO_CENTIMETER = 100, METER_TO_FEET = 3.28084, METER_TO_INCH = 39.3701,
            GRAMS_TO_KILOGRAMS = 1000, METER_TO_MILE = 0.000621371D, MOLES_TO_GRAMS_H2O = 18.0182D;

    /**
     * Converts Fahrenheit Strings to Celsius Strings.
     * @param value Fahrenheit String.
     * @return Celsius String with max of one decimal position. (ie. 24.0 C -> 24 C, 24.5 C -> 24.5 C),
     * the Fahrenheit String with its unit in a US locale, or the input if it is null or whitespace.
     */
    public static String fahrenheitToCelsiusString(String value) {
        String result = value;
        if (!StringUtils.isNullOrWhiteSpace(value)) {
            // A US locale returns the Fahrenheit text unchanged with only the unit appended. In
            // any other locale the text must parse as a double, or parseDouble throws
            // NumberFormatException.
            if (LocaleUtil.isUsaLocale()) {
                result = value + "\u02daF";
            } else {
                // 0.#  = 3.0 -> "3", 3.2 -> "3.2", 3.25 -> "3.2"
                double temperatureInCelsius = 5D * (Double.parseDouble(value) - 32) / 9D;

                // DecimalFormat(String) takes its symbols from the default locale, so the default
                // is swapped in for the current locale first; e.g. 98.6 F gives 5 * 66.6 / 9 = 37,
                // shown as "37".
                Locale defaultLocale = Locale.getDefault();
                Locale.setDefault(LocaleUtil.getCurrentLocale());

                DecimalFormat df = new DecimalFormat("0.#");
                result = df.format(temperatureInCelsius) + "\u02daC";

                // Puts back the previous default so other code does not keep formatting with the
                // current locale.
                Locale.setDefault(defaultLocale);
            }
        }
        return result;
    }

    /**
     * Converts kilograms (kg) to pounds (lb)
     * @param kilograms kg value
     * @return lb value
     */
    public static double kilogramsToPounds(double kilograms) {
        return kilograms * KG_TO_LB;
    }


    /**
     * Converts meters (m) to centimeters (cm)
     * @param meters m value
     * @return cm value
     */
    public static double metersToCentimeters(double meters) {
        return meters * METER_TO_CENTIMETER;
    }

    /**
     * Converts meters (m) to feet (ft)
     * @param meters m value
     * @return ft value
     */
    public static double metersToFeet(double meters) {
        return meters * METER_TO_FEET;
    }


    /**
     * Converts meters (m) to inches (in)
     * @param meters m value
     * @return in value
     */
    public static double metersToInches(double meters) {
        return meters * METER_TO_INCH;
    }


    /**
     * Converts gram (g) to kilograms (Kg)
     * @param grams gram (g) value.
     * @return Kilograms (Kg) value.
     */
    public static double gramsToKilograms(double grams) {
        return grams / GRAMS_TO_KILOGRAMS;
    }


    /**
     * Converts meters (m) to miles (mi)
     * @param meters m value
     * @return mi value
     */
    public static double metersToMiles(double meters){
        return meters * METER_TO_MILE;
    }

    /**
     * Converts from moles to grams of water.
     *
     * @param moles number of moles of water
     * @return grams of water
     */
    public static double molesToGramsOfWater(double moles){
        return moles * MOLES_TO_GRAMS_H2O;
    }
}
