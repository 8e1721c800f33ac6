/*
 * Shows a task's completion status as an icon and text, plus the provider who documented it. The
 * theme is looked up for the current organization on each bind instead of being passed in. The
 * static `setIconTint` is shared with `MedicationAdminViewHolder` for tinting its icons. When a
 * completing provider exists, a tap on the row reports that provider through
 * `MedAdminDetailsCallback`.
 */
package com.brivitra.patientengagement.happeningsoon.ui;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.happeningsoon.R;
import com.brivitra.patientengagement.happeningsoon.medadmin.interfaces.MedAdminDetailsCallback;
import com.brivitra.patientengagement.happeningsoon.model.TaskItem;

public class TaskStatusViewHolder extends RecyclerView.ViewHolder  {
    private View view;
    private TextView statusText;
    private ImageView statusIcon;
    private TextView statusProvider;
    private ImageView providerChevron;

    public TaskStatusViewHolder(@NonNull View itemView) {
        super(itemView);
        view = itemView;
        bindViews();
    }

    private void bindViews() {
        statusIcon = view.findViewById(R.id.event_details_task_status_icon);
        statusText = view.findViewById(R.id.event_details_task_status_text);
        statusProvider = view.findViewById(R.id.event_details_task_status_provider);
        providerChevron = view.findViewById(R.id.event_details_task_status_provider_chevron);
    }

    /**
     * Tints the icon's current drawable with `SRC_ATOP`: the color replaces the drawable's pixels
     * wherever it is opaque and keeps its shape. The icon must already hold a drawable, since
     * `getDrawable` returns null otherwise.
     */
    public static void setIconTint(ImageView icon, int color) {
        icon.getDrawable().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
    }

    /**
     * Binds the task status values and shows the completion text as well as the completing provider name
     * @param taskItem the specific task item in the happening soon event
     * @param context the encounter context
     * @param callback invoked when the provider is clicked on
     */
    public void bind(TaskItem taskItem, EncounterContext context, MedAdminDetailsCallback callback) {
        // Fetched on every bind, so a change of organization theme shows up the next time a row is
        // bound.
        IPETheme theme =  ContextProvider.getThemeForCurrentOrganization();
        // `COMPLETED` colors the text positive and any other status colors it negative; with no
        // status or no theme, the text color is not changed.
        if (taskItem.getStatus() != null && theme != null) {
            if (taskItem.getStatus() == TaskItem.TaskStatus.COMPLETED) {
                statusText.setTextColor(theme.getBrandedColor(itemView.getContext(), IPETheme.BrandedColor.POSITIVE_BUTTON_COLOR));
            } else {
                statusText.setTextColor(theme.getBrandedColor(itemView.getContext(), IPETheme.BrandedColor.NEGATIVE_BUTTON_COLOR));
            }
        }

        // The resource is set before any tint, because a new image replaces the drawable that
        // `setIconTint` colors.
        statusIcon.setImageResource(taskItem.getStatusIconResId());
        statusText.setText(taskItem.getCompletionText(view.getContext()));

        // The provider line, the chevron, the status icon tint and the row tap are all set up only
        // when a completing provider exists.
        if (taskItem.getCompletedByProvider() != null) {
            statusProvider.setText(view.getContext().getString(R.string.wp_happening_soon_task_details_documented_by, taskItem.getCompletedByProvider().getName()));
            statusProvider.setVisibility(View.VISIBLE);
            providerChevron.setVisibility(View.VISIBLE);
            statusProvider.setTextColor(itemView.getContext().getResources().getColor(R.color.wp_SlightlySubtleTextColor));
            // The chevron takes the same subtle gray as the provider text.
            setIconTint(providerChevron, itemView.getContext().getResources().getColor(R.color.wp_SlightlySubtleTextColor));
            if (theme != null) {
                if (taskItem.getStatus() == TaskItem.TaskStatus.COMPLETED) {
                    setIconTint(statusIcon, theme.getBrandedColor(itemView.getContext(), IPETheme.BrandedColor.POSITIVE_BUTTON_COLOR));
                } else {
                    setIconTint(statusIcon, theme.getBrandedColor(itemView.getContext(), IPETheme.BrandedColor.NEGATIVE_BUTTON_COLOR));
                }
            }
            // The whole row is the tap target, and the provider is read from the task item again
            // when tapped.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onProviderClicked(taskItem.getCompletedByProvider());
                }
            });
        } else  {
            statusProvider.setVisibility(View.GONE);
            providerChevron.setVisibility(View.GONE);
            // Removing the listener keeps a reused row from opening a previous task's provider.
            view.setOnClickListener(null);
        }

    }

}
