/*
 * Holds an organization with its users and is the base of the context chain UserContext,
 * PatientContext, EncounterContext and BedsideContext, each of which adds fields. It also supplies
 * shared helpers: isSame for identity checks, and writeObject and readObject. Every subclass uses
 * these, so each parcel holds this class's fields followed by the subclass's own, read back in the
 * same order.
 */
package com.brivitra.patientengagement.core.session;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The current organization and the users signed in to it. Made by ContextProvider.
 */
public class OrganizationContext implements Parcelable {
    private final IPEOrganization _organization;
    private final List<IPEUser> _users;

    OrganizationContext(IPEOrganization organization, List<? extends IPEUser> users) {
        _organization = organization;
        // Copies the list, so later changes to the caller's list do not reach this context. A null
        // list becomes empty.
        _users = users == null ? new ArrayList<IPEUser>() : new ArrayList<IPEUser>(users);
    }

    protected OrganizationContext(Parcel in) {
        _organization = (IPEOrganization) readObject(in);
        _users = new ArrayList<>();
        // The count written before the users tells how many entries follow.
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            _users.add((IPEUser) readObject(in));
        }
    }

    public IPEOrganization getOrganization() {
        return _organization;
    }

    public List<IPEUser> getUsers() {
        return _users;
    }

    /**
     * Two nulls count as the same, and a single null as different. Otherwise the same object or
     * equal identifiers match. A null identifier on the first person fails the match even if the
     * second's is null too, so two persons without identifiers match only when they are one
     * object.
     */
    static boolean isSame(IPEPerson a, IPEPerson b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a == b || (a.getIdentifier() != null && a.getIdentifier().equals(b.getIdentifier()));
    }

    static boolean isSame(IPEOrganization a, IPEOrganization b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a == b || (a.getIdentifier() != null && a.getIdentifier().equals(b.getIdentifier()));
    }

    /**
     * Session objects are written with their own Parcelable implementation; one that is not
     * Parcelable is written as null.
     */
    static void writeObject(Parcel dest, Object object, int flags) {
        // readObject gives such an object back as null, so a round-tripped context can hold null
        // in place of that organization, user, patient or encounter.
        dest.writeParcelable(object instanceof Parcelable ? (Parcelable) object : null, flags);
    }

    static Object readObject(Parcel in) {
        // Uses this class's loader for whatever Parcelable type was written.
        return in.readParcelable(OrganizationContext.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeObject(dest, _organization, flags);
        dest.writeInt(_users.size());
        for (IPEUser user : _users) {
            writeObject(dest, user, flags);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrganizationContext> CREATOR = new Creator<OrganizationContext>() {
        @Override
        public OrganizationContext createFromParcel(Parcel in) {
            return new OrganizationContext(in);
        }

        @Override
        public OrganizationContext[] newArray(int size) {
            return new OrganizationContext[size];
        }
    };
}
