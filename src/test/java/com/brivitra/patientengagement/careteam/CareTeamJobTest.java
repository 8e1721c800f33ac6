package com.brivitra.patientengagement.careteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.careteam.adapter.ProviderListAdapter;
import com.brivitra.patientengagement.careteam.fragments.OutpatientProviderDetailFragment;
import com.brivitra.patientengagement.careteam.fragments.ProviderListFragment;

import com.brivitra.patientengagement.careteam.provider.CareTeamList;
import com.brivitra.patientengagement.careteam.provider.CareTeamProvider2;
import com.brivitra.patientengagement.careteam.provider.CareTeamViewModel;
import com.brivitra.patientengagement.careteam.visibility.VisibilityStatus;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.ICareTeamComponentAPI;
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
import epic.mychart.android.library.utilities.Session;

import static org.robolectric.Shadows.shadowOf;

/** Care team (job P22): the patient's care team comes from the portal stub; hiding a provider takes it off the next list; on the care team screen a provider's row opens its details. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class CareTeamJobTest {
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
    public void careTeamLoadsAndHiddenProviderLeavesTheList() {
        CareTeamList list = load();
        assertEquals(2, list.getVisibleItems().size());
        assertTrue(list.hasSpecialItems());

        AtomicBoolean hidden = new AtomicBoolean();
        CareTeamManager.getInstance().updateProviderVisibility(session.patientContext, "PROV200", VisibilityStatus.Hidden)
                .setCompleteListener(response -> hidden.set(response.isSuccess())).run();
        PortalStubSession.await(hidden::get);

        list = load();
        assertEquals(1, list.getVisibleItems().size());
        assertEquals("PROV100", ((CareTeamProvider2) list.getVisibleItems().get(0)).getProviderID());
    }

    /** The care team screen (as the registered component gives it): a provider's row opens its details, and their hide button hides it at the portal. */
    @Test
    public void providerRowOpensDetailsThatHideTheProvider() throws Exception {
        PortalLogin login = PortalLogin.start().login("demo", "demo123");
        try {
            ICareTeamComponentAPI careTeam = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.CareTeam, ICareTeamComponentAPI.class);
            Intent intent = ComponentActivity.createDefaultFragmentIntent(login.activity, careTeam.getFullscreenCareTeamFragment(Session.getCurrentPatientContext(), "Care team"));
            ComponentActivity host = Robolectric.buildActivity(ComponentActivity.class, intent).setup().get();
            ProviderListFragment screen = (ProviderListFragment) host.getCurrentFragment();
            RecyclerView rows = screen.requireView().findViewById(R.id.wp_careteam_providerlist_recyclerview);
            PortalStubSession.await(() -> rows.getAdapter() != null && position(rows, "PROV200") >= 0);
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 4000);
            rows.getLayoutManager().findViewByPosition(position(rows, "PROV200")).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            OutpatientProviderDetailFragment details = null;
            for (androidx.fragment.app.Fragment f : screen.getParentFragmentManager().getFragments()) {
                if (f instanceof OutpatientProviderDetailFragment) {
                    details = (OutpatientProviderDetailFragment) f;
                }
            }
            TextView name = details.getDialog().findViewById(R.id.wp_careteam_outpatient_providerdetail_fragment_name);
            assertEquals("Jordan Lee, NP", name.getText().toString());
            details.getDialog().findViewById(R.id.wp_careteam_outpatient_providerdetail_fragment_hidebutton).performClick();
            PortalStubSession.await(() -> position(rows, "PROV200") < 0);
            assertTrue(position(rows, "PROV100") >= 0);
        } finally {
            login.stop();
        }
    }

    private static int position(RecyclerView rows, String providerId) {
        java.util.List<Object> items = ((ProviderListAdapter) rows.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof CareTeamProvider2 && providerId.equals(((CareTeamProvider2) items.get(i)).getProviderID())) {
                return i;
            }
        }
        return -1;
    }

    private CareTeamList load() {
        LiveData<CareTeamList> data = new CareTeamViewModel().getPatientProviders(RuntimeEnvironment.getApplication(), session.patientContext, e -> {
            throw new AssertionError("care team load failed", e);
        });
        PortalStubSession.await(() -> data.getValue() != null);
        return data.getValue();
    }
}
