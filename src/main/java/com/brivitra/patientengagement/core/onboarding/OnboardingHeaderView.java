/*
 * Builds the onboarding header: a skip button and an organization logo, inflated from a layout
 * into this LinearLayout. Each constructor calls shareInit, which wires the views. Nothing is
 * themed or labeled until setUpContent is called. That call stores the user context and the
 * listener, then styles the button, starts the logo load and sets the button text. Skip taps reach
 * the listener only after setUpContent has supplied one.
 */
package com.brivitra.patientengagement.core.onboarding;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.images.IImageLoaderListener;
import com.brivitra.patientengagement.core.session.OrganizationContext;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;

/**
 * Manages onboarding header view
 */
public class OnboardingHeaderView extends LinearLayout {

    private ImageView _logoView;
    private IOnboardingHeaderListener _headerListener;
    private LinearLayout _mainView;
    private TextView _skipButton;
    private UserContext _userContext;

    public OnboardingHeaderView(Context context) {
        super(context);
        shareInit();
    }

    public OnboardingHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shareInit();
    }

    public OnboardingHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shareInit();
    }

    /**
     * Set up the Skip Button and Logo View
     */
    private void shareInit() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The layout is inflated without a parent, so its root layout params are not applied;
        // addView below supplies full-width, wrap-height params instead.
        _mainView = (LinearLayout) inflater.inflate(R.layout.wp_core_onboarding_header, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(_mainView, layoutParams);
        _skipButton = (TextView) _mainView.findViewById(R.id.wp_skip_button);
        _logoView = (ImageView) _mainView.findViewById(R.id.wp_logo_view);

        // Forwards taps through onSkipTapped, so nothing happens until a header listener is set.
        _skipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSkipTapped();
            }
        });
    }

    /**
     * Apply theme colors and logo of the MO
     */
    private void applyTheme() {
        // The white text and transparent background are applied before the null check, so the
        // button is styled even when no organization is available.
        _skipButton.setTextColor(getResources().getColor(R.color.wp_White));
        _skipButton.setBackgroundColor(Color.TRANSPARENT);

        // The user context is checked through its OrganizationContext type; with no context or no
        // organization, the logo view is left as inflated.
        OrganizationContext organizationContext = _userContext;
        if (organizationContext == null || organizationContext.getOrganization() == null) {
            return;
        }

        //Get the organizations logo
        _userContext.getOrganization().getBrandLogo(getContext(), new IImageLoaderListener() {
            @Override
            public void onImageLoaded(BitmapDrawable bm, IImageDataSource dataSource) {
                // The logo arrives through this callback, so it may appear after setUpContent has
                // already returned.
                _logoView.setImageDrawable(bm);
                _logoView.setVisibility(VISIBLE);
            }

            @Override
            public void onImageLoadFailed(IImageDataSource dataSource) {
                // INVISIBLE rather than GONE keeps the logo's space in the header when loading
                // fails.
                _logoView.setVisibility(INVISIBLE);
            }
        }, false);
    }

    /**
     * Handle a tap of the skip button
     */
    private void onSkipTapped() {
        if (_headerListener == null) {
            return;
        }

        _headerListener.skipTapped();
    }

    /**
     * Set view strings for the skip button
     */
    private void setViewStrings() {
        _skipButton.setText(R.string.wp_core_onboarding_skip);
    }

    public void setHeaderPadding(int left, int top, int right, int bottom){
        // Pads the inflated inner layout, not this outer view.
        _mainView.setPadding(left, top, right, bottom);
    }

    //region Public Methods

    /**
     * Sets up the header view
     * @param userContext said user context
     * @param headerListener listener for skip button presses
     */
    public void setUpContent(UserContext userContext, IOnboardingHeaderListener headerListener) {
        // Both fields must be set before applyTheme, which reads _userContext; the listener is
        // what later skip taps are sent to.
        _userContext = userContext;
        _headerListener = headerListener;
        applyTheme();
        setViewStrings();
    }

    /**
     * Enable skip button and update the accessibility description
     * @param accessibilityContent Content for accessibility
     */
    public void enableSkipButton(String accessibilityContent) {
        _skipButton.setVisibility(View.VISIBLE);
        // A null or blank description leaves any earlier content description in place.
        if (!StringUtils.isNullOrWhiteSpace(accessibilityContent)) {
            _skipButton.setContentDescription(accessibilityContent);
        }
    }

    /**
     * Focus on Skip button for an accessibility event.
     */
    public void focusSkip() {
        // Only sends a focused accessibility event from the skip button so accessibility services
        // can report it; callers use it to direct attention to skipping.
        _skipButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }
    //endregion
}
