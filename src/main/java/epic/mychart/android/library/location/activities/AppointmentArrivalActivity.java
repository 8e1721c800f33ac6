/*
 * Hosts a multi-screen arrival workflow in one activity whose fragments swap inside a single
 * frame. onCreate calls the subclass's readIntentExtras first, then themes the window from
 * getUserContext, then shows createInitialFragment, so subclasses must set their fields in
 * readIntentExtras for the other two hooks to see them. Fragments ask the host to navigate through
 * launchComponentFragment, which maps each NavigationType onto back-stack handling. When the back
 * stack is empty, pressing back calls cancelArrivalWorkflow before the activity closes.
 */
package epic.mychart.android.library.location.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import androidx.core.graphics.ColorUtils;
import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.PostLoginMyChartActivity;

/*
    This class is used to host the fragments of the Arrival workflow.

    The host activity reacts to callback interactions to adjust the behavior as needed.
 */
public abstract class AppointmentArrivalActivity extends PostLoginMyChartActivity implements IComponentHost {


    // region Abstract Methods

    public abstract UserContext getUserContext();
    public abstract void cancelArrivalWorkflow();
    public abstract Fragment createInitialFragment();
    public abstract void readIntentExtras(Intent intent);

    //endregion

    // region Lifecycle

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // A missing launch intent returns before the layout is inflated, so no extras are read and
        // no fragment is shown.
        Intent intent = getIntent();
        if (intent == null)
            return;

        readIntentExtras(intent);

        setContentView(R.layout.wp_apt_arrival_setup_activity);
        // Each link of the user, organization and theme chain is null-checked, so an unthemed
        // organization keeps the default bar colors instead of throwing.
        if (getUserContext() != null && getUserContext().getOrganization() != null && getUserContext().getOrganization().getTheme() != null)
            applyTheme(getUserContext().getOrganization().getTheme());

        // After a restore, the fragment manager brings back its own fragments, so adding the
        // initial fragment again would stack a duplicate. The theme above is still reapplied on
        // every creation.
        if (savedState != null)
            return;

        // Show the first fragment
        showFragment(createInitialFragment(), false);
    }

    @Override
    public void onBackPressed() {
        // Cancel the workflow when no fragment is left on the back stack

        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            cancelArrivalWorkflow();
        }

        // The cancel hook runs before super, so it fires while the activity is still alive; super
        // then finishes the activity when no entries are left to pop.
        super.onBackPressed();
    }

    //endregion

    // region Fragment Navigation

    /**
     * IComponentHost implementation
     */
    @Override
    public void launchComponentFragment(Fragment fragment, NavigationType type) {
        // Only DRILLDOWN adds to the back stack, so back returns to the previous screen.
        // REPLACEMENT starts a fresh root, and ALERT never touches the frame.
        switch (type) {
            case DRILLDOWN:
                showFragment(fragment, true);
                break;
            case REPLACEMENT:
                // Clear out the back stack and show the next fragment without adding it to the back stack.
                androidx.fragment.app.FragmentManager fm = getSupportFragmentManager();
                // Popping with a null name and INCLUSIVE empties the whole stack. It is queued
                // ahead of the replace below, so the new fragment becomes the root, and a later
                // back press reaches the cancel path.
                fm.popBackStack(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
                showFragment(fragment, false);
                break;
            case ALERT:
                // A fragment that is not a DialogFragment is silently ignored for ALERT.
                if (fragment instanceof DialogFragment) {
                    DialogFragment dialogFragment = (DialogFragment) fragment;
                    dialogFragment.show(getSupportFragmentManager(), "");
                }
                break;
            default:
                break;
        }
    }

    /**
     * IComponentHost implementation
     * Shared element transitions are not used.
     */
    @Override
    public void launchComponentFragment(Fragment fragment, NavigationType type, Pair<View, String>[] sharedElements) {
        // The shared elements are dropped and navigation falls through to the two-argument form.
        launchComponentFragment(fragment, type);
    }

    /**
     * IComponentHost implementation
     */
    @Override
    public void closeComponentFragment(int requestCode) {
        // Not necessary, no exit process.
    }

    /**
     * IComponentHost implementation
     */
    @Override
    public boolean canCommitFragmentTransactions() {
        // Once the state has been saved, committing a transaction throws IllegalStateException, so
        // callers check this before navigating.
        return !getSupportFragmentManager().isStateSaved();
    }

    /**
     * Helper function showFragment (DRY)
     */
    public final void showFragment(Fragment fragment, boolean addToBackStack) {
        // A null fragment is a no-op, which also covers a subclass whose createInitialFragment
        // returns null.
        if (fragment == null) {
            return;
        }

        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A fragment that is already added is left alone; the transaction then stays empty and the
        // check below skips the commit.
        if (!fragment.isAdded()) {
            transaction.replace(R.id.wp_fragment_frame, fragment);
            transaction.setTransition(androidx.fragment.app.FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            if (addToBackStack) {
                transaction.addToBackStack(null);
            }
        }
        if (!transaction.isEmpty()) {
            transaction.commit();
        }
    }


    // endregion

    // region App Bar

    // Tint the status bar and action bar with the darkened header color
    public final void applyTheme(IPETheme theme) {
        int blackColor = getResources().getColor(R.color.wp_Black);
        // The result is 80 percent header color and 20 percent of the black resource. For example,
        // a white header blended with pure black gives 255 × 0.8 = 204 per RGB channel.
        int statusBarColor = ColorUtils.blendARGB(theme.getBrandedColor(this, IPETheme.BrandedColor.HEADER_BACKGROUND_COLOR),
                blackColor, 0.2f);
        getWindow().setStatusBarColor(statusBarColor);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The action bar gets the same darkened color as the status bar, so the two read as
            // one band.
            actionBar.setBackgroundDrawable(new ColorDrawable(statusBarColor));
        }
    }

    @Override
    public void setToolBarVisibility(boolean visible) {
        if (appBarLayout != null) {
            if (visible) {
                appBarLayout.setVisibility(View.VISIBLE);
            } else {
                // GONE, unlike INVISIBLE, also frees the bar's layout space for the content.
                appBarLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setComponentTitle(String title) {
        ActionBar supportActionBar = getSupportActionBar();

        // The action bar may not be available yet.
        if (supportActionBar == null) {
            return;
        }

        // The title is shown while the home icon and any custom view are hidden, so the plain
        // title is the only content of the bar.
        supportActionBar.setDisplayShowTitleEnabled(true);
        supportActionBar.setDisplayShowHomeEnabled(false);
        supportActionBar.setDisplayShowCustomEnabled(false);

        setTitle(title);
    }

    @Override
    public boolean usesCustomActionBar() {
        return true;
    }

    // endregion

    // region Unused Lifecycle Overrides

    @Override
    public void saveState(Bundle bundle) {
    }

    @Override
    public Object getRetainedState() {
        return null;
    }

    @Override
    public boolean restoreCustomState(Object object) {
        return false;
    }

    @Override
    public void restoreState(Bundle bundle) {

    }



    @Override
    public boolean handleWebServiceTaskFailedAndClose(WebServiceFailedException e) {
        return false;
    }

    @Override
    public boolean handleWebServiceTaskFailed(WebServiceFailedException e) {
        return false;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    // endregion

    // region Unused Component Host Fns

    @Override
    public boolean isDataLoaded() {
        return false;
    }

    @Override
    public boolean isDataShown() {
        return false;
    }

    @Override
    public void setAllowPopUpInterruptions(boolean disable) {

    }

    @Override
    public boolean allowPopUpInterruptions() {
        return false;
    }

    @Override
    public void showData() {

    }

    @Override
    public void fetchData() {

    }

    @Override
    public void setupScreen() {

    }

    @Override
    public void setupActionBar(IPETheme iPETheme) {

    }


    // endregion
}
