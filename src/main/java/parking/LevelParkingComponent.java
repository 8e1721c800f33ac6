package parking;

/** Entry point of the generated component through which the Hilt base injects LevelParkingActivity. */
public interface LevelParkingComponent {
    void injectLevelParkingActivity(com.prinelio.client.ui.parking.level.LevelParkingActivity levelParkingActivity);
}
