package com.brivitra.patientengagement.happeningsoon.medadmin.interfaces;

import com.brivitra.patientengagement.happeningsoon.model.ProviderInfo;

/**
 * What the rows of the event details tell their screen: a provider was tapped.
 */
public interface MedAdminDetailsCallback {
    void onProviderClicked(ProviderInfo providerInfo);
}
