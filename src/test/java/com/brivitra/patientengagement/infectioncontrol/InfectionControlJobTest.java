/*
 * Tests COVID status flows against the portal stub. The first test uses the stub session opened in
 * setUp and calls the view model and the barcode request directly, without any screen. The others
 * log in to their own stub accounts and open screens through the feature intent or account
 * settings. Each stops that login in a finally block, so it ends even when an assertion fails.
 * Because the stub answers asynchronously, views and values are read by polling with await.
 */
package com.brivitra.patientengagement.infectioncontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import com.brivitra.patientengagement.core.mychartweb.Parameter;
import com.brivitra.patientengagement.infectioncontrol.model.BarcodeResponse;
import com.brivitra.patientengagement.infectioncontrol.model.CovidStatus;
import com.brivitra.patientengagement.infectioncontrol.model.CovidStatusViewModel;
import com.brivitra.patientengagement.infectioncontrol.model.VaccineStatus;
import com.brivitra.patientengagement.infectioncontrol.ui.CovidStatusFragment;
import com.brivitra.patientengagement.testsupport.PortalLogin;
import com.brivitra.patientengagement.testsupport.PortalStubSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI;

import epic.mychart.android.library.accountsettings.AccountSettingsActivity;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.healthsummary.HealthSummaryActivity;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.Session;

/** Infection control (job P25): the COVID-19 status with its vaccine doses, then the vaccination card's barcode. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InfectionControlJobTest {
    /**
     * Opened for each test and stopped after it; the screen tests make their own logins alongside
     * it.
     */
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
    public void statusThenVaccinationBarcode() {
        // The LiveData value is set asynchronously, so getValue is polled rather than observed.
        LiveData<CovidStatus> data = new CovidStatusViewModel().getCovidStatus(session.patientContext);
        PortalStubSession.await(() -> data.getValue() != null);
        CovidStatus status = data.getValue();
        assertEquals(VaccineStatus.Completed, status.getVaccineStatus());
        assertEquals(2, status.getAdministeredVaccines().size());
        assertTrue(status.getShowVaccineGreenLight());

        AtomicReference<BarcodeResponse> barcodes = new AtomicReference<>();
        // setCompleteListener stores the response in the reference, and run starts the request.
        BarcodeResponse.createRequest(session.patientContext, status.getTestResultHealthCardAvailable(), null, false, null)
                .setCompleteListener(barcodes::set).run();
        PortalStubSession.await(() -> barcodes.get() != null);
        assertEquals(1, barcodes.get().getVaccineBarcodes().size());
        // The first vaccine barcode must decode to a bitmap, not merely be present.
        assertNotNull(BarcodeResponse.decodeBitmap(barcodes.get().getVaccineBarcodes().get(0)));
        assertTrue(barcodes.get().getTestResultsBarcodes().isEmpty());
    }

    /**
     * The status screen as the springboard's COVID status feature opens it, laid out once before the status comes (as
     * a device's first frame is): the vaccine banner shows the one dose given; its query button asks the immunization
     * registry, which has the second dose, and the screen shows the reloaded status.
     */
    @Test
    public void statusScreenQueriesTheRegistryFromTheVaccineBanner() throws Exception {
        // The login happens before try, so finally stops it only once it exists.
        PortalLogin login = PortalLogin.start().login("vaxdemo", "demo123");
        try {
            Intent intent = BaseFeatureType.COVID_STATUS.getComponentIntent(login.activity, Session.getCurrentPatientContext());
            ComponentActivity host = Robolectric.buildActivity(ComponentActivity.class, intent).setup().get();
            View decor = host.getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
            LinearLayout rows = ((CovidStatusFragment) host.getCurrentFragment()).requireView().findViewById(R.id.wp_covid_status_detail_rows);
            // The expected texts are formatted from the app's resources with "1" of "2" doses, so
            // the check follows the resource wording, not a fixed string.
            String inProgress = host.getString(R.string.wp_infection_control_covid_vaccine_status_in_progress, "1", "2");
            String defaultQuery = host.getString(R.string.wp_infection_control_default_query_title);
            // text returns null until the first row exists; calling equals on the expected string
            // handles that null.
            PortalStubSession.await(() -> inProgress.equals(text(rows, R.id.wp_ic_info_title)) && defaultQuery.equals(text(rows, R.id.wp_ic_info_banner_title)));

            // Row 0 is the vaccine banner, and its primary button starts the registry query.
            rows.getChildAt(0).findViewById(R.id.wp_ic_info_banner_primary_button).performClick();
            String completed = host.getString(R.string.wp_infection_control_covid_vaccine_status_completed, "2", "2");
            String successQuery = host.getString(R.string.wp_infection_control_success_query_title);
            // After the query the counts read "2" of "2" and the banner switches to the success
            // title.
            PortalStubSession.await(() -> completed.equals(text(rows, R.id.wp_ic_info_title)) && successQuery.equals(text(rows, R.id.wp_ic_info_banner_title)));
        } finally {
            login.stop();
        }
    }

    /**
     * A dose reported from outside that the patient may reconcile shows its reconcile button on the status screen;
     * the button opens the immunizations feature of the portal.
     */
    @Test
    public void reconcileButtonOpensTheImmunizations() throws Exception {
        PortalLogin login = PortalLogin.start().login("recondemo", "demo123");
        try {
            Intent intent = BaseFeatureType.COVID_STATUS.getComponentIntent(login.activity, Session.getCurrentPatientContext());
            ComponentActivity host = Robolectric.buildActivity(ComponentActivity.class, intent).setup().get();
            View status = host.getCurrentFragment().requireView();
            List<View> buttons = new ArrayList<>();
            // The list is cleared on each poll so views found on earlier passes are not counted
            // twice; exactly one visible button is required.
            PortalStubSession.await(() -> {
                buttons.clear();
                visible(status, R.id.wp_ic_vaccine_item_reconcile_button, buttons);
                return buttons.size() == 1;
            });
            buttons.get(0).performClick();
            // Robolectric records the started activity instead of launching it.
            Intent immunizations = shadowOf(host).getNextStartedActivity();
            assertEquals(HealthSummaryActivity.class.getName(), immunizations.getComponent().getClassName());
            // The extra is a list of Parameter objects, and its first entry must select the
            // immunizations tab.
            Parameter tab = immunizations.<Parameter>getParcelableArrayListExtra("queryparameters").get(0);
            assertEquals("tab=immunizations", tab.getName() + "=" + tab.getValue());
        } finally {
            login.stop();
        }
    }

    /**
     * Account settings' pre-login COVID switch: its onboarding's action turns it on, and the device then holds the
     * portal's restricted-access token (token/create) for this organization, which the login page's widget needs.
     */
    @Test
    public void preloginSwitchStoresTheRestrictedAccessToken() throws Exception {
        PortalLogin login = PortalLogin.start().login("prevaxdemo", "demo123");
        // Fetched before try so the finally block can remove the token.
        IAuthenticationComponentAPI auth = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Authentication, IAuthenticationComponentAPI.class);
        try {
            AccountSettingsActivity settings = Robolectric.buildActivity(AccountSettingsActivity.class, AccountSettingsActivity.createIntent(login.activity)).setup().get();
            // Settings builds its display fragment asynchronously; the switch container is clicked
            // only once it exists in that fragment's view.
            PortalStubSession.await(() -> settings._displayFragment != null && settings._displayFragment.getView() != null
                    && settings._displayFragment.getView().findViewById(R.id.wp_prelogin_covid_checkcontainer) != null);
            settings._displayFragment.getView().findViewById(R.id.wp_prelogin_covid_checkcontainer).performClick();
            // The switch starts the onboarding for a result; its recorded intent is built into a
            // real host.
            Intent onboarding = shadowOf(settings).getNextStartedActivityForResult().intent;
            ComponentActivity pager = Robolectric.buildActivity(ComponentActivity.class, onboarding).setup().get();
            ArrayList<View> action = new ArrayList<>();
            PortalStubSession.await(() -> {
                action.clear();
                // The action button is found by its resource text, because the test has no id for
                // it.
                pager.getWindow().getDecorView().findViewsWithText(action, pager.getString(R.string.wp_infection_control_prelogin_onboarding_action), View.FIND_VIEWS_WITH_TEXT);
                return !action.isEmpty();
            });
            action.get(0).performClick();
            // Activities built separately do not pass results to each other here, so the pager's
            // result is handed to settings by hand.
            shadowOf(settings).receiveResult(onboarding, shadowOf(pager).getResultCode(), shadowOf(pager).getResultIntent());
            // The token is stored asynchronously after the result is handled, so its presence for
            // this organization is awaited.
            PortalStubSession.await(() -> auth.hasRestrictedAccessToken(IAuthenticationComponentAPI.RestrictedAccessTokenType.PreloginCovidStatus, Session.getServer().getOrgId()));
            assertEquals("prevaxdemo", auth.getRestrictedAccessToken(IAuthenticationComponentAPI.RestrictedAccessTokenType.PreloginCovidStatus).getUsername());
        } finally {
            // The component keeps the application context statically: later login pages must not find this token.
            auth.removeRestrictedAccessToken(null, IAuthenticationComponentAPI.RestrictedAccessTokenType.PreloginCovidStatus, true);
            // Runs after the token is removed, whether or not the test failed.
            login.stop();
        }
    }

    /** The shown views with that id under the view. */
    private static void visible(View view, int id, List<View> found) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so buttons inside
        // hidden rows are not counted.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                visible(((android.view.ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** The text of that view in the first detail row (the vaccine banner), or null while there is none. */
    private static String text(LinearLayout rows, int id) {
        // Null both when there are no rows yet and when the first row has no view with that id.
        TextView view = rows.getChildCount() == 0 ? null : rows.getChildAt(0).findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
