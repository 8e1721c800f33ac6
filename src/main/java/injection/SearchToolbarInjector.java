package injection;

/** Entry point of the generated component through which the Hilt base injects SearchToolbar. */
public interface SearchToolbarInjector {
    void injectSearchToolbar(com.prinelio.client.ui.widget.toolbar.SearchToolbar searchToolbar);
}
