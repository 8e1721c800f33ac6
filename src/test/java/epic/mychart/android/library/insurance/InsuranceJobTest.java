/*
 * Checks the insurance screen against a portal stub, logged in before each test as demo, which has
 * one coverage. With a single coverage the insurance screen finishes itself and starts the
 * coverage details screen. The second test logs in again as covdemo, whose account has two
 * coverages: it opens the springboard and taps through the list to one row's details. In both
 * tests the ID card web view is awaited until it exists and is visible. The test then checks the
 * member ID inside the data last loaded into that view.
 */
package epic.mychart.android.library.insurance;

import static com.brivitra.patientengagement.testsupport.PortalLogin.find;
import static com.brivitra.patientengagement.testsupport.PortalLogin.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.brivitra.patientengagement.testsupport.PortalLogin;
import com.brivitra.patientengagement.testsupport.PortalStubSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.springboard.MainActivity;

/**
 * Insurance (job P14): one coverage opens straight into its ID card; several are listed from the springboard's Insurance
 * and a row opens its card (portal stub).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InsuranceJobTest {
    /**
     * The stub and login; the second test replaces it with a covdemo login.
     */
    private PortalLogin login;
    /**
     * Built only by the second test; tearDown checks it for null before shutting it down.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        login = PortalLogin.start().login("demo", "demo123");
    }

    @After
    public void tearDown() {
        if (main != null) {
            // The springboard is taken through pause, stop and destroy before the stub is stopped.
            main.pause().stop().destroy();
        }
        login.stop();
    }

    @Test
    public void singleCoverageOpensItsIdCard() {
        // Built with no intent; with one coverage the screen finishes itself and starts the
        // details screen, so the test waits for isFinishing.
        InsuranceActivity insurance = Robolectric.buildActivity(InsuranceActivity.class).setup().get();
        PortalStubSession.await(insurance::isFinishing);

        Intent details = shadowOf(insurance).getNextStartedActivity();
        assertEquals(CoverageDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The started intent carries the coverage's ID under this extra key, and the details
        // screen is built from that intent.
        assertEquals("COV1", details.getStringExtra("epic.mychart.android.library.insurance.EXTRA_COVERAGE_ID"));

        CoverageDetailsActivity coverage = Robolectric.buildActivity(CoverageDetailsActivity.class, details).setup().get();
        // The card view may be missing or hidden until the card has loaded, so both conditions are
        // polled together.
        PortalStubSession.await(() -> coverage.findViewById(R.id.wp_idCard) != null
                && coverage.findViewById(R.id.wp_idCard).getVisibility() == View.VISIBLE);
        WebView card = coverage.findViewById(R.id.wp_idCard);
        // The card is rendered as data loaded into the web view, so its text can be searched for
        // the member ID.
        assertTrue(shadowOf(card).getLastLoadData().data.contains("XH123456789"));
    }

    @Test
    public void twoCoveragesAreListedFromTheSpringboardAndARowOpensItsIdCard() throws Exception {
        // The demo stub is stopped before covdemo's is started, so only one stub runs at a time
        // and tearDown stops the right one.
        login.stop();
        login = PortalLogin.start().login("covdemo", "demo123");
        main = Robolectric.buildActivity(MainActivity.class, MyChartManager.getMainActivityIntentInternal(login.activity, false, null, null)).setup();
        // tap returns the intent started by tapping the springboard entry with that text; the test
        // checks which screen it names.
        Intent list = tap(main.get(), "Insurance");
        assertEquals(InsuranceActivity.class.getName(), list.getComponent().getClassName());
        InsuranceActivity insurance = Robolectric.buildActivity(InsuranceActivity.class, list).setup().get();
        // The row's member ID text shows up only after the list has loaded from the stub.
        PortalStubSession.await(() -> find(insurance.getWindow().getDecorView(), "Member ID: DV600600602") != null);

        Intent details = tap(insurance, "Example Health Plan HMO");
        assertEquals("COV61", details.getStringExtra("epic.mychart.android.library.insurance.EXTRA_COVERAGE_ID"));
        // No ID card is passed with the row's intent, so the details screen must fetch the card
        // itself before showing it.
        assertNull(details.getStringExtra("epic.mychart.android.library.insurance.EXTRA_COVERAGE_ID_CARD"));
        CoverageDetailsActivity coverage = Robolectric.buildActivity(CoverageDetailsActivity.class, details).setup().get();
        PortalStubSession.await(() -> coverage.findViewById(R.id.wp_idCard) != null
                && coverage.findViewById(R.id.wp_idCard).getVisibility() == View.VISIBLE);
        WebView card = coverage.findViewById(R.id.wp_idCard);
        assertTrue(shadowOf(card).getLastLoadData().data.contains("HM600600601"));
    }
}
