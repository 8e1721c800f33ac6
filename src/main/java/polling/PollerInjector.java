package polling;

/** Sets the injected members that the application component (DaggerAppComponent) hands over. */
public final class PollerInjector {

    public static void injectClientConfiguration(app.polling.PollingHelper instance, com.prinelio.client.data.repository.SharedPreferencesStash value) {
        instance.sharedPreferencesStash = value;
    }
}
