/*
 * Declares one call that builds an Intent opening a native message to a given provider for a
 * patient.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;
import android.content.Intent;

import com.brivitra.patientengagement.core.session.PatientContext;

/**
 * Native message screens of the hosting application.
 */
public interface INativeMessagesComponentAPI extends IComponentAPI {
    Intent getNativeProviderMessageIntent(PatientContext patientContext, Context context, IMessagingComponentAPI.IMessageProvider provider);
}
