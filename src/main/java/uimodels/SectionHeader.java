/*
 * Holds a header's title and info-icon state in observables that the view reads. Both the icon's
 * visibility and the organization it opens come from one private copy of the failed organizations.
 * Everything is set in the constructor, and nothing in this class changes the values later.
 */
package uimodels;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;

import epic.mychart.android.library.customobjects.StringProvider;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The header of a list section. When organizations failed to load, the header shows an info icon
 * that opens the details of the first of them.
 */
public class SectionHeader implements ISectionHeaderViewModel {

    private final PEChangeObservable<StringProvider> title = new PEChangeObservable<>(null);
    private final PEChangeObservable<Boolean> iconVisible = new PEChangeObservable<>(false);
    /**
     * A copy, so later changes to the caller's list do not reach the header.
     */
    private final List<OrganizationInfo> failedOrganizations = new ArrayList<>();
    private final StringProvider popupTitle;

    public SectionHeader(StringProvider title) {
        this(title, null, null);
    }

    public SectionHeader(StringProvider title, List<OrganizationInfo> failedOrganizations, StringProvider popupTitle) {
        this.title.setValue(title);
        if (failedOrganizations != null) {
            this.failedOrganizations.addAll(failedOrganizations);
        }
        this.popupTitle = popupTitle;
        // Set after the copy, so a null or empty list leaves the icon hidden. With two failed
        // organizations the icon is shown, and getOrganizationInfo returns the first one.
        iconVisible.setValue(!this.failedOrganizations.isEmpty());
    }

    @Override
    public PEChangeObservable<StringProvider> getTitleProvider() {
        return title;
    }

    @Override
    public PEChangeObservable<Boolean> getVisibilityProvider() {
        return iconVisible;
    }

    @Override
    public OrganizationInfo getOrganizationInfo() {
        return failedOrganizations.isEmpty() ? null : failedOrganizations.get(0);
    }
}
