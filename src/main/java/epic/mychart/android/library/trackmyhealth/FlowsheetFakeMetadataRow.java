/*
 * Builds a synthetic custom-list row for picking metadata about another row's reading: meal timing
 * for blood glucose or test type for VO2 max. The constructor stores the row it is built around
 * and fills in key, name and choices through setupRow. The static factories give each choice a
 * fixed code and a localized name. createOption turns a stored code back into the matching choice,
 * so the codes in the factories and in createOption must stay in step.
 */
package epic.mychart.android.library.trackmyhealth;

import android.content.Context;

import epic.mychart.android.library.R;
import epic.mychart.android.library.graphics.GraphLegend;

import java.util.ArrayList;
import java.util.List;

public class FlowsheetFakeMetadataRow extends FlowsheetRow
{
    /**
     * The row passed in at construction, returned unchanged by getWrappedRow.
     */
    public final FlowsheetRow wrappedRow;
    public final GraphLegend.MetadataType metadataType;

    public FlowsheetFakeMetadataRow(Context context, GraphLegend.MetadataType metadataType, FlowsheetRow wrappedRow) {
        this.metadataType = metadataType;
        this.wrappedRow = wrappedRow;
        // setupRow is final, so no subclass can change what runs here while the object is still
        // being constructed.
        setupRow(context, metadataType);
    }

    /**
     * Returns null for any other metadata type or an unmatched code, e.g. VO2_MAX with "4". value
     * must be non-null, since equals is called on it.
     */
    public static CustomListOption createOption(Context context, String value, GraphLegend.MetadataType metadataType) {
        CustomListOption newOption = null;
        if(metadataType == GraphLegend.MetadataType.BLOOD_GLUCOSE) {
            if(value.equals("1")) {
                newOption = createBeforeMealOption(context);
            } else if(value.equals("2")) {
                newOption = createAfterMealOption(context);
            }
        } else if(metadataType == GraphLegend.MetadataType.VO2_MAX) {
            if(value.equals("1")) {
                newOption = createMaxExerciseTestOption(context);
            } else if(value.equals("2")) {
                newOption = createSubmaxExercisePredictionOption(context);
            } else if(value.equals("3")) {
                newOption = createNonExercisePredictionOption(context);
            }
        }

        return newOption;
    }

    public static CustomListOption createBeforeMealOption(Context context) {
        CustomListOption beforeMealOption = new CustomListOption();
        // Codes "1" and "2" mean different things for blood glucose and VO2 max, so a code is only
        // meaningful together with its metadata type.
        beforeMealOption.setValue("1");
        beforeMealOption.setPatientFriendlyName(context.getString(R.string.wp_trackmyhealth_before_meal));
        return beforeMealOption;
    }

    public static CustomListOption createAfterMealOption(Context context) {
        CustomListOption afterMealOption = new CustomListOption();
        afterMealOption.setValue("2");
        afterMealOption.setPatientFriendlyName(context.getString(R.string.wp_trackmyhealth_after_meal));

        return afterMealOption;
    }

    public static CustomListOption createMaxExerciseTestOption(Context context) {
        CustomListOption maxExerciseOption = new CustomListOption();
        maxExerciseOption.setValue("1");
        maxExerciseOption.setPatientFriendlyName(context.getString(R.string.wp_trackmyhealth_max_exercise_test));

        return maxExerciseOption;
    }

    public static CustomListOption createSubmaxExercisePredictionOption(Context context) {
        CustomListOption submaxExerciseOption = new CustomListOption();
        submaxExerciseOption.setValue("2");
        submaxExerciseOption.setPatientFriendlyName(context.getString(R.string.wp_trackmyhealth_submax_exercise_prediction));

        return submaxExerciseOption;
    }

    public static CustomListOption createNonExercisePredictionOption(Context context) {
        CustomListOption nonExerciseOption = new CustomListOption();
        nonExerciseOption.setValue("3");
        nonExerciseOption.setPatientFriendlyName(context.getString(R.string.wp_trackmyhealth_non_exercise_prediction));

        return nonExerciseOption;
    }

    public final void setupRow(Context context, GraphLegend.MetadataType metadataType) {
        // Every metadata type gets the custom-list value type, but only the two handled below also
        // get a key, a name and options.
        setValueType(FlowsheetRowValueType.CUSTOM_LIST);
        if(metadataType == GraphLegend.MetadataType.BLOOD_GLUCOSE) {
            // The key differs per metadata type; the choice lists below repeat the factory codes
            // that createOption recognises.
            setMetadataKey("bloodGlucose");
            setName(context.getString(R.string.wp_trackmyhealth_glucose_meal_time));

            ArrayList<CustomListOption> options = new ArrayList<>();
            options.add(createBeforeMealOption(context));
            options.add(createAfterMealOption(context));
            setCustomListOptions(options);
        } else if(metadataType == GraphLegend.MetadataType.VO2_MAX) {
            setMetadataKey("VO2MaxTestType");
            setName(context.getString(R.string.wp_trackmyhealth_vo2_max_test_type_name));

            List<CustomListOption> options = new ArrayList<>();
            options.add(createMaxExerciseTestOption(context));
            options.add(createSubmaxExercisePredictionOption(context));
            options.add(createNonExercisePredictionOption(context));
            setCustomListOptions(options);
        }
    }

    public FlowsheetRow getWrappedRow() {
        return wrappedRow;
    }
}
