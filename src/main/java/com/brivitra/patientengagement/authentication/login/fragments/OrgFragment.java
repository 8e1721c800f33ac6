/*
 * Builds and drives one organization's login card on the sign-in screen. The card holds the logo
 * or a fallback name, an info banner, secondary login buttons, a username/password panel, help
 * links and feature rows. The organization is found by the id stored in the fragment arguments, in
 * a LoginLiveModel shared at activity scope. The fragment observes that model, so each change to
 * the organization list rebuilds the whole card through bindOrganization. Results come back by
 * three routes: a local broadcast for SAML logins, onActivityResult for the custom login page, and
 * PasscodeFragment callbacks for passcode dialogs. Shared state (the shown login option, an
 * animation flag and a one-shot custom-page latch) decides what each rebind shows. onCreate must
 * set the model and onCreateView must bind views before bindOrganization can do anything.
 */
package com.brivitra.patientengagement.authentication.login.fragments;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivitra.patientengagement.authentication.IAuthenticationComponentHostingApplication;
import com.brivitra.patientengagement.authentication.R;
import com.brivitra.patientengagement.authentication.access.RestrictedAccessChecker;
import com.brivitra.patientengagement.authentication.login.activities.PreloginInternalWebViewActivity;
import com.brivitra.patientengagement.authentication.login.activities.SAMLLoginActivity;
import com.brivitra.patientengagement.authentication.login.models.LoginLiveModel;
import com.brivitra.patientengagement.authentication.login.models.OrganizationLogin;
import com.brivitra.patientengagement.authentication.login.models.options.LoginFeature;
import com.brivitra.patientengagement.authentication.login.models.options.LoginMethod;
import com.brivitra.patientengagement.authentication.login.utilities.BiometricUtils;
import com.brivitra.patientengagement.authentication.login.utilities.LoginHelper;
import com.brivitra.patientengagement.authentication.login.utilities.LoginWebLinkUtil;
import com.brivitra.patientengagement.authentication.login.views.UsernameAndLoginContainer;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IApplicationComponentAPI;
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI;
import com.brivitra.patientengagement.core.component.IInfectionControlComponentAPI;
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI;
import com.brivitra.patientengagement.core.images.ICacheableImageDataSource;
import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.images.LocalImageDataSource;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.ui.ImageLoaderImageView;
import com.brivitra.patientengagement.core.utilities.AccessibilityUtil;
import com.brivitra.patientengagement.core.utilities.AlertUtil;
import com.brivitra.patientengagement.core.utilities.LocaleUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.core.utilities.WebUtil;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the observer of the model's organization list and as the PasscodeFragment callback;
 * onAttachFragment wires the callback to each passcode dialog shown with the child fragment
 * manager.
 */
public class OrgFragment extends Fragment implements Observer<List<OrganizationLogin>>, PasscodeFragment.PasscodeCallback {

    private TextView orgBackupName;
    private ImageLoaderImageView orgLogo;

    private TextView changeModesText;
    private LinearLayout methodContent;
    private UsernameAndLoginContainer usernamePasswordContainer;
    private LinearLayout secondaryLoginList;
    private LinearLayout helpContainer;
    private LinearLayout featureContainer;
    private CardView orgCard;

    /**
     * Taken from the hosting activity, so every OrgFragment in that activity shares it; stays null
     * when onCreate runs without an activity, and getOrganization then returns null.
     */
    private LoginLiveModel loginModel;

    private View secondaryLoginGroup;

    private TextView infoBannerText;
    private View infoBanner;
    private ImageView infoBannerIcon;

    /**
     * Which login panel is shown; NOTSET means no choice has been recorded yet, so
     * bindOrganization picks a default again on each rebind.
     */
    public enum LoginOption {
        NOTSET,
        SECONDARY,
        USERNAME_PASSWORD,
        HIDE_ALL,
    }

    /**
     * Only written once the user has picked an option or an option was already recorded, and reset
     * to NOTSET after a failed secondary login so the default is worked out afresh.
     */
    private LoginOption loginOption = LoginOption.NOTSET;

    /**
     * One-shot latch: set by the first tryCustomLoginUrl call whether or not the page opens, so
     * later rebinds of this instance never reopen it.
     */
    private boolean customLoginLaunched = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; it forwards SAML result broadcasts to
     * onSamlResult.
     */
    private BroadcastReceiver receiver;
    /**
     * True while a height animation runs; showLoginOption drops every request until onAnimationEnd
     * clears it.
     */
    private boolean animating = false;

    /**
     * Inflates a login button and tints a background drawable. isImportant picks the positive
     * colors for both background and text, otherwise the neutral ones, so biometric, passcode and
     * primary methods stand out.
     */
    private View createSecondaryButton(final OrganizationLogin orgLogin, String buttonName, IImageDataSource imageSrc, boolean isImportant) {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.wp_login_secondary_button, null);

        Drawable bg = getResources().getDrawable(R.drawable.wp_login_button);
        // Drawables loaded from one resource share state; mutating first keeps this tint from
        // changing other buttons that use the same background.
        bg.mutate();
        bg.setTint(isImportant ? orgLogin.getPositiveButtonColor() : orgLogin.getNeutralButtonColor());
        root.setBackground(bg);

        ImageLoaderImageView logoView = root.findViewById(R.id.wp_button_icon);
        logoView.setImage(imageSrc, null, null, null, null);

        TextView text = root.findViewById(R.id.wp_button_text);
        // Set the text.
        text.setText(buttonName);

        // Now set the color based on whether it is a positive button. It uses that important attribute to determine color.
        text.setTextColor(isImportant ? orgLogin.getPositiveButtonTextColor() : orgLogin.getNeutralButtonTextColor());

        return root;
    }

    /**
     * The icon is recolored to the organization's primary color after it loads, through the image
     * processor. The label's text direction follows the current locale's layout direction.
     */
    private View createFeatureView(String featureName, final OrganizationLogin selectedOrg, IImageDataSource imageSrc) {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.wp_login_extra_features, null);
        ImageLoaderImageView featureIcon = (ImageLoaderImageView) root.findViewById(R.id.wp_feature_icon);
        featureIcon.setImage(imageSrc, null, null, null, new ImageLoaderImageView.IImageProcessor() {
            @Override
            public Drawable processImage(BitmapDrawable image) {
                UiUtil.colorifyDrawable(image, selectedOrg.getPrimaryColor());
                return image;
            }
        });
        TextView featureName1 = root.findViewById(R.id.wp_feature_name);
        featureName1.setText(featureName);
        featureName1.setTextDirection(LocaleUtil.isRightToLeft(getContext()) ? View.TEXT_DIRECTION_RTL : View.TEXT_DIRECTION_LTR);
        return root;
    }

    /**
     * Stores only the organization id and the first-card flag. The organization object is looked
     * up again from the model on each use, so the card always shows the model's latest data.
     */
    public static OrgFragment newInstance(OrganizationLogin org, boolean isFirstOrg) {
        OrgFragment fragment = new OrgFragment();
        Bundle args = new Bundle();
        args.putString("Org_Id", org.getOrgId());
        args.putBoolean("First_Org", isFirstOrg);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns null while the model is missing or the id argument is absent; otherwise it returns
     * whatever the model gives for the stored id.
     */
    private OrganizationLogin getOrganization() {
        if (loginModel == null) {
            return null;
        }
        if (getArguments() == null || !getArguments().containsKey("Org_Id")) {
            return null;
        }
        return loginModel.getOrganization(getArguments().getString("Org_Id"));
    }

    /**
     * Missing arguments count as not first, which gives the card the smaller 4 dp start margin in
     * bindOrganization.
     */
    private boolean isFirstOrg() {
        if (getArguments() == null || !getArguments().containsKey("First_Org")) {
            return false;
        }
        return getArguments().getBoolean("First_Org");
    }

    /**
     * Installed as the logo's loading listener; when it fires, the brand-name text replaces the
     * logo image.
     */
    private void showBackupName() {
        orgBackupName.setVisibility(View.VISIBLE);
        orgLogo.setVisibility(View.GONE);
    }

    private void onMoreInfoClicked(View view) {
        showMoreInfo();
    }

    private void onSignUpClicked(View view) {
        launchSignUp();
    }

    /**
     * The view argument is unused; every configured login method just opens its link through
     * openLink.
     */
    private void onLoginMethodClicked(final LoginMethod loginMethod, View view) {
        openLink(loginMethod.getLink());
    }

    /**
     * Animates the method area's height from startHeight to endHeight pixels over 300 ms by
     * rewriting its layout params on each frame. For example, 400 to 250 shrinks it step by step,
     * and the last frame leaves an explicit height of 250. Sets animating so showLoginOption
     * ignores taps until the end.
     */
    private void animateSecondaryHeight(int startHeight, int endHeight) {
        animating = true;
        ValueAnimator va = ValueAnimator.ofInt(startHeight, endHeight);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = methodContent.getLayoutParams();
                layoutParams.height = value;
                methodContent.setLayoutParams(layoutParams);
            }
        });
        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        int mDuration = 300; //in millis
        va.setDuration(mDuration);
        va.start();
    }

    /**
     * Stacks a button in the secondary list with side margins on both edges. Only the first child
     * gets a zero top margin; with three buttons the top margins are 0, spacing, spacing.
     */
    private void addSecondaryButton(View v) {
        int secondaryButtonMargin = getResources().getDimensionPixelSize(R.dimen.wp_login_button_margin);
        int additionalSpacing = getResources().getDimensionPixelSize(R.dimen.wp_login_button_spacing);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(secondaryButtonMargin, secondaryLoginList.getChildCount() == 0 ? 0 : additionalSpacing, secondaryButtonMargin, 0);
        secondaryLoginList.addView(v, layoutParams);
    }

    /**
     * Each help item gets weight 1, so all items share the container's free space equally.
     */
    private void addHelpView(View v) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        helpContainer.addView(v, layoutParams);
    }

    private void addFeatureView(View v) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        featureContainer.addView(v, layoutParams);
    }

    /**
     * The view is made visible first so a fade-in can be seen. A fade-out only sets GONE when its
     * 300 ms animation ends, so the view keeps its space until then.
     */
    private void fadeView(final View view, final boolean isFadeIn) {
        view.setVisibility(View.VISIBLE);
        AlphaAnimation fadeAnimation = isFadeIn ? new AlphaAnimation(0, 1) : new AlphaAnimation(1, 0);
        fadeAnimation.setDuration(300);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!isFadeIn) {
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(fadeAnimation);
    }

    /**
     * Switches between the username/password panel and the secondary login list. It reads the
     * heights, swaps visibility, optionally fades and animates, then rewires the toggle text to
     * flip to the other mode. isAnimated and isUserAction are false for the automatic default from
     * bindOrganization and true for toggle taps.
     */
    private void showLoginOption(final LoginOption option, boolean isAnimated, boolean isUserAction) {
        // Requests made mid-animation are dropped, not queued, so a quick double tap on the toggle
        // has no effect.
        if (animating) {
            return;
        }
        // don't bother showing the same option again.
        if (loginOption == option) {
            return;
        }

        String changeModesButtonText = "";
        // menuHeight becomes the height of the panel being hidden and layoutHeight that of the
        // panel being shown. Both stay 0 for HIDE_ALL, so no height animation runs for it.
        int menuHeight = 0;
        int layoutHeight = 0;
        if (option == LoginOption.USERNAME_PASSWORD) {
            menuHeight = secondaryLoginGroup.getHeight();
            usernamePasswordContainer.setVisibility(View.VISIBLE);
            secondaryLoginGroup.setVisibility(View.GONE);
            // getHeight returns the size from the panel's last layout pass. A panel never laid out
            // reports 0, which turns the height animation off below.
            layoutHeight = usernamePasswordContainer.getHeight();
            if (isAnimated) {
                fadeView(usernamePasswordContainer, true);
            }
            changeModesButtonText = getResources().getString(R.string.wp_login_use_other_options);
            // The toggle to other methods only appears when the organization reports other login
            // methods available.
            changeModesText.setVisibility(getOrganization().areOtherLoginMethodsAvailable(getContext()) ? View.VISIBLE : View.GONE);

            //Set focus on the username field to set Talkback focus.
            if (isUserAction && AccessibilityUtil.isTalkBackEnabled(getContext())) {
                usernamePasswordContainer.getUsernameTextField().sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            }
        } else if (option == LoginOption.SECONDARY) {
            menuHeight = usernamePasswordContainer.getHeight();
            usernamePasswordContainer.setVisibility(View.GONE);
            secondaryLoginGroup.setVisibility(View.VISIBLE);
            layoutHeight = secondaryLoginGroup.getHeight();
            if (isAnimated) {
                fadeView(secondaryLoginGroup, true);
            }
            changeModesButtonText = getResources().getString(R.string.wp_login_use_username_or_password,
                    getOrganization().getUsernameText(getContext()), getOrganization().getPasswordText(getContext()));
            // The toggle back to username/password only appears when the phonebook entry allows
            // that login.
            changeModesText.setVisibility(getOrganization().getPhonebookEntry().isUsernamePasswordLoginAllowed() ? View.VISIBLE : View.GONE);

            //Set focus on the first secondary login button to set Talkback focus.
            if (isUserAction && AccessibilityUtil.isTalkBackEnabled(getContext())) {
                secondaryLoginList.getChildAt(0).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            }
        } else if (option == LoginOption.HIDE_ALL) {
            // HIDE_ALL leaves changeModesButtonText empty, so the hidden toggle is also given
            // blank text below.
            usernamePasswordContainer.setVisibility(View.GONE);
            secondaryLoginGroup.setVisibility(View.GONE);
            changeModesText.setVisibility(View.GONE);
        }
        // Both heights must be known. A zero from an unmeasured panel skips the resize, and only
        // the fade-in (if any) plays.
        if (isAnimated && menuHeight != 0 && layoutHeight != 0) {
            animateSecondaryHeight(menuHeight, layoutHeight);
        }
        changeModesText.setText(changeModesButtonText);
        changeModesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // USERNAME_PASSWORD flips to SECONDARY and every other option flips to
                // USERNAME_PASSWORD. The flip is always animated and counted as a user action.
                showLoginOption(option == LoginOption.USERNAME_PASSWORD ? LoginOption.SECONDARY : LoginOption.USERNAME_PASSWORD, true, true);
            }
        });
        // don't update this option if user didn't manually attempt an option.
        if (isUserAction || loginOption != LoginOption.NOTSET) {
            // Example: on first bind the default SECONDARY is shown, but loginOption stays NOTSET.
            // A later model update where other methods vanish then picks USERNAME_PASSWORD instead
            // of being blocked by the same-option check above.
            loginOption = option;
        }
    }

    /**
     * The banner is read as one accessibility node. The icon and text are kept out of focus, and
     * the banner itself is announced through its content description.
     */
    private void bindBanner(OrganizationLogin org) {
        infoBannerIcon.setFocusable(false);
        infoBannerIcon.setFocusableInTouchMode(false);
        infoBannerIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        infoBannerText.setFocusable(false);
        infoBannerText.setFocusableInTouchMode(false);
        infoBannerText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        infoBanner.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        // With no banner configured, the text and click handler are cleared as well as the banner
        // hidden, so a rebind leaves nothing from an earlier banner.
        if (!org.hasInfoBanner()) {
            infoBanner.setVisibility(View.GONE);
            infoBannerText.setText("");
            infoBanner.setOnClickListener(null);
        } else {
            infoBanner.setVisibility(View.VISIBLE);

            SpannableString spannableString;
            if (org.hasMoreInfo()) {
                String bannerTextWithoutLink = org.getInfoBannerText(getContext());
                // bannerText formats the banner text into the tap-for-more string. moreInfo
                // formats the same string with an empty argument to get only the link wording. For
                // a format "%1$s Tap for more." and text "Closed today", moreInfo is " Tap for
                // more." (14 chars), found at index 12, so the span covers 12 to 26.
                String bannerText = getResources().getString(R.string.wp_login_banner_tap_for_more, bannerTextWithoutLink);
                String moreInfo = getResources().getString(R.string.wp_login_banner_tap_for_more, "");
                spannableString = new SpannableString(bannerText);
                int color = org.getLinkColor();

                // indexOf gives -1 when the empty-argument string is not a substring of the filled
                // one, as with an argument in the middle of the format. The text is then shown
                // with no styled link.
                int startIndex = bannerText.indexOf(moreInfo);
                // Only format the link part when it was found in the banner text.
                if (startIndex != -1) {
                    int endIndex = bannerText.indexOf(moreInfo) + moreInfo.length();
                    spannableString.setSpan(new ForegroundColorSpan(color), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                infoBanner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onMoreInfoClicked(view);
                    }
                });
                infoBanner.setClickable(true);
            } else {
                //There was no additional information for the banner.
                spannableString = new SpannableString(org.getInfoBannerText(getContext()));
                infoBanner.setOnClickListener(null);
                infoBanner.setClickable(false);
            }
            infoBannerText.setText(spannableString);

            // Warning banners use the warning background color and all others the informational
            // color; the same flag picks the icon and the spoken description below.
            infoBanner.setBackgroundColor(org.isBannerWarning() ? org.getBannerWarningColor() : org.getBannerInformationalColor());

            // If the banner is a warning, we give it a warning icon and a warning accessibility content description.
            int iconResourceId = org.isBannerWarning() ? R.drawable.wp_yieldyellow_outline : R.drawable.wp_informationcircle_outline;
            infoBannerIcon.setImageDrawable(getResources().getDrawable(iconResourceId));
            if (org.isBannerWarning()) {
                // Screen readers hear the banner text wrapped in the warning wording;
                // informational banners read the text as is.
                infoBanner.setContentDescription(getResources().getString(R.string.wp_login_warning_banner_accessibility, spannableString));
            } else {
                infoBanner.setContentDescription(spannableString);
            }
            infoBannerText.setTextDirection(LocaleUtil.isRightToLeft(getContext()) ? TextView.TEXT_DIRECTION_RTL : TextView.TEXT_DIRECTION_LTR);
        }
    }

    private void onFeatureClicked(LoginFeature feature, View v) {
        openLink(feature.getLink());
    }

    /**
     * Rebuilds the feature rows from scratch on every bind. An optional access-restricted widget,
     * with a divider line before it, comes first, then one row per configured login feature in
     * list order.
     */
    private void bindFeatures(final OrganizationLogin selectedOrg) {
        featureContainer.removeAllViews();
        // Add the COVID status feature if it's supposed to be visible.
        if (RestrictedAccessChecker.isAccessAllowed(IAuthenticationComponentAPI.RestrictedAccessTokenType.PreloginCovidStatus, selectedOrg.getOrgId())) {
            // The widget needs both component APIs to be registered; if either lookup returns
            // null, the widget and its divider are skipped.
            IInfectionControlComponentAPI infectionControlComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.InfectionControl, IInfectionControlComponentAPI.class);
            IMyChartRefComponentAPI myChartRefComponentApi = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI.class);
            if (infectionControlComponentAPI != null && myChartRefComponentApi != null) {
                View covidStatusWidget = infectionControlComponentAPI.makePreloginCovidStatusWidget(getContext(), getActivity(), selectedOrg.getPhonebookEntry(), myChartRefComponentApi.getDefaultTheme());
                if (covidStatusWidget != null) {
                    //If we are adding a COVID status prelogin widget, add a line in front of it to separate it from other features.
                    View lineView = new View(getContext());
                    // The divider is 2 raw pixels tall, not density-scaled, and spans the full
                    // width.
                    lineView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
                    lineView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.wp_VeryLightGrey, null));
                    featureContainer.addView(lineView);

                    addFeatureView(covidStatusWidget);
                }
            }
        }

        for (final LoginFeature feature : selectedOrg.getLoginFeatures()) {
            // Feature defaults are filled for the current context first; the click handler below
            // captures this filled copy, not the raw feature.
            LoginFeature localizedFeature = LoginHelper.fillDeliveryMethodDefaults(getContext(), feature);

            View featureView;
            String name;
            IImageDataSource imageDataSource;
            // A non-empty image URL is loaded through a cacheable source that returns it on
            // request. Otherwise the feature's own image data source is used, and both branches
            // use the description as the label.
            if (!StringUtils.isNullOrEmpty(localizedFeature.getImageUrl())) {
                name = localizedFeature.getDescription();
                imageDataSource = new ICacheableImageDataSource() {
                    @Override
                    public String getImageURL() {
                        return localizedFeature.getImageUrl();
                    }
                };
            } else {
                name = localizedFeature.getDescription();
                imageDataSource = localizedFeature.getImageDataSource();
            }
            featureView = createFeatureView(name, selectedOrg, imageDataSource);
            addFeatureView(featureView);
            featureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onFeatureClicked(localizedFeature, view);
                }
            });
        }
    }

    /**
     * Clears old rows so repeated binds don't duplicate items. With no hosting application the
     * container stays empty. When both are offered, sign-up is added before need-help.
     */
    private void bindHelpOptions(final OrganizationLogin org) {
        helpContainer.removeAllViews();
        IAuthenticationComponentHostingApplication application = IAuthenticationComponentHostingApplication.getInstance();
        if (application == null) {
            return;
        }
        if (application.canLaunchSignUpWorkflow(getContext(), org.getPhonebookEntry())) {
            String signUpDisplay = getResources().getString(R.string.wp_login_sign_up);
            View signUp = createHelpView(signUpDisplay, org, new LocalImageDataSource(getContext(), R.drawable.wp_person_with_plus));
            addHelpView(signUp);
            signUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSignUpClicked(v);
                }
            });
        }

        if (org.hasSupportOptions()) {
            String helpDisplay = getResources().getString(R.string.wp_login_need_help_button);
            View helpView = createHelpView(helpDisplay, org, new LocalImageDataSource(getContext(), R.drawable.wp_circle_with_question_mark));
            addHelpView(helpView);
            helpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNeedHelpClicked(v);
                }
            });
        }
    }

    /**
     * Inflates a help row and recolors its icon with the organization's primary color once the
     * image has loaded, as createFeatureView does for features.
     */
    private View createHelpView(String helpDisplay, final OrganizationLogin org, IImageDataSource source) {
        View helpView = LayoutInflater.from(getContext()).inflate(R.layout.wp_login_help, null);
        ImageLoaderImageView helpIcon = helpView.findViewById(R.id.wp_help_icon);
        helpIcon.setImage(source, null, null, null, new ImageLoaderImageView.IImageProcessor() {
            @Override
            public Drawable processImage(BitmapDrawable image) {
                UiUtil.colorifyDrawable(image, org.getPrimaryColor());
                return image;
            }
        });
        TextView helpNameView = helpView.findViewById(R.id.wp_help_name);
        helpNameView.setText(helpDisplay);
        return helpView;
    }

    /**
     * Caches view references from the inflated layout; every other binding method uses these
     * fields, so this must run before bindOrganization.
     */
    private void bindViews(View view) {
        orgCard = view.findViewById(R.id.wp_org_card);
        infoBanner = view.findViewById(R.id.wp_info_banner);
        infoBannerText = view.findViewById(R.id.wp_info_banner_text);
        infoBannerIcon = view.findViewById(R.id.wp_info_banner_icon);

        orgLogo = view.findViewById(R.id.wp_org_logo);
        orgBackupName = view.findViewById(R.id.wp_org_backup_name);

        secondaryLoginGroup = view.findViewById(R.id.wp_secondary_login_group);
        secondaryLoginList = view.findViewById(R.id.wp_secondary_login_list);
        changeModesText = view.findViewById(R.id.wp_change_modes);
        methodContent = view.findViewById(R.id.wp_method_content);
        usernamePasswordContainer = view.findViewById(R.id.wp_username_password);
        helpContainer = view.findViewById(R.id.wp_help_container);
        featureContainer = view.findViewById(R.id.wp_feature_container);
    }

    /**
     * Rebuilds the secondary list in a fixed order: biometrics, passcode, then each configured
     * method not excluded by SAMLLoginActivity. The parameter named view is the organization. The
     * list is cleared first because both bindOrganization and onResume call this.
     */
    private void bindLoginMethods(final OrganizationLogin view) {
        secondaryLoginList.removeAllViews();
        if (view.getPhonebookEntry().hasBiometricsSetUp(getContext())) {
            // The cast requires the icon resource to be a bitmap. It is mutated before the white
            // tint so other users of the resource keep their color.
            BitmapDrawable biometricIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.wp_icon_biometric);
            biometricIcon.mutate();
            biometricIcon.setTint(getResources().getColor(R.color.wp_White));
            View biometricView = createSecondaryButton(view, getResources().getString(R.string.wp_login_login_with_biometrics), new LocalImageDataSource(biometricIcon), true);
            biometricView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBiometricClicked(view);
                }
            });
            addSecondaryButton(biometricView);
        }
        if (view.getPhonebookEntry().hasPasscodeSetUp()) {
            BitmapDrawable passcodeIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.wp_icon_keypad);
            passcodeIcon.mutate();
            passcodeIcon.setTint(getResources().getColor(R.color.wp_White));
            View passcodeView = createSecondaryButton(view, getResources().getString(R.string.wp_login_login_with_passcode), new LocalImageDataSource(passcodeIcon), true);
            passcodeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPasscodeClicked(view);
                }
            });
            addSecondaryButton(passcodeView);
        }

        for (final LoginMethod loginMethod : view.getLoginMethods()) {
            if (SAMLLoginActivity.isExcludedMethod(loginMethod)) {
                continue;
            }
            // Primary methods get the positive button colors like biometrics and passcode; the
            // rest get the neutral colors.
            final boolean isPrimary = SAMLLoginActivity.isPrimaryMethod(loginMethod);
            View loginButton = createSecondaryButton(view, loginMethod.getText(), new ICacheableImageDataSource() {
                @Override
                public String getImageURL() {
                    return loginMethod.getImageUrl();
                }
            }, isPrimary);
            addSecondaryButton(loginButton);
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onLoginMethodClicked(loginMethod, view);
                }
            });
        }
    }

    private void onNeedHelpClicked(View view) {
        showHelpDialog();
    }

    /**
     * Shows the biometric prompt titled with the entry's brand name. On success, the device token
     * and username stored by the hosting application for this org are used to log in. After too
     * many failures the hosting application is told, an alert is shown, and the card is rebuilt.
     */
    private void startBiometricLogin() {
        BiometricUtils.showBiometricPrompt(getActivity(), getOrganization().getPhonebookEntry().getMyChartBrandName(),
                new BiometricUtils.IOnBiometricLogin() {
                    @Override
                    public void onSuccess() {
                        IAuthenticationComponentHostingApplication application = IAuthenticationComponentHostingApplication.getInstance();
                        if (application == null) {
                            return;
                        }
                        LoginHelper.loginWithDeviceToken(getOrganization(),
                                application.getDeviceTokenLoginUsername(getOrganization().getOrgId()),
                                application.getDeviceLoginToken(getOrganization().getOrgId()),
                                true);
                    }

                    @Override
                    public void onMaxAttempts() {
                        // Biometric login can no longer be used; the user must log in another way.
                        IAuthenticationComponentHostingApplication application = IAuthenticationComponentHostingApplication.getInstance();
                        if (application == null) {
                            return;
                        }
                        application.onMaxAttemptsReachedForBiometrics(getActivity(), getOrganization().getOrgId());

                        // Show an alert dialog describing what happened.
                        AlertUtil.AlertDialogFragment alert_too_many_biometric_attempts = AlertUtil.makeAlertFragment(getContext(),
                                (IPETheme) null, (String) null,
                                getResources().getString(R.string.wp_login_new_alert_biometric_changed_error),
                                Boolean.TRUE);
                        alert_too_many_biometric_attempts.addOKButton(getContext(), null);
                        alert_too_many_biometric_attempts.show(getChildFragmentManager(), null);
                        // Back to NOTSET so the rebind works out the default panel again, e.g.
                        // USERNAME_PASSWORD if no secondary method remains available.
                        loginOption = LoginOption.NOTSET;
                        bindOrganization();
                    }
                });
    }

    private void onBiometricClicked(View view) {
        startBiometricLogin();
    }

    private void onPasscodeClicked(View view) {
        showPasscodeDialog();
    }

    /**
     * Runs on every bind and every resume. Branding data must be loaded and the model must
     * approve. Biometrics win over passcode when both are set up, and with neither nothing starts.
     */
    private void autoStartSecondaryLogin() {
        if (!getOrganization().hasBrandingData()) {
            // We shouldn't start secondary login prior to having branding data.
            return;
        }
        if (!loginModel.shouldAutoStartSecondaryLogin(getOrganization())) {
            return;
        }
        // We should prioritize using the Biometrics if they are set up.
        if (getOrganization().getPhonebookEntry().hasBiometricsSetUp(getContext())) {
            startBiometricLogin();
        } else if (getOrganization().getPhonebookEntry().hasPasscodeSetUp()) {
            //prompt passcode
            showPasscodeDialog();
        }
    }

    /**
     * The support dialog uses the activity's fragment manager, while the passcode dialog uses the
     * child manager so that onAttachFragment can give it this fragment as its callback.
     */
    private void showHelpDialog() {
        SupportOptionsFragment supportOptionsFragment = SupportOptionsFragment.newInstance(getOrganization().getOrgId(), null);
        supportOptionsFragment.show(getActivity().getSupportFragmentManager(), null);
    }

    private void showPasscodeDialog() {
        PasscodeFragment passcodeFragment = PasscodeFragment.newInstance(getOrganization().getPrimaryColor(), getOrganization().getOrgId());
        passcodeFragment.show(getChildFragmentManager(), null);
    }

    /**
     * Does nothing without an organization or when it has no more-info link; bindBanner only
     * installs this click path when hasMoreInfo is true.
     */
    private void showMoreInfo() {
        if (getOrganization() == null) {
            return;
        }
        if (!getOrganization().hasMoreInfo()) {
            return;
        }
        LoginWebLinkUtil.openLink(getContext(), getOrganization(), getOrganization().getMoreInfoEpicHttp());
    }

    /**
     * Sign-up is run by the hosting application; without one the tap is ignored.
     */
    private void launchSignUp() {
        IAuthenticationComponentHostingApplication application = IAuthenticationComponentHostingApplication.getInstance();
        if (application == null) {
            return;
        }
        application.launchSignUpWorkflow(getActivity(), getOrganization().getPhonebookEntry());
    }

    // Opens the organization's custom login page once, if the branded app has one.
    private boolean tryCustomLoginUrl() {
        if (customLoginLaunched) {
            return false;
        }
        // Set before any checks, so a card whose organization fails them is never checked again,
        // even after its data changes.
        customLoginLaunched = true;
        IApplicationComponentAPI applicationComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Application, IApplicationComponentAPI.class);
        // Requires the application component, the submitted-app flag, the branded app's org id
        // equal to this org's id, and a non-blank custom login URL.
        if (applicationComponentAPI != null && applicationComponentAPI.isEpicSubmittedApp()
                && applicationComponentAPI.getBrandedAppOrgId(getContext()).equals(getOrganization().getOrgId())
                && !StringUtils.isNullOrWhiteSpace(getOrganization().getPhonebookEntry().getCustomLoginUrl())) {
            String customLoginUrl = getOrganization().getPhonebookEntry().getCustomLoginUrl();
            if (getOrganization().getPhonebookEntry().hasPasscodeSetUp()) {
                // Flags passcode=1 and biologin=1 tell the page which secondary logins exist; the
                // page's reply extras are handled in onActivityResult.
                customLoginUrl = WebUtil.addQueryParamToUrl(customLoginUrl, "passcode", "1");
            }
            if (getOrganization().getPhonebookEntry().hasBiometricsSetUp(getContext())) {
                customLoginUrl = WebUtil.addQueryParamToUrl(customLoginUrl, "biologin", "1");
            }
            Collection<? extends String> allowedHosts = getOrganization().getPhonebookEntry().getAllowedHosts();
            // Copies the allowed hosts into an array in iteration order for the web view intent.
            String[] hosts = new String[allowedHosts.size()];
            int index = 0;
            Iterator<? extends String> iterator = allowedHosts.iterator();
            while (iterator.hasNext()) {
                hosts[index] = iterator.next();
                index++;
            }
            // The request code 999 is what onActivityResult matches to recognise the page's reply.
            startActivityForResult(PreloginInternalWebViewActivity.createIntent(getContext(), customLoginUrl, hosts, true), 999);
            return true;
        }
        return false;
    }

    /**
     * Central rebind, run when the view is created, when the organization list changes, and after
     * failed or cancelled secondary logins. Without an organization it leaves the views untouched.
     */
    private void bindOrganization() {
        if (getOrganization() == null) {
            return;
        }
        LinearLayout.LayoutParams cardParams = (LinearLayout.LayoutParams) orgCard.getLayoutParams();
        // Example: the first card gets a 12 dp start margin and each later card 4 dp, converted to
        // pixels for the device.
        cardParams.setMarginStart((int) UiUtil.convertDPtoPX(getContext(), isFirstOrg() ? 12.0F : 4.0F));
        orgCard.setLayoutParams(cardParams);
        bindBanner(getOrganization());
        // The backup name is set but hidden and the logo shown; the name only appears if the
        // logo's loading listener fires.
        orgLogo.setLoadingListener(() -> showBackupName());
        orgBackupName.setText(getOrganization().getPhonebookEntry().getMyChartBrandName());
        orgBackupName.setVisibility(View.GONE);

        orgLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        orgLogo.setContentDescription(getOrganization().getPhonebookEntry().getMyChartBrandName());
        orgLogo.setVisibility(View.VISIBLE);
        orgLogo.setImage(getOrganization().getOrgLogo(getContext()), null, null, null, null, false);

        bindLoginMethods(getOrganization());
        usernamePasswordContainer.bind(getOrganization());

        bindHelpOptions(getOrganization());
        bindFeatures(getOrganization());

        // Default order: secondary list if other methods exist, else username/password if allowed,
        // else hide both. The call is unanimated and not a user action, so loginOption stays
        // NOTSET.
        if (loginOption == LoginOption.NOTSET) {
            LoginOption option;
            if (getOrganization().areOtherLoginMethodsAvailable(getContext())) {
                option = LoginOption.SECONDARY;
            } else if (getOrganization().getPhonebookEntry().isUsernamePasswordLoginAllowed()) {
                option = LoginOption.USERNAME_PASSWORD;
            } else {
                option = LoginOption.HIDE_ALL;
            }
            showLoginOption(option, false, false);
        }
        // The model is marked only when the custom page actually opened, and before
        // autoStartSecondaryLogin asks shouldAutoStartSecondaryLogin below.
        if (tryCustomLoginUrl()) {
            loginModel.markAutoStartSecondaryLogin();
        }
        autoStartSecondaryLogin();
    }

    /**
     * Called by PasscodeFragment when passcode tries run out: shows an alert, clears the recorded
     * option and rebuilds the card so the buttons and default panel match the new state.
     */
    @Override
    public void onPasscodeAttemptsExhausted() {
        AlertUtil.AlertDialogFragment alert_too_many_attempts = AlertUtil.makeAlertFragment(getContext(),
                (IPETheme) null, (String) null,
                getResources().getString(R.string.wp_login_alert_passcode_wrong_no_more_tries),
                Boolean.TRUE);
        alert_too_many_attempts.addOKButton(getContext(), null);
        alert_too_many_attempts.show(getChildFragmentManager(), null);
        loginOption = LoginOption.NOTSET;
        bindOrganization();
    }

    /**
     * Every OrgFragment receives each SAML broadcast, so results are filtered. A missing org id or
     * token counts as cancelled, and an org id not matching this card, compared ignoring case, is
     * ignored. The token travels in the password extra; the username is passed on unchecked.
     */
    public void onSamlResult(Intent data) {
        if (data == null) {
            return;
        }
        if (getOrganization() == null) {
            return;
        }
        String orgId = data.getStringExtra(SAMLLoginActivity.EXTRA_ORG_ID);
        String username = data.getStringExtra(SAMLLoginActivity.EXTRA_USERNAME);
        String epicToken = data.getStringExtra(SAMLLoginActivity.EXTRA_PASSWORD);

        if (StringUtils.isNullOrWhiteSpace(orgId) || StringUtils.isNullOrWhiteSpace(epicToken)) {
            // Just assume login was cancelled.
            return;
        }
        if (!getOrganization().getOrgId().equalsIgnoreCase(orgId)) {
            // The result is for another organization
            return;
        }

        LoginHelper.loginWithToken(getOrganization(), username, epicToken, false);
    }

    public void openLink(String link) {
        // Uses the activity as the context for opening the link, together with this card's
        // organization.
        LoginWebLinkUtil.openLink(getActivity(), getOrganization(), link);
    }

    @Override
    public void onDeviceTokenLogin(String username, String token) {
        // Passcode success from PasscodeFragment logs in with the given device token; the final
        // flag is false, while the biometric path passes true.
        LoginHelper.loginWithDeviceToken(getOrganization(), username, token, false);
    }

    @Override
    public void onChanged(List<OrganizationLogin> orgs) {
        // The list contents are ignored; bindOrganization looks this card's organization up again
        // by id.
        bindOrganization();
    }

    /**
     * Returns true and focuses the username field only for the card whose org id matches exactly
     * (case-sensitive, unlike onSamlResult). Returns false when there is no organization or the id
     * differs.
     */
    public boolean resetIfOrganization(String orgId) {
        OrganizationLogin org = getOrganization();
        if (org == null) {
            return false;
        }
        if (!org.getOrgId().equals(orgId)) {
            return false;
        }

        usernamePasswordContainer.requestUsernameFocus();
        return true;
    }

    /**
     * Clears the recorded option only when it was SECONDARY, so a user's earlier username/password
     * choice survives, then rebuilds the card.
     */
    public void onSecondaryLoginCancelled() {
        if (loginOption == LoginOption.SECONDARY) {
            loginOption = LoginOption.NOTSET;
        }
        bindOrganization();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The custom login page may ask to continue with a secondary login.
        if (resultCode == Activity.RESULT_OK && requestCode == 999 && data != null) {
            // If the page asks for both, passcode takes precedence. Each request is honoured only
            // when that method is set up for this organization.
            if (data.getBooleanExtra(PreloginInternalWebViewActivity.startPasscodeKey, false)
                    && getOrganization().getPhonebookEntry().hasPasscodeSetUp()) {
                showPasscodeDialog();
            } else if (data.getBooleanExtra(PreloginInternalWebViewActivity.startBiometricKey, false) &&
                    getOrganization().getPhonebookEntry().hasBiometricsSetUp(getContext())) {
                startBiometricLogin();
            }
        }
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        // Covers every passcode dialog this fragment shows with its child fragment manager, so
        // attempts-exhausted and device-token callbacks reach this card.
        if (childFragment instanceof PasscodeFragment) {
            ((PasscodeFragment) childFragment).setCallback(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            // The model is scoped to the activity and observed with this fragment as lifecycle
            // owner, so updates stop when the fragment is destroyed.
            loginModel = ViewModelProviders.of(getActivity()).get(LoginLiveModel.class);
            loginModel.getOrganizations(getContext()).observe(this, this);
        }
        LocalBroadcastManager mgr = LocalBroadcastManager.getInstance(getContext());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SAMLLoginActivity.ACTION_SAML_RESULT);
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    onSamlResult(intent);
                }
            }
        };
        // Local broadcasts stay inside the app process; this registration is undone in onDestroy.
        mgr.registerReceiver(receiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The card is inflated without attaching to the container, then views are cached before
        // the first bind needs them.
        View view = inflater.inflate(R.layout.wp_login_org, container, false);
        bindViews(view);
        bindOrganization();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            // Unregisters only when a receiver was created, balancing the registration made in
            // onCreate.
            LocalBroadcastManager mgr = LocalBroadcastManager.getInstance(getContext());
            mgr.unregisterReceiver(receiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the buttons so they match the current biometric and passcode setup on each
        // return to the screen, then retries automatic secondary login.
        bindLoginMethods(getOrganization());
        autoStartSecondaryLogin();
    }
}
