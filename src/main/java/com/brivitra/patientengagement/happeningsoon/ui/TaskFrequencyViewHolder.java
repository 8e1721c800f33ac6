/*
 * Shows a task's event as a card, followed by the task's frequency text. The constructor builds
 * one `HappeningSoonCardView` and adds it to the header container once per holder, so every reuse
 * rebinds that same card. `bind` fills the card from the event, applies theme colors when a theme
 * exists, and sets the frequency text.
 */
package com.brivitra.patientengagement.happeningsoon.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.happeningsoon.R;
import com.brivitra.patientengagement.happeningsoon.model.HappeningSoonEvent;
import com.brivitra.patientengagement.happeningsoon.model.TaskItem;

public class TaskFrequencyViewHolder extends RecyclerView.ViewHolder {
    private View view;
    private HappeningSoonCardView frequencyView;
    private TextView frequencyText;

    public TaskFrequencyViewHolder(@NonNull View itemView) {
        super(itemView);
        this.view = itemView;
        LinearLayout headerViewLayout = view.findViewById(R.id.event_details_header_view_container);
        // The card is created in code here rather than in `bind`; adding it in `bind` would stack
        // another card into the container on each reuse.
        frequencyView = new HappeningSoonCardView(itemView.getContext());
        headerViewLayout.addView(frequencyView);
        bindViews();
    }

    private void bindViews() {
        frequencyText = view.findViewById(R.id.event_details_task_frequency);
    }

    /**
     * Binds the task card and shows the timing of the task
     * @param event the happening soon event to bind
     * @param taskItem the specific task item in the happening soon event
     * @param theme app theme
     */
    public void bind(HappeningSoonEvent event, TaskItem taskItem, IPETheme theme) {
        frequencyView.bind(event);
        // With a null theme, the background and text colors are left as they are and only the text
        // and card content change.
        if (theme != null) {
            view.setBackgroundColor(theme.getBrandedColor(itemView.getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
            frequencyText.setBackgroundColor(theme.getBrandedColor(itemView.getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
            frequencyText.setTextColor(itemView.getContext().getResources().getColor(R.color.wp_SlightlySubtleTextColor));
        }
        // The frequency wording comes from the task item using the Android context; `taskItem`
        // must be non-null.
        frequencyText.setText(taskItem.getFrequencyText(itemView.getContext()));
    }

}
