package epic.mychart.android.library.api.patient;

import android.content.Context;
import android.graphics.Bitmap;

import com.brivitra.patientengagement.core.session.IPEPatient;

import epic.mychart.android.library.api.shared.IWPPerson;

/**
 * A patient whose record the logged-in user may open (the user's own or a proxy access).
 */
public interface IWPPatient extends IWPPerson, IPEPatient {
    String getWPRID();

    int getPatientIndex();

    Bitmap getPhoto(Context context, boolean withInitials);
}
