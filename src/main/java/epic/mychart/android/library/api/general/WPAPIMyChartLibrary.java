package epic.mychart.android.library.api.general;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.brivitra.patientengagement.core.session.IPEPerson;

import epic.mychart.android.library.api.geolocation.WPAPIAppointmentLocationManager;
import epic.mychart.android.library.customobjects.MyChartManager;

import java.util.Locale;

/**
 * Use this class to perform tasks of a more global nature, such as init and screenshot configuration.
 */
public class WPAPIMyChartLibrary extends MyChartManager {
    public WPAPIAppointmentLocationManager.IWPAppointmentArrivalCallback appointmentArrivalCallback;
    public Class<? extends Activity> mainActivityClass = null;
    public Class<? extends Activity> idleTimeoutActivityClass = null;

    /**
     * Writing idleTimeoutActivityClass directly has no effect until this flag is true; the setter
     * updates both together.
     */
    public boolean useIdleTimeoutActivityClass = false;

    /**
     * Gets the initialized instance of {@link WPAPIMyChartLibrary}.
     * @return An instance of {@link WPAPIMyChartLibrary}, or null.
     */
    public static WPAPIMyChartLibrary getMyChartLibrary() {
        // Returns null both before initialization and when the singleton is a MyChartManager of
        // another type.
        MyChartManager myChartManager = sMyChartManager;
        if (myChartManager == null || !(myChartManager instanceof WPAPIMyChartLibrary)) {
            return null;
        }
        return (WPAPIMyChartLibrary) myChartManager;
    }

    /**
     * Initialize the MyChart library and store the singleton.
     * @param application The Application the library should be initialized to
     * @throws Exception Throws exceptions if the library is already initialized
     */
    public static void initializeMyChartLibrary(Application application) throws Exception {
        // Only one initialization is allowed. This also throws when a different MyChartManager
        // subclass already holds the singleton.
        if (sMyChartManager != null) {
            throw new Exception("The MyChart Library is already initialized");
        }

        // The singleton is stored before init runs, so code reached from init can see this
        // instance. If init throws, the field stays set and every later call throws "already
        // initialized".
        sMyChartManager = new WPAPIMyChartLibrary();
        sMyChartManager.init(application);
    }

    /**
     * Get a WPAPIAppointmentLocationManager.IWPAppointmentArrivalCallback object.
     * @return The WPAPIAppointmentLocationManager.IWPAppointmentArrivalCallback used to determine the action of what should happen with an arrived appointment
     */
    @Override
    public WPAPIAppointmentLocationManager.IWPAppointmentArrivalCallback getAppointmentArrivalCallback() {
        // A non-null callback overrides the base one; clearing it to null restores the base
        // behavior.
        if (appointmentArrivalCallback != null) {
            return appointmentArrivalCallback;
        }

        return super.getAppointmentArrivalCallback();
    }

    /**
     * Get an activity class type to start when idle timeout is reached.
     * @return An activity class type to start when an idle timeout is reached.
     */
    @Override
    public Class<? extends Activity> getIdleTimeoutActivityClass() {
        // The flag decides, not the value. After setIdleTimeoutActivityClass(null) this returns
        // null, not the default; useDefaultIdleTimeoutActivityClass resets both.
        return useIdleTimeoutActivityClass ? idleTimeoutActivityClass : super.getIdleTimeoutActivityClass();
    }

    /**
     * Returns the Intent to be used when launching to the MyChart main activity.
     */
    @Override
    public Intent getMainActivityIntent(Context context, boolean skipDecryption, IPEPerson appointmentsProxy) {
        // With a custom class, skipDecryption and appointmentsProxy are ignored; only the base
        // implementation receives them.
        if (mainActivityClass != null) {
            return new Intent(context, mainActivityClass);
        }
        return super.getMainActivityIntent(context, skipDecryption, appointmentsProxy);
    }

    /**
     * Sets the idle timeout activity class type to the provided class type.
     * @param idleTimeoutActivityClass New activity class type to launch to on idle timeout
     */
    public void setIdleTimeoutActivityClass(Class<? extends Activity> idleTimeoutActivityClass) {
        this.idleTimeoutActivityClass = idleTimeoutActivityClass;
        // Setting the flag lets a caller deliberately choose a null class.
        useIdleTimeoutActivityClass = true;
    }

    /**
     * Set idle timeout activity class back to the default class type.
     */
    public void useDefaultIdleTimeoutActivityClass() {
        idleTimeoutActivityClass = null;
        useIdleTimeoutActivityClass = false;
    }

    /**
     * Check if screenshot capture (including screen recording) is enabled.
     * @return Whether screenshot capture (including screen recording) is enabled.
     * @throws Exception Throws exceptions if the library manager cannot be retrieved.
     */
    public static boolean isScreenshotEnabled() throws Exception {
        // Static, so it acts on whatever getMyChartManager returns. That may throw, and it does
        // not depend on getMyChartLibrary's type check.
        return getMyChartManager().isScreenshotEnabledInternal();
    }

    /**
     * Set whether the device allows screenshot capture (including screen recording).
     * @param activity the activity to apply the setting to.
     * @param screenshotEnabled whether screenshot capture (including screen recording) is enabled.
     * @throws Exception Throws exceptions if the library manager cannot be retrieved.
     */
    public static void setScreenshotEnabled(Activity activity, boolean screenshotEnabled) throws Exception {
            // Same manager lookup as isScreenshotEnabled, so it can throw before the activity is
            // touched.
            getMyChartManager().setScreenshotEnabledInternal(activity, screenshotEnabled);
    }

    /**
     * Get the formatter Locale override.
     */
    public Locale getFormatterLocaleOverride() {
        return getFormatterLocaleOverrideInternal();
    }

    /**
     * Get the language Locale override.
     */
    public Locale getLanguageLocaleOverride() {
        return getLanguageLocaleOverrideInternal();
    }

    /**
     * Get the resolved MyChart formatter Locale that should be used.
     */
    public Locale getMyChartFormatterLocale() {
        return getMyChartFormatterLocaleInternal();
    }

    /**
     * Get the resolved MyChart language Locale that should be used.
     */
    public Locale getMyChartLanguageLocale() {
        return getMyChartLanguageLocaleInternal();
    }

    /**
     * Set the callback that should be used when appointment arrival criteria are met.
     * @param callback Callback data
     */
    public void setAppointmentArrivalCallback(WPAPIAppointmentLocationManager.IWPAppointmentArrivalCallback callback) {
        appointmentArrivalCallback = callback;
    }

    /**
     * Set the formatter Locale override.
     * @param context Application context
     * @param localeOverride The Locale to use for formatting
     */
    public void setFormatterLocaleOverride(Context context, Locale localeOverride) {
        setFormatterLocaleOverrideInternal(context, localeOverride);
    }

    /**
     * Set the language Locale override.
     * @param context Application context
     * @param localeOverride The Locale to use for localized strings
     */
    public void setLanguageLocaleOverride(Context context, Locale localeOverride) {
        setLanguageLocaleOverrideInternal(context, localeOverride);
    }

    /**
     * Set an activity class type to start when launching to main activity.
     * @param mainActivityClass An activity class type to start when the SDK is launching to the main activity screen
     */
    public void setMainActivityClass(Class<? extends Activity> mainActivityClass) {
        this.mainActivityClass = mainActivityClass;
    }
}
