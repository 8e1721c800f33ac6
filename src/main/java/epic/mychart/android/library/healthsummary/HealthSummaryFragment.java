/*
 * Loads screenings and immunizations through HealthSummaryRequests and merges them into one list
 * for a single adapter. loadItems clears both load flags and starts the requests. Each success
 * callback stores its list, sets its flag and calls populateItems, which builds the items only
 * once both flags are true. Screenings are requested only when the session uses the
 * mobile-optimized jump and has the screenings feature; otherwise their flag is set at once, so
 * the immunizations result alone completes the load. A failed request shows a snackbar and leaves
 * its flag false, so that load never rebuilds the list.
 */
package epic.mychart.android.library.healthsummary;

import android.view.View;

import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.UiStyleUtil;
import epic.mychart.android.library.webapp.WebSessionLauncher;

import java.util.ArrayList;
import java.util.List;

public class HealthSummaryFragment extends BaseHealthSummaryFragment<HealthSummaryItem> {
    @Override
    public int getEmptyMessageId() {
        return R.string.wp_immunizations_empty;
    }

    @Override
    public HealthSummaryAdapter<HealthSummaryItem> createAdapter() {
        // One adapter serves the mixed list that populateItems builds, because it picks a view
        // type from each item's class.
        return new ImmunizationAdapter(getContext(), getItems());
    }

    /**
     * The two flags together gate populateItems. Each becomes true when its request succeeds, and
     * the screenings flag is also set when screenings are not requested.
     */
    private boolean screeningsLoaded = false;
    private boolean immunizationsLoaded = false;

    private List<Immunization> immunizations;
    private List<Screening> screenings;

    private void setImmunizations(List<Immunization> immunizations) {
        this.immunizations = immunizations;
    }

    private List<Immunization> getImmunizations() {
        return immunizations;
    }

    private void setScreenings(List<Screening> screenings) {
        this.screenings = screenings;
    }

    private List<Screening> getScreenings() {
        return screenings;
    }

    @Override
    public void loadItems() {
        // Cleared before any request starts, so a reload waits for the new screenings result
        // instead of reusing the previous flag.
        screeningsLoaded = false;

        boolean isMobileOptimizedJump = WebSessionLauncher.isMobileOptimizedJump(Session.hasActiveLogin());
        boolean hasScreeningsFeature = Session.hasFeature2019(AuthenticateResponse.Available2019Features.SCREENINGS);
        if (isMobileOptimizedJump && hasScreeningsFeature) {
            HealthSummaryRequests.loadScreenings(new HealthSummaryRequests.ScreeningsListener() {
                @Override
                public void onSuccess(List<Screening> screenings) {
                    screeningsLoaded = true;
                    setScreenings(screenings);
                    populateItems();
                }

                @Override
                public void onError(WebServiceFailedException e) {
                    View v = getView();
                    if (v != null) {
                        UiStyleUtil.showSnackbar(v);
                    }
                }
            });
        }
        else {
            // Screenings are skipped here and marked done without a list, so only the
            // immunizations callback has to finish.
            screeningsLoaded = true;
        }
        immunizationsLoaded = false;
        HealthSummaryRequests.loadImmunizations(new HealthSummaryRequests.ImmunizationsListener() {
            @Override
            public void onSuccess(List<Immunization> immunizations) {
                immunizationsLoaded = true;
                setImmunizations(immunizations);
                populateItems();
            }

            @Override
            public void onError(NetworkCallResult error) {
                View v = getView();
                if (v != null) {
                    UiStyleUtil.showSnackbar(v);
                }
            }
        });
    }

    private void populateItems() {
        // The first of the two callbacks to arrive returns here, and only the second one builds
        // the list.
        if (!(immunizationsLoaded && screeningsLoaded)) { return; }

        List<HealthSummaryItem> healthSummaryItems = new ArrayList<>();

        // Screenings are added before immunizations, and the notice item comes last, so that is
        // the display order. A null list adds nothing.
        if (getScreenings() != null) {
            healthSummaryItems.addAll(getScreenings());
        }
        if (getImmunizations() != null) {
            healthSummaryItems.addAll(getImmunizations());
        }

        if (shouldShowNoImmunizations()) {
            healthSummaryItems.add(new NoImmunizationsItem());
        }

        setItems(healthSummaryItems);
        setItemClass(HealthSummaryItem.class);

        updateView();
    }

    private boolean shouldShowNoImmunizations() {
        // Example: two screenings and no immunizations gives true, and the notice follows the
        // screenings. With no screenings the result is false, whatever the immunization count.
        return (getScreenings() != null && getScreenings().size() != 0) &&
                (getImmunizations() == null || getImmunizations().size() == 0);
    }
}
