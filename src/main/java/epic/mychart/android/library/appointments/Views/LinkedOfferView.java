/*
 * Shows an offered appointment and an already scheduled one as a pair, with buttons that pass
 * accept or decline to the current WaitListViewModel. initViews inflates the layout as the only
 * child of this view and caches its parts. It also wires the buttons, may reorder the two
 * appointment blocks and applies the theme color. Either setViewModel overload accepts only a
 * WaitListViewModel, stores it and calls setViewModelInternal. That method sets the prompt text,
 * binds offerItems and waitListItems to the two info views, and then builds accessibility
 * descriptions from what those views display.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;
import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.ViewModels.FutureDetailsSectionViewModel;
import epic.mychart.android.library.appointments.ViewModels.ListItemViewModel;
import epic.mychart.android.library.appointments.ViewModels.WaitListViewModel;
import epic.mychart.android.library.appointments.ViewModels.WaitListAppointmentViewModel;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.ViewUtils;

import appointments.dialogs.ViewModelSetter;
import appointments.dialogs.FutureDetailsSectionView;

/**
 * A view that shows an offered appointment next to an already scheduled one, with buttons to
 * accept or decline the offer.
 */
public class LinkedOfferView extends FrameLayout implements FutureDetailsSectionView, ViewModelSetter {
    /**
     * These views are set by initViews. viewModel stays null until a WaitListViewModel is set, and
     * the button handlers check for that.
     */
    public TextView promptLabel;
    public WaitListAppointmentInfoView offeredInfoView, scheduledInfoView;
    public Button acceptButton, declineButton;
    public LinearLayout appointmentInfoLayout;
    public WaitListViewModel viewModel;

    @Keep
    public LinkedOfferView(final Context context) {
        super(context);

        initViews();
    }

    public LinkedOfferView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public LinkedOfferView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }

    /**
     * Set the needed info onto all views
     *
     * @param offerItemViewModel The WaitListViewModel that needs to be encapsulated
     */
    private void setViewModelInternal(WaitListViewModel offerItemViewModel) {
        // Set directly rather than bound, so this text changes only when a view model is set
        // again.
        ViewUtils.setTextOrHide(promptLabel, offerItemViewModel.getOfferDateSpan(getContext()));

        // Drops the bindings that name this view as observer, so the previous view model's
        // listeners stop updating the info views.
        PEBindingManager.removeBindingsFromObserver(this);
        offerItemViewModel.offerItems.bindAndFire(this, new IPEChangeEventListener<LinkedOfferView, WaitListAppointmentViewModel>() {
            @Override
            public void onChange(LinkedOfferView thisRef, WaitListAppointmentViewModel oldValue, WaitListAppointmentViewModel newValue) {
                // A null value hides the matching info view; otherwise the view is shown and given
                // the new item.
                if (newValue == null) {
                    thisRef.offeredInfoView.setVisibility(View.GONE);
                } else {
                    thisRef.offeredInfoView.setVisibility(View.VISIBLE);
                    thisRef.offeredInfoView.setViewModel(newValue);
                }
            }
        });
        offerItemViewModel.waitListItems.bindAndFire(this, new IPEChangeEventListener<LinkedOfferView, WaitListAppointmentViewModel>() {
            @Override
            public void onChange(LinkedOfferView thisRef, WaitListAppointmentViewModel oldValue, WaitListAppointmentViewModel newValue) {
                if (newValue == null) {
                    thisRef.scheduledInfoView.setVisibility(View.GONE);
                } else {
                    thisRef.scheduledInfoView.setVisibility(View.VISIBLE);
                    thisRef.scheduledInfoView.setViewModel(newValue);
                }
            }
        });

        // Setup accessibility content descriptions
        setupAccessibility(offerItemViewModel.getOfferDateText(getContext()));
    }

    /**
     * Helper method to set the various accessibility content descriptions
     *
     * @param dateSpan Text appended to the content description of the whole view
     */
    private void setupAccessibility(String dateSpan) {
        // Built from the text the info views hold when this runs, so it must come after the
        // bindings above. Later changes to the bound values update the info views but not these
        // descriptions. Month and day are joined with no separator, so "Mar" and "14" give
        // "Mar14". The offered text, the scheduled text and dateSpan are concatenated in that
        // order.
        final String containerContentDescription = getContext().getString(R.string.wp_appointment_acc_fast_pass_new_offer,
                offeredInfoView.getVisitName(),
                offeredInfoView.getDateView().getMonthText() + offeredInfoView.getDateView().getDayText(),
                offeredInfoView.getTime(),
                offeredInfoView.getProviderName(),
                offeredInfoView.getDepartmentName(),
                offeredInfoView.getDepartmentAddress()) +
                getContext().getString(R.string.wp_appointment_acc_linked_fast_pass_offer,
                        scheduledInfoView.getVisitName(),
                        scheduledInfoView.getDateView().getMonthText() + scheduledInfoView.getDateView().getDayText(),
                        scheduledInfoView.getTime(),
                        scheduledInfoView.getProviderName(),
                        scheduledInfoView.getDepartmentName(),
                        scheduledInfoView.getDepartmentAddress()) +
                dateSpan;

        // The description is set on the inflated layout, the only child of this view.
        getChildAt(0).setContentDescription(containerContentDescription);
        // The decline button is described with the scheduled appointment, and the accept button
        // with the offered one.
        declineButton.setContentDescription(getContext().getString(R.string.wp_appointment_acc_linked_fast_pass_offer_keep_button,
                scheduledInfoView.getDateView().getMonthText() + scheduledInfoView.getDateView().getDayText(),
                scheduledInfoView.getTime(),
                scheduledInfoView.getProviderName(),
                scheduledInfoView.getDepartmentName(),
                scheduledInfoView.getDepartmentAddress()));
        acceptButton.setContentDescription(getContext().getString(R.string.wp_appointment_acc_shared_fast_pass_offer_accept_button,
                offeredInfoView.getDateView().getMonthText() + offeredInfoView.getDateView().getDayText(),
                offeredInfoView.getTime(),
                offeredInfoView.getProviderName(),
                offeredInfoView.getDepartmentName(),
                offeredInfoView.getDepartmentAddress()));
    }

    /**
     * Helper method to initialize all of the views to be inflated
     */
    public final void initViews() {
        // Inflated with no parent, so the layout takes its size from the MATCH_PARENT params
        // passed to addView. It is the view that getChildAt(0) returns later.
        View layout = inflate(getContext(), R.layout.wp_linked_offer_view, null);
        addView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));


        appointmentInfoLayout = layout.findViewById(R.id.wp_appointment_info_linear_layout);
        promptLabel = layout.findViewById(R.id.wp_wait_list_offer_prompt_label);
        scheduledInfoView = layout.findViewById(R.id.wp_scheduled_appointment_info_view);
        offeredInfoView = layout.findViewById(R.id.wp_offered_appointment_info_view);
        acceptButton = layout.findViewById(R.id.wp_accept_offer_text_view_button);
        declineButton = layout.findViewById(R.id.wp_decline_offer_text_view_button);
        // The container is exposed to accessibility while both info views and their children are
        // hidden. A screen reader therefore reads the combined description from setupAccessibility
        // instead of each separate text.
        layout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        scheduledInfoView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        offeredInfoView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);

        // An onClickListener that will send an accept call of the current view
        acceptButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before any view model is set are ignored.
                if (viewModel == null) {
                    return;
                }
                viewModel.notifyAccept();
            }
        });

        // An onClickListener that will send a decline call of the current view
        declineButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewModel == null) {
                    return;
                }
                viewModel.notifyDecline();
            }
        });

        // Checked once, at construction. Without the feature, the first child moves to the end, so
        // children [A, B] become [B, A].
        if (!Session.hasFeature2019(AuthenticateResponse.Available2019Features.HomePage)) {
            // Move the first appointment info to the end
            View appt = appointmentInfoLayout.getChildAt(0);
            appointmentInfoLayout.removeViewAt(0);
            appointmentInfoLayout.addView(appt);
        }

        // Branding colors
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        // With no theme, the prompt keeps the background set in the layout.
        if (theme != null) {
            promptLabel.setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.WARNING_BACKGROUND_COLOR));
        }
    }

    @Override
    public void setViewModel(FutureDetailsSectionViewModel offerItemViewModel) {
        // Values that are not a WaitListViewModel are ignored, and the previous model and bindings
        // are kept.
        if (!(offerItemViewModel instanceof WaitListViewModel)) {
            return;
        }
        viewModel = (WaitListViewModel)offerItemViewModel;
        setViewModelInternal(viewModel);
    }


    /**
     * Same handling as the overload above, reached through the list-item setter.
     */
    @Override
    public void setViewModel(ListItemViewModel offerItemViewModel) {
        if (!(offerItemViewModel instanceof WaitListViewModel)) {
            return;
        }
        viewModel = (WaitListViewModel)offerItemViewModel;
        setViewModelInternal(viewModel);
    }
}
