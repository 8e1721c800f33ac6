/*
 * Binds one past-appointment row to a PastAppointmentItemViewModel and sends taps back to it. Each
 * constructor calls initViews, which inflates the layout and caches the child views in public
 * fields; setViewModel must come after that and can run again when the view is reused.
 * setViewModel stores the model and drops this view's earlier bindings. It then fills the date and
 * text labels, rebuilds the external icon and binds the highlighted observable that switches
 * unread styling. Last, it sets click handlers, the accessibility summary and button visibility,
 * depending on whether the panel is showing. Every click listener reads the viewModel field when
 * tapped, not the model captured at bind time.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;
import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.UiUtil;

import uimodels.DateViewModel;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.ViewModels.ListItemViewModel;
import epic.mychart.android.library.appointments.ViewModels.PastAppointmentItemViewModel;
import epic.mychart.android.library.shared.Views.DateView;
import epic.mychart.android.library.shared.Views.HorizontalIconTextButton;
import epic.mychart.android.library.utilities.ViewUtils;

import appointments.dialogs.ViewModelSetter;

/**
 * A list item view for a past appointment that shows the date, visit name, discharge date, provider,
 * department, external data icon, and the notes and AVS buttons
 */
public class PastAppointmentItemView extends FrameLayout implements ViewModelSetter {

    //labels for the UI
    public TextView visitNameLabel;
    public TextView dischargeDateLabel;
    public TextView providerExternalLabel;
    public TextView departmentLabel;
    /**
     * Made visible only while the model is highlighted; its content description is then put in
     * front of the row's accessibility summary.
     */
    public View unreadAccessibilityView;

    public DateView appointmentDateView;

    //buttons

    //Notes button
    public HorizontalIconTextButton notesButton;
    //AVS button
    public HorizontalIconTextButton avsButton;

    //Views
    public LinearLayout clickableView;
    /**
     * Ends up visible only when both the AVS and notes buttons are visible: the AVS branch shows
     * it, and the notes branch hides it again whenever notes are hidden.
     */
    public View buttonSpacerMiddle;

    /**
     * Container for the external data icon.
     */
    public LinearLayout iconLayout;

    /**
     * The model from the latest accepted setViewModel call. Click listeners look it up at tap time
     * and do nothing while it is null.
     */
    public PastAppointmentItemViewModel viewModel;

    @Keep
    public PastAppointmentItemView(Context context) {
        super(context);
        initViews();
    }

    public PastAppointmentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PastAppointmentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflate the layout that each past appointment view uses.
     */
    public final void initViews() {
        // Passing this as the root attaches the inflated children to this FrameLayout and returns
        // this, so the lookups below search those children.
        View view = FrameLayout.inflate(getContext(), R.layout.wp_apt_item_simple_past, this);

        unreadAccessibilityView = view.findViewById(R.id.wp_unread_accessibility_view);
        appointmentDateView = view.findViewById(R.id.wp_past_appointment_date_view);
        visitNameLabel = view.findViewById(R.id.wp_appointment_visit_name_label);
        providerExternalLabel = view.findViewById(R.id.wp_provider_external_label);
        departmentLabel = view.findViewById(R.id.wp_department_label);
        iconLayout = view.findViewById(R.id.wp_appointment_icon_linear_layout);
        clickableView = view.findViewById(R.id.wp_past_appointment_clickable_view);
        dischargeDateLabel = view.findViewById(R.id.wp_appointment_discharge_date_label);
        notesButton = view.findViewById(R.id.wp_past_appointment_notes_icon_text_button);
        avsButton = view.findViewById(R.id.wp_past_appointment_avs_icon_text_button);
        buttonSpacerMiddle = view.findViewById(R.id.wp_button_spacer_middle);

        // With no organization theme, the background is left as set by the layout.
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if(theme != null) {
            setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
        }
    }

    /**
     * Adds an external icon to the container that shows the user that outside data is available for them.
     * @param iconID The drawable resource ID for the icon to be added.
     * @param sizeResourceID The dimension resource ID for the icon's width and height.
     */
    public final void addExternalIcon(int iconID, int sizeResourceID) {
        //Create a drawable
        ImageView drawableView = new ImageView(getContext());
        // getDimension gives pixels as a float; rounding gives whole pixels (23.6 becomes 24). The
        // same value is used for width and height, with weight 0.
        int size = Math.round(getContext().getResources().getDimension(sizeResourceID));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                size, size, 0);
        int padding = Math.round(getContext().getResources().getDimension(R.dimen.wp_general_celliconpadding));
        drawableView.setLayoutParams(layoutParams);
        drawableView.setImageResource(iconID);
        drawableView.setPadding(padding, padding, padding, padding);
        // A tap on the icon forwards to onDetailsTapped of whichever model the view holds at that
        // moment.
        drawableView.setClickable(true);
        drawableView.setContentDescription(getResources().getString(R.string.wp_community_outside_organization_label));
        drawableView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewModel == null) {
                    return;
                }
                viewModel.onDetailsTapped();
            }
        });

        // Add it to the container linear layout
        iconLayout.addView(drawableView);
    }

    /**
     * Clears the icon container and adds the external data icon if the view model calls for it
     */
    public final void refreshIcons(PastAppointmentItemViewModel viewModel) {
        // Clearing first keeps icons from piling up when a reused view is bound again; with this,
        // each bind adds at most one icon.
        iconLayout.removeAllViews();

        if (viewModel.isEvisitEligible()) {
            addExternalIcon(R.drawable.wp_external_data, R.dimen.wp_external_image_medium_size);
        }
    }

    @Override
    public void setViewModel(ListItemViewModel viewModel) {
        // Other ListItemViewModel types are ignored, and the view keeps its previous model and
        // content.
        if (!(viewModel instanceof PastAppointmentItemViewModel)) {
            return;
        }
        final PastAppointmentItemViewModel pastAptViewModel = (PastAppointmentItemViewModel) viewModel;
        this.viewModel = pastAptViewModel;

        // Removes the bindings that have this view as observer, so a reused view stops reacting to
        // the previous model's highlighted observable before the new one is bound.
        PEBindingManager.removeBindingsFromObserver(this);

        final Context context = getContext();
        DateViewModel dateViewModel = pastAptViewModel.getDateTimeValue();
        // INVISIBLE instead of GONE keeps the date view's space in the layout when there is no
        // date.
        if (dateViewModel == null) {
            appointmentDateView.setVisibility(INVISIBLE);
        } else {
            appointmentDateView.setVisibility(VISIBLE);
            appointmentDateView.setViewModel(dateViewModel);
        }

        ViewUtils.setTextOrHide(visitNameLabel, pastAptViewModel.getTitleText(context));
        ViewUtils.setTextOrHide(dischargeDateLabel, pastAptViewModel.getDischargeText(context));

        String providerText = pastAptViewModel.getProviderText(context);
        ViewUtils.setTextOrHide(providerExternalLabel, providerText);

        String departmentText = pastAptViewModel.getDepartmentText(context);
        ViewUtils.setTextOrHide(departmentLabel, departmentText);

        refreshIcons(pastAptViewModel);

        // The accessibility summary built further down reads unreadAccessibilityView's visibility,
        // which this listener sets, so this binding has to come first.
        pastAptViewModel.getHighlightedObservable().bindAndFire(this, new IPEChangeEventListener<PastAppointmentItemView, Boolean>() {
            @Override
            public void onChange(@NonNull PastAppointmentItemView oldObserver, @Nullable Boolean oldValue, @Nullable Boolean newValue) {
                // Both colours are resolved from the theme attributes of the view's context on
                // every change.
                final int textColorPrimary = UiUtil.getColorFromAttribute(context, android.R.attr.textColorPrimary);
                final int textColorSecondary = UiUtil.getColorFromAttribute(context, android.R.attr.textColorSecondary);
                boolean highlighted = false;
                // A null value counts as not highlighted.
                if (newValue != null) {
                    highlighted = newValue;
                }

                notesButton.setUnread(highlighted);
                avsButton.setUnread(highlighted);

                // Highlighted rows show the unread marker and use bold text with the primary
                // colour. The visit name only changes typeface here; its colour is never set.
                if(highlighted) {
                    unreadAccessibilityView.setVisibility(VISIBLE);
                    visitNameLabel.setTypeface(null, Typeface.BOLD);
                    dischargeDateLabel.setTextColor(textColorPrimary);
                    dischargeDateLabel.setTypeface(null, Typeface.BOLD);

                    providerExternalLabel.setTextColor(textColorPrimary);
                    providerExternalLabel.setTypeface(null, Typeface.BOLD);
                    departmentLabel.setTextColor(textColorPrimary);
                    departmentLabel.setTypeface(null, Typeface.BOLD);

                }
                else {
                    unreadAccessibilityView.setVisibility(INVISIBLE);
                    visitNameLabel.setTypeface(null, Typeface.NORMAL);
                    dischargeDateLabel.setTextColor(textColorSecondary);
                    dischargeDateLabel.setTypeface(null, Typeface.NORMAL);

                    providerExternalLabel.setTextColor(textColorSecondary);
                    providerExternalLabel.setTypeface(null, Typeface.NORMAL);
                    departmentLabel.setTextColor(textColorSecondary);
                    departmentLabel.setTypeface(null, Typeface.NORMAL);
                }
            }
        });

        //Only make the panel clickable when it is showing
        if (pastAptViewModel.isShowingPanel()) {
            // A row tap forwards to onCheckInTapped of the current model.
            clickableView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PastAppointmentItemView.this.viewModel == null) {
                        return;
                    }
                    PastAppointmentItemView.this.viewModel.onCheckInTapped();
                }
            });

            String accessibilitySummary = pastAptViewModel.getAccessibilitySummary().getString(context);
            // When the unread marker is showing, its description D goes before the summary S,
            // giving "D\nS".
            if (unreadAccessibilityView.getVisibility() == VISIBLE) {
                accessibilitySummary = unreadAccessibilityView.getContentDescription() + "\n" + accessibilitySummary;
            }
            clickableView.setContentDescription(accessibilitySummary);

            //configure the AVS button if needed
            if (pastAptViewModel.isAvsButtonVisible()) {
                avsButton.setVisibility(VISIBLE);
                buttonSpacerMiddle.setVisibility(VISIBLE);
                avsButton.setViewModel(pastAptViewModel.getAvsIndicator());
                // An AVS tap forwards to onCheckInTapped, the same handler as a row tap.
                avsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PastAppointmentItemView.this.viewModel != null) {
                            PastAppointmentItemView.this.viewModel.onCheckInTapped();
                        }
                    }
                });
            } else {
                avsButton.setVisibility(View.GONE);
                buttonSpacerMiddle.setVisibility(View.GONE);
            }

            if (pastAptViewModel.isNotesButtonVisible()) {
                notesButton.setVisibility(View.VISIBLE);
                notesButton.setViewModel(pastAptViewModel.getNotesIndicator());
                // A notes tap forwards to onCancelTapped of the current model.
                notesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PastAppointmentItemView.this.viewModel != null) {
                            PastAppointmentItemView.this.viewModel.onCancelTapped();
                        }
                    }
                });
            }
            else {
                notesButton.setVisibility(View.GONE);
                buttonSpacerMiddle.setVisibility(View.GONE);
            }

        } else {
            //the panel is not showing, so remove its click handling and hide the buttons
            clickableView.setOnClickListener(null);

            notesButton.setVisibility(View.GONE);
            avsButton.setVisibility(View.GONE);
            // The listener is cleared because a reused view may still hold one from an earlier
            // bind while the panel was showing.
            buttonSpacerMiddle.setVisibility(View.GONE);
        }
    }
}
