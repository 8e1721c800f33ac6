/*
 * Clears SpringboardCache entries in response to broadcasts: care-team or community-connection
 * updates drop cached providers, and a campaigns refresh drops the campaigns for the patient index
 * carried in the intent.
 */
package epic.mychart.android.library.springboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SpringboardBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null action becomes an empty string, since switching on a null String throws, and it
        // falls to default.
        switch (intent.getAction() == null ? "" : intent.getAction()) {
            case "epic.mychart.android.library.utilities.CARE_TEAM_WIDGET_NEED_RELOADED":
            case "epic.mychart.android.library.utilities.COMMUNITY_CONNECTION_UPDATE":
                SpringboardCache.clearProviders();
                break;
            case "WPCampaigns.PatientCampaignsRefresh":
                if (intent.hasExtra("patient_intent_index_key")) {
                    SpringboardCache.clearCampaigns(intent.getIntExtra("patient_intent_index_key", 0));
                }
                break;
            default:
                break;
        }
    }
}
