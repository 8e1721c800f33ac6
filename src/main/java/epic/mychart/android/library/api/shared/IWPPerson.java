package epic.mychart.android.library.api.shared;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A person shown by the library to the host app: the logged-in user or a patient.
 */
public interface IWPPerson {
    String getAccountId();

    String getName();

    String getNickname();

    Bitmap getPhoto(Context context);

    int getColor(Context context);

    int getTextColor(Context context);
}
