/*
 * Maps the numeric allergy type codes used in allergy data to enum constants, each of which
 * supplies its own icon drawable. getType turns a stored or parsed code back into a constant and
 * falls back to UNKNOWN.
 */
package epic.mychart.android.library.healthsummary;

import epic.mychart.android.library.R;

/**
 * Enum to define the type of an allergy. Used for retrieving a matching icon for the type.
 */
public enum AllergyType {
    UNKNOWN(0) {
        public int iconResource() {
            return R.drawable.wp_allergy_default;
        }
    },
    SYSTEMIC(1) {
        public int iconResource() {
            return R.drawable.wp_allergy_systemic;
        }
    },
    /**
     * DRUG_CLASS, DRUG_INGREDIENT and DRUG share the same drug icon.
     */
    DRUG_CLASS(2) {
        public int iconResource() {
            return R.drawable.wp_allergy_drug;
        }
    },
    FOOD(3) {
        public int iconResource() {
            return R.drawable.wp_allergy_food;
        }
    },
    ENVIRONMENTAL(4) {
        public int iconResource() {
            return R.drawable.wp_allergy_environment;
        }
    },
    ANIMAL(5) {
        public int iconResource() {
            return R.drawable.wp_allergy_animal;
        }
    },
    PLANT(6) {
        public int iconResource() {
            return R.drawable.wp_allergy_plant;
        }
    },
    CHEMICAL(7) {
        public int iconResource() {
            return R.drawable.wp_allergy_chemical;
        }
    },
    DRUG_INGREDIENT(8) {
        public int iconResource() {
            return R.drawable.wp_allergy_drug;
        }
    },
    DRUG(9) {
        public int iconResource() {
            return R.drawable.wp_allergy_drug;
        }
    };

    /**
     * This is the code written to a Parcel and matched by getType; each constant has a different
     * code.
     */
    private int mValue;

    private AllergyType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Scans every constant in turn. For example, 9 gives DRUG, while an unmatched code such as 42
     * or a negative number gives UNKNOWN, so callers never receive null.
     */
    public static AllergyType getType(int value) {
        AllergyType result = UNKNOWN;
        AllergyType[] types = AllergyType.values();
        for (AllergyType type : types) {
            if (type.getValue() == value) {
                result = type;
                break;
            }
        }
        return result;
    }

    public abstract int iconResource();
}
