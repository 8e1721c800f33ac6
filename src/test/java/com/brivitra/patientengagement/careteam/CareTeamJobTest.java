package com.brivitra.patientengagement.careteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.LiveData;

import com.brivitra.patientengagement.careteam.provider.CareTeamList;
import com.brivitra.patientengagement.careteam.provider.CareTeamProvider2;
import com.brivitra.patientengagement.careteam.provider.CareTeamViewModel;
import com.brivitra.patientengagement.careteam.visibility.VisibilityStatus;
import com.brivitra.patientengagement.testsupport.PortalStubSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

/** Care team (job P22): the patient's care team comes from the portal stub; hiding a provider takes it off the next list. */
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

    private CareTeamList load() {
        LiveData<CareTeamList> data = new CareTeamViewModel().getPatientProviders(RuntimeEnvironment.getApplication(), session.patientContext, e -> {
            throw new AssertionError("care team load failed", e);
        });
        PortalStubSession.await(() -> data.getValue() != null);
        return data.getValue();
    }
}
