/*
 * Builds and drives one page of the pre-login screen for a single server, choosing among a web
 * login page, a native username/password form, a four-digit passcode keypad and a biometric
 * prompt. The page's views are looked up once and cached in a LoginItemHolder stored as the root
 * view's tag, so bindLoginView must run before the other methods, many of which return early when
 * the tag is missing. Login attempts, secondary logins, pager locking and the skip-keypad and
 * biometric-available flags belong to the owning LoginActivity, so their state outlives a single
 * bind. The WebView's fade state is kept in the WebView's own tag, and the back-navigation methods
 * read it to decide whether Back should bring the web page back. Wrong passcode entries are
 * counted per organization in DeviceStorage, so the five-try limit still holds when the page is
 * rebound.
 */
package epic.mychart.android.library.prelogin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivitra.patientengagement.authentication.login.utilities.BiometricUtils;
import com.brivitra.patientengagement.authentication.login.utilities.SamlSessionManager;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI;
import com.brivitra.patientengagement.core.component.IInfectionControlComponentAPI;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.CharacterSetInputFilter;
import com.brivitra.patientengagement.core.utilities.LocaleUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.core.utilities.WebUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.accountsettings.AccountSettingsApi;
import epic.mychart.android.library.customactivities.MyChartActivity;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.general.BrandedTheme;
import epic.mychart.android.library.general.ServerColors;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.DeviceStorage;
import epic.mychart.android.library.utilities.NetworkUtil2;
import epic.mychart.android.library.utilities.PermissionUtil;
import epic.mychart.android.library.utilities.UiStyleUtil;
import epic.mychart.android.library.utilities.ServerViewCallback;

import app.dialogs.DialogHelper;

/**
 * A class to handle work and hold view pieces directly tied to the login view.
 **/
public class LoginViewHandler {
    /**
     * Owning screen; it serves as the username TextWatcher, starts login attempts and owns the
     * pager lock and skip-keypad flag that these methods toggle.
     */
    public final LoginActivity activity;
    /**
     * Set at the start of every bindLoginView from the screen-size bucket, and read by the
     * layout-weight and keypad-orientation methods, so it is only accurate after a bind.
     */
    public boolean isTablet;

    public LoginViewHandler(LoginActivity activity){
        this.activity = activity;
    }

    /**
     * Per-page cache of views and login state, created by getOrCreateHolder and kept in the page
     * root's tag; being an inner class, each holder is tied to the handler that created it.
     */
    public class LoginItemHolder {
        public ScrollView backgroundScroll;
        public LinearLayout usernameRoot;
        public TextView usernameField;
        public TextView passwordField;
        public TextView nameLabel;
        public Button loginButton;
        public ImageView bannerImage;
        public View loadingContainer;
        public ProgressBar imageLoading;
        public CheckBox rememberUserCheck;
        public ScrollView scrollView;
        public WebView webView;
        public ViewGroup container;
        public ViewGroup root;
        public ViewGroup loginControls;
        public ProgressBar urlLoading;
        /**
         * Captured once when the holder is created, so later passcode fallback and SAML checks use
         * this organization even if another server object is passed.
         */
        public String orgId;
        /**
         * Refreshed on every getOrCreateHolder call with a server; a downloaded banner is applied
         * only if this still matches the server's login image URL.
         */
        public String bannerUrl;
        public LinearLayout passwordLayout;
        public LinearLayout signUpRoot;

        //Passcode views
        public String loginToken;
        /**
         * Four-digit code read from DeviceStorage by setupLoginMethods; onPasscodeDigitClicked
         * compares the typed digits against it.
         */
        public String savedPasscode;
        public Button passcodeButton;
        public LinearLayout passcodeContainer;
        public RelativeLayout passcodeLayout;
        public EditText passcodeText;
        public ImageButton passcodeClear;
        public TextView passcodePrompt;

        //Biometrics
        public Button fingerprintButton;
        public ImageButton fingerprintIcon;

        //Layout for passcode/biometrics prompt
        public LinearLayout passcodeRoot;
        public LinearLayout secondaryButtons;
        public View secondaryDivider;

        //Signup views
        public Button signUpButton;
        public Button forgotButton;
        public TextView signUpLabel;
        public ViewGroup covidWidgetHolder;
        public View accountDivider;

        //Webview client
        public LoginWebViewClient webClient;

        /**
         * Both accessors return the enclosing handler, letting code that only holds a
         * LoginItemHolder reach the handler's methods.
         */
        public LoginViewHandler getLoginViewHandler() {
            return LoginViewHandler.this;
        }

        public LoginViewHandler getHandler() {
            return LoginViewHandler.this;
        }
    }

    /**
     * Selects which form switchLoginView reveals: the username/password controls or the passcode
     * keypad.
     */
    public enum LoginViewType {
        PASSWORD,
        PASSCODE
    }

    /**
     * Counterpart to the addTextChangedListener call in bindLoginView; each bind adds the activity
     * as a watcher again, so this keeps a rebound page from notifying it more than once per edit.
     */
    public void removeUsernameListener(View view){
        if(view != null){
            LoginItemHolder h = (LoginItemHolder) view.getTag();
            if(h != null){
                //noinspection deprecation
                h.usernameField.removeTextChangedListener(activity);
            }
        }
    }

    /**
     * Recomputes sizing from the activity's current configuration rather than from an argument, so
     * it can be called from bindLoginView as well as from a real configuration change.
     */
    public void onConfigurationChanged(View view){

        if(view == null){
            return;
        }

        LoginItemHolder h = (LoginItemHolder) view.getTag();
        if(h == null){
            return;
        }

        // Weights go first because both methods read the keypad's visibility, and the keypad
        // container's orientation only changes on phones.
        int newOrientation = activity.getResources().getConfiguration().orientation;
        updateLayoutWeights(h, newOrientation);
        updateLoginOrientation(h, newOrientation);
    }

    /**
     * Back can be consumed here either because the WebView has history or because the native form
     * covers it; once LoginActivity reports a SAML login in the WebView, history is never offered.
     */
    public boolean canNavigateBack(View view, WebServer webServer){
        if(!isWebViewReady(view, webServer)){
            return false;
        }

        LoginItemHolder holder = (LoginItemHolder) view.getTag();
        WebView webView = holder.webView;

        // Example: history at index 2 with no SAML session gives true; a hidden WebView with no
        // history also gives true, because handleBackPress will fade it back in.
        return (webView.canGoBack() || isWebViewAnimatingOut(view, webServer)) && !LoginActivity.isSamlLoggedIn(webView);
    }

    /**
     * All five conditions must hold before any method touches holder.webView; the instanceof test
     * also covers a null tag, and without a network connection Back is never routed to the web
     * page.
     */
    public final boolean isWebViewReady(View view, WebServer webServer){
        return (view != null &&
                webServer.hasPreloginBuild() &&
                (view.getTag() != null) &&
                (view.getTag() instanceof LoginItemHolder) &&
                NetworkUtil2.isNetworkConnected(activity));
    }

    /**
     * Returns true when Back was handled, and false so the caller can fall back to its own
     * behaviour.
     */
    public boolean handleBackPress(View view, WebServer webServer){

        if(isWebViewReady(view, webServer)){
            LoginItemHolder holder = (LoginItemHolder) view.getTag();
            WebView webView = holder.webView;

            // First case: the native form is showing over the WebView, so Back fades the web login
            // back in rather than leaving the screen.
            if (isWebViewAnimatingOut(view, webServer)) {
                transitionFromWebView(view);
                // The org switcher is shown again only when the app is not branded, or when the
                // submitted-app check holds and the custom server type is the phonebook one; the
                // same test is repeated below.
                if(!MyChartManager.isBrandedApp() || (MyChartManager.isEpicSubmittedApp() && WebServer.getCustomServerType() == WebServer.CustomServerType.CUSTOM_SERVER_PHONEBOOK)) {
                    activity.switchOrgButton.setVisibility(View.VISIBLE);
                }

                return true;

            } else if (webView.canGoBack() && !LoginActivity.isSamlLoggedIn(webView)) {
                WebBackForwardList backForwardList = webView.copyBackForwardList();

                // Measured before goBack: at index 1 the step back lands on the first page, so the
                // pager is unlocked; at index 3 it lands on index 2 and the pager stays locked.
                boolean restoringToBeginning = backForwardList.getCurrentIndex() <= 1;

                webView.goBack();
                if (restoringToBeginning) {
                    activity.setPagerLocked(webView, false);
                    //Show org switcher button again
                    if(!MyChartManager.isBrandedApp() || (MyChartManager.isEpicSubmittedApp() && WebServer.getCustomServerType() == WebServer.CustomServerType.CUSTOM_SERVER_PHONEBOOK)) {
                        activity.switchOrgButton.setVisibility(View.VISIBLE);
                    }
                }

                return true;

            }
        }

        return false;
    }

    /**
     * Reads the animation state from the WebView's tag; only when no fade is in progress does it
     * fall back to whether the WebView is actually visible.
     */
    public boolean isWebViewAnimatingOut(View view, WebServer webServer){
        if(!isWebViewReady(view, webServer)){
            return false;
        }

        LoginItemHolder holder = (LoginItemHolder) view.getTag();

        WebViewAnimationState state;
        // A DONE state matches neither case and drops through to the visibility test below.
        if((holder.webView.getTag() != null) && ((state = (WebViewAnimationState)holder.webView.getTag()) != null)) {
            switch (state) {
                case BECOMING_INVISIBLE:
                    return true;
                case BECOMING_VISIBLE:
                    return false;
            }
        }

        // Example: tag DONE and WebView INVISIBLE (native form shown) returns true; tag
        // BECOMING_VISIBLE returns false even while the WebView is still fading in.
        return holder.webView.getVisibility() != View.VISIBLE;
    }

    /**
     * Fades the native form out and the WebView in, then unlocks the pager; does nothing when the
     * view or its holder is missing.
     */
    public void transitionFromWebView(View view){
        if(view == null){
            return;
        }

        final LoginItemHolder holder = (LoginItemHolder) view.getTag();
        if(holder == null){
            return;
        }

        // The WebView is made visible as soon as the fade-out begins, so it sits beneath the
        // fading form, and the form is only hidden when the fade-out ends.
        Animation fade_out = AnimationUtils.loadAnimation(activity, R.anim.wp_pseudo_backing_activity);
        fade_out.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                holder.webView.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                holder.scrollView.setVisibility(View.INVISIBLE);
            }
        });

        // The form's fade starts now, while the WebView's fade is only attached with setAnimation
        // and is delayed further by the offset below.
        holder.scrollView.startAnimation(fade_out);

        Animation fade_in = AnimationUtils.loadAnimation(activity, R.anim.wp_pseudo_backed_to_activity);
        fade_in.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                holder.webView.setTag(WebViewAnimationState.DONE);
            }
        });

        // The fade-in begins halfway through the fade-out, so the two overlap; for a 400 ms
        // fade-out the fade-in would start after 200 ms.
        fade_in.setStartOffset(fade_out.getDuration() / 2);
        // Marking BECOMING_VISIBLE before the animation runs makes isWebViewAnimatingOut return
        // false at once, so a second Back press during the fade is not treated as a reveal again;
        // the listener sets DONE at the end.
        holder.webView.setTag(WebViewAnimationState.BECOMING_VISIBLE);
        holder.webView.setAnimation(fade_in);

        // With the web login page showing again, the user may swipe between server pages once
        // more.
        activity.setPagerLocked(holder.webView, false);
    }

    /**
     * Jumps straight back to the first entry of the WebView's history and unlocks the pager;
     * ignored when isWebViewReady fails.
     */
    public void goBackWebView(View view, WebServer webServer) {
        if(isWebViewReady(view, webServer)) {
            WebView webView = ((LoginItemHolder)view.getTag()).webView;
            // Negating the current index steps back exactly that many entries: at index 3 it calls
            // goBackOrForward(-3) and lands on index 0; at index 0 it is a zero step.
            webView.goBackOrForward(-webView.copyBackForwardList().getCurrentIndex());
            activity.setPagerLocked(webView, false);
        }
    }

    /**
     * Stored in the WebView's tag by transitionFromWebView so isWebViewAnimatingOut can tell a
     * fade in progress from a finished one.
     */
    public enum WebViewAnimationState {
        DONE,
        BECOMING_VISIBLE,
        BECOMING_INVISIBLE
    }

    /**
     * Only the username and password fields are toggled; the buttons and the keypad keep their
     * state.
     */
    public void setInputsEnabled(View view, boolean enabled){
        if(view != null){
            LoginItemHolder holder = (LoginItemHolder) view.getTag();
            if(holder != null){
                holder.usernameField.setEnabled(enabled);
                holder.passwordField.setEnabled(enabled);
            }
        }
    }

    /**
     * Unlike most methods here, this creates the holder when it is absent, so it may be the first
     * thing to populate the tag.
     */
    public void scrollToUsername(View view, WebServer webServer, boolean show){
        if(!show || view == null){
            return;
        }

        final LoginItemHolder holder = getOrCreateHolder(view, webServer);
        // Posted so it runs after layout, when getTop returns the field's real position; before
        // layout the offset could be zero.
        holder.scrollView.post(new Runnable() {
            @Override
            public void run() {
                //scroll to 10 pixels above the username field
                holder.scrollView.scrollTo(0, holder.usernameField.getTop()-10);
            }
        });

    }

    /**
     * Entry point for one server page: it creates the holder, configures the WebView, listeners,
     * text, banner, view IDs and widget, applies branding, and finally picks the login methods and
     * may start a biometric prompt.
     */
    public void bindLoginView(View view, WebServer webServer, int orientation){

        // True only for the extra-large screen bucket; large and smaller screens are treated as
        // phones in the keypad layout methods.
        isTablet = (view.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;

        // Must come first, since every later step reads views from the holder and the holder is
        // also stored in the view's tag here.
        LoginItemHolder holder = getOrCreateHolder(view, webServer);

        ServerColors sc = new ServerColors(activity, webServer);
        IPETheme theme = BrandedTheme.getInstance();
        // Runs before setupLoginMethods and before the biometric check below, because it decides
        // whether the native form or the WebView is visible, and that check reads the form's
        // visibility.
        configureWebView(webServer, holder, orientation);
        bindListeners(webServer, holder);
        showLoginControls(holder);
        bindUsernameFields(webServer, holder);
        setBanner(webServer, holder, view);
        assignViewIds(holder);

        //Bind the covid widget
        addCovidWidget(webServer, holder);

        // The outer background scroll view is disabled so only the inner form scroll view
        // responds.
        holder.backgroundScroll.setEnabled(false);

        // Focus goes to whichever field still needs typing: an empty or whitespace-only remembered
        // username puts focus on the username field, otherwise on the password field.
        if (StringUtils.isNullOrWhiteSpace(holder.usernameField.getText().toString())) {
            holder.usernameField.requestFocus();
        } else {
            holder.passwordField.requestFocus();
        }

        int buttonColor = theme.getBrandedColor(view.getContext(), IPETheme.BrandedColor.LOGIN_BUTTON_COLOR);
        int buttonTextColor = theme.getBrandedColor(view.getContext(), IPETheme.BrandedColor.LOGIN_BUTTON_TEXT_COLOR);
        //Style the branded login button
        UiUtil.colorifyDrawable(holder.loginButton.getBackground(), buttonColor);
        holder.loginButton.setTextColor(buttonTextColor);
        // A ColorStateList uses the first matching state set, so disabled wins over checked; only
        // an enabled, checked box gets the login button color, and every other state gets the
        // disabled color.
        int[][] states = new int[][] {
                new int[] { -android.R.attr.state_enabled}, // disabled
                new int[] { android.R.attr.state_checked}, // checked
                new int[] { }  // enabled
        };

        int[] colors = new int[] {
                view.getResources().getColor(R.color.wp_DisabledButtonColor),
                buttonColor,
                view.getResources().getColor(R.color.wp_DisabledButtonColor)
        };

        //Style remember me checkbox.
        ColorStateList colorList = new ColorStateList(states, colors);
        // The checkbox text and mark use the login button's text color so they stay readable
        // against the same branded background.
        holder.rememberUserCheck.setBackgroundTintList(colorList);
        UiUtil.applyColorToCheckbox(holder.rememberUserCheck, buttonTextColor);
        holder.rememberUserCheck.setTextColor(buttonTextColor);

        // With no sign-up URL the sign-up button, its label and the account divider are all
        // hidden; otherwise they take the server's sign-up colors.
        if(StringUtils.isNullOrWhiteSpace(webServer.getSignupUrl())){
            holder.signUpButton.setVisibility(View.GONE);
            holder.signUpLabel.setVisibility(View.GONE);
            holder.accountDivider.setVisibility(View.GONE);
        }
        else {
            //Style the signup button
            UiUtil.colorifyDrawable(holder.signUpButton.getBackground(), theme.getBrandedColor(view.getContext(), IPETheme.BrandedColor.SIGNUP_BUTTON_COLOR));
            holder.signUpButton.setTextColor(theme.getBrandedColor(view.getContext(), IPETheme.BrandedColor.SIGNUP_BUTTON_TEXT_COLOR));
            holder.signUpLabel.setTextColor(UiStyleUtil.getContrastColor(sc.getLoginBackgroundColor()));
        }

        //Style the account management buttons
        Drawable dr = view.getContext().getDrawable(R.drawable.wp_password_forgot_icon);
        UiUtil.colorifyDrawable(dr, UiStyleUtil.getContrastColor(sc.getLoginBackgroundColor()));
        int size = (int) view.getContext().getResources().getDimension(R.dimen.wp_card_button);
        dr.setBounds(0, 0, size, size);
        holder.forgotButton.setCompoundDrawables(dr, null, null, null);
        holder.forgotButton.setTextColor(UiStyleUtil.getContrastColor(sc.getLoginBackgroundColor()));

        holder.accountDivider.setBackgroundColor(UiStyleUtil.getContrastColor(sc.getLoginBackgroundColor()));
        holder.secondaryDivider.setBackgroundColor(UiStyleUtil.getContrastColor(sc.getLoginBackgroundColor()));

        //If both are available, show generic recover username/password button; otherwise show individual button
        if(!StringUtils.isNullOrWhiteSpace(webServer.getPasswordRecoveryUrl()) &&
            !StringUtils.isNullOrWhiteSpace(webServer.getUsernameRecoveryUrl())){
            // Both recovery URLs present: one combined label that names both the password and the
            // username hint; the click handler in bindListeners then opens a chooser dialog.
            holder.forgotButton.setText(activity.getString(R.string.wp_login_recover_usernamepassword_button_title,
                    webServer.getPasswordHint(activity),
                    webServer.getUsernameHint(activity)));
        }
        else if(!StringUtils.isNullOrWhiteSpace(webServer.getPasswordRecoveryUrl())){
            holder.forgotButton.setText(activity.getString(R.string.wp_prelogin_recover_username_or_password,
                    webServer.getPasswordHint(activity)));
        }
        else if(!StringUtils.isNullOrWhiteSpace(webServer.getUsernameRecoveryUrl())){
            holder.forgotButton.setText(activity.getString(R.string.wp_prelogin_recover_username_or_password,
                    webServer.getUsernameHint(activity)));
        }
        else {
            // With neither recovery URL set there is nothing to recover, so the button and both
            // dividers it sits between are hidden.
            holder.forgotButton.setVisibility(View.GONE);
            holder.accountDivider.setVisibility(View.GONE);
            holder.secondaryDivider.setVisibility(View.GONE);
        }

        //Bind the current state of the rememberme buttons
        holder.rememberUserCheck.setChecked(webServer.getRememberUsernameSetting());
        // Added on each bind; removeUsernameListener removes it again.
        holder.usernameField.addTextChangedListener(activity);

        //Style the secondary auth buttons
        dr = view.getContext().getDrawable(R.drawable.wp_icon_keypad);
        UiUtil.colorifyDrawable(dr, UiStyleUtil.getContrastColor(sc.getLoginBackgroundColor()));
        size = (int) view.getContext().getResources().getDimension(R.dimen.wp_general_mintouchable);
        dr.setBounds(0, 0, size, size);
        holder.passcodeButton.setCompoundDrawables(null, dr, null, null);
        holder.passcodeButton.setTextColor(UiStyleUtil.getContrastColor(sc.getLoginBackgroundColor()));

        dr = view.getContext().getDrawable(R.drawable.wp_icon_biometric);
        UiUtil.colorifyDrawable(dr, UiStyleUtil.getContrastColor(sc.getLoginBackgroundColor()));
        dr.setBounds(0, 0, size, size);
        holder.fingerprintButton.setCompoundDrawables(null, dr, null, null);
        holder.fingerprintButton.setTextColor(UiStyleUtil.getContrastColor(sc.getLoginBackgroundColor()));
        holder.fingerprintIcon.setColorFilter(UiStyleUtil.getContrastColor(sc.getLoginBackgroundColor()));

        // Called here after the views are styled but before setupLoginMethods, so weights reflect
        // the keypad visibility at this point; switchLoginView recomputes them if the login method
        // changes.
        onConfigurationChanged(view); //Applies sizing weights and keypad orientation
        setupLoginMethods(holder, webServer);

        // The activity flag is cleared as soon as the prompt is shown, so an automatic biometric
        // prompt appears once, not on every rebind of this or another page.
        if(activity.isBiometricAvailable() && AccountSettingsApi.canEnableBiometricLogin(view.getContext(), webServer)) {
            // The prompt is only started automatically when the native form is showing, meaning
            // there is no web login page for this server.
            if (holder.scrollView.getVisibility() == View.VISIBLE) {
                activity.setBiometricAvailable(false);
                showBiometricLogin(holder, webServer);
            }
        }
    }

    /**
     * Null view or missing holder is ignored; otherwise the remember-me box is shown or removed
     * from layout.
     */
    public void setRememberVisible(View view, boolean show){
        LoginItemHolder holder;
        if(view != null && (holder = (LoginItemHolder) view.getTag()) != null){
            setRememberCheckVisible(holder, show);
        }
    }

    public void updateRememberUsername(View view, WebServer webServer){
        if(view != null){
            LoginItemHolder holder = (LoginItemHolder) view.getTag();
            if(holder != null){
                holder.rememberUserCheck.setChecked(webServer.getRememberUsernameSetting());
            }
        }
    }

    /**
     * The tag doubles as a cache: the first call does every findViewById and stores the holder,
     * and later calls return the same holder, updating only bannerUrl.
     */
    public final LoginItemHolder getOrCreateHolder(View view, WebServer webServer){
        LoginItemHolder holder = (LoginItemHolder)view.getTag();
        if(holder == null) {
            holder = new LoginItemHolder();
            holder.backgroundScroll = (ScrollView)view.findViewById(R.id.wp_Loginitem_Background_Scrollview);
            holder.usernameRoot = (LinearLayout)view.findViewById(R.id.wp_LoginItem_UsernameRoot);
            holder.usernameField = (TextView)view.findViewById(R.id.wp_LoginItem_txtUserName);
            holder.usernameField.setFilters(new InputFilter[]{ new CharacterSetInputFilter(activity) });
            holder.passwordField = (TextView)view.findViewById(R.id.wp_LoginItem_txtPassword);
            holder.nameLabel = (TextView)view.findViewById(R.id.wp_LoginItem_Name);
            holder.loginButton = (Button)view.findViewById(R.id.wp_LoginItem_btnLogin);
            holder.bannerImage = (ImageView)view.findViewById(R.id.wp_LoginItem_BannerImg);
            holder.loadingContainer = view.findViewById(R.id.wp_LoginItem_LoadingContainer);
            holder.imageLoading = (ProgressBar)view.findViewById(R.id.wp_LoginItem_ImageLoading);
            holder.rememberUserCheck = (CheckBox)view.findViewById(R.id.wp_loginitem_rememberuser);
            holder.scrollView = (ScrollView)view.findViewById(R.id.wp_LoginItem_ScrollView);
            holder.webView = (WebView)view.findViewById(R.id.wp_LoginItem_WebView);
            holder.container = (ViewGroup)view.findViewById(R.id.wp_LoginItem_Container);
            holder.root = (ViewGroup)view.findViewById(R.id.wp_LoginItem_Root);
            holder.loginControls = (ViewGroup)view.findViewById(R.id.wp_loginitem_logincontrols);
            holder.urlLoading = (ProgressBar)view.findViewById(R.id.wp_LoginItem_UrlLoading);
            // The password layout and the login controls are the same view, so hiding one for the
            // passcode keypad also hides the other.
            holder.passwordLayout = (LinearLayout)holder.loginControls;
            holder.passcodeButton = (Button)view.findViewById(R.id.wp_LoginItem_btnPasscode);
            holder.fingerprintButton = (Button)view.findViewById(R.id.wp_LoginItem_btnFingerprint);
            holder.fingerprintIcon = (ImageButton)view.findViewById(R.id.Passcode_Button_FingerPrint);
            holder.passcodeContainer = (LinearLayout)view.findViewById(R.id.wp_LoginItem_PasscodeContainer);
            holder.passcodeRoot = (LinearLayout)view.findViewById(R.id.wp_LoginItem_PasscodeRoot);
            holder.passcodeLayout = (RelativeLayout) view.findViewById(R.id.Passcode_Layout);
            holder.passcodeText = (EditText) view.findViewById(R.id.Passcode_Text);
            holder.passcodeClear = (ImageButton) view.findViewById(R.id.Passcode_Button_Clear);
            holder.passcodePrompt = (TextView)view.findViewById(R.id.Passcode_Prompt);
            holder.secondaryDivider = view.findViewById(R.id.wp_sec_login_divider);
            holder.secondaryButtons = (LinearLayout)view.findViewById(R.id.wp_secondarylogin_btn_group);
            holder.orgId = webServer.getOrgId();
            webServer.getMyChartBrandName();
            // The tag is set before the remaining lookups, but all of them finish within this
            // call, so callers never see a partially filled holder.
            view.setTag(holder);
            holder.covidWidgetHolder = view.findViewById(R.id.wp_LoginItem_prelogin_covid_widget_holder);
            holder.signUpButton = view.findViewById(R.id.wp_LoginItem_btnSignUp);
            holder.forgotButton = view.findViewById(R.id.wp_LoginItem_btnForgotUsernamePassword);
            holder.signUpLabel = view.findViewById(R.id.wp_LoginItem_signUpLabel);
            holder.signUpRoot = view.findViewById(R.id.wp_LoginItem_SignUpRoot);
            holder.accountDivider = view.findViewById(R.id.acct_mgmgt_divider);
        }

        // A null server skips the refresh; setBannerBitmap relies on this and on the holder
        // already being in the tag.
        if(webServer != null) {
            holder.bannerUrl = webServer.getLoginImageUrl();
        }

        return holder;
    }

    /**
     * Each bind assigns fresh IDs, replacing the layout IDs, so the next-focus links below point
     * at this page's three controls.
     */
    public final void assignViewIds(LoginItemHolder holder) {
        // generateViewId returns a value not used by any other generated ID in the process, so
        // pages inflated from the same layout get distinct IDs.
        int userId =  View.generateViewId();
        int passwordId = View.generateViewId();
        int loginId = View.generateViewId();

        holder.usernameField.setId(userId);
        holder.passwordField.setId(passwordId);
        holder.loginButton.setId(loginId);

        //Set adjacent views to facilitate keyboard only navigation
        holder.usernameField.setNextFocusDownId(passwordId);
        holder.usernameField.setNextFocusRightId(passwordId);
        holder.passwordField.setNextFocusUpId(userId);
        holder.passwordField.setNextFocusLeftId(userId);
        holder.passwordField.setNextFocusDownId(loginId);
        holder.passwordField.setNextFocusRightId(loginId);
        holder.loginButton.setNextFocusUpId(passwordId);
        holder.loginButton.setNextFocusLeftId(passwordId);
    }

    /**
     * Listeners capture this server and holder; the remember-me box writes straight to the server
     * setting, and login, sign-up and recovery are all handed to the activity.
     */
    public final void bindListeners(final WebServer webServer, final LoginItemHolder holder) {
        holder.rememberUserCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox cb = (CheckBox)view;
                webServer.setRememberUsernameSetting(cb.isChecked());
            }
        });

        holder.passwordField.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A null event comes from a soft-keyboard action; a hardware Enter delivers both
                // down and up, and only the down event is acted on so one press starts one login.
                if (event == null|| event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Next, Done and unspecified actions all submit, so the keyboard's action key
                    // on the password field logs in; returning true consumes the action.
                    if(actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_UNSPECIFIED){
                        getActivity().attemptLogin(webServer, holder.usernameField, holder.passwordField);
                        return true;
                    }
                }

                return false;
            }
        });

        holder.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().attemptLogin(webServer, holder.usernameField, holder.passwordField);
            }
        });

        holder.signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = AccountManagementWebViewActivity.createIntent(getActivity(), webServer, AccountManagementWebViewActivity.AcctManagementType.SignUp);
                getActivity().startActivity(intent);
            }
        });

        // Mirrors the label choice in bindLoginView, so the action always matches the button text;
        // with neither URL the button is hidden and this never runs.
        holder.forgotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //If both are available, show generic recover username/password button; otherwise show individual button
                if(!StringUtils.isNullOrWhiteSpace(webServer.getPasswordRecoveryUrl()) &&
                        !StringUtils.isNullOrWhiteSpace(webServer.getUsernameRecoveryUrl())){
                    showRecoverDialog(webServer);
                }
                else if(!StringUtils.isNullOrWhiteSpace(webServer.getPasswordRecoveryUrl())){
                    startPasswordRecovery(webServer);
                }
                else if(!StringUtils.isNullOrWhiteSpace(webServer.getUsernameRecoveryUrl())){
                    startUsernameRecovery(webServer);
                }

            }
        });
    }

    /**
     * Both recovery starters open the account-management web screen in the matching mode for this
     * server.
     */
    public final void startPasswordRecovery(WebServer webServer) {
        Intent intent = AccountManagementWebViewActivity.createIntent(activity, webServer, AccountManagementWebViewActivity.AcctManagementType.PasswordRecovery);
        activity.startActivity(intent);
    }

    public final void startUsernameRecovery(WebServer webServer) {
        Intent intent = AccountManagementWebViewActivity.createIntent(activity, webServer, AccountManagementWebViewActivity.AcctManagementType.UsernameRecovery);
        activity.startActivity(intent);
    }

    /**
     * Present the user with a dialog to ask what they want to recover
     */
    public final void showRecoverDialog(final WebServer webServer) {
        // The dialog lists password recovery first and username recovery second, and the click
        // handler relies on that order through the index it receives.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        final String[] items = new String[2];
        items[0] = activity.getString(R.string.wp_prelogin_recover_username_or_password, webServer.getPasswordHint(activity));
        items[1] = activity.getString(R.string.wp_prelogin_recover_username_or_password, webServer.getUsernameHint(activity));

        builder.setTitle(activity.getString(R.string.wp_login_recover_usernamepassword_selector_title));

        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped item's position: 0 starts password recovery, 1 username
                // recovery.
                switch( which )
                {
                    case 0:
                        startPasswordRecovery(webServer);
                        break;
                    case 1:
                        startUsernameRecovery(webServer);
                        break;
                }

                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Sets up the WebView for the server's pre-login web page when it has one; otherwise the
     * WebView is hidden and the native form is shown.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public final void configureWebView(WebServer webServer, LoginItemHolder holder, int orientationId) {

        WebView webView = holder.webView;

        if (shouldUseSoftwareLayer()) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // JavaScript and DOM storage are turned on here, which the lint annotation above allows.
        if (webServer.hasPreloginBuild()) {
            //Set up the webview settings so we can use the web login view
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // No caching, so each page load fetches the login page from the server again.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
            // Compatibility mode lets the page load some insecure subresources, following
            // WebView's own rules for that mode.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            webSettings.setDomStorageEnabled(true);

            // Geolocation requests from the page are routed to the runtime permission flow in
            // requestLocationPermission instead of being left unanswered.
            webView.setWebChromeClient(new WebChromeClient() {
                public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                    requestLocationPermission(getActivity(), origin, callback);
                }
            });

            // The client is kept on the holder so fallbackToPassword can later flag a history
            // reset on it.
            holder.webClient = new LoginWebViewClient(activity, holder, webServer, orientationId);

            webView.setWebViewClient(holder.webClient);
            webView.setVisibility(View.VISIBLE);
            holder.scrollView.setVisibility(View.INVISIBLE);

            String webPageTarget = webServer.getLoginUrl(activity);

            // When a SAML identity provider session exists, its name is added as the samlloggedin
            // query parameter so the login page is loaded with it.
            String idp = SamlSessionManager.getIdpNameForSAMLSession();
            if(!StringUtils.isNullOrWhiteSpace(idp)) {
                webPageTarget = WebUtil.addQueryParamToUrl(webPageTarget, "samlloggedin", idp);
            }
            //Load the webpage
            webView.loadUrl(webPageTarget);
        }
        else {
            // Native form case: the WebView is left invisible, not gone, so isWebViewAnimatingOut
            // sees a hidden WebView.
            webView.setVisibility(View.INVISIBLE);
            holder.scrollView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Check if we need to hit up the server for a branded banner image or just
     * set the one we already have.
     *
     * @param view The login view
     * @param webServer The webserver that we are trying to show the banner for
     */
    public final void setBanner(WebServer webServer, LoginItemHolder holder, View view) {
        // If we already have the banner bitmap then just use what we have

        if(webServer.getLoginBanner() != null){
            // A banner bitmap already cached on the server is reused without a network call.
            showBannerBitmap(holder.bannerImage, holder.loadingContainer, webServer.getLoginBanner());
        }
        else if(webServer.getLoginBanner() != null &&
                (
                        StringUtils.isNullOrWhiteSpace(webServer.getLoginImageUrl())
                                ||
                        webServer.getLoginImageUrl().equalsIgnoreCase(webServer.getImageHandle())
                )){
            showBannerBitmap(holder.bannerImage, holder.loadingContainer, webServer.getLoginBanner());
        }
        else if(StringUtils.isNullOrWhiteSpace(webServer.getImageHandle())){
            // With no image handle the bundled branding banner is shown instead of downloading
            // one.
            showResourceBanner(holder.bannerImage, holder.loadingContainer, R.drawable.branding_login_banner);
        }
        else {
            // Otherwise, we need to hit up the server for the image of the banner
            loadBannerImage(view, webServer, holder.bannerImage, holder.loadingContainer);
        }

        // Set in every branch, so screen readers always hear the brand and organization name
        // whichever image ends up shown.
        holder.bannerImage.setContentDescription(activity.getString(R.string.wp_login_orglogo_accessibility_text, webServer.getMyChartBrandName(),  webServer.getOrganizationName()));
    }

    public final void showResourceBanner(ImageView mainImage, View loadingContainer, int resId) {
        mainImage.setImageResource(resId);
        loadingContainer.setVisibility(View.GONE);
        mainImage.setVisibility(View.VISIBLE);
    }

    public final void showBannerBitmap(ImageView mainImage, View loadingContainer, Bitmap bitmap) {
        // A null bitmap leaves the loading spinner showing and the image hidden.
        if (bitmap != null) {
            mainImage.setImageBitmap(bitmap);
            loadingContainer.setVisibility(View.GONE);
            mainImage.setVisibility(View.VISIBLE);
        } else {
            loadingContainer.setVisibility(View.VISIBLE);
            mainImage.setVisibility(View.GONE);
        }
    }

    public final boolean shouldUseSoftwareLayer() {
        if ("flo".equals(Build.DEVICE) && "razor".equals(Build.PRODUCT)) {
            "Nexus 7".equals(Build.MODEL);
        }

        return false;
    }

    public final void showLoginControls(LoginItemHolder holder) {
        holder.loginControls.setVisibility(View.VISIBLE);
    }

    /**
     * Show the biometric prompt and start a biometric login when it succeeds
     */
    public void showBiometricLogin(final LoginItemHolder item, final WebServer server) {
        // On success the stored username and the organization's device token start a biometric
        // secondary login through the activity.
        BiometricUtils.showBiometricPrompt(activity, activity.getString(R.string.app_name), new BiometricUtils.IOnBiometricLogin() {
            @Override
            public void onSuccess() {
                getActivity().startSecondaryLogin(server, item.loginToken, LoginActivity.SecondaryLoginMethod.BIOMETRIC, DeviceStorage.getTokenFor(server.getOrgId()), LoginViewHandler.this, item);
            }

            @Override
            public void onFailure() {
                // Failure and too many attempts are handled the same way, apart from the message:
                // the saved device state for the organization is cleared, the login methods are
                // re-chosen, and the login page is reloaded.
                DeviceStorage.clearDeviceState(getActivity(), server.getOrgId());
                setupLoginMethods(item, server);
                item.webView.loadUrl(server.getLoginUrl(getActivity()));
                DialogHelper.showMessageDialog(getActivity(), R.string.wp_login_alert_disabled_error);
            }

            @Override
            public void onMaxAttempts() {
                DeviceStorage.clearDeviceState(getActivity(), server.getOrgId());
                setupLoginMethods(item, server);
                item.webView.loadUrl(server.getLoginUrl(getActivity()));
                DialogHelper.showMessageDialog(getActivity(), R.string.wp_login_new_alert_biometric_changed_error);
            }
        });
    }

    /**
     * 1.) Ask the user for location permission
     * 2.) Inform the WebKit if the user grants or denies the permission request
     */
    public void requestLocationPermission(MyChartActivity activity, final String origin, final GeolocationPermissions.Callback originalCallback) {
        // Asks for fine location through PermissionUtil and reports the result to WebView through
        // the callback it supplied.
        PermissionUtil.requestPermissionsSimple(activity, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, PermissionUtil.DeniedPermissionBehaviorEnum.SHOW_IF_NEVER_ASK_AGAIN, 0, 0, new PermissionUtil.PermissionCallback() {
            @Override
            public void onPermissionsGranted() {
                // In invoke, the second argument grants or denies this origin and the third is
                // false, so WebView does not remember the decision and will ask again later.
                originalCallback.invoke(origin, true, false);
            }

            @Override
            public void onRationaleDismissed() {
            }

            @Override
            public void onRationaleAccepted() {
                // Accepting the rationale still denies the page's request at this point.
                originalCallback.invoke(origin, false, false);
            }

            @Override
            public void onPermissionDenied() {
                originalCallback.invoke(origin, false, false);
            }
        });
    }

    /**
     * The main workhorse of the UI, it configures which login methods should be available and sets their
     * buttons up with the appropriate listeners.
     */
    public void setupLoginMethods(final LoginItemHolder item, final WebServer server) {
        // Set when the passcode is available; the biometric code uses it to decide whether a
        // fingerprint icon also appears inside the keypad and whether the secondary button row
        // stays visible.
        boolean needToShow = false;

        // The passcode is offered only when the server allows secondary login and a passcode is
        // stored for this organization.
        boolean canShowPasscodeButton = !server.isSecondaryLoginDisabled() && (DeviceStorage.hasPasscodeFor(server.getOrgId()));
        boolean _canShowBiometricsButton = BiometricUtils.isBiometricAvailable(activity);
        boolean hasBiometrics = DeviceStorage.isFingerprintEnabledFor(server.getOrgId());

        // Biometrics need all three: server allows secondary login, the device can do biometrics,
        // and biometric login is enabled for this organization.
        final boolean canShowBiometricsButton = !server.isSecondaryLoginDisabled() && _canShowBiometricsButton && hasBiometrics;

        // Biometric login enabled for the organization but not available on the device: the
        // organization's saved device state is cleared.
        if(hasBiometrics && !_canShowBiometricsButton){
            DeviceStorage.clearDeviceState(activity, server.getOrgId());
        }

        if (canShowPasscodeButton) {
            needToShow = true;
            // The username stored with the passcode is used as the login token for both passcode
            // and biometric secondary login.
            item.loginToken = DeviceStorage.getUsernameFor(server.getOrgId());
            item.savedPasscode = DeviceStorage.getPasscode(server.getOrgId());

            item.passcodePrompt.setText(R.string.wp_login_passcode_label_text);

            item.passcodeClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteLastPasscodeDigit(item);
                }
            });

            item.passcodeButton.setVisibility(View.VISIBLE);
            item.passcodeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switchLoginView(item, LoginViewType.PASSCODE);
                }
            });

            tintPasscodeViews(item, item.passcodeLayout, server);

            // The skip-keypad flag is set by switchLoginView, so a user who moved to the password
            // form keeps that form on the next bind instead of getting the keypad again.
            if(!getActivity().isSkipKeypad()) {
                switchLoginView(item, LoginViewType.PASSCODE);
            } else {
                switchLoginView(item, LoginViewType.PASSWORD);
            }
        } else {
            item.passcodeButton.setVisibility(View.GONE);
            item.passcodeRoot.setVisibility(View.GONE);

            // Without a passcode, a SAML organization gets its login page loaded in the WebView
            // rather than the native password layout.
            if(WebServer.isSamlLogin(server.getOrgId()))
            {
                item.webView.loadUrl(server.getLoginUrl(activity));
                activity.hasPagerBackAction();
            }
            else
            {
                item.passwordLayout.setVisibility(View.VISIBLE);
            }
        }

        if (canShowBiometricsButton) {
            // Filled here only when the passcode branch did not already read it, so biometric
            // login works without a passcode.
            if(item.loginToken == null) {
                item.loginToken = DeviceStorage.getUsernameFor(server.getOrgId());
            }

            // The fingerprint icon sits inside the keypad, so it is shown only when the keypad is
            // also offered; the fingerprint button in the secondary row is always shown.
            if (needToShow) {
                item.fingerprintIcon.setVisibility(View.VISIBLE);

                item.fingerprintIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showBiometricLogin(item, server);
                    }
                });
            }

            item.fingerprintButton.setVisibility(View.VISIBLE);
            item.fingerprintButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showBiometricLogin(item, server);
                }
            });
        } else {
            item.fingerprintButton.setVisibility(View.GONE);
            item.fingerprintIcon.setVisibility(View.GONE);

            // With neither passcode nor biometrics, the secondary divider and the button row are
            // hidden entirely.
            if(!needToShow) {
                item.secondaryDivider.setVisibility(View.GONE);
                item.secondaryButtons.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Uses the username and device token loaded by setupLoginMethods, so it must not run before
     * that method has filled loginToken.
     */
    public final void startPasscodeLogin(LoginItemHolder item, WebServer server) {
        getActivity().startSecondaryLogin(server, item.loginToken, LoginActivity.SecondaryLoginMethod.PASSCODE, DeviceStorage.getTokenFor(server.getOrgId()), this, item);
    }

    public final void setRememberCheckVisible(LoginItemHolder holder, boolean visible){
        if(holder != null) {
            holder.rememberUserCheck.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public final void bindUsernameFields(WebServer webServer, LoginItemHolder holder){

        holder.usernameField.setHint(webServer.getUsernameHint(activity));
        holder.passwordField.setHint(webServer.getPasswordHint(activity));
        // The username comes from the activity, so a remembered name is prefilled on each bind.
        holder.usernameField.setText(activity.getUsername(webServer));

        if(LocaleUtil.isRightToLeft(activity)){
            holder.usernameRoot.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            holder.usernameField.setTextDirection(View.TEXT_DIRECTION_RTL);
            holder.passwordField.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
            holder.passwordField.setTextDirection(View.TEXT_DIRECTION_RTL);
        }
        else{
            holder.usernameRoot.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            holder.usernameField.setTextDirection(View.TEXT_DIRECTION_LTR);
            holder.passwordField.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            holder.passwordField.setTextDirection(View.TEXT_DIRECTION_LTR);
        }

        // The remember-me box is shown only when a username is present; an empty or
        // whitespace-only field hides it.
        if (!StringUtils.isNullOrWhiteSpace(holder.usernameField.getText())) {
            setRememberCheckVisible(holder, true);
        }
        else {
            setRememberCheckVisible(holder, false);
        }

        holder.nameLabel.setText(webServer.getOrganizationName());
    }

    public final void hideLogoProgress(LoginItemHolder holder) {
        // Hides both the banner image and its spinner; called when a banner download fails or
        // cannot be used.
        holder.bannerImage.setVisibility(View.GONE);
        holder.imageLoading.setVisibility(View.GONE);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.nameLabel.getLayoutParams();
        // With the banner and spinner gone, the name label centres vertically in the space left.
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        holder.nameLabel.setLayoutParams(params);
    }

    public final void loadBannerImage(final View view, final WebServer webServer, ImageView mainImage, View loadingContainer) {
        // The spinner shows while the download runs and the image stays hidden until a bitmap
        // arrives.
        loadingContainer.setVisibility(View.VISIBLE);
        mainImage.setVisibility(View.GONE);

        CustomAsyncTask<Bitmap> task = new CustomAsyncTask<Bitmap>(activity, new ServerViewCallback<Bitmap>(view, webServer) {
            @Override
            public void onSuccess(Bitmap bmImg) {
                boolean success = false;
                LoginItemHolder item = (LoginItemHolder) view.getTag();

                if(bmImg != null) {
                    webServer.setLoginBanner(bmImg);
                    // The bitmap is cached on the server even when not shown; it is displayed only
                    // if this page still wants the same URL, so an image fetched for an earlier
                    // server is not shown on a page rebound to another.
                    if(item != null && !StringUtils.isNullOrWhiteSpace(item.bannerUrl) && item.bannerUrl.equals(webServer.getLoginImageUrl())) {
                        success = true;
                        setBannerBitmap(view, bmImg);
                    }
                }

                if (!success) {
                    hideLogoProgress(item);
                }
            }

            @Override
            public void onError(NetworkCallResult netResult) {
                hideLogoProgress(((LoginItemHolder) view.getTag()));
            }
        });
        task.setShowDialog(false);
        task.getImage(webServer.getLoginImageUrl(), -1, view.getContext().getResources().getDimensionPixelSize(R.dimen.wp_server_banner_image_height));
    }

    public final void setBannerBitmap(View view, Bitmap bitmap) {
        // Passes null as the server so the holder's bannerUrl is left unchanged.
        LoginItemHolder item = getOrCreateHolder(view, null);
        showBannerBitmap(item.bannerImage, item.loadingContainer, bitmap);
    }

//region Passcode

    // -- Computed state is based on orientation and device type
    public final void updateLayoutWeights(LoginItemHolder holder, int newOrientationId) {
        // Width 0 with a weight means the parent divides its space by weight among these two
        // children.
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams covidParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);

        if(newOrientationId == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait gives both children equal weight, so they get equal shares.
            containerParams.weight = 100;
            covidParams.weight = 100;
            holder.scrollView.setScrollbarFadingEnabled(true);
        }
        else {
            //In landscape mode, the two layouts split the space 50/50
            if(holder.passcodeRoot.getVisibility() == View.VISIBLE && !isTablet) {
                //But if the keypad is showing, let that container take most of the space
                containerParams.weight = 100;
            } else {
                //Otherwise share 50/50.
                containerParams.weight = 3;
            }

            // Example: in landscape on a phone with the keypad visible the weights are 100 to 3,
            // giving the form about 97 percent; otherwise they are 3 to 3, an even split.
            covidParams.weight = 3;
            holder.scrollView.setScrollbarFadingEnabled(false);
        }

        // Applied after both branches, replacing any params the layout had before.
        holder.container.setLayoutParams(containerParams);
        holder.covidWidgetHolder.setLayoutParams(covidParams);
    }

    public final void updateLoginOrientation(LoginItemHolder holder, int newOrientationId) {
        // Only on phones with the keypad visible: the keypad stacks vertically in portrait and
        // sits side by side in landscape; tablets and the password form keep their current
        // orientation.
        if(holder.passcodeRoot.getVisibility() == View.VISIBLE && !isTablet) {
            int orientationId = LinearLayout.HORIZONTAL;
            if (newOrientationId == Configuration.ORIENTATION_PORTRAIT) {
                orientationId = LinearLayout.VERTICAL;
            }

            holder.passcodeContainer.setOrientation(orientationId);
            holder.passcodeContainer.invalidate();
        }
    }

    public final void onPasscodeDigitClicked(LoginItemHolder holder, View v, WebServer webServer) {
        String passcode = holder.passcodeText.getText().toString();
        // Taps after the fourth digit are ignored until the field is cleared.
        if (passcode.length() < 4) {
            int vId = v.getId();

            String str = "";

            // The tapped button's ID picks the digit; an ID that matches none appends an empty
            // string and the length stays the same.
            if (vId == R.id.Passcode_Button0) {
                str = "0";
            } else if (vId == R.id.Passcode_Button1) {
                str = "1";
            } else if (vId == R.id.Passcode_Button2) {
                str = "2";
            } else if (vId == R.id.Passcode_Button3) {
                str = "3";
            } else if (vId == R.id.Passcode_Button4) {
                str = "4";
            } else if (vId == R.id.Passcode_Button5) {
                str = "5";
            } else if (vId == R.id.Passcode_Button6) {
                str = "6";
            } else if (vId == R.id.Passcode_Button7) {
                str = "7";
            } else if (vId == R.id.Passcode_Button8) {
                str = "8";
            } else if (vId == R.id.Passcode_Button9) {
                str = "9";
            }

            // The check below reads the field back after appending, so exactly the fourth digit
            // triggers verification.
            holder.passcodeText.append(str);

            passcode = holder.passcodeText.getText().toString();
            // A correct code resets the organization's wrong-attempt count to 0 before starting
            // the passcode login.
            if (passcode.length() == 4) {
                if (passcode.equals(holder.savedPasscode)) {
                    DeviceStorage.setPasscodeAttempts(0, webServer.getOrgId());
                    startPasscodeLogin(holder, webServer);
                } else {
                    // Example: with 3 wrong tries stored, this becomes 4, leaving 1 attempt, so
                    // the warning dialog also appears; with 4 stored it becomes 5 and the keypad
                    // is abandoned.
                    int totalAttempts = DeviceStorage.getPasscodeAttempts(webServer.getOrgId()) + 1;
                    DeviceStorage.setPasscodeAttempts(totalAttempts, webServer.getOrgId());

                    if (totalAttempts == 5) {
                        activity.showSimpleMessage(R.string.wp_login_alert_passcode_wrong_no_try);
                        fallbackToPassword(holder, webServer);
                    } else {
                        // The remaining count is inserted into the prompt, e.g. 5 minus 2 leaves
                        // 3.
                        int attemptsLeft = 5 - totalAttempts;
                        String alertText = String.format(activity.getString(R.string.wp_login_wrongpasscode_attempts_remaining), String.valueOf(attemptsLeft));
                        holder.passcodePrompt.setText(alertText);

                        //Announce the remaining attempts for screen readers
                        holder.passcodePrompt.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                        holder.passcodePrompt.announceForAccessibility(alertText);

                        if (attemptsLeft == 1) {
                            showPasscodeAttemptDialog(holder);
                        }
                    }
                }

                // Runs for both right and wrong codes, so the keypad is empty 300 ms after any
                // fourth digit.
                clearPasscodeDelayed(holder);
            }
        }
    }

    public final void tintPasscodeViews(final LoginItemHolder holder, ViewGroup parent, final WebServer webServer) {
        ServerColors colors = new ServerColors(activity, webServer);
        int tintColor = UiStyleUtil.getContrastColor(colors.getLoginBackgroundColor());

        // Only direct children of the given layout are visited; views nested deeper are not tinted
        // or wired here.
        int childCount = parent.getChildCount();
        for (int i=0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // Button is tested before the TextView branch, and EditText too, because both extend
            // TextView; in another order they would all take the plain TextView branch.
            if (child instanceof Button) {
                Button button = (Button) child;
                button.setTextColor(tintColor);

                if (button.getId() == R.id.Passcode_Button0 ||
                        button.getId() == R.id.Passcode_Button1 ||
                        button.getId() == R.id.Passcode_Button2 ||
                        button.getId() == R.id.Passcode_Button3 ||
                        button.getId() == R.id.Passcode_Button4 ||
                        button.getId() == R.id.Passcode_Button5 ||
                        button.getId() == R.id.Passcode_Button6 ||
                        button.getId() == R.id.Passcode_Button7 ||
                        button.getId() == R.id.Passcode_Button8 ||
                        button.getId() == R.id.Passcode_Button9) {
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onPasscodeDigitClicked(holder, v, webServer);
                        }
                    });
                }
            }
            else if (child instanceof ImageButton) {
                ImageButton imageButton = (ImageButton) child;
                imageButton.setColorFilter(tintColor);

                //Not shown for SAML logins
                if (imageButton.getId() == R.id.Passcode_Button_Keyboard && !WebServer.isSamlLogin(webServer.getOrgId())) {
                    imageButton.setVisibility(View.VISIBLE);
                    imageButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switchLoginView(holder, LoginViewType.PASSWORD);
                        }
                    });
                }
            }
            else if (child instanceof EditText) {
                // Any EditText child gets only the tint; passcodeText is handled again after the
                // loop.
                EditText text = (EditText) child;
                text.setTextColor(tintColor);
            }
            else if (child instanceof TextView) {
                TextView textView = (TextView) child;
                textView.setTextColor(tintColor);
            }
            else if (child.getId() == R.id.passcode_divider) {
                child.setBackgroundColor(tintColor);
            }
        }

        holder.passcodeText.setTextColor(tintColor);
        // The password variation masks the digits typed into the passcode field.
        holder.passcodeText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        holder.passcodeClear.setColorFilter(tintColor);
    }

    public final void showPasscodeAttemptDialog(final LoginItemHolder holder) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // The positive button has no listener and only closes the dialog, leaving the keypad for
        // the last try.
        builder.setTitle(R.string.wp_login_passcode_oneattemptremaining_alert_title)
                .setMessage(activity.getString(R.string.wp_login_alert_passcode_wrong_can_try))
                .setPositiveButton(R.string.wp_login_alert_tryagain, null)
                .setNegativeButton(R.string.wp_login_alert_switch_login_method, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // For SAML organizations the activity's pager back action is used instead
                        // of showing the native password form.
                        if (WebServer.isSamlLogin(holder.orgId)) {
                            activity.hasPagerBackAction();
                        } else {
                            switchLoginView(holder, LoginViewType.PASSWORD);
                        }
                    }
                });

        builder.create().show();
    }

    public final void deleteLastPasscodeDigit(LoginItemHolder holder) {
        String passcode = holder.passcodeText.getText().toString();
        // An empty field is left as it is; otherwise the last character is dropped.
        if (passcode.length() != 0) {
            holder.passcodeText.setText(passcode.substring(0, passcode.length() - 1));
        }
    }

    public final void clearPasscodeDelayed(final LoginItemHolder holder) {
        // The Handler is bound to the calling thread's Looper, which for these click paths is the
        // UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The 300 ms delay lets the fourth digit appear in the field before it empties.
                holder.passcodeText.setText("");
            }
        }, 300);
    }

    public final void fallbackToPassword(LoginItemHolder holder, WebServer webServer) {
        // Too many wrong attempts: forget the saved passcode
        DeviceStorage.clearPasscodeState(getActivity(), holder.orgId);

        //Since passcode failed, hide the button
        holder.passcodeButton.setVisibility(View.GONE);

        // For SAML organizations the login page is reloaded, with the client told to reset WebView
        // history when it can, and the activity's pager back action is then called.
        if(WebServer.isSamlLogin(holder.orgId)) {
            if(holder.webClient != null) {
                holder.webClient.setHistoryResetPending(true);
            }

            //Load the login page
            holder.webView.loadUrl(webServer.getLoginUrl(getActivity()));
            activity.hasPagerBackAction();
        }

        switchLoginView(holder, LoginViewType.PASSWORD);
    }

    public void setAccessibilityEnabled(View v, boolean enabled) {
        if(v != null) {
            LoginItemHolder item = ((LoginItemHolder) v.getTag());
            if(item != null) {
                // Hiding descendants removes the whole page from accessibility services, not just
                // the root.
                if (enabled) {
                    item.root.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
                } else {
                    item.root.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                }
            }
        }
    }

    public void clearPassword(View v) {
        if(v != null) {
            LoginItemHolder item = ((LoginItemHolder) v.getTag());
            if(item != null) {
                item.passwordField.setText("");
            }
        }
    }

    public void switchLoginView(LoginItemHolder holder, LoginViewType type) {
        // Password form: the keypad is hidden, the password field is emptied and the activity flag
        // makes setupLoginMethods keep this form on the next bind.
        if (type == LoginViewType.PASSWORD) {
            holder.passcodeRoot.setVisibility(View.GONE);
            holder.passwordLayout.setVisibility(View.VISIBLE);
            holder.signUpRoot.setVisibility(View.VISIBLE);
            holder.secondaryButtons.setVisibility(View.VISIBLE);
            holder.passwordField.setText("");

            //Skip the keypad the next time the login methods are set up
            activity.setSkipKeypad(true);
        } else if (type == LoginViewType.PASSCODE) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // activity.getCurrentFocus() can be null, and the resulting exception is swallowed so
            // the switch to the keypad still happens.
            try {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
            catch(Exception ignored){
                //There may be no focused view to hide the keyboard from
            }

            holder.passwordLayout.setVisibility(View.GONE);
            holder.passcodeRoot.setVisibility(View.VISIBLE);
            holder.signUpRoot.setVisibility(View.GONE);
            holder.secondaryButtons.setVisibility(View.GONE);
            holder.passcodeText.setText("");

            //Show the keypad the next time the login methods are set up
            activity.setSkipKeypad(false);
        }

        // Both sizing steps depend on the keypad's visibility just set above, so they are
        // recomputed after every switch.
        updateLayoutWeights(holder, getActivity().getResources().getConfiguration().orientation);
        updateLoginOrientation(holder, getActivity().getResources().getConfiguration().orientation);
    }

    /**
     * Retrieve the covid prelogin widget if configured on the server and stick it in the layout
     * @param webServer Server
     * @param holder Login item views
     */
    public final void addCovidWidget(WebServer webServer, LoginItemHolder holder) {
        IAuthenticationComponentAPI ACAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Authentication, IAuthenticationComponentAPI.class);
        IInfectionControlComponentAPI ICAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.InfectionControl, IInfectionControlComponentAPI.class);

        // The widget is built only when both component APIs are registered and the authentication
        // component holds a restricted prelogin status token for this organization.
        if (ACAPI != null && ICAPI != null &&
                ACAPI.hasRestrictedAccessToken(IAuthenticationComponentAPI.RestrictedAccessTokenType.PreloginCovidStatus, webServer.getOrgId())) {
            View view = ICAPI.makePreloginCovidStatusWidget(activity, activity, webServer, BrandedTheme.getInstance());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The widget fills its holder, which is only made visible once content has been added.
            holder.covidWidgetHolder.addView(view, params);
            holder.covidWidgetHolder.setVisibility(View.VISIBLE);
        }
    }

    //endregion

    public LoginActivity getActivity() {
        return activity;
    }
}
