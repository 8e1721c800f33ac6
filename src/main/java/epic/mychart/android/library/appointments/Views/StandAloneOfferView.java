/*
 * Card for a single wait-list offer: a prompt with the offer's date span, the offered
 * appointment's details, and accept and decline buttons. initViews inflates the layout, wires the
 * buttons to the bound OfferCardViewModel and tints the prompt. setViewModel fills the prompt and
 * appointment info, then builds spoken descriptions from the info view's values. The info view is
 * hidden from accessibility, so screen readers hear the details through the combined description
 * on the layout root and on each button.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.ViewModels.ListItemViewModel;
import epic.mychart.android.library.appointments.ViewModels.OfferCardViewModel;
import epic.mychart.android.library.appointments.ViewModels.WaitListAppointmentViewModel;
import epic.mychart.android.library.utilities.ViewUtils;

import appointments.dialogs.ViewModelSetter;

/**
 * View for a stand alone wait list offer.
 */

public class StandAloneOfferView extends FrameLayout implements ViewModelSetter {

    public TextView promptLabel;
    public WaitListAppointmentInfoView appointmentInfoView;
    public Button acceptButton;
    public Button declineButton;

    public OfferCardViewModel viewModel;

    @Keep
    public StandAloneOfferView(Context context) {
        super(context);
        initViews();
    }

    public StandAloneOfferView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public StandAloneOfferView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /*
    Sets up the content description of the view, including the appointment details and the
    given offer text, as well as the accept and decline buttons.
     */
    private void setupAccessibility(String offerDateSpan) {
        // Setup view content descriptor
        String appointmentInfo =
                getContext().getString(R.string.wp_appointment_acc_fast_pass_new_offer,
                        appointmentInfoView.getVisitName(),
                        appointmentInfoView.getDateView().getMonthText() +
                                appointmentInfoView.getDateView().getDayText(),
                        appointmentInfoView.getTime(),
                        appointmentInfoView.getProviderName(),
                        appointmentInfoView.getDepartmentName(),
                        appointmentInfoView.getDepartmentAddress());
        // The offer text is appended directly after the formatted appointment details. The month
        // and day text above are likewise joined with no separator and passed as one argument.
        String viewDescription = appointmentInfo + offerDateSpan;
        // Applied to the inflated layout, the only child of this view.
        getChildAt(0).setContentDescription(viewDescription);

        // Set accessible labels for buttons
        declineButton.setContentDescription(getContext().getString(R.string.wp_appointment_acc_standalone_fast_pass_offer_decline_button,
                appointmentInfoView.getDateView().getMonthText() +
                        appointmentInfoView.getDateView().getDayText(),
                appointmentInfoView.getTime(),
                appointmentInfoView.getProviderName(),
                appointmentInfoView.getDepartmentName(),
                appointmentInfoView.getDepartmentAddress()));

        // The accept and decline labels use the same date, time, provider, department and address
        // arguments as the card description, but leave out the visit name and the offer text.
        acceptButton.setContentDescription(getContext().getString(R.string.wp_appointment_acc_shared_fast_pass_offer_accept_button,
                appointmentInfoView.getDateView().getMonthText() +
                        appointmentInfoView.getDateView().getDayText(),
                appointmentInfoView.getTime(),
                appointmentInfoView.getProviderName(),
                appointmentInfoView.getDepartmentName(),
                appointmentInfoView.getDepartmentAddress()));
    }

    public final void initViews() {
        // Inflates without a parent and adds the result as this view's single full-size child,
        // which setupAccessibility later reaches through getChildAt(0).
        View view = inflate(getContext(), R.layout.wp_standalone_offer_view, null);

        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        promptLabel = view.findViewById(R.id.wp_wait_list_offer_prompt_label);
        appointmentInfoView = view.findViewById(R.id.wp_offered_appointment_info_view);
        acceptButton = view.findViewById(R.id.wp_accept_offer_text_view_button);
        declineButton = view.findViewById(R.id.wp_decline_offer_text_view_button);

        // The layout root is reported to accessibility services as one unit, while the info view
        // and its descendants are hidden. Its content is therefore read only from the descriptions
        // built in setupAccessibility.
        view.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        appointmentInfoView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);

        acceptButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a model is bound are ignored.
                if (viewModel == null) return;
                viewModel.notifyAccept();
            }
        });

        declineButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewModel == null) return;
                viewModel.notifyDecline();
            }
        });

        // When no theme is available, the prompt keeps the background from its layout.
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            promptLabel.setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.WARNING_BACKGROUND_COLOR));
        }
    }

    /**
     * Populates the view from the given offer view model.
     */
    @Override
    public void setViewModel(ListItemViewModel listItemViewModel) {

        // Non-offer models are ignored, and the previously bound offer stays in place for the
        // buttons.
        if (!(listItemViewModel instanceof OfferCardViewModel)) return;
        OfferCardViewModel offerCardViewModel = (OfferCardViewModel) listItemViewModel;
        viewModel = offerCardViewModel;

        // The prompt shows the offer's date span, while the accessibility text uses the separate
        // offer date text from getOfferDateText.
        ViewUtils.setText(promptLabel, offerCardViewModel.getOfferDateSpan(getContext()));

        WaitListAppointmentViewModel waitListAppointmentViewModel = offerCardViewModel.getOfferItem();
        // Without an offered appointment, the info view is removed from the layout; otherwise it
        // is shown and filled from the wait-list appointment.
        if (waitListAppointmentViewModel == null) {
            appointmentInfoView.setVisibility(GONE);
        } else {
            appointmentInfoView.setVisibility(VISIBLE);
            appointmentInfoView.setViewModel(waitListAppointmentViewModel);
        }

        setupAccessibility(offerCardViewModel.getOfferDateText(getContext()));
    }

}
