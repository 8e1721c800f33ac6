package com.brivitra.patientengagement.core.mvvmObserver;

/**
 * Represents a two-way binding between an observer and an observable. Contains a weak reference
 * to the Object to allow the object to be deallocated even if bound by an observable.
 */
class PEEventBinding extends PEBinding {

    public <ObservingType> PEEventBinding(ObservingType observer, final IPEEventListener<ObservingType> callbacks) {
        super(observer);

        // Set the delegate to the event callback.
        _eventDelegate.delegate(observer, new PEEventDelegated.IPEDelegatedCallback<ObservingType>() {
            @Override
            public void onCallback(ObservingType observer) {
                callbacks.onEvent(observer);
            }
        });

    }

    // Delegate for the stored callback.
    public final PEEventDelegated _eventDelegate = new PEEventDelegated();

}
