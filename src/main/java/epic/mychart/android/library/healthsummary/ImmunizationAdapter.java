/*
 * Maps a mixed HealthSummaryItem list onto three view types: 0 for Immunization, 1 for Screening,
 * and 2 for any other or null item, which shows the no-immunizations notice. getItemViewType and
 * onCreateViewHolder must agree on these numbers. onBindViewHolder then works by item class.
 * Immunizations are bound through the base holder's title, icon, external-data and optional
 * inline-education calls, and screenings are bound through ScreeningViewHolder.bind. Notice items
 * get no binding.
 */
package epic.mychart.android.library.healthsummary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.brivitra.patientengagement.core.component.IComponentHost;

import epic.mychart.android.library.R;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.utilities.DateUtil;

import java.util.List;

public class ImmunizationAdapter extends HealthSummaryAdapter<HealthSummaryItem> {

    @Override
    public int getItemViewType(int position) {
        HealthSummaryItem item = items.get(position);

        if (item != null) {
            if (item instanceof Immunization) {
                return 0;
            }
            else if (item instanceof Screening) {
                return 1;
            }
        }
        // A null item and any class other than the two above, such as NoImmunizationsItem, fall
        // through to type 2.
        return 2;
    }

    public ImmunizationAdapter(Context context, List<HealthSummaryItem> items) {
        super(context, items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public HealthSummaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1: {
                View v = LayoutInflater.from(context).inflate(R.layout.wp_hsu_screening, parent, false);
                return new ScreeningViewHolder(v);
            }
            case 0:
                // Immunization rows use the base adapter's holder, which the immunization binding
                // calls below rely on.
                return super.onCreateViewHolder(parent, viewType);
            // Type 2 and any unknown type get the static notice layout.
            default: {
                View v = LayoutInflater.from(context).inflate(R.layout.wp_hsu_no_immunizations_notice, parent, false);
                return new NoImmunizationsViewHolder(v);
            }
        }
    }

    @Override
    public void onBindViewHolder(HealthSummaryViewHolder holder, int position) {
        HealthSummaryItem item = items.get(position);
        if (item == null) {
            // Null items were given the notice layout and need no data.
            return;
        }

        if (item instanceof Immunization) {
            final Immunization immunization = (Immunization)item;

            holder.bindTitles(getTitle(immunization), getSubtitle(immunization));
            holder.setIcon(getIconResId(immunization));
            holder.bindExternalData(getDataSourceName(immunization), isExternal(immunization), getOrganizations(immunization), getTitle(immunization), context);
            // Inline education needs a context that is both an IComponentHost and a
            // FragmentActivity; any other host skips it.
            if (getContext() instanceof IComponentHost && getContext() instanceof FragmentActivity) {
                holder.bindInlineEducation(immunization.getInlineEducationSource(), 
                        getPatientContext(), (IComponentHost)getContext(),
                        (FragmentActivity) getContext());
            }
        }
        else if (item instanceof Screening) {
            // Screening items got type 1, so this holder was created as a ScreeningViewHolder and
            // the cast below matches.
            final Screening screening = (Screening)item;
            ((ScreeningViewHolder)holder).bind(screening, context);
        }
    }

    @Override
    public String getSubtitle(HealthSummaryItem item) {
        // Any item that is not an Immunization, and an immunization with no dates, both give an
        // empty subtitle.
        String subtitle = "";
        if (item != null && item instanceof Immunization) {
            Immunization immunization = (Immunization)item;
            if (immunization.getDates().size() > 0) {
                StringBuilder subtitleStringBuilder = new StringBuilder();

                // Add the first element
                subtitleStringBuilder.append(DateUtil.formatDateOnly(context, immunization.getDates().get(0)));

                // Add each following element with a listSeparator before them
                for (int i = 1; i < immunization.getDates().size(); i++) {
                    // Example: three dates give date1, separator, date2, separator, date3. A
                    // single date gives no separator.
                    subtitleStringBuilder.append(CustomStrings.getString(context, CustomStrings.StringType.LIST_SEPARATOR_PRIMARY));
                    subtitleStringBuilder.append(DateUtil.formatDateOnly(context, immunization.getDates().get(i)));
                }

                subtitle = subtitleStringBuilder.toString();
            }
        }

        return subtitle;
    }

    @Override
    public String getTitle(HealthSummaryItem item) {
        if (item != null && item instanceof Immunization) {
            return ((Immunization) item).getName();
        }
        // Screening and notice rows get an empty title, since only immunizations are titled here.
        return "";
    }
}
