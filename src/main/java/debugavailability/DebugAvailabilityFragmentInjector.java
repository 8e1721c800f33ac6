package debugavailability;

/** Sets the injected members that the application component (DaggerAppComponent) hands over. */
public final class DebugAvailabilityFragmentInjector {

    public static void injectPresenter(app.debug.map.DebugAvailabilityFragment instance, com.prinelio.client.ui.debug.availability.DebugAvailabilityPresenter value) {
        instance.presenter = value;
    }
}
