package com.brivitra.patientengagement.core.mvvmObserver;

/**
 * Called when the value of a PEChangeObservable changes.
 */
public interface IPEChangeEventListener<ObserverType, Value> {
    void onChange(ObserverType observer, Value oldValue, Value newValue);
}
