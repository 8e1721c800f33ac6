/*
 * Adds one chosen patient to a user context. It can check whether that patient is someone other
 * than the user, and whether two contexts point at the same patient.
 */
package com.brivitra.patientengagement.core.session;

import android.os.Parcel;

import java.util.List;

/**
 * A user context narrowed to one patient.
 */
public class PatientContext extends UserContext {
    private final IPEPatient _patient;

    PatientContext(IPEOrganization organization, IPEUser user, List<? extends IPEPatient> patients, IPEPatient patient) {
        super(organization, user, patients);
        _patient = patient;
    }

    protected PatientContext(Parcel in) {
        super(in);
        _patient = (IPEPatient) readObject(in);
    }

    public IPEPatient getPatient() {
        return _patient;
    }

    /**
     * True when the user opens another person's record (the patient is not the user's own).
     */
    public boolean isPatientProxy() {
        IPEUser user = getUser();
        // For example, if the user's getPatient returns null, any non-null patient is a proxy. A
        // patient that matches the user's own record by identifier is not a proxy, and a context
        // with no patient never is.
        return _patient != null && (user == null || !isSame(_patient, user.getPatient()));
    }

    public boolean isSamePatient(PatientContext other) {
        // Also requires the same organization and user. Two contexts with no patient count as the
        // same patient.
        return other != null && isSameUser(other) && isSame(_patient, other.getPatient());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the user context's fields, and read back at the same point, after
        // super(in).
        writeObject(dest, _patient, flags);
    }

    public static final Creator<PatientContext> CREATOR = new Creator<PatientContext>() {
        @Override
        public PatientContext createFromParcel(Parcel in) {
            return new PatientContext(in);
        }

        @Override
        public PatientContext[] newArray(int size) {
            return new PatientContext[size];
        }
    };
}
