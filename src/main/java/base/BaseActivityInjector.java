/*
 * Four static setters that each assign one injected dependency straight into a BaseActivity field,
 * so those fields must be visible from this package. The theme color applier is stored as
 * colorManager and the presenter as basePresenter.
 */
package base;

/** Sets the injected members that the application component (DaggerAppComponent) hands over. */
public final class BaseActivityInjector {

    public static void injectPresenter(com.prinelio.client.ui.base.BaseActivity instance, com.prinelio.client.ui.base.BaseActivityPresenter value) {
        instance.basePresenter = value;
    }

    public static void injectThemeColorApplier(com.prinelio.client.ui.base.BaseActivity instance, app.theme2.ThemeColorApplier value) {
        instance.colorManager = value;
    }

    public static void injectActionHandler(com.prinelio.client.ui.base.BaseActivity instance, action.DeepLinkRouter value) {
        instance.actionHandler = value;
    }

    public static void injectEhrManager(com.prinelio.client.ui.base.BaseActivity instance, com.prinelio.client.ehr.EHRManager value) {
        instance.ehrManager = value;
    }
}
