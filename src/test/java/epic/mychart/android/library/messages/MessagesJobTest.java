package epic.mychart.android.library.messages;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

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

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.customobjects.ObjectList;
import epic.mychart.android.library.sharedmodel.IncrementalLoadingTracker;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;

/**
 * Messages (job P15): a message opened by its id is read from the portal stub; replying to it from the
 * detail screen sends the reply, which then shows in the sent folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessagesJobTest {
    private PortalLogin login;

    @Before
    public void setUp() throws Exception {
        login = PortalLogin.start().login("msgdemo", "demo123");
    }

    @After
    public void tearDown() {
        login.stop();
    }

    @Test
    public void replyFromDetailShowsInSentFolder() {
        Intent open = MessagesActivity.putMessageIdExtras(new Intent(RuntimeEnvironment.getApplication(), MessagesActivity.class), "MSG100", false);
        MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class, open).setup().get();
        PortalStubSession.await(() -> messages.findViewById(R.id.wp_message_reply) != null
                && messages.findViewById(R.id.wp_message_reply).hasOnClickListeners());
        messages.findViewById(R.id.wp_message_reply).performClick();
        PortalStubSession.await(() -> shadowOf(messages).peekNextStartedActivityForResult() != null);
        Intent reply = shadowOf(messages).getNextStartedActivityForResult().intent;

        ComposeActivity compose = Robolectric.buildActivity(ComposeActivity.class, reply).setup().get();
        awaitSlow(() -> compose.canSend);
        // The reply is typed above the quoted original message.
        ((EditText) compose.findViewById(R.id.Compose_Message)).getText().insert(0, "Thank you, that helps.\n");
        shadowOf(compose).clickMenuItem(R.id.ComposeMenu_Send);

        List<Message> sent = new ArrayList<>();
        PortalStubSession.await(() -> {
            sent.clear();
            boolean[] done = {false};
            MessageService.getMessageList(null, null, MessageService.MessageFolder.SENT, new MessageService.MessageListCallback() {
                @Override
                public void onListLoaded(ObjectList<Message> list, List<IncrementalLoadingTracker> trackers, List<OrganizationInfo> errorOrgs) {
                    sent.addAll(list.getObjectList());
                    done[0] = true;
                }

                @Override
                public void onListError(NetworkCallResult result) {
                    done[0] = true;
                }
            });
            PortalStubSession.await(() -> done[0]);
            return sent.stream().anyMatch(m -> "RE: Your lab results".equals(m.getSubject()) && m.getBody().contains("that helps"));
        });
        assertTrue(sent.size() >= 2);
    }

    /** Like PortalStubSession.await, for the compose screen's first load (up to 15 s on a busy machine). */
    private static void awaitSlow(BooleanSupplier condition) {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
