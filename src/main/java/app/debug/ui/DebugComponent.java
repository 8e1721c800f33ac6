package app.debug.ui;

/** Entry point of the generated component through which the Hilt base injects DebugActivity. */
public interface DebugComponent {
    void injectDebugActivity(com.prinelio.client.ui.debug.DebugActivity debugActivity);
}
