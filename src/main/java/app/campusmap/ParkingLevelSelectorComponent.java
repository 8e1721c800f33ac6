package app.campusmap;

/** Entry point of the generated component through which the Hilt base injects ParkingLevelSelector. */
public interface ParkingLevelSelectorComponent {
    void injectParkingLevelSelector(com.prinelio.client.ui.parking.level.selector.ParkingLevelSelector parkingLevelSelector);
}
