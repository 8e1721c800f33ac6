package detailinject;

/** Entry point of the generated component through which the Hilt base injects AvailabilityDetailActivity. */
public interface AvailabilityDetailComponent {
    void inject(com.prinelio.client.ui.availability.details.AvailabilityDetailActivity availabilityDetailActivity);
}
