/*
 * Row holder for a bottom sheet item with a switch: it reuses the base binding for icon and texts,
 * then sets the switch from the SwitchItem's checked value. Changes the user makes are forwarded
 * to that item's SwitchListener.
 */
package com.brivitra.patientengagement.todo.bottomsheet;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.brivitra.patientengagement.todo.R;

public class SwitchViewHolder extends ItemViewHolder{

    private Switch switchView;
    public SwitchViewHolder(View itemView) {
        super(itemView);
        switchView = itemView.findViewById(R.id.wp_todo_bottomsheet_switch);
    }

    private static void notifyListener(SwitchItem switchItem, CompoundButton buttonView, boolean isChecked) {
        switchItem.getListener().onChanged(isChecked);
    }

    @Override
    public void bind(BottomSheetItem item) {
        super.bind(item);
        // The cast requires that only SwitchItem instances are bound to this holder type.
        SwitchItem switchItem = (SwitchItem) item;
        // The old listener is removed before setChecked so a recycled holder does not report the
        // restored state to the previously bound item's listener.
        switchView.setOnCheckedChangeListener(null);
        switchView.setChecked(switchItem.isChecked());
        switchView.setOnCheckedChangeListener((buttonView, isChecked) -> notifyListener(switchItem, buttonView, isChecked));
    }

    public void setChecked(boolean isChecked) {
        switchView.setChecked(isChecked);
    }
}
