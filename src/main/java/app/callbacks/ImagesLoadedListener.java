package app.callbacks;

/**
 * Told when the images of a loaded page (for example an inline web view's) have finished loading.
 */
public interface ImagesLoadedListener {

    void onImagesLoaded();
}
