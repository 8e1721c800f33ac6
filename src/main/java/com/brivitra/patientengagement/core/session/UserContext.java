/*
 * Adds the signed-in user and the patients that user can open to an organization context. It
 * answers who is in the context and whether anyone besides the user's own record can be reached.
 * Its parcel holds the parent's organization and user list, then the user again, then a count and
 * the patients.
 */
package com.brivitra.patientengagement.core.session;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

/**
 * The organization, the signed-in user and the patients the user can open.
 */
public class UserContext extends OrganizationContext {
    private final IPEUser _user;
    private final List<IPEPatient> _patients;

    UserContext(IPEOrganization organization, IPEUser user, List<? extends IPEPatient> patients) {
        // The parent's user list holds only this user, or is empty for a null user.
        super(organization, userList(user));
        _user = user;
        // Copied, so changes to the caller's list after construction do not show here. Null
        // becomes an empty list.
        _patients = patients == null ? new ArrayList<IPEPatient>() : new ArrayList<IPEPatient>(patients);
    }

    protected UserContext(Parcel in) {
        super(in);
        _user = (IPEUser) readObject(in);
        _patients = new ArrayList<>();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            _patients.add((IPEPatient) readObject(in));
        }
    }

    private static List<IPEUser> userList(IPEUser user) {
        List<IPEUser> users = new ArrayList<>();
        if (user != null) {
            users.add(user);
        }
        return users;
    }

    public IPEUser getUser() {
        return _user;
    }

    public List<IPEPatient> getPatients() {
        return _patients;
    }

    /**
     * The people of this context: the user first when the user is not one of the patients, then
     * the patients.
     */
    public List<IPEPerson> getPersonList() {
        List<IPEPerson> persons = new ArrayList<>();
        // For example, a user with no own record and patients A and B gives user, A, B. A user who
        // has a record gives just A and B.
        if (_user != null && _user.getPatient() == null) {
            persons.add(_user);
        }
        persons.addAll(_patients);
        return persons;
    }

    /**
     * True when the user can open a patient other than the user's own record.
     */
    public boolean hasProxySubjects() {
        IPEPatient self = _user != null ? _user.getPatient() : null;
        for (IPEPatient patient : _patients) {
            // isSame with a null self is false for any non-null patient, so for a user without an
            // own record any such patient counts. An empty list gives false.
            if (!isSame(patient, self)) {
                return true;
            }
        }
        return false;
    }

    public boolean isSameUser(UserContext other) {
        // Matches the organization and the user by identifier; the patients are not compared.
        return other != null && isSame(getOrganization(), other.getOrganization()) && isSame(_user, other.getUser());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        writeObject(dest, _user, flags);
        dest.writeInt(_patients.size());
        for (IPEPatient patient : _patients) {
            writeObject(dest, patient, flags);
        }
    }

    @Override
    public String toString() {
        // Shows only the user's identifier, without names or patients.
        return "UserContext{" + (_user != null ? _user.getIdentifier() : null) + "}";
    }

    public static final Creator<UserContext> CREATOR = new Creator<UserContext>() {
        @Override
        public UserContext createFromParcel(Parcel in) {
            return new UserContext(in);
        }

        @Override
        public UserContext[] newArray(int size) {
            return new UserContext[size];
        }
    };
}
