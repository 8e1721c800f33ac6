package availabilityinject;

/** Entry point of the generated component through which the Hilt base injects AvailabilityActivity. */
public interface AvailabilityComponent {
    void inject(com.prinelio.client.ui.availability.network.AvailabilityActivity availabilityActivity);
}
