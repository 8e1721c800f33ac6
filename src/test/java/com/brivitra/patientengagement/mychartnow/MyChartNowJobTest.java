package com.brivitra.patientengagement.mychartnow;

import static org.junit.Assert.assertEquals;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.careteam.adapter.ProviderListAdapter;
import com.brivitra.patientengagement.careteam.provider.CareTeamProvider;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IMyChartNowComponentAPI;
import com.brivitra.patientengagement.mychartnow.activities.MyChartNowWelcomePopupActivity;
import com.brivitra.patientengagement.mychartnow.fragments.MyChartNowFragment;
import com.brivitra.patientengagement.mychartnow.fragments.MyChartNowSwitcherFragment;
import com.brivitra.patientengagement.testsupport.PortalLogin;

import org.robolectric.Robolectric;

import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.utilities.Session;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.mychartnow.models.NowEncounter;
import com.brivitra.patientengagement.mychartnow.models.NowFeature;
import com.brivitra.patientengagement.mychartnow.models.NowOnboarding;
import com.brivitra.patientengagement.testsupport.PortalStubSession;
import com.brivitra.patientengagement.todo.component.ToDoWebServices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/** Bedside dashboard (job P26): the stay's activities come from the stub; a finished to-do lowers the to-do badge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MyChartNowJobTest {
    private PortalStubSession session;

    @Before
    public void setUp() throws Exception {
        session = new PortalStubSession("demo", "demo123", "WPR1001");
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void activitiesAndToDoBadgeOfTheStay() {
        MyChartNowComponentAPI api = new MyChartNowComponentAPI();
        AtomicReference<List<String>> activities = new AtomicReference<>();
        api.getMyChartNowActivities(session.patientContext, new IMyChartNowComponentAPI.OnMyChartNowActivitiesLoaded() {
            @Override
            public void myChartNowActivitiesLoaded(List<String> ids) {
                activities.set(ids);
            }

            @Override
            public void myChartNowActivitiesError(int message) {
                throw new AssertionError("onboarding failed");
            }
        });
        PortalStubSession.await(() -> activities.get() != null);
        assertEquals(Arrays.asList("WB_TODO", "WB_CARETEAM", "WB_RESULTS", "WB_MESSAGES"), activities.get());

        EncounterContext stay = encounterContext(load(api));
        assertEquals(3, toDoBadge(load(api), stay));
        AtomicBoolean done = new AtomicBoolean();
        ToDoWebServices.get().putTaskStatus(session.patientContext, "TASK1", java.time.LocalDate.now(java.time.ZoneOffset.UTC) + "T08:00:00Z", 1, 0)
                .setCompleteListener(response -> done.set(response.isSuccess())).run();
        PortalStubSession.await(done::get);
        api.invalidateFeatureBadge(RuntimeEnvironment.getApplication(), stay, "WB_TODO");
        assertEquals(2, toDoBadge(load(api), stay));
    }

    /** The bedside dashboard as the patient bar opens it: the stay's header, its activities and the welcome. */
    @Test
    public void dashboardShowsTheStay() throws Exception {
        PortalLogin login = PortalLogin.start().login("nowdemo", "demo123");
        try {
            IMyChartNowComponentAPI component = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartNow, IMyChartNowComponentAPI.class);
            Intent intent = ComponentActivity.createDefaultFragmentIntent(login.activity,
                    component.getMyChartNowFullscreenFragment(Session.getCurrentPatientContext()));
            ComponentActivity host = Robolectric.buildActivity(ComponentActivity.class, intent).setup().get();
            MyChartNowFragment dashboard = (MyChartNowFragment) host.getCurrentFragment();
            View root = dashboard.requireView();
            PortalStubSession.await(() -> root.findViewById(R.id.mychart_now_loading_view).getVisibility() == View.GONE);
            TextView start = dashboard.getHeaderFragment().requireView().findViewById(R.id.startDateLabel);
            PortalStubSession.await(() -> start.getText().length() > 0);
            ArrayList<View> rows = new ArrayList<>();
            PortalStubSession.await(() -> {
                rows.clear();
                root.findViewById(R.id.activity_fragment_holder).findViewsWithText(rows, "Care Team", View.FIND_VIEWS_WITH_TEXT);
                return !rows.isEmpty();
            });
            Intent welcome = shadowOf(host).getNextStartedActivity();
            assertEquals(MyChartNowWelcomePopupActivity.class.getName(), welcome.getComponent().getClassName());
            // The stay's to-do is a widget above the activities.
            ArrayList<View> widgets = new ArrayList<>();
            root.findViewById(R.id.widget_fragments).findViewsWithText(widgets, host.getString(R.string.wp_now_activity_name_todo), View.FIND_VIEWS_WITH_TEXT);
            assertEquals(1, widgets.size());
            // The welcome shows the stay's onboarding message; Done ends it with its result.
            MyChartNowWelcomePopupActivity popup = Robolectric.buildActivity(MyChartNowWelcomePopupActivity.class, welcome).setup().get();
            assertEquals("Welcome to your hospital stay.", ((TextView) popup.findViewById(R.id.onboardingLabel)).getText().toString());
            popup.findViewById(R.id.doneButton).performClick();
            assertEquals(MyChartNowWelcomePopupActivity.RESULT_DONE, shadowOf(popup).getResultCode());

            // The activity row opens the stay's care team, whose switcher turns it to the patient's.
            ((View) rows.get(0).getParent()).performClick();
            Intent careTeam = shadowOf(host).getNextStartedActivity();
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
        } finally {
            login.stop();
        }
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

    private NowOnboarding load(MyChartNowComponentAPI api) {
        AtomicReference<NowOnboarding> onboarding = new AtomicReference<>();
        api.loadOnboarding(session.patientContext, onboarding::set, e -> {
            throw new AssertionError("onboarding failed", e);
        });
        PortalStubSession.await(() -> onboarding.get() != null);
        return onboarding.get();
    }

    /** The stay as the dashboard keeps it (MyChartNowFragment registers the loaded encounter). */
    private EncounterContext encounterContext(NowOnboarding onboarding) {
        PatientContext pc = session.patientContext;
        NowEncounter encounter = onboarding.getEncounter();
        ContextProvider.get().updateEncounters(pc.getOrganization(), pc.getUser(), pc.getPatient(), Collections.singletonList(encounter));
        return ContextProvider.get().getContext(pc.getOrganization(), pc.getUser(), pc.getPatient(), encounter);
    }

    private static int toDoBadge(NowOnboarding onboarding, EncounterContext stay) {
        for (NowFeature feature : onboarding.getEncounter().getFeatures()) {
            if (feature.getActivity().getActivityId().equals("WB_TODO")) {
                return feature.getBadgeCount(stay);
            }
        }
        throw new AssertionError("no to-do activity");
    }
}
