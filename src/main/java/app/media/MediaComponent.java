package app.media;

/** Entry point of the generated component through which the Hilt base injects MediaActivity. */
public interface MediaComponent {
    void injectMediaActivity(com.prinelio.client.ui.media.MediaActivity mediaActivity);
}
