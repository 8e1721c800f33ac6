package epic.mychart.android.library.customactivities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.core.utilities.color.ColorUtil;
import com.google.android.material.appbar.AppBarLayout;

import app.callbacks.ScreenHandler;
import androidx.core.app.ActivityCompat;
import app.dialogs.LoadingDialog2;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.shared.IWPPerson;
import epic.mychart.android.library.customobjects.AvatarDrawable;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.fragments.RetainedDialogFragment;
import epic.mychart.android.library.general.BrandedTheme;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.preferences.PreferencesFragmentActivity;
import epic.mychart.android.library.prelogin.LoginOrganizationHelper;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.utilities.AsyncCallback;
import epic.mychart.android.library.utilities.BitmapScaler;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.NetworkUtil2;
import epic.mychart.android.library.utilities.PermissionUtil;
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

import epic.mychart.android.library.utilities.IdleTimer;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.xmlpull.v1.XmlPullParserException;

/**
 * A class to house common things between other MyChart-based Activities.
 */
public abstract class MyChartActivity extends AppCompatActivity implements ScreenHandler, AppBarLayout.OnOffsetChangedListener {
    public TextView titleView;
    public ImageView actionBarIcon;

    //For scroll layout
    public boolean scrollLayoutEnabled = false;

    //For scroll view
    public TextView toolbarTitle;
    public AppBarLayout appBarLayout;
    public RelativeLayout titleContainer;
    public Toolbar toolbar;
    /** Whether the app bar has already been collapsed once for this screen. */
    public boolean initialFlag;
    public ImageView combinedLogo; //for scrolling MyChart title bar with login header logo
    public ImageView toolbarIcon;
    public boolean appBarExpanded = true;

    public ActionBar actionBar;

    /**The callback to use for the permissions request.*/
    public PermissionUtil.DeniedPermissionCallback permissionCallback;

    /**If the progress dialog is currently being shown. It is accessed in the dialog's OnDismiss listener.*/
    public final AtomicBoolean progressShowing = new AtomicBoolean();
    /**If this activity is currently resumed.*/
    public final AtomicBoolean resumed = new AtomicBoolean(false);
    /**If we have initialized this activity.*/
    public boolean initialized;

    /**
     * Handles the result of a network call without showing a loading dialog.
     *
     * @param result The result of the network call.
     * @param finish Whether or not we should finish this activity when the error is dismissed.
     */
    public void onDeviceError(NetworkCallResult result, boolean finish) {
        handleError(result, finish, false);
    }

    /**
     * Applies the given theme to the status bar.
     *
     * @param theme The IPETheme to apply.
     */
    public final void applyStatusBarColor(IPETheme theme){
        UiStyleUtil.setStatusBarColor(this, theme.getBrandedColor(this, IPETheme.BrandedColor.STATUS_BAR_TINT_COLOR));
    }

    /**
     * Called when the Activity is first created.
     *
     * @param savedInstanceState A Bundle containing backup data saved to the Activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSharedPreferences("sharedPrefs", MODE_PRIVATE);
        LoginOrganizationHelper.loadOrganizationIds();

        // Falls back to the default branded theme when no organization theme is available.
        IPETheme branding = ContextProvider.getThemeForCurrentOrganization();
        if(branding == null){
            branding = BrandedTheme.getInstance();
        }

        //Sets the Activity's Action Bar, and applies the associated IPETheme
        setupActionBar(branding);
        applyStatusBarColor(branding);

        Window window = getWindow();
        if(window == null){
            return;
        }
        View decorView = window.getDecorView().getRootView();
        if(decorView == null){
            return;
        }
        // Accessibility-driven actions, such as those from a screen reader, also reset the idle
        // timer. They may not arrive through onUserInteraction.
        decorView.setAccessibilityDelegate(new View.AccessibilityDelegate(){
            @Override
            public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
                IdleTimer.reset();
                return super.onRequestSendAccessibilityEvent(host, child, event);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The preferences item is only added if the menu does not already contain it. This keeps
        // it from being inflated twice when a subclass's menu already includes it.
        if (menu.findItem(R.id.Menu_Preferences) == null && getResources().getBoolean(R.bool.Branding_Enable_App_Preferences)) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.wp_preferences, menu);
        }

        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme == null) {
            theme = BrandedTheme.getInstance();
        }

        UiUtil.applyThemeToMenuItems(this, menu, theme);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // appBarExpanded is updated before the view check, so it stays accurate even when the
        // scrolling views were never set up.
        appBarExpanded = verticalOffset == 0;
        if (this.appBarLayout == null || toolbarTitle == null || toolbarIcon == null) {
            return;
        }
        // Fraction collapsed, from 0 when expanded to 1 when fully collapsed. With a scroll range
        // of 200 and an offset of -50 this is 0.25.
        float percentAnimated = Math.abs(verticalOffset) / (float) appBarLayout.getTotalScrollRange();
        //turns off app bar layout once it is fully collapsed
        if (percentAnimated == 1.0f) {
            this.appBarLayout.setVisibility(View.GONE);
        } else {
            this.appBarLayout.setVisibility(View.VISIBLE);
        }
        // The expanded-header views fade out over the first quarter of the collapse. At 0.25 their
        // alpha reaches 0, and the max() keeps it from going negative after that.
        toolbarTitle.setAlpha(Math.max(1f - percentAnimated * 4f, 0f));
        toolbarIcon.setAlpha(Math.max(1f - percentAnimated * 4f, 0f));
        combinedLogo.setAlpha(Math.max(1f - percentAnimated * 4f, 0f));
        // The compact action bar views fade in over the second quarter. They are at alpha 0 at
        // 0.25 and reach 1 at 0.5, for example a -100 offset on a 200 range.
        actionBarIcon.setAlpha(percentAnimated * 4f - 1f);
        titleView.setAlpha(percentAnimated * 4f - 1f);
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        if (item.getItemId() == R.id.Menu_Preferences) {
            openPreferences();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // The dialog is dismissed while pausing. showProgressDialog and dismissProgressDialog do
        // nothing until the next onResume, so this is the only point where a paused activity drops
        // it.
        if (progressDialogFragment != null && progressShowing.get()) {
            progressDialogFragment.dismiss();
        }

        resumed.set(false);

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        boolean permissionGranted = false;
        boolean permanentlyDenied = false;

        // An empty grantResults array means the request was interrupted before the user answered.
        // That case falls through to onRationaleDismissed below.
        if(grantResults.length > 0) {
            permissionGranted = true;
            for (int i = 0; i < grantResults.length; i++) {
                if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
                    permissionGranted = false; //can only be granted if all permissions have been granted
                    // Only the first denied permission decides whether the denial counts as
                    // permanent. A denied permission for which no rationale should be shown is
                    // treated as denied with "don't ask again".
                    permanentlyDenied = !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                    break;
                }
            }
        }

        // Request code 1 is the one used by requestPermissionsWithCallback. Results for any other
        // request code never reach permissionCallback.
        if(requestCode == 1 && permissionCallback != null){
            if(grantResults.length > 0 ) {
                // Permanent denial is checked first. permanentlyDenied and permissionGranted are
                // never both true, because the loop clears permissionGranted before it sets
                // permanentlyDenied.
                if (permanentlyDenied){
                    permissionCallback.onPermissionDeniedWithSettings();
                } else if(permissionGranted) {
                    permissionCallback.onPermissionsGranted();
                } else {
                    permissionCallback.onPermissionDenied();
                }
            }
            else{
                permissionCallback.onRationaleDismissed();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // PreferenceStore is initialized before the activity is marked resumed, so code that runs
        // once resumed, such as fetchOrgInfo, can read it.
        PreferenceStore.initialize(this);

        resumed.set(true);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        saveState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        if(!usesCustomActionBar() && actionBar != null) {
            actionBar.hide();
        }
    }

    @Override
    public void onUserInteraction(){
        super.onUserInteraction();
        IdleTimer.reset();
    }

    @Override
    public void setTitle(CharSequence title){
        super.setTitle(title);

        if(usesCustomActionBar() && actionBar != null){
            titleView.setText(title);
            titleContainer.requestLayout();

            if(toolbarTitle != null){
                toolbarTitle.setText(title);
                toolbarTitle.requestLayout();
            }

            IWPPerson proxy = Session.getCurrentPerson();
            PatientAccess patient = Session.getCurrentPatientAccess();
            String nickname = "";
            // The patient's nickname takes priority over the current person's. If neither has one,
            // nickname stays empty.
            if(patient != null && !TextFormatter.isNullOrEmpty(patient.getNickname())){
                nickname = patient.getNickname();
            }
            else if(proxy != null && !TextFormatter.isNullOrEmpty(proxy.getNickname())){
                nickname = proxy.getNickname();
            }
            // When the title is blank or equals the nickname, the no-title description is used.
            // This way the same name is not announced twice.
            if(!StringUtils.isNullOrWhiteSpace(title) && !StringUtils.isEqual(title.toString(), nickname)){
                titleView.setContentDescription(getString(R.string.wp_content_description_action_bar_title, title, nickname));
            }
            else{
                titleView.setContentDescription(getString(R.string.wp_content_description_action_bar_no_title, nickname));
            }
        }
    }

    @Override
    public void setTitle(int titleId) {
        // Goes through setTitle(CharSequence) so the custom title views and content description
        // are updated as well.
        setTitle(getString(titleId));
    }

    @Override
    public void goBack(){
        dismissProgressDialog();
    }

    @Override
    public void navigateTo(String message) {
        showInfoMessage(message);
    }

    @Override
    public void updateItem(NetworkCallResult result, boolean finish){
        this.onDeviceError(result, finish);
    }

    @Override
    public void showDialog(int messageId, int titleId, boolean finish, Object... args){
        showMessage(messageId, titleId, finish, args);
    }

    @Override
    public void showFragment(MyChartFragment fragment){
        finish();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance(){
        return getRetainedState();
    }

    /**
     * Restores the saved state, if it should be restored, and then any retained custom state.
     *
     * @param savedInstanceState The {@link Bundle} used to restore the {@code Activity}
     */
    public void restoreInstanceState(Bundle savedInstanceState){
        // Bundle state is restored first, and then the object kept across configuration changes by
        // onRetainCustomNonConfigurationInstance.
        if(ViewUtils.shouldRestoreState(savedInstanceState, this)){
            restoreState(savedInstanceState);
        }

        Object retainedState = getLastCustomNonConfigurationInstance();
        restoreCustomState(retainedState);
    }

    public void setupActionBar(IPETheme theme){
        actionBar = getSupportActionBar();

        // With no support action bar, titleView, actionBarIcon and titleContainer stay null.
        // Callers that use them check actionBar first.
        if(actionBar == null) {
            return;
        }

        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);

        actionBar.setCustomView(R.layout.wp_action_bar); //Sets the Action Bar layout to a custom layout
        Toolbar toolbar = (Toolbar)actionBar.getCustomView().getParent();
        if(toolbar != null){
            // Zero insets let the custom action bar layout use the toolbar's full width.
            toolbar.setContentInsetsAbsolute(0,0);
        }

        //Apply the theme's color to the Action Bar
        int barColor = theme.getBrandedColor(MyChartActivity.this, IPETheme.BrandedColor.BAR_TINT_COLOR);
        actionBar.setBackgroundDrawable(new ColorDrawable(barColor));

        titleView = (TextView)actionBar.getCustomView().findViewById(R.id.wp_actionbar_title);
        actionBarIcon = (ImageView)actionBar.getCustomView().findViewById(R.id.wp_actionbar_icon);
        titleContainer = (RelativeLayout) actionBar.getCustomView().findViewById(R.id.wp_actionbar_title_container);

        //Apply the theme to the Action Bar's title view.
        int textColor = theme.getBrandedColor(MyChartActivity.this, IPETheme.BrandedColor.BAR_TEXT_COLOR);
        titleView.setTextColor(textColor);
    }

    public boolean usesCustomActionBar(){
        return false;
    }

    /**
     * Used to handle the network response.
     *
     * @param result The result of the network call.
     * @param finish Whether or not we should finish this activity when the error is dismissed.
     * @param showDialog If a loading dialog should be shown while checking the connection.
     */
    public void handleError(NetworkCallResult result, boolean finish, boolean showDialog){
        if(result == null){
            Toast.makeText(this, R.string.wp_generic_servererror, Toast.LENGTH_SHORT).show();
            if (finish){
                finish();
            }
        }
        else if (result.hasException()){
            // SSL failures are checked before the exception-type tests. Otherwise they would be
            // classified by their exception class instead of being reported as a security error.
            if (result.hasSslException()){
                reportBadSecurityError(finish, result);
            }
            else if (result.getException() instanceof ClassCastException || result.getException() instanceof RuntimeException || result.getException() instanceof XmlPullParserException || result.getException() instanceof VirtualMachineError){
                reportDeviceError(finish, result);
            }
            else if (result.getException() instanceof IOException) {
                handleNetworkError(finish, result, showDialog);
            }
            else{
                reportUnknownError(finish, result, showDialog);
            }
        }
        else{
            int statusCode = result.getStatusCode();
            // Status code mapping: below 400 or 600 and above is unknown, 400 is a device error,
            // 401 is a security error, 402–499 goes through the network check, and 500–599 is a
            // server error. For example, 404 ends up in handleNetworkError.
            if (statusCode < 400 || statusCode >= 600){
                reportUnknownError(finish, result, showDialog);
            }
            else if (statusCode == 400){
                reportDeviceError(finish, result);
            }
            else if (statusCode == 401){
                reportBadSecurityError(finish, result);
            }
            else if (statusCode >= 402 && statusCode < 500){
                handleNetworkError(finish, result, showDialog);
            }
            else if (statusCode >= 500 && statusCode < 600){
                reportServerError(finish, result);
            }
        }
    }

    public void reportBadSecurityError(final boolean finish, final NetworkCallResult result){
        reportError(R.string.wp_generic_badsecurityerror_report, R.string.wp_generic_badsecurityerrortitle, finish, result);
    }

    public void reportServerError(final boolean finish, final NetworkCallResult result){
        reportError(R.string.wp_generic_servererror, R.string.wp_generic_servererrortitle, finish, result);
    }

    public void reportDeviceError(final boolean finish, final NetworkCallResult result){
        reportError(R.string.wp_generic_deviceerror, R.string.wp_generic_deviceerrortitle, finish, result);
    }

    public void reportUnknownError(final boolean finish, final NetworkCallResult result, final boolean showDialog) {
        fetchOrgInfo(R.string.wp_generic_unknownerror, R.string.wp_generic_unknownerrortitle, finish, result, showDialog);
    }

    public void handleNetworkError(final boolean finish, final NetworkCallResult result, final boolean showDialog){
        // With no network connection, the network-error dialog is shown at once. No error report
        // is sent and no connectivity probe is made.
        if (!NetworkUtil2.isNetworkConnected(this)) {
            showErrorDialog(getString(R.string.wp_generic_networkerror), getString(R.string.wp_generic_networkerrortitle), finish);
            return;
        }

        fetchOrgInfo(R.string.wp_generic_servererror, R.string.wp_generic_servererrortitle, finish, result, showDialog);
    }

    public final void reportError(int messageId, int titleId, boolean finish, NetworkCallResult result){
        // Nothing is reported or shown once the activity is finishing. This also avoids showing a
        // dialog on a window that is going away.
        if (isFinishing()) {
            return;
        }

        // result must be non-null here. handleError's null branch shows a toast instead of coming
        // through this method.
        result.sendReport(this);
        showMessage(messageId, titleId, finish);
    }

    /**
     * Checks the connection by requesting a known file. If the request succeeds, the given error
     * is reported; otherwise a network error is shown.
     *
     * @param messageId  The messageId to display after the lookup.
     * @param titleId    The titleId to display after the lookup.
     * @param finish     Whether or not to finish the current activity at the completion of the lookup.
     * @param result     The result of the network call.
     * @param showDialog If a loading dialog should be shown while waiting for the response.
     */
    public final void fetchOrgInfo(final int messageId, final int titleId, final boolean finish, final NetworkCallResult result, boolean showDialog) {
        // Probes connectivity before blaming the original error. If the probe fails, the user sees
        // a network error and the original result is not reported. If it succeeds, the original
        // error is reported with the given message.
        CustomAsyncTask task = new CustomAsyncTask<>(this, new AsyncCallback<String>() {
            @Override
            public void onError(NetworkCallResult result) throws Throwable {
                showErrorDialog(getString(R.string.wp_generic_networkerror), getString(R.string.wp_generic_networkerrortitle), finish);
            }

            @Override
            public void onSuccess(String returnedOrg) throws Throwable {
                reportError(messageId, titleId, finish, result);
            }
        });
        task.setShowDialog(showDialog);
        // The timeout comes from PreferenceStore, which onResume initializes, and defaults to 500
        // when unset.
        task.getUrlWithTimeout("https://connectivity-test.example/orginfo.xml", PreferenceStore.getInt("ConnectionTestTimeout", 500));
    }

    public void updateIcon(PatientAccess patient, IWPPerson proxy) {
        if (usesCustomActionBar() && actionBar != null) {
            if (actionBarIcon != null) {
                actionBarIcon.setVisibility(View.VISIBLE);
                if (toolbarIcon != null) {
                    toolbarIcon.setVisibility(View.VISIBLE);
                }

                int padding = getResources().getDimensionPixelSize(R.dimen.wp_general_margin_half);
                actionBarIcon.setPadding(padding, padding, padding, padding);

                // Icon fallback order: the patient avatar, then the proxy avatar, then the
                // launcher icon. The action bar icon and toolbar icon always get the same image.
                if (patient == null) {
                    if (proxy == null) {
                        actionBarIcon.setImageResource(epic.mychart.android.library.R.mipmap.branding_launcher_icon);
                        if (toolbarIcon != null) {
                            toolbarIcon.setImageResource(epic.mychart.android.library.R.mipmap.branding_launcher_icon);
                        }

                    } else {
                        AvatarDrawable avatar = UiStyleUtil.createPersonAvatar(this, proxy);
                        actionBarIcon.setImageDrawable(avatar);
                        if (toolbarIcon != null) {
                            toolbarIcon.setImageDrawable(avatar);
                        }
                    }
                } else {
                    AvatarDrawable avatar = UiStyleUtil.createPatientAvatar(this, patient);
                    actionBarIcon.setImageDrawable(avatar);
                    if (toolbarIcon != null) {
                        toolbarIcon.setImageDrawable(avatar);
                    }
                }
                titleContainer.requestLayout();
            }
        }
    }

    public void updateIconForAccess(PatientAccess access){
        updateIcon(access, null);
    }

    public RetainedDialogFragment progressDialogFragment;
    /**
     * Shows a cancelable progress dialog with the given message.
     *
     * @param message The given message.
     * @param cancel  A listener for when the dialog is cancelled.
     * @param hasBackButton If the dialog has a back button
     * @param backButtonListener A listener for the back button.
     */
    public void showProgress(String message, final DialogInterface.OnCancelListener cancel, final boolean hasBackButton, final DialogInterface.OnClickListener backButtonListener) {
        showProgressDialog(message, cancel, hasBackButton, backButtonListener, true);
    }

    public void showProgressDialog(String message, final DialogInterface.OnCancelListener cancel, final boolean hasBackButton,  final DialogInterface.OnClickListener backButtonListener, boolean cancelable){
        // Showing the dialog fragment is skipped unless the activity is resumed. After
        // onSaveInstanceState a fragment transaction can throw IllegalStateException.
        if (!resumed.get()) {
            return;
        }

        // An existing fragment is reused as is. A second call while one exists does not change its
        // message, buttons or cancel behaviour.
        if (progressDialogFragment == null){
            LoadingDialog2 progressDialog = new LoadingDialog2(this);
            if(hasBackButton && backButtonListener != null){
                progressDialog.setPositiveButton(R.string.wp_generic_cancel, backButtonListener);
            }
            progressDialog.setIndeterminate2(true);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(true);

            progressDialogFragment = RetainedDialogFragment.newInstance();
            progressDialogFragment.setDialogBuilder(progressDialog);
            progressDialogFragment.setCancelable(cancelable);
            progressDialogFragment.setDismissListener(new RetainedDialogFragment.DialogEventListener() {
                @Override
                public void onDismiss(DialogInterface dialog){
                    // Clearing the reference on dismiss makes the next showProgressDialog build a
                    // fresh dialog with the new arguments.
                    progressShowing.set(false);
                    progressDialogFragment = null;
                }

                @Override
                public void onCancel(DialogInterface dialog){
                    if(cancel != null){
                        cancel.onCancel(dialog);
                    }
                    else {
                        // With no cancel listener, cancelling the progress dialog finishes the
                        // activity.
                        finish();
                    }
                }
            });
        }

        // getAndSet guarantees that only one caller shows the dialog while it is up. The isAdded
        // check stops a second show of a fragment the manager already holds.
        if(!progressShowing.getAndSet(true) && !progressDialogFragment.isAdded()) {
            progressDialogFragment.show(getSupportFragmentManager(), "epic.mychart.android.customactiviies.MyChartActivity#progressDialog");
        }
    }



    /**
     * Dismisses the current progress dialog, if one is being shown.
     */
    public void dismissProgressDialog(){
        // Only acts while resumed. A dialog that was up at pause time has already been dismissed
        // in onPause.
        if (resumed.get() && progressDialogFragment != null && progressShowing.get()) {
            progressDialogFragment.dismiss();
        }
    }

    public void onRetryCancelled(){}

    public void onRetryDismissed(){}

    /**
     * Shows a message to the user based on the given string, and title.
     *
     * @param message The message to show the user.
     * @param title   The title of the dialog shown to the user.
     * @param finish Whether or not the current activity should be finished at the completion of
     *               the dialog.
     */
    public void showErrorDialog(String message, String title, final boolean finish) {
        if (isFinishing()) {
            return;
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(message)
                .setPositiveButton(R.string.wp_generic_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (finish) {
                            finish();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (finish) {
                            finish();
                        }
                    }
                });

        if(TextFormatter.isNullOrEmpty(title)) {
            dialogBuilder.setTitle("");
        } else {
            dialogBuilder.setTitle(title);
        }

        Dialog dialog = dialogBuilder.create();

        try {
            dialog.show();
        }catch (WindowManager.BadTokenException e) {
            // show() throws BadTokenException when the window token is no longer valid. cancel()
            // then still runs the cancel listener, so a requested finish still happens.
            dialog.cancel();
        }
    }


    /**
     * Shows a dialog through {@link #showErrorDialog(String, String, boolean)}.
     * @param message the body of the dialog, this is the primary content that will be displayed
     * @param title the title of the dialog
     * @param finish dialogs require an 'ok' button so we must use this boolean to
     *               determine if we should finish the activity
     */
    @Override
    public void showMessage(String title, String message, boolean finish){
        // Uses the dialog's default cancelability. Cancelling behaves like pressing OK.
        showErrorDialog(message, title, finish);
    }

    /**
     * A common dialog implementation for use throughout the activity
     * @param message the body of the dialog, this is the primary content that will be displayed
     * @param title the title of the dialog
     * @param finish dialogs require an 'ok' button so we must use this boolean to
     *               determine if we should finish the activity
     * @param cancelable if true the dialog will be cancelable and if it is canceled will
     *                   trigger the same behavior as clicking 'ok'
     */
    public void showDismissableDialog(String message, String title, final boolean finish, boolean cancelable){

        if (isFinishing()) {
            return;
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        // When not cancelable, back and outside touches are ignored, so OK is the only way out.
        dialogBuilder.setCancelable(cancelable);
        dialogBuilder.setMessage(message)
                .setPositiveButton(R.string.wp_generic_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (finish) {
                            finish();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (finish) {
                            finish();
                        }
                    }
                });

        if(TextFormatter.isNullOrEmpty(title)) {
            dialogBuilder.setTitle("");
        } else {
            dialogBuilder.setTitle(title);
        }

        Dialog dialog = dialogBuilder.create();

        try {
            dialog.show();
        }catch (WindowManager.BadTokenException e) {
            dialog.cancel();
        }
    }
    /**  Sets the visibility of the action bar icon, if there is one. */
    public void setIconVisibility(int visibility){
        if(actionBarIcon != null){
            actionBarIcon.setVisibility(visibility);
        }
    }

    public void openPreferences(){
        int requestCode;
        // A negative request code, which is the default, opens preferences without expecting a
        // result. Subclasses override getPreferencesRequestCode to receive one.
        if ((requestCode = getPreferencesRequestCode()) < 0) {
            startActivity(new Intent(this, PreferencesFragmentActivity.class));
        } else {
            startActivityForResult(new Intent(this, PreferencesFragmentActivity.class), requestCode);
        }
    }

    /**
     * @return The request code to be used in the startActivityForResult call.
     */
    public int getPreferencesRequestCode() {
        return -1;
    }

    /**
     * Shows the loaded data; refreshState calls it once isDataLoaded reports true
     */
    public abstract void showData();

    /**
     * Loads the data; refreshState calls it while isDataLoaded reports false
     */
    public abstract void fetchData();

    /**
     * Shows a progress dialog with the given message.
     *
     * @param message The message to display to the user.
     */
    public void showInfoMessage(String message){
        // The info message is shown as a cancelable progress dialog with no cancel listener, so
        // cancelling it finishes the activity.
        showProgress(message, null, false, null);
    }

    /**
     * Saves any data that will be needed later when the Activity may be destroyed and restored.
     *
     * @param savedInstanceState A Bundle to which the data can be stored into.
     */
    public abstract void saveState(Bundle savedInstanceState);

    /**
     * Restores the Activity's custom state, as retained by
     * {@link #onRetainCustomNonConfigurationInstance()}.
     * @param retainedState The Object that contains data that needs to be restored from previous state.
     * @return true if it successfully restored state, false otherwise.
     */
    public abstract boolean restoreCustomState(Object retainedState);

    public abstract void restoreState(Bundle savedInstanceState);

    /**
     * Sets up the screen; refreshState calls it once, on its first run.
     */
    public abstract void setupScreen();

    public abstract Object getRetainedState();

    public abstract boolean isDataShown();

    public abstract boolean isDataLoaded();

    public void refreshState(){
        // After the first call, showData is skipped once the data is shown, and
        // fetchData still fires while the data is not loaded.
        if(initialized){
            if (isDataLoaded()) {
                if (!isDataShown()) {
                    showData();
                }
            }
            else {
                fetchData();
            }
        }
        else {
            // The first call sets up the screen and then always calls showData or fetchData,
            // whether or not the data is shown.
            setupScreen();
            initialized = true;
            if (isDataLoaded()) {
                showData();
            } else {
                fetchData();
            }
        }
    }

    public void requestPermissionsWithCallback(String[] permissions, PermissionUtil.DeniedPermissionCallback callback) {
        // Each request replaces the previous callback, so only the most recent requester is
        // notified.
        permissionCallback = callback;
        ActivityCompat.requestPermissions(this, permissions, 1);
    }

    public void showMessageAndFinish(int messageId, int titleId) {
        showMessage(messageId, titleId, true);
    }

    public void showSimpleMessage(int messageId) {
        showMessage(messageId, 0, false);
    }

    public void showWarning(int messageId) {
        this.showMessageAndFinish(messageId, R.string.wp_generic_warning);
    }

    public void showMessage(int messageId, int titleId, boolean finish, Object... formatArgs) {
        String message = this.getString(messageId, formatArgs);
        // A titleId of 0 means no title. showErrorDialog then sets an empty title.
        String title = titleId != 0 ? this.getString(titleId) : null;
        showErrorDialog(message, title, finish);
    }

    public void setupToolbarViews() {
        final AppBarLayout.OnOffsetChangedListener OffSetListener = this;
        //Populate icons and titles when having updated visibility
        if (actionBar == null) {
            return;
        }
        actionBar.setElevation(0f);

        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        toolbarTitle = (TextView) findViewById(R.id.wp_actionbar_title);
        toolbarIcon = (ImageView) findViewById(R.id.wp_actionbar_icon);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        combinedLogo = (ImageView) actionBar.getCustomView().findViewById(R.id.wp_actionbar_combined_logo);
        // The combined logo starts transparent. The first offset callback sets its alpha, which is
        // 1 while expanded.
        combinedLogo.setAlpha(0f);
        IPETheme orgTheme = ContextProvider.getThemeForCurrentOrganization();
        final IPETheme theme = orgTheme != null ? orgTheme : BrandedTheme.getInstance();
        int textColor = theme.getBrandedColor(this, IPETheme.BrandedColor.BAR_TEXT_COLOR);

        final WebServer server = Session.getServer();
        if (!MyChartManager.shouldHideToolBar()) {
            if (server != null) {
                if (!TextFormatter.isNullOrEmpty(server.getBrandLogoUrl())) {
                    // The brand logo is loaded through the photo cache under an organization key
                    // built from its URL. If loading fails, the combined logo stays empty.
                    PhotoLoader.loadCachedPhoto(this, new CachedPhotoRequest() {
                        @Override
                        public String getProviderId() {
                            return server.getBrandLogoUrl();
                        }

                        @Override
                        public String getCacheKey() {
                            return PhotoCache.buildOrgKey(getProviderId());
                        }
                    }, new PhotoCallback() {
                        @Override
                        public void onSuccess(BitmapDrawable brandLogo, PhotoRequest photoRequest) {
                            Bitmap resizedLogo = createLogoBitmap(brandLogo.getBitmap(), theme);
                            combinedLogo.setImageBitmap(resizedLogo);
                        }

                        @Override
                        public void onFailure(PhotoRequest photoRequest) {
                            return;
                        }
                    });


                } else { //Custom Scroll view logo size
                    Bitmap resizedLogo = createLogoBitmap(Session.getServer().getActionBarLogo(this, false), theme);
                    combinedLogo.setImageBitmap(resizedLogo);
                }
            }
        }

        AvatarDrawable avatar = UiStyleUtil.createPersonAvatar(this, Session.getCurrentPerson());
        toolbarIcon.setImageDrawable(avatar);
        // The toolbar icon stays hidden until updateIcon makes it visible.
        toolbarIcon.setVisibility(View.GONE);


        if (appBarLayout == null) {
            return;
        }
        appBarLayout.setVisibility(View.VISIBLE);
        toolbarTitle.setTextColor(textColor);
        appBarLayout.setBackgroundColor(theme.getBrandedColor(this, IPETheme.BrandedColor.BAR_TINT_COLOR));

        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(OffSetListener);
        }
    }


    /**
     * Creates combined bitmap for mychart logo and branded logo.
     *
     * @param logo  Login page brand image
     * @param theme The theme whose bar color decides between the white and the black logo.
     * @return The combined bitmap.
     */
    public Bitmap createLogoBitmap(Bitmap logo, IPETheme theme) {
        // The white or black MyChart logo is chosen to match the text color that contrasts with
        // the bar tint.
        int epicLogo = ColorUtil.getContrastingTextColor(this, theme.getBrandedColor(this, IPETheme.BrandedColor.BAR_TINT_COLOR)) == getResources().getColor(R.color.wp_White) ?
                epic.mychart.android.library.R.drawable.nav_epiclogowhite : epic.mychart.android.library.R.drawable.nav_epiclogoblack;
        Bitmap myChartLogo = BitmapFactory.decodeResource(getResources(), epicLogo);
        // The brand logo is scaled to the MyChart logo's height so the two sit side by side in one
        // row. With a 300×60 MyChart logo and a brand logo scaled to 240×60, the result is 540×60.
        Bitmap scaledLogo = BitmapScaler.scaleToHeight(logo, myChartLogo.getHeight());
        // With DENSITY_NONE the canvas draws the scaled logo at its pixel size, with no density
        // scaling.
        scaledLogo.setDensity(Bitmap.DENSITY_NONE);
        int width = scaledLogo.getWidth() + myChartLogo.getWidth();
        int height = myChartLogo.getHeight();

        Bitmap firstSection = scaledLogo;
        Bitmap secondSection = myChartLogo;
        // In right-to-left layouts the MyChart logo comes first, so the brand logo ends up on the
        // right.
        if (getResources().getBoolean(R.bool.wp_is_right_to_left)) { //Logic for flipping which logo should be first on left to right language and right to left
            firstSection = myChartLogo;
            secondSection = scaledLogo;
        }

        Bitmap combinedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(combinedBitmap);
        canvas.drawBitmap(firstSection, 0f, 0f, null);
        canvas.drawBitmap(secondSection, firstSection.getWidth(), 0f, null);
        return combinedBitmap;

    }


    public void showRetryDialog(int message, int title, int positiveButtonTitle, int negativeButtonTitle, Object... formatArgs){
        if (isFinishing()) {
            return;
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        String formattedMessage = getString(message, formatArgs);
        // Dismissing with the buttons calls onRetryConfirmed or onRetryCancelled. Back or an
        // outside touch cancels the dialog and calls onRetryDismissed instead.
        dialogBuilder.setMessage(formattedMessage)
                .setPositiveButton(positiveButtonTitle, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        onRetryConfirmed();
                    }
                })
                .setNegativeButton(negativeButtonTitle, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        onRetryCancelled();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        onRetryDismissed();
                    }
                });

        // A title of 0 means no title, so an empty one is set.
        if (title != 0) {
            dialogBuilder.setTitle(title);
        } else {
            dialogBuilder.setTitle("");
        }

        Dialog dialog = dialogBuilder.create();

        try {
            dialog.show();
        }catch (WindowManager.BadTokenException e) {
            dialog.cancel();
        }
    }

    public void onRetryConfirmed(){}

}
