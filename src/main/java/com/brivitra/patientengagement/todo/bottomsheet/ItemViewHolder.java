/*
 * Base row holder for the bottom sheet list: it finds the icon, header and helper views once in
 * the constructor, and bind copies an item's icon, title and detail into them. Subclasses such as
 * SwitchViewHolder call super.bind and then add their own control.
 */
package com.brivitra.patientengagement.todo.bottomsheet;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.helpers.TodoHelper;

public abstract class ItemViewHolder extends RecyclerView.ViewHolder {
    private ImageView iconView;
    private TextView headerView;
    private TextView helperView;
    private int tintColor;

    public ItemViewHolder(View itemView){
        super(itemView);
        // The color is read once per holder from R.color.wp_Black, so every bound icon gets the
        // same tint.
        tintColor = itemView.getContext().getResources().getColor(R.color.wp_Black);
        iconView = itemView.findViewById(R.id.wp_todo_bottomsheet_item_icon);
        headerView = itemView.findViewById(R.id.wp_todo_bottomsheet_item_header_text);
        helperView = itemView.findViewById(R.id.wp_todo_bottomsheet_item_helper_text);
    }

    public void bind(BottomSheetItem item) {
        // The item's icon is tinted before display, so icons of any color show in that single
        // color.
        iconView.setImageDrawable(TodoHelper.DrawableTinter.tintDrawable(item.getIcon(), tintColor));
        headerView.setText(item.getTitle());
        helperView.setText(item.getDetail());
    }


}
