package com.brivitra.patientengagement.mychartnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.careteam.adapter.ProviderListAdapter;
import com.brivitra.patientengagement.careteam.provider.CareTeamProvider;
import com.brivitra.patientengagement.core.component.IMyChartNowComponentAPI;
import com.brivitra.patientengagement.mychartnow.activities.MyChartNowWelcomePopupActivity;
import com.brivitra.patientengagement.mychartnow.fragments.MyChartNowSwitcherFragment;
import com.brivitra.patientengagement.mychartnow.models.NowFeature;
import com.brivitra.patientengagement.testsupport.PortalLogin;
import com.brivitra.patientengagement.testsupport.PortalStubSession;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.springboard.MainActivity;

/**
 * Bedside dashboard (job P26): a patient in a hospital stay (the login's answer names the stay's context) finds the stay
 * on the springboard: the stay's section (header, to-do widget with the stay's count, activities) above the stay's
 * activities; the stay's welcome shows once; the section's care team row opens the stay's care team, its to-do widget the
 * To Do.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MyChartNowJobTest {
    private PortalLogin login;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        login = PortalLogin.start();
    }

    @After
    public void tearDown() {
        if (main != null) {
            main.pause().stop().destroy();
        }
        login.stop();
    }

    @Test
    public void springboardShowsTheStay() {
        login.login("nowdemo", "demo123");
        main = Robolectric.buildActivity(MainActivity.class,
                MyChartManager.getMainActivityIntentInternal(login.activity, false, null, null)).setup();
        MainActivity springboard = main.get();
        View stay = springboard.findViewById(epic.mychart.android.library.R.id.wp_fragment_mychart_now);
        ArrayList<View> rows = new ArrayList<>();
        PortalStubSession.await(() -> {
            rows.clear();
            stay.findViewsWithText(rows, "Care Team", View.FIND_VIEWS_WITH_TEXT);
            return !rows.isEmpty() && rows.get(0).isShown();
        });
        assertTrue(((TextView) stay.findViewById(R.id.startDateLabel)).getText().length() > 0);
        // The stay's to-do is a widget with the stay's count; the stay's activities follow the section.
        View widgets = stay.findViewById(R.id.widget_fragments);
        assertTrue(PortalLogin.find(widgets, springboard.getString(R.string.wp_now_activity_name_todo)) != null && PortalLogin.find(widgets, "3") != null);
        assertTrue(PortalLogin.find(springboard.findViewById(epic.mychart.android.library.R.id.wp_fragment_pt_activities), "To Do").isShown());

        // The welcome shows the stay's onboarding message; Done ends it with its result.
        Intent welcome = shadowOf(springboard).getNextStartedActivity();
        assertEquals(MyChartNowWelcomePopupActivity.class.getName(), welcome.getComponent().getClassName());
        MyChartNowWelcomePopupActivity popup = Robolectric.buildActivity(MyChartNowWelcomePopupActivity.class, welcome).setup().get();
        assertEquals("Welcome to your hospital stay.", ((TextView) popup.findViewById(R.id.onboardingLabel)).getText().toString());
        popup.findViewById(R.id.doneButton).performClick();
        assertEquals(MyChartNowWelcomePopupActivity.RESULT_DONE, shadowOf(popup).getResultCode());

        // The activity row opens the stay's care team, whose switcher turns it to the patient's.
        ((View) rows.get(0).getParent()).performClick();
        Intent careTeam = shadowOf(springboard).getNextStartedActivity();
        assertNotNull(careTeam);
        ComponentActivity careTeamHost = Robolectric.buildActivity(ComponentActivity.class, careTeam).setup().get();
        PortalStubSession.await(() -> switcher(careTeamHost) != null);
        MyChartNowSwitcherFragment switcher = switcher(careTeamHost);
        assertEquals(IMyChartNowComponentAPI.MyChartNowSwitcherContext.Encounter, switcher.getCurrentContext());
        // The stay's treatment team (CareTeam/GetEncounterCareTeam) is what it lists.
        RecyclerView providers = careTeamHost.getCurrentFragment().requireView().findViewById(R.id.wp_careteam_providerlist_recyclerview);
        PortalStubSession.await(() -> providers.getAdapter() != null && ((ProviderListAdapter) providers.getAdapter()).getItems().stream()
                .anyMatch(item -> item instanceof CareTeamProvider && "PROV300".equals(((CareTeamProvider) item).getProviderID())));
        ArrayList<View> patient = new ArrayList<>();
        switcher.requireView().findViewsWithText(patient, careTeamHost.getString(R.string.wp_now_switcher_patient), View.FIND_VIEWS_WITH_TEXT);
        patient.get(0).performClick();
        assertEquals(IMyChartNowComponentAPI.MyChartNowSwitcherContext.Patient, switcher.getCurrentContext());

        // The stay's to-do widget opens To Do (in the stay's context) with the patient's tasks.
        ((View) PortalLogin.find(widgets, "3").getParent()).performClick();
        ComponentActivity toDo = Robolectric.buildActivity(ComponentActivity.class, shadowOf(springboard).getNextStartedActivity()).setup().get();
        PortalStubSession.await(() -> PortalLogin.find(toDo.getWindow().getDecorView(), "Check your blood pressure") != null);
    }

    /** A custom feature of the stay that comes without a name (and so without a built-in activity) keeps its empty name. */
    @Test
    public void unnamedCustomFeatureKeepsItsEmptyName() {
        NowFeature feature = new Gson().fromJson("{\"Type\":\"3\"}", NowFeature.class);
        assertNull(feature.getDisplayName(RuntimeEnvironment.getApplication(), null));
    }

    private static MyChartNowSwitcherFragment switcher(ComponentActivity host) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        androidx.fragment.app.Fragment list = host.getCurrentFragment();
        for (androidx.fragment.app.Fragment child : list == null ? new ArrayList<androidx.fragment.app.Fragment>() : list.getChildFragmentManager().getFragments()) {
            if (child instanceof MyChartNowSwitcherFragment && child.getView() != null) {
                return (MyChartNowSwitcherFragment) child;
            }
        }
        return null;
    }
}
