package polling;

/** Sets the injected members that the application component (DaggerAppComponent) hands over. */
public final class WaitTimesPollingHelperInjector {

    public static void injectApiService(app.polling.WaitTimesPollingHelper instance, api.DataApi value) {
        instance.apiService = value;
    }
}
