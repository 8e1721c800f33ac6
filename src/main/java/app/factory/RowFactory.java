/*
 * Provides one shared factory that returns a brand-new, empty Row on each create call, overriding
 * the inherited PatientAccessesRequestFactory create method.
 */
package app.factory;

import factory.PatientAccessesRequestFactory;

import model.Row;

public class RowFactory extends PatientAccessesRequestFactory
{
    public static final RowFactory instance = new RowFactory();

    public static RowFactory getInstance() {
        return instance;
    }

    @Override
    public Row create() {
        return new Row();
    }

}
