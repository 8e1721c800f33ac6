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

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * To-do (job P21) against the portal stub: the reminder settings the patient saves are what the next load gives.
 * (The task list tests wait for the test JVM to open java.util to Gson: see /work/notes/report_pjcomp.md.)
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
}
