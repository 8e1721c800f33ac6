package spotparking;

/** Sets the injected members that the application component (DaggerAppComponent) hands over. */
public final class SpotParkingFragmentInjector {

    public static void injectPresenter(app.parking.SpotParkingFragment instance, com.prinelio.client.ui.parking.spot.SpotParkingPresenter value) {
        instance.presenter = value;
    }

    public static void injectThemeColorApplier(app.parking.SpotParkingFragment instance, app.theme2.ThemeColorApplier value) {
        instance.colorManager = value;
    }
}
