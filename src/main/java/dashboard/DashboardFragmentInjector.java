/*
 * Copies the values the application component supplies into DashboardFragment's fields, one field
 * per static method. Unlike the application setters, each value here is a ready instance rather
 * than a dagger.Lazy.
 */
package dashboard;

/** Sets the injected members that the application component (DaggerAppComponent) hands over. */
public final class DashboardFragmentInjector {

    public static void injectPresenter(app.dashboard.DashboardFragment instance, com.prinelio.client.ui.dashboard.DashboardPresenter value) {
        instance.dashboardPresenter = value;
    }

    public static void injectActionHandler(app.dashboard.DashboardFragment instance, action.DeepLinkRouter value) {
        instance.actionHandler = value;
    }

    /**
     * The ThemeColorApplier goes into the field named colorManager.
     */
    public static void injectThemeColorApplier(app.dashboard.DashboardFragment instance, app.theme2.ThemeColorApplier value) {
        instance.colorManager = value;
    }

    public static void injectSharedPreferencesStash(app.dashboard.DashboardFragment instance, com.prinelio.client.data.repository.SharedPreferencesStash value) {
        instance.sharedPreferencesStash = value;
    }

    /**
     * The AvailabilityFetcher goes into availabilityPollingHelper.
     */
    public static void injectAvailabilityFetcher(app.dashboard.DashboardFragment instance, app.polling.AvailabilityFetcher value) {
        instance.availabilityPollingHelper = value;
    }
}
