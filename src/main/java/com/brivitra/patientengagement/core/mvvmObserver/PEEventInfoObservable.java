/*
 * Binds observers with info listeners and, on fire, hands the same eventInfo to the binding of
 * each observer still alive, through PEObservable's binding list.
 */
package com.brivitra.patientengagement.core.mvvmObserver;

/**
 * An observable event that carries information.
 */
public final class PEEventInfoObservable<EventInfoType> extends PEObservable<PEEventInfoBinding<EventInfoType>> {

    public <ObserverType> void bind(ObserverType observer, IPEEventInfoListener<ObserverType, EventInfoType> callbacks) {
        // storeBinding also registers the observer with PEBindingManager.
        storeBinding(new PEEventInfoBinding<>(observer, callbacks));
    }

    public void fire(final EventInfoType eventInfo) {
        performActionOnEachBinding(new IAction<PEEventInfoBinding<EventInfoType>>() {
            @Override
            public void performAction(PEEventInfoBinding<EventInfoType> binding) {
                binding._eventDelegate.fire(eventInfo);
            }
        });
    }
}
