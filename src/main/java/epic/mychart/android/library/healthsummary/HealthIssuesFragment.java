/*
 * Shows the patient's current health issues. loadItems requests them through
 * HealthSummaryRequests, and on success it stores the issues, banner flag, organizations and item
 * class, then calls updateView. createAdapter wraps the stored items in a HealthIssuesAdapter, and
 * an empty list shows the wp_healthissues_empty message.
 */
package epic.mychart.android.library.healthsummary;

import android.view.View;

import androidx.annotation.StringRes;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.UiStyleUtil;

import java.util.List;

/**
 * Displays the list of health issues.
 *
 */

public class HealthIssuesFragment extends BaseHealthSummaryFragment<HealthIssue> {

    @Override
    public void loadItems() {
        HealthSummaryRequests.loadHealthIssues(new HealthSummaryRequests.HealthIssuesListener() {
            @Override
            public void onSuccess(List<HealthIssue> healthIssues, List<OrganizationInfo> organizations, boolean hasOrganizations) {
                // The four setters run before updateView so the rebuilt view sees the new items,
                // banner state, organizations and item class together.
                HealthIssuesFragment.this.setItems(healthIssues);
                HealthIssuesFragment.this.setBannerEnabled(hasOrganizations);
                HealthIssuesFragment.this.setOrganizations(organizations);
                HealthIssuesFragment.this.setItemClass(HealthIssue.class);
                HealthIssuesFragment.this.updateView();
            }
            @Override
            public void onError(NetworkCallResult errorResult) {
                // The snackbar needs a view to attach to, and getView returns null when the
                // fragment currently has none, so the error is then dropped silently.
                View fragmentView = getView();
                if (fragmentView != null) {
                    UiStyleUtil.showSnackbar(fragmentView);
                }
            }
        });
    }

    @Override
    public HealthSummaryAdapter<HealthIssue> createAdapter() {
        return new HealthIssuesAdapter(getContext(), getItems());
    }

    @Override
    public @StringRes
    int getEmptyMessageId() {
        return R.string.wp_healthissues_empty;
    }
}
