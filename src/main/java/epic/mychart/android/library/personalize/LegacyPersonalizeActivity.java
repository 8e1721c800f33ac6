/*
 * Hosts a PersonalizeFragment2 and turns the patient indexes it reports as changed into an OK
 * activity result. initAfterCreate reuses the fragment found under its tag or creates a new one,
 * and onContentReady then adds it to the layout root if it is not yet added, so initAfterCreate
 * must run first. Changed indexes build up across callbacks. They are written into the saved-state
 * bundle and, on restore, replayed through onPatientsUpdated so the result is set again. Back
 * navigation and isActionAllowed defer to the fragment's unsaved-changes state.
 */
package epic.mychart.android.library.personalize;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import app.dialogs.DialogHelper;
import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.utilities.SessionManager;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Hosts a PersonalizeFragment2 and reports the patients it changed as the activity result.
 */
public class LegacyPersonalizeActivity extends TitledMyChartActivity implements PersonalizeFragment2.SaveListener{

    /**
     * Builds up over every onPatientsUpdated call, with initial capacity sized from the session's
     * patient access count; being a set, an index reported twice is kept once.
     */
    public HashSet<Integer> changedPatientIndexes = new HashSet<Integer>(SessionManager.getPatientAccessCount());
    public PersonalizeFragment2 personalizeFragment;

    /**
     * Sets state to "onResult" with a dirty ptndx array list of changed patients
     * @param modifiedPatients indexes of the patients that were changed
     */
    @Override
    public void onPatientsUpdated(HashSet<Integer> modifiedPatients) {
        //fill changedPatientIndexes with modifiedPatients
        changedPatientIndexes.addAll(modifiedPatients);
        // The result carries the whole union rather than just modifiedPatients: reporting {0} and
        // then {2} yields a list holding 0 and 2, in HashSet iteration order. Each call replaces
        // the previous result.
        ArrayList<Integer> changedPtNdxs = new ArrayList<>(changedPatientIndexes);
        Intent data = new Intent();
        data.putIntegerArrayListExtra(".springboard.LegacyPersonalizeFragment#changedPtNdxs", changedPtNdxs);
        setResult(Activity.RESULT_OK, data);
    }

    @Override
    public boolean shouldDecorateTitle() {
        return false;
    }

    @Override
    public boolean isDataShown() {
        return false;
    }

    @Override
    public void onAccessDenied() {
        // The confirm button logs out, while go-back and dismiss do nothing, so the user stays on
        // this screen.
        DialogHelper.showConfirmDialog(this, 0, R.string.wp_personalize_unsaved_updates_message, R.string.wp_titledmychartactivity_logout,
                R.string.wp_generic_goback, new DialogHelper.DialogCallbacks() {
                    @Override
                    public void onPositiveClick(DialogInterface dialog, int which) {
                        LegacyPersonalizeActivity.this.logout();
                    }

                    @Override
                    public void onNegativeClick(DialogInterface dialog, int which) {}

                    @Override
                    public void onDismiss(DialogInterface dialog) {}
                });
    }

    @Override
    public boolean isProxyAccess() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.wp_legacy_personalize_activity;
    }

    @Override
    public boolean isDataLoaded() {
        return false;
    }

    @Override
    public Object getRetainedState() {
        return null;
    }

    @Override
    public boolean restoreCustomState(Object state) {
        return false;
    }

    @Override
    public void setupScreen() {
        setTitle(getString(R.string.wp_personalize_title));
    }

    @Override
    public void initAfterCreate(Bundle bundle) {
        super.initAfterCreate(bundle);

        // Picking up the fragment the fragment manager kept under this tag after recreation keeps
        // a second copy from being added; the tag must match the one used in onContentReady.
        if (personalizeFragment == null) {
            personalizeFragment = (PersonalizeFragment2) getSupportFragmentManager().findFragmentByTag(
                    ".springboard.WPPersonalizeActivity#_personalizeFragment");
        }

        if (personalizeFragment == null) {
            personalizeFragment = PersonalizeFragment2.newInstance();
        }
    }

    @Override
    public void saveState(Bundle b) {
        b.putIntegerArrayList(".springboard.LegacyPersonalizeActivity#changedPatientIndexes",
                new ArrayList<>(changedPatientIndexes));
    }

    @Override
    public void restoreState(Bundle bundle) {
        // A null bundle or a missing key is tolerated, and an empty list is skipped so that no
        // result is set.
        ArrayList<Integer> saved = bundle == null ? null
                : bundle.getIntegerArrayList(".springboard.LegacyPersonalizeActivity#changedPatientIndexes");
        if (saved != null && !saved.isEmpty()) {
            onPatientsUpdated(new HashSet<>(saved));
        }
    }

    @Override
    public void fetchData() {
    }

    @Override
    public boolean isActionAllowed() {
        // Actions are allowed only once the fragment is attached and has no pending edits.
        return personalizeFragment != null
                && personalizeFragment.isAdded()
                && !personalizeFragment.hasUnsavedChanges();
    }

    @Override
    public void showData() {
    }

    @Override
    public void onContentReady() {
        super.onContentReady();

        // Relies on initAfterCreate having already assigned personalizeFragment.
        if (!personalizeFragment.isAdded()) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.wp_personalize_root, personalizeFragment, ".springboard.WPPersonalizeActivity#_personalizeFragment")
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        if (personalizeFragment != null && personalizeFragment.isAdded()) {
            // When confirmLeave returns false, the back press is swallowed and the fragment keeps
            // the screen.
            if (personalizeFragment.confirmLeave()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, LegacyPersonalizeActivity.class);
    }
}
