/*
 * Represents prescriptions due for refill. The constructor reads a day count, the prescription
 * name and a key from the alert options. The text is produced by CustomStrings from a template
 * plus a map of named values. Four templates are used, chosen by whether the patient's name is
 * shown (proxy wording) and whether exactly one prescription is due. The alert is hidden when the
 * session shows medications only, and its intent opens the medications screen in medrefill mode
 * with this alert.
 */
package springboard.alerts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertInfo;
import epic.mychart.android.library.alerts.models.DummyAlert;
import epic.mychart.android.library.api.alerts.IWPRxRefillsDueAlert;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.medications.MedicationsActivity;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.ViewUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Alert concrete class for Rx Refills Due
 */
public class RxRefillsDueAlert extends BaseAlert implements IWPRxRefillsDueAlert
{

    public Integer numberOfDays;
    public String rxName;
    public String key;

    /**
     * Constructor
     * @param dummyAlert
     */
    public RxRefillsDueAlert(DummyAlert dummyAlert)
    {
        super(dummyAlert);
        AlertInfo info = dummyAlert.getOptions();
        // The day count stays null when the option is absent, and that later blanks the text.
        if (info.getValue(AlertInfo.AlertInfoKey.NUMBER_OF_DAY) != null)
        {
            // Parsed with Integer.valueOf, so for example "7" becomes 7.
            numberOfDays = Integer.valueOf(dummyAlert.getOptions().getValue(AlertInfo.AlertInfoKey.NUMBER_OF_DAY));
        }
        rxName = dummyAlert.getOptions().getValue(AlertInfo.AlertInfoKey.NAME);
        key = dummyAlert.getOptions().getValue(AlertInfo.AlertInfoKey.KEY);

    }

    @Override
    public boolean isHidden()
    {
        return Session.shouldShowMedicationsOnly();
    }

    @Override
    public boolean isAggregated()
    {
        return false;
    }

    @Override
    public Bitmap getBitmap()
    {
        return BaseFeatureType.MEDICATIONS_LIST.getBitmap();
    }

    @Override
    public int getIconRes()
    {
        return R.drawable.branding_springboard_medications;
    }

    @Override
    public boolean isNavigable()
    {
        return true;
    }

    @Override
    public Integer getNumberOfDays()
    {
        return numberOfDays;
    }

    @Override
    public String getRxName()
    {
        return rxName;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String getDisplayString(Context context)
    {
        int count = getCount();
        // A missing day count blanks the text for any count, while a missing name blanks it only
        // for one prescription, since the multiple templates use the count instead of a name.
        if (getNumberOfDays() == null || (count == 1 && TextFormatter.isNullOrEmpty(getRxName())))
        {
            return "";
        }

        if (ViewUtils.shouldShowPatientName(getPatient()))
        {
            if (count == 1)
            {
                // Each map pairs a placeholder name with its value as text; e.g. a nickname, a
                // prescription name and 7 days give NumberOfDays "7".
                Map<String, String> censoredInfo = new HashMap<>();
                censoredInfo.put("PatientNickname", getPatient().getNickname());
                censoredInfo.put("PrescriptionName", getRxName());
                censoredInfo.put("NumberOfDays", String.valueOf(getNumberOfDays()));
                return CustomStrings.getString(context, CustomStrings.StringType.RX_REFILL_DUE_ALERT_PROXY_SINGLE, censoredInfo);
            }
            else
            {
                // For several prescriptions the count replaces the name; e.g. a count of 3 becomes
                // NumberOfPrescriptions "3".
                Map<String, String> censoredInfo = new HashMap<>();
                censoredInfo.put("PatientNickname", getPatient().getNickname());
                censoredInfo.put("NumberOfPrescriptions", String.valueOf(count));
                censoredInfo.put("NumberOfDays", String.valueOf(getNumberOfDays()));
                return CustomStrings.getString(context, CustomStrings.StringType.RX_REFILL_DUE_ALERT_PROXY_MULTIPLE, censoredInfo);
            }

        }
        else
        {
            if (count == 1)
            {
                // Patient wording drops the nickname entry and keeps the name and day count.
                Map<String, String> censoredInfo = new HashMap<>();
                censoredInfo.put("PrescriptionName", getRxName());
                censoredInfo.put("NumberOfDays", String.valueOf(getNumberOfDays()));
                return CustomStrings.getString(context, CustomStrings.StringType.RX_REFILL_DUE_ALERT_PATIENT_SINGLE, censoredInfo);
            }
            else
            {
                Map<String, String> censoredInfo = new HashMap<>();
                censoredInfo.put("NumberOfPrescriptions", String.valueOf(count));
                censoredInfo.put("NumberOfDays", String.valueOf(getNumberOfDays()));
                return CustomStrings.getString(context, CustomStrings.StringType.RX_REFILL_DUE_ALERT_PATIENT_MULTIPLE, censoredInfo);
            }
        }

    }

    @Override
    public Intent createIntent(Context context)
    {
        // The mode string medrefill is passed with this alert so the medications screen opens in
        // that mode.
        return MedicationsActivity.createIntentWithMode(context, this, "medrefill");
    }

}
