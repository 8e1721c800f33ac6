package com.brivitra.patientengagement.core.model;

import androidx.lifecycle.ViewModel;

/**
 * ViewModel class that represents data that is loaded live (dynamically) from an external source.
 */
public abstract class LiveModel extends ViewModel {
    /**
     * Public and non-final, so any code can change it; getLoadingStatus only reads it. It starts
     * as UNSPECIFIED before any load.
     */
    public LoadingStatus _loadingStatus = LoadingStatus.UNSPECIFIED;

    /**
     * An enum describing the current status of a model.
     */
    public enum LoadingStatus {
        /**
         * Used as a default state for models, or when a model is not yet being loaded.
         */
        UNSPECIFIED,
        /**
         * Used for when data is currently loading.
         */
        LOADING,
        /**
         * Used for when the last data load was successful.
         */
        SUCCESS,
        /**
         * Used for when the last data load failed.
         */
        FAILURE,
        /**
         * Used for when the last data load was cancelled.
         */
        CANCELED
    }

    /**
     * Gets the current loading status of the model.
     * @return The current loading status of the model.
     */
    public LoadingStatus getLoadingStatus() {
        return _loadingStatus;
    }

}
