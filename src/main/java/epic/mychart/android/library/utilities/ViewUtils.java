package epic.mychart.android.library.utilities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.WindowManager;
import android.webkit.WebView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.brivitra.patientengagement.core.utilities.IntentUtil;
import com.brivitra.patientengagement.core.webservice.UserAgentProvider;

import epic.mychart.android.library.customactivities.MyChartActivity;
import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.api.authentication.WPAPIAuthentication;
import epic.mychart.android.library.api.patient.IWPPatient;
import epic.mychart.android.library.general.AuditLogItem;
import epic.mychart.android.library.general.AuditLogQueue;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.general.LogoutActivity;
import epic.mychart.android.library.general.LogoutController;
import epic.mychart.android.library.springboard.CustomFeature;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers shared by the library's screens and its web service calls: session state,
 * logout, audit log, streams, text and Base64.
 */
public final class ViewUtils {

    /**
     * True from the moment a logout hands the user to an external logout page until the next
     * login screen has read it.
     */
    public static boolean justLoggedOut;
    public static boolean logoutInProgress;

    //region session

    /**
     * @return whether a user's login response is stored in the session
     */
    public static boolean isLoggedIn() {
        return Session.isLoggedIn();
    }

    /**
     * @return whether a user is logged in and holds a ticket for the web services
     */
    public static boolean isAuthenticated() {
        return Session.isLoggedIn() && Session.getTicket() != null;
    }

    /**
     * @return whether the session a post-login screen needs is there (it is gone after a logout
     * or when the process was restarted)
     */
    public static boolean isReady() {
        return isAuthenticated();
    }

    /**
     * @return whether the arrival (check-in) screen may pop up: only for a logged-in session that is
     * not logging out
     */
    public static boolean canShowArrivalPopup() {
        return isAuthenticated() && !logoutInProgress;
    }

    /**
     * @return whether action bar buttons that act on the session may be shown: only for a ready
     * session that is not logging out
     */
    public static boolean canShowActionBarButtons() {
        return isReady() && !logoutInProgress;
    }

    /**
     * @return whether the user is already logged in and not logging out, so the login screen goes
     * straight on to the main screen
     */
    public static boolean isReadyToLogin() {
        return isAuthenticated() && !logoutInProgress;
    }

    /**
     * @return whether the screen is being re-created with saved state to restore
     */
    public static boolean shouldRestoreState(Bundle savedInstanceState, Activity activity) {
        return savedInstanceState != null;
    }

    public static boolean isRecreating(Bundle savedInstanceState, Activity activity) {
        return savedInstanceState != null;
    }

    /**
     * @return whether the patient is someone other than the logged-in user
     */
    public static boolean isProxyPatient(IWPPatient patient) {
        return patient != null && !patient.getAccountId().equals(Session.getAccountId());
    }

    /**
     * Alerts name the patient when they are about someone else or the user can open several
     * records.
     */
    public static boolean shouldShowPatientName(IWPPatient patient) {
        return isProxyPatient(patient) || Session.getPatientAccessCount() > 1;
    }

    public static String getUserAgent() {
        return UserAgentProvider.getInstance().getUserAgentString();
    }

    //endregion session

    //region logout

    /**
     * Logs the current user out through a new {@link LogoutController}, with the host's logout listener. Unless that
     * listener shows its own UI, a logged-in user sees {@link LogoutActivity} until the logout ends; the post-login
     * screens under it then close as they come back (PostLoginMyChartActivity.onStart).
     */
    public static void logout(Context context, boolean keepSessionData, boolean resetPreferences) {
        WPAPIAuthentication.IWPOnLogoutListener listener = WPAPIAuthentication.getOnLogoutListener();
        if (Session.isLoggedIn() && (listener == null || !listener.shouldUseCustomUI())) {
            logoutInProgress = true;
            context.startActivity(LogoutActivity.createIntent(context));
        }
        new LogoutController().logout(context, keepSessionData, resetPreferences, listener);
    }

    /**
     * Ends the ticket on the server (2018 service "logout"); the answer is not waited for.
     */
    public static void sendLogoutRequest() {
        CustomAsyncTask<Object> task = new CustomAsyncTask<>(null);
        task.setShowDialog(false);
        // The address and the ticket are read here: the logout clears the session before the task runs.
        task.url = new ServiceRequest("logout").createUrl(null, "logout", -1, null, CustomAsyncTask.Namespace.MyChart_2018_Service).toString();
        task.postParams = new java.util.HashMap<>();
        task.postParams.put("Authorization", "MyChart " + ServiceRequest.getAuthToken());
        task.body = "";
        task.requestMethod = CustomAsyncTask.RequestMethod.POST_URL;
        CustomAsyncTask.executeTask(task, true);
    }

    public static void setJustLoggedOut(boolean value) {
        justLoggedOut = value;
    }

    public static void setLogoutInProgress(boolean value) {
        logoutInProgress = value;
    }

    public static void cancelNotifications(Context context) {
        if (context != null) {
            NotificationManagerCompat.from(context).cancelAll();
        }
    }

    /**
     * Forgets the logged-in user. Without keepSessionData the whole session cache, the server
     * strings and the home URLs go too; resetPreferences also drops the cached phonebook.
     */
    public static void clearSession(Context context, boolean keepSessionData, boolean resetPreferences) {
        if (keepSessionData) {
            Session.clearUser();
        } else {
            Session.clearCache();
            CustomStrings.reset();
            MyChartManager.resetRedirectToHomeUrl();
        }
        if (resetPreferences) {
            PreferenceStore.clearPhonebookPreferences();
        }
        logoutInProgress = false;
    }

    /**
     * Closes the progress dialog of a library screen, if the context is one.
     */
    public static void dismissLoading(Context context) {
        if (context instanceof MyChartActivity) {
            ((MyChartActivity) context).dismissProgressDialog();
        }
    }

    /**
     * Opens this app's page in the Play Store, or in the browser when there is no store app.
     */
    public static void openAppStore(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Opens the dialer with the phone number filled in. Without a dialer on the device a toast says so.
     */
    public static void dialPhone(Context context, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(phoneNumber)));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            android.widget.Toast.makeText(context, epic.mychart.android.library.R.string.wp_generic_toast_nophoneavailable, android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the device's map app with the address as its destination and records the driving
     * directions in the audit log, with the description of what the directions are for. Without a
     * map app nothing opens.
     */
    public static void openDirections(Activity activity, String address, String description, View view) {
        logAudit(new AuditLogItem(AuditLogItem.LogType.DrivingDirections, AuditLogItem.CommandActionType.Get, description));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address)));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app on the device shows maps.
        }
    }

    /**
     * Starts the intent from the activity: for a result when requestCode is 0 or more, and closing the
     * activity afterwards when finishActivity is set. The label and feature type name what is launched
     * (the page or feature it was launched from). When no app on the device handles the intent, nothing
     * starts and false is returned.
     */
    public static boolean launchIntent(Activity activity, Intent intent, String label, boolean finishActivity, int requestCode,
                                       CustomFeature.WPFeatureType featureType) {
        if (activity == null || intent == null) {
            return false;
        }
        try {
            if (requestCode >= 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            return false;
        }
        if (finishActivity) {
            activity.finish();
        }
        return true;
    }

    public static boolean launchActivity(Activity activity, Intent intent, String label, boolean finishActivity, int requestCode,
                                         CustomFeature.WPFeatureType featureType) {
        return launchIntent(activity, intent, label, finishActivity, requestCode, featureType);
    }

    /**
     * Launches a feature of the springboard. A feature that may not lead back out of itself is started
     * as the only activity of its task.
     */
    public static boolean launchFeatureActivity(Activity activity, Intent intent, String label, boolean finishActivity, int requestCode,
                                                CustomFeature.WPFeatureType featureType, boolean canGoBackOutsideFeature, String launchTitle) {
        if (intent != null && !canGoBackOutsideFeature) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        if (intent != null && !TextUtils.isEmpty(launchTitle)) {
            intent.putExtra(Intent.EXTRA_TITLE, launchTitle);
        }
        return launchIntent(activity, intent, label, finishActivity, requestCode, featureType);
    }

    /**
     * Opens the link in the device's browser instead of the web view, which stops loading; the label
     * names the link as for launchIntent.
     */
    public static boolean openExternalLink(Activity activity, String url, String label, WebView webView) {
        if (webView != null) {
            webView.stopLoading();
        }
        return launchIntent(activity, IntentUtil.getBrowserIntent(url), label, false, -1, null);
    }

    /**
     * Starts another app, in a task of its own when newTask is set.
     */
    public static boolean launchExternalApp(Activity activity, Intent intent, String label, boolean finishActivity, int requestCode,
                                            CustomFeature.WPFeatureType featureType, boolean newTask) {
        if (intent != null && newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return launchIntent(activity, intent, label, finishActivity, requestCode, featureType);
    }

    /**
     * Starts the app that handles the intent; when the device has none, opens the store page of the
     * intent's package, if it names one.
     */
    public static boolean launchExternalAppOrStore(Activity activity, Intent intent, String label, boolean finishActivity, int requestCode,
                                                   CustomFeature.WPFeatureType featureType, boolean newTask, String iconUrl) {
        if (launchExternalApp(activity, intent, label, finishActivity, requestCode, featureType, newTask)) {
            return true;
        }
        String packageName = intent == null ? null : intent.getPackage();
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        return launchIntent(activity, createPlayStoreIntent(activity, packageName, null), label, finishActivity, -1, featureType);
    }

    /**
     * The intent that starts the given app: its launcher activity, or the named activity of it; null when
     * the app is not installed.
     */
    public static Intent getAppLaunchIntent(Context context, String packageName, String className) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        if (!TextUtils.isEmpty(className)) {
            Intent intent = createPackageIntent(context, packageName, className);
            return intent.resolveActivity(context.getPackageManager()) != null ? intent : null;
        }
        return context.getPackageManager().getLaunchIntentForPackage(packageName);
    }

    /**
     * An intent for the given activity of the given app, or for the app's launcher activity when no
     * class is named.
     */
    public static Intent createPackageIntent(Context context, String packageName, String className) {
        if (TextUtils.isEmpty(className)) {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (launchIntent != null) {
                return launchIntent;
            }
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setPackage(packageName);
            return intent;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName(packageName, className.startsWith(".") ? packageName + className : className);
        return intent;
    }

    /**
     * The Play Store page of the package, with the install referrer when one is given.
     */
    public static Intent createPlayStoreIntent(Context context, String packageName, String referrer) {
        String query = "id=" + Uri.encode(packageName == null ? "" : packageName);
        if (!TextUtils.isEmpty(referrer)) {
            query += "&referrer=" + Uri.encode(referrer);
        }
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?" + query));
    }

    /**
     * The label that tells a patient's record apart when only parts of it may be seen: the allowed
     * service areas, joined with the organization's list separator.
     */
    public static String getSecondaryLabel(Context context, epic.mychart.android.library.general.PatientAccess patient) {
        return TextUtils.join(CustomStrings.getString(context, CustomStrings.StringType.LIST_SEPARATOR_PRIMARY),
                patient.getAllowedServiceAreas());
    }

    /**
     * Lets the screen be captured in screenshots and the recent-apps view, or not.
     */
    public static void applyScreenshotSetting(Activity activity, boolean enable) {
        if (enable) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    //endregion logout

    //region images

    public static Bitmap decodeBitmapFromUri(Context context, Uri uri) {
        InputStream stream = null;
        try {
            stream = context.getContentResolver().openInputStream(uri);
            return stream == null ? null : BitmapFactory.decodeStream(stream);
        } catch (Exception e) {
            return null;
        } finally {
            closeQuietly(stream);
        }
    }

    /**
     * Decodes the image file at the path; null when it cannot be read.
     */
    public static Bitmap loadImage(Context context, String filePath) {
        return filePath == null ? null : BitmapFactory.decodeFile(filePath);
    }

    /**
     * Makes a thumbnail from the first frame of the video file at the path; null when it cannot be read.
     */
    public static Bitmap loadVideoThumbnail(String filePath) {
        return filePath == null ? null : ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    /**
     * Reads only the size of the image file at the path: the returned options hold its width and
     * height (-1 when it cannot be read) and have inJustDecodeBounds set.
     */
    public static BitmapFactory.Options decodeImageBounds(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        return options;
    }

    /**
     * The largest power of two to divide the image size by so that both sides stay at least the
     * requested size (1 when the image is not larger).
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        int halfHeight = options.outHeight / 2;
        int halfWidth = options.outWidth / 2;
        while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    //endregion images

    //region audit log

    /**
     * Queues the item on the session's audit log, which sends it to the server; without a session
     * there is no log and the item is dropped.
     */
    public static void logAudit(AuditLogItem item) {
        AuditLogQueue queue = Session.getAuditLog();
        if (queue != null) {
            queue.addItem(item);
        }
    }

    /**
     * Records in the audit log that the user viewed or saved the document with this DCS id.
     */
    public static void reportDocumentDownload(String dcsId) {
        logAudit(new AuditLogItem(AuditLogItem.LogType.ViewDocument, AuditLogItem.CommandActionType.Get, dcsId));
    }

    //endregion audit log

    //region streams

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // Nothing to do: the stream is being abandoned.
            }
        }
    }

    public static void closeStream(Closeable closeable) {
        closeQuietly(closeable);
    }

    /**
     * Writes the bytes to a new file in the app's temporary directory and returns its file Uri, or
     * null when they cannot be written.
     */
    public static Uri saveBytesToUri(byte[] bytes) {
        Context context = MyChartManager.applicationContext;
        File tempDirectory = context == null ? null : PreferenceStore.getTempDirectory(context);
        if (bytes == null || tempDirectory == null) {
            return null;
        }
        FileOutputStream stream = null;
        try {
            File file = File.createTempFile("wp_", null, tempDirectory);
            stream = new FileOutputStream(file);
            stream.write(bytes);
            return Uri.fromFile(file);
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(stream);
        }
    }

    //endregion streams

    //region text

    /**
     * The names of the categories, in list order.
     */
    public static ArrayList<String> getCategoryNames(List<Category> categories) {
        ArrayList<String> names = new ArrayList<>(categories.size());
        for (Category category : categories) {
            names.add(category.getName());
        }
        return names;
    }

    /**
     * Shows the instructions in the text view and shows their card; with no instructions the card is hidden.
     */
    public static void setInstructions(View card, TextView view, String instructions) {
        if (TextUtils.isEmpty(instructions)) {
            card.setVisibility(View.GONE);
            return;
        }
        view.setText(instructions);
        card.setVisibility(View.VISIBLE);
    }

    public static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    /**
     * Shows the text, or hides the view when there is none.
     */
    public static void setTextOrHide(TextView view, CharSequence text) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the labeled text (for example "Rx #: 123") when the value is present, or hides the
     * view when there is no value.
     */
    public static void setLabeledText(TextView view, String value, String labeledText) {
        setTextOrHide(view, TextUtils.isEmpty(value) ? null : labeledText);
    }

    /**
     * An amount of money in the app's locale, "" for none.
     */
    public static String formatCurrency(BigDecimal amount) {
        if (amount == null) {
            return "";
        }
        return NumberFormat.getCurrencyInstance(LocaleUtil.getAppLocale()).format(amount);
    }

    public static String formatAmount(BigDecimal amount) {
        return formatCurrency(amount);
    }

    /**
     * An amount the server sent as text; text that is not a number is returned as it is.
     */
    public static String formatAmount(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return "";
        }
        try {
            return formatCurrency(new BigDecimal(amount.trim()));
        } catch (NumberFormatException e) {
            return amount;
        }
    }

    /**
     * The value with exactly precision decimal places and no grouping, as it is typed in.
     */
    public static String formatDecimal(double value, int precision) {
        NumberFormat format = NumberFormat.getNumberInstance(LocaleUtil.getAppLocale());
        format.setGroupingUsed(false);
        format.setMinimumFractionDigits(Math.max(precision, 0));
        format.setMaximumFractionDigits(Math.max(precision, 0));
        return format.format(value);
    }

    /**
     * The value with at most precision decimal places, grouped for display.
     */
    public static String formatNumber(double value, int precision) {
        NumberFormat format = NumberFormat.getNumberInstance(LocaleUtil.getAppLocale());
        format.setMaximumFractionDigits(Math.max(precision, 0));
        return format.format(value);
    }

    /**
     * The value with at most precision decimal places and no grouping, for tight spaces.
     */
    public static String formatCompactNumber(double value, int precision) {
        NumberFormat format = NumberFormat.getNumberInstance(LocaleUtil.getAppLocale());
        format.setGroupingUsed(false);
        format.setMaximumFractionDigits(Math.max(precision, 0));
        return format.format(value);
    }

    //endregion text

    //region Base64

    public static byte[] decodeBase64(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    public static String encodeBase64(byte[] bytes, int length) {
        return encodeBase64Range(bytes, length, 0);
    }

    /**
     * Base64 of length bytes starting at offset, without line breaks.
     */
    public static String encodeBase64Range(byte[] bytes, int length, int offset) {
        return Base64.encodeToString(bytes, offset, length, Base64.NO_WRAP);
    }

    /**
     * Bytes kept in preferences, as Base64 text.
     */
    public static String bytesToString(byte[] bytes, int length) {
        return encodeBase64Range(bytes, length, 0);
    }

    public static byte[] stringToBytes(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    //endregion Base64

    //region preference keys

    /**
     * The key under which biometric login is stored as on or off, per organization.
     */
    public static String getBiometricPreferenceKey() {
        return "Preference_BiometricEnabled#" + (Session.getServer() != null ? Session.getServer().getOrgId() : "");
    }

    public static String getFirstRunKey() {
        return "Preference_FirstRun";
    }

    public static String getOnboardingPrefKey() {
        return "Preference_SwitchOrganizationOnboardingDismissed";
    }

    /**
     * Keys of the user's arrival-monitoring choices. Android 10 asks for background location apart, so
     * its choices are kept under their own keys; the legacy keys hold the choices of earlier versions.
     */
    public static String getArrivalMonitoringKey() {
        return "Preference_ArrivalMonitoring";
    }

    public static String getLegacyArrivalMonitoringKey() {
        return "Preference_ArrivalMonitoring_Legacy";
    }

    public static String getBackgroundMonitoringKey() {
        return "Preference_BackgroundMonitoring";
    }

    public static String getLegacyBackgroundMonitoringKey() {
        return "Preference_BackgroundMonitoring_Legacy";
    }

    /**
     * Keys of what the user chose for a person (color, photo, nickname), per organization and
     * account.
     */
    public static String getColorKey(String accountId) {
        return getPersonKey(accountId, "color");
    }

    public static String getPhotoKey(String accountId) {
        return getPersonKey(accountId, "photo");
    }

    public static String getStringKey(String accountId) {
        return getPersonKey(accountId, "nickname");
    }

    /**
     * Gives each account that has no stored color the palette index of its place in the list
     * (wrapping around the palette), so the accounts start out in different colors.
     */
    public static void assignProxyColors(List<String> accountIds, int paletteSize) {
        if (accountIds == null || paletteSize <= 0) {
            return;
        }
        for (int i = 0; i < accountIds.size(); i++) {
            String key = getColorKey(accountIds.get(i));
            if (!PreferenceStore.containsKey(key)) {
                PreferenceStore.saveInt(key, i % paletteSize);
            }
        }
    }

    private static String getPersonKey(String accountId, String what) {
        String orgId = Session.getServer() != null ? Session.getServer().getOrgId() : CustomStrings.getOrgId();
        return "Preference_Person#" + orgId + "#" + accountId + "#" + what;
    }

    //endregion preference keys
}
