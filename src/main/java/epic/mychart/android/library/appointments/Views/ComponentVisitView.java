/*
 * Displays one visit from an AppointmentInfoViewModel: title, time and duration labels, a provider
 * and department card, a directions image, a calendar action button, and a details area that can
 * be collapsed or expanded with a height animation. setViewModel binds each view model property to
 * a child view and then settles the details toggle. The details state is kept in detailsExpanded
 * and in the details container's layout height, which both collapseDetails and expandDetails
 * change. While the system accessibility manager is enabled, the details are kept open and the
 * toggle is hidden. The view listens for accessibility changes while attached to a window and
 * switches between these modes.
 */
package epic.mychart.android.library.appointments.Views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;
import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.UiUtil;

import uimodels.ActionButton2;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.ViewModels.AppointmentDetailsViewModel;
import epic.mychart.android.library.appointments.ViewModels.AppointmentInfoViewModel;
import epic.mychart.android.library.customobjects.StringProvider;
import epic.mychart.android.library.shared.Views.VerticalIconTextButton;
import epic.mychart.android.library.utilities.ViewUtils;

/**
 * A view displaying details for a singular AppointmentInfoViewModel.
 */
public class ComponentVisitView extends LinearLayout implements AccessibilityManager.AccessibilityStateChangeListener {
    //region Members
    public TextView visitTitleLabel, primaryTimeLabel, secondaryTimeLabel, durationLabel;
    public ProviderDepartmentView providerDepartmentView;
    public LinearLayout detailsContainer;
    public LinearLayout contentContainer;
    public LinearLayout toggleDetailsContainer;
    public VerticalIconTextButton calendarButton;
    public TextView toggleDetailsButton;
    public ImageView earlyArrivalImage;
    /**
     * Starts true, matching a details area shown at its laid-out height. It flips only when a
     * collapse or expand finishes, not while an animation is running.
     */
    public boolean detailsExpanded = true;
    /**
     * Held so the click listeners and updateDetailsButtonVisibility can reach the current view
     * model; until setViewModel is called it is null and the image and calendar clicks do nothing.
     */
    public AppointmentInfoViewModel viewModel;
    //endregion

    @Keep
    public ComponentVisitView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Returns null when the context gives no AccessibilityManager, and callers treat that as
     * accessibility being off.
     */
    private AccessibilityManager getAccessibilityManager() {
        Object systemService = getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (systemService instanceof AccessibilityManager) {
            return (AccessibilityManager) systemService;
        } else {
            return null;
        }
    }

    /**
     * Measures how tall the details would be with no height limit, giving expandDetails its end
     * value even while the container's own height is 0. The width is the content container's
     * current width minus its left and right padding, fitted to the details' width param. For
     * example, a 400 px container with 16 px padding on each side measures the details at 368 px
     * when that param is MATCH_PARENT.
     */
    private int getExpandedHeightDetailsContainer() {
        int widthSpec = MeasureSpec.makeMeasureSpec(contentContainer.getWidth(), MeasureSpec.EXACTLY);
        // Layout params are created when missing because getChildMeasureSpec reads their width and
        // the animations later write their height.
        if (detailsContainer.getLayoutParams() == null) {
            detailsContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        widthSpec = getChildMeasureSpec(widthSpec, contentContainer.getPaddingLeft() + contentContainer.getPaddingRight(),
                detailsContainer.getLayoutParams().width);
        // UNSPECIFIED lets the details report their full natural height.
        int heightSpec = MeasureSpec.UNSPECIFIED;
        detailsContainer.measure(widthSpec, heightSpec);
        return detailsContainer.getMeasuredHeight();
    }

    public final void initViews() {
        inflate(getContext(), R.layout.wp_component_visit_view, this);

        contentContainer = (LinearLayout) findViewById(R.id.wp_content_container_parent);
        visitTitleLabel = (TextView) findViewById(R.id.wp_visit_title_label);
        primaryTimeLabel = (TextView) findViewById(R.id.wp_primary_time_label);
        secondaryTimeLabel = (TextView) findViewById(R.id.wp_secondary_time_label);
        durationLabel = (TextView) findViewById(R.id.wp_duration_label);
        earlyArrivalImage = (ImageView) findViewById(R.id.wp_early_arrival_reason_button_image_view);
        detailsContainer = (LinearLayout) findViewById(R.id.wp_details_container);
        toggleDetailsContainer = (LinearLayout) findViewById(R.id.wp_toggle_details_button_container);
        toggleDetailsButton = (TextView) findViewById(R.id.wp_toggle_details_button);
        calendarButton = (VerticalIconTextButton) findViewById(R.id.wp_calendar_button);
        providerDepartmentView = (ProviderDepartmentView) findViewById(R.id.wp_provider_department_view);

        //Colorify the Drawables and Text Views
        UiUtil.colorifyDrawable(getContext(), earlyArrivalImage.getDrawable());
        // Without a theme for the current organization, the toggle keeps the text color set in the
        // layout.
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            toggleDetailsButton.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
        }
        //Reset elevation and padding of the provider department view
        providerDepartmentView.resetCardElevation();
        providerDepartmentView.resetPadding();

        // Clicks on the image and on the calendar button go to whichever view model was set last;
        // the field is read at click time, not when the listener was added.
        earlyArrivalImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewModel != null) {
                    viewModel.requestDirections(getContext());
                }
            }
        });

        calendarButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewModel != null) {
                    viewModel.openAppointment();
                }
            }
        });

        // The direction is chosen from detailsExpanded, which changes only at the end of an
        // animation, so a second tap during an animation starts the same direction again from the
        // current height.
        toggleDetailsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //Accessibility Tools handle expanding elsewhere
                if (detailsExpanded) {
                    collapseDetails(true);
                } else {
                    expandDetails(true);
                }
            }
        });

    }

    // Registered while attached so onAccessibilityStateChanged can switch between the expanded
    // accessible layout and the toggle.
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AccessibilityManager accessibilityManager = getAccessibilityManager();
        if (accessibilityManager != null) {
            accessibilityManager.addAccessibilityStateChangeListener(this);
        }
    }

    /**
     * Unregisters before the superclass detaches, so the accessibility manager stops calling back
     * into a view that is off the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        AccessibilityManager accessibilityManager = getAccessibilityManager();
        if (accessibilityManager != null) {
            accessibilityManager.removeAccessibilityStateChangeListener(this);
        }
        super.onDetachedFromWindow();
    }

    /**
     * With accessibility enabled, a collapse request becomes a non-animated expand, so this method
     * does not hide the details while accessibility is on.
     */
    public void collapseDetails(boolean animate) {
        if (isAccessibilityManagerEnabled()) {
            expandDetails(false);
            return;
        }

        if (animate) {
            // The height animates from its current value down to 0 over 250 ms. The state and
            // button text switch to collapsed only on the frame where the value reaches 0.
            ValueAnimator animator = ValueAnimator.ofInt(detailsContainer.getHeight(), 0);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int val = (Integer) valueAnimator.getAnimatedValue();
                    detailsContainer.getLayoutParams().height = val;
                    detailsContainer.requestLayout();
                    if (val == 0) {
                        detailsExpanded = false;
                        toggleDetailsButton.setText(getContext().getString(R.string.wp_generic_button_title_more_details));
                    }
                }
            });
            animator.setDuration(250);
            animator.start();
        } else {
            // Without animation, the height becomes 0 at once; the container stays in the layout
            // with no height rather than being made GONE.
            detailsContainer.getLayoutParams().height = 0;
            detailsContainer.requestLayout();
            detailsExpanded = false;
            toggleDetailsButton.setText(getContext().getString(R.string.wp_generic_button_title_more_details));
        }
    }

    public void expandDetails(boolean animate) {
        // The animation runs only when it is requested and accessibility is off; every other case
        // takes the immediate path below.
        if (!isAccessibilityManagerEnabled() && animate) {
            // The end height is measured once, before the animation starts, from the details'
            // current content.
            final int height = getExpandedHeightDetailsContainer();
            ValueAnimator animator = ValueAnimator.ofInt(0, height);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int val = (Integer) valueAnimator.getAnimatedValue();
                    detailsContainer.getLayoutParams().height = val;
                    // Visibility is set on every frame because the container may be GONE, for
                    // example after the hasSubItems binding hid it.
                    detailsContainer.setVisibility(VISIBLE);
                    detailsContainer.requestLayout();
                    // The expanded state and the hide-details text are applied only on the frame
                    // that reaches the measured height.
                    if (val == height) {
                        detailsExpanded = true;
                        toggleDetailsButton.setText(getContext().getString(R.string.wp_generic_button_title_hide_details));

                        //Stop constraining the height once the animation completes; this acts like `wrap_content`
                        detailsContainer.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                    }
                }
            });
            animator.setDuration(250);
            animator.start();
        } else {
            // The immediate path sets the height, state and button text right away, with no
            // measurement.
            detailsContainer.getLayoutParams().height = LayoutParams.MATCH_PARENT;
            detailsContainer.requestLayout();
            detailsExpanded = true;
            toggleDetailsButton.setText(getContext().getString(R.string.wp_generic_button_title_hide_details));
        }
    }

    /**
     * Reports the manager's enabled state, which Android sets when any accessibility service is
     * on, not only a screen reader.
     */
    public final boolean isAccessibilityManagerEnabled() {
        AccessibilityManager accessibilityManager = getAccessibilityManager();
        if (accessibilityManager == null) {
            return false;
        }
        return accessibilityManager.isEnabled();
    }

    public final void updateDetailsButtonVisibility() {
        // Hides the toggle when there is no view model or hasSubItems is null or false; only a
        // true value shows it.
        if (viewModel == null || viewModel.hasSubItems.getValue() == null || !viewModel.hasSubItems.getValue()) {
            toggleDetailsContainer.setVisibility(GONE);
            return;
        }
        toggleDetailsContainer.setVisibility(VISIBLE);
    }

    /**
     * With accessibility on, the details are opened without animation and the toggle is removed,
     * leaving the details open with no control to collapse them.
     */
    public final void hideDetailsForAccessibility() {
        expandDetails(false);
        toggleDetailsContainer.setVisibility(GONE);
    }

    @Override
    public void onAccessibilityStateChanged(boolean enabled) {
        // Called by the accessibility manager while the view is attached. Turning accessibility
        // off shows the toggle again only when the view model has sub-items, and the details keep
        // whatever height they had.
        if (enabled) {
            hideDetailsForAccessibility();
        } else {
            updateDetailsButtonVisibility();
        }
    }

    public void setViewModel(final AppointmentInfoViewModel viewModel) {
        // The field is assigned before the bindings are made, so the listeners and the final
        // toggle check see the new view model.
        this.viewModel = viewModel;
        // Bindings held for this view are cleared before the new ones are added, so a reused view
        // stops reacting to its earlier view model.
        PEBindingManager.removeBindingsFromObserver(this);

        //region Text Elements
        viewModel.summaryItem.bindAndFire(this, new IPEChangeEventListener<ComponentVisitView, StringProvider>() {
            @Override
            public void onChange(ComponentVisitView sender, StringProvider oldValue, StringProvider newValue) {
                ViewUtils.setTextOrHide(visitTitleLabel, newValue == null ? null : newValue.getString(sender.getContext()));
            }
        });
        // The location item fills the primary time label's text, while compositeItem below sets
        // only that label's content description, which screen readers read in place of the visible
        // text.
        viewModel.locationItem.bindAndFire(this, new IPEChangeEventListener<ComponentVisitView, StringProvider>() {
            @Override
            public void onChange(ComponentVisitView sender, StringProvider oldValue, StringProvider newValue) {
                ViewUtils.setTextOrHide(primaryTimeLabel, newValue == null ? null : newValue.getString(sender.getContext()));
            }
        });
        viewModel.compositeItem.bindAndFire(this, new IPEChangeEventListener<ComponentVisitView, StringProvider>() {
            @Override
            public void onChange(ComponentVisitView sender, StringProvider oldValue, StringProvider newValue) {
                primaryTimeLabel.setContentDescription(newValue == null ? null : newValue.getString(sender.getContext()));
            }
        });
        viewModel.secondaryItem.bindAndFire(this, new IPEChangeEventListener<ComponentVisitView, StringProvider>() {
            @Override
            public void onChange(ComponentVisitView sender, StringProvider oldValue, StringProvider newValue) {
                ViewUtils.setTextOrHide(secondaryTimeLabel, newValue == null ? null : newValue.getString(sender.getContext()));
            }
        });
        viewModel.detailItem.bindAndFire(this, new IPEChangeEventListener<ComponentVisitView, StringProvider>() {
            @Override
            public void onChange(ComponentVisitView sender, StringProvider oldValue, StringProvider newValue) {
                ViewUtils.setTextOrHide(durationLabel, newValue == null ? null : newValue.getString(sender.getContext()));
            }
        });
        viewModel.subViewModel.bindAndFire(this, new IPEChangeEventListener<ComponentVisitView, AppointmentDetailsViewModel>() {
            @Override
            public void onChange(ComponentVisitView sender, AppointmentDetailsViewModel oldValue, AppointmentDetailsViewModel newValue) {
                // A null sub view model leaves the provider and department view showing whatever
                // it had before.
                if (newValue != null) {
                    providerDepartmentView.setViewModel(newValue);
                }
            }
        });
        //endregion

        //region Images
        viewModel.hasLocation.bindAndFire(this, new IPEChangeEventListener<ComponentVisitView, Boolean>() {
            @Override
            public void onChange(ComponentVisitView sender, Boolean oldValue, Boolean newValue) {
                // A null hasLocation counts as false and hides the directions image.
                boolean hasLocation = newValue == null ? false : newValue;
                earlyArrivalImage.setVisibility(!hasLocation ? GONE : VISIBLE);
            }
        });
        //endregion

        //region Containers
        viewModel.hasSubItems.bindAndFire(this, new IPEChangeEventListener<ComponentVisitView, Boolean>() {
            @Override
            public void onChange(ComponentVisitView sender, Boolean oldValue, Boolean newValue) {
                if (newValue != null && newValue) {
                    // With sub-items, the toggle shows only when accessibility is off and the
                    // details follow detailsExpanded. Without them, both are hidden whatever the
                    // expanded state.
                    toggleDetailsContainer.setVisibility(isAccessibilityManagerEnabled() ? GONE : VISIBLE);
                    detailsContainer.setVisibility(sender.detailsExpanded ? VISIBLE : GONE);
                } else {
                    toggleDetailsContainer.setVisibility(GONE);
                    detailsContainer.setVisibility(GONE);
                }
            }
        });
        //endregion

        //region Buttons
        viewModel.actionItem.bindAndFire(this, new IPEChangeEventListener<ComponentVisitView, ActionButton2>() {
            @Override
            public void onChange(ComponentVisitView sender, ActionButton2 oldValue, ActionButton2 newValue) {
                if (newValue == null) {
                    calendarButton.setVisibility(GONE);
                } else {
                    calendarButton.setVisibility(VISIBLE);
                    calendarButton.setViewModel(newValue);
                }
            }
        });
        //endregion

        if (isAccessibilityManagerEnabled()) {
            // This final step runs after the bindings are added. With accessibility on, the
            // details are forced open and the toggle is removed; otherwise the toggle's visibility
            // comes from hasSubItems.
            hideDetailsForAccessibility();
        } else {
            updateDetailsButtonVisibility();
        }
    }

    public ComponentVisitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ComponentVisitView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }
}
