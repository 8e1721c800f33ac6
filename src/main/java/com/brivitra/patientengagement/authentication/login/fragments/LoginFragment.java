package com.brivitra.patientengagement.authentication.login.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager2.widget.ViewPager2;

import com.brivitra.patientengagement.authentication.IAuthenticationComponentHostingApplication;
import com.brivitra.patientengagement.authentication.R;
import com.brivitra.patientengagement.authentication.login.models.LoginLiveModel;
import com.brivitra.patientengagement.authentication.login.models.OrganizationLogin;
import com.brivitra.patientengagement.authentication.login.utilities.KeyboardVisibilityDetector;
import com.brivitra.patientengagement.authentication.login.utilities.LoginHelper;
import com.brivitra.patientengagement.authentication.login.utilities.OrgLoginHelper;
import com.brivitra.patientengagement.authentication.login.utilities.OrgPagerAdapter;
import com.brivitra.patientengagement.authentication.login.utilities.SamlSessionManager;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IDeepLinkComponentAPI;
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI;
import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.images.IImageLoaderListener;
import com.brivitra.patientengagement.core.images.ImageLoader;
import com.brivitra.patientengagement.core.model.LiveModel;
import com.brivitra.patientengagement.core.model.ReportableIssue;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.ui.ImageLoaderImageView;
import com.brivitra.patientengagement.core.utilities.AccessibilityUtil;
import com.brivitra.patientengagement.core.utilities.AlertUtil;
import com.brivitra.patientengagement.core.utilities.LocaleUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.UiUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Login fragment which holds a view pager with logins for multiple organizations.
 */
public class LoginFragment extends Fragment implements Observer<List<OrganizationLogin>>, KeyboardVisibilityDetector.OnKeyboardVisibilityListener {

    /**
     * Extras key for the ReportableIssue carried by a login error event.
     */
    private static final String LOGIN_REPORTABLE_ISSUE_KEY = "LoginHelper.ReportableIssue";
    private static final String LOGIN_TOKEN_KEY = "tokenlogin";
    private static final String LOGIN_TOKEN_USERNAME_KEY = "username";
    private static final String LOGIN_TOKEN_AUTH_TOKEN_KEY = "authtoken";
    private static final String LOGIN_TOKEN_ORG_ID_KEY = "orgid";
    private static final String LOGIN_TOKEN_FEDERATED_LOGIN_KEY = "federatedlogout";

    /**
     * Intent extras key to use to pass an org id to the login fragment
     * Currently used for when returning from org selection activity with the org to show
     */
    public static final String SELECTED_ORG_ID = "LoginFragment.Extras_Selected_Org_Id";

    /**
     * Request code for the org selection workflow
     */
    private final int ORG_SELECTION_REQUEST = 1001;

    private ViewPager2 _orgPager;
    private OrgPagerAdapter _orgAdapter;
    private ImageLoaderImageView _orgBackground;
    private LinearLayout _manageOrgButton;
    private ImageView _manageOrgButtonIcon;
    private TextView _manageOrgButtonText;
    private HorizontalScrollView _indicatorDotsParent;
    private LinearLayout _indicatorDots;
    private View _moreInfoView;
    private LinearLayout _indicatorDotsClickControls;
    private View _indicatorDotsClickControlsIncrement;
    private View _indicatorDotsClickControlsDecrement;
    private View _loadingView;
    private LoginLiveModel _loginModel;
    private BroadcastReceiver _loginBroadcastReceiver;
    private KeyboardVisibilityDetector _keyboardObserver;
    private ViewTreeObserver.OnGlobalLayoutListener _dotListener;
    private int _dotsSetUpForNumber;
    private OrganizationLogin _dotsSetUpForOrg;
    private boolean _preselectedOrg = false;
    private String _scrolledToPushNotificationOrg;
    private boolean _isPaused = false;
    private Intent _pausedLoginEvent = null;

    public static LoginFragment getInstance() {
        return new LoginFragment(); //Empty fragment
    }

    /**
     * Changes the currently selected page without animation, first jumping to the first page
     *
     * @param pageNum position to change to
     */
    private void forceSelectPage(int pageNum) {
        // ViewPager2 ignores a request for the page it already shows. Stepping through page 0
        // first makes the second call a real change, so onPageSelected runs again and the
        // background and dots are redrawn. If both the current page and pageNum are 0, neither
        // call changes anything.
        _orgPager.setCurrentItem(0, false);
        _orgPager.setCurrentItem(pageNum, false);
    }

    /**
     * The unused view parameter lets this serve as a click listener.
     */
    private void selectPageAnimated(int position, View noUsed) {
        _orgPager.setCurrentItem(position, true);
    }

    //region ViewPager
    @SuppressLint("ClickableViewAccessibility")
    private void initViews(View rootView) {
        //Scroll the indicator dots to the selected org once the layout changes
        _indicatorDots.getViewTreeObserver().addOnGlobalLayoutListener(_dotListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //Wait for the views to be laid out before trying to pos the indicator dots
                // Only modify scrolling if there is an org we want to scroll to
                if (_dotsSetUpForOrg != null) {
                    View selectedDot = null;

                    // If we know which org to scroll to, use that
                    int selectedIndex = (_dotsSetUpForOrg == null)
                            ? _dotsSetUpForNumber - 1
                            : _loginModel.getFavoritedOrgs(getContext()).indexOf(_dotsSetUpForOrg);

                    // If we know which dot to scroll to, scroll to it
                    if(_indicatorDots.getChildCount() > selectedIndex) {
                        selectedDot = _indicatorDots.getChildAt(selectedIndex);
                    }

                    // Scroll to the selected dot
                    if (selectedDot != null && _indicatorDotsParent != null) {
                        _indicatorDotsParent.scrollTo((int)selectedDot.getX(), 0);
                    }
                }
            }
        });

        //Create an observer to watch for keyboards to hide the dots, if present further up the activity
        _keyboardObserver = new KeyboardVisibilityDetector(rootView, this);

        //Init the background
        onOrgSelected(null);

        //Check if the org selection workflow should be added
        IMyChartRefComponentAPI eula = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI.class);
        IAuthenticationComponentHostingApplication activity = IAuthenticationComponentHostingApplication.getInstance();
        // Without a hosting application, the manage orgs page is included.
        final boolean includeManageOrgs = activity != null ? !activity.shouldHideOrgSelection(getContext()) : true;

        _orgAdapter = new OrgPagerAdapter(this, includeManageOrgs);
        _orgPager.setAdapter(_orgAdapter);

        _orgPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                if(getContext() != null) {
                    // The keyboard is hidden using the focused view's window token, or the pager's
                    // token when nothing has focus.
                    if (getActivity() != null && getActivity().getWindow().getCurrentFocus() != null) {
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getActivity().getWindow().getCurrentFocus().getWindowToken(), 0);
                    } else {
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(_orgPager.getWindowToken(), 0);
                    }
                }

                //Match the selected org and update the UI
                OrganizationLogin org = _orgAdapter.getOrgAt(position);
                onOrgSelected(org);
                // Runs after onOrgSelected so the pager is already updated before a possible push
                // notification alert.
                showPushNotificationPagingPopUp(org);
            }
        });

        //Hide the manage organizations button if needed
        if (activity != null) {
            _manageOrgButton.setVisibility(
                    activity.shouldHideOrgSelection(getContext())
                            ? View.GONE
                            : View.VISIBLE);
        }

        // Set up the manage orgs button listener
        _manageOrgButton.setOnClickListener(v -> LoginFragment.this.onManageOrgsClicked(v));

        if(LocaleUtil.isRightToLeft(this.getContext())) _manageOrgButton.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        else _manageOrgButton.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        //Show the more options button if app preferences are available
        _moreInfoView.setOnClickListener(v -> LoginFragment.this.showLoginOptionsMenu(v));

        _moreInfoView.setContentDescription(getResources().getString(R.string.wp_login_accessibility_more_options));

        _moreInfoView.setVisibility(eula != null && eula.hasAppPreferencesIntent(getContext()) ? View.VISIBLE : View.GONE);

        _loadingView.setOnTouchListener((v, motionEvent) -> consumeTouch(v, motionEvent));
    }

    private void handleTokenLogin() {
        IDeepLinkComponentAPI deepLinkManager = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.DeepLinkManager, IDeepLinkComponentAPI.class);
        if (deepLinkManager == null) {
            return;
        }

        String epicmychartapp = deepLinkManager.getEpicMyChartUrl();
        if (StringUtils.isNullOrWhiteSpace(epicmychartapp)) {
            return;
        }

        Uri epicmychartapp_uri = Uri.parse(epicmychartapp);
        if (epicmychartapp_uri == null) {
            return;
        }

        String action = epicmychartapp_uri.getHost();
        if (StringUtils.isNullOrWhiteSpace(action)) {
            return;
        }

        if (!StringUtils.isEqualIgnoreCase(action, LOGIN_TOKEN_KEY)) {
            return;
        }

        // Get the parts we need out of the URI
        String username = null;
        String token = null;
        String orgId = null;
        // This defaults to "true", so the external logout URL is kept unless the link carries the
        // key. Any value other than a case-insensitive "true" (for example "false" or "0") counts
        // as false.
        String logoutWasFederated = "true";

        // Keys are matched case-insensitively. If a key appears more than once, the later one
        // overwrites the earlier value. The username may stay null and is passed on as is.
        for (String key : epicmychartapp_uri.getQueryParameterNames()) {
            if (StringUtils.isEqualIgnoreCase(key, LOGIN_TOKEN_USERNAME_KEY)) {
                username = Uri.decode(epicmychartapp_uri.getQueryParameter(key));
            } else if (StringUtils.isEqualIgnoreCase(key, LOGIN_TOKEN_AUTH_TOKEN_KEY)) {
                token = Uri.decode((epicmychartapp_uri.getQueryParameter(key)));
            } else if (StringUtils.isEqualIgnoreCase(key, LOGIN_TOKEN_ORG_ID_KEY)) {
                orgId = Uri.decode(epicmychartapp_uri.getQueryParameter(key));
            } else if (StringUtils.isEqualIgnoreCase(key, LOGIN_TOKEN_FEDERATED_LOGIN_KEY)) {
                logoutWasFederated = epicmychartapp_uri.getQueryParameter(key);
            }
        }

        if (!Boolean.parseBoolean(logoutWasFederated)) {
            // Clear any external logout URL, so that they are not logged out of their IdP when this session
            // is logged out from the initial MyChart instance
            SamlSessionManager.clearExternalLogoutUrl();
        }

        // The deep link URL is cleared only after a login starts. If the org id is unknown, the
        // URL stays stored and the next onResume tries again.
        if (_loginModel != null && !StringUtils.isNullOrWhiteSpace(token) && !StringUtils.isNullOrWhiteSpace(orgId)) {
            OrganizationLogin org_login = _loginModel.getOrganization(orgId);
            if (org_login == null) {
                return;
            }

            LoginHelper.loginWithToken(org_login, username, token, true);
            deepLinkManager.clearEpicMyChartUrl();
        }
    }

    /**
     * Returning true swallows every touch, so pages under the loading overlay cannot be used while
     * a login is in progress.
     */
    private static boolean consumeTouch(View v, MotionEvent m) {
        return true;
    }

    private void showLoginOptionsMenu(View anchor) {
        PopupMenu popup = new PopupMenu(getActivity(), anchor);
        popup.getMenuInflater().inflate(R.menu.wp_login_menu_options, popup.getMenu());
        popup.setOnMenuItemClickListener(item -> LoginFragment.this.handleMenuItemClick(item));
        popup.show();
    }

    private boolean handleMenuItemClick(MenuItem item) {
        if(item.getItemId() == R.id.wp_login_option_preferences) {
            launchAppPreferences();
            return true;
        }

        return false;
    }

    private void launchMainActivity() {
        IMyChartRefComponentAPI eula = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI.class);
        if(eula != null) {
            Intent intent = eula.getMainActivityIntent(getContext());
            // Clearing the task removes the login screens from the back stack, so Back from the
            // main screen does not return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            getActivity().finish();
        }
    }

    /**
     * Sets up the org pager to show the selected org first
     * Will only function the first time this is called per instance
     * Prefers showing a push notification selected org, but will fall back to the last logged in org
     */
    private void selectFirstOrgToShow(){
        // If we've already preselected an org, don't do anything
        if(_preselectedOrg) return;
        else _preselectedOrg = true;

        // First, see if there was a push notification that we clicked on
        // Allows us to override the original org to show
        // If we find a push notification org and scroll to it, we don't need to do anything else
        if(scrollToPushNotification()) return;

        // Otherwise, if there was no push notification pressed, try to center and select the last logged in org
        String lastUsedOrgId = LoginHelper.getLastLoginOrgId(getContext());
        if (lastUsedOrgId != null){
            // If we don't find it can leave it at default and keep going
            scrollToOrgPage(lastUsedOrgId);
        }
    }

    private void goToNextPage(View v) {
        int nextPage = _orgPager.getCurrentItem() + 1;

        // Bounded by the adapter count, so the last page cannot be passed.
        if (nextPage < _orgAdapter.getItemCount()) {
            _orgPager.setCurrentItem(nextPage, true);
        }
    }

    private void goToPreviousPage(View v) {
        int previousPage = _orgPager.getCurrentItem() - 1;

        // Does not move before page 0.
        if (previousPage >= 0) {
            _orgPager.setCurrentItem(previousPage, true);
        }
    }

    @Override
    public void onChanged(List<OrganizationLogin> orgLogins) {
        //Reset the org list when the live model loads the saved login orgs
        if (orgLogins != null && _loginModel._loadingStatus == LiveModel.LoadingStatus.SUCCESS) {
            List<OrganizationLogin> loadedOrgs = _loginModel.getFavoritedOrgs(getContext());

            if (loadedOrgs.size() != 0) {
                //Only set up the pager if there are logged in orgs
                //Request the updates to the orgs, but only display them if they aren't null
                _loginModel.ensureOrganizationsAreLoaded(getContext());

                //Set the pager to load extra orgs, so we can see the add button
                _orgPager.setOffscreenPageLimit(loadedOrgs.size() + 1);
                _orgAdapter.setOrgs(loadedOrgs);

                selectFirstOrgToShow();

                //Manually trigger the selection again, as the page scroll doesn't necessarily happen on first load
                onOrgSelected(_orgAdapter.getOrgAt(_orgPager.getCurrentItem()));

                if (!_loginModel.shouldAutoStartOrgSelection()) {
                    return;
                }
                // The auto-start flag is reset before launching, so org selection opens
                // automatically only once. An empty favorites list falls through and opens it
                // every time this runs.
                _loginModel.setAutoStartOrgSelection(false);
            }

            //No saved orgs, or an automatic start of org selection was requested
            launchOrgSelection();
        }
    }

    private OrganizationLogin getOrgForOrgId(String orgId){
        for(int i = 0; i < _orgAdapter.getItemCount(); i++) {
            // Uses the same dash-suffix id match as scrollToOrgPage, but only returns the org.
            OrganizationLogin org = _orgAdapter.getOrgAt(i);
            if (org != null && org.getOrgId() != null &&
                    (org.getOrgId().equals(orgId) || org.getOrgId().startsWith(orgId + "-"))) {
                return org;
            }
        }
        return null;
    }

    /**
     * Selects the organization login page that matches a certain orgId if this orgId is present within the fragment
     * Checks the org's orgId to see which one contains this string as the ID
     * @param orgId the organizationID to search for and select
     * @return true if the org has been selected, false if it was a failed check
     */
    private boolean scrollToOrgPage(String orgId){
        // An id also matches any org id that extends it with a dash suffix
        for (int i = 0; i < _orgAdapter.getItemCount(); i++) {
            OrganizationLogin org = _orgAdapter.getOrgAt(i);
            if (org != null && org.getOrgId() != null &&
                    (org.getOrgId().equals(orgId) || org.getOrgId().startsWith(orgId + "-"))) {
                _orgPager.setCurrentItem(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Scrolls to and displays the organization login associated with the last pressed push notification
     * Pulls the org ID from the component API data store, and calls scrollToOrgPage with said ID if it exists
     * @return true if the push notification org has been scrolled to, false otherwise
     */
    private boolean scrollToPushNotification(){
        IDeepLinkComponentAPI deepLinkManager = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.DeepLinkManager, IDeepLinkComponentAPI.class);
        if(deepLinkManager != null){
            String orgId = deepLinkManager.getPushNotificationOrgId();

            // Verify with an org Id that exists and is not white space, to start to parse it
            if (!StringUtils.isNullOrWhiteSpace(orgId)){
                if (scrollToOrgPage(orgId)){
                    // The id is remembered so the pager can be sent back here if the user leaves
                    // this org.
                    _scrolledToPushNotificationOrg = orgId;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Launches the organization selection workflow when the manage organizations button is tapped
     * @param tappedButton The manage organization button that was tapped
     */
    private void onManageOrgsClicked(View tappedButton) {
        launchOrgSelection();
    }

    /**
     * Launches the organization selection activity if the EULA has been accepted
     */
    private void launchOrgSelection() {
        IAuthenticationComponentHostingApplication activity = IAuthenticationComponentHostingApplication.getInstance();
        // Org selection opens only after the EULA is accepted; its result comes back in
        // onActivityResult under ORG_SELECTION_REQUEST.
        if (activity != null && activity.isEULAAccepted(getContext())) {
            startActivityForResult(activity.getOrgSelectionIntent(getContext()), ORG_SELECTION_REQUEST);
        }
    }

    //Only launch preferences if the user has fully accepted the EULA
    private void launchAppPreferences() {
        IMyChartRefComponentAPI eula = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI.class);
        IAuthenticationComponentHostingApplication activity = IAuthenticationComponentHostingApplication.getInstance();
        // Preferences open only when both components are present and the EULA has been accepted.
        if (eula != null && activity != null && activity.isEULAAccepted(getContext())) {
            startActivity(eula.getAppPreferencesIntent(getContext()));
        }
    }

    private void onOrgSelected(@Nullable OrganizationLogin org) {
        int color = getResources().getColor(R.color.wp_text_link);

        if (org != null) {
            getActivity().getWindow().setStatusBarColor(org.getStatusBarColor());
            color = org.getLinkColor();
        } else {
            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.wp_DefaultLoginStatusBarTint));
        }

        updateBackground(org);
        _manageOrgButtonText.setTextColor(color);

        //Tint the button's icon
        BitmapDrawable tintableIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.wp_pencil);
        // mutate() is needed before setTint: without it the tint would also change every other
        // user of the same resource drawable. wp_pencil must be a bitmap resource or the cast
        // throws.
        tintableIcon.mutate();

        tintableIcon.setTint(color);

        _manageOrgButtonIcon.setImageDrawable(tintableIcon);

        setUpIndicatorDots(org);
    }

    /**
     * Places the focus back in the login page for this organization
     *
     * @param orgId Organization to reclaim focus for
     */
    private void putFocusBackBeforeLoginAttempt(String orgId) {
        for (Fragment fragment : getVisibleFragments()) {
            if (fragment instanceof OrgFragment) {
                if (((OrgFragment) fragment).resetIfOrganization(orgId)) {
                    // Stops at the first org page that reports it belongs to this org.
                    break;
                }
            }
        }
    }

    //endregion

    //region Backgrounds
    private void setUpBackground(int bgColor, final IImageDataSource backgroundImage) {
        _orgBackground.setVisibility(View.VISIBLE);
        _orgBackground.setBackgroundColor(bgColor);

        // The window is reset to white before every load, so a previous org's image never stays
        // behind the new org.
        getActivity().getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        if (backgroundImage == null) {
            return;
        }

        final int reversionColor = bgColor;

        ImageLoader.loadImage(getContext(), backgroundImage, new IImageLoaderListener() {
            @Override
            public void onImageLoaded(BitmapDrawable result, IImageDataSource loadedImageDataSource) {
                // The load is asynchronous, so the user may have paged on. The image is applied
                // only if the page now showing still has the same image URL (compared
                // case-insensitively); a late result for another org is dropped.
                OrganizationLogin selectedOrg = _orgAdapter.getOrgAt(_orgPager.getCurrentItem());

                if (selectedOrg != null && selectedOrg.getBackgroundImage() != null) {
                    if (selectedOrg.getBackgroundImage().getImageURL().equalsIgnoreCase(loadedImageDataSource.getImageURL())) {
                        //Update the background with the loaded image
                        BitmapDrawable backgroundDrawable = result;

                        if (backgroundDrawable.getBitmap() != null) {
                            if (getActivity() != null && getActivity().getWindow() != null) {
                                Drawable windowDrawable = UiUtil.getWindowDrawableForImage(getActivity(), backgroundDrawable.getBitmap(), reversionColor);

                                if (windowDrawable != null) {
                                    // The pager background is hidden so the window drawable shows
                                    // through. If the load fails or gives no drawable, the colored
                                    // view set above stays.
                                    _orgBackground.setVisibility(View.GONE);
                                    getActivity().getWindow().setBackgroundDrawable(windowDrawable);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onImageLoadFailed(IImageDataSource imageDataSource) {

            }
        });
    }

    private void updateBackground(@Nullable OrganizationLogin org) {
        if (org != null) {
            setUpBackground(org.getBackgroundColor(), org.getBackgroundImage());
        } else {
            // No org (the add page) uses the default login tint and no image.
            setUpBackground(OrgLoginHelper.withAlpha(getResources().getColor(R.color.wp_DefaultLoginBarTint), 10), null);
        }
    }

    private void setUpIndicatorDots(@Nullable OrganizationLogin org) {
        int dotsToShow = _orgAdapter == null ? 0 : _orgAdapter.getItemCount();

        // A null org means the add page, taken as the last dot. Otherwise the dot index follows
        // the favorites order; indexOf gives -1 for an org not in favorites, and then no dot is
        // filled.
        int selectedDot = (org == null)
                ? dotsToShow - 1
                : _loginModel.getFavoritedOrgs(getContext()).indexOf(org);

        int dotSize = getResources().getDimensionPixelSize(R.dimen.wp_indictor_dot_size);
        int margin = getResources().getDimensionPixelSize(R.dimen.wp_general_margin);


        //Set up the org dot indicator
        if (_dotsSetUpForNumber != dotsToShow || _dotsSetUpForOrg != org) {
            //Only worry about updating the dots if the dots for the selected organization changed
            _dotsSetUpForNumber = dotsToShow;
            _dotsSetUpForOrg = org;
            _indicatorDots.removeAllViews();
            _indicatorDotsClickControls.setVisibility(View.GONE);

            // With fewer than two pages, both the dots and the arrow controls are hidden.
            if (dotsToShow < 2) { //Only need the dots if there is more than one to show
                _indicatorDotsParent.setVisibility(View.GONE);
                _indicatorDotsClickControls.setVisibility(View.GONE);
                return;
            } else {
                _indicatorDotsParent.setVisibility(View.VISIBLE);
            }

            String description = org != null
                    ? org.getPhonebookEntry().getMyChartBrandName() //An org card is selected
                    : getResources().getString(R.string.wp_login_accessibility_add_org_card); //An add card is selected

            _indicatorDots.setContentDescription(getResources().getString(R.string.wp_login_accessibility_view_pager,
                    description, Integer.toString(dotsToShow)));

            for (int i = 0; i < dotsToShow; i++) {
                ImageView dot = new ImageView(getContext());
                dot.setImageDrawable(getResources().getDrawable(i == selectedDot ? R.drawable.wp_indicator_filled : R.drawable.wp_indicator_outline));

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
                dot.setElevation(margin);
                // Each dot gets a full left margin and half a right margin, with a full right
                // margin on the last. With margin 16, neighbouring dots sit 8 + 16 = 24 px apart.
                lp.setMargins(margin, margin, i == dotsToShow - 1 ? margin : margin / 2, margin);

                _indicatorDots.addView(dot, lp);

                // If the talkback is turned on, small dots are not accessible. Match them with their corresponding org card.
                if (AccessibilityUtil.isTalkBackEnabled(getContext()) && i != selectedDot) {
                    final int index = i;
                    dot.setOnClickListener(view -> selectPageAnimated(index, view));
                    org = _orgAdapter.getOrgAt(i);
                    dot.setContentDescription(getResources().getString(
                            R.string.wp_login_accessibility_view_pager_dot_selection,
                            org != null ? org.getPhonebookEntry().getMyChartBrandName() :
                                    getResources().getString(R.string.wp_login_accessibility_add_org_card)));
                }

            }

            // If the talkback is turned off, use the back (<) and next (>) arrows
            // to navigate between orgs.
            if (!AccessibilityUtil.isTalkBackEnabled(getContext())) {
                _indicatorDotsClickControls.setVisibility(View.VISIBLE);
                _indicatorDotsClickControlsIncrement.setOnClickListener(this::goToNextPage);
                _indicatorDotsClickControlsDecrement.setOnClickListener(this::goToPreviousPage);
            }
        }
    }

    //endregion


    //region Common View and Login Button Handlers
    private void onLoginErrorOkClicked(String errorOrgId, DialogInterface dialog, int which) {
        putFocusBackBeforeLoginAttempt(errorOrgId);
    }

    private void showLoginErrorAlert(LoginHelper.LoginResultCode result, final String errorOrgId, final ReportableIssue reportableIssue) {
        //Don't display the alerts if the authentication was canceled
        if (result == LoginHelper.LoginResultCode.USER_CANCELED) {
            return;
        }

        // Alert is intended to show error message, so show alert with error title and error message
        OrganizationLogin errorOrg = null;
        String message = null, title = null;
        if (!StringUtils.isNullOrWhiteSpace(errorOrgId)) {
            errorOrg = _loginModel.getOrganization(errorOrgId);
            if(errorOrg != null) {
                message = result.getErrorMessage(getContext(), errorOrg);
                title = result.getErrorTitle(getContext(), errorOrg);
            }
        }

        // If no org-specific message was found, the fallback depends on whether a reportable issue
        // came with the error. The title may stay null.
        if(message == null) message = getContext().getResources().getString(reportableIssue != null
                ? R.string.wp_generic_failed_servererror
                : R.string.wp_login_failed_general);

        IAuthenticationComponentHostingApplication hostingApp = IAuthenticationComponentHostingApplication.getInstance();

        AlertUtil.AlertDialogFragment fragment = AlertUtil.makeAlertFragment(getContext(), (IPETheme) null, title, message, Boolean.TRUE);

        // The reset password button is offered only for this result code, and only when the
        // hosting app can start reset for that org. Otherwise OK returns focus to the org's login
        // page.
        if (result == LoginHelper.LoginResultCode.MAX_PASSWORD_EXCEEDED_CAN_RESET && hostingApp != null && errorOrg != null
                && hostingApp.canLaunchResetPasswordWorkflow(getContext(), errorOrg.getPhonebookEntry())) {
            final OrganizationLogin finalErrorOrg = errorOrg;
            fragment.addPositiveButton(getString(R.string.wp_login_max_attempts_exceeded_can_reset_password_button, errorOrg.getPasswordText(getContext())),
                    (dialog, which) -> onResetPasswordClicked(hostingApp, finalErrorOrg, dialog, which));
            fragment.addNegativeButton(getString(R.string.wp_generic_cancel), null);
        } else {
            fragment.addOKButton(getContext(), (dialog, which) -> onLoginErrorOkClicked(errorOrgId, dialog, which));

            // Get Help needs both a reportable issue and an org with support options.
            if (reportableIssue != null && errorOrg != null && errorOrg.hasSupportOptions()) {
                final OrganizationLogin finalErrorOrg = errorOrg;
                fragment.addNeutralButton(getString(R.string.wp_login_get_help_button),
                        (dialog, which) -> onGetHelpClicked(finalErrorOrg, reportableIssue, dialog, which));
            }
        }

        fragment.show(getChildFragmentManager(), null);
    }

    private void onGetHelpClicked(OrganizationLogin org, ReportableIssue issue, DialogInterface dialog, int which) {
        showGetHelp(org, issue);
    }

    /**
     * Displays a dialog fragment with the support options for an organization.
     *
     * @param org Organization to show support options for
     */
    private void showGetHelp(OrganizationLogin org, ReportableIssue reportableIssue) {
        SupportOptionsFragment supportFragment = SupportOptionsFragment.newInstance(org.getOrgId(), reportableIssue);
        supportFragment.show(getActivity().getSupportFragmentManager(), null);
    }

    private void onResetPasswordClicked(IAuthenticationComponentHostingApplication activity, OrganizationLogin org, DialogInterface dialog, int which) {
        activity.launchResetPasswordWorkflow(getContext(), org.getPhonebookEntry());
    }

    /**
     * Tells anything with login fragments to refresh available login methods
     */
    public void onLoginMethodsChanged() {
        for (Fragment fragment : getVisibleFragments()) {
            if (fragment instanceof OrgFragment) {
                ((OrgFragment) fragment).onSecondaryLoginCancelled();
            }
        }
    }

    public List<Fragment> getVisibleFragments() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            List<Fragment> visibleFragments = new ArrayList<>();
            for (Fragment fragment : fragments) {
                if (fragment.isVisible()) {
                    visibleFragments.add(fragment);
                }
            }
            return visibleFragments;
        }
        // The empty result cannot be modified; callers must only read the list.
        return Collections.emptyList();
    }

    private void showLoadingIndicator() {
        _loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoadingIndicator() {
        _loadingView.setVisibility(View.GONE);
    }

    /**
     * Pops up a notification when the user leaves the org of a push notification and scrolls back to that org
     *
     * @param currentOrg Org that is currently being displayed
     */
    private void showPushNotificationPagingPopUp(OrganizationLogin currentOrg) {
        // Create a dialog box letting the user know that they are currently being forced to login to a new org
        // Only do this if there was a push notification scroll, and the current org isn't that org
        if (!StringUtils.isNullOrWhiteSpace(_scrolledToPushNotificationOrg)) {
            // A null org (the add page) also counts as leaving the push notification org. The
            // alert shows once: the field is cleared right after the pager is sent back to that
            // org.
            if (currentOrg == null || (!currentOrg.getOrgId().equals(_scrolledToPushNotificationOrg) && !currentOrg.getOrgId().startsWith(_scrolledToPushNotificationOrg + "-"))) {
                OrganizationLogin otherOrg = getOrgForOrgId(_scrolledToPushNotificationOrg);

                if(otherOrg != null) {
                    //Display the message with the name of the organization the user was set back to
                    AlertUtil.AlertDialogFragment fragment = AlertUtil.makeAlertFragment(getContext(), (IPETheme) null,
                            getResources().getString(R.string.wp_login_organization_change_title),
                            getResources().getString(R.string.wp_login_organization_change_message, otherOrg.getPhonebookEntry().getMyChartBrandName()),
                            Boolean.TRUE);

                    fragment.addOKButton(getContext(), null);
                    fragment.show(getParentFragmentManager(), null);

                    // Clear the push notification if the dialog was successfully generated
                    scrollToOrgPage(_scrolledToPushNotificationOrg);
                    _scrolledToPushNotificationOrg = null;
                }
            }
        }
    }

    //endregion

    //region Fragment Lifecycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActivity() != null) {
            // The model is scoped to the activity, so it is shared with other fragments there. The
            // observation ends with this fragment's lifecycle.
            _loginModel = ViewModelProviders.of(getActivity()).get(LoginLiveModel.class);
            _loginModel.getOrganizations(getContext()).observe(this, this);
        }

        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getContext());

        IntentFilter loginEventFilter = new IntentFilter();
        loginEventFilter.addAction(LoginHelper.loginEventAction);

        _loginBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    // The receiver stays registered from onCreate to onDestroy, so events also
                    // arrive while the fragment is paused. Only the latest paused event is kept;
                    // an earlier one is overwritten, and the kept one is replayed in onResume.
                    if (_isPaused) {
                        // If the fragment is paused, then cache this intent to handle when we resume
                        _pausedLoginEvent = intent;
                    } else {
                        // If the fragment is active, handle this intent
                        handleLoginEvent(intent);
                    }
                }
            }
        };

        broadcastManager.registerReceiver(_loginBroadcastReceiver, loginEventFilter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wp_login_fragment, container, false);
        getViews(view);
        initViews(view);
        return view;
    }

    private void getViews(View rootView) {
        _orgPager = rootView.findViewById(R.id.wp_org_pager);
        _orgBackground = rootView.findViewById(R.id.wp_org_background);
        _manageOrgButton = rootView.findViewById(R.id.wp_manage_organizations);
        _manageOrgButtonIcon = rootView.findViewById(R.id.wp_manage_organizations_icon);
        _manageOrgButtonText = rootView.findViewById(R.id.wp_manage_organizations_text);
        _loadingView = rootView.findViewById(R.id.wp_loading_view);
        _indicatorDots = rootView.findViewById(R.id.wp_org_indicator_dots);
        _indicatorDotsParent = rootView.findViewById(R.id.wp_org_indicator_dots_parent);
        _moreInfoView = rootView.findViewById(R.id.wp_more_info);
        _indicatorDotsClickControls = rootView.findViewById(R.id.wp_org_indicator_dots_click_controls);
        _indicatorDotsClickControlsIncrement = rootView.findViewById(R.id.wp_org_indicator_dots_click_increment);
        _indicatorDotsClickControlsDecrement = rootView.findViewById(R.id.wp_org_indicator_dots_click_decrement);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int selectedPosition = _orgPager.getCurrentItem();
        updateBackground(_orgAdapter.getOrgAt(selectedPosition));

        final int position = selectedPosition;
        // Re-selection waits 200 ms so it runs after the pager has been laid out for the new
        // configuration. Selecting the page straight away could act on the old layout.
        new Handler().postDelayed(() -> forceSelectPage(position), 200);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listeners went to the window's observer when the views were attached; by now they
        // are detached and would hand back a new, empty observer.
        if (getActivity() != null) {
            ViewTreeObserver observer = getActivity().getWindow().getDecorView().getViewTreeObserver();
            observer.removeOnGlobalLayoutListener(_dotListener);
            observer.removeOnGlobalLayoutListener(_keyboardObserver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (_loginBroadcastReceiver != null) {
            // Unregistering matches the registration in onCreate.
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(_loginBroadcastReceiver);
        }
    }

    @Override
    public void onKeyboardVisibilityChanged(boolean isKeyboardVisible) {
        // With fewer than two pages the dots stay hidden whatever the keyboard does. Otherwise
        // they make room while the keyboard is up, and the arrows show only with the keyboard down
        // and TalkBack off.
        if (_dotsSetUpForNumber < 2) {
            _indicatorDotsParent.setVisibility(View.GONE);
            _indicatorDotsClickControls.setVisibility(View.GONE);
        } else {
            _indicatorDotsParent.setVisibility(isKeyboardVisible ? View.GONE : View.VISIBLE);
            _indicatorDotsClickControls.setVisibility(!isKeyboardVisible & !AccessibilityUtil.isTalkBackEnabled(getContext()) ?
                    View.VISIBLE : View.GONE);
        }
    }

    private void handleLoginEvent(Intent intent) {
        LoginHelper.LoginEventCode code = LoginHelper.getLoginEventCode(intent);

        switch (code) {
            case START_LOGIN:
                showLoadingIndicator();
                // The keyboard is hidden only when a view has focus; the loading overlay then
                // covers the pages.
                if (getActivity() != null && getActivity().getWindow().getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getWindow().getCurrentFocus().getWindowToken(), 0);
                }
                break;
            case LOGIN_ERROR:
                hideLoadingIndicator();
                LoginHelper.LoginResultCode loginErrorResult = LoginHelper.getLoginResultCode(intent);
                String loginErrorOrgId = LoginHelper.getLoginOrgId(intent);
                ReportableIssue reportableIssue = intent.getExtras() != null ? (ReportableIssue) intent.getExtras().getParcelable(LOGIN_REPORTABLE_ISSUE_KEY) : null;
                showLoginErrorAlert(loginErrorResult, loginErrorOrgId, reportableIssue);
                // After an error, the visible org pages are told to refresh their login methods.
                onLoginMethodsChanged();
                break;
            case LOGIN_SUCCESS:
                hideLoadingIndicator();
                launchMainActivity();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        _isPaused = false;

        // Order matters here: a pending token login runs first, then any login event cached while
        // paused, then the push notification scroll.
        handleTokenLogin();
        if (_pausedLoginEvent != null) {
            handleLoginEvent(_pausedLoginEvent);
            _pausedLoginEvent = null;
        }

        scrollToPushNotification();
    }

    @Override
    public void onPause() {
        super.onPause();
        _isPaused = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the organization selection activity
        if(requestCode == ORG_SELECTION_REQUEST){
            // Update the adapter to check for new organizations, then see if we should use the extra on the intent
            onChanged(_loginModel.getOrganizations(getContext()).getValue());
            if(data != null && data.hasExtra(SELECTED_ORG_ID)){
                // If an organization has been selected from the orgselection activity, scroll to it
                String orgId = data.getStringExtra(SELECTED_ORG_ID);
                int position = _orgAdapter.indexOfOrg(orgId);
                // -1 means the adapter does not hold the chosen org, and the page stays where it
                // is.
                if(position != -1) _orgPager.setCurrentItem(position);
            }
        }
    }

    //endregion
}
