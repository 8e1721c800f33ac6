package com.brivitra.patientengagement.core.inlineeducation;

/**
 * An item (medication, diagnosis, result ...) that can link to education about itself.
 */
public interface IInlineEducationSource {
    InlineEducationContextProvider.InlineEducationType getInlineEducationContext();

    String getInlineEducationContextID();

    String getInlineEducationSearchTerm();

    boolean hasEducationSource();
}
