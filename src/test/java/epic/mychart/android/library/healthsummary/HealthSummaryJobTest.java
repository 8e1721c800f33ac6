package epic.mychart.android.library.healthsummary;

import static org.junit.Assert.assertEquals;

import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.testsupport.PortalLogin;
import com.brivitra.patientengagement.testsupport.PortalStubSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;

/** P18: the health summary's issues, allergies, immunizations and screenings come from the portal stub. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HealthSummaryJobTest {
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
    public void summaryListsLoad() {
        AtomicReference<List<HealthIssue>> issues = new AtomicReference<>();
        AtomicReference<List<Allergy>> allergies = new AtomicReference<>();
        AtomicReference<List<Immunization>> immunizations = new AtomicReference<>();
        AtomicReference<List<Screening>> screenings = new AtomicReference<>();
        HealthSummaryRequests.loadHealthIssues(new HealthSummaryRequests.HealthIssuesListener() {
            @Override
            public void onError(NetworkCallResult error) {
                throw new AssertionError("issues failed");
            }

            @Override
            public void onSuccess(List<HealthIssue> list, List<OrganizationInfo> organizations, boolean hasExternalData) {
                issues.set(list);
            }
        });
        HealthSummaryRequests.loadAllergies(new HealthSummaryRequests.AllergiesListener() {
            @Override
            public void onError(NetworkCallResult error) {
                throw new AssertionError("allergies failed");
            }

            @Override
            public void onSuccess(List<Allergy> list, List<OrganizationInfo> organizations, boolean hasExternalData) {
                allergies.set(list);
            }
        });
        HealthSummaryRequests.loadImmunizations(new HealthSummaryRequests.ImmunizationsListener() {
            @Override
            public void onError(NetworkCallResult error) {
                throw new AssertionError("immunizations failed");
            }

            @Override
            public void onSuccess(List<Immunization> list) {
                immunizations.set(list);
            }
        });
        HealthSummaryRequests.loadScreenings(new HealthSummaryRequests.ScreeningsListener() {
            @Override
            public void onError(WebServiceFailedException error) {
                throw new AssertionError("screenings failed: " + error);
            }

            @Override
            public void onSuccess(List<Screening> list) {
                screenings.set(list);
            }
        });
        PortalStubSession.await(() -> issues.get() != null && allergies.get() != null && immunizations.get() != null && screenings.get() != null);

        assertEquals("High blood pressure", issues.get().get(0).getName());
        assertEquals("Penicillins", allergies.get().get(0).getName());
        assertEquals(1, immunizations.get().get(0).getDates().size());
        assertEquals(Screening.ScreeningStatus.DocumentationRequired, screenings.get().get(0).getStatus());
    }
}
