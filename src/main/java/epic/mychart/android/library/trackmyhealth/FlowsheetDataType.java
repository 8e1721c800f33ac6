/*
 * Maps numeric flowsheet codes to a fixed set of health measurement types. For some types it also
 * carries Google Fit REST details: a data source ID, a value type, an icon and a unit conversion.
 * Each constant overrides only the methods it needs, and the rest fall back to the defaults at the
 * bottom, which give no icon, no value type and no data source. toDataType turns a stored code
 * back into a constant, and isGoogleFitRow decides from the source ID whether a type syncs.
 * getGoogleFitRestRequestUrl builds either a dataset query over a time range or a change query
 * that continues from a page token.
 */
package epic.mychart.android.library.trackmyhealth;

import android.net.Uri;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.googlefit.GoogleFitValueType;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.UnitConverter;

import java.util.Date;

public enum FlowsheetDataType {
    /**
     * The number in parentheses is the code kept in _value and matched by toDataType.
     */
    HEIGHT(32000) {
        @Override
        public int getImageResourceId() {
            return R.drawable.wp_gft_metric_body;
        }

        @Override
        public GoogleFitValueType getGoogleFitValueType() {
            return GoogleFitValueType.FLOAT_POINT_VALUE;
        }

        @Override
        public String getGoogleFitRestRequestContent() {
            return "derived:com.google.height:com.google.android.gms:merge_height";
        }

        @Override
        public double googleFitToCache(double value, String units) {
            // Treats value as meters and converts it into the unit named by units, compared after
            // lower-casing. For example "Meters" becomes "meters" and returns the value unchanged,
            // while any unit string not listed falls through to inches.
            switch (TextFormatter.toLowerSafe(units)) {
                case "meter":
                case "meters":
                case "m":
                    return value;
                case "centimeter":
                case "centimeters":
                case "cm":
                    return UnitConverter.metersToCentimeters(value);
                case "inch":
                case "inches":
                case "in":
                    return UnitConverter.metersToInches(value);
                case "foot":
                case "feet":
                case "ft":
                    return UnitConverter.metersToFeet(value);
                default:
                    return UnitConverter.metersToInches(value);
            }
        }
    },

    BODY_FAT_PERCENTAGE(32004),

    /**
     * Has an icon, borrowed from HEIGHT, and a value type, but its empty source ID makes
     * isGoogleFitRow false and getGoogleFitRestRequestUrl return an empty string.
     */
    BODY_TEMPERATURE(32006) {
        @Override
        public int getImageResourceId() {
            return HEIGHT.getImageResourceId();
        }

        @Override
        public GoogleFitValueType getGoogleFitValueType() {
            return GoogleFitValueType.FLOAT_POINT_VALUE;
        }

        @Override
        public String getGoogleFitRestRequestContent() {
            return "";
        }
    },

    WEIGHT(32001) {
        @Override
        public int getImageResourceId() {
            return R.drawable.wp_gft_metric_weight;
        }

        @Override
        public GoogleFitValueType getGoogleFitValueType() {
            return GoogleFitValueType.FLOAT_POINT_VALUE;
        }

        @Override
        public String getGoogleFitRestRequestContent() {
            return "derived:com.google.weight:com.google.android.gms:merge_weight";
        }

        @Override
        public double googleFitToCache(double value, String units) {
            // Treats value as kilograms: only the kilogram spellings keep it unchanged, and every
            // other unit string, listed pound spelling or not, converts to pounds.
            switch (TextFormatter.toLowerSafe(units)) {
                case "kilogram":
                case "kilograms":
                case "kg":
                    return value;
                case "pound":
                case "pounds":
                case "lb":
                case "lbs":
                default:
                    return UnitConverter.kilogramsToPounds(value);
            }
        }
    },

    LEAN_BODY_MASS(32002),
    BODY_MASS_INDEX(32003),

    HEART_RATE(32005) {
        @Override
        public int getImageResourceId() {
            return R.drawable.wp_gft_metric_pulse;
        }

        @Override
        public GoogleFitValueType getGoogleFitValueType() {
            return GoogleFitValueType.FLOAT_POINT_VALUE;
        }

        @Override
        public String getGoogleFitRestRequestContent() {
            return "derived:com.google.heart_rate.bpm:com.google.android.gms:merge_heart_rate_bpm";
        }
    },

    SYSTOLIC(32007) {
        @Override
        public int getImageResourceId() {
            return R.drawable.wp_gft_metric_bloodpressure;
        }

        @Override
        public GoogleFitValueType getGoogleFitValueType() {
            return GoogleFitValueType.FLOAT_POINT_VALUE;
        }

        @Override
        public String getGoogleFitRestRequestContent() {
            return "derived:com.google.blood_pressure:com.google.android.gms:merged";
        }
    },

    /**
     * Delegates all three Google Fit answers to SYSTOLIC, so both rows use the same blood pressure
     * data source, and any change to SYSTOLIC's overrides carries over here.
     */
    DIASTOLIC(32008) {
        @Override
        public int getImageResourceId() {
            return SYSTOLIC.getImageResourceId();
        }

        @Override
        public GoogleFitValueType getGoogleFitValueType() {
            return SYSTOLIC.getGoogleFitValueType();
        }

        @Override
        public String getGoogleFitRestRequestContent() {
            return SYSTOLIC.getGoogleFitRestRequestContent();
        }
    },

    RESPIRATORY_RATE(32009),
    FORCED_VITAL_CAPACITY(32015),
    FORCED_EXPIRATORY_VOLUME(32016),
    PEAK_EXPIRATORY_FLOW_RATE(32017),
    INHALER_USAGE(32025),

    /**
     * Like BODY_TEMPERATURE, it has an icon and value type but no source ID, so it is not treated
     * as a Google Fit row.
     */
    OXYGEN_SATURATION(32010) {
        @Override
        public int getImageResourceId() {
            return R.drawable.wp_gft_metric_blood_drop;
        }

        @Override
        public GoogleFitValueType getGoogleFitValueType() {
            return GoogleFitValueType.FLOAT_POINT_VALUE;
        }

        @Override
        public String getGoogleFitRestRequestContent() {
            return "";
        }
    },

    PERIPHERAL_PERFUSION(32011),
    BLOOD_ALCOHOL_CONTENT(32014),

    BLOOD_GLUCOSE(32012) {
        @Override
        public int getImageResourceId() {
            return R.drawable.wp_gft_metric_glucose;
        }

        @Override
        public GoogleFitValueType getGoogleFitValueType() {
            return GoogleFitValueType.FLOAT_POINT_VALUE;
        }

        @Override
        public String getGoogleFitRestRequestContent() {
            return "derived:com.google.blood_glucose:com.google.android.gms:merged";
        }

        @Override
        public double googleFitToCache(double value, String units) {
            // Only the mmol spellings keep the value as given; the mg/dL spellings and any other
            // unit share the default branch.
            switch (TextFormatter.toLowerSafe(units)) {
                case "mmoll":
                case "mmol":
                case "mmol/l":
                    return value;
                case "mgdl":
                case "mg/dl":
                default:
                    return UnitConverter.molesToGramsOfWater(value);
            }
        }
    },

    ELECTRODERMAL_ACTIVITY(32013),

    STEP_COUNT(32018) {
        @Override
        public int getImageResourceId() {
            return R.drawable.wp_gft_metric_steps;
        }

        @Override
        public GoogleFitValueType getGoogleFitValueType() {
            // The only constant that reports integer values; every other override answers
            // FLOAT_POINT_VALUE, directly or through SYSTOLIC.
            return GoogleFitValueType.INTEGER_VALUE;
        }

        @Override
        public String getGoogleFitRestRequestContent() {
            return "derived:com.google.step_count.delta:com.google.android.gms:estimated_steps";
        }
    },

    DISTANCE_WALKING_RUNNING(32019) {
        @Override
        public int getImageResourceId() {
            return R.drawable.wp_gft_metric_running;
        }

        @Override
        public GoogleFitValueType getGoogleFitValueType() {
            return GoogleFitValueType.FLOAT_POINT_VALUE;
        }

        @Override
        public String getGoogleFitRestRequestContent() {
            return "derived:com.google.distance.delta:com.google.android.gms:merge_distance_delta";
        }

        @Override
        public double googleFitToCache(double value, String units) {
            // Treats value as meters: the meter spellings return it unchanged, and an unknown unit
            // converts to miles just as the mile spellings do.
            switch (TextFormatter.toLowerSafe(units)) {
                case "meter":
                case "meters":
                case "m":
                    return value;
                case "kilometer":
                case "kilometers":
                case "km":
                    return UnitConverter.gramsToKilograms(value);
                case "mile":
                case "miles":
                case "mi":
                    return UnitConverter.metersToMiles(value);
                case "foot":
                case "feet":
                case "ft":
                    return UnitConverter.metersToFeet(value);
                default:
                    return UnitConverter.metersToMiles(value);
            }
        }

    },

    DISTANCE_CYCLING(32020),

    /**
     * Has an icon and value type, but its empty source ID keeps it out of isGoogleFitRow.
     */
    BASAL_ENERGY_BURNED(32021) {
        @Override
        public int getImageResourceId() {
            return R.drawable.wp_gft_metric_flame;
        }

        @Override
        public GoogleFitValueType getGoogleFitValueType() {
            return GoogleFitValueType.FLOAT_POINT_VALUE;
        }

        @Override
        public String getGoogleFitRestRequestContent() {
            return "";
        }
    },

    ACTIVE_ENERGY_BURNED(32022),
    FLOORS_CLIMBED(32023),
    NUMBER_OF_TIMES_FALLEN(32024),
    DIETARY_FAT_TOTAL(32026),
    DIETARY_FAT_POLYUNSATURATED(32027),
    DIETARY_FAT_MONOUNSATURATED(32028),
    DIETARY_FAT_SATURATED(32029),
    DIETARY_CHOLESTEROL(32030),
    DIETARY_SODIUM(32031),
    DIETARY_CARBOHYDRATES(32032),
    DIETARY_FIBER(32033),
    DIETARY_SUGAR(32034),
    DIETARY_ENERGY_CONSUMED(32035),
    DIETARY_PROTEIN(32036),
    DIETARY_VITAMIN_A(32037),
    DIETARY_THIAMIN(32038),
    DIETARY_RIBOFLAVIN(32039),
    DIETARY_NIACIN(32040),
    DIETARY_PANTOTHENIC_ACID(32041),
    DIETARY_VITAMIN_B6(32042),
    DIETARY_BIOTIN(32043),
    DIETARY_FOLIC_ACID(32044),
    DIETARY_VITAMIN_B12(32045),
    DIETARY_VITAMIN_C(32046),
    DIETARY_VITAMIN_D(32047),
    DIETARY_VITAMIN_E(32048),
    DIETARY_VITAMIN_K(32049),
    DIETARY_CALCIUM(32050),
    DIETARY_IRON(32051),
    DIETARY_PHOSPHORUS(32052),
    DIETARY_IODINE(32053),
    DIETARY_MAGNESIUM(32054),
    DIETARY_ZINC(32055),
    DIETARY_SELENIUM(32056),
    DIETARY_COPPER(32057),
    DIETARY_MANGANESE(32058),
    DIETARY_CHROMIUM(32059),
    DIETARY_MOLYBDENUM(32060),
    DIETARY_CHLORIDE(32061),
    DIETARY_POTASSIUM(32062),
    DIETARY_CAFFEINE(32063),
    INSULIN_DELIVERY_BASAL(32064),
    INSULIN_DELIVERY_BOLUS(32065),
    WAIST_CIRCUMFERENCE(32066),
    RESTING_HEART_RATE(32067),
    HEART_RATE_VARIABILITY(32068),
    VO2_MAX(32069),
    PUSH_COUNT(32070),
    DISTANCE_WHEELCHAIR(32071),
    SWIMMING_STROKE_COUNT(32072),
    DISTANCE_SWIMMING(32073),
    DISTANCE_DOWNHILL_SNOW_SPORTS(32074),
    BASAL_BODY_TEMPERATURE(32075),
    UV_EXPOSURE(32076),
    HEADPHONE_AUDIO_EXPOSURE(32077),
    ENVIRONMENTAL_AUDIO_EXPOSURE(32078),

    DIETARY_WATER(32079),

    MINDFUL_SESSION(32080),
    TOOTHBRUSHING_EVENT(32087),
    EXERCISE_TIME(32088),
    STAND_TIME(32089),
    WALKING_HEART_RATE_AVERAGE(32091),
    IRREGULAR_HEART_RHYTHM_EVENT(32092),
    LOW_HEART_RATE_EVENT(32093),
    HIGH_HEART_RATE_EVENT(32094),

    /**
     * Returned by toDataType for any code not matched above; its own code -1 also resolves to it.
     */
    UNKNOWN(-1);

    /**
     * Set once in the constructor and read only through getValue.
     */
    private int _value;

    FlowsheetDataType(int value) {
        _value = value;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose code equals value.
     * Each lookup walks the enum, and an unmatched code yields UNKNOWN rather than null.
     */
    public static FlowsheetDataType toDataType(int value)
    {
        for (FlowsheetDataType type : FlowsheetDataType.values())
        {
            if (type.getValue() == value)
            {
                return type;
            }
        }
        return UNKNOWN;
    }

    public int getValue() {
        return _value;
    }

    /**
     * Zero means no icon for types without an override; Android never assigns 0 as a resource ID.
     */
    public int getImageResourceId() { return 0; }

    /**
     * True only for constants with a non-blank source ID: HEIGHT, WEIGHT, HEART_RATE, SYSTOLIC,
     * DIASTOLIC, BLOOD_GLUCOSE, STEP_COUNT and DISTANCE_WALKING_RUNNING.
     */
    public boolean isGoogleFitRow() {
        return !StringUtils.isNullOrWhiteSpace(getGoogleFitRestRequestContent());
    }

    /**
     * Null for types without an override. BODY_TEMPERATURE, OXYGEN_SATURATION and
     * BASAL_ENERGY_BURNED still return a value type even though they have no source ID.
     */
    public GoogleFitValueType getGoogleFitValueType() { return null; }

    public String getGoogleFitRestRequestContent() { return ""; }

    /**
     * No constant overrides this, so every type reports POSITIVE_ONLY.
     */
    public FlowsheetDataSign getSign() {
        return FlowsheetDataSign.POSITIVE_ONLY;
    }

    public String getGoogleFitRestRequestUrl(Date startDate, Date endDate, String pageToken) {
        String sourceId = getGoogleFitRestRequestContent();

        // Returns before the dates are read, so for a type without a source ID the dates and page
        // token are never used.
        if (StringUtils.isNullOrWhiteSpace(sourceId)) {
            return "";
        }

        // With no page token, asks for the dataset between the two dates. Appending six zeros to
        // each millisecond time gives nanoseconds, e.g. 1500 ms becomes 1500000000. The dates are
        // only dereferenced on this branch.
        if(StringUtils.isNullOrWhiteSpace(pageToken)) {
            return "https://www.googleapis.com/fitness/v1/users/me/dataSources/" +
                    sourceId + "/datasets/" +
                    startDate.getTime() + "000000" + "-" + endDate.getTime() + "000000";
        } else {
            // With a page token the dates are ignored. Uri.encode escapes the token so characters
            // such as '/', '&' or '=' cannot break the query string.
            return "https://www.googleapis.com/fitness/v1/users/me/dataSources/" +
                    sourceId + "/dataPointChanges?pageToken=" + Uri.encode(pageToken);
        }
    }
    //Converts a value given in the Google Fit units passed in; types override this where needed.
    public double googleFitToCache(double value, String units) {
        //default will return the value passed in
        return value;
    }
}
