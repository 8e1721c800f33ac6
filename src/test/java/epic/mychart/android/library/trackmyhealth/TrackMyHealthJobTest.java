package epic.mychart.android.library.trackmyhealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.patientengagement.testsupport.GoogleApisRedirect;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import com.brivitra.patientengagement.testsupport.PortalLogin;
import com.brivitra.patientengagement.testsupport.PortalStubSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import epic.mychart.android.library.R;
import epic.mychart.android.library.googlefit.GoogleFitLinksActivity;
import epic.mychart.android.library.googlefit.GoogleFitLinksFragment;
import epic.mychart.android.library.graphics.GraphView;
import stubs.googlefit.GoogleFitServer;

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

    @Test
    public void aRowTappedOnTheFlowsheetOpensItsOwnGraphScreen() {
        TrackMyHealthActivity activity = Robolectric.buildActivity(TrackMyHealthActivity.class,
                TrackMyHealthActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        PortalStubSession.await(() -> activity.flowsheetDetailFragment != null && activity.flowsheetDetailFragment.mInitialLoadDone.get());
        activity.flowsheetDetailFragment.mRowViews.get("R1").performClick();
        FlowsheetRowDetailActivity row = Robolectric.buildActivity(FlowsheetRowDetailActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();

        // The row's screen is titled with its name and unit, and its bar holds the day, week, month and year buttons.
        assertEquals("Systolic (mmHg)", row.getTitle().toString());
        assertEquals(4, row.actionBarContainer.getChildCount());
        assertTrue(row.detailFragment.isAdded());
    }

    @Test
    public void aSystolicThatIsNotANumberStopsTheSave() {
        TrackMyHealthActivity activity = Robolectric.buildActivity(TrackMyHealthActivity.class,
                TrackMyHealthActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        PortalStubSession.await(() -> activity.flowsheetDetailFragment != null && activity.flowsheetDetailFragment.mInitialLoadDone.get());
        activity.flowsheetDetailFragment.mAddReadingsButton.performClick();
        AddFlowsheetReadingsActivity add = Robolectric.buildActivity(AddFlowsheetReadingsActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        AddFlowsheetReadingsFragment form = add.readingsFragment;
        PortalStubSession.await(() -> form.valueViews.size() == 2);

        // The user types a stray "." as the systolic value, 84 as the diastolic, and taps save.
        form.valueViews.get("R1").requestFocus();
        form.valueViews.get("R1").setText(".");
        form.valueViews.get("R2").requestFocus();
        form.valueViews.get("R2").setText("84");
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(add).clickMenuItem(R.id.wp_tmh_save_readings);
        shadowOf(Looper.getMainLooper()).idle();

        // The save waits for a number, rather than sending the diastolic alone.
        assertFalse(form.requestInFlight.get());
        assertEquals(". isn't a number. Enter a number for Systolic.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void dateTurnedInThePickerIsTheOneAddedAfterARotation() {
        TrackMyHealthActivity activity = Robolectric.buildActivity(TrackMyHealthActivity.class,
                TrackMyHealthActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        PortalStubSession.await(() -> activity.flowsheetDetailFragment != null && activity.flowsheetDetailFragment.mInitialLoadDone.get());
        activity.flowsheetDetailFragment.mAddReadingsButton.performClick();
        ActivityController<AddFlowsheetReadingsActivity> add = Robolectric.buildActivity(AddFlowsheetReadingsActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup();
        PortalStubSession.await(() -> add.get().readingsFragment.valueViews.size() == 2);

        // The user opens the date picker, turns it to 3 March 2024 and rotates the device.
        add.get().readingsFragment.dateRootView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.wp_datepickerdialog_datepicker)).updateDate(2024, Calendar.MARCH, 3);
        add.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        // Accepting after the rotation takes 3 March 2024 on to the time picker.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Calendar picked = add.get().readingsFragment._calendar;
        assertEquals(2024, picked.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, picked.get(Calendar.MONTH));
        assertEquals(3, picked.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Google Fit (stand-ins: stubs/googlefit for Google's token and fitness services, reached through
     * GoogleApisRedirect; the test plays Google's sign-in screen): the flowsheet's "Manage connections" opens the Fit
     * screen, its switch signs in, the app trades the auth code for tokens and links at the portal; "Sync now" reads
     * the Fit reading and sends it to the portal, and the flowsheet's graph shows it after the reload.
     */
    @Test
    public void googleFitLinkAndSyncBringTheFitReadingIntoTheGraph() throws Exception {
        login.stop();
        login = PortalLogin.start().login("fitdemo", "demo123");
        GoogleFitServer fit = GoogleFitServer.start(0, Paths.get("stubs/data-files/googlefit"));
        GoogleApisRedirect.redirect(fit.getUrl());
        try {
            TrackMyHealthActivity activity = Robolectric.buildActivity(TrackMyHealthActivity.class,
                    TrackMyHealthActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
            PortalStubSession.await(() -> activity.flowsheetDetailFragment != null && activity.flowsheetDetailFragment.mInitialLoadDone.get());
            FlowsheetDetailFragment detail = activity.flowsheetDetailFragment;
            detail.mManageConnectionsButton.performClick();
            Intent linksIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
            GoogleFitLinksActivity links = Robolectric.buildActivity(GoogleFitLinksActivity.class, linksIntent).setup().get();
            links.findViewById(R.id.wp_google_fit_switch_container).performClick();

            // Google's sign-in screen: the account consents, and the app gets its account with a server auth code.
            Intent signIn = shadowOf(links).getNextStartedActivityForResult().intent;
            GoogleSignInAccount account = ReflectionHelpers.callConstructor(GoogleSignInAccount.class,
                    from(int.class, 3), from(String.class, "1"), from(String.class, null), from(String.class, "dana.fit@example.org"),
                    from(String.class, "Dana Demo"), from(Uri.class, null), from(String.class, fit.authorize("dana.fit@example.org")),
                    from(long.class, Long.MAX_VALUE / 2000), from(String.class, "1"), from(List.class, new ArrayList<Scope>()),
                    from(String.class, null), from(String.class, null));
            shadowOf(links).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
            PortalStubSession.await(() -> shadowOf(links).getResultIntent() != null
                    && shadowOf(links).getResultIntent().getIntExtra(GoogleFitLinksFragment.KEY_CONNECTION_STATUS, 0) == 1);

            shadowOf(links).clickMenuItem(R.id.wp_gft_sync_now);
            PortalStubSession.await(() -> shadowOf(links).getResultIntent().getBooleanExtra(GoogleFitLinksFragment.KEY_RELOAD_READINGS, false));
            shadowOf(activity).receiveResult(linksIntent, Activity.RESULT_OK, shadowOf(links).getResultIntent());
            GraphView graph = detail.mRowViews.get("H1").findViewById(R.id.wp_flowsheet_graph);
            PortalStubSession.await(() -> graph.row != null && graph.row.hasReadings() && graph.row.getReadings().get(0).getNumericValue() == 64);
        } finally {
            GoogleApisRedirect.clear();
            fit.stop();
        }
    }
}
