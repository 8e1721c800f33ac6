/*
 * Holder for a provider row that shows the provider's name, image and a tinted chevron. Tapping
 * the row reports the provider through the given callback. A null provider hides the row.
 */
package com.brivitra.patientengagement.happeningsoon.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.ui.ProviderImageView;
import com.brivitra.patientengagement.happeningsoon.R;
import com.brivitra.patientengagement.happeningsoon.medadmin.interfaces.MedAdminDetailsCallback;
import com.brivitra.patientengagement.happeningsoon.model.ProviderInfo;

public class ProviderViewHolder extends RecyclerView.ViewHolder {
    private View rootView;
    private TextView providerName;
    private ProviderImageView providerImage;
    private ImageView chevron;

    public ProviderViewHolder(View rootView) {
        super(rootView);
        this.rootView = rootView;
        this.bindViews();
    }

    private void bindViews() {
        this.providerName = this.rootView.findViewById(R.id.event_details_appointment_provider_name);
        this.providerImage = this.rootView.findViewById(R.id.event_details_appointment_provider_image);
        this.chevron = this.rootView.findViewById(R.id.event_details_appointment_provider_chevron);
    }

    public void bindProvider(final ProviderInfo provider, final PatientContext patientContext, final MedAdminDetailsCallback callback) {
        // Because it returns early, the hidden row keeps the text, image and listener from any
        // earlier binding.
        if (provider == null) {
            this.rootView.setVisibility(View.GONE);
            return;
        }

        // Restores visibility for a recycled holder that a null provider hid.
        this.rootView.setVisibility(View.VISIBLE);

        this.providerName.setText(provider.getName());
        this.providerImage.setProviderImage(provider, provider.getName(), patientContext);
        // Each bind creates a new listener that captures this provider, so a tap reports the
        // provider currently bound.
        this.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onProviderClicked(provider);
            }
        });

        // The tint is applied again on every bind, using a fixed color resource and the static
        // helper on TaskStatusViewHolder.
        TaskStatusViewHolder.setIconTint(
                this.chevron,
                this.itemView.getContext().getResources().getColor(R.color.wp_SlightlySubtleTextColor)
        );
    }
}
