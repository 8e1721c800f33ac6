package epic.mychart.android.library.personalize;

import static org.junit.Assert.assertEquals;

import com.brivitra.patientengagement.testsupport.PortalLogin;
import com.brivitra.patientengagement.testsupport.PortalStubSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import epic.mychart.android.library.utilities.Session;

/**
 * Personalize (job P28): a nickname typed on the personalize screen is saved at the portal (cut to 20 characters)
 * and the screen closes; the next login shows the patient under that name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PersonalizeJobTest {
    private PortalLogin login;

    @Before
    public void setUp() throws Exception {
        login = PortalLogin.start().login("prefdemo", "demo123");
    }

    @After
    public void tearDown() {
        login.stop();
    }

    @Test
    public void nicknameIsSavedAndShownAtTheNextLogin() {
        LegacyPersonalizeActivity activity = Robolectric.buildActivity(LegacyPersonalizeActivity.class,
                LegacyPersonalizeActivity.newIntent(login.activity)).setup().get();
        PersonalizeFragment2 screen = activity.personalizeFragment;
        PortalStubSession.await(() -> screen.patientContainer != null && screen.patientContainer.getChildCount() > 0);
        PersonalizeFragment2.ItemViewHolder.getNicknameView(PersonalizeFragment2.ItemViewHolder.holderOf(screen.patientContainer.getChildAt(0)))
                .setText("Grandma on the farm upstate");
        screen.savePersonalization();
        PortalStubSession.await(activity::isFinishing);
        assertEquals("Grandma on the farm", Session.getPatientAccess(0).getNickname());

        login.login("prefdemo", "demo123");
        assertEquals("Grandma on the farm", Session.getAuthenticateResponse().getNickname());
    }
}
