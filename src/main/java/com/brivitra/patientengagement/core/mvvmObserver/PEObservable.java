package com.brivitra.patientengagement.core.mvvmObserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base of the observables: keeps the bindings of its observers (held weakly) and tells
 * PEBindingManager about them so PEBindingManager.removeBindingsFromObserver can unbind an observer.
 */
public abstract class PEObservable<BindingType extends PEBinding> {

    /**
     * An action run on each binding.
     */
    public interface IAction<T> {
        void performAction(T binding);
    }

    private final List<BindingType> _bindings = new ArrayList<>();

    protected void storeBinding(BindingType binding) {
        _bindings.add(binding);
        PEBindingManager.notifyStoredBinding(binding.getObserver(), this);
    }

    /**
     * Runs the action on each binding whose observer is still alive; bindings of collected
     * observers are dropped.
     */
    protected void performActionOnEachBinding(IAction<BindingType> action) {
        List<BindingType> live = new ArrayList<>();
        for (Iterator<BindingType> it = _bindings.iterator(); it.hasNext(); ) {
            BindingType binding = it.next();
            if (binding.observerStillAllocated()) {
                live.add(binding);
            } else {
                it.remove();
            }
        }
        for (BindingType binding : live) {
            action.performAction(binding);
        }
    }

    /**
     * Drops the observer's bindings on this observable.
     */
    public void removeObserver(Object observer) {
        for (Iterator<BindingType> it = _bindings.iterator(); it.hasNext(); ) {
            if (it.next().containsObserver(observer)) {
                it.remove();
            }
        }
    }

    /**
     * Drops the observer's bindings on this observable and tells PEBindingManager.
     */
    public void unbind(Object observer) {
        removeObserver(observer);
        PEBindingManager.notifyRemovedBinding(observer, this);
    }
}
