package com.brivitra.patientengagement.education.titles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.LiveData;

import com.brivitra.patientengagement.education.models.EducationTitleList;
import com.brivitra.patientengagement.testsupport.PortalStubSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Education (job P23): the titles screen's view model loads the patient's titles from the portal stub. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class EducationTitlesJobTest {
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
    public void titlesLoadWithTheirCompletion() {
        LiveData<EducationTitleList> titles = new AvailabilityActionHandler().getTitles(session.patientContext);
        PortalStubSession.await(() -> titles.getValue() != null);

        EducationTitleList list = titles.getValue();
        assertEquals(2, list.getTitles().size());
        assertEquals("Caring for your incision", list.findTitle("title1").getDisplayName());
        assertFalse(list.findTitle("TITLE1").isComplete());
        assertTrue(list.findTitle("TITLE2").isComplete());
    }
}
