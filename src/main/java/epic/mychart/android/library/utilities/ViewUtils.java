package epic.mychart.android.library.utilities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.brivitra.patientengagement.core.webservice.UserAgentProvider;

import epic.mychart.android.library.customactivities.MyChartActivity;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.api.patient.IWPPatient;
import epic.mychart.android.library.general.AuditLogItem;
import epic.mychart.android.library.general.AuditLogQueue;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.general.LogoutController;

import java.io.Closeable;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.NumberFormat;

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
     * @return whether a login may start now: not while a logout is still running
     */
    public static boolean isReadyToLogin() {
        return !logoutInProgress;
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
     * Logs the current user out through a new {@link LogoutController}.
     */
    public static void logout(Context context, boolean keepSessionData, boolean resetPreferences) {
        new LogoutController().logout(context, keepSessionData, resetPreferences, null);
    }

    /**
     * Ends the ticket on the server (2018 service "logout"); the answer is not waited for.
     */
    public static void sendLogoutRequest() {
        CustomAsyncTask<Object> task = new CustomAsyncTask<>(null);
        task.setShowDialog(false);
        task.setNamespace(CustomAsyncTask.Namespace.MyChart_2018_Service);
        task.postSimple("logout", "");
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

    //endregion streams

    //region text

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

    private static String getPersonKey(String accountId, String what) {
        String orgId = Session.getServer() != null ? Session.getServer().getOrgId() : CustomStrings.getOrgId();
        return "Preference_Person#" + orgId + "#" + accountId + "#" + what;
    }

    //endregion preference keys
}
