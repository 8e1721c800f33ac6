/*
 * Provides one shared factory whose create call returns a brand-new, empty Header each time,
 * through the inherited PatientAccessesRequestFactory create method.
 */
package app.factory;

import factory.PatientAccessesRequestFactory;

import model.Header;

public class HeaderFactory extends PatientAccessesRequestFactory {

    public static final HeaderFactory instance = new HeaderFactory();

    public static HeaderFactory getInstance() {
        return instance;
    }

    @Override
    public Header create() {
        return new Header();
    }
}
