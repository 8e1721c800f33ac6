// Stand-in for the video visit screen that runs on the Vidyo video SDK (the SDK and its native
// libraries are not served, so this build has no video visit screen). The device reports video
// visits as unsupported, and the screen, if opened, closes at once. Only the members the app
// calls: makeIntent (TelehealthWaitingRoomActivity) and isDeviceSupported (MyChartManager).
package epic.mychart.android.library.telemedicine.vidyo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

public class VidyoVisitActivity extends Activity {

    public static final String EXTRA_APPOINTMENT = "appointment";
    public static final String EXTRA_INIT_VIDEO_RESPONSE = "initVideoResponse";

    /**
     * @param appointment      the appointment of the visit (an Appointment)
     * @param initVideoResponse the Initialize response that holds the visit key (an InitVideoResponse)
     */
    public static Intent makeIntent(Context context, Parcelable appointment, Parcelable initVideoResponse) {
        Intent intent = new Intent(context, VidyoVisitActivity.class);
        intent.putExtra(EXTRA_APPOINTMENT, appointment);
        intent.putExtra(EXTRA_INIT_VIDEO_RESPONSE, initVideoResponse);
        return intent;
    }

    /**
     * Without the video SDK no device can hold a video visit.
     */
    public static boolean isDeviceSupported() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
