package epic.mychart.android.library.healthsummary;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.brivitra.patientengagement.core.component.IComponentHost;

import epic.mychart.android.library.R;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;

import java.util.List;

/**
 * An adapter for displaying allergies.
 *
 */

public class AllergiesAdapter extends HealthSummaryAdapter<Allergy> {

    @Override
    public String getTitle(Allergy item) {
        return item.getName();
    }

    @Override
    public String getSubtitle(Allergy item) {
        String subtitle = "";

        // No reactions gives an empty subtitle.
        if (item.getReactions().size() > 0) {
            StringBuilder subtitleBuilder = new StringBuilder();

            // Joins reactions with the localized list separator and no trailing separator, for
            // example "Hives", "Rash" becomes "Hives" + separator + "Rash".
            for (int i = 0; i < item.getReactions().size(); i++) {
                subtitleBuilder.append(item.getReactions().get(i));

                // Add a separator if this isn't the last reaction.
                if (i < item.getReactions().size()-1) {
                    subtitleBuilder.append(CustomStrings.getString(context, CustomStrings.StringType.LIST_SEPARATOR_PRIMARY));
                }
            }

            subtitle = subtitleBuilder.toString();
        }

        return subtitle;
    }

    @Override
    public String getDataSourceName(Allergy item) {
        // If there's only one organization, return its name.
        if (item.getOrgInfos().size() == 1) {
            return item.getOrgInfos().get(0).getOrganizationName();
        }

        // Otherwise, return multiple organizations.
        String format = context.getString(R.string.wp_community_datasource_multiple_organization);
        // The count is passed as a string, so the format resource must take a string argument;
        // three organizations pass "3".
        return String.format(format, String.valueOf(item.getOrgInfos().size()));
    }

    @Override
    public List<OrganizationInfo> getOrganizations(Allergy item) {
        return item.getOrgInfos();
    }

    @Override
    public int getIconResId(Allergy item) {
        return item.getType().iconResource();
    }

    @Override
    public boolean isExternal(final Allergy item) {
        return item.hasPrimaryOrganization();
    }

    /**
     * Creates a new instance of {@link epic.mychart.android.library.healthsummary.AllergiesAdapter AllergiesAdapter}.
     *
     * @param context The {@code Context} to use.
     * @param allergies The list of allergies.
     */
    public AllergiesAdapter(final Context context, final List<Allergy> allergies) {
        super(context, allergies);
    }

    /**
     * Binds InlineEducation UI component
     * @param item Allergy
     * @param viewHolder viewHolder
     */
    @Override
    public void bindExtra(Allergy item, HealthSummaryViewHolder viewHolder) {
        // The education view needs the host as both an IComponentHost and a FragmentActivity; if
        // either is missing, nothing is bound.
        if(getContext() instanceof IComponentHost && getContext() instanceof FragmentActivity) {
            viewHolder.bindInlineEducation(item.getInlineEducationSource(), getPatientContext(), (IComponentHost)getContext(), (FragmentActivity) getContext());
        }
    }
}
