package epic.mychart.android.library.api.alerts;

import android.content.Context;

import epic.mychart.android.library.api.patient.IWPPatient;

/**
 * An alert (badge) of a patient, as the host application sees it.
 */
public interface IWPAlert {
    IWPPatient getPatient();

    int getCount();

    String getDisplayString(Context context);
}
