package com.brivitra.patientengagement.core.mvvmObserver;

import java.lang.ref.WeakReference;

/**
 * A container class that stores and manages a delegated callback of a parameterized type and the
 * Observer that implements the interface.
 *
 * @param <Outputs> Generic type of all outputs of the callback.
 */
final class PEDelegated<Outputs> {

    // Stored delegate callback.
    private IPEDelegatedCallbackInternal<Outputs> _callback;

    /**
     * Sets the delegate callback to the specified argument.
     *
     * @param <ObserverType> Type of the observer object.
     * @param observer Observer object.
     * @param callback Delegate callback to set this delegates _callback to.
     */
    public <ObserverType> void delegate(final ObserverType observer, final IPEDelegatedCallback<ObserverType,
            Outputs> callback) {
        // Only the observer is held weakly, so this delegate never keeps it alive. The callback
        // object itself is held strongly.
        final WeakReference<ObserverType> weakObserver = new WeakReference<ObserverType>(observer);
        // Each call replaces the previous callback, so at most one is stored.
        _callback = new IPEDelegatedCallbackInternal<Outputs>() {
            @Override
            public void fire(Outputs outputs) {
                ObserverType validObserver = weakObserver.get();
                // Once the observer is collected, firing does nothing.
                if(validObserver != null) {
                    callback.onCallback(validObserver, outputs);
                }
            }
        };
    }

    public PEDelegated() {}

    /**
     * Fires the callback with the specified argument outputs.
     *
     * @param outputs Generic outputs fires with the callback
     */
    public void fire(Outputs outputs) {
        // delegate must have been called first. Otherwise _callback is null and this throws
        // NullPointerException.
        _callback.fire(outputs);
    }

    /**
     * Internal callback that handles weak references to provide context to the callback.
     *
     * @param <Outputs> Generic type of all outputs of the callback.
     */
    public interface IPEDelegatedCallbackInternal<Outputs> {
        void fire(Outputs outputs);
    }

    /**
     * Public callback that provides context of observer type.
     *
     * @param <ObserverType> Type of observer that implements callbacks.
     * @param <Outputs> Generic type of all outputs of the callback.
     */
    public interface IPEDelegatedCallback<ObserverType, Outputs> {
        void onCallback(ObserverType observer, Outputs outputs);
    }

}
