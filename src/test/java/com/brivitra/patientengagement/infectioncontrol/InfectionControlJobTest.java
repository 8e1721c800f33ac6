package com.brivitra.patientengagement.infectioncontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import com.brivitra.patientengagement.infectioncontrol.model.BarcodeResponse;
import com.brivitra.patientengagement.infectioncontrol.model.CovidStatus;
import com.brivitra.patientengagement.infectioncontrol.model.CovidStatusViewModel;
import com.brivitra.patientengagement.infectioncontrol.model.VaccineStatus;
import com.brivitra.patientengagement.infectioncontrol.ui.CovidStatusFragment;
import com.brivitra.patientengagement.testsupport.PortalLogin;
import com.brivitra.patientengagement.testsupport.PortalStubSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.Session;

/** Infection control (job P25): the COVID-19 status with its vaccine doses, then the vaccination card's barcode. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InfectionControlJobTest {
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
    public void statusThenVaccinationBarcode() {
        LiveData<CovidStatus> data = new CovidStatusViewModel().getCovidStatus(session.patientContext);
        PortalStubSession.await(() -> data.getValue() != null);
        CovidStatus status = data.getValue();
        assertEquals(VaccineStatus.Completed, status.getVaccineStatus());
        assertEquals(2, status.getAdministeredVaccines().size());
        assertTrue(status.getShowVaccineGreenLight());

        AtomicReference<BarcodeResponse> barcodes = new AtomicReference<>();
        BarcodeResponse.createRequest(session.patientContext, status.getTestResultHealthCardAvailable(), null, false, null)
                .setCompleteListener(barcodes::set).run();
        PortalStubSession.await(() -> barcodes.get() != null);
        assertEquals(1, barcodes.get().getVaccineBarcodes().size());
        assertNotNull(BarcodeResponse.decodeBitmap(barcodes.get().getVaccineBarcodes().get(0)));
        assertTrue(barcodes.get().getTestResultsBarcodes().isEmpty());
    }
}
