package practicelocation;

/** Sets the injected members that the application component (DaggerAppComponent) hands over. */
public final class PracticeLocationFragmentInjector {

    public static void injectPresenter(app.practice.locations.PracticeLocationsFragment instance, com.prinelio.client.ui.providers.detail.locations.PracticeLocationPresenter value) {
        instance.practiceLocationPresenter = value;
    }

    public static void injectActionHandler(app.practice.locations.PracticeLocationsFragment instance, action.DeepLinkRouter value) {
        instance.actionHandler = value;
    }
}
