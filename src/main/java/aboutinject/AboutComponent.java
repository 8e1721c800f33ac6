package aboutinject;

/** Entry point of the generated component through which the Hilt base injects AboutActivity. */
public interface AboutComponent {
    void inject(com.prinelio.client.ui.about.AboutActivity aboutActivity);
}
