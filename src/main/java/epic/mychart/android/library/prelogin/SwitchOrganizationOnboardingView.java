package epic.mychart.android.library.prelogin;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.TooltipCompat;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.PreferenceStore;
import epic.mychart.android.library.utilities.ViewUtils;

/**
 * A View that controls when the "Switch Organization" onboarding view will be shown to a user.
 */
public class SwitchOrganizationOnboardingView extends RelativeLayout {

    public LoginActivity loginActivity;
    public ActionBar actionBar;
    public Button mainSwitchButton;
    public Button switchOrgButton;
    public RelativeLayout onboardingLayout;
    public TextView onboardingText;
    public Button onboardingButton;
    public View blockView;
    public View actionBarBlockView;

    /**
     * Creates a new instance of the Switch Organization onboarding view.
     *
     * @param context          The context to associate with the new onboarding view.
     * @param loginActivity    The current login activity.
     * @param mainSwitchButton The Switch Organizations button on the login activity.
     * @param actionBar        The login activity's action bar.
     */
    public SwitchOrganizationOnboardingView(Context context, LoginActivity loginActivity,
                                            Button mainSwitchButton, ActionBar actionBar) {
        // initViews reads loginActivity and actionBar, so both must be assigned before it runs.
        super(context);
        this.mainSwitchButton = mainSwitchButton;
        this.loginActivity = loginActivity;
        this.actionBar = actionBar;
        initViews();
    }

    /**
     * Shows the Switch Organization onboarding view.
     *
     * @param context          The current context.
     * @param loginActivity    The current login activity.
     * @param mainSwitchButton The Switch Organizations button on the login activity.
     * @param actionBar        The login activity's action bar.
     */
    public static void show(Context context, LoginActivity loginActivity, Button mainSwitchButton, ActionBar actionBar) {
        SwitchOrganizationOnboardingView onboardingView = new SwitchOrganizationOnboardingView(context,
                loginActivity, mainSwitchButton, actionBar);
        // This instance is never added to a parent. It only drives views that already exist in the
        // activity layout and the action bar's custom view.
        onboardingView.showWithDelay();
    }

    /**
     * A method for initializing the onboarding view and it's contents.
     */
    public final void initViews() {
        // Looked up in the activity, not inside this layout, so the login layout must contain
        // these IDs.
        onboardingLayout = loginActivity.findViewById(R.id.Switch_Organizations_Onboarding);
        blockView = loginActivity.findViewById(R.id.Switch_Organizations_Onboarding_BlockView);


        // The action bar must have a custom view containing these IDs, or the calls that follow
        // throw.
        actionBarBlockView = actionBar.getCustomView().findViewById(R.id.wp_actionbar_blockview);

        switchOrgButton = actionBar.getCustomView().findViewById(R.id.wp_switchorganization_button_for_onboarding);
        switchOrgButton.setText(R.string.wp_switch_organizations_button);
        switchOrgButton.setTextColor(getContext().getResources().getColor(R.color.wp_Black));
        TooltipCompat.setTooltipText(switchOrgButton, getContext().getString(R.string.wp_switch_organizations_button));
        onboardingText = onboardingLayout.findViewById(R.id.wp_onboarding_text);
        onboardingText.setText(R.string.wp_switch_organizations_onboarding_text);

        onboardingButton = onboardingLayout.findViewById(R.id.wp_onboarding_button);

        onboardingButton.setText(getContext().getResources().getString(R.string.wp_switch_organizations_onboarding_button_label));

        onboardingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDismissClicked(SwitchOrganizationOnboardingView.this);
            }
        });
    }

    /**
     * Reverses the changes made in showWithDelay and records in preferences that the onboarding
     * was shown.
     */
    public final void dismissOnboarding() {
        onboardingLayout.setVisibility(GONE);
        // The block views intercept touches while onboarding is visible. Making them unclickable
        // and gone restores the screen.
        blockView.setClickable(false);
        blockView.setVisibility(GONE);

        actionBarBlockView.setClickable(false);
        actionBarBlockView.setVisibility(GONE);

        switchOrgButton.setVisibility(GONE);
        mainSwitchButton.setVisibility(VISIBLE);

        loginActivity.setPagerAccessible(true);
        loginActivity.setOnboardingVisible(true);
        loginActivity.setPreferencesMenuVisible(true);
        loginActivity.invalidateOptionsMenu();
        setDidShowSwitchOrganizationsOnboarding(true);
    }

    /**
     * A method for accessing the last known dismissal state of the "Switch Organizations" onboarding view.
     * By default this method will return false.
     *
     * @return A boolean indicating whether the "Switch Organizations" onboarding view has been dismissed.
     */
    public static boolean getDidShowSwitchOrganizationsOnboarding() {
        // Defaults to false, so onboarding counts as not yet shown until it is dismissed.
        return PreferenceStore.getBoolean(ViewUtils.getOnboardingPrefKey(), false);
    }

    /**
     * A method for preserving whether the user has or has not dismissed the "Switch Organization" onboarding view.
     *
     * @param didDismiss A boolean that indicates whether the user has dismissed the "Switch Organization" onboarding view.
     */
    public static void setDidShowSwitchOrganizationsOnboarding(Boolean didDismiss) {
        PreferenceStore.saveBoolean(ViewUtils.getOnboardingPrefKey(), didDismiss);
    }

    public void showWithDelay() {
        //Shows the onboarding views after a one second delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mainSwitchButton.setVisibility(GONE);
                loginActivity.setPreferencesMenuVisible(false);
                loginActivity.invalidateOptionsMenu();
                onboardingLayout.setVisibility(VISIBLE);
                blockView.setVisibility(VISIBLE);
                actionBarBlockView.setVisibility(VISIBLE);
                switchOrgButton.setVisibility(VISIBLE);
                // The block views are hidden from accessibility so screen readers skip them.
                blockView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                actionBarBlockView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                loginActivity.setPagerAccessible(false);
                // The text is hidden because its words are folded into the button's content
                // description below and would otherwise be read twice.
                onboardingText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                int currentApiVersion = Build.VERSION.SDK_INT;
                // A screen reader reaches the switch button after the onboarding button.
                switchOrgButton.setAccessibilityTraversalAfter(R.id.wp_onboarding_button);
                // Auto-size text needs API 26; older versions keep the fixed size.
                if(currentApiVersion >= Build.VERSION_CODES.O){
                    switchOrgButton.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                }

                onboardingButton.setContentDescription(onboardingText.getText() + "\n" + onboardingButton.getText());
            }
        }, 1000);
    }

    public static void onDismissClicked(SwitchOrganizationOnboardingView onboardingView) {
        onboardingView.dismissOnboarding();
    }
}
