/*
 * Hosts a single component fragment inside one activity and implements the host interface that
 * fragments use to navigate, set the title and control the app bar. A caller builds an intent with
 * createFragmentIntent, which stores the fragment's class and arguments as extras. The new
 * activity rebuilds the fragment in getFragment and adds it from setupScreen. Later navigation
 * either swaps fragments in the frame or starts a new activity. Every fragment in the frame
 * carries the tag "fragmentTag", so getCurrentFragment, setupScreen, back handling and
 * closeComponentFragment all resolve the same top fragment. The intent extras also drive the
 * transition-animation mode and the title-bar options.
 */
package epic.mychart.android.library.components;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.patientengagement.core.component.IComponentFragment;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.google.android.material.appbar.AppBarLayout;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import com.brivitra.patientengagement.core.mychartweb.Parameter;

import java.util.ArrayList;

/**
 * Activity that hosts component fragments and implements the IComponentHost interface.
 */
public class ComponentActivity extends TitledMyChartActivity implements IComponentHost {

    /**
     * Combined with the superclass check in allowPopUpInterruptions(); both must permit pop-ups.
     */
    public boolean allowPopUpInterruptions = true;
    /**
     * Set while a shared-element launch is outstanding and cleared in onActivityResult, so only
     * one such launch can run at a time.
     */
    public boolean awaitingResult = false;
    public FrameLayout componentFrame;

    /**
     * Intent extra keys; the fragment-argument and class keys are shared with
     * ComponentPopupActivity.
     */
    static final String c_FragmentArgumentsName = "fragmentArguments";
    static final String c_FragmentClassName = "fragmentClassName";
    static final String c_showUserInfoInTitleBar = "showUserInfoInTitleBar";
    static final String c_hidePhotoInTitleBar = "hidePhotoInTitleBar";
    private static final String c_hasTransitionAnimations = "hasTransitionAnimations";

    /**
     * Only the fragment's class, as a Serializable, and its argument Bundle travel in the intent,
     * not the instance. The receiving activity recreates the fragment reflectively in getFragment.
     * A null fragment yields a null intent.
     */
    public static Intent createFragmentIntent(Context context, Fragment fragmentClass, boolean showUserInfoInTitleBar, boolean hidePhotoInTitleBar, boolean hasTransitionAnimations) {
        if (fragmentClass == null) {
            return null;
        }
        Intent retVal = new Intent(context, ComponentActivity.class);
        retVal.putExtra(c_FragmentArgumentsName, fragmentClass.getArguments());
        retVal.putExtra(c_FragmentClassName, fragmentClass.getClass());
        retVal.putExtra(c_showUserInfoInTitleBar, showUserInfoInTitleBar);
        retVal.putExtra(c_hidePhotoInTitleBar, hidePhotoInTitleBar);
        retVal.putExtra(c_hasTransitionAnimations, hasTransitionAnimations);

        return retVal;
    }

    //region Activity Lifecycle Events
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Enable activity transitions so shared elements can animate between activities
        getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        // Window features must be requested before any content is set, so these calls come before
        // super.onCreate.
        getWindow().setSharedElementsUseOverlay(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-enables shared-element launches from NEW_WORKFLOW once the launched activity returns.
        awaitingResult = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Fragment fragment = getCurrentFragment();
        // Lets the current fragment react to a configuration change that the activity handles
        // itself.
        if (fragment instanceof IComponentFragment) {
            ((IComponentFragment) fragment).onRetainedConfigurationChange();
        }
    }
    //endregion

    //region IComponentHost
    @Override
    public void launchComponentFragment(Fragment fragment, NavigationType type) {
        launchComponentFragment(fragment, type, null);
    }
    @Override
    public void setAllowPopUpInterruptions(boolean allow) {
        this.allowPopUpInterruptions = allow;
    }

    @Override
    public boolean allowPopUpInterruptions() {
        // Both this activity's flag and the superclass must allow pop-ups; either one can veto.
        return super.allowPopUpInterruptions() && allowPopUpInterruptions;
    }

    @Override
    public boolean canCommitFragmentTransactions() {
        // After the state is saved, a commit would throw, so callers should check this first.
        return !getSupportFragmentManager().isStateSaved();
    }
    @Override
    public void onBackPressed() {
        Fragment fragment = getCurrentFragment();
        // The fragment gets first chance at the back press. Only when it is not a component
        // fragment, or it returns false, does the default behaviour run.
        if (!(fragment instanceof IComponentFragment) || !((IComponentFragment) fragment).handleBackNavigation()) {
            super.onBackPressed();
        }
    }

    @Override
    public void saveState(Bundle outState) {

    }

    @Override
    public void restoreState(Bundle savedInstanceState) {

    }

    @Override
    public boolean restoreCustomState(Object customState) {
        return false;
    }
    //endregion

    //region Abstract Class Functions
    @Override
    public void setupScreen() {
        componentFrame = findViewById(R.id.wp_component_frame);
        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction fragTransaction = fm.beginTransaction();

        // After recreation the FragmentManager restores the tagged fragment itself, so it is
        // reused instead of being added a second time.
        Fragment fragment = fm.findFragmentByTag("fragmentTag");

        if (fragment == null) {
            fragment = getFragment();
        }

        // getFragment returns null when extras are missing or instantiation fails; nothing is
        // added then.
        if (fragment == null) {
            return;
        }

        if (!fragment.isAdded()) {
            fragTransaction.add(R.id.wp_component_frame, fragment, "fragmentTag");
        }

        // The transaction is empty when the restored fragment is already added, so nothing is
        // committed.
        if(!fragTransaction.isEmpty()) {
            final boolean hasTransitionAnimations = shouldUseTransitionAnimations();
            if(hasTransitionAnimations) {
                // In transition mode the fragment is added synchronously, so its views exist
                // before the call returns. Otherwise the commit is queued.
                fragTransaction.commitNow();
            } else {
                fragTransaction.commit();
            }
        }
    }

    @Override
    public void showData() {
    }

    @Override
    public boolean handleWebServiceTaskFailed(WebServiceFailedException exception) {
        return false;
    }

    @Override
    public boolean handleWebServiceTaskFailedAndClose(WebServiceFailedException exception) {
        try {
            FragmentManager fm = getSupportFragmentManager();
            // Pops one drill-down level when one exists, otherwise closes the activity.
            if (fm != null && fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
            } else {
                if(shouldUseTransitionAnimations()) {
                    supportFinishAfterTransition();
                } else {
                    finish();
                }
            }
        } catch (IllegalStateException ex) {
            // popBackStack throws IllegalStateException once state is saved; the activity is
            // closed instead.
            if(shouldUseTransitionAnimations()) {
                supportFinishAfterTransition();
            } else {
                finish();
            }
        }
        // Always reports the failure as handled.
        return true;
    }

    @Override
    public void fetchData(){

    }

    @Override
    public boolean isDataShown() {
        return false;
    }
    //endregion

    //region Abstract Class Implementations
    @Override
    public boolean isDataLoaded() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.wp_com_component_activity;
    }

    @Override
    public Object getRetainedState() {
        return null;
    }

    /**
     * Creates the fragment described by the intent extras. Finishes the activity when the extras are missing.
     * @return the Fragment to wrap
     */
    public final Fragment getFragment() {
        // Rebuilding requires both extras; if either is absent, the activity finishes and returns
        // null.
        Intent data = getIntent();
        if (data != null
                && getIntent().hasExtra(c_FragmentArgumentsName)
                && getIntent().hasExtra(c_FragmentClassName)) {
            Bundle args = getIntent().getBundleExtra(c_FragmentArgumentsName);
            Class fragmentClass = (Class) getIntent().getSerializableExtra(c_FragmentClassName);

            Fragment fragment = null;
            try {
                // Requires a public no-argument constructor. On any exception the trace is printed
                // and null is returned, so setupScreen adds nothing.
                fragment = (Fragment) fragmentClass.newInstance();
                fragment.setArguments(args);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return fragment;
        }
        finish();
        return null;
    }

    @Override
    public void setToolBarExpanded(boolean expanded) {
        // Acts only when the requested state differs from appBarExpanded and initialFlag is still
        // false. Setting the flag makes later calls no-ops in this class. The bar is made visible
        // before the animated expand or collapse.
        if (appBarLayout != null && expanded != appBarExpanded && !initialFlag) {
            initialFlag = true;
            setToolBarVisibility(true);
            appBarLayout.setExpanded(expanded, true);
        }
    }

    @Override
    public void setToolBarVisibility(boolean toolBarVisibility) {
        if (appBarLayout != null) {
            if (toolBarVisibility) {
                appBarLayout.setVisibility(View.VISIBLE);
            } else {
                appBarLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setComponentTitle(String title) {
        setTitle(title);
    }

    @Override
    public boolean isAccessLoaded(){
        // Returns the hidePhotoInTitleBar extra, defaulting to false when absent.
        if(getIntent() != null && getIntent().hasExtra(c_hidePhotoInTitleBar)) {
            return getIntent().getBooleanExtra(c_hidePhotoInTitleBar, false);
        } else {
            return false;
        }
    }

    @Override
    public void triggerPopUpInterruptions() {
        if (allowPopUpInterruptions()) {
            startAppointmentMonitoring();
        }
    }

    @Override
    public boolean isProxyAccess() {
        // Prefers the explicit showUserInfoInTitleBar extra.
        if(getIntent() != null && getIntent().hasExtra(c_showUserInfoInTitleBar)) {
            return getIntent().getBooleanExtra(c_showUserInfoInTitleBar, false);
        } else {
            // Without that extra, scans the "queryparameters" list for a parameter whose name
            // matches the key case-insensitively and whose value is exactly "1". For example, name
            // "SHOWUSERINFOINTITLEBAR" with value "1" gives true, while value "true" gives false.
            ArrayList<Parameter> queryParameters = getIntent().getParcelableArrayListExtra("queryparameters");
            if (queryParameters == null) {
                return false;
            }
            for (Parameter parameter : queryParameters) {
                if (c_showUserInfoInTitleBar.equalsIgnoreCase(parameter.getName()) && parameter.getValue().equals("1")) {
                    return true;
                }
            }
            return false;
        }
    }
    //endregion

    //region Others
    @Override
    public void launchComponentFragment(Fragment fragment, NavigationType type, Pair<View, String>[] sharedElements) {
        // Every fragment placed in the frame uses the tag "fragmentTag", which getCurrentFragment,
        // setupScreen and closeComponentFragment depend on.
        switch (type) {
            // Non-dialog fragments passed as ALERT are ignored.
            case ALERT:
                if(fragment instanceof DialogFragment) {
                    DialogFragment dialog = (DialogFragment)fragment;
                    dialog.show(getSupportFragmentManager(), "fragmentTag");
                }
                break;
            case INFORMATION_POPOVER:
                // Masks out the size bits of screenLayout. LARGE and XLARGE count as tablets; a
                // NORMAL phone (NORMAL < LARGE) gets a full activity instead.
                final int screenSizeConfig = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
                final boolean isTablet = screenSizeConfig >= Configuration.SCREENLAYOUT_SIZE_LARGE;
                // Large screens show information pop-ups in a popup activity, others in a full component activity.
                if (isTablet) {
                    startActivity(ComponentPopupActivity.createDefaultFragmentIntent(this, fragment));
                } else {
                    startActivity(createDefaultFragmentIntent(this, fragment));
                }
                break;
            case NEW_WORKFLOW:
                // If we have shared elements, use them in the animation.
                if (sharedElements != null && sharedElements.length > 0) {
                    // Only one transition launch at a time until the launched activity returns.
                    if(!awaitingResult) {
                        awaitingResult = true;
                        // Request code 1 ties the result back to onActivityResult. The launched
                        // activity gets hasTransitionAnimations=true, so it adds its fragment
                        // synchronously and finishes after the reverse transition.
                        startActivityForResult(createFragmentIntent(this, fragment, false, false, true), 1,
                                ActivityOptions.makeSceneTransitionAnimation(this, sharedElements).toBundle());
                    }
                }
                else {
                    startActivity(createDefaultFragmentIntent(this, fragment));
                }
                break;
            case REPLACEMENT:
                // A null name with POP_BACK_STACK_INCLUSIVE clears every back-stack entry. The
                // replacement is not added to the back stack, so back then leaves the activity.
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                // Pop/remove any other fragments on the stack.
                FragmentManager replacementManager = getSupportFragmentManager();
                FragmentTransaction replacementTransaction = replacementManager.beginTransaction();
                replacementTransaction.replace(R.id.wp_component_frame, fragment, "fragmentTag");
                replacementTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                replacementTransaction.commit();
                break;
            case DRILLDOWN:
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.wp_component_frame, fragment, "fragmentTag");
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // Recording the replace lets back or closeComponentFragment restore the previous
                // fragment.
                ft.addToBackStack(null);
                ft.commit();
                break;
        }
    }

    @Override
    public void closeComponentFragment(int containerId){
        // Pop the back stack, or finish the activity when there is nothing left to pop.
        Fragment fragment = getCurrentFragment();
        // Does nothing unless the top fragment lives in the given container. It then pops one
        // level or closes the activity when the stack is empty.
        if (fragment != null && fragment.getId() == containerId) {
            if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
            } else if(shouldUseTransitionAnimations()) {
                supportFinishAfterTransition();
            } else {
                finish();
            }
        }
    }

    /**
     * Default intent: no title-bar user info, photo shown, no transition animations.
     */
    public static Intent createDefaultFragmentIntent(Context context, Fragment fragment) {
        return createFragmentIntent(context, fragment, false, false, false);
    }

    public final Fragment getCurrentFragment() {
        // Get the top most fragment.
        final FragmentManager fm = getSupportFragmentManager();
        return fm.findFragmentByTag("fragmentTag");
    }

    public final boolean shouldUseTransitionAnimations() {
        // A missing extra means no transition animations.
        return getIntent() != null && getIntent().getBooleanExtra(c_hasTransitionAnimations, false);
    }

    /**
     * Adds a string argument to the fragment arguments carried by the intent.
     */
    public static Intent putFragmentArgument(Intent intent, String key, String value) {
        // Only edits intents that already carry the fragment-arguments extra. A null Bundle is
        // replaced by a new one, and the updated Bundle is put back in place of the old extra.
        if (intent.hasExtra(c_FragmentArgumentsName)) {
            Bundle fragmentArguments = intent.getBundleExtra(c_FragmentArgumentsName);
            if (fragmentArguments == null) {
                fragmentArguments = new Bundle();
            }
            fragmentArguments.putString(key, value);
            intent.removeExtra(c_FragmentArgumentsName);
            intent.putExtra(c_FragmentArgumentsName, fragmentArguments);
        }
        return intent;
    }
    //endregion

    //region Listeners
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        super.onOffsetChanged(appBarLayout, verticalOffset);

        // Resize the component frame to follow the app bar offset
        if (componentFrame != null && appBarLayout != null) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) componentFrame.getLayoutParams();
            // The bottom margin is the app bar height plus its offset, which is 0 when fully
            // expanded and negative while collapsing. For a 168px bar at offset -56, the margin is
            // 112, so the frame's bottom edge moves as the bar scrolls.
            marginLayoutParams.setMargins(0, 0, 0, appBarLayout.getMeasuredHeight() + verticalOffset);
            componentFrame.requestLayout();
        }
    }
    //endregion
}
