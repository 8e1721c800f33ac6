package app.callback;

/**
 * A callback that runs code when triggered.
 */
public interface Callback {

    /**
     * Called when the callback is triggered.
     */
    void onComplete();
}
