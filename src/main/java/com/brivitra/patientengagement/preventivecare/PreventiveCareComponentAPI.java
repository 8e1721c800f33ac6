/*
 * Builds the health reminders web page fragment for a patient, with no query parameters and a
 * close button.
 */
package com.brivitra.patientengagement.preventivecare;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.IPreventiveCareComponentAPI;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebArgs;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.mychartweb.Parameter;
import com.brivitra.patientengagement.core.session.PatientContext;

import java.util.ArrayList;

/**
 * Preventive care (health reminders): the portal's "healthreminders" web page for the patient.
 */
public class PreventiveCareComponentAPI implements IPreventiveCareComponentAPI {

    @Override
    public Fragment getPreventiveCareFragment(PatientContext patientContext, Context context) {
        // No access check is made here; the one patient context fills both context places of the
        // web args.
        MyChartWebArgs args = new MyChartWebArgs(patientContext, patientContext, "healthreminders", new ArrayList<Parameter>());
        return MyChartWebViewFragment.newInstance(args, null, null, MyChartWebViewFragment.ButtonStyle.CLOSE);
    }
}
