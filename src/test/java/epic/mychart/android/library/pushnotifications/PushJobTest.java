package epic.mychart.android.library.pushnotifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

/** Portal push (job P29): a received push shows a notification whose tap opens NotificationActivity for the organization. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PushJobTest {

    @Test
    public void pushShowsNotificationThatOpensItsOrganization() {
        CustomFcmListenerService service = Robolectric.buildService(CustomFcmListenerService.class).create().get();
        service.processRemoteMessage(Collections.singletonMap("payload",
                "{\"alert\":\"You have a new message\",\"customerID\":\"abc-12-STUBORG\",\"messageTitle\":\"Stub Health\",\"notificationID\":\"PN7\"}"));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("You have a new message", shadowOf(posted.get(0)).getContentText().toString());
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("STUBORG", tap.getStringExtra("epic.mychart.android.library.utilities.NotificationUtil#orgid"));
        assertEquals("PN7", tap.getStringExtra("epic.mychart.android.library.utilities.NotificationUtil#pnidserver"));
    }
}
