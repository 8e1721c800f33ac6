package com.brivitra.patientengagement.core.mvvmObserver;

/**
 * Called when a PEEventObservable fires.
 */
public interface IPEEventListener<ObserverType> {
    void onEvent(ObserverType observer);
}
