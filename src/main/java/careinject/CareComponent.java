package careinject;

/** Entry point of the generated component through which the Hilt base injects CareActivity. */
public interface CareComponent {
    void inject(com.prinelio.client.ui.care.CareActivity careActivity);
}
