package com.brivitra.patientengagement.core.mvvmObserver;

/**
 * This binding's callback receives the old and new value of each change.
 */
final class PEChangeBinding<Value> extends PEBinding {

    public <ObservingType> PEChangeBinding(ObservingType observer, final IPEChangeEventListener<ObservingType,
            Value> callbacks) {
        super(observer);

        // Delegate the change callbacks to the callbacks.
        _changeDelegate = new PEDelegated<>();
        // Firing goes through the delegate, which holds the observer weakly. After collection no
        // change callback runs.
        _changeDelegate.delegate(observer, new PEDelegated.IPEDelegatedCallback<ObservingType,
                PEChangeBinding.PEChangeOutputs<Value>>(){
            @Override
            public void onCallback(ObservingType observer, PEChangeOutputs<Value> outputs) {
                // Null outputs are still reported, as a change from null to null, rather than
                // skipped.
                if(null == outputs) {
                    callbacks.onChange(observer, null, null);
                }
                else {
                    callbacks.onChange(observer, outputs._oldValue, outputs._newValue);
                }
            }
        });
    }

    // Delegates the callback from this specified change to the implementor of IPEChangeEventListener.
    public PEDelegated<PEChangeOutputs<Value>> _changeDelegate;

    /**
     * A set of output values stored for a specific change event.
     *
     * @param <OutputValue> Generic type of the changed values.
     */
    public static class PEChangeOutputs<OutputValue> {

        public PEChangeOutputs(OutputValue oldValue, OutputValue newValue) {
            _oldValue = oldValue;
            _newValue = newValue;
        }

        public OutputValue _oldValue;
        public OutputValue _newValue;
    }

}
