/*
 * Shared factory for Value objects and for ArrayLists that hold them; every call builds a new
 * object or list, never a cached one.
 */
package app.factory;

import java.util.ArrayList;
import java.util.List;

import factory.EnvironmentDataStash;

import model.Value;

public class ValueListFactory implements EnvironmentDataStash<Value>
{
    public static final ValueListFactory instance = new ValueListFactory();

    public static ValueListFactory getInstance() {
        return instance;
    }

    @Override
    public List<Value> createList(int count) { return new ArrayList<Value>(count); }

    @Override
    public Value create() { return new Value(); }
}
