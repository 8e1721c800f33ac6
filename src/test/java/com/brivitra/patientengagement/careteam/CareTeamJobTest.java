/*
 * Tests the care team feature against a portal stub session that setUp creates before each test
 * and tearDown stops after it. The first test loads the list through the view model, hides PROV200
 * through the manager, and reloads to find one visible provider left. The second drives the UI
 * from the springboard to the provider list, clicks a row to open its detail dialog, and hides the
 * provider from there. The third parses a provider with Gson and checks that its comm-center flag
 * survives both conversions. The helper position finds a provider's row in the adapter, and load
 * waits until the view model delivers a list.
 */
package com.brivitra.patientengagement.careteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import com.brivitra.patientengagement.careteam.adapter.ProviderListAdapter;
import com.brivitra.patientengagement.careteam.fragments.OutpatientProviderDetailFragment;
import com.brivitra.patientengagement.careteam.fragments.ProviderListFragment;

import com.brivitra.patientengagement.careteam.provider.CareTeamList;
import com.brivitra.patientengagement.careteam.provider.OutpatientCareTeamProvider;
import com.brivitra.patientengagement.careteam.provider.CareTeamViewModel;
import com.brivitra.patientengagement.careteam.visibility.VisibilityStatus;
import com.brivitra.patientengagement.testsupport.PortalLogin;
import com.brivitra.patientengagement.testsupport.PortalStubSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.springboard.MainActivity;

import static org.robolectric.Shadows.shadowOf;

/** Care team (job P22): the patient's care team comes from the portal stub; hiding a provider takes it off the next list; on the care team screen, opened from the springboard, a provider's row opens its details. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class CareTeamJobTest {
    /**
     * Its patientContext is what load and the visibility update run against.
     */
    private PortalStubSession session;

    @Before
    public void setUp() throws Exception {
        session = new PortalStubSession("demo", "demo123", "WPR1001");
    }

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, because JUnit always calls @After.
        session.stop();
    }

    @Test
    public void careTeamLoadsAndHiddenProviderLeavesTheList() {
        CareTeamList list = load();
        // This baseline of two visible providers is what lets the later count of one show that
        // exactly one provider left.
        assertEquals(2, list.getVisibleItems().size());
        assertTrue(list.hasSpecialItems());

        // The update completes asynchronously, so the listener records success in an AtomicBoolean
        // and the test waits until it reads true.
        AtomicBoolean hidden = new AtomicBoolean();
        CareTeamManager.getInstance().updateProviderVisibility(session.patientContext, "PROV200", VisibilityStatus.Hidden)
                .setCompleteListener(response -> hidden.set(response.isSuccess())).run();
        PortalStubSession.await(hidden::get);

        // The list is loaded again because the first CareTeamList still reflects the state from
        // before the hide.
        list = load();
        assertEquals(1, list.getVisibleItems().size());
        // The cast assumes the single visible item is a provider, and its ID must be PROV100.
        assertEquals("PROV100", ((OutpatientCareTeamProvider) list.getVisibleItems().get(0)).getProviderID());
    }

    /** The care team screen, opened from the springboard's "Manage care team" link: a provider's row opens its details, and their hide button hides it at the portal. */
    @Test
    public void providerRowOpensDetailsThatHideTheProvider() throws Exception {
        // The UI test logs in separately from the stub session, and stopping the login in finally
        // ends it even when a wait or assertion fails.
        PortalLogin login = PortalLogin.start().login("sprdemo", "demo123");
        try {
            MainActivity springboard = Robolectric.buildActivity(MainActivity.class,
                    MyChartManager.getMainActivityIntentInternal(login.activity, false, null, null)).setup().get();
            View root = springboard.getWindow().getDecorView();
            // The link appears only after the springboard has loaded, so the test waits for its
            // text before looking it up.
            PortalStubSession.await(() -> PortalLogin.find(root, "Manage care team") != null);
            View link = PortalLogin.find(root, "Manage care team");
            // find can return a child label, so the loop climbs the parents until it reaches the
            // view that has the click listener.
            while (!link.hasOnClickListeners()) {
                link = (View) link.getParent();
            }
            // isShown is true only if this view and all its ancestors are visible, so a hidden
            // link fails here instead of being clicked.
            assertTrue(link.isShown());
            link.performClick();
            // Robolectric records the started intent without launching it, so the test takes the
            // intent from the springboard's shadow and builds the host activity itself.
            ComponentActivity host = Robolectric.buildActivity(ComponentActivity.class, shadowOf(springboard).getNextStartedActivity()).setup().get();
            // The host attaches its fragment after setup, so the test waits before the cast.
            PortalStubSession.await(() -> host.getCurrentFragment() != null);
            ProviderListFragment screen = (ProviderListFragment) host.getCurrentFragment();
            RecyclerView rows = screen.requireView().findViewById(R.id.wp_careteam_providerlist_recyclerview);
            // The rows arrive from the portal later, so the test waits until PROV200 is in the
            // adapter's data.
            PortalStubSession.await(() -> rows.getAdapter() != null && position(rows, "PROV200") >= 0);
            // Under Robolectric a RecyclerView creates no child views until it is measured and
            // laid out, and findViewByPosition would return null without a tall 1080 by 4000
            // viewport.
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 4000);
            rows.getLayoutManager().findViewByPosition(position(rows, "PROV200")).performClick();
            // Idling the main looper runs the work that the click posted, so the detail fragment
            // is added before the search below.
            shadowOf(Looper.getMainLooper()).idle();

            // The detail dialog is found by type among the fragments of the list's own manager,
            // and if several match, the last one wins.
            OutpatientProviderDetailFragment details = null;
            for (androidx.fragment.app.Fragment f : screen.getParentFragmentManager().getFragments()) {
                if (f instanceof OutpatientProviderDetailFragment) {
                    details = (OutpatientProviderDetailFragment) f;
                }
            }
            TextView name = details.getDialog().findViewById(R.id.wp_careteam_outpatient_providerdetail_fragment_name);
            assertEquals("Jordan Lee, NP", name.getText().toString());
            details.getDialog().findViewById(R.id.wp_careteam_outpatient_providerdetail_fragment_hidebutton).performClick();
            // The list refreshes asynchronously after the hide, so the test waits for PROV200 to
            // leave the adapter and then checks that PROV100 was not removed with it.
            PortalStubSession.await(() -> position(rows, "PROV200") < 0);
            assertTrue(position(rows, "PROV100") >= 0);
        } finally {
            login.stop();
        }
    }

    /** A provider with comm-center access keeps it in the copies that its Message and Schedule buttons use. */
    @Test
    public void providerCopiesKeepCommCenterAccess() {
        // The provider is parsed from JSON so it goes through the same Gson field mapping as
        // portal data.
        OutpatientCareTeamProvider provider = new Gson().fromJson(
                "{\"ObjectID\":\"PROV300\",\"Name\":\"Sam Roe, MD\",\"CanMessage\":true,\"HasAccessToCommCenter\":true}", OutpatientCareTeamProvider.class);
        // One copy is checked through its getter and the other by serializing it back to JSON, so
        // both conversions are covered.
        assertTrue(provider.toSchedulingProvider().hasCommCenterAccess());
        assertTrue(new Gson().toJson(provider.toMessageProvider()).contains("\"HasAccessToCommCenter\":true"));
    }

    /**
     * Returns the adapter index of the provider whose ID matches, or -1. Items of other types are
     * skipped, so for the items header, PROV100, PROV200, a search for PROV200 returns 2.
     */
    private static int position(RecyclerView rows, String providerId) {
        java.util.List<Object> items = ((ProviderListAdapter) rows.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            // Calling equals on the argument means a provider with a null ID gives false instead
            // of throwing.
            if (items.get(i) instanceof OutpatientCareTeamProvider && providerId.equals(((OutpatientCareTeamProvider) items.get(i)).getProviderID())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Asks a new view model for the patient's providers and waits until the LiveData holds a
     * value. The error callback throws an AssertionError that carries the cause of the failed
     * load.
     */
    private CareTeamList load() {
        LiveData<CareTeamList> data = new CareTeamViewModel().getPatientProviders(RuntimeEnvironment.getApplication(), session.patientContext, e -> {
            throw new AssertionError("care team load failed", e);
        });
        PortalStubSession.await(() -> data.getValue() != null);
        return data.getValue();
    }
}
