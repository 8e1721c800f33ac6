package epic.mychart.android.library.healthsummary;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.brivitra.patientengagement.core.component.IComponentHost;

import epic.mychart.android.library.R;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.DateUtil;

import java.util.List;

/**
 * An adapter for displaying Health Issues.
 *
 */
public class HealthIssuesAdapter extends HealthSummaryAdapter<HealthIssue> {

    @Override
    public String getTitle(HealthIssue issue) {
        return  issue.getName();
    }

    @Override
    public String getSubtitle(HealthIssue issue) {
        // An issue with no date gets an empty subtitle rather than a label with a blank date.
        if (issue.getDate() != null) {
            String formattedDate = DateUtil.formatDateOnly(context, issue.getDate());
            return context.getResources().getString(R.string.wp_healthissues_notedlabel, formattedDate);
        } else {
            return "";
        }
    }

    @Override
    public String getDataSourceName(HealthIssue issue) {
        // If there's only one organization, return its name.
        if (issue.getOrganizations().size() == 1) {
            return issue.getOrganizations().get(0).getOrganizationName();
        }

        // Otherwise, return multiple organizations.
        String format = context.getString(R.string.wp_community_datasource_multiple_organization);
        // The count is passed as a string; two organizations pass "2" into the format resource.
        return String.format(format, String.valueOf(issue.getOrganizations().size()));
    }

    @Override
    public List<OrganizationInfo> getOrganizations(HealthIssue issue){
        return issue.getOrganizations();
    }

    @Override
    public boolean isExternal(final HealthIssue item) {
        // Only the first organization is checked.
        return item.isFirstOrganizationPrimary();
    }

    /**
     * Creates a new instance of {@link epic.mychart.android.library.healthsummary.HealthIssuesAdapter HealthIssuesAdapter}.
     *
     * @param context The {@code Context} to use.
     * @param issues The list of health issues.
     */
    public HealthIssuesAdapter(final Context context, final List<HealthIssue> issues) {
        super(context, issues);
    }

    /**
     * Binds InlineEducation UI component
     * @param item HealthIssue
     * @param viewHolder viewHolder
     */
    @Override
    public void bindExtra(HealthIssue item, HealthSummaryViewHolder viewHolder) {
        // Show any inline education associated with this health issue
        if(getContext() instanceof IComponentHost && getContext() instanceof FragmentActivity) {
            // Must run before getInlineEducationSource so the source is built after the primary
            // code has been chosen.
            item.selectPrimaryCode();
            viewHolder.bindInlineEducation(item.getInlineEducationSource(), getPatientContext(), (IComponentHost)getContext(),(FragmentActivity) getContext());
        }
    }
}
