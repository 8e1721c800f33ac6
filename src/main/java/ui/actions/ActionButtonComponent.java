package ui.actions;

/** Entry point of the generated component through which the Hilt base injects ActionButton. */
public interface ActionButtonComponent {
    void injectActionButton(com.prinelio.client.ui.widget.action.ActionButton actionButton);
}
