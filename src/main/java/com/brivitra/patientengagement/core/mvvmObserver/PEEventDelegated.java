package com.brivitra.patientengagement.core.mvvmObserver;

import java.lang.ref.WeakReference;

/**
 * A container class that stores and manages a delegated callback of a parameterized type and the
 * Observer that implements the interface.
 */
final class PEEventDelegated {

    // Stored delegate callback.
    private IPEDelegatedCallbackInternal _callback;

    /**
     * Sets the delegate callback to this specified argument.
     *
     * @param <ObserverType> Type of the observer object.
     * @param observer Observer object.
     * @param callback Delegate callback to set this delegates _callback to.
     */
    public <ObserverType> void delegate(final ObserverType observer, final IPEDelegatedCallback<ObserverType> callback) {
        // Only the observer is held weakly, so this delegate never keeps it alive. A later
        // delegate call replaces the stored callback.
        final WeakReference<ObserverType> weakObserver = new WeakReference<ObserverType>(observer);
        _callback = new IPEDelegatedCallbackInternal() {
            @Override
            public void fire() {
                ObserverType validObserver = weakObserver.get();
                // Once the observer is collected, firing does nothing.
                if(validObserver != null) {
                    callback.onCallback(validObserver);
                }
            }
        };
    }

    public PEEventDelegated() {}

    // Delegates the event from this specified event to the implementor of IPEEventListener.
    public void fire() {
        // delegate must have been called first. Otherwise _callback is null and this throws
        // NullPointerException.
        _callback.fire();
    }

    /**
     * Internal callback that handles weak references.
     */
    public interface IPEDelegatedCallbackInternal {
        void fire();
    }

    /**
     * Public callback that provides context of observer type.
     * @param <ObserverType> Type of observer that implements callbacks.
     */
    public interface IPEDelegatedCallback<ObserverType> {
        void onCallback(ObserverType observer);
    }
}
