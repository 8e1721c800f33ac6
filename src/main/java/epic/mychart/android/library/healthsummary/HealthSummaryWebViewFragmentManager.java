/*
 * Sends an app-local broadcast with the refresh action each time a web view fragment detaches,
 * then hands the detach to the base class, so any receiver registered for that action can reload
 * its data.
 */
package epic.mychart.android.library.healthsummary;

import android.content.Intent;

import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragmentManager;

/**
 * Sends a local refresh broadcast when a web view fragment detaches.
 */
public class HealthSummaryWebViewFragmentManager extends MyChartWebViewFragmentManager {
    
    private void sendRefreshBroadcast(MyChartWebViewFragment fragment) {
        // Without a context LocalBroadcastManager cannot be reached, so the broadcast is skipped.
        if (fragment.getContext() != null) {
            Intent intent = new Intent("MyChartWebViewFragmentManager.ACTION_REFRESH");
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(fragment.getContext()).sendBroadcast(intent);
        }
    }

    @Override
    public void onDetach(MyChartWebViewFragment fragment) {
        // Sent before super.onDetach, while the fragment still has its context.
        sendRefreshBroadcast(fragment);
        super.onDetach(fragment);
    }
}
