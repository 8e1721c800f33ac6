package appinject;

/** Entry point of the generated component through which the Hilt base injects GZApplication. */
public interface GZApplicationComponent {
    void injectGZApplication(com.prinelio.client.app.GZApplication gZApplication);
}
