package com.brivitra.patientengagement.core.mvvmObserver;

import com.brivitra.patientengagement.core.model.PEIndexRange;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stores an observable list and fires events when items are modified in the list.
 * @param <Element> Element type of the observable list
 */
public class PEListObservable<Element> extends PEObservable<PEListBinding<Element>> implements Iterable<Element> {
    /**
     * Always a private ArrayList owned by this class. getList and iterator expose this same
     * instance, and edits made through them fire no events.
     */
    private List<Element> _list;

    public PEListObservable(List<Element> list) {
        // Copies the input so that later edits to the caller's list cannot change this list
        // without firing events.
        _list = new ArrayList<>(list);
    }

    /**
     * Add a new object to the list and fire the "Insert" callbacks for all bind conditions
     * @param element Element to be appended
     */
    public void append(final Element element) {
        final List<Element> elementAsList = new ArrayList<Element>() {{ add(element); }};

        appendList(elementAsList);
    }

    /**
     * Using the contents of @elementList, add new objects to the list and fire the "Insert" callbacks for all bind conditions
     * @param elementList List containing all the new elements to be appended
     */
    public void appendList(final List<Element> elementList) {
        // Listeners receive this snapshot as the old list and the live _list as the new list. The
        // new list is not a copy.
        final List<Element> oldList = new ArrayList<>(_list);
        // Computed before addAll because it depends on the old size. Appending 3 items to a 5-item
        // list gives a range starting at 5 with length 3. An empty elementList still fires with a
        // zero-length range.
        final PEIndexRange insertedRows = new PEIndexRange(_list.size(), elementList.size());

        _list.addAll(elementList);

        performActionOnEachBinding(new IAction<PEListBinding<Element>>() {
            @Override
            public void performAction(PEListBinding<Element> binding) {
                binding._insertDelegate.fire(new PEListBinding.PEInsertOutputs<>(oldList, _list, insertedRows));
            }
        });
    }

    /**
     * Create a new binding to this observable list
     * @param observer Observer to be bound to this observable
     * @param callbacks Callbacks to be fired when an event on the underlying list occurs
     * @param <ObserverType> Data type of the observer
     */
    public <ObserverType> void bind(ObserverType observer, IPEListEventListener<ObserverType, Element> callbacks) {
        PEListBinding<Element> binding = new PEListBinding<>(observer, callbacks);
        storeBinding(binding);
    }

    /**
     * Create a new binding to this observable list, and immediately execute "Change" delegate callback with this listener
     * @param observer Observer to be bound to this observable
     * @param callbacks Callbacks to be fired when an event on the underlying list occurs
     * @param <ObserverType> Data type of the observer
     */
    public <ObserverType> void bindAndFire(ObserverType observer, final IPEListEventListener<ObserverType, Element> callbacks) {
        PEListBinding<Element> binding = new PEListBinding<>(observer, callbacks);
        storeBinding(binding);

        // Fires only the new binding, not existing ones, and passes null as the old list since
        // nothing preceded it.
        binding._changeDelegate.fire(new PEListBinding.PEChangeOutputs<>(null, _list));
    }

    /**
     * Get the element at @index in the list. Return null if index is invalid
     * @param index the index of the element to fetch
     * @return The element at @index in the list or null if the index is invalid
     */
    public Element get(int index) {
        // An out-of-range index returns null instead of throwing. A stored null element also
        // returns null, so callers cannot tell the two cases apart.
        if (index < 0 || index >= _list.size()) {
            return null;
        }

        return _list.get(index);
    }

    /**
     * Insert the new element at @index
     * @param index index to insert @element at
     * @param element object to be inserted
     */
    public void insert(int index, final Element element) {
        final List<Element> elementAsList = new ArrayList<Element>() {{ add(element); }};
        insertList(index, elementAsList);
    }

    /**
     * Insert the elements in @elementList onto the list at @index
     * @param index Index within the array to insert @elementList at, must be between zero and size() - 1 inclusive
     * @param elementList list of elements to insert into the array at @index
     */
    public void insertList(int index, final List<Element> elementList) {
        // An out-of-range index does nothing and fires no event. An index equal to size() is
        // rejected too, so adding at the end has to go through append or appendList.
        if (index < 0 || index >= _list.size()) {
            return;
        }

        final List<Element> oldList = new ArrayList<>(_list);
        // The inserted range starts at index and spans elementList.size() rows.
        final PEIndexRange insertedRows = new PEIndexRange(index, elementList.size());

        _list.addAll(index, elementList);

        performActionOnEachBinding(new IAction<PEListBinding<Element>>() {
            @Override
            public void performAction(PEListBinding<Element> binding) {
                binding._insertDelegate.fire(new PEListBinding.PEInsertOutputs<>(oldList, _list, insertedRows));
            }
        });
    }

    /**
     * Returns the last element from the observable list or null if the list is empty.
     * @return Last element in the observable list
     */
    public Element last() {
        if (_list.size() == 0) {
            return null;
        }

        return _list.get(_list.size() - 1);
    }

    /**
     * Remove all objects from the list and fire the "Delete" callbacks for all bind conditions
     */
    public void removeAll() {
        final List<Element> oldList = new ArrayList<>(_list);
        // Covers every old row. On an empty list the range has length zero and the delete event
        // still fires.
        final PEIndexRange deletedRows = new PEIndexRange(0, _list.size());

        _list.clear();

        performActionOnEachBinding(new IAction<PEListBinding<Element>>() {
            @Override
            public void performAction(PEListBinding<Element> binding) {
                binding._deleteDelegate.fire(new PEListBinding.PEDeleteOutputs<>(oldList, _list, deletedRows));
            }
        });
    }

    /**
     * Remove the element at @index fire the "Delete" callbacks for all bind conditions. If @index is not a valid index in the list,
     * do nothing
     * @param index Index of the element to remove
     */
    public void removeAt(int index) {
        // An invalid index is a silent no-op with no event.
        if (index < 0 || index >= _list.size()) {
            return;
        }

        final List<Element> oldList = new ArrayList<>(_list);
        final PEIndexRange deletedRows = new PEIndexRange(index, 1);
        _list.remove(index);

        performActionOnEachBinding(new IAction<PEListBinding<Element>>() {
            @Override
            public void performAction(PEListBinding<Element> binding) {
                binding._deleteDelegate.fire(new PEListBinding.PEDeleteOutputs<>(oldList, _list, deletedRows));
            }
        });
    }

    /**
     * Remove the first element in the list
     */
    public void removeFirst() {
        if (_list.size() == 0) {
            return;
        }

        removeAt(0);
    }

    /**
     * Remove the last element in the list
     */
    public void removeLast() {
        if (_list.size() == 0) {
            return;
        }
        removeAt(_list.size() - 1);
    }

    /**
     * Remove the range of indices @range from the list
     * @param range Range to remove from the list
     */
    public void removeRange(final PEIndexRange range) {
        // Only the bounds are checked. An out-of-range request changes nothing and fires no event.
        if (range.getLowerBound() < 0 || range.getUpperBoundExclusive() > _list.size()) {
            return;
        }

        final List<Element> oldList = new ArrayList<>(_list);
        // Remove in reverse order to not disturb the indices
        for (int itemIndex = range.getUpperBoundExclusive() - 1; itemIndex >= range.getLowerBound(); itemIndex--) {
            _list.remove(itemIndex);
        }

        performActionOnEachBinding(new IAction<PEListBinding<Element>>() {
            @Override
            public void performAction(PEListBinding<Element> binding) {
                // The caller's range object is passed through unchanged as the deleted rows.
                binding._deleteDelegate.fire(new PEListBinding.PEDeleteOutputs<>(oldList, _list, range));
            }
        });
    }

    /**
     * Replace the element at @index with @replacement
     * @param index Index to replace in the list
     * @param replacement New element to insert
     */
    public void replace(int index, final Element replacement) {
        List<Element> replacementAsList = new ArrayList<Element>() {{ add(replacement); }};
        // An invalid index is rejected by the bounds check in replaceRange.
        PEIndexRange deleteRange = new PEIndexRange(index, 1);

        replaceRange(deleteRange, replacementAsList);
    }

    /**
     * Replace the items in @deleteRange with the elements in @replacements
     * @param deleteRange Range of items to remove from the list (if this range is invalid, nothing will be changed)
     * @param replacements Elements to insert into @deleteRange
     */
    public void replaceRange(final PEIndexRange deleteRange, final List<Element> replacements) {
        if (deleteRange.getLowerBound() < 0 || deleteRange.getUpperBoundExclusive() > _list.size()) {
            return;
        }

        final List<Element> oldList = new ArrayList<>(_list);
        // Shares the deleted range's lower bound but takes the replacements' length. Replacing 2
        // rows at index 4 with 3 elements reports deleted (4, length 2) and inserted (4, length
        // 3).
        final PEIndexRange insertedRows = new PEIndexRange(deleteRange.getLowerBound(), replacements.size());
        // Iterate in reverse order so removing indexes don't disturb other indexes
        for (int itemIndex = deleteRange.getUpperBoundExclusive() - 1; itemIndex >= deleteRange.getLowerBound(); itemIndex--) {
            _list.remove(itemIndex);
        }

        // Inserting at the lower bound after the removal puts the replacements exactly where the
        // deleted rows were.
        _list.addAll(deleteRange.getLowerBound(), replacements);

        performActionOnEachBinding(new IAction<PEListBinding<Element>>() {
            @Override
            public void performAction(PEListBinding<Element> binding) {
                binding._replaceDelegate.fire(new PEListBinding.PEReplaceOutputs<>(oldList, _list, deleteRange, insertedRows));
            }
        });
    }

    /**
     * Replace the array with the contents of newList and notify all observers
     * @param newList New list to replace contents of the current list
     */
    public void setList(final List<Element> newList) {
        // No copy is needed because _list is reassigned, not mutated, so the previous instance
        // stays intact as the old list.
        final List<Element> oldList = _list;
        _list = new ArrayList<>(newList);

        performActionOnEachBinding(new PEObservable.IAction<PEListBinding<Element>>() {
            @Override
            public void performAction(PEListBinding<Element> binding) {
                binding._changeDelegate.fire(new PEListBinding.PEChangeOutputs<>(oldList, _list));
            }
        });
    }

    /**
     * Get the underlying list
     * @return The underlying list of objects
     */
    public List<Element> getList() {
        // This is the live list, not a copy. Changes made through it fire no events.
        return _list;
    }

    @Override
    public Iterator<Element> iterator() {
        return _list.iterator();
    }

    /**
     * Get the length of the underlying list
     * @return The underlying list's size
     */
    public int size() { return _list.size(); }
}
