package epic.mychart.android.library.healthadvisories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brivitra.patientengagement.testsupport.PortalLogin;
import com.brivitra.patientengagement.testsupport.PortalStubSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import epic.mychart.android.library.customobjects.NetworkCallResult;

/** P20: the health reminders come from the portal stub; marking one complete shows on the next load. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HealthRemindersJobTest {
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
    public void markCompleteShowsOnTheNextLoad() {
        HealthAdvisory dental = find(load(), "HM1");
        assertEquals("Dental exam", dental.getName());
        assertEquals(HealthAdvisory.Status.Overdue, dental.getStatus());

        AtomicReference<MarkCompleteResponse> answer = new AtomicReference<>();
        HealthAdvisoryTasks.markAdvisoryComplete("HM1", "2026-11-02", new HealthAdvisoryTasks.MarkCompleteListener() {
            @Override
            public void onMarkCompleteResponse(MarkCompleteResponse response) {
                answer.set(response);
            }

            @Override
            public void onError(NetworkCallResult errorInfo) {
                throw new AssertionError("mark complete failed");
            }
        });
        PortalStubSession.await(() -> answer.get() != null);
        assertTrue(answer.get().isSuccess());

        dental = find(load(), "HM1");
        assertEquals(HealthAdvisory.Status.NotDue, dental.getStatus());
        assertNotNull(dental.getLastDoneDate());
    }

    private List<HealthAdvisory> load() {
        AtomicReference<List<HealthAdvisory>> list = new AtomicReference<>();
        HealthAdvisoryTasks.createAdvisoriesTask(new HealthAdvisoryTasks.HealthAdvisoriesListener() {
            @Override
            public void onAdvisoriesLoaded(List<HealthAdvisory> advisories) {
                list.set(advisories);
            }

            @Override
            public void onError(NetworkCallResult errorInfo) {
                throw new AssertionError("reminders load failed");
            }
        });
        PortalStubSession.await(() -> list.get() != null);
        return list.get();
    }

    private static HealthAdvisory find(List<HealthAdvisory> list, String topicId) {
        for (HealthAdvisory advisory : list) {
            if (topicId.equals(advisory.getTopicId())) {
                return advisory;
            }
        }
        throw new AssertionError("no reminder " + topicId);
    }
}
