/*
 * Binds an appointment view model to a list-row layout: the constructors run initViews, which
 * inflates the row, caches its child views and inserts an arrival banner, and setViewModel then
 * fills the labels, restyles each label group, rebuilds the status icons and button bar and sets
 * row clickability. Every click listener reads m_viewModel at click time rather than capturing a
 * model, so clicks always go to the most recently bound model. The status icon container is shared
 * state: updateIcons clears it before addIcon and addExternalIcon append to it, so those two add
 * methods only stack icons onto whatever a bind left there.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Keep;

import appointments.dialogs.ViewModelSetter;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;
import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;
import com.brivitra.patientengagement.core.utilities.UiUtil;

import uimodels.DateViewModel;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.ViewModels.AppointmentViewModel;
import epic.mychart.android.library.appointments.ViewModels.ArrivalBannerViewModel;
import epic.mychart.android.library.appointments.ViewModels.ListItemViewModel;
import epic.mychart.android.library.customviews.ProviderImageView;
import epic.mychart.android.library.shared.Views.DateView;
import epic.mychart.android.library.shared.Views.HorizontalIconTextButton;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.ViewUtils;

import java.util.Date;

import provider.photo.ProviderPhotoRequest;

/**
 * A custom view to be shown inside of list items for upcoming appointments.
 */
public class UpcomingAppointmentItemView extends FrameLayout implements ViewModelSetter {
    //View model for this view
    public AppointmentViewModel m_viewModel;

    //Container layout
    public LinearLayout m_userInitiatedArrivalGroup;

    //Date, provider image, visit title and date labels
    public DateView m_dateView;
    public ProviderImageView m_providerImageView;
    public TextView m_tvVisitTitle;
    public TextView m_tvStartDate;

    //Middle label group
    public LinearLayout m_tvStartTimeLabelGroup;
    public TextView m_tvStartTimeLabel;
    public TextView m_tvHpsLabel;
    public TextView m_tvDurationLabel;
    public TextView m_tvProceduresLabel;

    //Provider and location labels
    public TextView m_tvProviderLabel;
    public TextView m_tvDepartmentLabel;
    public TextView m_tvLocationLabel;
    public TextView m_tvOrganizationLabel;
    public TextView m_tvDepartmentAddressLabel;

    //Status icons
    public LinearLayout m_llStatusIndicatorIcons;
    public ImageView m_ivVideoIndicatorIcon;
    public LinearLayout m_llButtonBar;
    public HorizontalIconTextButton m_ibCancel;
    public HorizontalIconTextButton m_ibResched;
    public View m_vCancelButtonTopSeparator;
    public View m_vEcheckinButtonTopSeparator;

    //Arrival banner
    public UpcomingAppointmentArrivalView m_arrivalView;

    /**
     * Constructor with one param
     *
     * @param context the context in which the view lives
     */
    @Keep
    public UpcomingAppointmentItemView(Context context) {
        super(context);
        // Every constructor ends in initViews, so all view fields are populated before any caller
        // can reach setViewModel.
        initViews();
    }

    /**
     * Constructor with two params
     *
     * @param context the context in which the view lives
     * @param attrs   the attributes contained in the view
     */
    public UpcomingAppointmentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Constructor with three params
     *
     * @param context  the context in which the view lives
     * @param attrs    the attributes contained in the view
     * @param defStyle the default style for the view
     */
    public UpcomingAppointmentItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Set styling on passed-in label group
     */
    private void setLabelGroupStyling(TextView[] labels) {
        // Works in two passes so a label made prominent by a previous model does not keep that
        // style: first every label is reset to the secondary style, then only the first VISIBLE
        // label in array order gets the title style. For example, with {title GONE, date VISIBLE}
        // the date becomes Title3; if none is visible, all stay secondary. Visibility is read at
        // call time, so callers set the texts first.
        int activeStyle = R.style.WP_Text_Title3;
        int inactiveStyle =  R.style.WP_Text_Callout_Secondary;

        //Reset all labels to the inactive style.
        for (TextView l: labels) {
            l.setTextAppearance(getContext(), inactiveStyle);
        }
        //Set the first visible label to the active style and leave
        for (TextView l: labels) {
            if (l.getVisibility() == VISIBLE) {
                l.setTextAppearance(getContext(), activeStyle);
                break;
            }
        }
    }

    /**
     * Initializes the views
     */
    public final void initViews() {
        // Inflating with this as root attaches the layout as a child of this FrameLayout, so the
        // lookups below search that attached hierarchy.
        View view = inflate(getContext(), R.layout.wp_appointment_list_upcoming_item_view, this);

        //Container layout
        m_userInitiatedArrivalGroup = (LinearLayout)view.findViewById(R.id.wp_user_initiated_arrival_group);

        //Date, provider image, visit title and date labels
        m_dateView = (DateView)view.findViewById(R.id.wp_upcoming_appointment_item_date_view);
        m_providerImageView = (ProviderImageView)view.findViewById(R.id.wp_provider_image);
        m_tvVisitTitle = (TextView)view.findViewById(R.id.wp_appointment_visit_title);
        m_tvStartDate = (TextView)view.findViewById(R.id.wp_appointment_start_date_label);

        //Middle label group
        m_tvStartTimeLabel = (TextView)view.findViewById(R.id.wp_appointment_start_time_label);
        m_tvStartTimeLabelGroup = (LinearLayout) view.findViewById(R.id.wp_middle_label_group);
        m_tvHpsLabel = (TextView)view.findViewById(R.id.wp_appointment_arrival_time_label);
        m_tvDurationLabel = (TextView)view.findViewById(R.id.wp_appointment_duration_label);
        m_tvProceduresLabel = (TextView)view.findViewById(R.id.wp_appointment_number_upcoming_procedures);

        //Provider and location labels
        m_tvProviderLabel = (TextView)view.findViewById(R.id.wp_provider_label);
        m_tvDepartmentLabel = (TextView)view.findViewById(R.id.wp_department_label);
        m_tvLocationLabel = (TextView)view.findViewById(R.id.wp_location_label);
        m_tvOrganizationLabel = (TextView)view.findViewById(R.id.wp_appointment_arrival_location_label);
        m_tvDepartmentAddressLabel = (TextView)view.findViewById(R.id.wp_appointment_department_address_label);

        //Status icons
        m_llStatusIndicatorIcons = (LinearLayout)view.findViewById(R.id.wp_appointment_icon_linear_layout);
        m_ivVideoIndicatorIcon = (ImageView)view.findViewById(R.id.wp_upcoming_appointment_item_evisit_icon);

        //Button bar
        m_llButtonBar = (LinearLayout)view.findViewById(R.id.wp_bottom_buttons_container);
        m_ibCancel = (HorizontalIconTextButton)view.findViewById(R.id.wp_appointment_cancel_icon_text_button);
        m_ibResched = (HorizontalIconTextButton)view.findViewById(R.id.wp_appointment_echeckin_icon_text_button);
        m_vCancelButtonTopSeparator = view.findViewById(R.id.wp_cancel_button_top_separator);
        m_vEcheckinButtonTopSeparator = view.findViewById(R.id.wp_echeckin_button_top_separator);

        //Arrival banner
        m_arrivalView = new UpcomingAppointmentArrivalView(getContext());
        m_arrivalView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        m_userInitiatedArrivalGroup.addView(m_arrivalView);
    }

    /**
     * Creates and adds an image view to m_llStatusIndicatorIcons for external icons
     */
    public final void addExternalIcon(@DrawableRes int iconId, @DimenRes int iconSizeId) {
        // Unlike addIcon, the size comes from a dimension resource rounded to whole pixels, so the
        // icon is a fixed square instead of wrapping its drawable.
        ImageView icon = new ImageView(getContext());

        int size = Math.round(getContext().getResources().getDimension(iconSizeId));
        final int iconSpacingPixels = Math.round(getContext().getResources().getDimension(R.dimen.wp_general_margin_half));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size, 0);
        // Only icons after the first get a top margin, so spacing appears between stacked icons
        // but not above the topmost one; for instance, when this icon follows a video icon it is
        // pushed down by the half margin.
        if (m_llStatusIndicatorIcons.getChildCount()!=0) {
            params.topMargin = iconSpacingPixels;
        }

        icon.setLayoutParams(params);
        icon.setImageResource(iconId);
        int padding = Math.round(getContext().getResources().getDimension(R.dimen.wp_general_celliconpadding));
        icon.setPadding(padding, padding, padding, padding);
        icon.setClickable(true);
        icon.setContentDescription(getResources().getString(R.string.wp_community_outside_organization_label));
        icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards a click arriving before any model has been bound; otherwise the click
                // opens the appointment for the current model.
                if (m_viewModel == null) {
                    return;
                }
                m_viewModel.onAppointmentClicked();
            }
        });

        m_llStatusIndicatorIcons.addView(icon);
    }

    /**
     * Creates and adds an image view to m_llStatusIndicatorIcons
     */
    public final void addIcon(@DrawableRes int iconId, boolean tintable) {
        // Added icons wrap their drawable's size and get no spacing margin, in contrast to
        // addExternalIcon.
        ImageView icon = new ImageView(getContext());

        int defaultSize = LinearLayout.LayoutParams.WRAP_CONTENT;

        int padding = Math.round(getContext().getResources().getDimension(R.dimen.wp_general_celliconpadding));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(defaultSize, defaultSize, 0);
        icon.setLayoutParams(params);
        icon.setImageResource(iconId);
        icon.setPadding(padding, padding, padding, padding);

        //We may need to make the icon match the theme
        if (tintable) {
            // Tinting is applied to the drawable the ImageView now holds, so it must come after
            // setImageResource.
            UiUtil.colorifyDrawable(getContext(), icon.getDrawable());
        }

        //If it's animatable and it's not already running, start it.
        Drawable drawable = icon.getDrawable();
        // Animated drawables such as the geo-monitoring icon do not run on their own; the
        // isRunning check avoids restarting one that is already playing.
        if (drawable instanceof Animatable) {
            Animatable animated = (Animatable)drawable;
            if (!animated.isRunning()) {
                animated.start();
            }
        }

        m_llStatusIndicatorIcons.addView(icon);
    }

    /**
     * Hides the whole bar when neither action applies; otherwise each button is shown or hidden
     * together with its top separator. The check-in flag drives m_ibResched, which gets the
     * secondary button model and calls onRescheduleClicked, while the cancel flag drives
     * m_ibCancel with the primary button model. Listeners are re-set on each bind but act on
     * m_viewModel, not on the model parameter.
     */
    public final void updateButtons(final AppointmentViewModel model) {
        final boolean canCheckin = model.isCheckInEnabled();
        final boolean canCancel = model.canCancel();

        if (!canCheckin && !canCancel) {
            m_llButtonBar.setVisibility(GONE);
        } else {
            m_llButtonBar.setVisibility(VISIBLE);

            if (canCheckin) {
                m_ibResched.setVisibility(VISIBLE);
                m_vEcheckinButtonTopSeparator.setVisibility(VISIBLE);
                m_ibResched.setViewModel(model.getSecondaryButton());
                m_ibResched.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (m_viewModel == null) {
                            return;
                        }
                        m_viewModel.onRescheduleClicked();
                    }
                });
            } else {
                m_vEcheckinButtonTopSeparator.setVisibility(GONE);
                m_ibResched.setVisibility(GONE);
            }

            if (canCancel) {
                m_ibCancel.setVisibility(VISIBLE);
                m_vCancelButtonTopSeparator.setVisibility(VISIBLE);
                m_ibCancel.setViewModel(model.getPrimaryButton());
                m_ibCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (m_viewModel == null) {
                            return;
                        }
                        m_viewModel.onCancelClicked();
                    }
                });
            } else {
                m_ibCancel.setVisibility(GONE);
                m_vCancelButtonTopSeparator.setVisibility(GONE);
            }
        }
    }

    /**
     * Returns false for a null array and skips null entries, so only a non-null label that is
     * currently VISIBLE makes the result true.
     */
    public final boolean anyLabelVisible(TextView[] labels) {
        if (labels == null) {
            return false;
        }
        for (TextView label: labels) {
            if (label != null  && label.getVisibility() == VISIBLE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Updates the status icons
     */
    public final void updateIcons(AppointmentViewModel model) {
        // Rows are rebound with new models, so the old icons are cleared first; without this each
        // bind would append another set.
        m_llStatusIndicatorIcons.removeAllViews();

        boolean iconShown = false;

        // The video icon and its disabled variant are mutually exclusive, and isVirtual wins when
        // both flags hold; the other icons below are independent and can stack.
        if (model.isVirtual()) {
            iconShown = true;
            addIcon(R.drawable.wp_video_visit_list, false);
        } else if(model.canEdit()){
            iconShown = true;
            addIcon(R.drawable.wp_video_visit_list_disabled, false);
        }

        //Show barcode icon if applicable
        if (model.isUrgent()) {
            iconShown = true;
            addIcon(R.drawable.wp_icon_2d_barcode, false);
        }

        //Show external icon if applicable
        boolean showExternalIcon = model.isShowDetails();
        if (showExternalIcon) {
            iconShown = true;
            addExternalIcon(R.drawable.wp_external_data, R.dimen.wp_external_image_medium_size);
        }

        //Show animated geo monitoring icon if applicable
        if (model.isCheckInAvailable(getContext())) {
            iconShown = true;
            addIcon(R.drawable.wp_icon_geo_monitored_active_animated, true);
        }

        // iconShown is true exactly when some icon was added above, so an empty container
        // collapses instead of taking space.
        m_llStatusIndicatorIcons.setVisibility(iconShown?VISIBLE:GONE);

        //eVisit icon
        m_ivVideoIndicatorIcon.setVisibility(model.isDetailsVisible() ? VISIBLE : GONE);
    }

    @Override
    public void setViewModel(ListItemViewModel viewModel) {
        // Any other model type is ignored, leaving the previous model, bindings and displayed
        // values in place.
        if (!(viewModel instanceof AppointmentViewModel)) {
            return;
        }

        final AppointmentViewModel model = (AppointmentViewModel) viewModel;
        m_viewModel = model;
        final Context context = getContext();

        //Set up arrival banner; the previous model's binding is removed first
        PEBindingManager.removeBindingsFromObserver(this);
        m_viewModel.evisitState.bindAndFire(this, new IPEChangeEventListener<UpcomingAppointmentItemView, ArrivalBannerViewModel>() {
            @Override
            public void onChange(UpcomingAppointmentItemView observer, ArrivalBannerViewModel oldVal, ArrivalBannerViewModel newVal) {
                if (newVal != null) {
                    m_userInitiatedArrivalGroup.setVisibility(VISIBLE);
                    m_arrivalView.setViewModel(newVal);
                } else {
                    m_userInitiatedArrivalGroup.setVisibility(GONE);
                }
            }
        });

        //Date view
        DateViewModel dateViewModel = model.getDateInfo();
        // With no date info a placeholder model for the current date is still set and the view is
        // made INVISIBLE rather than GONE, so it keeps its layout space and the row's other
        // content stays in place.
        if (dateViewModel == null) {
            m_dateView.setViewModel(new DateViewModel(new Date(), null));
            m_dateView.setVisibility(INVISIBLE);
        } else {
            m_dateView.setVisibility(VISIBLE);
            m_dateView.setViewModel(dateViewModel);
        }

        //Provider icon
        String providerName = model.getProviderText(context);
        ProviderPhotoRequest providerPhotoRequest = model.getProviderInfo();
        // The image is hidden only when there is no photo request; providerName is passed along
        // with the request.
        if (providerPhotoRequest == null) {
            m_providerImageView.setVisibility(GONE);
        } else {
            m_providerImageView.loadImage(providerPhotoRequest, providerName);
            m_providerImageView.setVisibility(VISIBLE);
        }

        //Labels
        ViewUtils.setText(m_tvVisitTitle, model.getActionText(context));
        ViewUtils.setText(m_tvStartDate, model.getDateText(context));

        // Styling runs after both texts are set so the first visible label of the pair, normally
        // the visit title, becomes the prominent one.
        TextView[] visivitLabels = {
                m_tvVisitTitle,
                m_tvStartDate
        };
        setLabelGroupStyling(visivitLabels);

        ViewUtils.setText(m_tvHpsLabel, model.getHeaderText(context));
        ViewUtils.setText(m_tvStartTimeLabel, model.getTitleText(context));
        ViewUtils.setText(m_tvProceduresLabel, model.getProcedureText(context));
        ViewUtils.setText(m_tvDurationLabel, model.getStatusText(context));

        TextView[] timeLabels = {
                m_tvHpsLabel,
                m_tvStartTimeLabel,
                m_tvProceduresLabel,
                m_tvDurationLabel
        };
        setLabelGroupStyling(timeLabels);
        setLabelGroupStyling(timeLabels);
        // The middle group is shown if any time label is visible or the provider name is
        // non-empty; for example, all four time labels hidden but a provider name present still
        // keeps the group VISIBLE.
        if (anyLabelVisible(timeLabels) || !TextFormatter.isNullOrEmpty(providerName)) {
            m_tvStartTimeLabelGroup.setVisibility(VISIBLE);
        } else {
            m_tvStartTimeLabelGroup.setVisibility(GONE);
        }

        // The provider name reuses the string fetched earlier for the photo request, so the image
        // and the label show the same text.
        ViewUtils.setText(m_tvProviderLabel, providerName);
        ViewUtils.setText(m_tvDepartmentLabel, model.getDepartmentText(context));
        ViewUtils.setText(m_tvLocationLabel, model.getLocationText(context));
        ViewUtils.setText(m_tvOrganizationLabel, model.getOrganizationText(context));
        ViewUtils.setText(m_tvDepartmentAddressLabel, model.getClinicText(context));

        TextView[] providerLabels = {
                m_tvProviderLabel,
                m_tvDepartmentLabel,
                m_tvLocationLabel,
                m_tvOrganizationLabel,
                m_tvDepartmentAddressLabel
        };
        // Same rule as the other groups: the first visible provider or location label gets the
        // title style.
        setLabelGroupStyling(providerLabels);

        //Update the icons
        updateIcons(model);

        //Update the buttons
        updateButtons(model);

        //Clickability
        if (model.isShowSpecial()) {
            setEnabled(true);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (m_viewModel == null) {
                        return;
                    }
                    m_viewModel.onCheckInClicked();
                }
            });
        } else {
            setOnClickListener(null);
            setEnabled(false);
        }
    }
}
