/*
 * Runs the two-factor enrollment workflow. createIntent packs the user context and
 * TwoFactorInformation. onCreate restores them, tints the status bar from the organization theme
 * and shows EnrollmentFragment as the root screen. Fragments navigate through
 * launchComponentFragment, which also accepts REPLACEMENT to clear the back stack and install a
 * new root. backStackDepth tracks the pushed entries so onBackPressed can pop or cancel.
 * finishWithResult broadcasts the outcome and sets the activity result before finishing.
 */
package com.brivitra.patientengagement.authentication.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivitra.patientengagement.authentication.R;
import com.brivitra.patientengagement.authentication.twofactor.EnrollmentFragment;
import com.brivitra.patientengagement.authentication.interfaces.TwoFactorCompletionListener;
import com.brivitra.patientengagement.authentication.models.TwoFactorInformation;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

public class TwoFactorEnrollmentActivity extends AppCompatActivity implements IComponentHost,
        TwoFactorCompletionListener {

    /**
     * Entries pushed by showFragment and not yet popped. REPLACEMENT resets it to 0 and recreation
     * re-reads it, so back-press handling matches what is on screen.
     */
    private int backStackDepth = 0;

    /**
     * The keys must match those read in onCreate.
     */
    public static Intent createIntent(Context context, UserContext userContext, TwoFactorInformation twoFactorInformation) {
        Intent intent = new Intent(context, TwoFactorEnrollmentActivity.class);
        intent.putExtra("userContext", userContext);
        intent.putExtra("twoFactorInformation", twoFactorInformation);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent startingIntent = getIntent();
        if (startingIntent == null) {
            return;
        }

        UserContext userContext =
                startingIntent.getParcelableExtra("userContext");
        // The cast relies on createIntent having stored a TwoFactorInformation under this key.
        TwoFactorInformation twoFactorInformation =
                (TwoFactorInformation) startingIntent.getSerializableExtra("twoFactorInformation");

        // If either value is missing, onCreate stops before the layout is set and before any
        // fragment is shown.
        if (userContext == null || twoFactorInformation == null) {
            return;
        }

        // The tint applies only when both the organization and its theme exist.
        if (userContext.getOrganization() != null && userContext.getOrganization().getTheme() != null) {
            IPETheme theme = userContext.getOrganization().getTheme();

            //set statusBar Color
            Window window = this.getWindow();
            int tintColor = theme.getBrandedColor(this, IPETheme.BrandedColor.TINT_COLOR);
            window.setStatusBarColor(tintColor);
        }

        setContentView(R.layout.wp_two_factor_enrollment_activity);
        // Restored fragments are already in place, so only the counter is resynced here.
        if (savedInstanceState != null) {
            backStackDepth = getSupportFragmentManager().getBackStackEntryCount();
            return;
        }
        Fragment enrollmentFragment = EnrollmentFragment.newInstance(userContext,
                twoFactorInformation);
        // The root is not put on the back stack, so a back press on it cancels enrollment.
        showFragment(enrollmentFragment, false);
    }

    @Override
    public void launchComponentFragment(Fragment fragment, NavigationType navigationType) {
        switch (navigationType) {
            case REPLACEMENT: {
                // Pops every entry, then installs the new fragment as the only screen without a
                // back-stack entry. Example: after two drilldowns the depth goes from 2 to 0, and
                // the next back press cancels instead of returning to earlier screens.
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                backStackDepth = 0;
                showFragment(fragment, false);
                break;
            }
            case ALERT: {
                // A non-dialog fragment sent as ALERT is not shown.
                if (fragment instanceof DialogFragment) {
                    ((DialogFragment) fragment).show(getSupportFragmentManager(), "");
                }
                break;
            }
            case DRILLDOWN: {
                showFragment(fragment, true);
                break;
            }
            // Any other navigation type is ignored.
            default: {}
        }
    }

    @Override
    public void launchComponentFragment(Fragment fragment, NavigationType navigationType, Pair<View,
            String>[] sharedElements) {
        // The shared-element pairs are not used.
        launchComponentFragment(fragment, navigationType);
    }

    private void showFragment(Fragment fragment, boolean shouldAddToBackStack) {
        if (fragment == null) {
            return;
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // An already-added fragment leaves the transaction empty, so nothing is committed.
        if (!fragment.isAdded()) {
            fragmentTransaction.replace(R.id.wp_fragment_frame,
                    fragment);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            if (shouldAddToBackStack) {
                fragmentTransaction.addToBackStack(null);
                // Counted at queue time, matching the single entry this commit adds.
                backStackDepth++;
            }
        }
        if (!fragmentTransaction.isEmpty()) {
            fragmentTransaction.commit();
        }
    }

    @Override
    public void closeComponentFragment(int finalResult) {
    }

    @Override
    public boolean handleWebServiceTaskFailed(WebServiceFailedException e) {
        return false;
    }

    @Override
    public boolean handleWebServiceTaskFailedAndClose(WebServiceFailedException e) {
        return false;
    }

    @Override
    public void setAllowPopUpInterruptions(boolean allowInterruptions) {
    }

    @Override
    public boolean canCommitFragmentTransactions() {
        // False after the state is saved, when a commit would throw IllegalStateException.
        return !getSupportFragmentManager().isStateSaved();
    }

    @Override
    public void setComponentTitle(String s) {

    }

    @Override
    public void onBackPressed() {
        // At zero, before the default back handling (which would finish before the result is set),
        // the press counts as a cancel: complete false, canceled true.
        if (backStackDepth <= 0) {
            finishWithResult(false, true);
            return;
        }

        super.onBackPressed();
        // Lowered after the default pop, keeping the counter equal to the remaining pushed
        // entries.
        backStackDepth--;
    }

    @Override
    public void finishWithResult(boolean twoFactorWorkflowComplete, boolean wasCancelled) {
        // The broadcast and the activity result carry the same intent and flags. The code is 10000
        // when complete and 0 (RESULT_CANCELED) otherwise. Example: a back press at the root gives
        // complete false, canceled true, code 0.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        Intent intent = new Intent();
        intent.setAction("twoFactorFinished");
        intent.putExtra("twoFactorWorkflowComplete", twoFactorWorkflowComplete);
        intent.putExtra("twoFactorUserCanceled", wasCancelled);
        localBroadcastManager.sendBroadcast(intent);
        final int finishResult = twoFactorWorkflowComplete ? 10000 : 0;
        setResult(finishResult, intent);
        finish();
    }
}
