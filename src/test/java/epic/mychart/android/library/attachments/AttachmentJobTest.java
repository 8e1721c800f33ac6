package epic.mychart.android.library.attachments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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

import java.util.ArrayList;

import epic.mychart.android.library.customviews.PdfViewerActivity;

/** Attachments (job P30): a document center link loads the document from the portal and opens it in the PDF viewer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AttachmentJobTest {
    private PortalLogin login;
    private ActivityController<AttachmentLauncherActivity> launcher;

    @Before
    public void setUp() throws Exception {
        login = PortalLogin.start().login("demo", "demo123");
    }

    @After
    public void tearDown() {
        if (launcher != null) {
            launcher.pause().stop().destroy();
        }
        login.stop();
    }

    @Test
    public void documentOpensInPdfViewer() {
        ArrayList<Parameter> params = new ArrayList<>();
        params.add(new Parameter("dcsId", "DOC1"));
        Intent intent = new Intent(login.activity, AttachmentLauncherActivity.class).putParcelableArrayListExtra("queryparameters", params);
        launcher = Robolectric.buildActivity(AttachmentLauncherActivity.class, intent).setup();
        final Intent[] viewer = new Intent[1];
        PortalStubSession.await(() -> (viewer[0] = shadowOf(launcher.get()).peekNextStartedActivity()) != null);
        assertEquals(PdfViewerActivity.class.getName(), viewer[0].getComponent().getClassName());
    }
}
