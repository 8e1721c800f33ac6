package app.search.debug;

/** Entry point of the generated component through which the Hilt base injects SearchDebugActivity. */
public interface SearchDebugComponent {
    void injectSearchDebugActivity(com.prinelio.client.ui.debug.search.SearchDebugActivity searchDebugActivity);
}
