package epic.mychart.android.library.trackmyhealth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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

import epic.mychart.android.library.R;
import epic.mychart.android.library.graphics.GraphView;

/** P19: Track my health opens the flowsheet's graphs from the portal stub; a reading added on the add-readings screen shows in its graph. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TrackMyHealthJobTest {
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
    public void readingAddedOnTheAddScreenShowsInTheFlowsheetGraph() {
        // What the Track My Health entry opens; with one active flowsheet it goes straight to that flowsheet's graphs.
        TrackMyHealthActivity activity = Robolectric.buildActivity(TrackMyHealthActivity.class,
                TrackMyHealthActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        PortalStubSession.await(() -> activity.flowsheetDetailFragment != null && activity.flowsheetDetailFragment.mInitialLoadDone.get());
        FlowsheetDetailFragment detail = activity.flowsheetDetailFragment;
        assertEquals("EP1", detail.mFlowsheet.getId());
        assertEquals(2, detail.mRowViews.size());

        // "Add readings" opens the form; the user types 131 and 84 and saves.
        detail.mAddReadingsButton.performClick();
        Intent addIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        AddFlowsheetReadingsActivity add = Robolectric.buildActivity(AddFlowsheetReadingsActivity.class, addIntent).setup().get();
        AddFlowsheetReadingsFragment form = add.readingsFragment;
        PortalStubSession.await(() -> form.valueViews.size() == 2);
        // (a field keeps its value when it loses focus)
        form.valueViews.get("R1").requestFocus();
        form.valueViews.get("R1").setText("131");
        form.valueViews.get("R2").requestFocus();
        form.valueViews.get("R2").setText("84");
        form.valueViews.get("R2").clearFocus();
        form.saveReadings();
        PortalStubSession.await(add::isFinishing);

        // Back on the flowsheet, the systolic graph now ends with the new reading.
        shadowOf(activity).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        GraphView graph = detail.mRowViews.get("R1").findViewById(R.id.wp_flowsheet_graph);
        PortalStubSession.await(() -> graph.row != null && graph.row.hasReadings() && graph.row.getReadings().get(0).getNumericValue() == 131);
    }
}
