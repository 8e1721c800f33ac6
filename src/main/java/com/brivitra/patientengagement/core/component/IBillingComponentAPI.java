/*
 * Checks access to billing and builds billing fragments and their arguments. The getters and the
 * argument builders each come in two forms, one without a patient context and one with it. The
 * Bundle builders turn a relative path and parameters into fragment arguments.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.mychartweb.Parameter;
import com.brivitra.patientengagement.core.session.PatientContext;

import java.util.List;

/**
 * The billing screens.
 */
public interface IBillingComponentAPI extends IComponentAPI {
    ComponentAccessResult hasAccessForBilling(PatientContext patientContext);

    Fragment getBillingFragment(Context context);

    Fragment getBillingFragment(Context context, PatientContext patientContext);

    /**
     * The relative path names the billing web page, and params become its parameters.
     */
    Bundle getFragmentArgumentsForBilling(Context context, String relativePath, List<Parameter> params);

    Bundle getFragmentArgumentsForBilling(Context context, String relativePath, PatientContext patientContext, List<Parameter> params);
}
