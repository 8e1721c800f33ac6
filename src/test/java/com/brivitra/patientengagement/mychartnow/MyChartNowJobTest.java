package com.brivitra.patientengagement.mychartnow;

import static org.junit.Assert.assertEquals;

import com.brivitra.patientengagement.core.component.IMyChartNowComponentAPI;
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
        ToDoWebServices.get().putTaskStatus(session.patientContext, "TASK1", "2026-12-15T08:00:00Z", 1, 0)
                .setCompleteListener(response -> done.set(response.isSuccess())).run();
        PortalStubSession.await(done::get);
        api.invalidateFeatureBadge(RuntimeEnvironment.getApplication(), stay, "WB_TODO");
        assertEquals(2, toDoBadge(load(api), stay));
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
