/*
 * Bundles the per-observer callbacks for one list binding, with one delegate for each kind of list
 * event: whole-list change, insert, delete and replace. The constructor registers a callback on
 * each delegate that unpacks the matching outputs object and forwards its fields to the
 * corresponding IPEListEventListener method. PEListObservable fires these delegates after it has
 * mutated its list. Each outputs object carries the list before the mutation, the list after it,
 * and, except for a change, the affected index ranges.
 */
package com.brivitra.patientengagement.core.mvvmObserver;

import com.brivitra.patientengagement.core.model.PEIndexRange;

import java.util.List;

/**
 * Binding object for a @PEListObservable. Contains delegates to be fired when various events happen
 * to the underlying observable list, e.g. an item is inserted or removed
 * @param <Element> Element type of the observable list
 */
final class PEListBinding<Element> extends PEBinding {
    /**
     * Fired by setList with the previous and new lists, and by bindAndFire with a null old list,
     * so onChange handlers must accept a null _oldList.
     */
    public final PEDelegated<PEChangeOutputs<Element>> _changeDelegate = new PEDelegated<>();
    /**
     * Fired by append, appendList, insert and insertList; for example, appending 2 elements to a
     * 3-element list reports a range that starts at 3 and covers 2 rows.
     */
    public final PEDelegated<PEInsertOutputs<Element>> _insertDelegate = new PEDelegated<>();
    /**
     * Fired by removeAll, removeAt and removeRange; the reported range indexes into the old list.
     */
    public final PEDelegated<PEDeleteOutputs<Element>> _deleteDelegate = new PEDelegated<>();
    /**
     * Fired by replace and replaceRange, which report a deleted range and an inserted range that
     * share the same lower bound.
     */
    public final PEDelegated<PEReplaceOutputs<Element>> _replaceDelegate = new PEDelegated<>();

    public static class PEChangeOutputs<Element> {
        public List<Element> _oldList;
        /**
         * PEListObservable passes its live list here rather than a snapshot, so this reflects any
         * later mutation; _oldList is usually a copy taken before the change.
         */
        public List<Element> _newList;

        public PEChangeOutputs(List<Element> old, List<Element> updated) {
            _oldList = old;
            _newList = updated;
        }
    }

    public static class PEInsertOutputs<Element> {
        public List<Element> _oldList;
        public List<Element> _newList;
        /**
         * Positions in _newList where the new elements now sit.
         */
        public PEIndexRange _insertedRows;

        public PEInsertOutputs(List<Element> old, List<Element> updated, PEIndexRange range) {
            _oldList = old;
            _newList = updated;
            _insertedRows = range;
        }
    }

    public static class PEDeleteOutputs<Element> {
        public List<Element> _oldList;
        public List<Element> _newList;
        /**
         * Positions in _oldList of the removed elements; they may no longer exist in _newList.
         */
        public PEIndexRange _deletedRows;

        public PEDeleteOutputs(List<Element> old, List<Element> updated, PEIndexRange range) {
            _oldList = old;
            _newList = updated;
            _deletedRows = range;
        }
    }

    public static class PEReplaceOutputs<Element> {
        public List<Element> _oldList;
        public List<Element> _newList;
        public PEIndexRange _insertedRows;
        /**
         * Example: replacing the range from 2 up to 4 (exclusive) with 3 elements gives a deleted
         * range of 2 and 3 in the old list, and an inserted range starting at 2 and covering 3
         * rows.
         */
        public PEIndexRange _deletedRows;

        /**
         * The deleted range comes before the inserted one, which is the reverse of the field
         * declaration order, so callers must keep this argument order.
         */
        public PEReplaceOutputs(List<Element> old, List<Element> updated, PEIndexRange deleted, PEIndexRange inserted) {
            _oldList = old;
            _newList = updated;
            _insertedRows = inserted;
            _deletedRows = deleted;
        }
    }

    /**
     * The onCallback parameter shadows the constructor's observer, so each listener call receives
     * whatever observer the delegate passes back at fire time.
     */
    public <ObserverType> PEListBinding(final ObserverType observer, final IPEListEventListener<ObserverType, Element> callbacks) {
        super(observer);
        _changeDelegate.delegate(observer, new PEDelegated.IPEDelegatedCallback<ObserverType, PEChangeOutputs<Element>>() {
            @Override
            public void onCallback(ObserverType observer, PEChangeOutputs<Element> outputs) {
                callbacks.onChange(observer, outputs._oldList, outputs._newList);
            }
        });
        _insertDelegate.delegate(observer, new PEDelegated.IPEDelegatedCallback<ObserverType, PEInsertOutputs<Element>>() {
            @Override
            public void onCallback(ObserverType observer,
                                   PEInsertOutputs<Element> outputs) {
                callbacks.onInsert(observer, outputs._oldList, outputs._newList, outputs._insertedRows);
            }
        });
        _deleteDelegate.delegate(observer, new PEDelegated.IPEDelegatedCallback<ObserverType, PEDeleteOutputs<Element>>() {
            @Override
            public void onCallback(ObserverType observer,
                                   PEDeleteOutputs<Element> outputs) {
                callbacks.onDelete(observer, outputs._oldList, outputs._newList, outputs._deletedRows);
            }
        });
        _replaceDelegate.delegate(observer, new PEDelegated.IPEDelegatedCallback<ObserverType, PEReplaceOutputs<Element>>() {
            @Override
            public void onCallback(ObserverType observer,
                                   PEReplaceOutputs<Element> outputs) {
                // Passes the deleted range before the inserted one, matching the onReplace
                // parameter order.
                callbacks.onReplace(observer, outputs._oldList, outputs._newList, outputs._deletedRows, outputs._insertedRows);
            }
        });
    }
}
