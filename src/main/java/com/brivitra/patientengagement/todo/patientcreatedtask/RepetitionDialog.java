/*
 * Lets the user pick how often something repeats: not at all, every 1 to 30 days, or every 1 to 4
 * weeks, using two NumberPickers, and reports the result to the target fragment. The state lives
 * in m_quantity and m_once. onCreate loads it from saved state or else from the arguments. When
 * the dialog view is built, applyState pushes it into the pickers, and readPickers reads it back
 * whenever a picker changes or the dialog closes. onCreateDialog calls setupPickers before
 * applyState because both of the later steps need the pickers. The label arrays are static and are
 * filled in onCreate, so all instances share them.
 */
package com.brivitra.patientengagement.todo.patientcreatedtask;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.todo.R;

import java.text.NumberFormat;

@SuppressWarnings("Convert2Lambda")
public class RepetitionDialog extends DialogFragment implements DialogInterface.OnClickListener {
    /**
     * Bundle keys used both by the arguments from newInstance and by onSaveInstanceState, so
     * restoreState reads either bundle the same way.
     */
    private static final String s_numberBundle = "RepetitionDialog.Quantity";
    private static final String s_onceBundle = "RepetitionDialog.Once";
    /**
     * Thirty number labels, filled in onCreate with the formatted numbers 1 to 30; picker index i
     * shows label i+1.
     */
    private static final String[] s_numberLabels = new String[30];
    /**
     * Unit labels indexed by RepetitionMode value. The singular set is used while the number
     * picker shows 1 and the plural set otherwise; onCreate replaces these defaults from
     * resources.
     */
    private static final String[] s_unitLabels = {"Once", "Day", "Week"};
    private static final String[] s_unitLabelsPlural = {"Once", "Days", "Weeks"};
    /**
     * Single blank entry shown by the number picker in ONCE mode, where its only index is 0.
     */
    private static final String[] s_blankLabel = {" "};

    private NumberPicker m_numberPicker;
    private NumberPicker m_unitPicker;

    /**
     * Default-locale formatter used only to build the number labels.
     */
    private final NumberFormat m_format = NumberFormat.getInstance();

    /**
     * Days between repetitions; set to 1 when m_once is true. A multiple of 7 is shown as weeks.
     */
    private int m_quantity;
    private boolean m_once;

    /**
     * The target fragment implements this. onRepetitionConfirmed is sent only for the OK button;
     * onRepetitionUpdated is sent on Cancel and on every dismissal.
     */
    public interface RepetitionListener {
        void onRepetitionUpdated(int quantity, boolean once);

        void onRepetitionConfirmed(int quantity, boolean once);
    }

    public static RepetitionDialog newInstance(int quantity, boolean once) {
        RepetitionDialog dialog = new RepetitionDialog();

        Bundle arguments = new Bundle();
        arguments.putInt(s_numberBundle, quantity);
        arguments.putBoolean(s_onceBundle, once);

        dialog.setArguments(arguments);

        return dialog;
    }

    /**
     * Yields null when there is no target fragment or it does not implement RepetitionListener;
     * every caller then skips notifying.
     */
    private RepetitionListener getListener() {
        RepetitionListener result = null;

        Fragment target = getTargetFragment();

        if (target instanceof RepetitionListener) {
            result = (RepetitionListener) target;
        }

        return result;
    }

    /**
     * A unit change rebuilds the number picker, which resets it to index 0, so the labels turn
     * singular and the state becomes once, 1 day or 1 week.
     */
    private void onUnitChanged(RepetitionMode mode) {
        this.configurePickers(mode);

        updateUnitLabels(m_numberPicker.getValue());
    }

    /**
     * Index 0 shows the number 1, so only higher indexes get plural labels; for example, index 2
     * shows 3 with the plural day label. The picker values are then saved into the state.
     */
    private void updateUnitLabels(int quantityValue) {
        if (quantityValue > 0) {
            m_unitPicker.setDisplayedValues(s_unitLabelsPlural);
        } else {
            m_unitPicker.setDisplayedValues(s_unitLabels);
        }

        readPickers();
    }

    /**
     * Resets the number picker for a mode. ONCE leaves a disabled single blank entry, DAY allows
     * indexes 0 to 29 (1 to 30 days) and WEEK allows 0 to 3 (1 to 4 weeks). Each branch leaves the
     * value at index 0.
     */
    private void configurePickers(RepetitionMode mode) {
        switch (mode) {
            case ONCE:
                // The max is lowered to 0 before the one-entry blank array is set, so the range
                // never exceeds the displayed array.
                m_numberPicker.setMaxValue(0);
                m_numberPicker.setMinValue(0);
                m_numberPicker.setDisplayedValues(s_blankLabel);
                m_numberPicker.setValue(0);
                m_numberPicker.setEnabled(false);

                break;

            case DAY:
            case WEEK:
                // The 30-entry array is set before the max is raised, for the same reason as in
                // the ONCE branch.
                m_numberPicker.setDisplayedValues(s_numberLabels);
                m_numberPicker.setMinValue(0);
                m_numberPicker.setMaxValue(mode == RepetitionMode.DAY ? 29 : 3);
                m_numberPicker.setValue(0);
                m_numberPicker.setEnabled(true);

                break;

            default:
                break;
        }
    }

    /**
     * Copies the state into the pickers. A repeating quantity divisible by 7 is shown as weeks and
     * any other as days: 14 gives WEEK at index 1 (label 2), and 10 gives DAY at index 9 (label
     * 10). configurePickers resets the value to 0, so it runs before the index is set.
     */
    private void applyState() {
        if (m_once) {
            RepetitionMode mode = RepetitionMode.ONCE;

            m_unitPicker.setValue(mode.getValue());

            this.configurePickers(mode);
        } else {
            RepetitionMode mode;

            if (m_quantity % 7 == 0) {
                mode = RepetitionMode.WEEK;

                this.configurePickers(mode);
                m_numberPicker.setValue((m_quantity / 7) - 1);
            } else {
                mode = RepetitionMode.DAY;

                this.configurePickers(mode);
                m_numberPicker.setValue(m_quantity - 1);
            }

            m_unitPicker.setValue(mode.getValue());
        }

        // Refreshes the singular or plural labels and re-reads the pickers, so the stored state
        // matches what is shown.
        updateUnitLabels(m_numberPicker.getValue());
    }

    private void readPickers() {
        int number = m_numberPicker.getValue();
        int unit = m_unitPicker.getValue();

        computeRepetition(number, unit);
    }

    /**
     * Saved state takes precedence; the creation arguments are used only when it is absent.
     */
    private void initState(Bundle savedInstanceState) {
        if (!restoreState(savedInstanceState)) {
            restoreState(getArguments());
        }
    }

    /**
     * Returns true only when the quantity key is present. A missing once key leaves m_once
     * unchanged, which is false on a new instance.
     */
    private boolean restoreState(Bundle savedInstanceState) {
        boolean result = false;

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(s_numberBundle)) {

                m_quantity = savedInstanceState.getInt(s_numberBundle);

                if (savedInstanceState.containsKey(s_onceBundle)) {
                    m_once = savedInstanceState.getBoolean(s_onceBundle);
                }

                result = true;
            }
        }

        return result;
    }

    /**
     * Turns picker indexes into state. ONCE stores 1, DAY index n stores n+1, and WEEK index n
     * stores (n+1)*7; for example, WEEK index 2 gives 21.
     */
    private void computeRepetition(int numberValue, int unitValue) {
        switch (RepetitionMode.getMode(unitValue)) {
            case ONCE:
                m_once = true;
                m_quantity = 1;

                break;

            case DAY:
                m_once = false;
                m_quantity = numberValue + 1;
                break;

            case WEEK:
                m_once = false;
                m_quantity = (numberValue + 1) * 7;
                break;

            default:
                break;
        }
    }

    /**
     * Gives the number picker's formatter access to the static labels.
     */
    public static String[] getNumberLabels() {
        return s_numberLabels;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // OK reports a confirmation. Cancel still reports the current picker values, as an update.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            this.readPickers();
            if (getListener() != null) {
                getListener().onRepetitionConfirmed(m_quantity, m_once);
            }
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            this.readPickers();
            if (getListener() != null) {
                getListener().onRepetitionUpdated(m_quantity, m_once);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initState(savedInstanceState);

        // The labels are rebuilt on every onCreate, so they follow the current locale format.
        for (int i = 1; i <= s_numberLabels.length; i++) {
            s_numberLabels[i - 1] = m_format.format(i);
        }

        if (this.getContext().getResources() != null) {
            String onceLabel = this.getContext().getResources().getString(
                    R.string.wp_todo_patientcreatedtask_create_no_recurrence);

            s_unitLabels[RepetitionMode.ONCE.getValue()] = onceLabel;
            s_unitLabelsPlural[RepetitionMode.ONCE.getValue()] = onceLabel;

            // Quantity 1 selects the singular form and quantity 2 the plural form of each unit
            // string.
            s_unitLabels[RepetitionMode.DAY.getValue()]
                    = this.getContext().getResources().getQuantityString(
                    R.plurals.wp_todo_patientcreatedtask_create_recurrence_days, 1);
            s_unitLabelsPlural[RepetitionMode.DAY.getValue()]
                    = this.getContext().getResources().getQuantityString(
                    R.plurals.wp_todo_patientcreatedtask_create_recurrence_days, 2);

            s_unitLabels[RepetitionMode.WEEK.getValue()]
                    = this.getContext().getResources().getQuantityString(
                    R.plurals.wp_todo_patientcreatedtask_create_recurrence_weeks, 1);
            s_unitLabelsPlural[RepetitionMode.WEEK.getValue()]
                    = this.getContext().getResources().getQuantityString(
                    R.plurals.wp_todo_patientcreatedtask_create_recurrence_weeks, 2);
        }
    }

    /**
     * Clicks and dismissal from the built dialog come back to this fragment.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View pickers = inflater.inflate(R.layout.wp_pct_repetition, null);

        m_numberPicker = pickers.findViewById(R.id.pctDetailNumberSpinner);
        m_unitPicker = pickers.findViewById(R.id.pctDetailUnitSpinner);

        setupPickers();

        applyState();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setPositiveButton(R.string.wp_generic_ok, this);
        builder.setNegativeButton(R.string.wp_todo_personalize_timepicker_cancel, this);
        builder.setOnDismissListener(this);
        builder.setView(pickers);

        return builder.create();
    }

    /**
     * Reports the picker values whenever a listener exists, including after a button press has
     * closed the dialog.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getListener() != null) {
            this.readPickers();
            getListener().onRepetitionUpdated(m_quantity, m_once);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(s_numberBundle, m_quantity);
        outState.putBoolean(s_onceBundle, m_once);
    }

    /**
     * The number picker starts with indexes 0 to 29 and configurePickers narrows it later. A
     * number change swaps the singular and plural unit labels and re-reads the state; a unit
     * change rebuilds the number picker.
     */
    private void setupPickers() {
        m_numberPicker.setMinValue(0);
        m_numberPicker.setDisplayedValues(s_numberLabels);
        m_numberPicker.setMaxValue(s_numberLabels.length - 1);
        m_numberPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return RepetitionDialog.getNumberLabels()[value];
            }
        });
        m_numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                RepetitionDialog.this.updateUnitLabels(newVal);
            }
        });

        m_unitPicker.setMinValue(0);
        m_unitPicker.setMaxValue(RepetitionMode.values().length - 1);
        m_unitPicker.setDisplayedValues(s_unitLabels);
        m_unitPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Reads whichever unit array is currently displayed, singular or plural.
                return m_unitPicker.getDisplayedValues()[value];
            }
        });
        m_unitPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                RepetitionDialog.this.onUnitChanged(RepetitionMode.getMode(newVal));
            }
        });
    }

    /**
     * Each value equals the unit picker index of that mode's label.
     */
    public enum RepetitionMode {
        ONCE(0),
        DAY(1),
        WEEK(2);

        private int _value;

        RepetitionMode(int value) {
            _value = value;
        }

        public int getValue() {
            return _value;
        }

        /**
         * Any index other than 0 or 1 maps to WEEK.
         */
        public static RepetitionMode getMode(int unitValue) {
            RepetitionMode result;
            switch (unitValue) {
                case 0:
                    result = RepetitionMode.ONCE;
                    break;

                case 1:
                    result = RepetitionMode.DAY;
                    break;

                case 2:
                default:
                    result = RepetitionMode.WEEK;
                    break;
            }
            return result;
        }
    }
}
