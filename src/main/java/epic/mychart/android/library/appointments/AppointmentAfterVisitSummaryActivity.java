/*
 * Shows the after visit summary (AVS) of one past appointment. The static builders put an
 * appointment ID and organization into intent extras, or return null when a check fails. onCreate
 * reads the CSN, ID, org ID and submode from a "queryparameters" extra first, and falls back to
 * the intent extras or saved state for the ID and organization. fetchData asks AppointmentService
 * for the appointment details. Its callback stores the appointment, sets appointmentLoaded and
 * calls showData. showData marks the AVS alert as viewed and then shows one PDF inline, shows a
 * list fragment, or hands off to AppointmentAvsWebViewActivity. A load failure, or a loaded
 * appointment with no usable key, shows a "details not available" dialog instead.
 */
package epic.mychart.android.library.appointments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.patientengagement.core.pdfviewer.PdfFragment;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.EncryptionUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.pdfviewer.pdf.IOnPdfScrollChangeListener;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.appointments.Models.PastAppointment;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.PreferenceStore;
import epic.mychart.android.library.utilities.Session;
import com.brivitra.patientengagement.core.mychartweb.Parameter;

import app.appointments.ui.AppointmentUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Activity used to display the after visit summary
 */
public class AppointmentAfterVisitSummaryActivity extends TitledMyChartActivity implements PastAppointmentNotesFragment.AvsItemListener, IOnPdfScrollChangeListener
{
    /**
     * These extra and saved-state keys are shared by the intent builders, saveState, onCreate and
     * restoreState. Renaming one stops values written by one of them from being read back by the
     * others.
     */
    private static final String intentAppointment = "epic.mychart.android.library.appointments$Appointment";
    private static final String organizationKey = "epic.mychart.android.library.appointments$AppointmentOrg";
    /**
     * These are public and not final. onCreate compares them with query parameter names ignoring
     * case, so "CSN" and "Dat" also match.
     */
    public static String csnKey = "csn";
    public static String datKey = "dat";

    /**
     * Set only from a "submode" query parameter and passed on unchanged to the AVS web view
     * intent; otherwise it stays null.
     */
    public String submode;
    /**
     * isDataLoaded returns appointmentLoaded and isDataShown returns contentReady. Neither
     * becomes true until onSuccess has loaded an appointment.
     */
    public boolean appointmentLoaded;
    public boolean contentReady;
    /**
     * Comes from the "dat" query parameter, the intent extra or the saved state. A non-blank value
     * replaces the fetched appointment's key and becomes the alert identifier in
     * markAvsAlertViewed.
     */
    public String appointmentId;
    /**
     * Set only from the "csn" query parameter. At least one of csn and appointmentId must be
     * non-null, or onCreate finishes and fetchData does nothing.
     */
    public String csn;
    /**
     * May be null until a successful load; the success callback always leaves it non-null.
     */
    public OrganizationInfo organizationInfo;
    public PastAppointment appointment;
    /**
     * Set only from the "h2g_org_id" query parameter and passed as-is, possibly null, to
     * fetchPastAppointmentDetails.
     */
    public String orgId;

    /**
     * Both fragments go into the same avs_pdf_content container. Holding them lets showData add
     * each one at most once, even when it runs again.
     */
    public PastAppointmentNotesFragment listFragment;
    public PdfFragment pdfFragment;

    public View rootView;
    public View loadingView;
    public TextView warningMessage;

    /**
     * Creates an intent to open an appointment detail view with the given appointment.
     * This method may return <b>null</b> if the preconditions below are not met.
     * @param context A context to create the intent
     * @param appointmentId The ID of the appointment
     * @param organizationInfo Information about the organization the appointment is at
     * @return An intent configured to open the AppointmentAfterVisitSummaryActivity, or <b>null</b> if
     * any of the preconditions were not met.
     */
    public static Intent createIntent(Context context, String appointmentId, OrganizationInfo organizationInfo, boolean isInpatient)
    {
        if (context == null)
        {
            return null; // Must have context to be able to run an intent.
        }

        // The organization must be able to accept a direct URL link, or the AVS must be viewable otherwise.
        boolean canAcceptDirectUrl = organizationInfo != null && organizationInfo.canAcceptDirectUrl();
        // Either the organization accepts a direct URL, or the inpatient feature check passes. In
        // the second case organizationInfo may be null and is still put into the intent.
        if (canAcceptDirectUrl || AppointmentUtil.isInpatientFeatureAvailable(isInpatient))
        {
            Intent intent = new Intent(context, AppointmentAfterVisitSummaryActivity.class);
            intent.putExtra(intentAppointment, appointmentId);
            intent.putExtra(organizationKey, organizationInfo);
            return intent;
        }
        else
        {
            return null;
        }
    }

    /**
     * Creates an intent to open the after visit summary of an appointment of the given organization.
     * Returns null under the same conditions as createIntent.
     */
    public static Intent makeIntent(Context context, String appointmentId, String organizationId, boolean isExternal)
    {
        // isInpatient is passed as false, so only canAcceptDirectUrl of the newly built
        // organization decides whether an intent is returned.
        return createIntent(context, appointmentId, new OrganizationInfo(organizationId, null, isExternal), false);
    }

    public static Intent createIntentForAppointment(Context context, String appointmentId)
    {
        return createIntentWithOrg(context, appointmentId, null);
    }

    public static Intent createIntentWithOrg(Context context, String appointmentId, Integer orgId)
    {
        if (context == null)
        {
            return null; // Must have context to be able to run an intent.
        }

        if (orgId == null)
        {
            // With no organization index given, the local user's index is used for the security
            // check.
            orgId = Session.getLocalUserIndex();
        }

        // Must have the past appointment feature enabled
        if (BaseFeatureType.PAST_APPOINTMENT.isSecurityEnabled(Session.getPatientAccess(orgId)))
        {
            OrganizationInfo organizationInfo = new OrganizationInfo();
            // The organization is explicitly marked as not accepting a direct URL. Any
            // organization ID is therefore not appended in markAvsAlertViewed.
            organizationInfo.setCanAcceptDirectUrl("false");
            Intent intent = new Intent(context, AppointmentAfterVisitSummaryActivity.class);
            intent.putExtra(intentAppointment, appointmentId);
            intent.putExtra(organizationKey, organizationInfo);
            return intent;
        }
        else
        {
            return null;
        }
    }

    @Override
    public boolean restoreCustomState(Object customState)
    {
        return false;//do nothing
    }

    @Override
    public void saveState(Bundle outState)
    {
        // Prefers the loaded appointment's key and organization. Before a load it re-saves the
        // launch extras; these are null when the activity was started only from query parameters.
        if (appointment != null)
        {
            outState.putString(intentAppointment, appointment.getAppointmentKey());
            outState.putParcelable(organizationKey, appointment.getOrgInfo());
        }
        else
        {
            outState.putString(intentAppointment, getIntent().getStringExtra(intentAppointment));
            outState.putParcelable(organizationKey, getIntent().getParcelableExtra(organizationKey));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Query parameters are read before extras, and an ID found here keeps onCreate from
        // reading the extras or saved state at all.
        if (getIntent() != null && getIntent().hasExtra("queryparameters"))
        {
            List<Parameter> queryParameters = getIntent().getParcelableArrayListExtra("queryparameters");
            // When a name repeats, the last value wins.
            for (Parameter parameter : queryParameters)
            {
                if (parameter.getName().equalsIgnoreCase(csnKey))
                {
                    csn = parameter.getValue();
                }
                if (parameter.getName().equalsIgnoreCase(datKey))
                {
                    appointmentId = parameter.getValue();

                }
                if (parameter.getName().equalsIgnoreCase("h2g_org_id"))
                {
                    orgId = parameter.getValue();
                }
                if (parameter.getName().equalsIgnoreCase("submode"))
                {
                    submode = parameter.getValue();
                }
            }
        }
        // Without an appointment ID from the query parameters, use the intent extras or the saved state.
        if (appointmentId == null)
        {
            // Reached also when only a CSN came from the query parameters; the organization is
            // then still read from extras or saved state.
            if (savedInstanceState == null)
            {
                appointmentId = getIntent().getStringExtra(intentAppointment);
                organizationInfo = getIntent().getParcelableExtra(organizationKey);
            }
            else
            {
                appointmentId = savedInstanceState.getString(intentAppointment);
                organizationInfo = savedInstanceState.getParcelable(organizationKey);
            }
        }

        if (appointmentId == null && csn == null)
        {
            // finish() does not end this method, so removeAvsPdfFragment still runs; fetchData
            // returns early under the same condition.
            finish();
        }

        // A fresh instance has a null pdfFragment, so a fragment restored by the fragment manager
        // would otherwise sit beside the one showData adds.
        removeAvsPdfFragment();
    }

    /**
     * Remove {@link PdfFragment} instance that can be restored, as it can cause crashes in
     * the future.
     */
    public final void removeAvsPdfFragment()
    {
        // Whatever occupies the container is removed, whether it is a PDF or a list fragment.
        Fragment reportViewFragment = getSupportFragmentManager().findFragmentById(R.id.avs_pdf_content);
        if (reportViewFragment != null && !isDestroyed())
        {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(reportViewFragment);
            transaction.commit();
            // Runs the removal at once, so it is done before showData adds anything to the same
            // container.
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.wp_apt_avs_activity;
    }

    @Override
    public Object getRetainedState()
    {
        return null;
    }

    @Override
    public boolean isDataShown()
    {
        return contentReady;
    }

    @Override
    public boolean isDataLoaded()
    {
        return appointmentLoaded;
    }

    @Override
    public void setupScreen()
    {
        setTitle(getResources().getString(R.string.wp_after_visit_summary));
        rootView = findViewById(R.id.wp_root);
        loadingView = findViewById(R.id.wp_appointment_loading);
        warningMessage = (TextView) findViewById(R.id.wp_avs_warning_message);

        // With no theme for the current organization, the layout's own colors stay.
        IPETheme iPeTheme = ContextProvider.getThemeForCurrentOrganization();
        if (iPeTheme != null)
        {
            rootView.setBackgroundColor(iPeTheme.getBrandedColor(this, IPETheme.BrandedColor.BACKGROUND_COLOR));
            warningMessage
                    .setBackgroundColor(iPeTheme.getBrandedColor(this, IPETheme.BrandedColor.WARNING_BACKGROUND_COLOR));
        }
    }

    @Override
    public void restoreState(Bundle savedState)
    {
        // Replaces the ID and organization read in onCreate, including ones from query parameters;
        // csn and orgId keep their values.
        appointmentId = savedState.getString(intentAppointment);
        organizationInfo = savedState.getParcelable(organizationKey);
    }

    @Override
    public void fetchData()
    {
        // Without an appointment ID or CSN the appointment can't be looked up.
        if (appointmentId == null && csn == null)
        {
            return;
        }

        AppointmentService.PastAppointmentListener callback = new AppointmentService.PastAppointmentListener()
        {

            @Override
            public void onPastAppointmentDetailsLoaded(PastAppointment appointment)
            {
                // The returned appointment has neither a CSN nor an ID, so it can't be shown.
                if (organizationInfo != null && organizationInfo.canAcceptDirectUrl() && StringUtils
                        .isNullOrWhiteSpace(appointment.getContactSerialNumber()) && StringUtils
                        .isNullOrWhiteSpace(appointment.getAppointmentKey()))
                {
                    // The check runs only for a direct-URL organization; other organizations go on
                    // to display even with a blank CSN and key.
                    showDetailsAlert(AppointmentAfterVisitSummaryActivity.this, organizationInfo, true);
                }
                else
                {
                    // Prefer the appointment ID this activity was started with.
                    if (!StringUtils.isNullOrWhiteSpace(appointmentId))
                    {
                        // For example, if this activity was started with ID "A1" and the server
                        // returns key "B7", the appointment is shown and saved as "A1".
                        appointment.setAppointmentKey(appointmentId);
                    }
                    appointment.setCheckInRequired(true);

                    // Assigned before showData is called, because showData does
                    // nothing while appointment is null.
                    AppointmentAfterVisitSummaryActivity.this.appointment = appointment;
                    // Keep the organization this activity was started with, else take the appointment's.
                    if (organizationInfo != null)
                    {
                        appointment.setOrgInfo(organizationInfo);
                    }
                    else
                    {
                        organizationInfo = appointment.getOrgInfo();
                    }
                    // Fall back to an empty organization.
                    if (organizationInfo == null)
                    {
                        organizationInfo = new OrganizationInfo();
                    }

                    // Set before showData so that isDataLoaded already reports true while
                    // the content is built.
                    appointmentLoaded = true;
                    // Runs showData straight from the load callback.
                    showData();
                }
            }

            @Override
            public void onPastAppointmentDetailsError(NetworkCallResult networkCallResult)
            {
                // organizationInfo can still be null here; showDetailsNotAvailable then uses the
                // message without an organization name.
                showDetailsAlert(AppointmentAfterVisitSummaryActivity.this, organizationInfo, true);
            }
        };

        // Either appointmentId or csn may be null, but fetchData has already returned if both are.
        AppointmentService.fetchPastAppointmentDetails(appointmentId, csn, organizationInfo, orgId, callback);
    }

    @Override
    public void showData()
    {
        // With no appointment, nothing changes and contentReady stays false.
        if (appointment != null)
        {
            // This runs on every showData call that has an appointment, so the viewed mark and
            // alert refresh can repeat.
            markAvsAlertViewed();
            loadingView.setVisibility(View.GONE);

            // PDFs take precedence over the web AVS. For example, one PDF opens inline, three PDFs
            // give a list, and zero PDFs lead to the web view or the list.
            if (appointment.getAvsPdfs() != null && appointment.getAvsPdfs().size() > 0)
            {
                if (appointment.getAvsPdfs().size() == 1)
                {
                    // The null check keeps a second showData call from stacking another PDF
                    // fragment.
                    if (pdfFragment == null && !isDestroyed())
                    {
                        pdfFragment = PdfFragment.newInstance(this, appointment.getAvsPdfs().get(0).getFileBlob(), null, true);
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.add(R.id.avs_pdf_content, pdfFragment);
                        // commitAllowingStateLoss lets the add go through even if the activity's
                        // state was already saved when the callback arrived.
                        transaction.commitAllowingStateLoss();
                        getSupportFragmentManager().executePendingTransactions();

                    }
                    warningMessage.setText(CustomStrings.getString(this, CustomStrings.StringType.AVS_PDF_WARNING_HEADER));
                    warningMessage.setVisibility(View.VISIBLE);
                    setTitle(appointment.getAvsPdfs().get(0).getFileName());
                    // 0 is a fully transparent color, which replaces the branded background set in
                    // setupScreen.
                    rootView.setBackgroundColor(0);
                }
                else
                {
                    if (listFragment == null && !isDestroyed())
                    {
                        // With several PDFs, tapping an entry calls onItemClick, which opens that
                        // PDF in its own activity.
                        listFragment = PastAppointmentNotesFragment.newInstance(appointment);
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.add(R.id.avs_pdf_content, listFragment);
                        transaction.commitAllowingStateLoss();
                        getSupportFragmentManager().executePendingTransactions();
                    }
                }
            }
            // Open the AVS web view when the appointment has one and the feature is available.
            else if (appointment.hasMoAvs() && Session.hasFeature2018(AuthenticateResponse.Available2018Features.MO_HAPPYTOGETHER))
            {
                // This activity finishes after handing off, yet contentReady is still set to true
                // below.
                startActivity(AppointmentAvsWebViewActivity.createAvsIntent(this, appointment.getAppointmentKey(), organizationInfo, appointment.isAdmissionVisit(), appointment.isClinicalInformationAvailable(), submode));
                finish();
            }
            else
            {
                if (listFragment == null && !isDestroyed())
                {
                    // Used when there are no PDFs and the web AVS is not used; the list is built
                    // from the same appointment.
                    listFragment = PastAppointmentNotesFragment.newInstance(appointment);
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.avs_pdf_content, listFragment);
                    transaction.commitAllowingStateLoss();
                    getSupportFragmentManager().executePendingTransactions();
                }
            }
            contentReady = true;
        }
    }

    // Records that the AVS alert for this appointment has been viewed
    public final void markAvsAlertViewed()
    {
        // The viewed list is kept in local preferences only when the recent encounter alert
        // feature is absent.
        if (!Session.hasFeature2018(AuthenticateResponse.Available2018Features.RECENT_ENCOUNTER_ALERT))
        {
            String orgIdPart = Session.getServer().getOrgId();
            String userIdPart = Session.getAccountId();
            String patientIdPart = Session.getCurrentPatientAccess().getAccountId();
            // The plain key joins three session IDs and a fixed suffix with "-", for example
            // "org-user-patient-AVS_Alert_Viewed", and is encrypted before use.
            String preferenceKey = EncryptionUtil.encrypt(orgIdPart + "-" + userIdPart + "-" + patientIdPart + "-" + "AVS_Alert_Viewed", EncryptionUtil.WP_SCRAMBLE_KEY);
            Set<String> alertsViewed = new HashSet<>(PreferenceStore.getStringSet(preferenceKey));
            String viewedAlertIdentifier = appointmentId;
            // For a direct-URL organization the identifier gets "-" and the organization ID; for
            // example, ID "A1" and organization "B2" give "A1-B2".
            if (organizationInfo != null && organizationInfo.canAcceptDirectUrl())
            {
                viewedAlertIdentifier += "-" + organizationInfo.getOrganizationId();
            }
            // Adding an identifier already present leaves the set unchanged.
            alertsViewed.add(viewedAlertIdentifier);
            PreferenceStore.saveStringSet(preferenceKey, alertsViewed);
        }

        // Runs whether or not the local set was updated.
        AlertManager.getInstance().refresh(this, Session.getCurrentPatientAccess());
    }

    @Override
    public void onItemClick(int position)
    {
        // position is used as an index into the appointment's AVS PDF list; the PDF opens in a
        // separate component activity.
        PdfFragment fragment = PdfFragment.newInstance(this, appointment.getAvsPdfs().get(position).getFileBlob(), null, true);
        Intent intent = ComponentActivity.createDefaultFragmentIntent(this, fragment);
        startActivity(intent);

    }

    @Override
    public void onScrollChanged(int scrollY)
    {
        // initialFlag makes this collapse the app bar only once, on the first scroll away from the
        // top.
        if (appBarLayout != null && toolbar != null && scrollY > 0 && !initialFlag)
        {
            initialFlag = true;
            appBarLayout.setExpanded(false, true);
        }
    }

    public static void showDetailsAlert(final AppointmentAfterVisitSummaryActivity currentActivity, OrganizationInfo organizationInfo, boolean pop)
    {
        // Delegates to the instance method.
        currentActivity.showDetailsNotAvailable(organizationInfo, pop);
    }

    public final void showDetailsNotAvailable(OrganizationInfo organizationInfo, boolean pop)
    {
        // This picks one of four messages. The test is whether the signed-in account is a patient
        // at local user index 0; the _proxy strings are used otherwise. A non-blank organization
        // name then selects the variant that includes it.
        if (Session.getAuthenticateResponse().isPatient() && Session.getLocalUserIndex() == 0)
        {
            if (organizationInfo == null || StringUtils.isNullOrWhiteSpace(organizationInfo.getOrganizationName()))
            {
                // Only this case passes string resource IDs to showMessage; the others format
                // strings and use showDismissableDialog.
                showMessage(R.string.wp_alert_message_appt_details_not_available, R.string.wp_alert_title_details_not_available, pop, false);
            }
            else
            {
                showDismissableDialog(getBaseContext().getString(R.string.wp_alert_message_appt_details_not_available_org, organizationInfo.getOrganizationName()),
                        getBaseContext().getString(R.string.wp_alert_title_details_not_available), pop, false);
            }
        }
        else
        {
            if (organizationInfo == null || StringUtils.isNullOrWhiteSpace(organizationInfo.getOrganizationName()))
            {
                showDismissableDialog(getBaseContext().getString(R.string.wp_alert_message_appt_details_not_available_proxy), getBaseContext().getString(R.string.wp_alert_title_details_not_available), pop, false);
            }
            else
            {
                // The proxy message with an organization is formatted with both the organization
                // name and the current patient's nickname.
                showDismissableDialog(getBaseContext().getString(R.string.wp_alert_message_appt_details_not_available_org_proxy, organizationInfo.getOrganizationName(),Session.getCurrentPatientAccess().getNickname()), getBaseContext().getString(R.string.wp_alert_title_details_not_available), pop, false);
            }
        }
    }
}
