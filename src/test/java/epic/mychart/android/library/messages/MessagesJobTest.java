/*
 * Tests the messages screens under Robolectric against a portal stub: opening a message by its id,
 * replying, deleting, the Sent tab, tab icon colors and tab setup, sending a photo, message tasks
 * and PDF attachments. Each test logs into a stub account in setUp, and two tests switch accounts
 * by stopping that session and logging in again. Results are checked on screen, by waiting with
 * PortalStubSession.await or the longer awaitSlow, or through folder, which asks MessageService
 * for a folder's list and waits for its callback. shownText, pick and pdfPages find shown views,
 * answer selector dialogs and reach the PDF viewer's page container.
 */
package epic.mychart.android.library.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.patientengagement.core.ui.BottomNavigationView;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.customviews.PdfViewerActivity;
import epic.mychart.android.library.customobjects.ObjectList;
import epic.mychart.android.library.sharedmodel.IncrementalLoadingTracker;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;

/**
 * Messages (job P15): a message opened by its id is read from the portal stub; replying to it from the
 * detail screen sends the reply, which then shows in the sent folder. Deleting a message from its detail screen
 * takes it out of the inbox; the inbox's Sent tab shows the sent messages; the inbox's New message opens the compose
 * screen, and a new message with a photo attached goes out with the photo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessagesJobTest {
    /**
     * The current stub session; setUp logs into msgdemo, and the task and PDF tests replace it
     * with their own accounts.
     */
    private PortalLogin login;

    @Before
    public void setUp() throws Exception {
        login = PortalLogin.start().login("msgdemo", "demo123");
    }

    @After
    public void tearDown() {
        // Stops whichever session is current at the end, including one a test swapped in.
        login.stop();
    }

    @Test
    public void replyFromDetailShowsInSentFolder() {
        // putMessageIdExtras puts message id MSG100 into the launch intent so the activity opens
        // on that message.
        Intent open = MessagesActivity.putMessageIdExtras(new Intent(RuntimeEnvironment.getApplication(), MessagesActivity.class), "MSG100", false);
        MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class, open).setup().get();
        // Waiting for the click listener as well as the view keeps the test from clicking a reply
        // button that is not yet wired.
        PortalStubSession.await(() -> messages.findViewById(R.id.wp_message_reply) != null
                && messages.findViewById(R.id.wp_message_reply).hasOnClickListeners());
        messages.findViewById(R.id.wp_message_reply).performClick();
        // The reply screen is started for a result, so the wait reads the for-result queue, and
        // the next line takes that intent off it.
        PortalStubSession.await(() -> shadowOf(messages).peekNextStartedActivityForResult() != null);
        Intent reply = shadowOf(messages).getNextStartedActivityForResult().intent;

        ComposeActivity compose = Robolectric.buildActivity(ComposeActivity.class, reply).setup().get();
        // The compose screen's first load can be slow, hence awaitSlow instead of the usual await.
        awaitSlow(() -> compose.canSend);
        // The reply is typed above the quoted original message.
        ((EditText) compose.findViewById(R.id.Compose_Message)).getText().insert(0, "Thank you, that helps.\n");
        // clickMenuItem fires the Send item of the options menu as a tap would.
        shadowOf(compose).clickMenuItem(R.id.ComposeMenu_Send);

        // Each poll calls folder, a fresh list request to the stub, until a sent message has the
        // RE subject and the typed text.
        PortalStubSession.await(() -> folder(MessageService.MessageFolder.SENT).stream()
                .anyMatch(m -> "RE: Your lab results".equals(m.getSubject()) && m.getBody().contains("that helps")));
        // At least two: the reply plus what the stub's sent folder already held.
        assertTrue(folder(MessageService.MessageFolder.SENT).size() >= 2);
    }

    @Test
    public void deleteFromDetailTakesTheMessageOutOfTheInbox() {
        Intent open = MessagesActivity.putMessageIdExtras(new Intent(RuntimeEnvironment.getApplication(), MessagesActivity.class), "MSG100", false);
        MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class, open).setup().get();
        PortalStubSession.await(() -> messages.findViewById(R.id.wp_message_reply) != null
                && messages.findViewById(R.id.wp_message_reply).hasOnClickListeners());
        // Delete asks for confirmation; the latest dialog's positive button confirms it.
        shadowOf(messages).clickMenuItem(R.id.MessageBodyMenu_Delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The activity finishes once the delete has gone through, so isFinishing marks the end of
        // the request.
        PortalStubSession.await(messages::isFinishing);

        List<Message> inbox = folder(MessageService.MessageFolder.INBOX);
        assertFalse(inbox.stream().anyMatch(m -> "MSG100".equals(m.getObjectId())));
        // MSG101 still being listed shows that only the deleted message left the inbox, not the
        // whole list.
        assertTrue(inbox.stream().anyMatch(m -> "MSG101".equals(m.getObjectId())));
    }

    /** Native graphics re-encode the photo as the app does; on JDK 17 this needs --add-opens java.base/java.io in argLine. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void newMessageWithAPhotoIsSentWithIt() throws Exception {
        // Reports external storage as mounted before the compose screen handles the photo.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The inbox's New message opens the compose screen.
        MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class, new Intent(login.activity, MessagesActivity.class)).setup().get();
        // The New message button is waited for until it is present and shown, not just in the
        // layout.
        PortalStubSession.await(() -> messages.findViewById(R.id.wp_message_new) != null && messages.findViewById(R.id.wp_message_new).isShown());
        messages.findViewById(R.id.wp_message_new).performClick();
        ComposeActivity compose = Robolectric.buildActivity(ComposeActivity.class, shadowOf(messages).getNextStartedActivity()).setup().get();
        awaitSlow(() -> compose.canSend);
        // Position 0 picks the first recipient and the first subject; the subject checked at the
        // end is the one at that position.
        pick(compose, R.id.Compose_ToButton, 0);
        pick(compose, R.id.Compose_SubjectButton, 0);
        ((EditText) compose.findViewById(R.id.Compose_Message)).setText("Here is a photo of the rash.");

        // The empty thumbnail opens the photo chooser; the gallery hands back a PNG.
        compose.attachmentList.getChildAt(0).performClick();
        // The thumbnail click started the chooser for a result; its intent is kept so the result
        // goes back to that same request.
        Intent chooser = shadowOf(compose).getNextStartedActivityForResult().intent;
        // Writes the PNG decoded from the Base64 text into the app's cache directory as the file
        // the gallery returns.
        File photo = new File(compose.getCacheDir(), "rash.png");
        Files.write(photo.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
        // RESULT_OK with the file's URI is delivered to the chooser request, as a gallery would
        // answer it.
        shadowOf(compose).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // After the photo is added the screen asks for a label in a dialog, so the wait needs one
        // attachment and a dialog showing.
        awaitSlow(() -> compose.attachments.size() == 1 && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog label = (AlertDialog) ShadowDialog.getLatestDialog();
        // Setting labelEditText before the positive button gives the attachment the label Rash.
        compose.labelEditText.setText("Rash");
        label.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(compose).clickMenuItem(R.id.ComposeMenu_Send);

        // The sent message is found by having attachments rather than by subject; the next lines
        // then check its subject and count.
        PortalStubSession.await(() -> folder(MessageService.MessageFolder.SENT).stream().anyMatch(m -> m.isHasAttachments()));
        Message sent = folder(MessageService.MessageFolder.SENT).stream().filter(Message::isHasAttachments).findFirst().get();
        assertEquals("Medication question", sent.getSubject());
        assertEquals(1, sent.getAttachmentCount());
    }

    /** The inbox's Sent tab shows the sent folder in place of the inbox. */
    @Test
    public void sentTabShowsTheSentMessages() {
        MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class, new Intent(login.activity, MessagesActivity.class)).setup().get();
        // The inbox is loaded once the lab results subject is shown.
        PortalStubSession.await(() -> shownText(messages.getWindow().getDecorView(), "Your lab results") != null);
        // Finds the Sent tab's title text; the loop then climbs parents to the first view with a
        // click listener, the tab's clickable container.
        View sent = shownText(messages.findViewById(R.id.wp_messages_navigation), messages.getString(R.string.wp_messages_tabbar_sent_title));
        while (!sent.hasOnClickListeners()) {
            sent = (View) sent.getParent();
        }
        sent.performClick();
        PortalStubSession.await(() -> shownText(messages.getWindow().getDecorView(), "Question about my medicine") != null);
        // Null means the inbox subject is no longer shown after switching folders.
        assertEquals(null, shownText(messages.getWindow().getDecorView(), "Your lab results"));
    }

    /** A new inbox count while the Sent tab is selected leaves the inbox tab's icon in the inactive color. */
    @Test
    public void inboxCountOnTheSentTabLeavesTheInboxIconInactive() {
        MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class, new Intent(login.activity, MessagesActivity.class)).setup().get();
        PortalStubSession.await(() -> shownText(messages.getWindow().getDecorView(), "Your lab results") != null);
        View tabs = messages.findViewById(R.id.wp_messages_navigation);
        View sent = shownText(tabs, messages.getString(R.string.wp_messages_tabbar_sent_title));
        while (!sent.hasOnClickListeners()) {
            sent = (View) sent.getParent();
        }
        sent.performClick();
        // Calls updateUnreadCount directly while Sent is selected, the path that restyles the
        // inbox tab for a new count.
        messages.listFragment.updateUnreadCount();
        View inbox = shownText(tabs, messages.getString(R.string.wp_messages_tabbar_inbox_title));
        while (!inbox.hasOnClickListeners()) {
            inbox = (View) inbox.getParent();
        }
        // The icon is the first child of the inbox tab's wp_icon group.
        ImageView icon = (ImageView) ((ViewGroup) inbox.findViewById(R.id.wp_icon)).getChildAt(0);
        // The expected filter is the inactive tab color with SRC_IN, compared with the icon
        // drawable's filter.
        assertEquals(new PorterDuffColorFilter(messages.getColor(R.color.wp_TabBarItemColor), PorterDuff.Mode.SRC_IN), icon.getDrawable().getColorFilter());
    }

    /** Tabs set up again on the folders' tab bar replace the earlier tabs instead of showing beside them. */
    @Test
    public void tabsSetUpAgainReplaceTheEarlierTabs() {
        MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class, new Intent(login.activity, MessagesActivity.class)).setup().get();
        PortalStubSession.await(() -> shownText(messages.getWindow().getDecorView(), "Your lab results") != null);
        BottomNavigationView tabs = messages.findViewById(R.id.wp_messages_navigation);
        List<BottomNavigationView.NavigationItem> items = new ArrayList<>();
        // Collects the current tabs' items from _navigationViews, then initTabs runs again with
        // the same items and INBOX selected.
        for (BottomNavigationView.NavigationItemViewHolder tab : tabs._navigationViews) {
            items.add(tab.getNavigationItem());
        }
        tabs.initTabs(items, MessageService.MessageFolder.INBOX.getValue(), messages.getColor(R.color.wp_TabBarItemColor));
        // Two children after the second initTabs means the same items were not added again beside
        // the old ones.
        assertEquals(2, tabs.getChildCount());
    }

    /** The first shown text view under view that reads text, or null. */
    private static View shownText(View view, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches text that contains the string, and the filter keeps only
        // shown views, so hidden copies are skipped.
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.stream().filter(View::isShown).findFirst().orElse(null);
    }

    /** A message with a questionnaire to answer lists the task; tapping it opens the questionnaire for that message. */
    @Test
    public void messageTaskOpensItsQuestionnaire() throws Exception {
        // Stops the setUp session first, then logs into the account whose message MSG320 carries a
        // task.
        login.stop();
        login = PortalLogin.start().login("msgtaskdemo", "demo123");
        Intent open = MessagesActivity.putMessageIdExtras(new Intent(RuntimeEnvironment.getApplication(), MessagesActivity.class), "MSG320", false);
        MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class, open).setup().get();
        ArrayList<View> tasks = new ArrayList<>();
        // Each poll clears the list and scans the task container's rows; the matched text view is
        // swapped for its whole row so the click goes to the row.
        PortalStubSession.await(() -> {
            tasks.clear();
            ViewGroup container = messages.findViewById(R.id.wp_Messagebody_Tasks_Container);
            // The container is null until the message body is added, so the scan finds nothing
            // until then.
            for (int i = 0; container != null && i < container.getChildCount(); i++) {
                container.getChildAt(i).findViewsWithText(tasks, "Pre-visit questionnaire", View.FIND_VIEWS_WITH_TEXT);
                if (!tasks.isEmpty()) {
                    tasks.set(0, container.getChildAt(i));
                    break;
                }
            }
            // Exactly one match ends the wait; none, or several in one row, keeps polling.
            return tasks.size() == 1;
        });
        tasks.get(0).performClick();
        // The task is opened for a result, so its intent comes from the for-result queue.
        Intent questionnaire = shadowOf(messages).getNextStartedActivityForResult().intent;
        assertEquals(WebMessageTasksActivity.class.getName(), questionnaire.getComponent().getClassName());
    }

    /** A received PDF attachment: the message's attachments row loads it from the portal, and the PDF viewer shows its page. */
    @Test
    @Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
    public void pdfAttachmentOpensInThePdfViewer() throws Exception {
        login.stop();
        login = PortalLogin.start().login("msgpdfdemo", "demo123");
        Intent open = MessagesActivity.putMessageIdExtras(new Intent(RuntimeEnvironment.getApplication(), MessagesActivity.class), "MSG350", false);
        MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class, open).setup().get();
        // The body is shown with its attachments row ("Load attachments (3)": the PDF, a photo and a video).
        String row = messages.getString(R.string.wp_message_body_load_attachments_count, "3");
        PortalStubSession.await(() -> messages.findViewById(R.id.wp_message_body_attachments_text) != null
                && row.contentEquals(((android.widget.TextView) messages.findViewById(R.id.wp_message_body_attachments_text)).getText()));
        messages.findViewById(R.id.wp_message_body_attachments).performClick();
        ViewGroup attachments = messages.findViewById(R.id.wp_message_body_attachments_linearlayout);
        // Loading the attachments adds one view for each of the three; the first one clicked is
        // the PDF.
        PortalStubSession.await(() -> attachments.getChildCount() == 3);
        attachments.getChildAt(0).performClick();
        Intent viewer = shadowOf(messages).getNextStartedActivity();
        PdfViewerActivity pdf = Robolectric.buildActivity(PdfViewerActivity.class, viewer).setup().get();
        // With ShadowPdfRenderer in place, one child in the page container means the PDF's page
        // was rendered.
        PortalStubSession.await(() -> pdfPages(pdf) != null && pdfPages(pdf).getChildCount() == 1);
    }

    private static ViewGroup pdfPages(PdfViewerActivity activity) {
        // Until pdfFragment is set the loop runs over an empty list and null is returned.
        for (androidx.fragment.app.Fragment viewer : activity.pdfFragment == null ? List.<androidx.fragment.app.Fragment>of()
                : activity.pdfFragment.getChildFragmentManager().getFragments()) {
            // Only a PdfViewerFragment whose view exists counts; its first child is returned as
            // the page container.
            if (viewer instanceof PdfViewerFragment && viewer.getView() != null) {
                return (ViewGroup) ((ViewGroup) viewer.getView()).getChildAt(0);
            }
        }
        return null;
    }

    /** Opens the selector behind a compose field and picks the item at that position. */
    private static void pick(ComposeActivity compose, int buttonId, int position) {
        compose.findViewById(buttonId).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The position is passed as both position and id, and the null view leaves the list to
        // fire its item click listener.
        dialog.getListView().performItemClick(null, position, position);
        // Idling lets the selection's work on the main thread finish before the next field is
        // picked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages of a folder as the portal lists them now. */
    private static List<Message> folder(MessageService.MessageFolder folder) {
        List<Message> messages = new ArrayList<>();
        // A one-element array lets the anonymous callback set the flag, since it cannot assign a
        // local variable.
        boolean[] done = {false};
        MessageService.getMessageList(null, null, folder, new MessageService.MessageListCallback() {
            @Override
            public void onListLoaded(ObjectList<Message> list, List<IncrementalLoadingTracker> trackers, List<OrganizationInfo> errorOrgs) {
                messages.addAll(list.getObjectList());
                done[0] = true;
            }

            @Override
            public void onListError(NetworkCallResult result) {
                // An error also sets done, so the wait ends either way and the caller gets an
                // empty list.
                done[0] = true;
            }
        });
        // Blocks until one of the callbacks runs, so the returned list reflects the stub at that
        // moment.
        PortalStubSession.await(() -> done[0]);
        return messages;
    }

    /** Like PortalStubSession.await, for the compose screen's first load (up to 15 s on a busy machine). */
    private static void awaitSlow(BooleanSupplier condition) {
        // Checks the condition before each round and returns at once if it already holds;
        // otherwise up to 1500 rounds of 10 ms sleep and a looper idle, about 15 s of sleep in
        // all.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the loop goes on; the next sleep then returns
                // at once.
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(condition.getAsBoolean());
    }
}
