package textfield;

/** Entry point of the generated component through which the Hilt base injects SearchField. */
public interface SearchFieldComponent {
    void injectSearchField(com.prinelio.client.ui.widget.textfield.SearchField searchField);
}
