/*
 * Drives the medications screens end to end under Robolectric, against a portal stub session that
 * each test logs into in setUp and stops in tearDown. Each screen after the first is built from
 * the intent that the previous screen queued, read through the starting activity's shadow, so
 * every step depends on the click before it. load builds the medications activity and waits for
 * its fragment to finish loading. page idles the main looper and finds the child fragment that
 * holds the card list. The web page test first gives the network internet capability and destroys
 * its activity at the end.
 */
package epic.mychart.android.library.medications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.mychartweb.MyChartWebArgs;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.session.ContextProvider;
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
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.Arrays;

import epic.mychart.android.library.R;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.utilities.Session;

/** P16: the medications screen loads the patient's medications from the portal stub, a card opens its detail screen, and a refill requested from a card through the refill screen is counted there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MedicationsJobTest {
    /**
     * The logged-in stub session shared by setUp, the tests and tearDown; the web page test also
     * reads its activity for a context and a system service.
     */
    private PortalLogin login;

    @Before
    public void setUp() throws Exception {
        // Each test starts its own stub session and logs in with the demo credentials before any
        // screen is built.
        login = PortalLogin.start().login("demo", "demo123");
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when the test fails, so the session is stopped either way.
        login.stop();
    }

    @Test
    public void medicationsScreenListsTheMedicationsAndARefillIsCounted() {
        MedicationsFragment fragment = load();
        // The stub data for this account gives one community medication and two portal medications
        // with lisinopril first; the later steps rely on index 0 being that medication.
        assertEquals(1, fragment.communityMedications.size());
        assertEquals(2, fragment.medicationResponse.getMedications().getObjectList().size());
        assertEquals("lisinopril 10 mg tablet", fragment.medicationResponse.getMedications().getObjectList().get(0).getName());

        // The first card's refill button opens the refill list with that medication ticked; its Next button hands
        // the refill screen the ticked medications' ids, and that screen's Request refill button sends them.
        ListView cards = page(fragment).getView().findViewById(R.id.Medications_MedicationHeadersList);
        // The button is looked up inside the first card row rather than the whole layout, so it is
        // the first medication's button.
        View requestRefill = cards.getChildAt(0).findViewById(R.id.wp_medicationitem_button);
        assertEquals(View.VISIBLE, requestRefill.getVisibility());
        requestRefill.performClick();
        // getNextStartedActivity removes the queued intent, and setup runs the refill list
        // activity through create, start and resume.
        MedRefillListActivity list = Robolectric.buildActivity(MedRefillListActivity.class, shadowOf(fragment.getActivity()).getNextStartedActivity()).setup().get();
        list.findViewById(R.id.medicationrefilllist_nextButton).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        // MED1 as the only id shows that the list ticked no other medication.
        assertEquals(Arrays.asList("MED1"), intent.getStringArrayListExtra("MedicationIDsList"));
        MedRefillActivity refill = Robolectric.buildActivity(MedRefillActivity.class, intent).setup().get();
        // The body is filled after a load from the stub, so the pharmacy name is read only once
        // the body is visible.
        PortalStubSession.await(() -> refill.findViewById(R.id.medicationrefill_body).getVisibility() == View.VISIBLE);
        assertEquals("Example Pharmacy - Main St", ((TextView) refill.findViewById(R.id.medicationrefill_pharmacyName)).getText().toString());
        refill.findViewById(R.id.medicationrefill_requestButton).performClick();
        // On success the refill screen goes back to the medications screen.
        // (the refill task waits its turn on the serial task executor, so this may take longer than one await)
        for (int i = 0; i < 3 && shadowOf(refill).peekNextStartedActivity() == null; i++) {
            try {
                // A timed-out await throws AssertionError; catching it lets the loop try up to
                // three times, and the loop stops as soon as an activity is queued.
                PortalStubSession.await(() -> shadowOf(refill).peekNextStartedActivity() != null);
            } catch (AssertionError notYet) {
                // wait on
            }
        }
        // peek, unlike get, leaves the intent queued, which is why the loop above and this check
        // can both read it.
        assertEquals(MedicationsActivity.class.getName(), shadowOf(refill).peekNextStartedActivity().getComponent().getClassName());
        // A fresh load reads the medications from the stub again, so the pending flag and the
        // refill text show what the refill request stored there.
        Medication refilled = load().medicationResponse.getMedications().getObjectList().get(0);
        assertTrue(refilled.isRefillPending());
        assertEquals("1", refilled.getRefillText());
    }

    @Test
    public void tappingAMedicationOpensItsDetailScreen() {
        MedicationsFragment fragment = load();
        ListView list = page(fragment).getView().findViewById(R.id.Medications_MedicationHeadersList);
        // A null view, position 0 and id 0 fire the list's item click listener for the first row.
        list.performItemClick(null, 0, 0);
        Intent details = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(MedicationBodyActivity.class.getName(), details.getComponent().getClassName());

        MedicationBodyActivity body = Robolectric.buildActivity(MedicationBodyActivity.class, details).setup().get();
        // The medication object is compared by name; the shown text only needs to contain the
        // name, in any case.
        assertEquals("lisinopril 10 mg tablet", body.medication.getName());
        TextView name = body.findViewById(R.id.wp_medicationbody_productname);
        assertTrue(name.getText().toString().toLowerCase().contains("lisinopril"));
    }

    /** A link on the medications web page to a provider's page that names no provider id still opens that page. */
    @Test
    public void providerLinkWithoutAnIdOpensTheProviderPage() {
        // Gives the active network the internet capability on its shadow before the web fragment
        // is built.
        ConnectivityManager network = login.activity.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), internet);
        // The fragment gets two contexts built from the session's server and authentication
        // response, the second also scoped to the local user's patient access, plus the "medslist"
        // page and no buttons.
        MyChartWebViewFragment medsPage = MyChartWebViewFragment.newInstance(new MyChartWebArgs(
                ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse()),
                ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse(), Session.getPatientAccess(Session.getLocalUserIndex())),
                "medslist", null), new MedicationsWebViewManager(), null, MyChartWebViewFragment.ButtonStyle.NONE);
        // The fragment is hosted through the activity's default fragment intent, and setup runs
        // the activity through resume.
        ActivityController<ComponentActivity> meds = Robolectric.buildActivity(ComponentActivity.class,
                ComponentActivity.createDefaultFragmentIntent(login.activity, medsPage)).setup();
        WebView web = ((MyChartWebViewFragment) meds.get().getCurrentFragment()).getWebView();
        // The URL the web view loaded becomes the base of the link tested next.
        PortalStubSession.await(() -> shadowOf(web).getLastLoadedUrl() != null);
        // Adds mode=provider and widgetmode=1 with no provider id, then calls the client's
        // override directly; true means the client took the link instead of the web view loading
        // it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, shadowOf(web).getLastLoadedUrl() + "&mode=provider&widgetmode=1"));
        // Taking the link starts another ComponentActivity for the provider page.
        assertEquals(ComponentActivity.class.getName(), shadowOf(meds.get()).getNextStartedActivity().getComponent().getClassName());
        meds.pause().stop().destroy(); // the fragment's detach releases the web session's jump-token lock
    }

    private MedicationsFragment2 page(MedicationsFragment fragment) {
        // Idling the main looper commits pending fragment transactions before the child fragments
        // are listed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        MedicationsFragment2 page = null;
        // If several children match, the last one wins; if none does, null is returned.
        for (Fragment f : fragment.getChildFragmentManager().getFragments()) {
            if (f instanceof MedicationsFragment2) {
                page = (MedicationsFragment2) f;
            }
        }
        return page;
    }

    private MedicationsFragment load() {
        MedicationsActivity activity = Robolectric.buildActivity(MedicationsActivity.class).setup().get();
        // The fragment is found by the tag the activity added it under, and the wait ends when
        // isLoaded turns true.
        MedicationsFragment fragment = (MedicationsFragment) activity.getSupportFragmentManager().findFragmentByTag("MED_ACTIVITY_FRAGMENT_TAG");
        PortalStubSession.await(fragment::isLoaded);
        return fragment;
    }
}
