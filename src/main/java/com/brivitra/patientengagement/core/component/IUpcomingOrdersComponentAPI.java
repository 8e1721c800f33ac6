/*
 * Declares an access check for upcoming orders and the web view fragment that shows them for a
 * patient.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.PatientContext;

/**
 * The upcoming orders web page.
 */
public interface IUpcomingOrdersComponentAPI extends IComponentAPI {
    ComponentAccessResult hasAccessForUpcomingOrders(PatientContext patientContext);

    Fragment getUpcomingOrdersWebViewFragment(PatientContext patientContext, Context context);
}
