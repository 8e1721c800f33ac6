package polling;

/** Builds BannerFetcher for the application component; its members are injected afterwards. */
public final class BannerFetcherFactory {
    private BannerFetcherFactory() {}

    public static app.polling.BannerFetcher newInstance(api.DataApi apiService, com.prinelio.client.data.repository.EnvironmentRepository environmentRepository) {
        return new app.polling.BannerFetcher(apiService, environmentRepository);
    }
}
