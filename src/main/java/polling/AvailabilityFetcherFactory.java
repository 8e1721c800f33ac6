package polling;

/** Builds AvailabilityFetcher for the application component; its members are injected afterwards. */
public final class AvailabilityFetcherFactory {
    private AvailabilityFetcherFactory() {}

    public static app.polling.AvailabilityFetcher newInstance(api.DataApi apiService, com.prinelio.client.data.repository.LocationRepository locationRepository, com.prinelio.client.data.repository.EnvironmentRepository environmentRepository) {
        return new app.polling.AvailabilityFetcher(apiService, locationRepository, environmentRepository);
    }
}
