package epic.mychart.android.library.telemedicine;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.utilities.AsyncCallback;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.SessionManager;

/**
 * Makes SetStreamingStatus web service calls in the background
 */
public class StreamingStatusService extends Service
{

    // region Service Specific Methods
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        super.onStartCommand(intent, flags, startId);

        // build parameters to create message and sent to server
        Bundle intentBundle = intent.getExtras();
        // Missing extras read as defaults: 0 for the status, false for isExternal, and null for
        // the strings.
        int status = intentBundle.getInt("streamingstatusvalue");
        String date = intentBundle.getString("streamingstatusdat");
        String videokey = intentBundle.getString("streamingstatusvideokey");
        boolean isExternal = intentBundle.getBoolean("streamingstatusisexternal");
        String orgId = intentBundle.getString("streamingstatusorgid");

        // Results are otherwise ignored, because this service has no screen to report to; either way
        // this start is done.
        AsyncCallback<String> kotlinCallback = new AsyncCallback<String>()
        {
            @Override
            public void onError(NetworkCallResult networkCallResult) throws Throwable
            {
                stopSelf(startId);
            }

            @Override
            public void onSuccess(String data)
            {
                stopSelf(startId);
            }
        };

        CustomAsyncTask<String> task = new CustomAsyncTask<>(kotlinCallback);
        // No dialog is shown, because the call runs without an activity.
        task.setShowDialog(false);
        task.setNamespace(CustomAsyncTask.Namespace.MyChart_2013_Service);
        // The status code is sent as its decimal string, for example 2 becomes "2".
        task.postWithCount("Telemedicine/SetStreamingStatus",
                TelemedicineUtil.buildStreamingStatusData(date, videokey, Integer.toString(status), isExternal, orgId),
                SessionManager.getLocalUserIndex());

        // redeliver the intent if the process is killed before the call completes
        return Service.START_REDELIVER_INTENT;
    }

    /**
     * This service is only started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
    // endregion
}
