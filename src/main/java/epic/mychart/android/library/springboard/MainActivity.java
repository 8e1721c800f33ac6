package epic.mychart.android.library.springboard;

import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivitra.patientengagement.authentication.login.utilities.BiometricUtils;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import springboard.alerts.BaseAlert;
import epic.mychart.android.library.R;
import epic.mychart.android.library.accountsettings.AccountSettingsActivity;
import epic.mychart.android.library.accountsettings.AccountSettingsApi;
import epic.mychart.android.library.accountsettings.Device;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.components.ComponentPopupActivity;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.customviews.SwipeableToggleViewPager;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.general.PatientAccessNames;
import epic.mychart.android.library.personalize.LegacyPersonalizeActivity;
import epic.mychart.android.library.personalize.PersonalizeTasks;
import epic.mychart.android.library.prelogin.LoginOrganizationHelper;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.utilities.DeviceStore;
import epic.mychart.android.library.utilities.PreferenceStore;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.UiStyleUtil;
import epic.mychart.android.library.utilities.ViewUtils;
import provider.photo.CachedPhotoRequest;
import provider.photo.PhotoCache;
import provider.photo.PhotoCallback;
import provider.photo.PhotoLoader;
import provider.photo.PhotoRequest;
import app.pushnotification.PushNotificationSession;

import java.util.ArrayList;
import java.util.List;

/**
 * The main activity, a {@link TitledMyChartActivity} showing the springboard pages for each patient, the patient bar,
 * the notification icon with its alert dialog, and the Personalize and Account Settings menu options.
 */
public class MainActivity extends TitledMyChartActivity implements PatientBarFragment.PatientBarListener, CustomFeatureLoadingFragment.FeatureLoadingListener,
        AlertsDialogFragment.OnAlertSelectedListener, PatientActivitiesFragment.ActivityListProvider, View.OnClickListener, Animation.AnimationListener,
        AlertManager.AlertListener, IComponentHost{

    /**
     * These tags and keys identify the saved state and the fragments across recreation. Changing
     * one orphans anything saved under the old value.
     */
    private static final String _ALERT_DIALOG_FRAGMENT_TAG = ".springboard.MainActivity#_alertDialogFragment";
    private static final String _ALERT_STATE_KEY = ".springboard.MainActivity#_alertState";
    private static final String _SECONDARY_LOGIN_KEY = ".springboard.MainActivity#_secondaryLoginPopup";
    private static final String _FEATURES_FRAGMENT_TAG = ".springboard.MainActivity#_featuresFragment";
    private static final String _PATIENT_INDEX_KEY = ".springboard.MainActivity#_ptIndex";
    private static final String _COMPONENT_FRAGMENT_TAG = ".springboard.MainActivity#_componentFragment";

    public BroadcastReceiver registrationReceiver;

    public PatientBarFragment patientBarFragment;
    public CustomFeatureLoadingFragment featuresFragment;
    public AlertsDialogFragment alertDialogFragment;

    public TextView patientNameView;
    public View colorBarView;
    public ViewGroup colorBarContainer;

    public SwipeableToggleViewPager patientViewPager;
    public PatientGoalsPagerAdapter patientPagerAdapter;

    public AlertState alertState = AlertState.NONE;
    public boolean secondaryLoginPopupShown;
    public boolean secondaryAlertShowing;
    public int patientIndex = 0;

    public boolean componentFragmentPending = false;
    public boolean registrationPending = false;

    @Override
    public int getLayoutResId() {
        return R.layout.wp_spr_main;
    }

    @Override
    public boolean isDataLoaded() {
        return false;
    }

    @Override
    public boolean isDataShown() {
        return false;
    }

    @Override
    public void showData() {

    }

    @Override
    public void fetchData() {

    }

    @Override
    public void onAlertsUpdated(PatientAccess pa, List<BaseAlert> updatedAlerts) {
        updateNotificationIcon();
    }

    @Override
    public void onAlertsFailed(PatientAccess pa) {
        updateNotificationIcon();
    }

    /**
     * Only SHOWN and NOT_SHOWING stop shouldShowAlertDialog. NONE and SHOWING still let an
     * automatic show go ahead.
     */
    public enum AlertState {
        NONE, SHOWING, NOT_SHOWING, SHOWN;
    }

    @Override
    public boolean handleWebServiceTaskFailed(WebServiceFailedException e) {
        return false;
    }

    @Override
    public boolean handleWebServiceTaskFailedAndClose(WebServiceFailedException e) {
        return false;
    }

    @Override
    public boolean canCommitFragmentTransactions() {
        return !getSupportFragmentManager().isStateSaved();
    }

    /**
     * Updates the notification icon in the action bar and, once custom features are loaded, tries to show the alert dialog.
     */
    public final void updateNotificationIcon() {
        // While the secondary login alert is up, neither the dialog nor the icon changes. Its
        // dismiss listener clears the flag and refreshes alerts for this listener.
        if (secondaryAlertShowing) {return;} // Do not show pending alerts if the secondary alert dialog is still showing

        // Update notification action bar icon
        List<BaseAlert> allAlerts = AlertManager.getInstance().getAllAlerts();
        // Automatic showing waits until custom features are loaded. restoreFeaturesFragment marks
        // them loaded at once when the CustomFeatures feature is unavailable.
        if (featuresFragment != null && featuresFragment.isDidLoadCustomFeatures()) {
            showAlertDialogFragment(getSupportFragmentManager());
        }
        if (allAlerts.size() > 0 && actionBarIcon != null) {
            actionBarIcon.setImageResource(R.drawable.wp_icon_notifications_on);
            actionBarIcon.setContentDescription(getString(R.string.wp_main_notificationson));
        } else if (actionBarIcon != null) {
            actionBarIcon.setImageResource(R.drawable.wp_icon_notifications);
            actionBarIcon.setContentDescription(getString(R.string.wp_main_notificationsoff));
        }

    }

    @Override
    public void onFeaturesUpdated(List<? extends PatientSpringboardEntry> features) {
        setupPagerAdapter();
        // When alerts are pending for this activity, their completion shows the dialog, so it is
        // not shown twice here.
        if (!AlertManager.getInstance().hasPendingFor(this)) { // If there are pending alerts for this, they will handle showing this on finish
            FragmentManager fragmentManager = getSupportFragmentManager();
            showAlertDialogFragment(fragmentManager);
        }
    }

    public final void setupPagerAdapter() {
        // The adapter is created at most once, with a page count fixed at the patient count of
        // that moment.
        if (patientViewPager != null && patientViewPager.getAdapter() == null) {
            patientPagerAdapter = new PatientGoalsPagerAdapter(Session.getPatientAccessCount(), getSupportFragmentManager());
            patientViewPager.setAdapter(patientPagerAdapter);
        }
    }

    @Override
    public void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);

        Session.switchUserContext(this, patientIndex);
        // The popup appears at most once, because secondaryLoginPopupShown is saved in saveState.
        // secondaryAlertShowing is set before showing so that the alert dialog holds off
        // meanwhile.
        if (!secondaryLoginPopupShown && AccountSettingsApi.canShowAccountSettings()) {
            secondaryAlertShowing = true;
            showSecondaryLoginAlert();
        }

        // This must run before onContentReady, saveState and onClick, which all read
        // featuresFragment or alertDialogFragment.
        restoreFragments();

        PushNotificationSession.getInstance().setOpenedFromNotification(false);
        PushNotificationSession.getInstance().processPending(false);
        if (Device.getSavedPnStatus() == Device.PnStatus.ON) {
            LoginOrganizationHelper.saveCurrentOrganization();
        }
    }

    @Override
    public boolean restoreCustomState(Object customState) { return false; }

    public final void restoreFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        restoreFeaturesFragment(fragmentManager);
        initAlertDialogFragment(fragmentManager);
    }

    /**
     * If the {@link CustomFeatureLoadingFragment} already exists, makes sure it is initialized and ready to be used here;
     * otherwise instantiates the fragment.
     *
     * @param fragmentManager The {@link FragmentManager} used to fetch the fragment.
     */
    public final void restoreFeaturesFragment(FragmentManager fragmentManager) {
        featuresFragment = (CustomFeatureLoadingFragment) fragmentManager.findFragmentByTag(_FEATURES_FRAGMENT_TAG);

        if (featuresFragment == null) {
            featuresFragment = CustomFeatureLoadingFragment.newInstance();
        }

        if (!Session.hasFeature2014(AuthenticateResponse.Available2014Features.CustomFeatures)) {
            // Without this, the pager adapter and the alert dialog would wait forever for a load
            // that never starts.
            featuresFragment.setDidLoadCustomFeatures(true); //if this feature is disabled, we want to mark custom features as loaded immediately
        }
    }

    /**
     * If the {@link AlertsDialogFragment} already exists, make sure it is initialized and ready to be used here;
     * otherwise instantiate the fragment.
     *
     * @param fragmentManager The {@link FragmentManager} used to fetch the fragment.
     */
    public final void initAlertDialogFragment(FragmentManager fragmentManager) {
        alertDialogFragment = (AlertsDialogFragment) fragmentManager.findFragmentByTag(_ALERT_DIALOG_FRAGMENT_TAG);

        if (alertDialogFragment == null) {
            alertDialogFragment = AlertsDialogFragment.newInstance();
        }
    }

    @Override
    public void setupScreen() {
        // These are the same icon rules as in updateNotificationIcon. Here the icon also gets the
        // click listener that opens the alert dialog.
        if (AlertManager.getInstance().getAllAlerts().size() > 0) {
            actionBarIcon.setImageResource(R.drawable.wp_icon_notifications_on);
            actionBarIcon.setContentDescription(getString(R.string.wp_main_notificationson));
        } else {
            actionBarIcon.setImageResource(R.drawable.wp_icon_notifications);
            actionBarIcon.setContentDescription(getString(R.string.wp_main_notificationsoff));
        }

        actionBarIcon.setOnClickListener(this);
        actionBarIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a ready session, no receiver is created.
        if(!ViewUtils.isReady()){
            return;
        }
            // If the user has turned off Push Notifications in Account Settings, we don't want to listen to any registration receivers.
            if (AccountSettingsApi.isPushNotificationsEnabled()) {
                // The receiver exists only if push was enabled at creation. onResume and onPause
                // register and unregister it under the same check.
                registrationReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent.getAction().equals("WPRegistrationComplete")) {
                            // Clearing this flag lifts the hold that shouldShowAlertDialog places
                            // during registration, and the dialog is retried straight away.
                            registrationPending = false;
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            showAlertDialogFragment(fragmentManager);
                        }
                    }
                };
            }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (PushNotificationSession.getInstance().isOpenedFromNotification()) {
            PushNotificationSession.getInstance().setOpenedFromNotification(false);
        }

        // The listener is registered in onResume and removed in onPause, so alert callbacks only
        // arrive while this activity is resumed.
        AlertManager.getInstance().registerForAllPatients(this);
        AlertManager.getInstance().refreshForListener(this, this);

        registrationPending = false;
        if (registrationReceiver != null && AccountSettingsApi.isPushNotificationsEnabled()) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("WPRegistrationComplete");
            LocalBroadcastManager.getInstance(this).registerReceiver(registrationReceiver, filter);

            //Don't show post login alerts while a push notification registration is in progress
            if (Device.getSavedPnStatus() != Device.PnStatus.OFF && !PreferenceStore.isBooleanSet("WPSentTokenToServer")) {
                // Registration counts as pending while push is not OFF and no token has been
                // recorded as sent.
                registrationPending = true;
            }
        }

        // If the user has set their alert preference to WEB only, we should refresh alerts we will be jumping to.
        if (Session.hasFeature2018(AuthenticateResponse.Available2018Features.WEB_ONLY_ALERT_JUMP) && Session.shouldRefreshHomeAlerts()) {
            // The flag is cleared before the refresh, so one request causes one refreshAll.
            Session.setRefreshAllHomeAlerts(false);
            AlertManager.getInstance().refreshAll(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (registrationReceiver != null && AccountSettingsApi.isPushNotificationsEnabled()) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(registrationReceiver);
        }
        AlertManager.getInstance().unregisterListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The guard keeps a second call on the same menu from inflating duplicate items.
        if (menu.findItem(R.id.wp_options_main_settings) == null) { // if the menu hasn't been inflated yet
            getMenuInflater().inflate(R.menu.wp_main, menu);

            if(ViewUtils.isReady()) {
                if (!PersonalizeTasks.isPersonalizeEnabled()) {
                    menu.removeItem(R.id.wp_option_main_patient_personalize);
                }

                if (!AccountSettingsApi.isPushAvailable()) {
                    menu.removeItem(R.id.wp_options_main_settings);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        //Update Custom Name of Feature
        MenuItem accountSettingsItem = menu.findItem(R.id.wp_options_main_settings);
        if (accountSettingsItem != null) {
            // The title is reset each time the menu is prepared, so it follows the feature's
            // configured name.
            accountSettingsItem.setTitle(BaseFeatureType.ACCOUNT_SETTINGS.getName(this));
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.wp_option_main_patient_personalize) {
            // This request code must match the check in handleActivityResult.
            startActivityForResult(LegacyPersonalizeActivity.newIntent(this), 1717);
            return true;
        } else if (id == R.id.wp_options_main_settings) {
                startActivity(AccountSettingsActivity.createIntent(this));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data are ignored. A null list refreshes nothing, and each listed index
        // refreshes that patient's bar.
        if (requestCode == 1717 && data != null) {
            List<Integer> indices = data.getIntegerArrayListExtra(".springboard.LegacyPersonalizeFragment#changedPtNdxs");

            if (indices != null) {
                for (int index : indices) {
                    refreshPatientBar(index);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning result clears the flag, including request code 1 from NEW_WORKFLOW, so
        // another shared-element launch can start.
        componentFragmentPending = false;
    }

    @Override
    public void setAllowPopUpInterruptions(boolean allow) {

    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof PatientBarFragment) {
            // A reference is kept only with more than one patient, so patientBarFragment stays
            // null otherwise and callers check for that.
            if (Session.getPatientAccessCount() > 1) {
                patientBarFragment = (PatientBarFragment) fragment;
            } else {
                // With fewer than two patients the patient bar fragment is not kept
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.hide(fragment);
                fragmentTransaction.remove(fragment);
                fragmentTransaction.commit();
                patientBarFragment = null;
            }
        }
    }

    @Override
    public void initToolbar() {
        // Without an action bar, or without a ready session, the toolbar is left untouched.
        if (actionBar == null || !ViewUtils.isReady()) {
            return;
        }

        actionBar.setBackgroundDrawable(UiStyleUtil.getBarTintDrawable(this));
        final ImageView logoView = (ImageView) actionBar.getCustomView().findViewById(R.id.wp_actionbar_logo);
        WebServer currentServer = Session.getServer();
        final IPETheme theme = ContextProvider.getThemeForCurrentOrganization();

        // With no current server the logo image is not set, but the logo view is still made
        // visible below.
        if (currentServer != null) {
            if (!TextFormatter.isNullOrEmpty(currentServer.getBrandLogoUrl())) {
                //photo request we are loading the photo with
                final CachedPhotoRequest request = new CachedPhotoRequest() {
                    @Override
                    public String getCacheKey() {
                            // The cache key comes from the brand logo URL, so a changed URL gets
                            // its own cache entry.
                            return PhotoCache.buildOrgKey(getProviderId());
                        }

                    @Override
                    public String getProviderId() {
                        return currentServer.getBrandLogoUrl();
                    }
                };

                PhotoLoader.loadCachedPhoto(this, request, new PhotoCallback() {
                    @Override
                    public void onSuccess(BitmapDrawable image, PhotoRequest r) {
                        Bitmap bitmap = image.getBitmap();
                        bitmap = createLogoBitmap(bitmap, theme);
                        logoView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onFailure(PhotoRequest r) {
                    }
                });
            } else {
                // With no brand logo URL, the server's own action bar logo is used instead.
                logoView.setImageBitmap(createLogoBitmap(Session.getServer().getActionBarLogo(this, false), theme));
            }
        }
        View title = actionBar.getCustomView().findViewById(R.id.wp_actionbar_title);
        View titleContainer = actionBar.getCustomView().findViewById(R.id.wp_actionbar_title_container);
        title.setVisibility(View.GONE);
        ((LinearLayout.MarginLayoutParams) titleContainer.getLayoutParams()).setMarginStart(0);
        logoView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Only self-submitted apps finish normally; all others send the task to the back instead.
        if (!MyChartManager.isSelfSubmittedApp()) {
            this.moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void saveState(Bundle outState) {
        outState.putInt(_PATIENT_INDEX_KEY, patientIndex);

        // An added dialog is saved as SHOWING rather than the current state. After a restore,
        // shouldShowAlertDialog does not treat that as already shown.
        String data = alertDialogFragment.isAdded() ? AlertState.SHOWING.name() : alertState.name();
        outState.putString(_ALERT_STATE_KEY, data);
        outState.putBoolean(_SECONDARY_LOGIN_KEY, secondaryLoginPopupShown);
    }

    @Override
    public void restoreState(Bundle inState) {
        // If the key is missing, the current index is kept, which is 0 on a fresh instance.
        patientIndex = inState.getInt(_PATIENT_INDEX_KEY, patientIndex);
        // The state is written with name(), so valueOf reverses it and the two must stay in step.
        alertState = AlertState.valueOf(inState.getString(_ALERT_STATE_KEY));
        secondaryLoginPopupShown = inState.getBoolean(_SECONDARY_LOGIN_KEY);
    }

    @Override
    public void onContentReady() {
        if(!ViewUtils.isReady()){
            return;
        }

        ViewGroup rootView = (ViewGroup) findViewById(R.id.wp_main_root);
        patientViewPager = (SwipeableToggleViewPager) findViewById(R.id.wp_patient_view_pager);
        // The page is set before the adapter may exist. setupPagerAdapter and
        // showAlertDialogFragment set it again later.
        patientViewPager.setCurrentItem(patientIndex, false);

        if (featuresFragment != null) {
            if (featuresFragment.isDidLoadCustomFeatures()) {
                setupPagerAdapter();
            }

            // Once features are loaded and alerts are pending, the root is emptied and the alert
            // path takes over instead of re-adding the features fragment.
            if (featuresFragment.isDidLoadCustomFeatures() && AlertManager.getInstance().hasPendingFor(this)) {
                // If alerts are pending, skip adding the feature loading fragment
                if (rootView != null) {
                    // Make sure the group is emptied
                    rootView.removeAllViews();
                }

                showAlertDialogFragment(getSupportFragmentManager());
            } else if (!featuresFragment.isAdded()) {
                // If no alerts, just add the fragment back and continue as normal
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();

                // The fragment is added under a tag with no container, so restoreFeaturesFragment
                // can find it again after recreation.
                transaction.add(featuresFragment, _FEATURES_FRAGMENT_TAG);

                transaction.commit();
            }
        }

        colorBarContainer = (ViewGroup) findViewById(R.id.wp_main_colorbar);
        patientNameView = (TextView) findViewById(R.id.wp_main_current_patient_name);
        // With no current patient, the color bar and name are left as they were.
        if (Session.getCurrentPatientAccess() != null) {
            colorBarContainer.setBackgroundColor(UiStyleUtil.getDefaultColor(this));
            patientNameView.setText(getPatientDisplayName(Session.getPatientAccess(patientIndex)));
        }
    }

    /**
     * Handles behavior for displaying an Alert Dialog Fragment
     *
     * @param fragMan the {@link FragmentManager} used for the transaction.
     */
    public final void showAlertDialogFragment(FragmentManager fragMan) {
        if (patientViewPager != null) {
            // The pager is moved back to the current patient before any dialog is shown over it.
            patientViewPager.setCurrentItem(patientIndex, false);
        }

        FragmentTransaction ft = fragMan.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        if (alertDialogFragment != null) {
            if (shouldShowAlertDialog()) { // If this should be showing
                ft.add(alertDialogFragment, _ALERT_DIALOG_FRAGMENT_TAG);
                // Both branches end in SHOWN. After that, shouldShowAlertDialog refuses automatic
                // adds, and the dialog then only opens through the notification icon in onClick.
                alertState = AlertState.SHOWN;
            } else if (alertDialogFragment.isAdded()) {
                alertState = AlertState.SHOWN;
            }
        }

        if (!ft.isEmpty()) {
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Convenience method for returning a special display name from a patient's name parts.
     *
     * @param patientAccess the patient access to display the name of.
     *
     * @return a display name or just the nickname of the patient.
     */
    public final String getPatientDisplayName(PatientAccess patientAccess) {
        // The full display name is used only when service areas are allowed; otherwise only the
        // nickname is shown.
        return patientAccess.hasAllowedServiceAreas() ? PatientAccessNames.getRefusalName(this, patientAccess, true) :
                                                        patientAccess.getNickname();
    }

    /**
     * Decides if this activity should show the alert dialog fragment.
     *
     * @return True, if this activity should try to show an alert dialog fragment; false, otherwise.
     */
    public final boolean shouldShowAlertDialog() {
        // The checks run cheapest first. The dialog is shown only when it is not already added,
        // the state is NONE or SHOWING, at least one alert exists, nothing is pending for this
        // activity, no secondary login alert is up and no push registration is in progress.
        if (alertDialogFragment.isAdded()) {
            return false;
        }

        if (alertState.equals(AlertState.SHOWN) || alertState.equals(AlertState.NOT_SHOWING)) {
            return false;
        }

        boolean show = AlertManager.getInstance().getAllAlerts().size() > 0 && !AlertManager.getInstance().hasPendingFor(this);

        if (!show) {
            return false;
        }

        //If the secondary alert is being shown or a registration is pending, dont show this alert dialog fragment
        if (secondaryAlertShowing || registrationPending) {
            return false;
        }

        return true;
    }

    /**
     * Show the secondary login alert dialog.
     */
    public final void showSecondaryLoginAlert() {
        // With a null root, the layout's own root parameters are not applied. The view is handed
        // straight to the dialog.
        LinearLayout alertLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.wp_secondary_login_alert, null);
        ImageView fpImg = (ImageView) alertLayout.findViewById(R.id.wp_fingerprint_image);
        ImageView passcodeImg = (ImageView) alertLayout.findViewById(R.id.wp_passcode_image);

        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            fpImg.setColorFilter(theme.getBrandedColor(this, IPETheme.BrandedColor.TINT_COLOR));
            passcodeImg.setColorFilter(theme.getBrandedColor(this, IPETheme.BrandedColor.TINT_COLOR));
        }

        // This value is read later by the positive button's listener, which opens the full
        // settings screen or the passcode setup screen.
        boolean isFpAvailable = BiometricUtils.isBiometricAvailable(this);

        // Without biometrics, the fingerprint image is hidden and the message switches to the
        // passcode-only text.
        if (!isFpAvailable) {
            fpImg.setVisibility(View.GONE);
            ((TextView) alertLayout.findViewById(R.id.wp_secondaryloginalert_message)).setText(R.string.wp_secondarylogin_wantsetup_message_passcode);
        }

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setView(alertLayout)
                .setTitle(R.string.wp_secondarylogin_wantsetup_title)
                .setPositiveButton(R.string.wp_secondarylogin_wantsetup_setnow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (isFpAvailable) {
                            startActivity(AccountSettingsActivity.createIntent(MainActivity.this));
                        } else {
                            startActivity(AccountSettingsActivity.createPasscodeImmediateIntent(MainActivity.this));
                        }
                    }
                })
                .setNegativeButton(R.string.wp_secondarylogin_wantsetup_never, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // After "never", alerts are suppressed for this account.
                        DeviceStore.suppressAlerts(Session.getAccountId());
                    }
                })
                .setNeutralButton(R.string.wp_secondarylogin_wantsetup_notnow, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Dismissal follows every button and any cancel, so the popup counts as
                        // shown whichever choice is made.
                        secondaryLoginPopupShown = true;
                        secondaryAlertShowing = false;
                        // Let pending alerts execute after the secondary login popup is dismissed
                        AlertManager.getInstance().refreshForListener(MainActivity.this, MainActivity.this);
                    }
                });
        AlertDialog alert = alertBuilder.create();
        // The dialog's buttons exist only after show(), so the setAllCaps calls below must come
        // after it.
        alert.show();
        //Keep the buttons from having allCaps applied so they keep Title Case from how we specified their text
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
        alert.getButton(DialogInterface.BUTTON_NEUTRAL).setAllCaps(false);
    }

    @Override
    public void onPatientSwitched(List<PatientAccess> entries, int patientDestinationIndex) {
        // Selecting the current patient again does nothing, so no animation plays.
        if (patientDestinationIndex == patientIndex) {
            return;
        }
        // The color bar and the name animation both read the old patientIndex, for the outgoing
        // name, its color and the slide direction. So patientIndex must only be updated after both
        // calls.
        showPatientColorBar(patientDestinationIndex);
        updatePatientName(patientDestinationIndex);

        patientIndex = patientDestinationIndex;

        if (patientViewPager != null) {
            patientViewPager.setCurrentItem(patientDestinationIndex, false);
        }

    }

    @Override
    public List<? extends PatientSpringboardEntry> getActivities() {
        if (featuresFragment != null) {
            return featuresFragment.getFeatures();
        }
        // Without the features fragment, an empty list is returned rather than null.
        return new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wp_actionbar_icon) {
            // The isAdded check keeps a second tap from adding the same fragment twice.
            if (!alertDialogFragment.isAdded()) {
                alertDialogFragment.show(getSupportFragmentManager(), _ALERT_DIALOG_FRAGMENT_TAG);
            }
        }
    }

    @Override
    public void onPatientSelected(int index) {
        if (patientBarFragment != null) {
            patientBarFragment.switchToPatientAtIndex(index);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The bar is hidden once it has slid out. It is reused on the next switch.
        colorBarView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void launchComponentFragment(Fragment fragment, NavigationType navigationType) {
        launchComponentFragment(fragment, navigationType, null);
    }

    /**
     * Launch the appropriate component fragment activity based on the navigation type.
     *
     * @param fragment The fragment to show in the component activity.
     * @param navigationType The type of transition.
     * @param elements The transition elements for use with shared element transitions.
     */
    @Override
    public void launchComponentFragment(Fragment fragment, NavigationType navigationType, Pair<View, String>[] elements) {
        switch (navigationType) {
            case REPLACEMENT:
                // REPLACEMENT and DRILLDOWN both place the fragment in wp_component_frame under
                // the same tag. Only DRILLDOWN also makes the h(null) call.
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                FragmentTransaction replaceFragmentTransaction = getSupportFragmentManager().beginTransaction();
                replaceFragmentTransaction.replace(R.id.wp_component_frame, fragment, _COMPONENT_FRAGMENT_TAG);
                replaceFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                replaceFragmentTransaction.commit();
                break;
            case DRILLDOWN:
                FragmentTransaction addFragmentTransaction = getSupportFragmentManager().beginTransaction();
                addFragmentTransaction.replace(R.id.wp_component_frame, fragment, _COMPONENT_FRAGMENT_TAG);
                addFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                addFragmentTransaction.addToBackStack(null);
                addFragmentTransaction.commit();
                break;
            case INFORMATION_POPOVER:
                // The mask keeps only the size bucket. LARGE is 3 and XLARGE is 4, so both get the
                // popup, while NORMAL at 2 gets a full page.
                int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
                if (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                    // only show the popover on large screens
                    Intent intent = ComponentPopupActivity.createDefaultFragmentIntent(this, fragment);
                    startActivity(intent);
                } else {
                    // otherwise, present as a regular page
                    Intent intent = ComponentActivity.createDefaultFragmentIntent(this, fragment);
                    startActivity(intent);
                }
                break;
            case NEW_WORKFLOW:
                if (elements != null && elements.length > 0) {
                    // The flag blocks a second shared-element launch until onActivityResult clears
                    // it.
                    if (!componentFragmentPending) {
                        componentFragmentPending = true;
                        Intent intent = ComponentActivity.createFragmentIntent(this, fragment, false, false, true);
                        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this, elements);
                        startActivityForResult(intent, 1, options.toBundle());
                    }
                } else {
                    Intent intent = ComponentActivity.createDefaultFragmentIntent(this, fragment);
                    startActivity(intent);
                }
                break;
            case ALERT:
                // Fragments that are not a DialogFragment are ignored for ALERT.
                if (fragment instanceof DialogFragment) {
                    DialogFragment dialog = (DialogFragment) fragment;
                    dialog.show(getSupportFragmentManager(), _COMPONENT_FRAGMENT_TAG);
                }
                break;
        }
    }

    @Override
    public void setComponentTitle(String title) {
        // No title currently set for component activity
    }

    @Override
    public void closeComponentFragment(int result) {
        // No return results currently set for component activity
    }

    @Override
    public Object getRetainedState() {
        return null;
    }

    /**
     * Convenience method for animating the slide-out panel that shows the patient being switched from.
     *
     * @param destinationPatientIndex the index of the patient being switched to.
     */
    public final void showPatientColorBar(int destinationPatientIndex) {
        // The sliding bar keeps the outgoing patient's color while the container under it takes
        // the destination patient's color. The slide-out therefore uncovers the new color.
        int slidingPanelColor = UiStyleUtil.resolveColor(this, Session.getAccountIdAt(patientIndex));
        int slidingPanelTextColor = UiStyleUtil.resolveColor(this, Session.getAccountIdAt(destinationPatientIndex));

        colorBarContainer.setBackgroundColor(slidingPanelTextColor);

        if (colorBarView == null) {
            colorBarView = getLayoutInflater().inflate(R.layout.wp_spr_color_bar, colorBarContainer, false);
            colorBarContainer.addView(colorBarView);
        }

        colorBarView.clearAnimation();
        colorBarView.setVisibility(View.VISIBLE);

        colorBarView.setBackgroundColor(slidingPanelColor);

        TextView textView = (TextView) colorBarView.findViewById(R.id.wp_patient_name);
        // This is still the outgoing patient's name, because the caller has not yet moved
        // patientIndex to the destination.
        textView.setText(getPatientDisplayName(Session.getPatientAccess(patientIndex)));

        Animation slideOut = buildSlideOutAnimation(destinationPatientIndex);
        colorBarView.setAnimation(slideOut);
    }

    /**
     * Convenience method for animating the change of a patient name on the action bar.
     *
     * @param patientIndex the index of the patient being switched to.
     */
    public final void updatePatientName(int patientIndex) {
        patientNameView.clearAnimation();
        patientNameView.setText(getPatientDisplayName(Session.getPatientAccess(patientIndex)));

        Animation slideIn = buildSlideInAnimation(patientIndex);
        patientNameView.setAnimation(slideIn);
    }

    /**
     * Convenience method for building the out-sliding animation.  The direction of the animation depends on whether
     * the destination patient is before or after the current patient in the the list of patients.
     *
     * @param destinationPatientIndex the index of the patient being switched to.
     * @return an out-sliding {@link Animation} object.
     */
    public final Animation buildSlideOutAnimation(int destinationPatientIndex) {
        Animation slideOut = null;

        // The direction depends on the index order and on the layout direction. For example,
        // switching from index 2 to 0 in a left-to-right layout slides out right, and in a
        // right-to-left layout it slides out left. An equal index takes the else branch, but
        // onPatientSwitched returns before that can happen.
        if (destinationPatientIndex < patientIndex) {
            if (getResources().getBoolean(R.bool.wp_is_right_to_left)) {
                slideOut = AnimationUtils.loadAnimation(this, R.anim.wp_out_left);
            } else {
                slideOut = AnimationUtils.loadAnimation(this, R.anim.wp_out_right);
            }
        } else {
            if (getResources().getBoolean(R.bool.wp_is_right_to_left)) {
                slideOut = AnimationUtils.loadAnimation(this, R.anim.wp_out_right);
            } else {
                slideOut = AnimationUtils.loadAnimation(this, R.anim.wp_out_left);
            }
        }

        // The slide-out animation is the only one with this listener. onAnimationEnd hides
        // colorBarView once the slide finishes.
        slideOut.setAnimationListener(this);
        // The outgoing bar takes 500 ms and the incoming name 400 ms, so the new name settles
        // before the old bar has left.
        slideOut.setDuration(500);
        return slideOut;
    }

    /**
     * Convenience method for building the in-sliding animation.  The direction of the animation depends on whether the
     * destination patient is before or after the current patient in the the list of patients.
     *
     * @param destinationPatientIndex the index of the patient being switched to.
     * @return an in-sliding {@link Animation} object.
     */
    public final Animation buildSlideInAnimation(int destinationPatientIndex) {
        Animation slideIn;

        // The parameter is the destination, compared with the field patientIndex, which still
        // holds the patient being left. updatePatientName's own parameter hides that field, and
        // this method relies on the field staying old.
        if (destinationPatientIndex < patientIndex) {
            if (getResources().getBoolean(R.bool.wp_is_right_to_left)) {
                slideIn = AnimationUtils.loadAnimation(this, R.anim.wp_in_right);
            } else {
                slideIn = AnimationUtils.loadAnimation(this, R.anim.wp_in_left);
            }
        } else {
            if (getResources().getBoolean(R.bool.wp_is_right_to_left)) {
                slideIn = AnimationUtils.loadAnimation(this, R.anim.wp_in_left);
            } else {
                slideIn = AnimationUtils.loadAnimation(this, R.anim.wp_in_right);
            }
        }
        slideIn.setDuration(400);
        return slideIn;
    }

    /**
     * Refresh content in the patient bar for the given index.  This syncs any changes from the Personalize Activity.
     *
     * @param index the index of the patient that should be refreshed.
     */
    public final void refreshPatientBar(int index) {
        // Attempt to refresh the color bar, regardless of whether or not the current view pager is loaded.
        if (index == patientIndex) {
            // The color bar and name are refreshed only when the changed patient is the one being
            // shown.
            colorBarContainer.setBackgroundColor(UiStyleUtil.getColorForId(this, index));
            patientNameView.setText(getPatientDisplayName(Session.getPatientAccess(index)));
        }

        // Attempt to refresh the patient bar and patient image, regardless of whether or not the current view pager is loaded.
        if (patientBarFragment != null) {
            // The patient bar is null with fewer than two patients, and then only the color bar
            // can change.
            patientBarFragment.didChangePatientNickname(index);
            patientBarFragment.didChangePatientImage(index);
            patientBarFragment.didChangePatientColor(index);
        }
    }
}
