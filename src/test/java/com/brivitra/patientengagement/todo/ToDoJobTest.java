package com.brivitra.patientengagement.todo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivitra.patientengagement.testsupport.PortalStubSession;
import com.brivitra.patientengagement.todo.component.ToDoService;
import com.brivitra.patientengagement.todo.models.NotificationSettings;
import com.brivitra.patientengagement.todo.models.responses.SettingsResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Parcel;
import android.os.Parcelable;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IToDoComponentAPI;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.testsupport.PortalLogin;
import com.brivitra.patientengagement.todo.cells.TodoAdapter;
import com.brivitra.patientengagement.todo.models.ToDoTask;
import com.brivitra.patientengagement.todo.models.TodoItem;
import com.brivitra.patientengagement.todo.models.Appointment;
import com.brivitra.patientengagement.todo.models.ListEntry;
import com.brivitra.patientengagement.todo.models.ProviderInfo;
import com.brivitra.patientengagement.todo.models.TaskInfo;
import com.brivitra.patientengagement.todo.models.TimeZoneSettings;
import com.brivitra.patientengagement.todo.cells.TaskCounts;
import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.google.gson.Gson;
import com.brivitra.patientengagement.todo.models.responses.TaskListResponse;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import com.brivitra.patientengagement.todo.cells.ToDoComponentHostFragment;
import com.brivitra.patientengagement.todo.shared.BottomNavigationView;
import com.brivitra.patientengagement.todo.changes.ChangeDetailHostFragment;
import com.brivitra.patientengagement.todo.models.responses.TaskSummaryResponse;
import com.brivitra.patientengagement.todo.models.responses.ToDoChangesResponse;
import com.brivitra.patientengagement.todo.patientcreatedtask.PatientCreatedTaskFragment;
import com.brivitra.patientengagement.todo.patientcreatedtask.TaskViewHolder;
import com.brivitra.patientengagement.todo.models.ScheduledTask;
import com.brivitra.patientengagement.todo.models.TaskSchedule;
import epic.mychart.android.library.todo.PatientAssignedQuestionnaireWebViewActivity;

import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.utilities.Session;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * To-do (job P21) against the portal stub: the reminder settings the patient saves are what the next load gives;
 * the task list screen marks a task done and undoes it at the portal; its changes, progress and More menu (own
 * task, questionnaire) work from the same screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ToDoJobTest {
    /**
     * Created before each test and stopped after it. Its patientContext is what the service-level
     * test calls with.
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
    public void reminderSettingsAreKept() {
        NotificationSettings settings = new NotificationSettings(true);
        settings.setReceiveDailyDigest(true);
        settings.setDailyDigestTime("54000");
        settings.setReceiveGeneralTaskReminders(false);
        AtomicBoolean saved = new AtomicBoolean();
        // run starts the request and the listener sets saved only when the response reports
        // success, so await keeps waiting until the save has succeeded.
        ToDoService.getInstance().updateSettings(session.patientContext, true, true, "54000", settings)
                .setCompleteListener(response -> saved.set(response.isSuccess())).run();
        PortalStubSession.await(saved::get);

        AtomicReference<SettingsResponse> read = new AtomicReference<>();
        // The fetch starts only after the save has completed, so the values read back are the
        // saved ones.
        ToDoService.getInstance().fetchSettings(session.patientContext).setCompleteListener(read::set).run();
        PortalStubSession.await(() -> read.get() != null);
        NotificationSettings loaded = read.get().getSettings(session.patientContext);
        assertTrue(loaded.receiveDailyDigestEnabled());
        assertEquals("54000", loaded.getDailyDigestTime());
        assertFalse(loaded.receiveGeneralTaskRemindersEnabled());
    }

    /** The to-do screen the springboard opens: a task's Done button marks it done at the portal, its Undo button undoes it. */
    @Test
    public void taskListMarksDoneAndUndoes() throws Exception {
        // Logs in as a user other than the session's; the to-do fragment is then built for this
        // login's patient context.
        PortalLogin login = PortalLogin.start().login("tododemo", "demo123");
        try {
            PatientContext pc = Session.getCurrentPatientContext();
            IToDoComponentAPI component = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.ToDo, IToDoComponentAPI.class);
            // Builds the same intent openToDo does, but keeps pc so the test can ask the portal
            // for the task's status.
            Intent intent = ComponentActivity.createDefaultFragmentIntent(login.activity, component.getToDoFragment(pc, login.activity, false));
            ComponentActivity host = Robolectric.buildActivity(ComponentActivity.class, intent).setup().get();
            RecyclerView list = host.findViewById(R.id.wp_todo_recycler_view);
            // The list fills only after the portal answers. row returns -1 until the task's row
            // exists, so the test waits for that row.
            PortalStubSession.await(() -> row(list, "Walk for fifteen minutes") >= 0);
            int position = row(list, "Walk for fifteen minutes");
            // The adapter's own item is kept, so the later wait sees its status change in place.
            TodoItem item = (TodoItem) ((TodoAdapter) list.getAdapter()).getItemAt(position);

            // The list is measured and laid out by hand, so that findViewByPosition returns the
            // cell and not null.
            layout(list);
            assertTrue(click(list.getLayoutManager().findViewByPosition(position), host.getString(R.string.wp_todo_task_done)));
            // Two waits in order: the portal's status first, then the item the adapter holds. This
            // way the screen has updated before the Undo button is looked for.
            PortalStubSession.await(() -> status(pc, item.getTaskInstant()) == ToDoTask.TaskStatus.COMPLETED);
            PortalStubSession.await(() -> item.getStatus() == ToDoTask.TaskStatus.COMPLETED);

            layout(list);
            // The position is looked up again by title instead of reusing the one found before the
            // tap.
            View finished = list.getLayoutManager().findViewByPosition(row(list, "Walk for fifteen minutes"));
            // The finished task's Undo is a button of its own size, not a shape across the cell.
            assertTrue(finished.findViewById(R.id.secondActionButton).getWidth() < finished.getWidth());
            // true only if a view showing the Undo text has a clickable ancestor; click returns
            // false when there is none.
            assertTrue(click(finished, host.getString(R.string.wp_todo_task_undo)));
            PortalStubSession.await(() -> status(pc, item.getTaskInstant()) == ToDoTask.TaskStatus.INCOMPLETE);
            // Undone, the task offers Done and Not done again.
            PortalStubSession.await(() -> {
                layout(list);
                View cell = list.getLayoutManager().findViewByPosition(row(list, "Walk for fifteen minutes"));
                ArrayList<View> notDone = new ArrayList<>();
                if (cell != null) {
                    cell.findViewsWithText(notDone, host.getString(R.string.wp_todo_task_not_done), View.FIND_VIEWS_WITH_TEXT);
                }
                return !notDone.isEmpty() && notDone.get(0).isShown();
            });
        } finally {
            // Stopped in finally, so a failed assertion does not leave the login running into the
            // next test.
            login.stop();
        }
    }

    /** The changes tab lists the task the care team added; opening the change shows why and marks it viewed at the portal. */
    @Test
    public void changesTabOpensAChangeAndMarksItViewed() throws Exception {
        PortalLogin login = PortalLogin.start().login("tododemo", "demo123");
        try {
            ComponentActivity host = openToDo(login);
            // Looked up before the tab switch; its visibility is checked later, inside the wait.
            View changes = host.findViewById(R.id.wp_todo_changes_fragment);
            // Tabs are tapped by their title text, found anywhere inside the bottom navigation.
            assertTrue(click(host.findViewById(R.id.wp_bottom_navigation), host.getString(R.string.wp_todo_changes_title)));
            String added = host.getString(R.string.wp_todo_change_task_added_detail, "Walk for fifteen minutes");
            // The tap happens on the first try that finds the change's text in the laid-out,
            // visible changes view; after that, once keeps the condition true.
            PortalStubSession.await(once(() -> {
                layout(changes);
                return changes.getVisibility() == View.VISIBLE && click(changes, added);
            }));
            // The details give the change's reason.
            ArrayList<View> reason = new ArrayList<>();
            // The list is cleared on each try because findViewsWithText appends, and it is
            // searched only once the detail fragment is current.
            PortalStubSession.await(() -> {
                reason.clear();
                if (host.getCurrentFragment() instanceof ChangeDetailHostFragment) {
                    host.getCurrentFragment().requireView().findViewsWithText(reason, "Your care team added a task after your visit.", View.FIND_VIEWS_WITH_TEXT);
                }
                return !reason.isEmpty();
            });
            PatientContext pc = Session.getCurrentPatientContext();
            // The outer await repeats a fresh getToDoChanges call until the first change reports
            // viewed, and the inner await waits for each call's reply. The first change in the
            // reply is assumed to be the one opened.
            PortalStubSession.await(() -> {
                AtomicReference<ToDoChangesResponse> read = new AtomicReference<>();
                ToDoService.getInstance().getToDoChanges(pc, 5, 6).setCompleteListener(read::set).run();
                PortalStubSession.await(() -> read.get() != null);
                return read.get().getToDoChanges().get(0).isViewedByUser();
            });
        } finally {
            login.stop();
        }
    }

    /** The progress tab shows the last week's completed instances of each kind (one of the two weigh-ins). */
    @Test
    public void progressTabCountsTheWeeksDoneInstances() throws Exception {
        PortalLogin login = PortalLogin.start().login("tododemo", "demo123");
        try {
            ComponentActivity host = openToDo(login);
            View progress = host.findViewById(R.id.wp_todo_progress_fragment);
            assertTrue(click(host.findViewById(R.id.wp_bottom_navigation), host.getString(R.string.wp_todo_progress_title)));
            ArrayList<View> rows = new ArrayList<>();
            PortalStubSession.await(() -> {
                rows.clear();
                progress.findViewsWithText(rows, "FLOWSHEET: 1 / 2", View.FIND_VIEWS_WITH_TEXT);
                // Visibility and text must both hold on the same try; the text is searched only
                // within the progress view.
                return progress.getVisibility() == View.VISIBLE && !rows.isEmpty();
            });
        } finally {
            login.stop();
        }
    }

    /** More → "Create a task": the patient's own task is saved at the portal and the list comes back. */
    @Test
    public void moreMenuCreatesAnOwnTask() throws Exception {
        PortalLogin login = PortalLogin.start().login("tododemo", "demo123");
        try {
            ComponentActivity host = openOwnTaskForm(login);
            View form = host.getCurrentFragment().requireView();
            // The empty form holds its submit listener back for 200 ms (disableSubmitTemporarily): the user's pause.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            ((EditText) form.findViewById(R.id.pctDetailEnterName)).setText("Stretch before bed");
            // Tapped directly by id, after the looper clock has moved past the hold-back delay.
            form.findViewById(R.id.wp_pctSubmitButton).performClick();
            // The host showing the to-do fragment again means the form has closed after saving.
            PortalStubSession.await(() -> host.getCurrentFragment() instanceof ToDoComponentHostFragment);
            AtomicReference<TaskSummaryResponse> own = new AtomicReference<>();
            // Asks the portal for the patient's own tasks; the new task is expected first in the
            // reply.
            ToDoService.getInstance().getPatientCreatedTasks(Session.getCurrentPatientContext()).setCompleteListener(own::set).run();
            PortalStubSession.await(() -> own.get() != null);
            assertEquals("Stretch before bed", own.get().getTasks().get(0).getTitle());
        } finally {
            login.stop();
        }
    }

    /** To Do, then More → "Create a task": the host showing the patient's own-task form. */
    private static ComponentActivity openOwnTaskForm(PortalLogin login) throws Exception {
        ComponentActivity host = openToDo(login);
        menu(host, host.getString(R.string.wp_todo_menu_create_task));
        // Waits for both the fragment and its view, since callers call requireView right after.
        PortalStubSession.await(() -> host.getCurrentFragment() instanceof PatientCreatedTaskFragment && host.getCurrentFragment().getView() != null);
        return host;
    }

    /** The own-task form: a name cleared and typed again at once leaves submit on once the 200 ms pass. */
    @Test
    public void ownTaskSubmitStaysOnWhenTheNameIsRetyped() throws Exception {
        PortalLogin login = PortalLogin.start().login("tododemo", "demo123");
        try {
            ComponentActivity host = openOwnTaskForm(login);
            View form = host.getCurrentFragment().requireView();
            EditText name = form.findViewById(R.id.pctDetailEnterName);
            // Moves the main looper's clock past the first hold-back before any typing.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            // Three edits with no looper time between them. The empty text in the middle must not
            // leave submit disabled once the next 200 ms have run.
            name.setText("Stretch");
            name.setText("");
            name.setText("Stretch before bed");
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            assertTrue(form.findViewById(R.id.wp_pctSubmitButton).isEnabled());
        } finally {
            login.stop();
        }
    }

    /** The own-task list: a row that showed a scheduled task shows no time or repetition for a task without a schedule. */
    @Test
    public void ownTaskRowShowsNoTimeOfTheTaskBefore() {
        // Inflated without a parent and bound directly, so no login or activity is needed.
        View row = android.view.LayoutInflater.from(org.robolectric.RuntimeEnvironment.getApplication()).inflate(R.layout.wp_pct_cell, null, false);
        TaskViewHolder holder = new TaskViewHolder(row, null);
        ScheduledTask scheduled = new ScheduledTask(new TaskSchedule());
        scheduled.setTitle("Walk");
        // The same holder binds a scheduled task first, which fills the time and repetition
        // fields; the second bind must empty them again.
        holder.bind(scheduled);
        ScheduledTask unscheduled = new ScheduledTask();
        unscheduled.setTitle("Stretch");
        holder.bind(unscheduled);
        // Both fields must read as the empty string; a view that is merely hidden but still holds
        // the old text fails.
        assertEquals("", ((android.widget.TextView) row.findViewById(R.id.pctTime)).getText().toString());
        assertEquals("", ((android.widget.TextView) row.findViewById(R.id.pctRepetition)).getText().toString());
    }

    /** More → "Answer a questionnaire": the one general questionnaire task opens its questionnaire. */
    @Test
    public void moreMenuOpensTheQuestionnaire() throws Exception {
        PortalLogin login = PortalLogin.start().login("tododemo", "demo123");
        try {
            ComponentActivity host = openToDo(login);
            menu(host, host.getString(R.string.wp_todo_menu_answer_questionnaire));
            // The questionnaire is started for a result, so the shadow's record of that start is
            // read; only the target class is compared.
            Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
            assertEquals(PatientAssignedQuestionnaireWebViewActivity.class.getName(), started.getComponent().getClassName());
        } finally {
            login.stop();
        }
    }

    /** More → "Manage reminders" → the reminder schedule → its time zone row lists the portal's time zones. */
    @Test
    public void moreMenuOpensTheRemindersScheduleAndTimeZones() throws Exception {
        // A different demo user, whose reminder schedule screen is reachable from More.
        PortalLogin login = PortalLogin.start().login("reminddemo", "demo123");
        try {
            ComponentActivity host = openToDo(login);
            menu(host, host.getString(R.string.wp_todo_menu_manage_reminders));
            // Searches the whole window, since the reminder settings screen is found by its text
            // rather than by a known id.
            PortalStubSession.await(once(() -> click(host.getWindow().getDecorView(), host.getString(R.string.wp_todo_reminder_setting_schedule))));
            // && short-circuits while the row is missing; performClick returns true only once the
            // row has a click listener.
            PortalStubSession.await(once(() -> host.findViewById(R.id.wp_notification_time_zone_row) != null
                    && host.findViewById(R.id.wp_notification_time_zone_row).performClick()));
            ArrayList<View> zones = new ArrayList<>();
            PortalStubSession.await(() -> {
                View list = host.findViewById(R.id.wp_time_zone_list);
                if (list != null) {
                    // Laid out by hand so the rows exist before the text is searched; the wait
                    // ends once any row shows the city's name.
                    layout(list);
                    list.findViewsWithText(zones, "Los Angeles", View.FIND_VIEWS_WITH_TEXT);
                }
                return !zones.isEmpty();
            });
        } finally {
            login.stop();
        }
    }

    /** Tabs set again on the To Do bar replace the earlier tabs instead of showing beside them. */
    @Test
    public void tabsSetAgainReplaceTheEarlierTabs() throws Exception {
        PortalLogin login = PortalLogin.start().login("tododemo", "demo123");
        try {
            ComponentActivity host = openToDo(login);
            BottomNavigationView nav = host.findViewById(R.id.wp_bottom_navigation);
            android.graphics.drawable.Drawable icon = host.getDrawable(R.drawable.wp_icon_general_task);
            // The screen has already set its own tabs; setting two items again must leave exactly
            // two child views, not the earlier ones plus these.
            nav.setItems(Arrays.asList(new BottomNavigationView.Item(1, icon, "Tasks", 0),
                    new BottomNavigationView.Item(2, icon, "More", 0)), 1);
            assertEquals(2, nav.getChildCount());
        } finally {
            login.stop();
        }
    }

    /** Today's count row and its arc leave out a task the patient has hidden, as the list's rows do. */
    @Test
    public void todayCountsLeaveOutAHiddenTask() {
        // Two tasks due today: one visible and completed, one hidden and incomplete. Counting only
        // the visible task gives total 1, done 1 and 100 percent; counting both would give total
        // 2, done 1 and 50 percent.
        ListEntry entry = new ListEntry();
        entry.populate(null, null, null, null, null, Arrays.asList(todayTask(false, ToDoTask.TaskStatus.COMPLETED),
                todayTask(true, ToDoTask.TaskStatus.INCOMPLETE)), null, null);
        TaskCounts counts = (TaskCounts) entry.getEntry(false, true, true, false, false, 0);
        assertEquals(1, counts.getTotalTasks());
        assertEquals(1, counts.getCompletedTasks());
        assertEquals(100f, entry.getCompletionPercentage(), 0f);
    }

    /** An appointment and a provider come back from a parcel (as they cross screens) with what they carried. */
    @Test
    public void appointmentAndProviderSurviveAParcel() {
        // The JSON uses the field names the Gson model reads. The department's time zone goes
        // along but is not asserted.
        Appointment appointment = new Gson().fromJson("{\"CSN\":\"1001\",\"VisitType\":{\"Name\":\"Follow-up\"},"
                + "\"PrimaryDepartment\":{\"Name\":\"Cardiology\",\"TimeZoneID\":\"America/Chicago\"}}", Appointment.class);
        Appointment appointmentBack = throughParcel(appointment, Appointment.CREATOR);
        assertEquals("1001", appointmentBack.getCsn());
        assertEquals("Follow-up", appointmentBack.getVisitTypeName());
        assertEquals("Cardiology", appointmentBack.getPrimaryDepartmentName());

        // The organization nested inside must also come back; only its id is compared.
        ProviderInfo provider = new ProviderInfo("P42", new PEOrganizationInfo("ORG7", "Main Clinic", null, 0, false), false);
        ProviderInfo providerBack = throughParcel(provider, ProviderInfo.CREATOR);
        assertEquals("P42", providerBack.getObjectId());
        assertEquals("ORG7", providerBack.getPrimaryOrgInfo().getOrganizationId());
    }

    /**
     * A task instance due now, with a default time-zone range and the given hidden flag and
     * status.
     */
    private static TodoItem todayTask(boolean hidden, ToDoTask.TaskStatus status) {
        TaskInfo info = new TaskInfo();
        info.setHidden(hidden);
        TodoItem item = new TodoItem();
        item.setTaskInfo(info);
        item.setRange(new TimeZoneSettings());
        item.setDueTime(new Date());
        item.setStatus(status);
        return item;
    }

    private static <T extends Parcelable> T throughParcel(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            // Rewinds to the start before reading. Without this the read would begin where the
            // write ended. The parcel is recycled even when reading throws.
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Opens the to-do fragment for the current patient in a new host.
     */
    private static ComponentActivity openToDo(PortalLogin login) {
        IToDoComponentAPI component = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.ToDo, IToDoComponentAPI.class);
        Intent intent = ComponentActivity.createDefaultFragmentIntent(login.activity, component.getToDoFragment(Session.getCurrentPatientContext(), login.activity, false));
        ComponentActivity host = Robolectric.buildActivity(ComponentActivity.class, intent).setup().get();
        View nav = host.findViewById(R.id.wp_bottom_navigation);
        // The bottom navigation turning visible is what ends the wait; later steps wait for their
        // own content.
        PortalStubSession.await(() -> nav.getVisibility() == View.VISIBLE);
        return host;
    }

    /** Opens the More menu (once the option is offered) and taps that option. */
    private static void menu(ComponentActivity host, String option) {
        // Each try taps More and idles the main looper so the sheet appears, then taps the option
        // in the latest dialog.
        PortalStubSession.await(once(() -> {
            if (!click(host.findViewById(R.id.wp_bottom_navigation), host.getString(R.string.wp_todo_more_tab_title))) {
                return false;
            }
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Dialog sheet = ShadowDialog.getLatestDialog();
            if (sheet != null && sheet.isShowing() && click(sheet.findViewById(R.id.wp_todo_bottom_sheet_recycler_view), option)) {
                return true;
            }
            // The option is not there yet, so the sheet is dismissed; the next try then opens a
            // fresh one instead of stacking dialogs.
            if (sheet != null) {
                sheet.dismiss();
            }
            return false;
        }));
    }

    /** A condition that taps: once it has held, it holds without tapping again (await checks it once more). */
    private static java.util.function.BooleanSupplier once(java.util.function.BooleanSupplier tap) {
        AtomicBoolean done = new AtomicBoolean();
        // After done is set, tap is never called again, and getAndSet makes only the first success
        // flip it. For example, taps returning false, false, true set done on the third check, and
        // every later check returns true without tapping.
        return () -> done.get() || (tap.getAsBoolean() && !done.getAndSet(true));
    }

    /** Taps the view showing that text (the nearest clickable one holding it); false while there is none. */
    private static boolean click(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text contains the given string, ignoring case;
        // only the first match is used.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Walks from the first match up through its parents to the nearest view with a click
        // listener, so a label taps its cell or button. The walk stops at the top, whose parent is
        // not a View.
        for (View view = found.isEmpty() ? null : found.get(0); view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view.hasOnClickListeners()) {
                return view.performClick();
            }
        }
        return false;
    }

    private static int row(RecyclerView list, String taskId) {
        TodoAdapter adapter = (TodoAdapter) list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            if (adapter.getItemAt(i) instanceof TodoItem && taskId.equals(((TodoItem) adapter.getItemAt(i)).getTaskInfo().getTitle())) {
                return i;
            }
        }
        return -1;
    }

    private static void layout(View list) {
        // A tall exact size leaves room for many rows, so findViewByPosition can reach cells
        // further down the list.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
    }

    /** The status of that instance of TASK41 as the portal now lists it. */
    private static ToDoTask.TaskStatus status(PatientContext pc, String instant) {
        // Fetches the portal's task list anew on each call; it is called inside await conditions,
        // so it is polled.
        AtomicReference<TaskListResponse> tasks = new AtomicReference<>();
        ToDoService.getInstance().getTaskList(pc).setCompleteListener(tasks::set).run();
        PortalStubSession.await(() -> tasks.get() != null);
        for (ToDoTask task : tasks.get().getTasks()) {
            for (TodoItem instance : task.getTaskInstances()) {
                // The task id and the instance's instant must both match. Returns null when
                // nothing matches, which the await conditions treat as not yet.
                if (task.getTaskId().equals("TASK41") && instance.getTaskInstant().equals(instant)) {
                    return instance.getStatus();
                }
            }
        }
        return null;
    }
}
