/*
 * Broadcasts a local contact-preferences-updated intent when a web view fragment managed here
 * detaches, then runs the base manager's detach handling.
 */
package epic.mychart.android.library.accountsettings;

import android.content.Context;
import android.content.Intent;

import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragmentManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Custom MyChartWebViewFragmentManager to notify listeners when contact preferences have been updated.
 */
public class AccountSettingsWebViewManager extends MyChartWebViewFragmentManager {

    @Override
    public void onDetach(MyChartWebViewFragment fragment) {
        Context context = fragment.getContext();
        // A fragment with no context gets no broadcast, but super.onDetach still runs.
        if (context != null) {
            // Only receivers in this app process registered for this action string get it.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("epic.mychart.android.library.accountsettings.AccountSettingsActivity#contactPreferencesUpdated"));
        }

        super.onDetach(fragment);
    }
}
