/*
 * Each method stores its value in one field of the service without checks, so the calls are
 * independent and may run in any order. Several fields carry names unlike their methods.
 */
package messaging;

/** Sets the injected members that the application component (DaggerAppComponent) hands over. */
public final class GZFirebaseMessagingServiceInjector {

    /**
     * The applier is kept in colorManager.
     */
    public static void injectThemeColorApplier(com.prinelio.client.service.GZFirebaseMessagingService instance, app.theme2.ThemeColorApplier value) {
        instance.colorManager = value;
    }

    public static void injectEhrManager(com.prinelio.client.service.GZFirebaseMessagingService instance, com.prinelio.client.ehr.EHRManager value) {
        instance.ehrManager = value;
    }

    /**
     * The dagger.Lazy wrapper itself is stored, so the stash is first built when the service calls
     * get on it.
     */
    public static void injectEnvironmentDataStash(com.prinelio.client.service.GZFirebaseMessagingService instance, dagger.Lazy<com.prinelio.client.data.repository.EnvironmentDataStash> value) {
        instance.environmentDataStash = value;
    }

    /**
     * The checker goes into the field geofenceOrchestrator.
     */
    public static void injectGeofenceChecker(com.prinelio.client.service.GZFirebaseMessagingService instance, app.core.GeofenceChecker value) {
        instance.geofenceOrchestrator = value;
    }

    /**
     * Kept in the field pushRepository.
     */
    public static void injectPushRegistrationRepository(com.prinelio.client.service.GZFirebaseMessagingService instance, com.prinelio.client.data.repository.ConfigPushRegistrar value) {
        instance.pushRepository = value;
    }

    /**
     * Kept in the field sharedPrefStash.
     */
    public static void injectSharedPreferencesStash(com.prinelio.client.service.GZFirebaseMessagingService instance, com.prinelio.client.data.repository.SharedPreferencesStash value) {
        instance.sharedPrefStash = value;
    }

    public static void injectLocationRepository(com.prinelio.client.service.GZFirebaseMessagingService instance, com.prinelio.client.data.repository.LocationRepository value) {
        instance.locationRepository = value;
    }
}
