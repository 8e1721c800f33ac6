/*
 * Drives the health reminders list and its mark-complete form under Robolectric against a portal
 * stub that is started and logged into as hsudemo before each test and stopped after it. The list
 * is built from the same intent class the springboard entry names, and is read only once its
 * loadFinished flag is set, which the open helper waits for. The form is built from the intent the
 * list starts for a result, and its result is handed back to the list so the list's follow-up
 * start can be loaded and checked. One test stops the stub before sending, so the form's request
 * fails.
 */
package epic.mychart.android.library.healthadvisories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import org.robolectric.android.controller.ActivityController;

import epic.mychart.android.library.springboard.BaseFeatureType;

/** P20: the health reminders screen lists the reminders from the portal stub; marking one complete shows on the reloaded list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HealthRemindersJobTest {
    /**
     * Holds the stub and its logged-in session for the current test; setUp assigns it and tearDown
     * stops it.
     */
    private PortalLogin login;

    /**
     * Runs before each test, so every test starts with its own stub and a fresh hsudemo login.
     */
    @Before
    public void setUp() throws Exception {
        login = PortalLogin.start().login("hsudemo", "demo123");
    }

    @After
    public void tearDown() {
        // Stops the stub so that the next test's setUp can start one of its own.
        login.stop();
    }

    @Test
    public void markCompleteFromTheRemindersScreenShowsOnTheReloadedList() {
        // What the springboard's Health Reminders entry opens.
        HealthAdvisoriesActivity list = open(new Intent(RuntimeEnvironment.getApplication(), BaseFeatureType.HEALTH_REMINDERS_LIST.getActivityClass()));
        // The stub lists HM1 as overdue at first; dental is reassigned below to the reloaded
        // list's copy of the same reminder.
        HealthAdvisory dental = list.overdueItems.get(0);
        assertEquals("HM1", dental.getTopicId());
        assertEquals(4, list.displayItems.size()); // overdue header, HM1, other header, HM2

        // The row's "mark complete" opens the form for that reminder; accepting today's date sends it.
        list.listView.measure(0, 0);
        list.listView.layout(0, 0, 1080, 1920);
        HealthAdvisoryViewHolder row = (HealthAdvisoryViewHolder) list.listView.findViewHolderForAdapterPosition(1);
        row.markCompleteRoot.performClick();
        // The intent recorded for the result is reused twice: to build the form, and as the key
        // receiveResult uses to match the request it answers.
        Intent formIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        HealthAdvisoryMarkCompleteActivity form = Robolectric.buildActivity(HealthAdvisoryMarkCompleteActivity.class, formIntent).setup().get();
        assertEquals("Dental exam", form.title);
        form.acceptButton.performClick();
        // Accepting sends the completion to the stub; the form finishes only after that request
        // ends, so the test waits for isFinishing.
        PortalStubSession.await(form::isFinishing);

        // The list hands the result on by opening itself anew.
        shadowOf(list).receiveResult(formIntent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        HealthAdvisoriesActivity reloaded = open(shadowOf(list).getNextStartedActivity());
        assertEquals(0, reloaded.overdueItems.size());
        // The test does not rely on the order of the two other reminders: if the first one is HM2,
        // the index is 1 and the second entry is taken.
        dental = reloaded.otherItems.get(reloaded.otherItems.get(0).getTopicId().equals("HM1") ? 0 : 1);
        assertEquals(HealthAdvisory.Status.NotDue, dental.getStatus());
        assertNotNull(dental.getLastDoneDate());
    }

    @Test
    public void remindersStayListedAfterRotation() {
        ActivityController<HealthAdvisoriesActivity> screen = Robolectric.buildActivity(HealthAdvisoriesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BaseFeatureType.HEALTH_REMINDERS_LIST.getActivityClass())).setup();
        // The wait lets the first load finish, so the reminders exist to be retained when the
        // screen is recreated.
        PortalStubSession.await(() -> screen.get().loadFinished);

        // Rotation recreates the screen from the retained reminders, without a new load.
        HealthAdvisoriesActivity rotated = screen.recreate().get();
        // The recreated screen's adapter count matches the four display rows of a full load: two
        // headers and two reminders.
        assertEquals(4, rotated.listView.getAdapter().getItemCount());
    }

    @Test
    public void acceptCanBeSentAgainAfterANetworkError() {
        // The form is built straight from its own intent, for reminder HM1, without going through
        // the list.
        HealthAdvisoryMarkCompleteActivity form = Robolectric.buildActivity(HealthAdvisoryMarkCompleteActivity.class,
                HealthAdvisoryMarkCompleteActivity.makeIntent(RuntimeEnvironment.getApplication(), "HM1", "Overdue", null, "Dental exam")).setup().get();
        login.portal.stop(); // the connection is lost
        form.acceptButton.performClick();
        // The failed send must leave the accept button usable; the test waits until it is enabled
        // again.
        PortalStubSession.await(form.acceptButton::isEnabled);
    }

    /**
     * Builds the list through its whole setup and returns it only after its load from the stub has
     * finished.
     */
    private static HealthAdvisoriesActivity open(Intent intent) {
        HealthAdvisoriesActivity activity = Robolectric.buildActivity(HealthAdvisoriesActivity.class, intent).setup().get();
        PortalStubSession.await(() -> activity.loadFinished);
        return activity;
    }
}
