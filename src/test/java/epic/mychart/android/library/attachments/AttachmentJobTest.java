package epic.mychart.android.library.attachments;

import static com.brivitra.patientengagement.testsupport.PortalLogin.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.patientengagement.core.mychartweb.Parameter;
import com.brivitra.patientengagement.testsupport.PortalLogin;
import com.brivitra.patientengagement.testsupport.PortalStubSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.customviews.PdfViewerActivity;
import epic.mychart.android.library.customviews.PhotoViewerActivity;
import epic.mychart.android.library.customviews.VideoPlayerActivity;
import epic.mychart.android.library.messages.MessagesActivity;
import epic.mychart.android.library.springboard.MainActivity;

/**
 * Attachments and media viewers (job P30): a document center link loads the document from the portal and opens it in
 * the viewer of its type (PDF); a message's photo and video attachments, tapped in the message, open in the photo viewer
 * and the video player; a TIFF link offers preview or download, and a download is written where the user picks in the
 * system's save screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AttachmentJobTest {
    private PortalLogin login;
    private ActivityController<AttachmentLauncherActivity> launcher;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        login = PortalLogin.start().login("demo", "demo123");
        shadowOf(login.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE); // the user allowed saving files
    }

    @After
    public void tearDown() {
        if (launcher != null) {
            launcher.pause().stop().destroy();
        }
        if (main != null) {
            main.pause().stop().destroy();
        }
        login.stop();
    }

    @Test
    public void documentOpensInPdfViewer() {
        assertEquals(PdfViewerActivity.class.getName(), openDocument("DOC1").getComponent().getClassName());
    }

    @Test
    public void pdfViewerOpensWhenNoBytesWereHandedOver() {
        Intent viewer = PdfViewerActivity.createIntent(login.activity, null, "Visit notes", true, true, "DOC1");
        PdfViewerActivity pdf = Robolectric.buildActivity(PdfViewerActivity.class, viewer).setup().get();
        assertFalse(pdf.isFinishing());
        assertEquals("Visit notes", pdf.pdfName);
    }

    @Test
    public void photoOfAMessageOpensInPhotoViewer() throws Exception {
        Intent viewer = openMessageAttachment("Wound photo");
        assertEquals(PhotoViewerActivity.class.getName(), viewer.getComponent().getClassName());
        PhotoViewerActivity photo = Robolectric.buildActivity(PhotoViewerActivity.class, viewer).setup().get();
        assertFalse(photo.isFinishing());
        BitmapDrawable shown = (BitmapDrawable) ((android.widget.ImageView) photo.findViewById(R.id.wp_photo_viewer_imageview)).getDrawable();
        assertEquals(400, shown.getBitmap().getWidth());
    }

    /** Robolectric has no video decoder: the test ends where the app hands the downloaded file to the VideoView. */
    @Test
    public void videoOfAMessagePlaysAndIsSavedWhereTheUserPicks() throws Exception {
        Intent viewer = openMessageAttachment("Wound care");
        assertEquals(VideoPlayerActivity.class.getName(), viewer.getComponent().getClassName());
        VideoPlayerActivity video = Robolectric.buildActivity(VideoPlayerActivity.class, viewer).setup().get();
        String played = shadowOf((VideoView) video.findViewById(R.id.wp_video_view)).getVideoPath();
        assertTrue(played.endsWith("Wound care.mp4"));
        video.saveVideoToDevice();
        File saved = answerSaveScreen(video);
        assertArrayEquals(Files.readAllBytes(new File(played).toPath()), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void tiffIsDownloadedWhereTheUserPicks() throws Exception {
        TiffLauncherActivity tiff = Robolectric.buildActivity(TiffLauncherActivity.class, documentIntent(TiffLauncherActivity.class, "DOC4")).setup().get();
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE); // Download
        File saved = answerSaveScreen(tiff);
        assertEquals(400, javax.imageio.ImageIO.read(saved).getWidth()); // the scanned page, as a TIFF
        PortalStubSession.await(tiff::isFinishing);
    }

    /** A TIFF link without a document id closes at once: no preview-or-download choice is offered. */
    @Test
    public void tiffLinkWithoutDocumentOffersNoChoice() {
        TiffLauncherActivity tiff = Robolectric.buildActivity(TiffLauncherActivity.class, documentIntent(TiffLauncherActivity.class, "")).setup().get();
        assertTrue(tiff.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    private Intent documentIntent(Class<? extends Activity> activity, String dcsId) {
        ArrayList<Parameter> params = new ArrayList<>();
        params.add(new Parameter("dcsId", dcsId));
        return new Intent(login.activity, activity).putParcelableArrayListExtra("queryparameters", params);
    }

    /** Opens the document through AttachmentLauncherActivity and returns the viewer intent it starts. */
    private Intent openDocument(String dcsId) {
        launcher = Robolectric.buildActivity(AttachmentLauncherActivity.class, documentIntent(AttachmentLauncherActivity.class, dcsId)).setup();
        final Intent[] viewer = new Intent[1];
        PortalStubSession.await(() -> (viewer[0] = shadowOf(launcher.get()).peekNextStartedActivity()) != null);
        return viewer[0];
    }

    /**
     * As msgpdfdemo: the springboard's Messages, the message "Your visit notes", its attachments loaded, and the one with
     * that label tapped; returns the viewer intent the tap starts.
     */
    private Intent openMessageAttachment(String label) throws Exception {
        login.stop();
        login = PortalLogin.start().login("msgpdfdemo", "demo123");
        main = Robolectric.buildActivity(MainActivity.class, MyChartManager.getMainActivityIntentInternal(login.activity, false, null, null)).setup();
        Intent inbox = tap(main.get(), "Messages");
        assertEquals(MessagesActivity.class.getName(), inbox.getComponent().getClassName());
        MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class, inbox).setup().get();
        tap(messages, "Your visit notes");
        tap(messages, messages.getString(R.string.wp_message_body_load_attachments_count, "3"));
        return tap(messages, label);
    }

    /** "Yes" on the download warning, and a file picked in the system's save screen. */
    private File answerSaveScreen(Activity activity) throws Exception {
        final Intent[] picker = new Intent[1];
        PortalStubSession.await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE) != null
                    && activity.getString(R.string.wp_generic_yes).contentEquals(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).getText())) {
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            return (picker[0] = shadowOf(activity).peekNextStartedActivityForResult() == null ? null
                    : shadowOf(activity).peekNextStartedActivityForResult().intent) != null && Intent.ACTION_CREATE_DOCUMENT.equals(picker[0].getAction());
        });
        File target = File.createTempFile("saved", ".bin", activity.getCacheDir());
        shadowOf(activity).receiveResult(picker[0], Activity.RESULT_OK, new Intent().setData(Uri.fromFile(target)));
        return target;
    }

    private static void clickLatestDialog(int button) {
        PortalStubSession.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }
}
