package epic.mychart.android.library.insurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivitra.patientengagement.testsupport.PortalLogin;
import com.brivitra.patientengagement.testsupport.PortalStubSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import epic.mychart.android.library.R;

/** Insurance (job P14): one coverage opens straight into its ID card; several are listed and a row opens its card (portal stub). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InsuranceJobTest {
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
    public void singleCoverageOpensItsIdCard() {
        InsuranceActivity insurance = Robolectric.buildActivity(InsuranceActivity.class).setup().get();
        PortalStubSession.await(insurance::isFinishing);

        Intent details = shadowOf(insurance).getNextStartedActivity();
        assertEquals(CoverageDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("COV1", details.getStringExtra("epic.mychart.android.library.insurance.EXTRA_COVERAGE_ID"));

        CoverageDetailsActivity coverage = Robolectric.buildActivity(CoverageDetailsActivity.class, details).setup().get();
        PortalStubSession.await(() -> coverage.findViewById(R.id.wp_idCard) != null
                && coverage.findViewById(R.id.wp_idCard).getVisibility() == View.VISIBLE);
        WebView card = coverage.findViewById(R.id.wp_idCard);
        assertTrue(shadowOf(card).getLastLoadData().data.contains("XH123456789"));
    }

    @Test
    public void twoCoveragesAreListedAndARowOpensItsIdCard() throws Exception {
        login.stop();
        login = PortalLogin.start().login("covdemo", "demo123");
        InsuranceActivity insurance = Robolectric.buildActivity(InsuranceActivity.class).setup().get();
        ViewGroup rows = insurance.findViewById(R.id.wp_coveragesList);
        PortalStubSession.await(() -> rows.getChildCount() == 2);
        assertEquals("Second Valley Dental", ((TextView) rows.getChildAt(1).findViewById(R.id.wp_coverageName)).getText().toString());

        rows.getChildAt(1).performClick();
        Intent details = shadowOf(insurance).getNextStartedActivity();
        assertEquals("COV62", details.getStringExtra("epic.mychart.android.library.insurance.EXTRA_COVERAGE_ID"));
        assertNull(details.getStringExtra("epic.mychart.android.library.insurance.EXTRA_COVERAGE_ID_CARD"));
        CoverageDetailsActivity coverage = Robolectric.buildActivity(CoverageDetailsActivity.class, details).setup().get();
        PortalStubSession.await(() -> coverage.findViewById(R.id.wp_idCard) != null
                && coverage.findViewById(R.id.wp_idCard).getVisibility() == View.VISIBLE);
        WebView card = coverage.findViewById(R.id.wp_idCard);
        assertTrue(shadowOf(card).getLastLoadData().data.contains("DV600600602"));
    }
}
