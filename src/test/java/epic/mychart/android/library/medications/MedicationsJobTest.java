package epic.mychart.android.library.medications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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
import java.util.Arrays;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.Session;

/** P16: the medications screen loads the patient's medications from the portal stub, a card opens its detail screen, and a refill request is counted there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MedicationsJobTest {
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
    public void medicationsScreenListsTheMedicationsAndARefillIsCounted() {
        MedicationsFragment fragment = load();
        assertEquals(1, fragment.communityMedications.size());
        assertEquals(2, fragment.medicationResponse.getMedications().getObjectList().size());
        assertEquals("lisinopril 10 mg tablet", fragment.medicationResponse.getMedications().getObjectList().get(0).getName());

        // A card's refill button leaves the list in the session and opens the refill list with that medication
        // ticked; going on, the list hands the refill screen the ticked medications' ids and comments.
        Session.setMedicationList(new ArrayList<>(fragment.medicationResponse.getMedications().getObjectList()));
        MedRefillListActivity list = Robolectric.buildActivity(MedRefillListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MedRefillListActivity.class).putExtra("SelectMedication", fragment.medicationResponse.getMedications().getObjectList().get(0))).setup().get();
        list.submitRefillRequest();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(Arrays.asList("MED1"), intent.getStringArrayListExtra("MedicationIDsList"));
        MedRefillActivity refill = Robolectric.buildActivity(MedRefillActivity.class, intent).setup().get();
        PortalStubSession.await(() -> refill.pharmacies != null && !refill.pharmacies.isEmpty());
        refill.selectedPharmacyIndex = 0;
        refill.sendRefillRequest();
        // On success the refill screen goes back to the medications screen.
        // (the refill task waits its turn on the serial task executor, so this may take longer than one await)
        for (int i = 0; i < 3 && shadowOf(refill).peekNextStartedActivity() == null; i++) {
            try {
                PortalStubSession.await(() -> shadowOf(refill).peekNextStartedActivity() != null);
            } catch (AssertionError notYet) {
                // wait on
            }
        }
        assertEquals(MedicationsActivity.class.getName(), shadowOf(refill).peekNextStartedActivity().getComponent().getClassName());
        Medication refilled = load().medicationResponse.getMedications().getObjectList().get(0);
        assertTrue(refilled.isRefillPending());
        assertEquals("1", refilled.getRefillText());
    }

    @Test
    public void tappingAMedicationOpensItsDetailScreen() {
        MedicationsFragment fragment = load();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        MedicationsFragment2 page = null;
        for (Fragment f : fragment.getChildFragmentManager().getFragments()) {
            if (f instanceof MedicationsFragment2) {
                page = (MedicationsFragment2) f;
            }
        }
        ListView list = page.getView().findViewById(R.id.Medications_MedicationHeadersList);
        list.performItemClick(null, 0, 0);
        Intent details = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(MedicationBodyActivity.class.getName(), details.getComponent().getClassName());

        MedicationBodyActivity body = Robolectric.buildActivity(MedicationBodyActivity.class, details).setup().get();
        assertEquals("lisinopril 10 mg tablet", body.medication.getName());
        TextView name = body.findViewById(R.id.wp_medicationbody_productname);
        assertTrue(name.getText().toString().toLowerCase().contains("lisinopril"));
    }

    private MedicationsFragment load() {
        MedicationsActivity activity = Robolectric.buildActivity(MedicationsActivity.class).setup().get();
        MedicationsFragment fragment = (MedicationsFragment) activity.getSupportFragmentManager().findFragmentByTag("MED_ACTIVITY_FRAGMENT_TAG");
        PortalStubSession.await(fragment::isLoaded);
        return fragment;
    }
}
