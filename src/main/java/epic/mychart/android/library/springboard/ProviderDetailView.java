/*
 * Inflates the provider detail layout and fills it from a Provider. It decides whether the photo,
 * external badge, external organization list, message button and schedule button are shown. All
 * setup happens in the constructor. The caller then places getView() and calls setListener, and
 * the message and schedule taps are forwarded to that listener.
 */
package epic.mychart.android.library.springboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.customviews.ProviderImageView;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.sharedmodel.Provider;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.ViewUtils;
import provider.photo.PhotoLoader;

public class ProviderDetailView implements View.OnClickListener {

    /**
     * Inflated with no parent, so its layout params come from whatever container the caller adds
     * it to, such as AlertDialog.setView.
     */
    public View mView;
    public Provider mProvider;
    /**
     * Null until setListener is called; while null, onClick does nothing.
     */
    public ProviderActionListener mListener;

    public ProviderDetailView(Context context, Provider provider, boolean allowMessage, boolean allowSchedule) {
        mProvider = provider;
        mView = LayoutInflater.from(context).inflate(
                R.layout.wp_spr_patient_providers_detail_fragment, null);

        //Set up our header
        ProviderImageView photo = (ProviderImageView) mView.findViewById(R.id.wp_fragment_pt_providers_photo);
        // When the photo request is not valid, the image view is hidden rather than left empty.
        if (PhotoLoader.isProviderRequestValid(mProvider)) {
            photo.loadImage(mProvider, mProvider.getName());
        } else {
            photo.setVisibility(View.GONE);
        }

        // Showing the external data badge
        if (Session.hasFeature2017(AuthenticateResponse.Available2017Features.H2G_ENABLED)) {
            ImageView externalBadge = (ImageView) mView.findViewById(R.id.wp_fragment_provider_external_data_badge);
            if (mProvider.isExternal()) {
                RelativeLayout layout = (RelativeLayout) mView.findViewById(R.id.wp_fragment_pt_providers_detail_photo_group);
                int dpPadding = 8;
                float density = context.getResources().getDisplayMetrics().density;
                // Converts 8dp to pixels, rounding by adding 0.5 before truncation; at density
                // 2.75 that is 8*2.75+0.5=22.5, giving 22px. Relative end padding makes room for
                // the badge and mirrors in right-to-left layouts.
                layout.setPaddingRelative(0, 0, (int) (dpPadding * density + 0.5f), 0);
                externalBadge.setVisibility(View.VISIBLE);
            }
        }

        TextView providerName = (TextView) mView.findViewById(R.id.wp_fragment_pt_providers_title);
        providerName.setText(mProvider.getName());

        TextView type = (TextView) mView.findViewById(R.id.wp_fragment_pt_providers_type);
        ViewUtils.setText(type, mProvider.getProviderRoleLabel(context));
        TextView specialties = (TextView) mView.findViewById(R.id.wp_fragment_pt_providers_specialty);
        ViewUtils.setText(specialties, mProvider.getSpecialtyName());

        Button messageButton = (Button) mView.findViewById(R.id.wp_fragment_pt_providers_detail_message);
        //If message is enabled, then enable the button
        if (mProvider.isMessageAvailable() && allowMessage) {
            // External providers also need H2G actions in the session; otherwise the button is
            // hidden even when messaging is available.
            if(mProvider.isExternal() && !Session.hasH2GActions()) {
                messageButton.setVisibility(View.GONE);
            } else {
                // Only a visible button gets this object as its click listener.
                messageButton.setOnClickListener(this);
            }
        } else {
            //Otherwise hide the button
            messageButton.setVisibility(View.GONE);
        }

        // Adds the external organization list
        if (mProvider.isExternal()) {
            LinearLayout orgLayout = (LinearLayout) mView.findViewById(R.id.wp_fragment_pt_providers_external_org_list);
            // Each organization name becomes its own TextView appended to the list. Nothing is
            // cleared first, so this runs once per inflated view.
            for (OrganizationInfo organizationInfo : mProvider.getExternalOrganizations()) {
                TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.wp_empty_text_view, null);
                textView.setText(organizationInfo.getOrganizationName());
                textView.setTextAppearance(context, R.style.WP_Text_Subhead_Secondary);
                textView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                orgLayout.addView(textView);
            }
        }

        Button scheduleButton = (Button) mView.findViewById(R.id.wp_fragment_pt_providers_detail_schedule);
        // The button shows only when every condition holds: the caller allows it, the provider is
        // directly schedulable or has request orgs, web scheduling is enabled, the
        // CARETEAM_SCHEDULING feature is present, and the provider has new scheduling enabled.
        if (allowSchedule && (mProvider.isDirectScheduleAvailable() || mProvider.hasRequestAppointmentOrgs()) && AppointmentService.isWebSchedulingEnabled() && Session.hasFeature2017(AuthenticateResponse.Available2017Features.CARETEAM_SCHEDULING) && mProvider.isNewSchedulingEnabled()) {
            // Direct scheduling wins: a provider with both options gets the schedule label, and
            // one with only request orgs gets the request label.
            if (mProvider.isDirectScheduleAvailable()) {
                scheduleButton.setText(R.string.wp_fragment_pt_providers_detail_schedule);
            } else if (mProvider.hasRequestAppointmentOrgs()) {
                scheduleButton.setText(R.string.wp_fragment_pt_providers_detail_request);
            }
            // Same H2G gate as the message button; the label set above is then simply hidden.
            if(mProvider.isExternal() && !Session.hasH2GActions()) {
                scheduleButton.setVisibility(View.GONE);
            } else {
                scheduleButton.setOnClickListener(this);
            }
        } else {
            scheduleButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // Dispatches by view id. Only the two action buttons are ever given this listener.
            if(v.getId() == R.id.wp_fragment_pt_providers_detail_message) {
                mListener.onMessageProvider(mProvider);
            } else if (v.getId() == R.id.wp_fragment_pt_providers_detail_schedule) {
                mListener.onScheduleProvider(mProvider);
            }
        }
    }

    public View getView() {
        return mView;
    }

    /**
     * Call this before the user can tap; ProviderDetailFragment does so right after construction.
     */
    public  void setListener(ProviderActionListener listener) {
        mListener = listener;
    }

    /**
     * Interface to receive messages from this view
     */
    public interface ProviderActionListener {
        /**
         * Called with the same provider this view was built from.
         */
        void onMessageProvider(Provider provider);
        void onScheduleProvider(Provider provider);
    }
}
