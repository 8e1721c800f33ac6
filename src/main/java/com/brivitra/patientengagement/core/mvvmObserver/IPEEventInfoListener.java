package com.brivitra.patientengagement.core.mvvmObserver;

/**
 * Called with the event's information when a PEEventInfoObservable fires.
 */
public interface IPEEventInfoListener<ObserverType, EventInfoType> {
    void onEvent(ObserverType observer, EventInfoType eventInfo);
}
