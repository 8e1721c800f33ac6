package levelparking;

/** Sets the injected members that the application component (DaggerAppComponent) hands over. */
public final class LevelParkingActivityInjector {

    public static void injectPresenter(com.prinelio.client.ui.parking.level.LevelParkingActivity instance, com.prinelio.client.ui.parking.level.LevelParkingPresenter value) {
        instance.levelParkingPresenter = value;
    }
}
