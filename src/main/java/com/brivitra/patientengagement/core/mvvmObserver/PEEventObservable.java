/*
 * Binds observers with listeners and, on fire, runs each binding whose observer is still alive;
 * bindings of collected observers are dropped first.
 */
package com.brivitra.patientengagement.core.mvvmObserver;

/**
 * An observable event without information.
 */
public final class PEEventObservable extends PEObservable<PEEventBinding> {

    public <ObserverType> void bind(ObserverType observer, IPEEventListener<ObserverType> callbacks) {
        // Binding the same observer twice stores two bindings.
        storeBinding(new PEEventBinding(observer, callbacks));
    }

    public void fire() {
        performActionOnEachBinding(new IAction<PEEventBinding>() {
            @Override
            public void performAction(PEEventBinding binding) {
                binding._eventDelegate.fire();
            }
        });
    }
}
