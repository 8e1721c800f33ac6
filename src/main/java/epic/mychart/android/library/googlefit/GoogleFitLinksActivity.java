/*
 * Screen that hosts GoogleFitLinksFragment for managing Google Fit connections. createIntent packs
 * the Google Fit info and the per-row name, decimal and weight-unit maps into extras, onCreate
 * reads them back, and setupScreen hands them to a new fragment or reuses one already in the
 * container. A back press while the current user's sync is running goes to the fragment instead of
 * closing the screen. The base activity's data and state hooks do nothing here.
 */
package epic.mychart.android.library.googlefit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;

import java.util.HashMap;

public class GoogleFitLinksActivity extends TitledMyChartActivity {
    /**
     * Keys carry the class name as a prefix so these extras can't clash with other extras on the
     * same intent.
     */
    private static final String KEY_GOOGLE_FIT_INFO = "epic.mychart.android.library.googlefit.GoogleFitLinksActivity#KEY_GOOGLE_FIT_INFO";
    private static final String KEY_GOOGLE_FIT_ROW_NAME = "epic.mychart.android.library.googlefit.GoogleFitLinksActivity#KEY_GOOGLE_FIT_ROW_NAME";
    private static final String KEY_GOOGLE_FIT_DECIMALS = "epic.mychart.android.library.googlefit.GoogleFitLinksActivity#KEY_GOOGLE_FIT_DECIMALS";
    private static final String KEY_GOOGLE_FIT_WEIGHT_UNIT = "epic.mychart.android.library.googlefit.GoogleFitLinksActivity#KEY_GOOGLE_FIT_WEIGHT_UNIT";
    private static final String KEY_GOOGLE_FIT_TRY_SIGN_IN = "epic.mychart.android.library.googlefit.GoogleFitLinksActivity#KEY_GOOGLE_FIT_TRY_SIGN_IN";

    public GoogleFitInfo googleFitInfo;
    public GoogleFitLinksFragment fragment;
    public HashMap<Integer, String> rowNames;
    public HashMap<Integer, Integer> decimals;
    public HashMap<Integer, String> weightUnits;
    public boolean tryGoogleFitSignIn;
    public GoogleFitJobScheduler googleFitManager;

    /**
     * Creates an intent for launching this activity
     * @param context The calling context
     * @param googleFitInfo The Google Fit information
     * @param rowNames The list of row names mapped to their identifiers
     * @param decimals The list of decimal rounding places mapped to their row identifiers
     * @param weightUnits The list of weight units (ex: lbs)
     * @param tryGoogleFitSignIn Whether or not Google Fit sign-in should be triggered automatically upon activity launch
     * @return The created intent
     */
    public static Intent createIntent(Context context, GoogleFitInfo googleFitInfo, HashMap<Integer, String> rowNames, HashMap<Integer, Integer> decimals,
                                      HashMap<Integer, String> weightUnits, boolean tryGoogleFitSignIn) {
        Intent intent = new Intent(context, GoogleFitLinksActivity.class);
        // A null googleFitInfo adds no extras at all, so onCreate then reads null for the info and
        // every map, and false for the sign-in flag.
        if (googleFitInfo != null) {
            intent.putExtra(KEY_GOOGLE_FIT_INFO, googleFitInfo);
            intent.putExtra(KEY_GOOGLE_FIT_ROW_NAME, rowNames);
            intent.putExtra(KEY_GOOGLE_FIT_DECIMALS, decimals);
            intent.putExtra(KEY_GOOGLE_FIT_WEIGHT_UNIT, weightUnits);
            intent.putExtra(KEY_GOOGLE_FIT_TRY_SIGN_IN, tryGoogleFitSignIn);
        }
        return intent;
    }

    @Override
    public void onBackPressed() {
        // The scheduler is created again on every back press, so its job check reflects the
        // current moment.
        googleFitManager = new GoogleFitJobScheduler(this);

        if (fragment != null && fragment.isAdded()) {
            // Back stays on this screen only when the fragment is attached, the scheduled job
            // belongs to the current user and a sync is in progress; then startSync(true) runs
            // instead of the normal back handling.
            if (googleFitManager.isCurrentUserJob() && fragment.isSyncing()) {
                fragment.startSync(true);
                return;
            }
        }

        super.onBackPressed();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.wp_general_fragment_container;
    }

    @Override
    public Object getRetainedState() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        googleFitInfo = intent.getParcelableExtra(KEY_GOOGLE_FIT_INFO);
        // Maps come back from the intent as Serializable and are cast to the HashMap types that
        // createIntent stored.
        rowNames = (HashMap<Integer, String>) intent.getSerializableExtra(KEY_GOOGLE_FIT_ROW_NAME);
        decimals = (HashMap<Integer, Integer>) intent.getSerializableExtra(KEY_GOOGLE_FIT_DECIMALS);
        weightUnits = (HashMap<Integer, String>) intent.getSerializableExtra(KEY_GOOGLE_FIT_WEIGHT_UNIT);
        tryGoogleFitSignIn = intent.getBooleanExtra(KEY_GOOGLE_FIT_TRY_SIGN_IN, false);
    }

    @Override
    public void setupScreen() {
        setTitle(R.string.wp_manage_connections_title);

        FragmentManager fm = getSupportFragmentManager();
        // After the activity is recreated, the fragment manager has already restored the fragment
        // in the container, so it is reused rather than built again from the extras.
        fragment = (GoogleFitLinksFragment) fm.findFragmentById(R.id.wp_general_fragment_container);
        if (fragment == null) {
            fragment = GoogleFitLinksFragment.newInstance(googleFitInfo, rowNames, decimals, weightUnits, tryGoogleFitSignIn);
        }
        // Added only when not already added, so setupScreen can run again without adding a
        // second copy.
        if (!fragment.isAdded()) {
            fm.beginTransaction().add(R.id.wp_general_fragment_container, fragment).commit();
        }
    }

    /**
     * This hook and saveState keep nothing, so the screen is rebuilt only from the intent extras
     * read in onCreate.
     */
    @Override
    public void restoreState(Bundle savedInstanceState) {

    }

    @Override
    public void saveState(Bundle bundle) {

    }

    @Override
    public boolean restoreCustomState(Object retainedCustomState) {
        return false;
    }

    @Override
    public void showData() {

    }

    @Override
    public void fetchData() {

    }

    @Override
    public boolean isDataLoaded() {
        return false;
    }

    @Override
    public boolean isDataShown() {
        return false;
    }
}
