package com.brivitra.patientengagement.core.session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the current organization, its signed-in users, their patients and the patients' encounters,
 * and hands out the session contexts the components work with.
 */
public class ContextProvider {
    private static ContextProvider sInstance;

    private IPEOrganization _organization;
    private final List<IPEUser> _users = new ArrayList<>();
    private final Map<String, List<IPEPatient>> _patientsByUser = new HashMap<>();
    private final Map<String, List<IPEEncounter>> _encountersByPatient = new HashMap<>();

    private ContextProvider() {
    }

    public static synchronized ContextProvider get() {
        if (sInstance == null) {
            sInstance = new ContextProvider();
        }
        return sInstance;
    }

    /**
     * The theme of the current organization, or null when there is none.
     */
    public static IPETheme getThemeForCurrentOrganization() {
        IPEOrganization organization = get()._organization;
        return organization != null ? organization.getTheme() : null;
    }

    /**
     * Sets the current organization. A different organization drops the users, patients and
     * encounters kept for the previous one.
     */
    public synchronized void updateOrganization(IPEOrganization organization) {
        if (!OrganizationContext.isSame(_organization, organization)) {
            _users.clear();
            _patientsByUser.clear();
            _encountersByPatient.clear();
        }
        _organization = organization;
    }

    public synchronized void updateUser(IPEOrganization organization, List<? extends IPEUser> users) {
        updateOrganization(organization);
        _users.clear();
        if (users != null) {
            _users.addAll(users);
        }
    }

    public synchronized void updatePatients(IPEOrganization organization, IPEUser user, List<? extends IPEPatient> patients) {
        if (!OrganizationContext.isSame(_organization, organization) || user == null) {
            return;
        }
        _patientsByUser.put(user.getIdentifier(), patients == null ? new ArrayList<IPEPatient>() : new ArrayList<IPEPatient>(patients));
    }

    public synchronized void updateEncounters(IPEOrganization organization, IPEUser user, IPEPatient patient, List<? extends IPEEncounter> encounters) {
        if (!OrganizationContext.isSame(_organization, organization) || user == null || patient == null) {
            return;
        }
        _encountersByPatient.put(key(user, patient), encounters == null ? new ArrayList<IPEEncounter>() : new ArrayList<IPEEncounter>(encounters));
    }

    /**
     * The context of the current organization and its users, or null before an organization is set.
     */
    public synchronized OrganizationContext getContext() {
        if (_organization == null) {
            return null;
        }
        return new OrganizationContext(_organization, _users);
    }

    /**
     * The context of a user with the patients kept for that user. Null without organization or user.
     */
    public synchronized UserContext getContext(IPEOrganization organization, IPEUser user) {
        if (organization == null || user == null) {
            return null;
        }
        return new UserContext(organization, user, getPatients(user));
    }

    public synchronized PatientContext getContext(IPEOrganization organization, IPEUser user, IPEPatient patient) {
        if (organization == null || user == null) {
            return null;
        }
        return new PatientContext(organization, user, getPatients(user), patient);
    }

    /**
     * The bedside context of a kept encounter, found by its identifier; null when it is not kept.
     */
    public synchronized BedsideContext getContext(IPEOrganization organization, IPEUser user, IPEPatient patient, String encounterIdentifier) {
        if (organization == null || user == null || patient == null || encounterIdentifier == null) {
            return null;
        }
        List<IPEEncounter> encounters = _encountersByPatient.get(key(user, patient));
        if (encounters != null) {
            for (IPEEncounter encounter : encounters) {
                if (encounterIdentifier.equals(encounter.getIdentifier())) {
                    return new BedsideContext(organization, user, getPatients(user), patient, encounter);
                }
            }
        }
        return null;
    }

    public synchronized BedsideContext getContext(IPEOrganization organization, IPEUser user, IPEPatient patient, IPEEncounter encounter) {
        if (encounter == null) {
            return null;
        }
        return getContext(organization, user, patient, encounter.getIdentifier());
    }

    private List<IPEPatient> getPatients(IPEUser user) {
        List<IPEPatient> patients = _patientsByUser.get(user.getIdentifier());
        return patients != null ? patients : new ArrayList<IPEPatient>();
    }

    private static String key(IPEUser user, IPEPatient patient) {
        return user.getIdentifier() + "|" + patient.getIdentifier();
    }
}
