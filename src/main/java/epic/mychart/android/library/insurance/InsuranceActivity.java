/*
 * Loads the user's insurance coverages and either lists them as tappable cards or, when there is
 * exactly one, fetches that coverage's ID card and jumps straight to CoverageDetailsActivity.
 * loadCoverages and loadIdCard run InsuranceRequests calls whose callbacks store results in fields
 * and then call showData or openCoverageDetails. Coverages and the ID card are carried across
 * recreation only through the retained SavedState object, not the Bundle. The coveragesLoaded,
 * restored and contentShown flags report load and display progress.
 */
package epic.mychart.android.library.insurance;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.UiStyleUtil;

import insurancemodel.CoverageSummary;
import insurancemodel.CoveragesResponse;
import insurancemodel.IdCardInfo;

import java.util.List;

/**
 * Entry point for the insurance (health coverage) feature. Fetches the user's coverages
 * and displays them. When the user has exactly one coverage, its id card
 * is fetched immediately and the details activity is opened directly.
 *
 */
public class InsuranceActivity extends TitledMyChartActivity {
    /**
     * Set when restoreCustomState receives retained coverages. Together with coveragesLoaded it
     * drives isDataLoaded.
     */
    public boolean restored;
    /**
     * Set in the coverages callback before deciding between the single-coverage path and showData.
     */
    public boolean coveragesLoaded;
    /**
     * Set only at the end of showData, after the rows are built.
     */
    public boolean contentShown;

    public List<CoverageSummary> coverages;
    /**
     * Filled only on the single-coverage path, by the ID card callback.
     */
    public IdCardInfo idCard;

    public View rootView;
    public View loadingView;
    public View containerView;
    public TextView noCoveragesView;
    public LinearLayout coveragesList;

    @Override
    public boolean isDataLoaded() {
        // Either a fresh fetch or restored retained state counts as loaded.
        return this.coveragesLoaded || this.restored;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.wp_ins_insurance;
    }

    @Override
    public Object getRetainedState() {
        // Bundles both fields into one object, because the empty Bundle hooks below carry nothing.
        SavedState state = new SavedState();
        state.coverages = this.coverages;
        state.idCard = this.idCard;
        return state;
    }

    @Override
    public boolean restoreCustomState(Object object) {
        if (object != null) {
            // Assumes the retained object is always the SavedState built by getRetainedState.
            SavedState savedState = (SavedState) object;
            this.coverages = savedState.coverages;
            this.idCard = savedState.idCard;
            this.restored = true;
        }
        return this.restored;
    }

    /**
     * Intentionally empty: all state travels through getRetainedState and restoreCustomState.
     */
    @Override
    public void saveState(Bundle savedInstanceState) {}

    @Override
    public void restoreState(Bundle savedInstanceState) {}

    @Override
    public void setupScreen() {
        setTitle(BaseFeatureType.INSURANCE_LEGACY.getName(this));
        this.rootView = findViewById(R.id.wp_insuranceRoot);
        this.containerView = findViewById(R.id.wp_insurance_container);
        this.noCoveragesView = findViewById(R.id.wp_noCoveragesView);
        this.coveragesList = findViewById(R.id.wp_coveragesList);
        this.loadingView = findViewById(R.id.wp_loading_dialog);

        //Apply our brand color to the various views of this activity.
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        // Without a theme, the views keep their layout-defined backgrounds.
        if (theme != null) {
            int brandedBackgroundColor = theme.getBrandedColor(this, IPETheme.BrandedColor.BACKGROUND_COLOR);
            this.rootView.setBackgroundColor(brandedBackgroundColor);
            this.containerView.setBackgroundColor(brandedBackgroundColor);
            this.loadingView.setBackgroundColor(brandedBackgroundColor);
        }
    }

    @Override
    public void showData() {
        this.loadingView.setVisibility(View.GONE);
        // Assumes coverages is non-null. An empty list shows only the no-coverages message.
        if (this.coverages.isEmpty()) {
            this.noCoveragesView.setVisibility(View.VISIBLE);
        } else {
            this.containerView.setVisibility(View.VISIBLE);
            populateCoverageRows();
        }
        this.contentShown = true;
    }

    @Override
    public void fetchData() {
        loadCoverages();
    }

    @Override
    public boolean isDataShown() {
        // contentShown becomes true only after showData has filled the views.
        return this.contentShown;
    }

    public final void populateCoverageRows() {
        LayoutInflater inflater = getLayoutInflater();
        for (final CoverageSummary coverage : this.coverages) {
            // Inflated with attachToRoot false so the row gets the list's layout params; it is
            // then added explicitly below.
            CardView row = (CardView) inflater.inflate(R.layout.wp_ins_coverage_row, this.coveragesList, false);
            ((TextView) row.findViewById(R.id.wp_coverageName)).setText(coverage.getName());
            ((TextView) row.findViewById(R.id.wp_memberNumber)).setText(
                    String.format(getString(R.string.wp_insurance_memberId),coverage.getMemberNumber()));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View rowView) {
                    UiStyleUtil.animatePulseDefault(rowView);
                    // Passes no ID card, so the details intent carries only the coverage id.
                    openCoverageDetails(coverage, null);
                }
            });
            this.coveragesList.addView(row);
        }
    }

    public final void loadCoverages() {
        InsuranceRequests.fetchCoverages(new InsuranceRequests.CoveragesCallback() {
            @Override
            public void onSuccess(CoveragesResponse response) {
                coverages = response.getCoverages();
                coveragesLoaded = true;
                // Example: a response with one coverage calls loadIdCard and never calls showData,
                // so no list is built. Responses with zero or two coverages go to showData.
                if (coverages.size() == 1) {
                    // Only one coverage - skip the selection screen and open details for that coverage
                    loadIdCard();
                } else {
                    showData();
                }
            }

            @Override
            public void onError(NetworkCallResult error) {
                onDeviceError(error, true);
            }
        });
    }

    public final void loadIdCard() {
        // get(0) is reached only after the size-one check in loadCoverages.
        InsuranceRequests.fetchIdCard(this.coverages.get(0).getCoverageId(),
                new InsuranceRequests.IdCardCallback() {
                    @Override
                    public void onSuccess(IdCardInfo idCard) {
                        InsuranceActivity.this.idCard = idCard;
                        InsuranceActivity.this.openCoverageDetails(coverages.get(0), InsuranceActivity.this.idCard);
                        // Finishing removes this activity from the back stack, so the empty list
                        // screen is not left behind the details.
                        finish();
                    }

                    @Override
                    public void onError(NetworkCallResult error) {
                        onDeviceError(error, true);
                    }
                });
    }

    public final void openCoverageDetails(CoverageSummary coverage, IdCardInfo idCard) {
        Intent intent = new Intent(this, CoverageDetailsActivity.class);
        intent.putExtra("epic.mychart.android.library.insurance.EXTRA_COVERAGE_ID", coverage.getCoverageId());
        // The card extra is omitted for row taps, leaving CoverageDetailsActivity's coverageIdCard
        // null.
        if (idCard != null) {
            intent.putExtra("epic.mychart.android.library.insurance.EXTRA_COVERAGE_ID_CARD", idCard.getHtmlContent());
        }
        startActivity(intent);
    }

    /**
     * The retained payload returned by getRetainedState and read back in restoreCustomState.
     */
    public class SavedState {
        public List<CoverageSummary> coverages;
        public IdCardInfo idCard;
    }
}
