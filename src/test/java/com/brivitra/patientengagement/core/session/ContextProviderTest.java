/*
 * Tests the ContextProvider singleton, fed with dynamic-proxy fakes of the organization, user,
 * patient and encounter interfaces. Because the instance is shared, setUp first switches it to a
 * throwaway organization, which the second test shows clears users and patients. It then registers
 * the user and both patients under org1, so each test starts from the same registrations. The
 * tests cover bedside contexts needing a registered encounter, a change of organization dropping
 * users and patients, and proxy status meaning that the patient is not the user's own record.
 */
package com.brivitra.patientengagement.core.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;

/** The session registry: which contexts it can hand out, and the proxy rules of its contexts. */
public class ContextProviderTest {
    private final IPEOrganization org = fake(IPEOrganization.class, "org1", null);
    private final IPEPatient self = fake(IPEPatient.class, "pat-self", null);
    private final IPEPatient child = fake(IPEPatient.class, "pat-child", null);
    /**
     * The user's fake returns self from getPatient, which makes self the user's own record and
     * child a proxy subject.
     */
    private final IPEUser user = fake(IPEUser.class, "user1", self);

    @Before
    public void setUp() {
        ContextProvider.get().updateOrganization(fake(IPEOrganization.class, "reset", null));
        ContextProvider.get().updateUser(org, Collections.singletonList(user));
        ContextProvider.get().updatePatients(org, user, Arrays.asList(self, child));
    }

    @Test
    public void bedsideContextOnlyForRegisteredEncounter() {
        // The same arguments give null before updateEncounters, which shows the context depends on
        // a registered encounter and not on the identifier string alone.
        assertNull(ContextProvider.get().getContext(org, user, child, "csn1"));
        IPEEncounter encounter = fake(IPEEncounter.class, "csn1", null);
        ContextProvider.get().updateEncounters(org, user, child, Collections.singletonList(encounter));
        BedsideContext context = ContextProvider.get().getContext(org, user, child, "csn1");
        assertNotNull(context);
        assertEquals(encounter, context.getEncounter());
    }

    @Test
    public void otherOrganizationDropsUsersAndPatients() {
        // The two patients from setUp show that the registration held before the switch.
        assertEquals(2, ContextProvider.get().getContext(org, user).getPatients().size());
        ContextProvider.get().updateOrganization(fake(IPEOrganization.class, "org2", null));
        assertTrue(ContextProvider.get().getContext().getUsers().isEmpty());
        assertTrue(ContextProvider.get().getContext(org, user).getPatients().isEmpty());
    }

    @Test
    public void proxyMeansAnotherPersonsRecord() {
        assertFalse(ContextProvider.get().getContext(org, user, self).isPatientProxy());
        assertTrue(ContextProvider.get().getContext(org, user, child).isPatientProxy());
        assertTrue(ContextProvider.get().getContext(org, user).hasProxySubjects());
    }

    /** A session object with an identifier; a user also has its own patient record. */
    @SuppressWarnings("unchecked")
    private static <T> T fake(Class<T> type, String id, IPEPatient ownPatient) {
        // A proxy implements the given interface without a hand-written class. equals and hashCode
        // use identity, so two fakes with the same id remain different objects, and every other
        // method returns null.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getIdentifier":
                    return id;
                case "getPatient":
                    return ownPatient;
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "toString":
                    return id;
                default:
                    return null;
            }
        });
    }
}
