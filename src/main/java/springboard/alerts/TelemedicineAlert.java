/*
 * Turns a video visit appointment alert into springboard text and a destination. The constructor
 * reads the date, provider, appointment id and remote organization fields. It then classifies the
 * visit from the DESCRIPTION option as on-demand ("ondemand") or cross-organization ("xorg").
 * Cross-organization visits take their own path in both getDisplayString and createIntent,
 * depending on whether telehealth is enabled. Other visits are described by provider and date,
 * with variants for proxy patients, on-demand visits and same-day visits, and they navigate to a
 * single appointment or the appointment list.
 */
package springboard.alerts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertInfo;
import epic.mychart.android.library.alerts.FormattedAlertDate;
import epic.mychart.android.library.alerts.models.DummyAlert;
import epic.mychart.android.library.api.alerts.IWPFormattedDate;
import epic.mychart.android.library.api.alerts.IWPTelemedicineAlert;
import epic.mychart.android.library.appointments.AppointmentListFragment;
import epic.mychart.android.library.appointments.FutureAppointmentFragment;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.telemedicine.TelemedicineUtil;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.ViewUtils;

/**
 * TelemedicineAlert is used to display appointment alerts when they are video visits
 */
public class TelemedicineAlert extends BaseAlert implements IWPTelemedicineAlert {

    public FormattedAlertDate appointmentDate;
    public String providerName;
    public String appointmentId;
    /**
     * True only when DESCRIPTION is exactly "ondemand"; it never holds together with crossOrg,
     * since one description has one value.
     */
    public boolean onDemand;
    public boolean crossOrg;
    /**
     * Used only in the cross-organization messages; when it is blank, the variant without an
     * organization name is shown.
     */
    public String remoteOrgName;
    /**
     * Used only to build the OrganizationInfo for cross-organization navigation.
     */
    public String remoteOrgId;

    public TelemedicineAlert(Context context, DummyAlert alert) {
        super(alert);

        this.appointmentDate = FormattedAlertDate.create(context, alert);
        this.providerName = alert.getOptions().getProviderName();
        this.appointmentId = alert.getOptions().getValue(AlertInfo.AlertInfoKey.KEY);
        String visitType = alert.getOptions().getValue(AlertInfo.AlertInfoKey.DESCRIPTION);
        // Calling equals on the literal means a null DESCRIPTION simply gives false for both
        // flags.
        this.onDemand = "ondemand".equals(visitType);
        this.crossOrg = "xorg".equals(visitType);
        this.remoteOrgName = alert.getOptions().getValue(AlertInfo.AlertInfoKey.VIDEO_VISIT_REMOTE_ORGANIZATION_NAME);
        this.remoteOrgId = alert.getOptions().getValue(AlertInfo.AlertInfoKey.VIDEO_VISIT_REMOTE_ORGANIZATION_ID);
    }

    @Override
    public boolean isNavigable() {
        return true;
    }

    @Override
    public Intent createIntent(Context parentContext) {
        Intent intent = null;

        // Cross-organization visits always return from here and never fall back to the appointment
        // list. If telehealth is off or the review type check fails, the result is null.
        if (crossOrg){
            if(TelemedicineUtil.isTelehealthEnabled() && FutureAppointmentFragment.isReviewType(getPatientIndex())){
                // Only the remote organization id is passed in; remoteOrgName is not used here.
                OrganizationInfo remoteOrgInfo = new OrganizationInfo(this.remoteOrgId, null, true);
                intent = FutureAppointmentFragment.createAppointmentIntent(parentContext, getAppointmentId(), true, remoteOrgInfo, null, null);
            }
            return intent;
        }

        // A single appointment opens directly only when the review type check passes for this
        // patient; with count 2, for example, it falls through to the list.
        if (getCount() == 1 && FutureAppointmentFragment.isReviewType(getPatientIndex())) {
            intent = FutureAppointmentFragment.createAppointmentIntent(parentContext, getAppointmentId(), false, null, null, null);
        }

        // The list fallback also requires the appointments section to be allowed; otherwise null
        // is returned.
        if (intent == null && AppointmentListFragment.isAllowedSection(getPatientIndex())) {
            intent = AppointmentListFragment.createIntent(parentContext);
        }

        return intent;
    }

    @Override
    public boolean isAggregated() {
        return false;
    }

    @Override
    public String getDisplayString(Context context) {
        String toReturn;

        // The cross-organization text ignores date, provider and proxy status.
        if (crossOrg) {

            boolean crossOrgTelehealthEnabled = TelemedicineUtil.isTelehealthEnabled();

            if (crossOrgTelehealthEnabled) {
                // Both strings are built before the choice, but only one is returned, chosen by
                // whether remoteOrgName contains non-whitespace text.
                String crossOrgWithoutOrgNameString = context.getString(R.string.wp_alert_cross_org_telemedicine_no_org_name);
                String crossOrgWithOrgNameString = context.getString(R.string.wp_alert_cross_org_telemedicine, remoteOrgName);
                return StringUtils.isNullOrWhiteSpace(remoteOrgName) ? crossOrgWithoutOrgNameString : crossOrgWithOrgNameString;
            } else {
                String crossOrgDisabledWithoutOrgNameString = context.getString(R.string.wp_alert_cross_org_disabled_telemedicine_no_org_name);
                String crossOrgDisabledWithOrgNameString = context.getString(R.string.wp_alert_cross_org_disabled_telemedicine, remoteOrgName);
                return StringUtils.isNullOrWhiteSpace(remoteOrgName) ? crossOrgDisabledWithoutOrgNameString : crossOrgDisabledWithOrgNameString;
            }
        } else if (getAppointmentDate() == null || TextFormatter.isNullOrEmpty(getProviderName())) {
            // Without a date or a provider name, the text is empty rather than partial.
            toReturn = "";
        } else if (ViewUtils.isProxyPatient(getPatient())) {
            // On-demand is checked before the date, so an on-demand visit today shows the provider
            // without a time.
            if (onDemand) {
                toReturn = context.getString(R.string.wp_alert_telemedicine_pt_ondemand, getPatient().getNickname(), getProviderName());
            }
            else if (getAppointmentDate().isToday()) {
                // A same-day visit shows only the time; a later visit shows date, time and
                // provider.
                toReturn = context.getString(R.string.wp_alert_telemedicine_pt_today, getPatient().getNickname(), getAppointmentDate().getFormattedTime(), getProviderName());
            }
            else {
                toReturn = context.getString(R.string.wp_alert_telemedicine_pt, getPatient().getNickname(), getAppointmentDate().getFormattedDate(), getAppointmentDate().getFormattedTime(), getProviderName());
            }
        }
        else {
            // The same three cases as for proxy patients, without the nickname argument.
            if (onDemand) {
                toReturn = context.getString(R.string.wp_alert_telemedicine_ondemand, getProviderName());
            }
            else if (getAppointmentDate().isToday()) {
                toReturn = context.getString(R.string.wp_alert_telemedicine_today, getAppointmentDate().getFormattedTime(), getProviderName());
            }
            else {
                toReturn = context.getString(R.string.wp_alert_telemedicine, getAppointmentDate().getFormattedDate(), getAppointmentDate().getFormattedTime(), getProviderName());
            }
        }
        return toReturn;
    }

    @Override
    public Bitmap getBitmap() {
        return BaseFeatureType.APPOINTMENTS_LIST.getBitmap();
    }

    @Override
    public int getIconRes() {
        return R.drawable.branding_springboard_appointments;
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public IWPFormattedDate getAppointmentDate() {
        return appointmentDate;
    }

    @Override
    public String getAppointmentId() {
        return appointmentId;
    }

    @Override
    public int getCount() {
        // Returns the base itemCount field directly, and createIntent's single-appointment check
        // relies on it.
        return itemCount;
    }

    @Override
    public String getProviderName(){
        return this.providerName;
    }

    /**
     * Exposes the cross-organization flag; unlike the getters above, it overrides nothing.
     */
    public boolean isCrossOrg() {
        return this.crossOrg;
    }

}
