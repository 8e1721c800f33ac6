package physicianinfo;

/** Sets the injected members that the application component (DaggerAppComponent) hands over. */
public final class PhysicianInfoFragmentInjector {

    public static void injectPresenter(physician.info.PhysicianInfoFragment instance, com.prinelio.client.ui.providers.detail.info.PhysicianInfoPresenter value) {
        instance.physicianInfoPresenter = value;
    }

    public static void injectActionHandler(physician.info.PhysicianInfoFragment instance, action.DeepLinkRouter value) {
        instance.actionHandler = value;
    }
}
