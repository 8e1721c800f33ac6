package epic.mychart.android.library.trackmyhealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivitra.patientengagement.testsupport.PortalLogin;
import com.brivitra.patientengagement.testsupport.PortalStubSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import epic.mychart.android.library.customobjects.NetworkCallResult;

/** P19: flowsheets and their readings come from the portal stub; a saved reading shows on the next load. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TrackMyHealthJobTest {
    private static final Date TAKEN = new Date(1_797_000_000_000L);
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
    public void savedReadingShowsOnTheNextLoad() {
        AtomicReference<List<Flowsheet>> flowsheets = new AtomicReference<>();
        FlowsheetWebService.getFlowsheets(new FlowsheetWebService.FlowsheetsCallback() {
            @Override
            public void onSuccess(List<Flowsheet> response) {
                flowsheets.set(response);
            }

            @Override
            public void onEmpty() {
                throw new AssertionError("no flowsheets");
            }

            @Override
            public void onError(NetworkCallResult error) {
                throw new AssertionError("flowsheets load failed");
            }
        });
        PortalStubSession.await(() -> flowsheets.get() != null);
        assertEquals("EP1", flowsheets.get().get(0).getId());

        AtomicReference<Flowsheet> flowsheet = new AtomicReference<>();
        FlowsheetWebService.getFlowsheetInfo("EP1", new FlowsheetWebService.FlowsheetInfoCallback() {
            @Override
            public void onSuccess(Flowsheet response) {
                flowsheet.set(response);
            }

            @Override
            public void onError(NetworkCallResult error) {
                throw new AssertionError("flowsheet info failed");
            }
        });
        PortalStubSession.await(() -> flowsheet.get() != null);
        assertEquals(2, flowsheet.get().getRows().size());

        // What the add-readings screen sends when the user enters 131/84 for that time.
        AddFlowsheetReadingsFragment form = new AddFlowsheetReadingsFragment();
        form.flowsheet = flowsheet.get();
        form.rowsById.putAll(flowsheet.get().getRowsById());
        form.enteredValues.put("R1", "131");
        form.enteredValues.put("R2", "84");
        form.selectedDate = TAKEN;
        AtomicBoolean saved = new AtomicBoolean();
        FlowsheetWebService.addReadings(form.buildSaveRequest(), new FlowsheetWebService.AddReadingsCallback() {
            @Override
            public void onSuccess() {
                saved.set(true);
            }

            @Override
            public void onPartialSuccess() {
                throw new AssertionError("partly saved");
            }

            @Override
            public void onError(NetworkCallResult error) {
                throw new AssertionError("save failed");
            }
        });
        PortalStubSession.await(saved::get);

        AtomicReference<GetReadingsResponse> readings = new AtomicReference<>();
        FlowsheetWebService.getReadings("EP1", new Date(TAKEN.getTime() - 3_600_000L), new Date(TAKEN.getTime() + 3_600_000L),
                new FlowsheetWebService.ReadingsCallback() {
                    @Override
                    public void onSuccess(GetReadingsResponse response) {
                        readings.set(response);
                    }

                    @Override
                    public void onError(NetworkCallResult error) {
                        throw new AssertionError("readings load failed");
                    }
                });
        PortalStubSession.await(() -> readings.get() != null);
        assertEquals(2, readings.get().getReadings().size());
        boolean systolic = false;
        for (FlowsheetReading reading : readings.get().getReadings()) {
            assertEquals(TAKEN.getTime() / 1000, reading.getDate().getTime() / 1000);
            systolic |= reading.getRowId().equals("R1") && reading.getNumericValue() == 131;
        }
        assertTrue(systolic);
    }
}
