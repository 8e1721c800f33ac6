package springboard.alerts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.brivitra.patientengagement.core.alerts.IPEAlert;

import epic.mychart.android.library.alerts.AlertType;
import epic.mychart.android.library.alerts.models.DummyAlert;
import epic.mychart.android.library.api.alerts.IWPAlert;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.utilities.Session;

/**
 * Base for springboard alerts. Patient index, type and count are copied from the DummyAlert once,
 * at construction.
 */
public abstract class BaseAlert implements IWPAlert, IPEAlert
{
    public int patientIndex;
    public int itemCount;
    public AlertType alertType;

    /**
     * Constructor
     * @param dummyAlert
     */
    public BaseAlert(DummyAlert dummyAlert)
    {
        // With a null DummyAlert, patientIndex and itemCount stay 0 and alertType stays null.
        if (dummyAlert != null)
        {
            patientIndex = dummyAlert.getPatientIndex();
            alertType = dummyAlert.getAlertType();
            itemCount = dummyAlert.getCount();
            dummyAlert.getPriority();
        }
    }

    @Override
    public PatientAccess getPatient()
    {
        // Looks the patient up in the session on every call, so the result follows the session at
        // call time.
        return Session.getPatientAccess(patientIndex);
    }

    /** The index of the patient for whom this alert is relevant. */
    public int getPatientIndex()
    {
        return patientIndex;
    }

    public int getCount()
    {
        return itemCount;
    }

    public AlertType getAlertType()
    {
        return alertType;
    }

    @Override
    public IPEAlert.PEAlertType getType()
    {
        // Only task, change-task, health-reminder and lab types are mapped; every other alert type
        // reports ALERT_TYPE_UNKNOWN.
        switch(getAlertType())
        {
            case TODO_TASKS:
                return IPEAlert.PEAlertType.ALERT_TYPE_TASK;
            case TODO_CHANGE_TASKS:
                return IPEAlert.PEAlertType.ALERT_TYPE_TASK_CHANGES;
            case HEALTH_REMINDERS:
                return IPEAlert.PEAlertType.ALERT_TYPE_HEALTH_REMINDER;
            case NEW_INPATIENT_LAB:
                return IPEAlert.PEAlertType.ALERT_TYPE_NEW_INPATIENT_LAB;
            // NEW_LABS is reported as an outpatient lab.
            case NEW_LABS:
            case NEW_OUTPATIENT_LAB:
                return IPEAlert.PEAlertType.ALERT_TYPE_NEW_OUTPATIENT_LAB;
            default:
                return IPEAlert.PEAlertType.ALERT_TYPE_UNKNOWN;
        }
    }

    /**
     * isHidden is evaluated first; a zero count counts as empty even when the alert is not hidden.
     */
    public boolean isHiddenOrEmpty()
    {
        return isHidden() || getCount() == 0;
    }

    /**
     * Returns true if the alert should be hidden, otherwise return false.
     */
    abstract public boolean isHidden();

    /**
     * Returns true if the alert is aggregated, otherwise return false.
     */
    abstract public boolean isAggregated();

    /**
     * Returns true if the alert is navigable, otherwise return false.
     */
    abstract public boolean isNavigable();

    /**
     * Returns the resource of the alert icon
     */
    abstract public int getIconRes();

    /**
     * Returns the bitmap of the alert
     */
    abstract public Bitmap getBitmap();

    /**
     * Creates and returns the alert's intent.
     * @param context
     * @return intent if the alert should have a destination page, otherwise return null.
     */
    abstract public Intent createIntent(Context context);


}
