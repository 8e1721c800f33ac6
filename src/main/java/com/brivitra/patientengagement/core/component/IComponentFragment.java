package com.brivitra.patientengagement.core.component;

/**
 * Interface for fragments that need more than just displaying the UI (e.g. handling back clicks).
 */
public interface IComponentFragment {

    /**
     * Function to be called when the user expects a backwards navigation (i.e. back button, back header
     * button, etc.).
     *
     * @return True if the backwards navigation was handled in this function.
     */
    boolean handleBackNavigation();

    /**
     * Method called in a fragment when the retained configuration changes.
     */
    void onRetainedConfigurationChange();

    /**
     * Called before unloading a fragment to warn if unloading might result in unsaved data to be lost. By default, no warning is shown.
     *
     * @param callback     The callback will allow the caller to warn only when it's really appropriate.
     */
    default void shouldWarnBeforeUnload(OnBeforeUnloadCallback callback) {
        // By default the unload goes ahead without a warning. The callback is called right away,
        // before this method returns.
        callback.continueWithoutWarning();
    }

    /**
     * Called when a fragment wants to close.
     *
     * @return True if the fragment can close
     */
    default boolean canClose(){
        // By default a fragment refuses to close. Override this to allow closing.
        return false;
    }

    /**
     * Implementations pick one of these to tell the caller whether to warn before unloading.
     */
    interface OnBeforeUnloadCallback {
        void showWarning();

        void continueWithoutWarning();
    }
}
