/*
 * Shows the patient's allergies. loadItems requests them through HealthSummaryRequests, and on
 * success it stores the items, banner flag, organizations and item class before calling
 * updateView. createAdapter wraps the stored items in an AllergiesAdapter, and an empty list shows
 * the wp_allergies_empty message.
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
 * Displays the list of allergies.
 *
 */

public class AllergiesFragment extends BaseHealthSummaryFragment<Allergy> {
    @Override
    public void loadItems() {
        HealthSummaryRequests.loadAllergies(new HealthSummaryRequests.AllergiesListener() {
            @Override
            public void onSuccess(List<Allergy> allergies, List<OrganizationInfo> organizations, boolean hasOrganizations) {
                // updateView runs last so the view is rebuilt only after the items, banner state,
                // organizations and item class are all in place.
                AllergiesFragment.this.setItems(allergies);
                AllergiesFragment.this.setBannerEnabled(hasOrganizations);
                AllergiesFragment.this.setOrganizations(organizations);
                AllergiesFragment.this.setItemClass(Allergy.class);
                AllergiesFragment.this.updateView();
            }
            @Override
            public void onError(NetworkCallResult errorResult) {
                // getView is null when the fragment currently has no view, so the snackbar is
                // shown only when there is a view to attach it to.
                View fragmentView = getView();
                if (fragmentView != null) {
                    UiStyleUtil.showSnackbar(fragmentView);
                }
            }
        });
    }

    @Override
    public HealthSummaryAdapter<Allergy> createAdapter() {
        return new AllergiesAdapter(getContext(), getItems());
    }

    @Override
    public @StringRes
    int getEmptyMessageId() {
        return R.string.wp_allergies_empty;
    }
}
