package epic.mychart.android.library.springboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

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

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.MyChartManager;

/** Home springboard (job P05): after a login the main screen shows the current patient in the patient bar. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SpringboardJobTest {
    private PortalLogin login;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        login = PortalLogin.start().login("demo", "demo123");
    }

    @After
    public void tearDown() {
        if (main != null) {
            main.pause().stop().destroy();
        }
        login.stop();
    }

    @Test
    public void mainScreenShowsCurrentPatient() {
        Intent intent = MyChartManager.getMainActivityIntentInternal(login.activity, false, null, null);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        TextView name = main.get().findViewById(R.id.wp_main_current_patient_name);
        PortalStubSession.await(() -> name.getText().toString().contains("Dana"));
        assertTrue(name.getText().toString().contains("Dana"));
    }
}
