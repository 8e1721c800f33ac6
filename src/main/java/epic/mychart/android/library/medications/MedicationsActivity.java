/*
 * Hosts the medications screen in one fragment container, wp_med_activity_constraint_layout, under
 * the tag "MED_ACTIVITY_FRAGMENT_TAG". initAfterCreate chooses, from SessionManager flags, between
 * a MyChartWebViewFragment on the "medslist" page, a native MedicationsFragment, or no fragment at
 * all. The static factories build the launching Intent with mode and prescription-ID extras, which
 * initAfterCreate turns into web page query parameters. Back navigation and closeComponentFragment
 * pop the back stack or finish, and clear the session's medication list when the activity leaves.
 * A local broadcast receiver, registered in initAfterCreate and unregistered in onDestroy, reloads
 * the web fragment. Many host callbacks are empty or return fixed values.
 */
package epic.mychart.android.library.medications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivitra.patientengagement.core.component.IComponentFragment;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebArgs;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.mychartweb.Parameter;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.google.android.material.appbar.AppBarLayout;

import springboard.alerts.BaseAlert;
import springboard.alerts.RxRefillsDueAlert;
import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.SessionManager;

import java.util.ArrayList;

public class MedicationsActivity extends TitledMyChartActivity implements IComponentHost {
    /**
     * Set in setupScreen and resized in onOffsetChanged, which checks for null in case it runs
     * before setupScreen.
     */
    public ConstraintLayout constraintLayout;

    /**
     * Returns null when the patient at that index lacks the MEDSREVIEW key, so every caller must
     * handle a null Intent.
     */
    public static Intent createIntentIfEnabled(Context context, int patientIndex) {
        if (!SessionManager.patientHasKey("MEDSREVIEW", patientIndex)) {
            return null;
        }
        return new Intent(context, MedicationsActivity.class);
    }

    /**
     * A null from createIntentIfEnabled passes straight through. The prescription ID is added only
     * for an RxRefillsDueAlert when medications can be shown, and the mode defaults to "medslist".
     */
    public static Intent createRefillIntent(Context context, BaseAlert alert) {
        Intent intent = createIntentIfEnabled(context, alert.getPatientIndex());
        if (intent != null) {
            if (SessionManager.canShowMedications() && alert instanceof RxRefillsDueAlert) {
                intent.putExtra("MED_REFILL_RXID", ((RxRefillsDueAlert) alert).getKey());
            }
            intent.putExtra("MED_REFILL_MODE", "medslist");
        }
        return intent;
    }

    /**
     * Putting the same key again replaces the default "medslist" mode. For example, "medrefill"
     * later adds the rx=1 query parameter.
     */
    public static Intent createIntentWithMode(Context context, BaseAlert alert, String mode) {
        Intent intent = createRefillIntent(context, alert);
        if (intent != null) {
            intent.putExtra("MED_REFILL_MODE", mode);
        }
        return intent;
    }

    @Override
    public void closeComponentFragment(int fragId) {
        // Only the fragment under the shared tag can be closed, and only when its id matches
        // fragId; any other id is ignored.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("MED_ACTIVITY_FRAGMENT_TAG");
        if (fragment != null && fragment.getId() == fragId) {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
            } else {
                // With nothing left to pop, the session's medication list is cleared before the
                // activity finishes.
                SessionManager.clearMedicationList();
                finish();
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.wp_med_activity;
    }

    @Override
    public void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // The fragment manager restores fragments after recreation, so this lookup is what keeps a
        // second copy from being added.
        Fragment medActivityFragment = fragmentManager.findFragmentByTag("MED_ACTIVITY_FRAGMENT_TAG");

        // When hasMoMedications is true but the web view is disabled, no fragment is added and the
        // container stays empty.
        if (SessionManager.hasMoMedications()) {
            if (SessionManager.isWebViewEnabled()) {
                // This is the WebView version of the Meds Activity
                // The mode and the IDs to refill come from the Intent and are passed to the Fragment
                String mode = getIntent().getStringExtra("MED_REFILL_MODE");
                // This extra is absent unless createRefillIntent added it, so the parameter below
                // may carry null.
                String idsToRefill = getIntent().getStringExtra("MED_REFILL_RXID");
                ArrayList<Parameter> queryParams = new ArrayList<>();
                queryParams.add(new Parameter("selectedPrescriptionIDs", idsToRefill));

                // The match ignores case, so "MedRefill" also turns on rx=1. A null mode never
                // matches.
                if ("medrefill".equalsIgnoreCase(mode)) {
                    // Flag the refill mode for the web page
                    queryParams.add(new Parameter("rx", "1"));
                }

                if (medActivityFragment instanceof MyChartWebViewFragment) {
                    // The fragment is already there so we do not need to add it again
                } else {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // If userContext is null, no fragment is added and the screen stays empty.
                    UserContext userContext = ContextProvider.get().getContext(SessionManager.getServer(), SessionManager.getAuthenticateResponse());
                    PatientContext patientContext = ContextProvider.get().getContext(SessionManager.getServer(), SessionManager.getAuthenticateResponse(),
                            SessionManager.getPatientAccess(SessionManager.getLocalUserIndex()));
                    if (userContext != null) {
                        // The page is always "medslist"; the mode only changes the query
                        // parameters.
                        MyChartWebViewFragment fragment = MyChartWebViewFragment.newInstance(new MyChartWebArgs(userContext, patientContext,
                                "medslist", queryParams), new RefillWebViewManager(), null, MyChartWebViewFragment.ButtonStyle.NONE);
                        transaction.add(R.id.wp_med_activity_constraint_layout, fragment, "MED_ACTIVITY_FRAGMENT_TAG");
                        transaction.commit();
                    }
                }
            }
            // Otherwise no fragment is added
        } else {
            if (!(medActivityFragment instanceof MedicationsFragment)) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                MedicationsFragment fragment = MedicationsFragment.newInstance();
                transaction.add(R.id.wp_med_activity_constraint_layout, fragment, "MED_ACTIVITY_FRAGMENT_TAG");
                transaction.commit();
            }
        }

        //broadcast filter for Meds are updated or the refill is confirmed
        IntentFilter filter = new IntentFilter();
        filter.addAction("epic.mychart.android.library.utilities.COMMUNITY_CONNECTION_UPDATE");
        filter.addAction("epic.mychart.android.library.utilities.COMMUNITY_MEDREFILL_COMPLETE");
        // The receiver must be removed in onDestroy, because the manager keeps it until then.
        LocalBroadcastManager.getInstance(this).registerReceiver(communityReceiver, filter);
    }

    @Override
    public void restoreState(Bundle bundle) {

    }

    @Override
    public void showData() {

    }

    @Override
    public void fetchData() {

    }

    @Override
    public boolean restoreCustomState(Object customState) {
        // Returning false reports that no custom state was restored.
        return false;
    }

    @Override
    public void saveState(Bundle bundle) {

    }

    @Override
    public boolean isDataShown() {
        return false;
    }

    @Override
    public void launchComponentFragment(Fragment fragment, NavigationType navigationType) {

    }

    @Override
    public void launchComponentFragment(Fragment fragment, NavigationType navigationType, Pair<View, String>[] sharedView) {

    }

    @Override
    public Object getRetainedState() {
        return null;
    }

    @Override
    public boolean isDataLoaded() {
        return true;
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
    public void setAllowPopUpInterruptions(boolean allow) {

    }

    @Override
    public void setComponentTitle(String title) {

    }

    @Override
    public boolean canCommitFragmentTransactions() {
        // Committing after the state is saved throws IllegalStateException, so fragment work is
        // refused once isStateSaved is true.
        return !getSupportFragmentManager().isStateSaved();
    }

    @Override
    public void onBackPressed() {
        // The hosted fragment gets first chance at back; returning true stops the activity from
        // acting.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("MED_ACTIVITY_FRAGMENT_TAG");
        if (fragment instanceof IComponentFragment) {
            if (((IComponentFragment) fragment).handleBackNavigation()) {
                return;
            }
        }

        if (getFragmentManager().getBackStackEntryCount() == 0) {
            // No more fragments on the stack; pop the activity.
            super.onBackPressed();
            // Runs once the activity is being closed, so the session's medication list does not
            // outlive the screen.
            SessionManager.clearMedicationList();
        } else {
            // Pop the fragment.
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void setToolBarExpanded(boolean expanded) {
        // Acts only when the requested state differs from appBarExpanded and initialFlag is still
        // false. After the first change sets the flag, later calls do nothing here.
        if (appBarLayout != null && (expanded != appBarExpanded) && !initialFlag) {
            initialFlag = true;
            setToolBarVisibility(true);
            appBarLayout.setExpanded(expanded, true);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Keep the content within the visible area below the app bar
        super.onOffsetChanged(appBarLayout, verticalOffset);
        if (constraintLayout != null && appBarLayout != null) {
            final ViewGroup.MarginLayoutParams params =
                    (ViewGroup.MarginLayoutParams) constraintLayout.getLayoutParams();
            // The bottom margin is the app bar height plus the offset, which runs from 0 down to
            // minus the scroll range. For example, a height of 168 gives a margin of 168 when
            // expanded (offset 0) and 0 when fully collapsed (offset -168).
            params.setMargins(0, 0, 0, appBarLayout.getMeasuredHeight() + verticalOffset);

            constraintLayout.requestLayout();
        }

    }

    @Override
    public void setupScreen() {
        // The title comes from the feature type, not from the layout.
        setTitle(BaseFeatureType.MEDICATIONS_LIST.getName(this));

        constraintLayout = findViewById(R.id.wp_med_activity_constraint_layout);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown so no broadcast reaches a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(communityReceiver);
        super.onDestroy();
    }

    /**
     * Created as a field initializer, so it already exists when initAfterCreate registers it.
     */
    public final BroadcastReceiver communityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // A null action becomes "" so the comparisons below cannot fail on null.
            String action = "";
            if (intent.getAction() != null) {
                action = intent.getAction();
            }
            if ("epic.mychart.android.library.utilities.COMMUNITY_CONNECTION_UPDATE".equals(action)
                    || "epic.mychart.android.library.utilities.COMMUNITY_MEDREFILL_COMPLETE".equals(action)) {
                reloadWebFragment();
            }
        }
    };

    /**
     * Does nothing when the tagged fragment is the native MedicationsFragment or is absent.
     */
    public final void reloadWebFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("MED_ACTIVITY_FRAGMENT_TAG");
        if (fragment instanceof MyChartWebViewFragment) {
            ((MyChartWebViewFragment) fragment).reload();
        }
    }
}
