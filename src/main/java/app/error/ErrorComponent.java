package app.error;

/** Entry point of the generated component through which the Hilt base injects ErrorActivity. */
public interface ErrorComponent {
    void injectErrorActivity(com.prinelio.client.ui.error.ErrorActivity errorActivity);
}
