package epic.mychart.android.library.utilities;

import android.content.Context;

import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import epic.mychart.android.library.R;

/**
 * The Firebase app that push notifications are received through: the one of the branding's FCM
 * settings (Branding_FCM_* strings) when they are filled in, otherwise the app's default one.
 */
public final class FcmHelper {

    private static final String BRANDING_APP_NAME = "MyChartBranding";

    private FcmHelper() {
    }

    /**
     * True when the branding gives its own FCM application id, API key and project id.
     */
    public static boolean hasBrandingFcmConfig(Context context) {
        return !StringUtils.isNullOrWhiteSpace(context.getString(R.string.Branding_FCM_Application_ID))
                && !StringUtils.isNullOrWhiteSpace(context.getString(R.string.Branding_FCM_API_KEY))
                && !StringUtils.isNullOrWhiteSpace(context.getString(R.string.Branding_FCM_Project_ID));
    }

    /**
     * The Firebase app for push notifications, initialized on first use; null when there is none to
     * be had.
     */
    @Nullable
    public static FirebaseApp getOrCreateFcmApp(Context context) {
        if (!hasBrandingFcmConfig(context)) {
            return FirebaseApp.initializeApp(context);
        }
        try {
            return FirebaseApp.getInstance(BRANDING_APP_NAME);
        } catch (IllegalStateException notYetInitialized) {
            // The project id doubles as the sender id (see AccountSettingsApi.registerForPushNotifications).
            String projectId = context.getString(R.string.Branding_FCM_Project_ID).trim();
            FirebaseOptions.Builder options = new FirebaseOptions.Builder()
                    .setApplicationId(context.getString(R.string.Branding_FCM_Application_ID).trim())
                    .setApiKey(context.getString(R.string.Branding_FCM_API_KEY).trim())
                    .setProjectId(projectId)
                    .setGcmSenderId(projectId);
            String databaseUrl = context.getString(R.string.Branding_FCM_Database_URL).trim();
            if (!databaseUrl.isEmpty()) {
                options.setDatabaseUrl(databaseUrl);
            }
            return FirebaseApp.initializeApp(context, options.build(), BRANDING_APP_NAME);
        }
    }
}
