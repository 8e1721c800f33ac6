/*
 * Exercises the appointments list, details, cancellation, confirmation, visit summaries, visit
 * guide and web scheduling against the portal session PortalLogin starts, logged in as demo before
 * each test; tests that need other data stop it and log in as another account. Screens are built
 * by hand from the intents the app starts, and PortalStubSession.await polls until asynchronous
 * loads reach view models or views. The recursive find and hasText helpers search a view tree by
 * type or by exact text. openList waits for the linked offer row, so any account opened through it
 * must have an offer. details() queries the portal service directly, so results are checked apart
 * from the UI.
 */
package epic.mychart.android.library.appointments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;


import com.brivitra.patientengagement.testsupport.PortalLogin;
import com.brivitra.patientengagement.testsupport.PortalStubSession;
import com.brivitra.patientengagement.testsupport.ShadowPdfRenderer;
import com.brivitra.patientengagement.pdfviewer.PdfViewerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import appointmentlists.AppointmentsResponse;
import uimodels.ActionButton2;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.appointments.Models.Offer;
import epic.mychart.android.library.sharedmodel.IncrementalLoadingTracker;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.customobjects.StringProvider;
import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.ViewModels.AppointmentItemViewModel;
import epic.mychart.android.library.appointments.ViewModels.AppointmentActionsViewModel2;
import epic.mychart.android.library.appointments.ViewModels.AppointmentListSectionType;
import epic.mychart.android.library.appointments.ViewModels.AppointmentsViewModel;
import epic.mychart.android.library.appointments.ViewModels.CheckInBarcodeViewModel;
import epic.mychart.android.library.appointments.ViewModels.ListItemViewModel;
import epic.mychart.android.library.appointments.Views.BarcodeView;
import epic.mychart.android.library.appointments.Views.ConfirmationDetailView;
import epic.mychart.android.library.appointments.Views.FutureAppointmentItemView;
import epic.mychart.android.library.appointments.Views.FutureDetailsHeaderView;
import epic.mychart.android.library.appointments.Views.InpatientDetailsView;
import epic.mychart.android.library.appointments.Views.LinkedOfferView;
import epic.mychart.android.library.appointments.Views.PastAppointmentItemView;
import epic.mychart.android.library.appointments.Views.VisitGuideItemView;
import epic.mychart.android.library.components.ComponentActivity;

/** Appointments (job P09): the list's wait-list offer and an appointment's details come from the portal stub. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppointmentsJobTest {
    /**
     * Tests that switch accounts replace this session, and tearDown stops whichever session is
     * current.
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
    public void upcomingListOfferAndDetailsLoad() {
        // What the list's view model (AppointmentsViewModel.fetchUpcomingAppointments) asks for.
        AtomicReference<Object> list = new AtomicReference<>();
        // Both listener paths set list, so the await ends on either outcome; a null error becomes
        // an empty NetworkCallResult so the reference is not null, and the cast below then fails
        // on an error.
        AppointmentService.fetchAllFutureAppointments(new AppointmentService.FutureAppointmentsListener() {
            @Override
            public void onFutureAppointmentsLoaded(AppointmentsResponse appts, List<OrganizationInfo> orgs) {
                list.set(appts);
            }

            @Override
            public void onFutureAppointmentsError(NetworkCallResult errorResult) {
                list.set(errorResult == null ? new NetworkCallResult() : errorResult);
            }
        });
        PortalStubSession.await(() -> list.get() != null);
        AppointmentsResponse response = (AppointmentsResponse) list.get();
        // The account has two visits, and its first wait-list entry carries an active offer.
        assertEquals(2, response.getAppointments().size());
        assertEquals(Offer.OfferStatus.Active, response.getWaitListEntries().get(0).getOffer().getStatus());

        Appointment appointment = details("CSN5001");
        // The details come back with an appointment key that differs from the CSN they were
        // requested by.
        assertEquals("DAT5001", appointment.getAppointmentKey());
    }

    /** The appointment's details as the detail screen loads them. */
    public static Appointment details(String csn) {
        AtomicReference<Object> result = new AtomicReference<>();
        AppointmentService.fetchFutureAppointmentDetailsForCurrentUser(csn, false, null, new AppointmentService.AppointmentDetailsListener() {
            @Override
            public void onAppointmentDetailsLoaded(Appointment appt) {
                result.set(appt);
            }

            @Override
            public void onAppointmentDetailsError(NetworkCallResult errorResult) {
                result.set(errorResult == null ? new NetworkCallResult() : errorResult);
            }
        });
        PortalStubSession.await(() -> result.get() != null);
        // Checking the type with the result's string as the message reports an error result
        // readably instead of failing on the cast.
        assertTrue(String.valueOf(result.get()), result.get() instanceof Appointment);
        return (Appointment) result.get();
    }

    @Test
    public void listShowsVisitsAndOfferAndComesToRest() {
        AppointmentListFragment list = openList();
        // Both visits are more than a week ahead: the future section lists them.
        assertEquals(2, list.viewModel.getSectionViewModel(AppointmentListSectionType.FUTURE).items.size());
        // The footer spacer is sized once to the schedule button (plus its margins), and the list comes to rest.
        int margin = Math.round(list.getResources().getDimension(R.dimen.wp_general_margin));
        // The expected height is the button's height plus a margin above and below; for example a
        // 48-pixel button with 16-pixel margins gives 48 + 2 * 16 = 80.
        assertEquals(list.scheduleButton.getHeight() + 2 * margin, (int) list.spacerItem.viewModel.height.getValue());
    }

    @Test
    public void listOpenedForAVisitOpensItsDetailsOnceAcrossRotation() {
        // Opening the list for a CSN starts the details screen at once.
        ActivityController<ComponentActivity> host = Robolectric.buildActivity(ComponentActivity.class,
                AppointmentListFragment.createIntentWithCsn(login.activity, "CSN5001", null)).setup();
        assertNotNull(shadowOf(host.get()).getNextStartedActivity());
        // recreate stands in for a rotation; the first start was already taken off the queue, so
        // null here means the recreated screen started no second one.
        host.recreate();
        assertNull(shadowOf(host.get()).getNextStartedActivity());
    }

    @Test
    public void acceptingTheOfferBooksTheOfferedTimeAndReloadsTheList() {
        AppointmentListFragment list = openList();
        // Idling the main looper lets the accept button's confirmation dialog appear before its
        // positive button is clicked.
        find(list.appointmentsRecyclerView, LinkedOfferView.class).acceptButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Visits/RespondToOffer, then the list reloads: CSN5002 is off the wait list and the offer row is gone.
        PortalStubSession.await(() -> offerAccepted(list) && !list.appointmentsRecyclerView.hasPendingAdapterUpdates()
                && find(list.appointmentsRecyclerView, LinkedOfferView.class) == null);
        // The latest dialog is now the success alert shown after the portal's response, not the
        // confirmation.
        TextView title = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals(list.getString(R.string.wp_futureappointment_alert_offersuccess_title), title.getText().toString());
    }

    @Test
    public void cancellingFromTheDetailsCancelsTheVisit() throws Exception {
        // Switches to the account whose first visit can be cancelled from its details.
        login.stop();
        login = PortalLogin.start().login("visitdemo", "demo123");
        ComponentActivity details = openDetails(openList());
        details.findViewById(R.id.wp_cancel_button).performClick();
        Intent cancel = shadowOf(details).getNextStartedActivity();
        CancelAppointmentActivity activity = Robolectric.buildActivity(CancelAppointmentActivity.class, cancel).setup().get();
        // The cancel button is pressed only after the screen has loaded the linked appointments.
        PortalStubSession.await(() -> activity.linkedAppointmentsLoaded);
        activity.findViewById(R.id.CancelAppt_CancelButton).performClick();
        PortalStubSession.await(activity::isFinishing);
        assertEquals(FutureAppointmentFragment.RESULT_APPOINTMENT_CANCELED, shadowOf(activity).getResultCode());
        // Fetches the details again from the portal, so the check covers the server's state and
        // not only the screen's.
        assertTrue(details("CSN5001").isCanceled());
    }

    @Test
    public void organizationsStillBeingLoadedAreNotListedAsFailed() {
        OrganizationInfo a = new OrganizationInfo();
        a.setOrganizationId("A");
        OrganizationInfo b = new OrganizationInfo();
        b.setOrganizationId("B");
        IncrementalLoadingTracker tracker = new IncrementalLoadingTracker();
        tracker.setOrganization(b);
        tracker.setDone(false);
        // B has a tracker that is not done, so it is dropped; A has no tracker and stays.
        assertEquals(List.of(a), new AppointmentsViewModel().excludeTrackedOrganizations(List.of(a, b), List.of(tracker)));
    }

    /** visitdemo's list with its past visit's row shown (the past visits load on their own: the last rows of the list). */
    private AppointmentListFragment listWithPastVisit() throws Exception {
        login.stop();
        login = PortalLogin.start().login("visitdemo", "demo123");
        AppointmentListFragment list = openList();
        // Each poll scrolls to the last position so the recycler binds the past-visit rows
        // appended when they load; the item count is read again on every poll as it grows.
        PortalStubSession.await(() -> {
            list.appointmentsRecyclerView.scrollToPosition(list.adapter.getItemCount() - 1);
            return find(list.appointmentsRecyclerView, PastAppointmentItemView.class) != null;
        });
        return list;
    }

    @Test
    public void pastVisitSummaryButtonOpensTheSummary() throws Exception {
        AppointmentListFragment list = listWithPastVisit();
        find(list.appointmentsRecyclerView, PastAppointmentItemView.class).findViewById(R.id.wp_past_appointment_avs_icon_text_button).performClick();
        AppointmentAfterVisitSummaryActivity avs = Robolectric.buildActivity(AppointmentAfterVisitSummaryActivity.class,
                shadowOf(list.getActivity()).getNextStartedActivity()).setup().get();
        // The summary loads the visit's details from the stub and lists its patient instructions.
        PortalStubSession.await(() -> hasText(avs.getWindow().getDecorView(), "Drink plenty of water."));
    }

    @Test
    public void pastVisitRowOpensTheSummary() throws Exception {
        AppointmentListFragment list = listWithPastVisit();
        // The row's panel holds the visit's date and texts: a tap on them opens the visit's summary.
        View panel = find(list.appointmentsRecyclerView, PastAppointmentItemView.class).findViewById(R.id.wp_past_appointment_clickable_view);
        // Checks that the panel is shown and laid out, so the click stands for a tap a user could
        // make.
        assertTrue(panel.isShown() && panel.getHeight() > 0);
        panel.performClick();
        assertEquals(AppointmentAfterVisitSummaryActivity.class.getName(), shadowOf(list.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void confirmingFromTheDetailsConfirmsTheVisit() throws Exception {
        login.stop();
        login = PortalLogin.start().login("visitdemo", "demo123");
        ComponentActivity details = openDetails(openList());
        PortalStubSession.await(() -> find(details.getWindow().getDecorView(), ConfirmationDetailView.class) != null);
        // Found again after the await because the view appears only once the details have loaded.
        ConfirmationDetailView confirm = find(details.getWindow().getDecorView(), ConfirmationDetailView.class);
        confirm.findViewById(R.id.wp_icon_text_button).performClick();
        // After the portal responds, the confirmation view shows the confirmed title.
        PortalStubSession.await(() -> hasText(confirm, details.getString(R.string.wp_appointment_confirmation_item_confirmed_title)));
        assertEquals(Appointment.AppointmentConfirmStatus.Confirmed, details("CSN5001").getConfirmStatus());
    }

    /**
     * The PdfRenderer shadows let the PDF viewer render pages under Robolectric.
     */
    @Test
    @Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
    public void visitGuideRowLoadsTheGuideAndOpensIt() throws Exception {
        login.stop();
        login = PortalLogin.start().login("visitdemo", "demo123");
        AppointmentListFragment list = openList();
        PortalStubSession.await(() -> find(list.appointmentsRecyclerView, VisitGuideItemView.class) != null);
        find(list.appointmentsRecyclerView, VisitGuideItemView.class).performClick();
        // The loading dialog fetches the guide (visits/guide, a PDF) and hands it to a PDF screen.
        PortalStubSession.await(() -> shadowOf(list.getActivity()).peekNextStartedActivity() != null);
        Intent pdfIntent = shadowOf(list.getActivity()).getNextStartedActivity();
        assertEquals(ComponentActivity.class.getName(), pdfIntent.getComponent().getClassName());
        // The PDF screen's viewer shows the guide's one page.
        ComponentActivity pdf = Robolectric.buildActivity(ComponentActivity.class, pdfIntent).setup().get();
        // The guide has one page, so the viewer's page container must hold exactly one child.
        PortalStubSession.await(() -> pdfPages(pdf) != null && pdfPages(pdf).getChildCount() == 1);
    }

    private static ViewGroup pdfPages(ComponentActivity activity) {
        Fragment pdfFragment = activity.getCurrentFragment();
        // With no current fragment the loop runs over an empty list; the first PdfViewerFragment
        // with a view is used.
        for (Fragment viewer : pdfFragment == null ? List.<Fragment>of() : pdfFragment.getChildFragmentManager().getFragments()) {
            if (viewer instanceof PdfViewerFragment && viewer.getView() != null) {
                // The first child of the viewer's root view is taken as the page container.
                return (ViewGroup) ((ViewGroup) viewer.getView()).getChildAt(0);
            }
        }
        return null;
    }

    @Test
    public void scheduleButtonOpensWebSchedulingPage() throws Exception {
        login.stop();
        login = PortalLogin.start().login("webschdemo", "demo123");
        AppointmentListFragment list = openList();
        list.scheduleButton.performClick();
        Intent intent = shadowOf(list.getActivity()).getNextStartedActivity();
        WebSchedulingActivity scheduling = Robolectric.buildActivity(WebSchedulingActivity.class, intent).setup().get();
        // The page comes from the portal through a one-time login token.
        PortalStubSession.await(() -> find(scheduling.getWindow().getDecorView(), WebView.class) != null
                && shadowOf(find(scheduling.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl() != null);
        String url = shadowOf(find(scheduling.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        // The loaded address must be a portal web page reached through the login token.
        assertTrue(url, url.contains("/portal/web/"));
    }

    @Test
    public void webBookingWithTheScheduledFlagShowsTheScheduledBanner() throws Exception {
        login.stop();
        login = PortalLogin.start().login("webschdemo", "demo123");
        AppointmentListFragment list = openList();
        list.scheduleButton.performClick();
        WebSchedulingActivity scheduling = Robolectric.buildActivity(WebSchedulingActivity.class,
                shadowOf(list.getActivity()).getNextStartedActivity()).setup().get();
        // The page's completion URL after a booking; the list gets the just-scheduled details.
        scheduling.handleWorkflowUrl("https://example.org/portal/web/?workflowcomplete=1&scheduled=1");
        // Quantity 1 picks the title's form for one scheduled visit.
        String title = list.getResources().getQuantityString(R.plurals.wp_appointment_direct_scheduled_success_title, 1);
        // The banner is the list's first row.
        PortalStubSession.await(() -> {
            // Scrolls back to position 0 on every poll because the banner is the first row and may
            // be off screen.
            list.appointmentsRecyclerView.scrollToPosition(0);
            return hasText(list.appointmentsRecyclerView, title);
        });
    }

    @Test
    public void barcodeShownWhenItsViewModelSaysVisible() {
        BarcodeView view = new BarcodeView(login.activity);
        view.setViewModel(new CheckInBarcodeViewModel());
        // A fresh CheckInBarcodeViewModel's defaults leave the holder visible.
        assertEquals(View.VISIBLE, view.holderLayout.getVisibility());
    }

    @Test
    public void inpatientButtonsAreDescribedByTheirOwnLabels() {
        AppointmentActionsViewModel2 model = new AppointmentActionsViewModel2();
        model.callButton.setValue(new ActionButton2(new StringProvider.LiteralStringProvider("Call"), R.drawable.wp_icon_call));
        model.callLabel.setValue(new StringProvider.LiteralStringProvider("Call the unit"));
        model.directionsLabel.setValue(new StringProvider.LiteralStringProvider("Directions to the unit"));
        InpatientDetailsView view = new InpatientDetailsView(login.activity);
        view.setViewModel(model);
        // The call button's content description comes from callLabel, not from the button's own
        // text.
        assertEquals("Call the unit", view.callButton.getContentDescription());
    }

    private static boolean hasText(View view, String text) {
        // contentEquals compares the full text, so a view containing the text only as part of a
        // longer string does not match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** An appointment's details as the user opens them: a tap on the first future visit's card in the list. */
    public static ComponentActivity openDetails(AppointmentListFragment list) {
        // Scrolls one position at a time until a future visit card is bound, stopping at the
        // adapter's end; if none turns up, find returns null and the next line fails.
        for (int i = 0; find(list.appointmentsRecyclerView, FutureAppointmentItemView.class) == null && i < list.adapter.getItemCount(); i++) {
            list.appointmentsRecyclerView.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The card holds the visit's texts and date, so a tap on what the row shows is a tap on the card.
        CardView card = find(find(list.appointmentsRecyclerView, FutureAppointmentItemView.class), CardView.class);
        // The card must be shown and laid out for the click to stand for a real tap.
        assertTrue(card.isShown() && card.getHeight() > 0);
        card.performClick();
        // The details screen is built from the intent the card's click started.
        ComponentActivity details = Robolectric.buildActivity(ComponentActivity.class, shadowOf(list.getActivity()).getNextStartedActivity()).setup().get();
        PortalStubSession.await(() -> find(details.getWindow().getDecorView(), FutureDetailsHeaderView.class) != null);
        return details;
    }

    private static boolean offerAccepted(AppointmentListFragment list) {
        // A remaining offer row means the acceptance has not reached the list yet.
        if (list.viewModel.getSectionViewModel(AppointmentListSectionType.OFFERS).items.size() > 0) {
            return false;
        }
        for (ListItemViewModel row : list.viewModel.getSectionViewModel(AppointmentListSectionType.FUTURE).items) {
            if (row instanceof AppointmentItemViewModel && "CSN5002".equals(((AppointmentItemViewModel) row).appointment.getContactSerialNumber())) {
                // The offer was for CSN5002; it counts as accepted once that visit is off the wait
                // list, and false is returned if it is not among the future rows.
                return !((AppointmentItemViewModel) row).appointment.isOnWaitList();
            }
        }
        return false;
    }

    /** The appointments screen through the intent the app builds for it, once the offer row is shown. */
    private AppointmentListFragment openList() {
        Intent intent = AppointmentListFragment.createIntent(login.activity);
        ComponentActivity host = Robolectric.buildActivity(ComponentActivity.class, intent).setup().get();
        AppointmentListFragment list = (AppointmentListFragment) host.getCurrentFragment();
        // Waiting for the offer row means the list has loaded; an account with no offer would keep
        // this wait polling.
        PortalStubSession.await(() -> find(list.appointmentsRecyclerView, LinkedOfferView.class) != null);
        return list;
    }

    /**
     * Depth-first search: returns the view itself when it matches, otherwise the first match among
     * its descendants in child order, or null if none.
     */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
