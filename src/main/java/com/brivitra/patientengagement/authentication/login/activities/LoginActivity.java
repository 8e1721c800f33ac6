package com.brivitra.patientengagement.authentication.login.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.brivitra.patientengagement.authentication.IAuthenticationComponentHostingApplication;
import com.brivitra.patientengagement.authentication.R;
import com.brivitra.patientengagement.authentication.login.fragments.LoginFragment;
import com.brivitra.patientengagement.authentication.login.models.LoginLiveModel;
import com.brivitra.patientengagement.core.utilities.file.FileUtil;

/**
 * Hosts the {@link LoginFragment} and runs the work needed when the login screen is created.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate and read in onActivityResult, which runs only after onCreate has
     * finished.
     */
    private LoginLiveModel loginModel;

    /**
     * Shows a new fragment in the fragment frame if it isn't already added.
     * @param newFragment the new fragment to display
     * @param popToOrgs if true, the transaction is added to the back stack
     */
    private void showFragment(Fragment newFragment, boolean popToOrgs) {
        // A null fragment is ignored and no transaction is started.
        if (newFragment == null) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // An instance that is already added is not placed in the frame again; adding the same
        // fragment twice throws.
        if (!newFragment.isAdded()) {
            ft.replace(R.id.wp_fragment_frame, newFragment);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            if (popToOrgs) {
                ft.addToBackStack(null);
            }
        }
        if (!ft.isEmpty()) {
            ft.commit();
        }
    }

    /**
     * Ensures the user has accepted the EULA for the current installation.  If the user hasn't
     * we will show them the EULA.
     * @return True if the user has accepted the EULA, false if the Activity to show the EULA has
     * been started
     */
    private boolean ensureEulaAccepted() {
        IAuthenticationComponentHostingApplication app = IAuthenticationComponentHostingApplication.getInstance();
        if (app != null && app.isEULAAccepted(this)) {//If we passed the EULA, return true
            return true;
        }

        //Start the EULA activity
        startActivityForResult(app.getEULAIntent(this), 1);
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the EULA request started by ensureEulaAccepted; other codes are
        // ignored. If the EULA is still not accepted, ensureEulaAccepted starts it again, so the
        // user returns to it until they accept.
        if (requestCode == 1) {//EULA result
            if (ensureEulaAccepted()) {//We accepted - notify the model
                loginModel.notifyOrgChanged();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout holds wp_fragment_frame, so it must be set before showFragment.
        setContentView(R.layout.wp_login_activity);

        //Whether the org selection should be started automatically
        boolean autoStartOrgSelection = getIntent() != null
                && getIntent().getBooleanExtra("OrgSelectionScreen", false);

        // The login fragment is shown first so it sits behind the EULA activity if that opens.
        showFragment(LoginFragment.getInstance(), false);
        ensureEulaAccepted();

        //Clean up temporary external files
        FileUtil.deleteExternalFiles(this, FileUtil.FileType.MYCHART_EXTERNAL_TEMPORARY);

        loginModel = ViewModelProviders.of(this).get(LoginLiveModel.class);
        // Set before getOrganizations is called so the load sees the flag.
        loginModel.setAutoStartOrgSelection(autoStartOrgSelection);
        loginModel.getOrganizations(this);
    }
}
