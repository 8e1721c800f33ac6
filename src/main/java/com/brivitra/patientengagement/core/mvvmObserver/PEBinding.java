package com.brivitra.patientengagement.core.mvvmObserver;

import java.lang.ref.WeakReference;

/**
 * Represents a two-way binding between an observer and an observable. Contains a weak reference
 * to the Object to allow the object to be deallocated even if bound by an observable.
 */
abstract class PEBinding {

    // Stored reference to the observer object.
    private WeakReference<Object> _weakObserver;

    /**
     * Creates new instance of PEBinding.
     * @param observer Specified observer instance to store reference to.
     * @param <ObservingType> Generic type of observing class.
     */
    public <ObservingType> PEBinding(ObservingType observer) {
        // Only a weak reference is held, so a binding never keeps its observer alive. Once the
        // observer is collected, getObserver returns null and observerStillAllocated returns
        // false.
        _weakObserver = new WeakReference<>(observer);
    }

    /**
     * Gets the stored observer.
     *
     * @return Returns the stored observer object or null if none exists.
     */
    public final Object getObserver() {
        return _weakObserver == null ? null : _weakObserver.get();
    }

    /**
     * Checks to see if this binding stores the specified observer.
     *
     * @param observer Observer to verify against.
     * @return Returns true if the argument observer is contained in this binding and false
     * otherwise.
     */
    public final boolean containsObserver(Object observer) {
        // This compares by identity, not equals. A null argument never matches, even after the
        // stored observer has been collected.
        return null != observer && _weakObserver != null && _weakObserver.get() == observer;
    }

    /**
     * Checks to see if the observer for this binding is still allocated.
     *
     * @return Returns true if the observer is still allocated and false otherwise.
     */
    public final boolean observerStillAllocated() {
        return (_weakObserver != null && _weakObserver.get() != null);
    }

}
