package com.brivitra.patientengagement.core.mvvmObserver;

/**
 * Represents a two-way binding between an observer and an observable. Contains a weak reference
 * to the Object to allow the object to be deallocated even if bound by an observable.
 *
 * @param <EventInfoType> Generic type of event information passed by observable when event occurs.
 */
class PEEventInfoBinding<EventInfoType> extends PEBinding {

    public <ObservingType> PEEventInfoBinding(ObservingType observer, final IPEEventInfoListener<ObservingType,
            EventInfoType> callbacks) {
        super(observer);

        // Set the delegate to the event callback.
        _eventDelegate.delegate(observer, new PEDelegated.IPEDelegatedCallback<ObservingType, EventInfoType>() {
            // The event info arrives as the delegate's outputs and is passed on unchanged.
            // _eventDelegate already exists because its field initializer runs right after
            // super(observer).
            @Override
            public void onCallback(ObservingType observer, EventInfoType outputs) {
                callbacks.onEvent(observer, outputs);
            }
        });

    }

    // Delegates the event from this specified event to the implementor of IPEEventInfoListener.
    public final PEDelegated<EventInfoType> _eventDelegate = new PEDelegated<>();

}
