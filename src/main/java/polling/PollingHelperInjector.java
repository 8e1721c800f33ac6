package polling;

/** Sets the injected members that the application component (DaggerAppComponent) hands over. */
public final class PollingHelperInjector {

    public static void injectSharedPreferencesStash(app.polling.PollingHelper instance, com.prinelio.client.data.repository.SharedPreferencesStash value) {
        instance.sharedPreferencesStash = value;
    }
}
