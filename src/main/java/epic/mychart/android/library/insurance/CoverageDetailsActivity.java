/*
 * Shows the details of one insurance coverage in a ViewPager whose adapter receives the coverage
 * id and, when available, the ID card HTML. fetchData reads both values from the launching intent
 * and fills the pager right away. When the activity is recreated, the id comes back through the
 * saved Bundle and the card HTML through the retained-state object. isDataLoaded and isDataShown
 * report progress through coverageId and pagerReady.
 */
package epic.mychart.android.library.insurance;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.springboard.BaseFeatureType;

import insurancemodel.CoverageDetailsPagerAdapter;

/**
 * An activity showing the details of a single insurance coverage in a pager.
 */

public class CoverageDetailsActivity extends TitledMyChartActivity {
    /**
     * Set from the intent extra in fetchData, or from the saved Bundle after recreation.
     */
    public String coverageId;
    /**
     * ID card HTML. It is present only when the launcher put the card extra in the intent, and
     * null otherwise.
     */
    public String coverageIdCard;
    public boolean pagerReady;

    @Override
    public boolean isDataLoaded() {
        // Stays false if the intent carried no coverage-id extra, because getStringExtra then
        // returns null.
        return coverageId != null;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.wp_ins_coverage_details;
    }

    @Override
    public Object getRetainedState() {
        // Only the card HTML goes through retained state; the id is stored separately by
        // saveState.
        return this.coverageIdCard;
    }

    @Override
    public void saveState(Bundle savedInstanceState) {
        savedInstanceState.putString("coverageId", this.coverageId);
    }

    @Override
    public boolean restoreCustomState(Object object) {
        // Returns false when the retained object is null, for example when no card HTML was
        // passed.
        boolean restored = false;
        if (object != null) {
            this.coverageIdCard = (String) object;
            restored = true;
        }
        return restored;
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        this.coverageId = savedInstanceState.getString("coverageId");
    }

    /**
     * pagerReady becomes true only after showData has attached the adapter.
     */
    @Override
    public boolean isDataShown() {
        return this.pagerReady;
    }

    @Override
    public void setupScreen() {
        setTitle(BaseFeatureType.INSURANCE_LEGACY.getName(this));
    }

    @Override
    public void showData() {
        CoverageDetailsPagerAdapter adapter = new CoverageDetailsPagerAdapter(getSupportFragmentManager(), this.coverageId, this.coverageIdCard);
        ViewPager viewPager = findViewById(R.id.wp_coverageDetailsPager);
        viewPager.setAdapter(adapter);
        this.pagerReady = true;
    }

    @Override
    public void fetchData() {
        Intent intent = getIntent();
        this.coverageId = intent.getStringExtra("epic.mychart.android.library.insurance.EXTRA_COVERAGE_ID");
        this.coverageIdCard = intent.getStringExtra("epic.mychart.android.library.insurance.EXTRA_COVERAGE_ID_CARD");
        // Shown immediately, because the data comes synchronously from the intent rather than from
        // a network call.
        showData();
    }
}
