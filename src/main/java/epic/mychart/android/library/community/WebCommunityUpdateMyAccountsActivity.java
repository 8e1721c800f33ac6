package epic.mychart.android.library.community;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.brivitra.patientengagement.core.component.IH2GManageMyAccountComponentAPI;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.CommunityUtil;

/**
 * A class for displaying the web content for updating accounts through Community Connections.
 */
public class WebCommunityUpdateMyAccountsActivity extends WebCommunityManageMyAccountsActivity{

    /**
     * Creates an intent that will direct to the Manage My Accounts screen, starting at the Update Accounts screen, within a new community organization.
     * @param context where the update is being called from
     * @return an intent for launching in to Manage My Accounts Update My Account Screen
     */
    public static Intent createUpdateIntent(Context c, @NonNull IH2GManageMyAccountComponentAPI.CommunityUpdateContext context) {
        Intent intent = new Intent(c, WebCommunityUpdateMyAccountsActivity.class);
        intent.putExtra("communityUpdateContextURL", context.getValue());
        return intent;
    }


    @Override
    public void readIntentExtras(Intent intent) {
        // This fully replaces the parent's setup. No post parameters are sent, showToastWhenClose
        // and linkOrg are ignored, and the "communityrefresh" context is loaded.
        buttonType = BUTTON_CLOSE;
        loadingView = findViewById(R.id.Loading_Container);
        title = getString(R.string.wp_community_update_my_account_title);
        communityUpdateContextUrl = intent.getStringExtra("communityUpdateContextURL");
        // This uses the same MANAGEMYACCOUNT fallback as the parent when no context extra is
        // supplied.
        if (communityUpdateContextUrl == null) {
            communityUpdateContextUrl = IH2GManageMyAccountComponentAPI.CommunityUpdateContext.MANAGEMYACCOUNT.getValue();
        }

        launchWebViewForContext("communityrefresh", null, true, getContextId());
    }

    @Override
    public void logout2() {
        super.logout2();
        // Every logout2 here broadcasts a connection update. The inherited completion handler
        // already broadcasts before calling logout2, so completing the workflow sends two.
        CommunityUtil.broadcastConnectionUpdate(this);
    }

    @Override
    public void setupScreen() {
        setTitle(title);
    }
}
