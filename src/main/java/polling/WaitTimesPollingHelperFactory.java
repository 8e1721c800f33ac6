package polling;

/** Builds WaitTimesPollingHelper for the application component; its members are injected afterwards. */
public final class WaitTimesPollingHelperFactory {
    private WaitTimesPollingHelperFactory() {}

    public static app.polling.WaitTimesPollingHelper newInstance(com.prinelio.client.data.repository.EnvironmentRepository environmentRepository) {
        return new app.polling.WaitTimesPollingHelper(environmentRepository);
    }
}
