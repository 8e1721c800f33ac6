/*
 * Shared factory for HeaderRow objects and for ArrayLists that hold them; each call returns a new
 * object or list, and none is reused.
 */
package app.factory;

import java.util.ArrayList;
import java.util.List;

import factory.EnvironmentDataStash;

import model.HeaderRow;

public class HeaderListFactory implements EnvironmentDataStash<HeaderRow>
{
    public static final HeaderListFactory instance = new HeaderListFactory();

    public static HeaderListFactory getInstance() {
        return instance;
    }

    @Override
    public List<HeaderRow> createList(int count) {
        // The size is a capacity hint only: the list starts empty, e.g. createList(5).size() is 0,
        // and a negative count throws.
        return new ArrayList<>(count);
    }

    @Override
    public HeaderRow create() {
        return new HeaderRow();
    }
}
