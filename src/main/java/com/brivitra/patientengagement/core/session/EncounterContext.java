/*
 * Extends a patient context with one encounter. The encounter survives a Parcel because it is
 * written after every field of the parent classes.
 */
package com.brivitra.patientengagement.core.session;

import android.os.Parcel;

import java.util.List;

/**
 * A patient context narrowed to one hospital encounter.
 */
public class EncounterContext extends PatientContext {
    private final IPEEncounter _encounter;

    EncounterContext(IPEOrganization organization, IPEUser user, List<? extends IPEPatient> patients, IPEPatient patient, IPEEncounter encounter) {
        super(organization, user, patients, patient);
        _encounter = encounter;
    }

    protected EncounterContext(Parcel in) {
        super(in);
        // Read after super(in) has consumed the parent fields, mirroring writeToParcel. An
        // encounter that is not Parcelable was written as null and comes back null.
        _encounter = (IPEEncounter) readObject(in);
    }

    public IPEEncounter getEncounter() {
        return _encounter;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        writeObject(dest, _encounter, flags);
    }

    public static final Creator<EncounterContext> CREATOR = new Creator<EncounterContext>() {
        @Override
        public EncounterContext createFromParcel(Parcel in) {
            return new EncounterContext(in);
        }

        @Override
        public EncounterContext[] newArray(int size) {
            return new EncounterContext[size];
        }
    };
}
