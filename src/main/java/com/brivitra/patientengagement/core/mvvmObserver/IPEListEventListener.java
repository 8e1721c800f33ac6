/*
 * Declares one callback per kind of list change, each given the list before and after the change.
 */
package com.brivitra.patientengagement.core.mvvmObserver;

import com.brivitra.patientengagement.core.model.PEIndexRange;

import java.util.List;

/**
 * Called when the list of a PEListObservable changes.
 */
public interface IPEListEventListener<ObserverType, Element> {
    void onChange(ObserverType observer, List<Element> oldList, List<Element> newList);

    /**
     * A range is a lower bound and a length: inserting two rows at index 3 gives (3, 2), upper
     * bound 5 exclusive.
     */
    void onInsert(ObserverType observer, List<Element> oldList, List<Element> newList, PEIndexRange insertedRows);

    void onDelete(ObserverType observer, List<Element> oldList, List<Element> newList, PEIndexRange deletedRows);

    /**
     * A replace reports both the removed and the added range in one call.
     */
    void onReplace(ObserverType observer, List<Element> oldList, List<Element> newList, PEIndexRange deletedRows, PEIndexRange insertedRows);
}
