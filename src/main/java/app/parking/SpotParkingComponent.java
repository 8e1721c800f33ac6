package app.parking;

/** Entry point of the generated component through which the Hilt base injects SpotParkingActivity. */
public interface SpotParkingComponent {
    void injectSpotParkingActivity(com.prinelio.client.ui.parking.spot.SpotParkingActivity spotParkingActivity);
}
