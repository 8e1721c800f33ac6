package com.brivitra.patientengagement.happeningsoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.happeningsoon.model.MedicationListResponse;
import com.brivitra.patientengagement.happeningsoon.model.MedicationsDetails;
import com.brivitra.patientengagement.mychartnow.MyChartNowComponentAPI;
import com.brivitra.patientengagement.mychartnow.models.NowEncounter;
import com.brivitra.patientengagement.mychartnow.models.NowOnboarding;
import com.brivitra.patientengagement.testsupport.PortalStubSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Happening soon (job P24): the administrations of a medication order in the patient's stay, due time first; an
 * order the stay doesn't have gives no details (the screen's error label).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MedAdminDetailsJobTest {
    private PortalStubSession session;

    @Before
    public void setUp() throws Exception {
        session = new PortalStubSession("demo", "demo123", "WPR1001");
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void administrationsOfAnOrderInTheStay() {
        EncounterContext stay = stay();
        List<MedicationsDetails.MedicationEntry> doses = details(stay, "ORD300").getMedicationList().getMedications();
        assertEquals(2, doses.size());
        assertEquals(MedicationsDetails.AdminStatus.COMPLETED, doses.get(0).getAdminStatus());
        assertEquals(MedicationsDetails.AdminStatus.DUE, doses.get(1).getAdminStatus());
        assertEquals("Ann Lee, MD", doses.get(0).getOrderingProvider().getName());

        assertNull(details(stay, "ORD999").getMedicationList());
    }

    private MedicationListResponse details(EncounterContext stay, String orderId) {
        AtomicReference<MedicationListResponse> response = new AtomicReference<>();
        HappeningSoonService.getWebServiceAPI().getMedAdminDetails(stay, stay.getEncounter().getIdentifier(),
                stay.getEncounter().getUniversalIdentifier(), orderId).setCompleteListener(response::set).run();
        PortalStubSession.await(() -> response.get() != null);
        return response.get();
    }

    /** The patient's stay as the bedside dashboard loads and keeps it. */
    private EncounterContext stay() {
        AtomicReference<NowOnboarding> onboarding = new AtomicReference<>();
        new MyChartNowComponentAPI().loadOnboarding(session.patientContext, onboarding::set, e -> {
            throw new AssertionError("onboarding failed", e);
        });
        PortalStubSession.await(() -> onboarding.get() != null);
        PatientContext pc = session.patientContext;
        NowEncounter encounter = onboarding.get().getEncounter();
        ContextProvider.get().updateEncounters(pc.getOrganization(), pc.getUser(), pc.getPatient(), Collections.singletonList(encounter));
        return ContextProvider.get().getContext(pc.getOrganization(), pc.getUser(), pc.getPatient(), encounter);
    }
}
