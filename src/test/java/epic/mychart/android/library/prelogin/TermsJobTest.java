/*
 * Robolectric test that logs in as a user with new terms and waits for the login activity to start
 * the terms screen for a result. It then builds that screen, clicks accept once the terms are
 * fetched, and checks that the login result becomes RESULT_OK.
 */
package epic.mychart.android.library.prelogin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brivitra.patientengagement.testsupport.PortalLogin;
import com.brivitra.patientengagement.testsupport.PortalStubSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import epic.mychart.android.library.R;

/** P02 terms: a user with new terms sees them after the password login; accepting them at the portal finishes the login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TermsJobTest {
    private PortalLogin login;

    @After
    public void tearDown() {
        login.stop();
    }

    @Test
    public void acceptingTheTermsFinishesTheLogin() throws Exception {
        login = PortalLogin.start();
        login.startLogin(login.server("STUBORG"), "proxyonly", "proxy123");
        // A one-element array holds the found intent because the lambda cannot assign a local
        // variable.
        final Intent[] terms = new Intent[1];
        PortalStubSession.await(() -> (terms[0] = shadowOf(login.activity).peekNextStartedActivityForResult() == null ? null
                : shadowOf(login.activity).peekNextStartedActivityForResult().intent) != null);
        assertEquals(TermsConditionsActivity.class.getName(), terms[0].getComponent().getClassName());

        TermsConditionsActivity screen = Robolectric.buildActivity(TermsConditionsActivity.class, terms[0]).setup().get();
        // Accept is clicked only after the screen reports its terms as fetched.
        PortalStubSession.await(() -> screen.fetched);
        screen.findViewById(R.id.TermsConditions_Accept).performClick();
        // The wait ends when resultCode is set, once accepting the terms has finished the login.
        PortalStubSession.await(() -> login.resultCode != null);
        assertEquals(Activity.RESULT_OK, (int) login.resultCode);
    }
}
