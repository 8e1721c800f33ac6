/*
 * Copies the values the application component supplies into GZApplication's fields, one field per
 * static method. The DeepLinkRouter, ThemeColorApplier, EHRManager and SharedPreferences values
 * arrive as dagger.Lazy, so each of those objects is created only on its first get(). The
 * presenter, FeatureModuleManager and HiltWorkerFactory arrive as ready instances.
 */
package components;

/** Sets the injected members that the application component (DaggerAppComponent) hands over. */
public final class GZApplicationInjector {

    public static void injectPresenter(com.prinelio.client.app.GZApplication instance, com.prinelio.client.app.GZAppPresenter value) {
        instance.appPresenter = value;
    }

    public static void injectActionHandler(com.prinelio.client.app.GZApplication instance, dagger.Lazy<action.DeepLinkRouter> value) {
        instance.actionHandler = value;
    }

    /**
     * The lazy ThemeColorApplier is stored in the field named serviceProvider.
     */
    public static void injectThemeColorApplier(com.prinelio.client.app.GZApplication instance, dagger.Lazy<app.theme2.ThemeColorApplier> value) {
        instance.serviceProvider = value;
    }

    public static void injectFeatureModuleManager(com.prinelio.client.app.GZApplication instance, analytics.FeatureModuleManager value) {
        // The FeatureModuleManager goes into dynamicFeatureManager.
        instance.dynamicFeatureManager = value;
    }

    public static void injectEhrManager(com.prinelio.client.app.GZApplication instance, dagger.Lazy<com.prinelio.client.ehr.EHRManager> value) {
        instance.ehrManager = value;
    }

    public static void injectSharedPreferences(com.prinelio.client.app.GZApplication instance, dagger.Lazy<android.content.SharedPreferences> value) {
        instance.sharedPreferences = value;
    }

    public static void injectWorkerFactory(com.prinelio.client.app.GZApplication instance, androidx.hilt.work.HiltWorkerFactory value) {
        instance.workerFactory = value;
    }
}
