/*
 * Decides access to messaging and builds its web-view screens, each one the same fragment type,
 * told apart by mode string, title and parameters. checkAccess tests in a fixed order: patient and
 * organization present, then server support, then the security points, of which any one is enough.
 * The screen methods build their parameters with parameters, which drops empty values, and create
 * the fragment through fragment. Each Bundle method returns only that fragment's arguments.
 */
package com.brivitra.patientengagement.messaging;

import android.content.Context;
import android.os.Bundle;

import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IMessagingComponentAPI;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebArgs;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.mychartweb.Parameter;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages are portal web pages (mobile-optimized web): the message list ("messages"), a conversation
 * ("messagedetail": threadId, msgId, isSentFolder) and the compose pages ("compose", "medicaladvice",
 * "customerservice", "billingcustomerservice", "educationquestion", "providermessage",
 * "medicationadministrationmessage"). Messaging needs the MEDICALADVICE or CUSTOMERSERVICE security point;
 * medical advice needs MEDICALADVICE.
 */
public class MessagingComponentAPI implements IMessagingComponentAPI {

    /**
     * The organization is required because checkAccess reads its feature flags next.
     */
    private static boolean hasPatient(PatientContext context) {
        return context != null && context.getPatient() != null && context.getOrganization() != null;
    }

    /**
     * The first failing step decides the result. For example, a context without a patient gives
     * NOT_AUTHENTICATED whatever its security; a patient with only CUSTOMERSERVICE passes the
     * inpatient and general checks but gets MISSING_SECURITY for medical advice.
     */
    private static ComponentAccessResult checkAccess(PatientContext context, String... securityPoints) {
        if (!hasPatient(context)) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }
        if (!context.getOrganization().isFeatureAvailable(SupportedFeature.MOBILE_OPTIMIZED_WEB)) {
            return ComponentAccessResult.MISSING_SERVER_UPDATE;
        }
        // Stops at the first point the patient holds; if none match, the result is
        // MISSING_SECURITY.
        for (String securityPoint : securityPoints) {
            if (context.getPatient().hasSecurityPoint(securityPoint)) {
                return ComponentAccessResult.ACCESS_ALLOWED;
            }
        }
        return ComponentAccessResult.MISSING_SECURITY;
    }

    @Override
    public ComponentAccessResult hasAccessForInpatientMessages(EncounterContext context) {
        return checkAccess(context, "MEDICALADVICE", "CUSTOMERSERVICE");
    }

    @Override
    public ComponentAccessResult hasAccessForMOMessages(PatientContext context) {
        return checkAccess(context, "MEDICALADVICE", "CUSTOMERSERVICE");
    }

    @Override
    public ComponentAccessResult hasAccessForSendingMedicalAdviceMessage(PatientContext context) {
        return checkAccess(context, "MEDICALADVICE");
    }

    /**
     * Reads alternating names and values. A null or empty value drops its pair, so optional
     * arguments are left out, and a trailing name without a value is ignored. For example
     * ("threadId", null, "msgId", "7") gives the single parameter msgId=7, and no arguments give
     * an empty list.
     */
    private static List<Parameter> parameters(String... namesAndValues) {
        List<Parameter> parameters = new ArrayList<>();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            if (!StringUtils.isNullOrEmpty(namesAndValues[i + 1])) {
                parameters.add(new Parameter(namesAndValues[i], namesAndValues[i + 1]));
            }
        }
        return parameters;
    }

    /**
     * Every screen opens with the close button style; title may be null, and most screens here
     * pass null.
     */
    private static MyChartWebViewFragment fragment(PatientContext context, String mode, String title, List<Parameter> parameters) {
        MyChartWebArgs args = new MyChartWebArgs(context, context, mode, parameters);
        return MyChartWebViewFragment.newInstance(args, null, title, MyChartWebViewFragment.ButtonStyle.CLOSE);
    }

    /**
     * Passes the current encounter's identifier and universal identifier; either one is left out
     * when empty.
     */
    private static List<Parameter> encounterParameters(EncounterContext context) {
        return parameters("nowEncounterCSN", context.getEncounter().getIdentifier(),
                "nowEncounterUCI", context.getEncounter().getUniversalIdentifier());
    }

    @Override
    public MyChartWebViewFragment getMessageListFragment(PatientContext context, Context appContext) {
        return fragment(context, "messages", null, parameters());
    }

    @Override
    public MyChartWebViewFragment getInpatientMessageListFragment(EncounterContext context, Context appContext, String appTitle) {
        return fragment(context, "messages", appTitle, encounterParameters(context));
    }

    @Override
    public MyChartWebViewFragment getComposeMedicalAdviceFragmentWithSubject(PatientContext patientContext, Context appContext, String subject) {
        return fragment(patientContext, "medicaladvice", null, parameters("subject", subject));
    }

    @Override
    public MyChartWebViewFragment getMessageDetailFragment(PatientContext context, Context appContext, String threadId, String msgId, boolean isSentFolder) {
        // isSentFolder is always sent, as "true" or "false", because String.valueOf of a boolean
        // is never empty.
        return fragment(context, "messagedetail", null,
                parameters("threadId", threadId, "msgId", msgId, "isSentFolder", String.valueOf(isSentFolder)));
    }

    @Override
    public Bundle getFragmentArgumentsForBillingCustSvcMessage(PatientContext patCon, String accountId, String subject) {
        // Null is passed for the Context, which the builder does not read; only the fragment's
        // argument Bundle is returned.
        return getComposeBillingCustomerServiceFragment(patCon, null, accountId, subject).getArguments();
    }

    @Override
    public Bundle getFragmentArgumentsForMessageDetails(PatientContext patCon, String threadId, String msgId, boolean isSentFolder, String appTitle) {
        // Same mode and parameters as getMessageDetailFragment, but with a title.
        return fragment(patCon, "messagedetail", appTitle,
                parameters("threadId", threadId, "msgId", msgId, "isSentFolder", String.valueOf(isSentFolder))).getArguments();
    }

    @Override
    public MyChartWebViewFragment getComposeEducationQuestionFragmentWithTask(PatientContext patientContext, Context appContext, String tasksId) {
        return fragment(patientContext, "educationquestion", null, parameters("taskId", tasksId));
    }

    @Override
    public Bundle getFragmentArgumentsForEducationQuestionMessage(PatientContext patCon, String tasksId) {
        return getComposeEducationQuestionFragmentWithTask(patCon, null, tasksId).getArguments();
    }

    @Override
    public Bundle getFragmentArgumentsForMARMessageWithSubject(PatientContext patCon, String subject, String httpReferrer) {
        return fragment(patCon, "medicationadministrationmessage", null,
                parameters("subject", subject, "httpReferrer", httpReferrer)).getArguments();
    }

    @Override
    public MyChartWebViewFragment getComposeFragment(PatientContext context, Context appContext) {
        return fragment(context, "compose", null, parameters());
    }

    @Override
    public MyChartWebViewFragment getComposeMedicalAdviceFragment(PatientContext context, Context appContext) {
        return fragment(context, "medicaladvice", null, parameters());
    }

    @Override
    public MyChartWebViewFragment getComposeCustomerServiceFragment(PatientContext context, Context appContext) {
        return fragment(context, "customerservice", null, parameters());
    }

    @Override
    public MyChartWebViewFragment getComposeBillingCustomerServiceFragment(PatientContext context, Context appContext, String accountId, String subject) {
        return fragment(context, "billingcustomerservice", null, parameters("accountId", accountId, "subject", subject));
    }

    @Override
    public Bundle getFragmentArgumentsForProviderMessage(PatientContext context, IMessageProvider provider) {
        return getProviderMessageFragment(context, null, provider).getArguments();
    }

    @Override
    public MyChartWebViewFragment getProviderMessageFragment(PatientContext context, Context appContext, IMessageProvider provider) {
        // providerIdEncrypted is always present as "true" or "false", while the ID and name are
        // left out when empty; provider itself must not be null.
        return fragment(context, "providermessage", null, parameters("providerId", provider.getId(),
                "providerIdEncrypted", String.valueOf(provider.isIdEncrypted()), "providerName", provider.getName()));
    }
}
