/*
 * Tests the education titles feature in two ways: directly through EducationTitlesViewModel
 * against a portal stub session made for each test, and through the UI after a separate portal
 * login. The UI tests share openIncisionContents, which goes from the springboard's Education item
 * to the titles list and clicks one title until the contents component is current. The text helper
 * lays out a RecyclerView and finds a row by its text, so the tests can wait for rows that arrive
 * asynchronously. One UI test opens the table of contents dialog, and the other recreates the host
 * activity and checks that the contents come back.
 */
package com.brivitra.patientengagement.education.titles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.education.R;
import com.brivitra.patientengagement.education.contents.EducationContentsComponent;
import com.brivitra.patientengagement.education.contents.TableOfContentsFragment;
import com.brivitra.patientengagement.testsupport.PortalLogin;

import org.robolectric.Robolectric;

import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.springboard.MainActivity;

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
        // getTitles loads asynchronously, so the test waits for a value before reading it.
        LiveData<EducationTitleList> titles = new EducationTitlesViewModel().getTitles(session.patientContext);
        PortalStubSession.await(() -> titles.getValue() != null);

        EducationTitleList list = titles.getValue();
        assertEquals(2, list.getTitles().size());
        assertEquals("Caring for your incision", list.findTitle("title1").getDisplayName());
        // Completion is checked on one incomplete and one complete title, so a flag that always
        // reads the same value would fail.
        assertFalse(list.findTitle("TITLE1").isComplete());
        assertTrue(list.findTitle("TITLE2").isComplete());
    }

    /** The springboard's Education opens the titles: a title opens its contents, whose table of contents lists its topics. */
    @Test
    public void titleOpensContentsAndTableOfContents() throws Exception {
        // The login is stopped in finally, so a failed wait or assertion still ends it.
        PortalLogin login = PortalLogin.start().login("sprdemo", "demo123");
        try {
            ComponentActivity host = openIncisionContents(login).get();
            EducationContentsComponent contents = (EducationContentsComponent) host.getCurrentFragment();
            // The points arrive after the contents open, so the test waits for a known row before
            // counting.
            RecyclerView points = contents.requireView().findViewById(R.id.wp_education_contents_recycler_view);
            PortalStubSession.await(() -> text(points, "Signs of infection") != null);
            // The count comes from the adapter, not from laid-out children, so it includes rows
            // outside the viewport.
            assertEquals(2, points.getAdapter().getItemCount());

            // The table of contents is a child fragment of the contents component, found by a tag
            // equal to its class name.
            contents.requireView().findViewById(R.id.wp_education_contents_toc_button).performClick();
            PortalStubSession.await(() -> contents.getChildFragmentManager().findFragmentByTag(TableOfContentsFragment.class.getName()) != null);
            DialogFragment toc = (DialogFragment) contents.getChildFragmentManager().findFragmentByTag(TableOfContentsFragment.class.getName());
            // The dialog's list also fills in later, so it is waited on through the same text
            // helper.
            RecyclerView chapters = toc.requireView().findViewById(R.id.toc_recycler_view);
            PortalStubSession.await(() -> text(chapters, "Wound care") != null);
        } finally {
            login.stop();
        }
    }

    /** A title's contents, recreated by the system (a rotation), still show the title and load its points. */
    @Test
    public void contentsRecreatedKeepTheirTitle() throws Exception {
        PortalLogin login = PortalLogin.start().login("sprdemo", "demo123");
        try {
            // The test keeps the controller rather than the activity so that it can call recreate.
            // Afterwards host.get() returns the new activity instance, which is why each later
            // lookup goes through it again.
            org.robolectric.android.controller.ActivityController<ComponentActivity> host = openIncisionContents(login);
            host.recreate();
            // The restored fragment belongs to the new activity, so the test waits for it again
            // before reading its views.
            PortalStubSession.await(() -> host.get().getCurrentFragment() instanceof EducationContentsComponent);
            View contents = host.get().getCurrentFragment().requireView();
            // The title must come back without the click that first opened the contents being
            // repeated.
            assertEquals("Caring for your incision", ((android.widget.TextView) contents.findViewById(R.id.wp_education_contents_title)).getText().toString());
            RecyclerView points = contents.findViewById(R.id.wp_education_contents_recycler_view);
            PortalStubSession.await(() -> text(points, "Signs of infection") != null);
        } finally {
            login.stop();
        }
    }

    /** From the springboard's Education, opens the title "Caring for your incision"; returns its host once the contents show. */
    private static org.robolectric.android.controller.ActivityController<ComponentActivity> openIncisionContents(PortalLogin login) throws Exception {
        // setup() drives the springboard through its lifecycle so its views exist, and the
        // Education item is waited for because it appears only after loading.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MyChartManager.getMainActivityIntentInternal(login.activity, false, null, null)).setup().get();
        PortalStubSession.await(() -> PortalLogin.find(main.getWindow().getDecorView(), "Education") != null);
        View item = PortalLogin.find(main.getWindow().getDecorView(), "Education");
        // The matching text view may be a child, so the loop climbs to the first ancestor that has
        // a click listener.
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        // The started intent is taken from the springboard's shadow and built into a host. The
        // controller is returned rather than the activity so that callers can recreate it.
        org.robolectric.android.controller.ActivityController<ComponentActivity> host =
                Robolectric.buildActivity(ComponentActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        RecyclerView titles = host.get().findViewById(R.id.wp_education_titles_recyclerview);
        PortalStubSession.await(() -> text(titles, "Caring for your incision") != null);
        // The second text call lays the list out again and returns the matching row, which is then
        // clicked.
        text(titles, "Caring for your incision").performClick();
        PortalStubSession.await(() -> host.get().getCurrentFragment() instanceof EducationContentsComponent);
        return host;
    }

    /** The row of the list that shows that text (laid out first), or null. */
    private static View text(RecyclerView list, String text) {
        // Measuring and laying out on every call turns rows that arrived since the last call into
        // child views. Only rows that fit the fixed 1080 by 4000 viewport are searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            java.util.ArrayList<View> found = new java.util.ArrayList<>();
            // findViewsWithText matches text contained in a view regardless of case, so a row
            // whose text only includes the wanted string also counts. The first matching row is
            // returned, not the inner view that matched.
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
