/*
 * Declares the messaging component. It answers access checks for inpatient, patient and
 * medical-advice messaging with ComponentAccessResult values. For most screens it offers two
 * forms: a ready MyChartWebViewFragment, or a Bundle of fragment arguments the caller can attach
 * to a fragment itself. IMessageProvider describes a message recipient, including whether its id
 * is encrypted and when it is out of contact.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;
import android.os.Bundle;

import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;

import java.util.Date;

public interface IMessagingComponentAPI extends IComponentAPI {
    /**
     * Inpatient checks take an EncounterContext; the others take a PatientContext.
     */
    ComponentAccessResult hasAccessForInpatientMessages(EncounterContext context);

    ComponentAccessResult hasAccessForMOMessages(PatientContext context);

    ComponentAccessResult hasAccessForSendingMedicalAdviceMessage(PatientContext context);

    MyChartWebViewFragment getMessageListFragment(PatientContext context, Context appContext);

    MyChartWebViewFragment getInpatientMessageListFragment(EncounterContext context, Context appContext, String appTitle);

    MyChartWebViewFragment getComposeMedicalAdviceFragmentWithSubject(PatientContext patientContext, Context appContext, String subject);

    /**
     * A message is located by its thread id together with its message id, and isSentFolder says
     * which folder it belongs to.
     */
    MyChartWebViewFragment getMessageDetailFragment(PatientContext context, Context appContext, String threadId, String msgId, boolean isSentFolder);

    /**
     * The Bundle methods return only arguments, so the caller chooses and creates the fragment;
     * the matching get...Fragment methods build the fragment directly.
     */
    Bundle getFragmentArgumentsForBillingCustSvcMessage(PatientContext patCon, String accountId, String subject);

    Bundle getFragmentArgumentsForMessageDetails(PatientContext patCon, String threadId, String msgId, boolean isSentFolder, String appTitle);

    MyChartWebViewFragment getComposeEducationQuestionFragmentWithTask(PatientContext patientContext, Context appContext, String tasksId);

    Bundle getFragmentArgumentsForEducationQuestionMessage(PatientContext patCon, String tasksId);

    /**
     * httpReferrer lets the caller tell the compose page where the request came from.
     */
    Bundle getFragmentArgumentsForMARMessageWithSubject(PatientContext patCon, String subject, String httpReferrer);

    MyChartWebViewFragment getComposeFragment(PatientContext context, Context appContext);

    MyChartWebViewFragment getComposeMedicalAdviceFragment(PatientContext context, Context appContext);

    MyChartWebViewFragment getComposeCustomerServiceFragment(PatientContext context, Context appContext);

    MyChartWebViewFragment getComposeBillingCustomerServiceFragment(PatientContext context, Context appContext, String accountId, String subject);

    Bundle getFragmentArgumentsForProviderMessage(PatientContext context, IMessageProvider provider);

    MyChartWebViewFragment getProviderMessageFragment(PatientContext context, Context appContext, IMessageProvider provider);

    /**
     * Recipient shown when composing to a provider; getPEOrganizationForMessage gives the
     * organization the message is addressed through.
     */
    interface IMessageProvider {
        String getPcpType();

        String getName();

        String getId();

        boolean isPcp();

        /**
         * Tells consumers whether getId returns an encrypted value instead of a plain id.
         */
        boolean isIdEncrypted();

        /**
         * Date until which the provider is out of contact.
         */
        Date getOutOfContactEndDate();

        String getPhotoUrl();

        PEOrganizationInfo getPEOrganizationForMessage();
    }
}
