package polling;

/** Sets the injected members that the application component (DaggerAppComponent) hands over. */
public final class WaitTimesRepositoryInjector {

    public static void injectClientDao(app.polling.WaitTimesPollingHelper instance, api.DataApi value) {
        instance.apiService = value;
    }
}
