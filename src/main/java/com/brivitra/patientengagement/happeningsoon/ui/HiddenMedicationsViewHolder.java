/*
 * Binds a list row telling the user that some medications are hidden. With no names it shows an
 * all-hidden label and has no tap action. With names it shows a different label and an info
 * button, and tapping the row opens a dialog listing those names one per line. Holders are
 * recycled, so each bind sets visibility, label, button and listener explicitly and nothing from
 * an earlier binding carries over.
 */
package com.brivitra.patientengagement.happeningsoon.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.happeningsoon.R;

import java.util.List;

public class HiddenMedicationsViewHolder extends RecyclerView.ViewHolder {
    private final TextView label;
    private final ImageView infoButton;

    public HiddenMedicationsViewHolder(View itemView) {
        super(itemView);

        label = itemView.findViewById(R.id.event_details_hidden_medications_label);
        infoButton = itemView.findViewById(R.id.event_details_hidden_medications_info_button);
    }

    public void bindHiddenMedications(boolean hasHiddenMedications, List<String> medicationNames, IPETheme theme) {
        // The whole row collapses when nothing is hidden.
        if (!hasHiddenMedications) {
            itemView.setVisibility(View.GONE);
        } else {
            itemView.setVisibility(View.VISIBLE);

            // Without a theme the row keeps whatever background it already has.
            if (theme != null) {
                itemView.setBackgroundColor(theme.getBrandedColor(itemView.getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
            }

            boolean hasMedications = medicationNames != null && medicationNames.size() > 0;
            if (!hasMedications) {
                label.setText(R.string.wp_happening_soon_medications_hidden_all);
                infoButton.setVisibility(View.GONE);

                // Clearing the listener matters for recycled holders that earlier had names.
                itemView.setOnClickListener(null);
            } else {
                label.setText(R.string.wp_happening_soon_medications_hidden_multi);
                infoButton.setVisibility(View.VISIBLE);

                itemView.setOnClickListener(new HiddenMedicationsClickListener(medicationNames));
            }
        }
    }

    /**
     * Static, so it holds only the names list and no reference to an enclosing holder.
     */
    public static class HiddenMedicationsClickListener implements View.OnClickListener {
        private final List<String> medicationNames;

        public HiddenMedicationsClickListener(List<String> medicationNames) {
            this.medicationNames = medicationNames;
        }

        @Override
        public void onClick(View view) {
            // If any needed piece is missing, the tap shows no dialog.
            if (view == null || view.getContext() == null || this.medicationNames == null) {
                return;
            }

            Drawable hideIcon = view.getContext().getDrawable(R.drawable.wp_schedule_hide_medications_icon);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(view.getContext());
            alertDialogBuilder.setTitle(R.string.wp_happening_soon_medications_hidden_header);
            // Names appear one per line; the binder attaches this listener only when the list is
            // non-empty.
            alertDialogBuilder.setMessage(TextUtils.join("\n", this.medicationNames));
            alertDialogBuilder.setIcon(hideIcon);
            alertDialogBuilder.setPositiveButton(R.string.wp_generic_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }
}
