package app.norbevik;

/** Entry point of the generated component through which the Hilt base injects NorbeVikActivity. */
public interface NorbeVikComponent {
    void injectNorbeVikActivity(com.prinelio.client.ui.nav.NorbeVikActivity norbeVikActivity);
}
