/*
 * Extends MutableLiveData so that, besides normal LiveData delivery, it keeps a side list of weak
 * references to each FeedLiveModel.FeedObserver registered through observe, and calls an optional
 * listener whenever the LiveData becomes active. The list grows in observe and shrinks in
 * removeObserver and removeObservers. getObservers hands out the field itself, so callers see
 * later changes to it.
 */
package com.brivitra.patientengagement.homepage.itemfeed.feedmodel;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActivationAwareLiveData<T> extends MutableLiveData<T> {

    private ActivationListener activationListener;
    /**
     * Weak references mean this list does not keep an observer alive. An entry whose referent has
     * been collected stays here until removeObservers clears the list.
     */
    private List<WeakReference<FeedLiveModel.FeedObserver>> observers = new ArrayList<>();

    public ActivationAwareLiveData(ActivationListener activationListener) {
        this.activationListener = activationListener;
    }

    public List<WeakReference<FeedLiveModel.FeedObserver>> getObservers() {
        return observers;
    }

    @Override
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        super.observe(owner, observer);
        // Only FeedObserver instances are tracked; other observers are registered with LiveData
        // but not listed. Calling observe twice with the same observer adds two entries.
        if (observer instanceof FeedLiveModel.FeedObserver) {
            observers.add(new WeakReference<>((FeedLiveModel.FeedObserver)observer));
        }
    }

    @Override
    public void onActive() {
        super.onActive();
        // The listener may be null, in which case activation only runs the base behaviour.
        if (activationListener != null) {
            activationListener.onActivated();
        }
    }

    @Override
    public void removeObserver(Observer<? super T> observer) {
        super.removeObserver(observer);
        if (observer instanceof FeedLiveModel.FeedObserver) {
            WeakReference<FeedLiveModel.FeedObserver> obsToRemove = null;
            // Matches by identity and removes only the first matching entry, so a duplicate
            // registration leaves one entry behind.
            for (WeakReference<FeedLiveModel.FeedObserver> existingObserver : observers) {
                if (existingObserver.get() == observer) {
                    obsToRemove = existingObserver;
                    break;
                }
            }
            if (obsToRemove != null) {
                observers.remove(obsToRemove);
            }
        }
    }

    @Override
    public void removeObservers(LifecycleOwner owner) {
        super.removeObservers(owner);
        // Clears every tracked entry, including observers registered under a LifecycleOwner other
        // than the one passed in.
        observers.clear();
    }

    public interface ActivationListener {
        void onActivated();
    }
}
