package com.brivitra.patientengagement.todo.cells;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.utilities.LocaleUtil;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.helpers.TimeOfDayTheme;
import com.brivitra.patientengagement.todo.models.ListEntry;

/**
 * ViewHolder for the link to overdue or future tasks
 */
public class TaskLinkViewHolder extends BaseViewHolder<TaskLinkItem> implements View.OnClickListener {


    private com.brivitra.patientengagement.todo.cells.TodoCellViewHolder.ActionListener listener;
    private int overdueCount;
    private int futureCount;
    private View rootView;
    private ImageView iconView;
    private TextView titleView;

    /**
     * The counts are fixed when the holder is created; bind uses them to hide a link and to fill
     * the overdue title.
     */
    public TaskLinkViewHolder(View itemView, com.brivitra.patientengagement.todo.cells.TodoCellViewHolder.ActionListener listener, int overdueCount, int futureCount) {
        super(itemView);

        this.listener = listener;
        this.futureCount = futureCount;
        this.overdueCount = overdueCount;
        this.rootView = itemView;

        itemView.setOnClickListener(this);
        titleView = (TextView) itemView.findViewById(R.id.linkTitle);
        iconView = (ImageView) itemView.findViewById(R.id.linkImage);
    }


    /**
     * The TaskLinkViewHolder functions slightly differently.  It doesn't
     * actually store any information about the bound item; it only uses it
     * to figure out what type of link view it needs to create.
     *
     * Therefore, the onClick() implementation doesn't depend on the item being bound,
     * it does its own logic.
     */
    @Override
    public void onClick(View v) {
        int position = super.getAdapterPosition(); // NO_POSITION (-1) if item has been removed

        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        // Only the adapter position is passed on; the bound item is not consulted.
        this.listener.onCellClicked(position);
    }

    @Override
    public void bind(TaskLinkItem item, ListEntry listEntry) {

        // A link with no tasks behind it is hidden and left unfilled. Any other link shows the root
        // again, since a recycled holder may have hidden it.
        if ((item.getType() == TaskLinkItem.TaskItemType.TODAY_TO_FUTURE && futureCount == 0)
                || (item.getType() == TaskLinkItem.TaskItemType.TODAY_TO_OVERDUE && overdueCount == 0)) {
            rootView.setVisibility(View.GONE);
            return;
        }
        rootView.setVisibility(View.VISIBLE);

        Drawable d = null;

        // Pick the title and icon for the future or overdue link
        String titleStr = "";
        switch (item.getType()) {
            case TODAY_TO_FUTURE:
                titleStr = itemView.getContext().getString(R.string.wp_todo_future_task_list_link);
                d = itemView.getContext().getDrawable(R.drawable.future_task_icon);
                break;
            case TODAY_TO_OVERDUE:
                // The count goes into the string as text, e.g. overdueCount 3 becomes "3".
                String temp = (overdueCount == 0) ? itemView.getContext().getString(R.string.wp_todo_overdue_task_list_link) :
                        itemView.getContext().getString(R.string.wp_todo_overdue_task_list_link_with_actionable_tasks, Integer.toString(overdueCount));
                // Upper-cased with the formatter locale, so case mapping follows the app's
                // formatting locale rather than the device default.
                titleStr = temp.toUpperCase(LocaleUtil.getFormatterLocale());
                d = itemView.getContext().getDrawable(R.drawable.overdue_task_icon);
                break;
        }

        titleView.setText(titleStr);

        // The title and icon share the current time-of-day header colour.
        titleView.setTextColor(TimeOfDayTheme.getHeaderTextColor(itemView.getContext(), TimeOfDayTheme.getCurrentTimeOfDay()));
        if(d != null) {
            iconView.setVisibility(View.VISIBLE);
            UiUtil.colorifyDrawable(d, TimeOfDayTheme.getHeaderTextColor(itemView.getContext(), TimeOfDayTheme.getCurrentTimeOfDay()));
            iconView.setImageDrawable(d);
        }
        else {
            iconView.setVisibility(View.GONE);
        }
    }
}
