package com.brivitra.patientengagement.core.mvvmObserver;

import com.brivitra.patientengagement.core.utilities.ListUtil;
import com.brivitra.patientengagement.core.utilities.MapUtil;

import java.lang.ref.WeakReference;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A singleton data type responsible for storing and managing the bindings between all observers
 * and observables.
 */
public final class PEBindingManager {

    // Singleton properties
    private static PEBindingManager instance;
    /**
     * The instance is created on first use and dropped by removeBindingsFromObserver once nothing
     * remains. A later call then starts from a fresh, empty map.
     */
    private static PEBindingManager getInstance() {
        if(null == instance) instance = new PEBindingManager();
        return instance;
    }
    private PEBindingManager() {}

    // HashMap containing all binding information for who is observing what.
    // The key references the observer; the value references the observables of that observer,
    // which may no longer be allocated.
    private HashMap<WeakReference<Object>, List<WeakReference<PEObservable>>> bindingInfo;

    /*---------------------------------------------------------------------------------------------
    // PUBLIC APIS
    //---------------------------------------------------------------------------------------------
    */


    /**
     * Notifies the binding manager that an observer is observing an observable.
     *
     * @param observer Observer to store in binding.
     * @param observable Observable to store in binding.
     */
    public static void notifyStoredBinding(Object observer, PEObservable observable) {
        // Purging first drops collected observers and observables, so the lookups below see only
        // live entries.
        PEBindingManager bindingManager = getInstance();

        // Clear any empty bindings.
        bindingManager.purgeEmptyBindings();

        // Create the binding storage if it does not exist yet.
        if(bindingManager.bindingInfo == null) bindingManager.bindingInfo = new HashMap<>();

        // Grab the list of all observables that are being observed by this observer.
        List<WeakReference<PEObservable>> observableList = bindingManager.getObservablesForObserver(observer);
        // An observer with no entry gets a new list, which is put into the map at the end.
        if(observableList == null) observableList = new ArrayList<>();

        // Verify the observable does not already contain an equivalent stored reference.
        if(!ListUtil.containsWhere(observableList, new ListUtil.IConditionalPredicate<WeakReference<PEObservable>>() {
            @Override
            public boolean apply(WeakReference<PEObservable> item) {
                PEObservable reference = item == null ? null : item.get();
                // This matches by identity. A collected reference never matches, so a stale entry
                // cannot stop the observable from being added.
                return reference != null && reference == observable;
            }
        })) {
            // Observable was not previously stored by this observer, add a new weak reference to
            // the observable to the list of currently observed objects.
            observableList.add(new WeakReference<>(observable));
        }

        // Check to see if this observer was previously stored.
        if(MapUtil.containsKeyWhere(bindingManager.bindingInfo, new MapUtil.IConditionalPredicate<WeakReference<Object>, List<WeakReference<PEObservable>>>() {
            @Override
            public boolean apply(WeakReference<Object> key, List<WeakReference<PEObservable>> value) {
                // WeakReference keeps Object's identity equals and hashCode, so a new reference
                // never equals a stored key. Entries are found by comparing referents instead.
                Object reference = key == null ? null : key.get();
                return reference != null && reference == observer;
            }
        })) {
            // Replace current list with the updated list of observables.
            bindingManager.bindingInfo = MapUtil.replaceWhere(bindingManager.bindingInfo,
                    new WeakReference<>(observer), observableList,
                    new MapUtil.IConditionalPredicate<WeakReference<Object>, List<WeakReference<PEObservable>>>() {
                        @Override
                        public boolean apply(WeakReference<Object> key, List<WeakReference<PEObservable>> value) {
                            // The replacement entry is keyed by a new weak reference to the same
                            // observer.
                            Object reference = key == null ? null : key.get();
                            return reference != null && reference == observer;
                        }
                    });
        }
        else bindingManager.bindingInfo.put(new WeakReference<>(observer), observableList);
    }

    /**
     * Notifies the binding manager that an observer is no longer observing an observable.
     *
     * @param observer Observer to remove from binding.
     * @param observable Observable to remove from binding.
     */
    public static void notifyRemovedBinding(final Object observer, final PEObservable observable) {
        // Reference to the binding manager singleton instance.
        PEBindingManager bindingManager = getInstance();

        // Filter through the map of weak references to objects.
        bindingManager.bindingInfo = MapUtil.transform(bindingManager.bindingInfo,
                new MapUtil.ITransformPredicate<WeakReference<Object>, List<WeakReference<PEObservable>>>() {
                    // Entries for other observers pass through unchanged. Nothing is purged and
                    // the singleton is kept, so an observer whose list empties stays mapped until
                    // the next purge.
                    @Override
                    public AbstractMap.SimpleEntry<WeakReference<Object>, List<WeakReference<PEObservable>>> transform
                            (WeakReference<Object> key, List<WeakReference<PEObservable>> value) {
                        // Null check call all involved keys and values.
                        if(key == null || key.get() == null || key.get() != observer) {
                            return new AbstractMap.SimpleEntry<>(key, value);
                        }

                        // Attempt to filter values where the value is the desired observable to remove.
                        List<WeakReference<PEObservable>> transformedValues = ListUtil.filter(value,
                                new ListUtil.IConditionalPredicate<WeakReference<PEObservable>>() {
                                    @Override
                                    public boolean apply(WeakReference<PEObservable> item) {
                                        // This keeps every reference except live ones to this
                                        // observable. Collected references remain until
                                        // purgeEmptyBindings.
                                        return !(item != null && item.get() != null && item.get() == observable);
                                    }
                                });

                        // Create new entry for updated values.
                        return new AbstractMap.SimpleEntry<>(key, transformedValues);
                    }
        });
    }

    /**
     * Removes all bindings from an observer.
     *
     * @param observer Specified observer whose bindings should be removed.
     */
    public static void removeBindingsFromObserver(final Object observer) {
        // Reference to binding manager singleton.
        PEBindingManager bindingManager = getInstance();

        // Grab the list of all observables that are being observed by this observer.
        List<WeakReference<PEObservable>> list = bindingManager.getObservablesForObserver(observer);

        // Verify we have a list of observables.
        if(null == list) return;

        // For each stored item, remove from each observable.
        for(WeakReference<PEObservable> reference : list) {
            // Only observables that are still allocated are asked to drop the observer. Collected
            // ones are skipped.
            PEObservable target = reference == null ? null : reference.get();
            if(target != null) target.removeObserver(observer);
        }

        // Filter out the stored entries keyed by this observer.
        bindingManager.bindingInfo = MapUtil.filter(bindingManager.bindingInfo,
                new MapUtil.IConditionalPredicate<WeakReference<Object>, List<WeakReference<PEObservable>>>() {
                    @Override
                    public boolean apply(WeakReference<Object> key, List<WeakReference<PEObservable>> value) {
                        Object reference = key == null ? null : key.get();
                        return !(reference != null && reference == observer);
                    }
        });

        // If we are not storing any other bindings.
        if(!bindingManager.isStoringBindings()) {
            // Dropping the instance discards the whole map. The next public call builds a new one
            // through getInstance.
            instance = null;
        }

    }

    /*---------------------------------------------------------------------------------------------
    // PRIVATE APIS
    //---------------------------------------------------------------------------------------------
    */

    /**
     * Checks to determine whether or not this manager contains any stored bindings.
     *
     * @return Returns true if this singleton still contains stored bindings and false otherwise.
     */
    private boolean isStoringBindings() {
        // Loop through each item in the bindingInfo storage.
        for(Map.Entry<WeakReference<Object>, List<WeakReference<PEObservable>>> entry : bindingInfo.entrySet()) {
            // If any entry is not empty, return true.
            if(!isBindingInfoEntryEmpty(entry)) return true;
        }

        // No valid entries found. Singleton can safely be removed.
        return false;
    }

    /**
     * Gets the observables for the specified observer.
     *
     * @param observer Specified observer object.
     * @return Returns the observables for the specified observer or null if it does not exist
     * within this manager.
     */
    private List<WeakReference<PEObservable>> getObservablesForObserver(final Object observer) {
        // Verify observer is non-null, otherwise return null.
        if(observer == null) return null;

        // Grab the first observable list where the key in the binding info is the desired observer.
        return MapUtil.getFirstValueWhere(bindingInfo,
                new MapUtil.IConditionalPredicate<WeakReference<Object>, List<WeakReference<PEObservable>>>() {
                    @Override
                    public boolean apply(WeakReference<Object> key, List<WeakReference<PEObservable>> value) {
                        // This compares by identity and returns the first matching entry. Keys
                        // whose observer was collected never match.
                        return key != null && key.get() != null && key.get() == observer;
                    }
                });
    }

    /**
     * Checks to see if a specified map.Entry from the binding information is valid or empty.
     * A valid entry will have the following qualities:
     *  - Key must be an object with a valid reference
     *  - Value must be a list containing weak references to PEObservables
     *  - List of values should contain at least one weak reference to an actual observable.
     *
     * @param entry Specified entry to validate against.
     * @return Returns a value indicating whether the specified entry is empty, that is whether
     * the observer is gone or none of its observables are still allocated.
     */
    private boolean isBindingInfoEntryEmpty(Map.Entry<WeakReference<Object>, List<WeakReference<PEObservable>>> entry) {
        // An entry counts as empty when its observer is collected or none of its observables is
        // still allocated. An empty list also counts as empty.
        return isBindingPairEmpty(entry.getKey(), entry.getValue());
    }

    /**
     * Checks to see if a specified key and value from the binding information are valid or empty.
     * A valid entry will have the following qualities:
     *  - Key must be an object with a valid reference
     *  - Value must be a list containing weak references to PEObservables
     *  - List of values should contain at least one weak reference to an actual observable.
     *
     * @param key Specified key to validate.
     * @param value Specified value to validate.
     * @return Returns a value indicating whether the specified pair is empty, that is whether
     * the observer is gone or none of its observables are still allocated.
     */
    private boolean isBindingPairEmpty(WeakReference<Object> key, List<WeakReference<PEObservable>> value) {
        // Weak reference object cannot be null or deallocated.
        if(key == null || key.get() == null) return true;

        // Reference is valid at this step, now verify that we have at least one valid observable
        // reference within the value list of weak references.
        for(WeakReference<PEObservable> reference : value) {
            // If at least one entry is not empty, return false.
            if(reference != null && reference.get() != null) return false;
        }

        // No valid values found, reference is empty.
        return true;
    }

    /**
     * Removes empty pairs from the binding information and drops deallocated observable
     * references from the remaining ones.
     */
    private void purgeEmptyBindings() {
        // Afterward, every entry has a live observer and at least one live observable. Only the
        // surviving observables stay in its list.
        bindingInfo = MapUtil.transform(bindingInfo, new MapUtil.ITransformPredicate<WeakReference<Object>, List<WeakReference<PEObservable>>>() {
            @Override
            public AbstractMap.SimpleEntry<WeakReference<Object>, List<WeakReference<PEObservable>>> transform(WeakReference<Object> key, List<WeakReference<PEObservable>> value) {
                // If the pair is invalid, remove from the returned filtered map.
                if(isBindingPairEmpty(key, value)) return null;

                // Filter through the values and remove null references.
                List<WeakReference<PEObservable>> transformedValue = ListUtil.filter(value,
                        new ListUtil.IConditionalPredicate<WeakReference<PEObservable>>() {
                            @Override
                            public boolean apply(WeakReference<PEObservable> item) {
                                // This drops null references and those whose observable was
                                // collected.
                                return item != null && item.get() != null;
                            }
                        });

                // The original key is reused, so the observer's weak reference is not recreated.
                return new AbstractMap.SimpleEntry<>(key, transformedValue);
            }
        });
    }

}
