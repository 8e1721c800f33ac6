package com.brivitra.patientengagement.core.onboarding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.session.OrganizationContext;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.ui.ActionButton;

/**
 * Manages onboarding navigation via buttons
 */
public class OnboardingNavigationControlView extends LinearLayout {

    private IOnboardingNavigationListener _navigationListener;
    private ActionButton _actionButton;
    private ActionButton _backButton;
    private ActionButton _nextButton;
    private ActionButton _playButton;
    private UserContext _userContext;

    public OnboardingNavigationControlView(Context context) {
        super(context);
        shareInit();
    }

    public OnboardingNavigationControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shareInit();
    }

    public OnboardingNavigationControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shareInit();
    }

    /**
     * Handle a tap of the action button.
     */
    private void onActionTapped() {
        if (_navigationListener == null){
            return;
        }
        _navigationListener.actionTapped();
    }

    /**
     * Handle a tap of the back button.
     */
    private void onBackTapped() {
        if (_navigationListener == null){
            return;
        }
        _navigationListener.backTapped();
    }


    /**
     * Handle a tap of the next button.
     */
    private void onNextTapped() {
        if (_navigationListener == null){
            return;
        }
        _navigationListener.nextTapped();
    }

    /**
     * Handle a tap of the play button.
     */
    private void onPlayTapped() {
        if (_navigationListener == null){
            return;
        }
        _navigationListener.playTapped();
    }


    /**
     * Set view strings for the back, next and play buttons
     */
    private void setViewStrings() {
        _backButton.setText(R.string.wp_core_onboarding_back);
        _nextButton.setText(R.string.wp_core_onboarding_next);
        _playButton.setText(R.string.wp_core_onboarding_how_to_video);
    }

    /**
     * Set up action, back, next and play buttons
     */
    private void shareInit() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent and added matching the parent in both dimensions.
        LinearLayout mainView= (LinearLayout) inflater.inflate(R.layout.wp_core_onboarding_navigation_control, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mainView, layoutParams);

        _actionButton = (ActionButton) mainView.findViewById(R.id.wp_action_button);
        _backButton = (ActionButton) mainView.findViewById(R.id.wp_back_button);
        _nextButton = (ActionButton) mainView.findViewById(R.id.wp_next_button);
        _playButton = (ActionButton) mainView.findViewById(R.id.wp_play_button);

        // Each click goes through an on*Tapped method, which drops the tap while no navigation
        // listener is set.
        _actionButton.setOnClickListener(v -> onActionTapped());

        _backButton.setOnClickListener(v -> onBackTapped());

        _nextButton.setOnClickListener(v -> onNextTapped());

        _playButton.setOnClickListener(v -> onPlayTapped());
    }

    /**
     * Apply theme colors
     */
    private void applyTheme() {
        OrganizationContext organizationContext = _userContext;
        // Styling and enabling happen only when the organization has a theme. Otherwise the
        // buttons keep their layout defaults.
        if (organizationContext == null || organizationContext.getOrganization() == null ||_userContext.getOrganization().getTheme() == null) {
            return;
        }

        // Default styles are next SECONDARY and the rest TERTIARY. Call setPrimaryButton after
        // setUpContent, since setUpContent would overwrite the primary style.
        _nextButton.setEnabled(true);
        _nextButton.setStyle(ActionButton.ButtonStyle.SECONDARY);

        _backButton.setEnabled(true);
        _backButton.setStyle(ActionButton.ButtonStyle.TERTIARY);

        // Action and play are enabled here but not made visible. Only showAction and showPlay
        // change their visibility.
        _actionButton.setEnabled(true);
        _actionButton.setStyle(ActionButton.ButtonStyle.TERTIARY);

        _playButton.setEnabled(true);
        _playButton.setStyle(ActionButton.ButtonStyle.TERTIARY);
    }


    //region Public Methods
    /**
     * Hide the back button
     */
    public void hideBack() {
        // GONE removes the button's space. applyTheme enables it again but never restores its
        // visibility.
        _backButton.setEnabled(false);
        _backButton.setVisibility(View.GONE);
    }

    /**
     * Display the play button
     */
    public void showPlay() {
        _playButton.setEnabled(true);
        _playButton.setVisibility(View.VISIBLE);
    }

    /**
     * Makes the action button visible and enabled. It has no text until setActionTitle is called.
     */
    public void showAction() {
        _actionButton.setEnabled(true);
        _actionButton.setVisibility(View.VISIBLE);
    }

    public void setActionTitle(String title) {
        _actionButton.setText(title);
    }

    /**
     * Sets up the navigation control view
     * @param userContext said user context
     * @param navigationListener listener for navigation control buttons
     */
    public void setUpContent(UserContext userContext, IOnboardingNavigationListener navigationListener) {
        _userContext = userContext;
        _navigationListener = navigationListener;
        applyTheme();
        setViewStrings();
    }

    /**
     * Change styling to reflect the primary button
     * @param primaryButtonType    Type of the button to style as primary.
     */
    public void setPrimaryButton(OnboardingNavButtonType primaryButtonType) {
        //Our default is primary being next
        switch (primaryButtonType) {
            // NEXT falls to the default case. Only the chosen button changes, and a button styled
            // PRIMARY earlier is not reset. A null type throws NullPointerException.
            case BACK:
                _backButton.setStyle(ActionButton.ButtonStyle.PRIMARY);
                break;
            case ACTION:
                _actionButton.setStyle(ActionButton.ButtonStyle.PRIMARY);
                break;
            default:
                _nextButton.setStyle(ActionButton.ButtonStyle.PRIMARY);
        }
    }

    /**
     * Enum for base next and back buttons and existing Primary Button types.
     */
    public enum OnboardingNavButtonType {
        BACK,
        NEXT,
        ACTION
    }
    //end of Public Methods

    public void setNextTitle(String title) {
        // Overrides the default text from setViewStrings. A later setUpContent call resets it.
        _nextButton.setText(title);
    }

    public void setNextButtonStyle(ActionButton.ButtonStyle buttonStyle) {
        // This and setPrimaryButton or applyTheme overwrite each other's style on the next button,
        // and the last call wins.
        _nextButton.setStyle(buttonStyle);
    }

}
