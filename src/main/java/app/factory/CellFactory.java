/*
 * Provides one shared factory that returns a brand-new, empty Cell on every create call,
 * overriding the inherited PatientAccessesRequestFactory create method.
 */
package app.factory;

import factory.PatientAccessesRequestFactory;

import model.Cell;

public class CellFactory extends PatientAccessesRequestFactory
{
    public static final CellFactory instance = new CellFactory();

    public static CellFactory getInstance() {
        return instance;
    }

    @Override
    public Cell create() {
        return new Cell();
    }

}
