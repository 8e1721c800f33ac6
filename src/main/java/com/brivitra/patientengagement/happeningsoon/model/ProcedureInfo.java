/*
 * Describes one procedure in an event's details and serves it as an inline education source of the
 * procedures type, keyed by its procedure ID with an empty search term.
 */
package com.brivitra.patientengagement.happeningsoon.model;

import com.brivitra.patientengagement.core.inlineeducation.IInlineEducationSource;
import com.brivitra.patientengagement.core.inlineeducation.InlineEducationContextProvider;
import com.google.gson.annotations.SerializedName;

/**
 * Represents a procedure scheduled in event details
 */
@SuppressWarnings("unused")
public class ProcedureInfo implements IInlineEducationSource {
    @SerializedName("Name")
    private String name;
    @SerializedName("ProcedureID")
    private String procedureId;
    @SerializedName("HasEducationSource")
    private boolean educationSourceFlag;

    public String getName() {
        return name;
    }

    @Override
    public InlineEducationContextProvider.InlineEducationType getInlineEducationContext() {
        return InlineEducationContextProvider.InlineEducationType.PROCEDURES;
    }

    @Override
    public String getInlineEducationContextID() {
        return procedureId;
    }

    @Override
    public String getInlineEducationSearchTerm() {
        return "";
    }

    @Override
    public boolean hasEducationSource() {
        // True when the shared education provider has the procedures context available, or when
        // the server set HasEducationSource for this procedure.
        return InlineEducationContextProvider.getInlineEducationContextProviderInstance()
                .isContextAvailable(getInlineEducationContext()) || educationSourceFlag;
    }

}
