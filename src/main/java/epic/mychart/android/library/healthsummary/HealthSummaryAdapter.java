/*
 * RecyclerView adapter for a health summary list, where each row inflates the shared cell layout
 * and is bound through per-item hooks that subclasses can override. Subclasses must supply title
 * and subtitle. Data source, external flag, organizations, icon and extra binding default to an
 * empty string, false, null, no icon and nothing. A PatientContext is built from the current
 * Session when the adapter is created.
 */
package epic.mychart.android.library.healthsummary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.PatientContext;

import epic.mychart.android.library.R;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.Session;

import java.util.List;

/**
 * A class that provides the RecyclerView Adapter for health summary section.
 */
public abstract class HealthSummaryAdapter<T> extends RecyclerView.Adapter<HealthSummaryViewHolder> {
    /**
     * Taken once at construction, so it reflects the session's server, authentication and patient
     * access at that moment.
     */
    public PatientContext patientContext;
    public Context context;
    /**
     * Row count and binding read this list through the stored reference, so changes to it show
     * only after the adapter is notified or replaced.
     */
    public List<T> items;

    public HealthSummaryAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
        patientContext = ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse(), Session.getCurrentPatientAccess());
    }

    @Override
    public HealthSummaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wp_hsu_cell, parent, false);
        return new HealthSummaryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HealthSummaryViewHolder holder, int position) {
        // Binds in this order: titles, icon, external-data marker, then the subclass's bindExtra.
        // getTitle runs twice, once for the row title and once as the organization dialog title.
        T item = items.get(position);
        holder.bindTitles(getTitle(item), getSubtitle(item));
        holder.setIcon(getIconResId(item));
        holder.bindExternalData(getDataSourceName(item), isExternal(item), getOrganizations(item), getTitle(item), context);
        bindExtra(item, holder);
    }

    public void bindExtra(T item, HealthSummaryViewHolder holder) {
    }

    public String getDataSourceName(T item) {
        return "";
    }

    public boolean isExternal(T item) {
        return false;
    }

    public List<OrganizationInfo> getOrganizations(T item) {
        return null;
    }

    /**
     * Zero means no icon, and setIcon turns it into a hidden icon view.
     */
    public int getIconResId(T item) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Gets the title of the item.
     *
     * @param item The item to get the title for.
     * @return The title.
     */
    public abstract String getTitle(T item);

    /**
     * Gets the subtitle of the item.
     *
     * @param item The item to get the subtitle for.
     * @return The subtitle.
     */
    public abstract String getSubtitle(T item);

    public Context getContext() {
        return context;
    }

    public PatientContext getPatientContext() {
        return patientContext;
    }
}
