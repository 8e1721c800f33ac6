package aboutinject;

/** Entry point of the generated component through which the Hilt base injects ClientSettingsActivity. */
public interface ClientSettingsComponent {
    void inject(com.prinelio.client.ui.about.ClientSettingsActivity clientSettingsActivity);
}
