/*
 * Drives the medication administration details screen under Robolectric against the portal stub.
 * Each test builds the patient's stay from the onboarding load, then opens the details fragment
 * for one order id through the registered component in a component host. The tests wait for the
 * stub's answer, force a layout of the list and read rows by adapter position. One test follows
 * the ordering provider tap into a second host, and one pushes hand-built details into the
 * adapter. The login made in setUp and stopped in tearDown brackets every test.
 */
package com.brivitra.patientengagement.happeningsoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.GsonUtil;
import com.brivitra.patientengagement.happeningsoon.medadmin.details.MedAdminDetailsAdapter;
import com.brivitra.patientengagement.happeningsoon.medadmin.details.MedAdminDetailsFragment;
import com.brivitra.patientengagement.happeningsoon.model.HappeningSoonEvent;
import com.brivitra.patientengagement.happeningsoon.model.MedicationsDetails;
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
    /**
     * The logged-in stub session for the current test; open uses its activity as the context of
     * the host intent.
     */
    private PortalLogin login;

    @Before
    public void setUp() throws Exception {
        // The session must be logged in before stay() reads the current patient context from
        // Session.
        login = PortalLogin.start().login("demo", "demo123");
    }

    @After
    public void tearDown() {
        // JUnit runs this after each test whether it passed or failed, so the login is always
        // stopped.
        login.stop();
    }

    /**
     * The dose row is read at position 1, so the test waits until the adapter holds more than one
     * item before reading it.
     */
    @Test
    public void medicationEventOpensItsAdministrations() {
        EncounterContext stay = stay();
        MedAdminDetailsFragment details = open(stay, "ORD300");
        RecyclerView list = details.requireView().findViewById(R.id.timeline_med_admin_details_recyclerview);
        // Loading is asynchronous against the stub, so no row is read until the list has been
        // filled.
        PortalStubSession.await(() -> list.getAdapter().getItemCount() > 1);
        // The list is measured and laid out by hand at a fixed 1080 by 4000 size. Without a layout
        // pass the RecyclerView attaches no children, and findViewByPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // The indicator is checked only after items arrived, so it must already have been hidden
        // by then.
        assertEquals(View.GONE, details.requireView().findViewById(R.id.timeline_med_admin_details_loading_indicator).getVisibility());
        View dose = list.getLayoutManager().findViewByPosition(1);
        // A null here means position 1 was not laid out within the 4000-pixel height.
        assertNotNull(dose);
        assertEquals("acetaminophen 500 mg tablet", ((TextView) dose.findViewById(R.id.event_details_med_admin_med_name)).getText().toString());

        // A second host is opened in the same stay for an order id the stay lacks. The failure
        // also arrives asynchronously, so the label's visibility is awaited rather than asserted
        // at once.
        View error = open(stay, "ORD999").requireView().findViewById(R.id.timeline_med_admin_details_error_label);
        PortalStubSession.await(() -> error.getVisibility() == View.VISIBLE);
    }

    /**
     * The dose row's ordering provider opens the provider's bio (the care team component's ProviderDrilldownFragment in a
     * new component screen), which loads the provider's profile in the stay from the stub: name and bio answer shown.
     */
    @Test
    public void orderingProviderOpensTheProviderBio() {
        MedAdminDetailsFragment details = open(stay(), "ORD300");
        RecyclerView list = details.requireView().findViewById(R.id.timeline_med_admin_details_recyclerview);
        PortalStubSession.await(() -> list.getAdapter().getItemCount() > 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // The container holds the provider's picture, name and chevron: a tap on them is a tap on it.
        View orderingProvider = list.getLayoutManager().findViewByPosition(1).findViewById(R.id.event_details_med_admin_ordering_provider_container);
        // Checking that the container is shown and has a height confirms the click below lands on
        // a laid-out view.
        assertTrue(orderingProvider.isShown() && orderingProvider.getHeight() > 0);
        // performClick runs the listener synchronously. The bio screen is started as an activity,
        // which Robolectric records rather than launching.
        orderingProvider.performClick();

        // getNextStartedActivity takes the recorded intent. Building a real ComponentActivity from
        // it creates the bio fragment and its view.
        Intent bioIntent = shadowOf(details.requireActivity()).getNextStartedActivity();
        ComponentActivity bioHost = Robolectric.buildActivity(ComponentActivity.class, bioIntent).setup().get();
        RecyclerView bio = bioHost.getCurrentFragment().requireView().findViewById(com.brivitra.patientengagement.careteam.R.id.wp_careteam_provider_drilldown_list);
        // Exactly four items are needed: the header read at position 0 and the bio answer read at
        // position 3.
        PortalStubSession.await(() -> bio.getAdapter().getItemCount() == 4);
        bio.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        bio.layout(0, 0, 1080, 4000);
        assertEquals("Ann Lee, MD", ((TextView) bio.getLayoutManager().findViewByPosition(0)
                .findViewById(com.brivitra.patientengagement.careteam.R.id.wp_careteam_providerbio_header_name)).getText().toString());
        assertEquals("To help patients heal close to home.", ((TextView) bio.getLayoutManager().findViewByPosition(3)
                .findViewById(com.brivitra.patientengagement.careteam.R.id.wp_careteam_providerbio_question_answer)).getText().toString());
    }

    /** Details sent without the linked list, or without the unlinked list: their doses show. */
    @Test
    public void detailsWithoutOneOfTheListsShowTheirDoses() {
        MedAdminDetailsFragment details = open(stay(), "ORD300");
        RecyclerView list = details.requireView().findViewById(R.id.timeline_med_admin_details_recyclerview);
        PortalStubSession.await(() -> list.getAdapter().getItemCount() > 1);
        // The adapter is cast so that details can be set directly, bypassing the stub, once its
        // first load is done.
        MedAdminDetailsAdapter adapter = (MedAdminDetailsAdapter) list.getAdapter();

        // Only the top-level medication list is sent and the linked list is absent. The single
        // name still becomes the dose row at position 1.
        adapter.setMedAdmin(GsonUtil.getGson().fromJson("{\"Medications\":[{\"Name\":\"aspirin\"}]}", MedicationsDetails.class));
        assertEquals("aspirin", rowText(list, 1, R.id.event_details_med_admin_med_name));

        // Only the linked list is sent here, and each linked entry carries its own medications
        // list. Its one medication becomes the dose row at position 1.
        adapter.setMedAdmin(GsonUtil.getGson().fromJson("{\"LinkedMedications\":[{\"Medications\":[{\"Name\":\"ibuprofen\"}]}]}",
                MedicationsDetails.class));
        assertEquals("ibuprofen", rowText(list, 1, R.id.event_details_med_admin_med_name));
    }

    /**
     * Lays the list out again before every read, because rows changed by setMedAdmin reach the
     * views only on the next layout pass. If that position is not laid out, findViewByPosition
     * returns null and the chained call throws.
     */
    private static String rowText(RecyclerView list, int position, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(id)).getText().toString();
    }

    /** The event as the stay's schedule sends it, opened by the registered component in a component host. */
    private MedAdminDetailsFragment open(EncounterContext stay, String orderId) {
        // The event is parsed from schedule-style JSON with the order id as its EventId. Display
        // name, type, precision and start time are fixed, so only the id differs between calls.
        HappeningSoonEvent event = new Gson().fromJson("{\"EventId\":\"" + orderId + "\",\"DisplayName\":\"acetaminophen\","
                + "\"Type\":\"2\",\"Precision\":\"1\",\"StartISOTime\":\"2026-12-14T12:00:00Z\"}", HappeningSoonEvent.class);
        // The component is looked up through the provider's registry under its key, not
        // constructed here.
        HappeningSoonComponentAPI component = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.HappeningSoon, HappeningSoonComponentAPI.class);
        // getEventDetailsFragment picks the fragment for the event. The cast on return fails with
        // a ClassCastException if it picks anything other than MedAdminDetailsFragment.
        Intent intent = ComponentActivity.createDefaultFragmentIntent(login.activity, component.getEventDetailsFragment(stay, event));
        // setup() takes the host through create, start and resume, so the fragment's view exists
        // by the time it is returned.
        ComponentActivity host = Robolectric.buildActivity(ComponentActivity.class, intent).setup().get();
        return (MedAdminDetailsFragment) host.getCurrentFragment();
    }

    /** The patient's stay as the bedside dashboard loads and keeps it. */
    private EncounterContext stay() {
        PatientContext pc = Session.getCurrentPatientContext();
        // Locals captured by a lambda must be effectively final, so the result goes into an
        // AtomicReference that the callback sets and await polls.
        AtomicReference<NowOnboarding> onboarding = new AtomicReference<>();
        new MyChartNowComponentAPI().loadOnboarding(pc, onboarding::set, e -> {
            // Any load failure fails the test at once, with its cause attached.
            throw new AssertionError("onboarding failed", e);
        });
        PortalStubSession.await(() -> onboarding.get() != null);
        NowEncounter encounter = onboarding.get().getEncounter();
        // The encounter is stored with the context provider for this organization, user and
        // patient. getContext then asks for the same four values.
        ContextProvider.get().updateEncounters(pc.getOrganization(), pc.getUser(), pc.getPatient(), Collections.singletonList(encounter));
        return ContextProvider.get().getContext(pc.getOrganization(), pc.getUser(), pc.getPatient(), encounter);
    }
}
