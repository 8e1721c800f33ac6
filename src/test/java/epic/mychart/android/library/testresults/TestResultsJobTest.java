/*
 * Checks the test result list and the result detail screen against the portal stub, under a login
 * made in setUp and ended in tearDown. firstResult() fetches the list through
 * TestResultsServiceProvider and waits for its complete listener. TestResultDetailActivity is
 * built directly from an Intent carrying the "id" extra, sometimes with an "overrideUri", and the
 * tests wait on its testResultDetail field. Other tests round-trip that detail through a Parcel
 * and run the graph view's animation on an idled main looper. One calls
 * ComponentListSection.isGraphable on a hand-built component with no screen at all.
 */
package epic.mychart.android.library.testresults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import com.brivitra.patientengagement.testresults.TestResultsServiceProvider;
import com.brivitra.patientengagement.testresults.model.NextLabEntry;
import com.brivitra.patientengagement.testresults.model.TestResult;
import com.brivitra.patientengagement.testresults.model.TestResultList;
import com.brivitra.patientengagement.testsupport.PortalLogin;
import com.brivitra.patientengagement.testsupport.PortalStubSession;

import app.testresult.rows.ComponentListSection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import epic.mychart.android.library.appointments.AppointmentsJobTest;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.testresults.views.TestResultComponentView;
import epic.mychart.android.library.utilities.Session;

/** P17: the result list comes from the portal stub; opening a result shows its detail and marks it read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TestResultsJobTest {
    /**
     * Replaced before each test and stopped after it, so no portal session is shared between
     * tests.
     */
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
    public void openingAResultShowsItsDetailAndMarksItRead() {
        // Read before the detail opens, so the unread flag here is the baseline for the final
        // assert.
        TestResult result = firstResult();
        assertEquals("TR1", result.getObjectId());
        assertFalse(result.getRead());

        // What createIntent builds for a patient with the result-detail key.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestResultDetailActivity.class).putExtra("id", "TR1");
        TestResultDetailActivity activity = Robolectric.buildActivity(TestResultDetailActivity.class, intent).setup().get();
        // testResultDetail is set once the load finishes. Two is the number of components the stub
        // gives TR1.
        PortalStubSession.await(() -> activity.testResultDetail != null);
        assertEquals(2, activity.testResultDetail.getComponents().getObjectList().size());

        // A fresh list fetch after the detail has opened, so the read flag reflects what the
        // portal recorded, not the earlier object.
        assertTrue(firstResult().getRead());
    }

    @Test
    public void aResultWithAnOverrideUrlIsLoadedFromThatServer() {
        // The home server is unreachable; the result's own server (the override) answers.
        MyChartManager.setRedirectToHomeUrl("http://127.0.0.1:1/ws");
        // Nothing listens on loopback port 1, so a load through the home URL fails.
        // testResultDetail can only be set through the overrideUri server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestResultDetailActivity.class).putExtra("id", "TR1")
                .putExtra("overrideUri", login.portal.getWebServicesUrl());
        TestResultDetailActivity activity = Robolectric.buildActivity(TestResultDetailActivity.class, intent).setup().get();
        PortalStubSession.await(() -> activity.testResultDetail != null);
        assertEquals(2, activity.testResultDetail.getComponents().getObjectList().size());
    }

    @Test
    public void aDetailPassedInAParcelKeepsItsHeader() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestResultDetailActivity.class).putExtra("id", "TR1");
        TestResultDetailActivity activity = Robolectric.buildActivity(TestResultDetailActivity.class, intent).setup().get();
        PortalStubSession.await(() -> activity.testResultDetail != null);
        Parcel parcel = Parcel.obtain();
        // Written with flags 0 and read back through CREATOR after rewinding to position 0. The
        // name and both components survive only if writeToParcel and CREATOR handle the fields in
        // the same order.
        activity.testResultDetail.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        TestResultDetail rebuilt = TestResultDetail.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("Basic metabolic panel", rebuilt.getName());
        assertEquals(2, rebuilt.getComponents().getObjectList().size());
    }

    @Test
    public void theGraphOfAResultSlidesToItsValue() {
        // Sodium 140 against 135 to 145 is graphed; its marker and number slide in once, to the value itself.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestResultDetailActivity.class).putExtra("id", "TR1");
        TestResultDetailActivity activity = Robolectric.buildActivity(TestResultDetailActivity.class, intent).setup().get();
        // Waits until a TestResultComponentView is in the view tree, which happens only after the
        // detail has loaded.
        PortalStubSession.await(() -> AppointmentsJobTest.find(activity.getWindow().getDecorView(), TestResultComponentView.class) != null);
        TestResultComponentView graph = AppointmentsJobTest.find(activity.getWindow().getDecorView(), TestResultComponentView.class);
        // idleFor advances the main looper's clock by one second, running the animation's frames.
        // An animProgress of exactly 1 with zero tolerance means the animation reached its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, graph.animProgress, 0f);
    }

    @Test
    public void aValueFarAboveItsRangeIsListedNotGraphed() {
        // Glucose 400 against a range of 70 to 100: the value lies ten ranges above it.
        TestComponent glucose = new TestComponent();
        glucose.setNumericLow(70);
        glucose.setNumericHigh(100);
        glucose.setNumericValue(400);
        // Range width 100 − 70 = 30, and the value lies 400 − 100 = 300 above the high end. An
        // empty row list and a null second argument suffice because only isGraphable is called.
        assertFalse(new ComponentListSection(new ArrayList<>(), null).isGraphable(glucose));
    }

    private TestResult firstResult() {
        AtomicReference<TestResultList> list = new AtomicReference<>();
        // The patient context comes from the login in setUp. run() starts the fetch, and list::set
        // stores the result for the await below.
        TestResultsServiceProvider.getInstance().createPatientService(Session.getCurrentPatientContext(), new NextLabEntry[0], true, true)
                .setCompleteListener(list::set)
                .setErrorListener(e -> {
                    // An error throws instead of setting the list, so a failed fetch never
                    // satisfies the await.
                    throw new AssertionError("result list failed: " + e);
                })
                .run();
        PortalStubSession.await(() -> list.get() != null);
        // Index 0 assumes the stub returns at least one result, and an empty array throws here.
        return list.get().getTestResults()[0];
    }
}
