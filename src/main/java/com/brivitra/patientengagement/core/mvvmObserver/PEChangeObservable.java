package com.brivitra.patientengagement.core.mvvmObserver;

/**
 * A typed value that is observed by observers. This info class tracks the old value and the new
 * value.
 *
 * @param <Value> Generic type of value observed by this class
 */
public final class PEChangeObservable<Value> extends PEObservable<PEChangeBinding<Value>> {

    public PEChangeObservable(Value value) {
        _value = value;
    }

    private Value _value;

    /**
     * Binds an observer to the specified callbacks to this observable.
     *
     * @param observer Observer to bind to this observable
     * @param callbacks Callbacks to trigger when the value of the observable changes.
     * @param <ObserverType> Generic type of the observer object.
     */
    public <ObserverType> void bind(ObserverType observer, final IPEChangeEventListener<ObserverType, Value> callbacks) {
        // No callback runs until the next setValue. bindAndFire also reports the current value
        // right away.
        storeBinding(new PEChangeBinding<>(observer, callbacks));
    }

    /**
     * Binds an observer to the specified callbacks to this observable and immediately calls the
     * callbacks.
     *
     * @param observer Observer to bind to this observable
     * @param callbacks Callbacks to trigger when the value of the observable changes.
     * @param <ObserverType> Generic type of the observer object.
     */
    public <ObserverType> void bindAndFire(ObserverType observer, final IPEChangeEventListener<ObserverType, Value> callbacks) {
        // Bind the binding.
        PEChangeBinding<Value> binding = new PEChangeBinding<>(observer, callbacks);
        // The binding is stored before the first fire. That fire always reports null as the old
        // value, whatever was set before.
        storeBinding(binding);

        // Immediately fire callbacks.
        binding._changeDelegate.fire(new PEChangeBinding.PEChangeOutputs<>(null, _value));
    }

    /**
     * Sets the value of this observable and alerts all observers the value has changed.
     *
     * @param value New value of the observable.
     */
    public void setValue(final Value value) {
        // Record old value, set new value.
        final Value oldValue = _value;
        // Observers are notified even when the new value equals the old one, because no comparison
        // is made.
        _value = value;

        // Perform change action on each binding.
        performActionOnEachBinding(new IAction<PEChangeBinding<Value>>(){
            @Override
            public void performAction(PEChangeBinding<Value> binding) {
                // A setValue made by a callback has already told every binding of a newer value,
                // so the rest of this pass is dropped rather than report a stale change. Otherwise
                // every binding in this pass gets the same old and new value pair.
                if (_value != value) {
                    return;
                }
                binding._changeDelegate.fire(new PEChangeBinding.PEChangeOutputs<>(oldValue, value));
            }
        });
    }

    /**
     * Gets the current value of this observable.
     *
     * @return Returns the current value of this observable.
     */
    public Value getValue() {
        return _value;
    }
}
