package com.brivitra.patientengagement.todo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivitra.patientengagement.testsupport.PortalStubSession;
import com.brivitra.patientengagement.todo.component.PatientCreatedTaskComponent;
import com.brivitra.patientengagement.todo.models.NotificationSettings;
import com.brivitra.patientengagement.todo.models.responses.SettingsResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IToDoComponentAPI;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.testsupport.PortalLogin;
import com.brivitra.patientengagement.todo.cells.TodoAdapter;
import com.brivitra.patientengagement.todo.models.ToDoTask;
import com.brivitra.patientengagement.todo.models.TodoItem;
import com.brivitra.patientengagement.todo.models.responses.TaskListResponse;

import org.robolectric.Robolectric;

import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.utilities.Session;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * To-do (job P21) against the portal stub: the reminder settings the patient saves are what the next load gives;
 * the task list screen marks a task done and undoes it at the portal.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ToDoJobTest {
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
        PatientCreatedTaskComponent.getInstance().updateSettings(session.patientContext, true, true, "54000", settings)
                .setCompleteListener(response -> saved.set(response.isSuccess())).run();
        PortalStubSession.await(saved::get);

        AtomicReference<SettingsResponse> read = new AtomicReference<>();
        PatientCreatedTaskComponent.getInstance().fetchSettings(session.patientContext).setCompleteListener(read::set).run();
        PortalStubSession.await(() -> read.get() != null);
        NotificationSettings loaded = read.get().getSettings(session.patientContext);
        assertTrue(loaded.receiveDailyDigestEnabled());
        assertEquals("54000", loaded.getDailyDigestTime());
        assertFalse(loaded.receiveGeneralTaskRemindersEnabled());
    }

    /** The to-do screen the springboard opens: its first action marks a task done at the portal, the second undoes it. */
    @Test
    public void taskListMarksDoneAndUndoes() throws Exception {
        PortalLogin login = PortalLogin.start().login("tododemo", "demo123");
        try {
            PatientContext pc = Session.getCurrentPatientContext();
            IToDoComponentAPI component = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.ToDo, IToDoComponentAPI.class);
            Intent intent = ComponentActivity.createDefaultFragmentIntent(login.activity, component.getToDoFragment(pc, login.activity, false));
            ComponentActivity host = Robolectric.buildActivity(ComponentActivity.class, intent).setup().get();
            RecyclerView list = host.findViewById(R.id.wp_todo_recycler_view);
            PortalStubSession.await(() -> row(list, "Walk for fifteen minutes") >= 0);
            int position = row(list, "Walk for fifteen minutes");
            TodoItem item = (TodoItem) ((TodoAdapter) list.getAdapter()).getItemAt(position);

            layout(list);
            list.getLayoutManager().findViewByPosition(position).findViewById(R.id.firstActionButton).performClick();
            PortalStubSession.await(() -> status(pc, item.getTaskInstant()) == ToDoTask.TaskStatus.COMPLETED);
            PortalStubSession.await(() -> item.getStatus() == ToDoTask.TaskStatus.COMPLETED);

            layout(list);
            list.getLayoutManager().findViewByPosition(row(list, "Walk for fifteen minutes")).findViewById(R.id.secondActionButton).performClick();
            PortalStubSession.await(() -> status(pc, item.getTaskInstant()) == ToDoTask.TaskStatus.INCOMPLETE);
        } finally {
            login.stop();
        }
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

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
    }

    /** The status of that instance of TASK41 as the portal now lists it. */
    private static ToDoTask.TaskStatus status(PatientContext pc, String instant) {
        AtomicReference<TaskListResponse> tasks = new AtomicReference<>();
        PatientCreatedTaskComponent.getInstance().getTaskList(pc).setCompleteListener(tasks::set).run();
        PortalStubSession.await(() -> tasks.get() != null);
        for (ToDoTask task : tasks.get().getTasks()) {
            for (TodoItem instance : task.getTaskInstances()) {
                if (task.getTaskId().equals("TASK41") && instance.getTaskInstant().equals(instant)) {
                    return instance.getStatus();
                }
            }
        }
        return null;
    }
}
