package com.brivitra.patientengagement.happeningsoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.happeningsoon.medadmin.details.MedAdminDetailsFragment;
import com.brivitra.patientengagement.happeningsoon.model.HappeningSoonEvent;
import com.brivitra.patientengagement.mychartnow.MyChartNowComponentAPI;
import com.brivitra.patientengagement.mychartnow.models.NowEncounter;
import com.brivitra.patientengagement.mychartnow.models.NowOnboarding;
import com.brivitra.patientengagement.testsupport.PortalLogin;
import com.brivitra.patientengagement.testsupport.PortalStubSession;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.utilities.Session;

/**
 * Happening soon (job P24): a medication event of the patient's stay opens the registered component's details
 * screen, which lists the order's administrations from the portal stub; an order the stay doesn't have shows the
 * screen's error label.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MedAdminDetailsJobTest {
    private PortalLogin login;

    @Before
    public void setUp() throws Exception {
        login = PortalLogin.start().login("demo", "demo123");
    }

    @After
    public void tearDown() {
        login.stop();
    }

    @Test
    public void medicationEventOpensItsAdministrations() {
        EncounterContext stay = stay();
        MedAdminDetailsFragment details = open(stay, "ORD300");
        RecyclerView list = details.requireView().findViewById(R.id.timeline_med_admin_details_recyclerview);
        PortalStubSession.await(() -> list.getAdapter().getItemCount() > 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        assertEquals(View.GONE, details.requireView().findViewById(R.id.timeline_med_admin_details_loading_indicator).getVisibility());
        View dose = list.getLayoutManager().findViewByPosition(1);
        assertNotNull(dose);
        assertEquals("acetaminophen 500 mg tablet", ((TextView) dose.findViewById(R.id.event_details_med_admin_med_name)).getText().toString());

        View error = open(stay, "ORD999").requireView().findViewById(R.id.timeline_med_admin_details_error_label);
        PortalStubSession.await(() -> error.getVisibility() == View.VISIBLE);
    }

    /** The event as the stay's schedule sends it, opened by the registered component in a component host. */
    private MedAdminDetailsFragment open(EncounterContext stay, String orderId) {
        HappeningSoonEvent event = new Gson().fromJson("{\"EventId\":\"" + orderId + "\",\"DisplayName\":\"acetaminophen\","
                + "\"Type\":\"2\",\"Precision\":\"1\",\"StartISOTime\":\"2026-12-14T12:00:00Z\"}", HappeningSoonEvent.class);
        HappeningSoonComponentAPI component = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.HappeningSoon, HappeningSoonComponentAPI.class);
        Intent intent = ComponentActivity.createDefaultFragmentIntent(login.activity, component.getEventDetailsFragment(stay, event));
        ComponentActivity host = Robolectric.buildActivity(ComponentActivity.class, intent).setup().get();
        return (MedAdminDetailsFragment) host.getCurrentFragment();
    }

    /** The patient's stay as the bedside dashboard loads and keeps it. */
    private EncounterContext stay() {
        PatientContext pc = Session.getCurrentPatientContext();
        AtomicReference<NowOnboarding> onboarding = new AtomicReference<>();
        new MyChartNowComponentAPI().loadOnboarding(pc, onboarding::set, e -> {
            throw new AssertionError("onboarding failed", e);
        });
        PortalStubSession.await(() -> onboarding.get() != null);
        NowEncounter encounter = onboarding.get().getEncounter();
        ContextProvider.get().updateEncounters(pc.getOrganization(), pc.getUser(), pc.getPatient(), Collections.singletonList(encounter));
        return ContextProvider.get().getContext(pc.getOrganization(), pc.getUser(), pc.getPatient(), encounter);
    }
}
