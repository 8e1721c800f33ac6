/*
 * Wraps an alerts-service record about after-visit summaries. The constructor copies the visit
 * key, visit type, provider name and a formatted visit date, and the alert reports itself
 * navigable, non-aggregated and never hidden. getDisplayString first checks whether the count is
 * exactly 1, then splits on proxy patient and provider presence. createIntent opens the single
 * summary when it can, otherwise falls back to the appointment list, and returns null if neither
 * applies.
 */
package springboard.alerts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.annotation.DrawableRes;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertInfo;
import epic.mychart.android.library.alerts.FormattedAlertDate;
import epic.mychart.android.library.alerts.models.DummyAlert;
import epic.mychart.android.library.api.alerts.IWPFormattedDate;
import epic.mychart.android.library.api.alerts.IWPVisitSummaryAlert;
import epic.mychart.android.library.appointments.AppointmentAfterVisitSummaryActivity;
import epic.mychart.android.library.appointments.AppointmentListFragment;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.ViewUtils;

/**
 * An {@link IWPVisitSummaryAlert} that wraps the response data of the alerts service and provides supplemental utility methods.
 */
public class VisitSummaryAlert extends BaseAlert implements IWPVisitSummaryAlert {

    public FormattedAlertDate visitDate;
    /**
     * Holds the KEY option; createIntent needs it to be non-empty to open one specific summary.
     */
    public String visitDAT;
    public String visitType;
    public String providerName;

    /**
     * Create a new VisitSummaryAlert
     * @param context    The context used to format the visit date
     * @param dummyAlert The backing alert object
     */
    public VisitSummaryAlert(Context context, DummyAlert dummyAlert) {
        super(dummyAlert);
        visitDAT = dummyAlert.getOptions().getValue(AlertInfo.AlertInfoKey.KEY);
        visitType = dummyAlert.getOptions().getValue(AlertInfo.AlertInfoKey.VISIT_TYPE);
        visitDate = FormattedAlertDate.create(context, dummyAlert, true);
        providerName = dummyAlert.getOptions().getProviderName();
    }

    @Override
    public Intent createIntent(final Context context) {
        Intent intent = null;
        // A single summary opens only for a count of exactly 1 with a non-empty key, and the
        // patient index is passed along with the key.
        if (getCount() == 1 && !TextFormatter.isNullOrEmpty(getVisitDAT())) {
            // Show the single visit summary
            intent = AppointmentAfterVisitSummaryActivity.createIntentWithOrg(context, getVisitDAT(), getPatientIndex());
        }

        // Runs when no single-summary intent was made, for example for a count of 3; if the list
        // section is not allowed for the patient index, the method returns null.
        if (intent == null && AppointmentListFragment.isAllowedSection(getPatientIndex())) {
            // Show list of visit summaries
            intent = AppointmentListFragment.createIntent(context);
        }

        return intent;
    }

    @Override
    public String getDisplayString(final Context context) {
        // Only a count of exactly 1 gets the detailed text; any other count, including 0, takes
        // the multiple branch, so a count of 4 passes "4" to the template.
        if (getCount() == 1) {
            if (getVisitDate() == null) {
                // A single summary with no date gives an empty string rather than a message
                // without the date.
                return "";
            }
            if (ViewUtils.isProxyPatient(getPatient())) {
                if (StringUtils.isNullOrWhiteSpace(getProviderName())) {
                    // The FormattedAlertDate itself is the last format argument, after the
                    // nickname and, when present, the provider name.
                    return context.getString(R.string.wp_alert_visitsummary_pt_no_provider, getPatient().getNickname(), getVisitDate());
                }
                return context.getString(R.string.wp_alert_visitsummary_pt, getPatient().getNickname(), getProviderName(), getVisitDate());
            } else if (StringUtils.isNullOrWhiteSpace(getProviderName())) {
                return context.getString(R.string.wp_alert_visitsummary_no_provider, getVisitDate());
            }
            return context.getString(R.string.wp_alert_visitsummary, getProviderName(), getVisitDate());
        } else {
            if (ViewUtils.isProxyPatient(getPatient())) {
                // String.valueOf turns the count into text, so the template receives it as a
                // string argument.
                return context.getString(R.string.wp_alert_visitsummary_pt_multiple, getPatient().getNickname(), String.valueOf(getCount()));
            }
            return context.getString(R.string.wp_alert_visitsummary_multiple, String.valueOf(getCount()));
        }
    }

    @Override
    public Bitmap getBitmap() {
        return BaseFeatureType.APPOINTMENTS_LIST.getBitmap();
    }

    @Override
    public @DrawableRes int getIconRes() {
        return R.drawable.branding_springboard_appointments;
    }

    @Override
    public boolean isNavigable() {
        return true;
    }

    @Override
    public boolean isAggregated() {
        return false;
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public IWPFormattedDate getVisitDate() {
        return visitDate;
    }

    @Override
    public String getVisitDAT() {
        return visitDAT;
    }

    @Override
    public String getVisitType() {
        return visitType;
    }

    @Override
    public String getProviderName() {
        return providerName;
    }
}
