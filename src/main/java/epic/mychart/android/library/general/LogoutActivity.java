/*
 * Shows a full-screen view, branded with the current organization's background color, while logout
 * runs, and keeps it up until a local broadcast with the LOGOUT_FINISH_ACTIVITY action arrives. On
 * that broadcast it clears the logout-in-progress flag and finishes. The receiver is registered in
 * onCreate and unregistered in onDestroy with the application context's LocalBroadcastManager.
 * Because back presses are ignored, the broadcast is the only exit this class provides.
 */
package epic.mychart.android.library.general;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.PostLoginMyChartActivity;
import epic.mychart.android.library.utilities.ViewUtils;

/**
 * An activity shown during logout; it finishes when the logout-finish broadcast arrives.
 */
public class LogoutActivity extends PostLoginMyChartActivity {
    /**
     * A null action is mapped to an empty string so the switch does not throw, and any action
     * other than the finish action is ignored.
     */
    public final BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction() == null ? "" : intent.getAction();
            switch (intentAction) {
                case "epic.mychart.android.library.general.LOGOUT_FINISH_ACTIVITY":
                    ViewUtils.setLogoutInProgress(false);
                    LogoutActivity.this.finish();
                    break;
            }
        }
    };

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, LogoutActivity.class);
        // CLEAR_TOP closes any activities above an existing LogoutActivity in the task instead of
        // stacking another one on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wp_logout);
        startedOnce = true;

        View background = findViewById(R.id.wp_logout_background);
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();

        // If either the view or the theme is missing, the background keeps its layout default.
        if(background != null && theme != null){
            background.setBackgroundColor(theme.getBrandedColor(this, IPETheme.BrandedColor.BACKGROUND_COLOR));
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("epic.mychart.android.library.general.LOGOUT_FINISH_ACTIVITY");
        // Registration uses the application context's manager, and onDestroy must unregister from
        // that same instance.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(logoutReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        // Unregistering here pairs with the registration in onCreate, so the receiver does not
        // stay registered after this activity is destroyed.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(logoutReceiver);
        super.onDestroy();
    }

    /**
     * No state is kept, since the screen has no data of its own to restore.
     */
    @Override
    public void saveState(Bundle savedInstanceState) {

    }

    @Override
    public boolean restoreCustomState(Object retainedState) {
        return false;
    }

    @Override
    public void showData() {

    }

    @Override
    public void fetchData(){
        //Does nothing
    }


    @Override
    public void setupScreen() {

    }

    @Override
    public void restoreState(Bundle savedInstanceState) {

    }

    @Override
    public Object getRetainedState() {
        return null;
    }

    @Override
    public boolean isDataShown() {
        return false;
    }

    @Override
    public boolean isDataLoaded() {
        return false;
    }

    /**
     * Swallowing back keeps the user on this screen until the finish broadcast arrives.
     */
    @Override
    public void onBackPressed() {
        // Do nothing. You can't go back, you can't escape this screen.
    }
}
