/*
 * A separate encounter context type for bedside features. It adds no fields, so its parcel layout
 * is that of EncounterContext.
 */
package com.brivitra.patientengagement.core.session;

import android.os.Parcel;

import java.util.List;

/**
 * The encounter context of the bedside (inpatient) features.
 */
public class BedsideContext extends EncounterContext {

    /**
     * Package-private, so these contexts are made only within the session package, as
     * ContextProvider does for a kept encounter.
     */
    BedsideContext(IPEOrganization organization, IPEUser user, List<? extends IPEPatient> patients, IPEPatient patient, IPEEncounter encounter) {
        super(organization, user, patients, patient, encounter);
    }

    protected BedsideContext(Parcel in) {
        super(in);
    }

    /**
     * Needed so that a parceled bedside context comes back as this class and not as its parent.
     */
    public static final Creator<BedsideContext> CREATOR = new Creator<BedsideContext>() {
        @Override
        public BedsideContext createFromParcel(Parcel in) {
            return new BedsideContext(in);
        }

        @Override
        public BedsideContext[] newArray(int size) {
            return new BedsideContext[size];
        }
    };
}
