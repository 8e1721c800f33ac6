package epic.mychart.android.library.api.patient;

import android.content.Context;
import android.graphics.Bitmap;

import epic.mychart.android.library.api.shared.IWPPerson;

/**
 * A patient whose record the logged-in user may open (the user's own or a proxy access).
 */
public interface IWPPatient extends IWPPerson {
    String getWPRID();

    int getPatientIndex();

    Bitmap getPhoto(Context context, boolean withInitials);
}
