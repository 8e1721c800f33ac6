package app.main;

/** Entry point of the generated component through which the Hilt base injects MainActivity. */
public interface MainComponent {
    void injectMainActivity(com.prinelio.client.ui.main.MainActivity mainActivity);
}
