/*
 * Shared factory for CellItem objects and for ArrayLists meant to hold them; every call builds a
 * new object or list, with nothing cached.
 */
package app.factory;

import java.util.ArrayList;
import java.util.List;

import factory.EnvironmentDataStash;

import model.CellItem;

public class CellListFactory implements EnvironmentDataStash<CellItem>
{
    public static final CellListFactory instance = new CellListFactory();

    public static CellListFactory getInstance() {
        return instance;
    }

    @Override
    public List<CellItem> createList(int count) { return new ArrayList<CellItem>(count); }

    @Override
    public CellItem create() { return new CellItem(); }
}
