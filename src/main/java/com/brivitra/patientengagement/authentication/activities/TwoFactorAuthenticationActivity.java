/*
 * Runs the login two-factor workflow. createIntent packs the user context, delivery methods, trust
 * flag and masked contacts as extras. onCreate reads them back, tints the status bar from the
 * organization theme and shows the first verification fragment. Fragments then navigate through
 * launchComponentFragment, and showFragment keeps backStackDepth in step with the entries it
 * pushes, so onBackPressed can tell whether back should pop a screen or cancel. The workflow ends
 * in finishWithResult, which broadcasts the outcome locally and sets the activity result before
 * finishing.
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
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivitra.patientengagement.authentication.R;
import com.brivitra.patientengagement.authentication.enums.TwoFactorDeliveryMethod;
import com.brivitra.patientengagement.authentication.enums.TwoFactorWorkflow;
import com.brivitra.patientengagement.authentication.interfaces.TwoFactorCompletionListener;
import com.brivitra.patientengagement.authentication.verification.ContactVerificationFragment;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import java.util.ArrayList;

/**
 * Hosting parent activity for Two Factor Authentication workflow.
 */

public class TwoFactorAuthenticationActivity extends AppCompatActivity implements IComponentHost,
        TwoFactorCompletionListener {

    /**
     * Number of back-stack entries this activity has pushed. Only showFragment raises it, when
     * adding to the back stack, and only onBackPressed lowers it. After recreation it is re-read
     * from the fragment manager, because the field itself is not saved.
     */
    private int backStackDepth = 0;

    /**
     * These extra keys must match the ones onCreate reads. The masked strings may be null and are
     * passed through unchanged.
     */
    public static Intent createIntent(Context context, UserContext userContext,
                                      ArrayList<TwoFactorDeliveryMethod> twoFactorDeliveryMethods,
                                      boolean canTrustDevice,
                                      String maskedEmail,
                                      String maskedPhone) {
        Intent intent = new Intent(context, TwoFactorAuthenticationActivity.class);
        intent.putExtra("userContext", userContext);
        intent.putExtra("twoFactorDeliveryMethods", twoFactorDeliveryMethods);
        intent.putExtra("canTrustDevice", canTrustDevice);
        intent.putExtra("maskedEmail", maskedEmail);
        intent.putExtra("maskedPhone", maskedPhone);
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
        // The cast relies on createIntent having stored an ArrayList under this key.
        ArrayList<TwoFactorDeliveryMethod> twoFactorDeliveryMethods =
                (ArrayList<TwoFactorDeliveryMethod>) startingIntent.getSerializableExtra("twoFactorDeliveryMethods");
        // A missing extra defaults to false.
        boolean canTrustDevice = startingIntent.getBooleanExtra("canTrustDevice", false);

        // If either value is missing, onCreate stops here, before the layout is set and before any
        // fragment is shown.
        if (userContext == null || twoFactorDeliveryMethods == null) {
            return;
        }

        String maskedEmail = startingIntent.getStringExtra("maskedEmail");
        String maskedPhone = startingIntent.getStringExtra("maskedPhone");

        // The tint applies only when both the organization and its theme are present; otherwise
        // the status bar keeps its default colour.
        if (userContext.getOrganization() != null && userContext.getOrganization().getTheme() != null) {
            IPETheme theme = userContext.getOrganization().getTheme();

            //set statusBar Color
            Window window = this.getWindow();
            int tintColor = theme.getBrandedColor(this, IPETheme.BrandedColor.TINT_COLOR);
            window.setStatusBarColor(tintColor);
        }

        setContentView(R.layout.wp_two_factor_authentication_activity);
        // On recreation the fragment manager restores the fragments itself, so showing the first
        // fragment again would stack a duplicate.
        if (savedInstanceState != null) {
            backStackDepth = getSupportFragmentManager().getBackStackEntryCount();
            return;
        }
        // The first screen is not put on the back stack, so backStackDepth stays 0 and a back
        // press there cancels the workflow.
        showFragment(ContactVerificationFragment.newInstance(userContext, twoFactorDeliveryMethods,
                canTrustDevice, TwoFactorWorkflow.Login, maskedEmail, maskedPhone), false);
    }

    @Override
    public void launchComponentFragment(Fragment fragment, NavigationType navigationType) {
        // ALERT shows dialogs outside the back stack and DRILLDOWN pushes onto it. Any other type
        // is ignored here, including REPLACEMENT, which the enrollment host handles.
        switch (navigationType) {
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
            default: {}
        }
    }

    /**
     * The shared-element pairs are ignored; navigation is the same as the two-argument overload.
     */
    @Override
    public void launchComponentFragment(Fragment fragment, NavigationType navigationType, Pair<View,
            String>[] sharedElements) {
        launchComponentFragment(fragment, navigationType);
    }

    /**
     * Replaces whatever occupies wp_fragment_frame. A fragment that is already added leaves the
     * transaction empty, so nothing is committed and the depth does not change.
     */
    private void showFragment(Fragment fragment, boolean shouldAddToBackStack) {
        if (fragment == null) {
            return;
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        if (!fragment.isAdded()) {
            fragmentTransaction.replace(R.id.wp_fragment_frame,
                    fragment);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            if (shouldAddToBackStack) {
                fragmentTransaction.addToBackStack(null);
                // Counted when the transaction is queued, matching the one entry this commit adds.
                // Example: two drilldowns from the first screen give a depth of 2; two back
                // presses pop them, and a third cancels.
                backStackDepth++;
            }
        }
        // Reached with an empty transaction when the fragment was already added; that commit is
        // skipped.
        if (!fragmentTransaction.isEmpty()) {
            fragmentTransaction.commit();
        }
    }

    @Override
    public void closeComponentFragment(int finalResult) {
    }

    @Override
    public void setComponentTitle(String s) {

    }

    @Override
    public boolean canCommitFragmentTransactions() {
        // False once the fragment manager has saved state, after which commit() would throw
        // IllegalStateException.
        return !getSupportFragmentManager().isStateSaved();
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
    public void onBackPressed() {
        // This check runs before the default back handling, which would finish the activity before
        // the result is set. At zero no pushed fragment remains, so the press cancels the workflow
        // (complete false, canceled true).
        if (backStackDepth <= 0) {
            finishWithResult(false, true);
            return;
        }

        super.onBackPressed();
        // Lowered after the default handling pops the top entry, so the counter again equals the
        // entries still pushed.
        backStackDepth--;
    }

    @Override
    public void finishWithResult(boolean twoFactorWorkflowComplete, boolean wasCanceled) {
        // The same intent, with action twoFactorFinished, is both broadcast and set as the result.
        // LocalBroadcastManager receivers and the starting activity therefore see the same two
        // flags. The result code is 10000 on completion and 0 otherwise, which equals
        // RESULT_CANCELED. Example: back at depth 0 gives complete false, canceled true, code 0.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        Intent intent = new Intent();
        intent.setAction("twoFactorFinished");
        intent.putExtra("twoFactorWorkflowComplete", twoFactorWorkflowComplete);
        intent.putExtra("twoFactorUserCanceled", wasCanceled);
        localBroadcastManager.sendBroadcast(intent);
        final int finishResult = twoFactorWorkflowComplete ? 10000 : 0;
        setResult(finishResult, intent);
        finish();
    }
}
