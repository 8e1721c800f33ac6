/*
 * Base class for screens shown before sign-in. onCreate restores the instance state, applies the
 * locale to the context and shows the icon, and onStart refreshes state unless the activity is
 * finishing. setFinishOnPause arranges for the activity to finish at its next pause.
 * showServerError opens a custom-phonebook dialog when that server type is in use; otherwise it
 * passes the result to onDeviceError.
 */
package epic.mychart.android.library.customactivities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.utilities.LocaleUtil;

/**
 * A base class for MyChart activities that should display before a user is logged into MyChart.
 *
 */
public abstract class PreLoginMyChartActivity extends MyChartActivity {

    /**
     * Once set, it is never cleared here, so every later onPause finishes the activity.
     */
    public boolean finishOnPause = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Restore any instance state
        restoreInstanceState(savedInstanceState);

        // Apply the locale settings
        LocaleUtil.applyLocaleToContext(this, true);

        setIconVisibility(View.VISIBLE);
    }

    public boolean isLoggingOut()
    {
        // True only when the launching intent carries the logging-out extra set to true; a missing
        // extra reads as false.
        return getIntent().getBooleanExtra("extras_loggingout", false);
    }

    public void setFinishOnPause() {
        finishOnPause = true;
    }

    public void showServerError(NetworkCallResult result) {
        // The yes button opens preferences, while the no button and cancelling the dialog both
        // finish the activity.
        if (WebServer.getCustomServerType() == WebServer.CustomServerType.CUSTOM_SERVER_PHONEBOOK) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.wp_splash_customphonebook)
                    .setTitle(R.string.wp_alert_customphonebook_error_load_title)
                    .setPositiveButton(R.string.wp_generic_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openPreferences();
                        }
                    })
                    .setNegativeButton(R.string.wp_generic_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    });
            builder.create().show();
        }
        else {
            onDeviceError(result, true);
        }
    }

    @Override
    public void onPause()
    {
        // finish is called before super.onPause, so the activity is already marked finishing when
        // the base class pauses.
        if (finishOnPause) {
            finish();
        }
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        if(!isFinishing()) {
            refreshState();
        }
    }
}
