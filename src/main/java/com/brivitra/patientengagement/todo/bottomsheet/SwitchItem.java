package com.brivitra.patientengagement.todo.bottomsheet;

import android.graphics.drawable.Drawable;

/**
 * A bottom sheet row with a switch. The checked value passed in is only the initial state: nothing
 * here updates it when the switch is toggled.
 */
public class SwitchItem extends BottomSheetItem {

    public interface SwitchListener {
        /**
         * Called when the checked value has been changed
         * @param isChecked whether the switch was checked or not.
         */
        void onChanged(boolean isChecked);
    }
    /**
     * Read by SwitchViewHolder.bind to set the switch before the listener is attached.
     */
    private boolean checked;
    private SwitchListener listener;

    /**
     * Constructs a SwitchItem
     */
    public SwitchItem(BottomSheetItem.ToDoMenuOption option, Drawable icon, String header, String helper, boolean checked, SwitchListener listener) {
        super(option, icon, header, helper, BottomSheetType.Kind.SWITCH);
        this.checked = checked;
        this.listener = listener;
    }

    public SwitchListener getListener() {
        return listener;
    }

    public boolean isChecked() {
        return checked;
    }
}
