/*
 * Opens the health summary screen under Robolectric for hsudemo, with a portal stub that is
 * started before the test and stopped after it. The test reads each tab's fragment from the
 * screen's pager adapter. It waits until that fragment's items list is set, which marks the end of
 * the fragment's load, and only then checks the loaded entries and its RecyclerView.
 */
package epic.mychart.android.library.healthsummary;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.brivitra.patientengagement.testsupport.PortalLogin;
import com.brivitra.patientengagement.testsupport.PortalStubSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import epic.mychart.android.library.springboard.BaseFeatureType;

/** P18: the health summary screen shows the allergies, screenings and immunizations, and health issues from the portal stub, tab by tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HealthSummaryJobTest {
    /**
     * The stub and login for the test, created in setUp and stopped in tearDown.
     */
    private PortalLogin login;

    @Before
    public void setUp() throws Exception {
        login = PortalLogin.start().login("hsudemo", "demo123");
    }

    @After
    public void tearDown() {
        login.stop();
    }

    @Test
    public void summaryScreenShowsEachTab() {
        // What the springboard's Health Summary entry opens: tabs Allergies, Immunizations (with screenings), Health issues.
        HealthSummaryActivity activity = Robolectric.buildActivity(HealthSummaryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BaseFeatureType.HEALTH_SUMMARY.getActivityClass())).setup().get();
        // The screen has exactly three tabs: Allergies, Immunizations and Health issues.
        assertEquals(3, activity.tabLayout.getTabCount());
        AllergiesFragment allergies = (AllergiesFragment) activity.pagerAdapter.getItem(0);
        // The items list stays null until the fragment's load from the stub ends, so the test
        // waits on it becoming non-null.
        PortalStubSession.await(() -> allergies.items != null);
        assertEquals("Penicillins", allergies.items.get(0).getName());
        assertEquals(1, allergies.recyclerView.getAdapter().getItemCount());

        // The second tab is selected before its fragment is read, as a user would reach it.
        activity.tabLayout.getTabAt(1).select();
        HealthSummaryFragment immunizations = (HealthSummaryFragment) activity.pagerAdapter.getItem(1);
        PortalStubSession.await(() -> immunizations.items != null);
        // The immunizations tab mixes two types in one list: here the screening comes first, at
        // index 0, and the immunization second, at index 1.
        assertEquals(Screening.ScreeningStatus.DocumentationRequired, ((Screening) immunizations.items.get(0)).getStatus());
        assertEquals("Influenza vaccine", ((Immunization) immunizations.items.get(1)).getName());
        // getChildCount counts the row views that are laid out, not the adapter's items, so it
        // shows that both rows were drawn.
        assertEquals(2, immunizations.recyclerView.getChildCount()); // both rows drawn

        activity.tabLayout.getTabAt(2).select();
        HealthIssuesFragment issues = (HealthIssuesFragment) activity.pagerAdapter.getItem(2);
        PortalStubSession.await(() -> issues.items != null);
        assertEquals("High blood pressure", issues.items.get(0).getName());
        assertEquals(1, issues.recyclerView.getAdapter().getItemCount());
    }
}
