package levelselector;

/** Sets the injected members that the application component (DaggerAppComponent) hands over. */
public final class ParkingLevelSelectorInjector {

    public static void injectPresenter(com.prinelio.client.ui.parking.level.selector.ParkingLevelSelector instance, com.prinelio.client.ui.parking.level.selector.ParkingLevelPresenter value) {
        instance.presenter = value;
    }
}
