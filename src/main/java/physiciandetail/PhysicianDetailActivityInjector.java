package physiciandetail;

/** Sets the injected members that the application component (DaggerAppComponent) hands over. */
public final class PhysicianDetailActivityInjector {

    public static void injectPresenter(com.prinelio.client.ui.providers.detail.PhysicianDetailActivity instance, com.prinelio.client.ui.providers.detail.PhysicianDetailPresenter value) {
        instance.physicianDetailPresenter = value;
    }
}
