package dialogs;

import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.ui.H2GDataSourceFragment;

import epic.mychart.android.library.sharedmodel.OrganizationInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * The organization info popup of the portal screens: the data source dialog of the components
 * (H2GDataSourceFragment), built from the portal's OrganizationInfo objects. dedupDataSource shows
 * each organization as a data source (with its refresh state) rather than as one that failed.
 * The lists are taken as Collections: a List parameter would clash with the inherited factories.
 */
public class OrganizationInfoDialog extends H2GDataSourceFragment {

    public static OrganizationInfoDialog newInstance(Collection<OrganizationInfo> organizations, String title) {
        return newInstance(organizations, title, false);
    }

    public static OrganizationInfoDialog newInstance(Collection<OrganizationInfo> organizations, String title, boolean dedupDataSource) {
        ArrayList<PEOrganizationInfo> peOrganizations = new ArrayList<>();
        for (OrganizationInfo organization : organizations) {
            peOrganizations.add(toPEOrganizationInfo(organization));
        }
        OrganizationInfoDialog dialog = new OrganizationInfoDialog();
        dialog.setArguments(H2GDataSourceFragment.newInstance(peOrganizations, title, dedupDataSource).getArguments());
        return dialog;
    }

    public static OrganizationInfoDialog newInstance(OrganizationInfo organization, String title, boolean dedupDataSource) {
        return newInstance(Collections.singletonList(organization), title, dedupDataSource);
    }

    /**
     * The popup for one outside organization, titled with its name.
     */
    public static OrganizationInfoDialog newInstance(String organizationId, String organizationName) {
        return newInstance(new OrganizationInfo(organizationId, organizationName, true), organizationName, true);
    }

    private static PEOrganizationInfo toPEOrganizationInfo(OrganizationInfo organization) {
        return new PEOrganizationInfo(organization.getOrganizationId(), organization.getOrganizationName(),
                organization.getProviderId(), organization.getLinkStatus().getValue(),
                Boolean.TRUE.equals(organization.isExternal()), organization.getLinkType().getValue(), organization.getLastRefreshDate());
    }
}
