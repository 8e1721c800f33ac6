/*
 * Shows health advisories in a RecyclerView where section-header rows and advisory rows share one
 * list: entries of the dummy advisory subtype become headers, and every other entry becomes an
 * advisory row. getItemViewType tags each position, onCreateViewHolder inflates the layout for
 * that tag, and onBindViewHolder casts the recycled holder back by the same instanceof test, so
 * all three must agree. Advisory rows get their status text, color and last-done text from the
 * status formatter through populateItem.
 */
package epic.mychart.android.library.healthadvisories;

import android.content.Context;
import android.util.MutableInt;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.ViewUtil;

import java.util.List;

/**
 * Adapter for the list of health advisories and their section headers.
 * View type 1 is a section header, view type 0 is an advisory entry.
 */
public class HealthAdvisoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is held by reference, not copied, and every callback reads it directly, so callers
     * must notify the adapter after changing it.
     */
    public List<HealthAdvisory> advisories;
    public Context context;

    public HealthAdvisoryAdapter(Context context, List<HealthAdvisory> advisories) {
        this.context = context;
        this.advisories = advisories;
    }

    @Override
    public int getItemViewType(int position) {
        // Tag 1 marks a header row and 0 an advisory row; onCreateViewHolder switches on the same
        // two numbers.
        return advisories.get(position) instanceof DummyHealthAdvisory ? 1 : 0;
    }

    public final void populateItem(HealthAdvisoryViewHolder holder, String title, HealthAdvisory advisory, HealthAdvisory.Status status, StringBuilder lastCompletedString) {
        StringBuilder statusString = new StringBuilder();
        StringBuilder statusDescriptionString = new StringBuilder();
        // The color holder starts at the unknown-status color resource ID and is handed to the
        // formatter; it is resolved to an actual color only when the holder is bound.
        MutableInt color = new MutableInt(R.color.wp_HealthAdvisory_Unknown);
        HealthAdvisoryStatusFormatter.formatStatus(advisory, context, statusString, statusDescriptionString, color, lastCompletedString);
        HealthAdvisoryUtils.HealthAdvisoryActions action = HealthAdvisoryUtils.getAdvisoryAction(advisory);
        holder.bind(title, lastCompletedString.toString(), statusString.toString(), ViewUtil.getColorFromResources(context.getResources(), color.value), advisory.getTopicId(), action);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        HealthAdvisory advisory = advisories.get(position);
        if (advisory instanceof DummyHealthAdvisory) {
            DummyHealthAdvisory item = (DummyHealthAdvisory) advisory;
            HealthAdvisoryHeaderViewHolder holder = (HealthAdvisoryHeaderViewHolder) holder1;
            // Half the general padding, rounded to whole pixels, is passed to every header except
            // the overdue one, which is bound without padding.
            int padding = Math.round(context.getResources().getDimension(R.dimen.wp_general_padding_half));
            // The flags are tested in this order, so an item that reports more than one of them
            // gets the first matching title, with overdue taking precedence.
            if (item.isOverdue()) {
                holder.bind(R.string.wp_advisory_over_due);
            } else if (item.isDue()) {
                holder.bind(R.string.wp_advisory_due, padding);
            } else if (item.isOther()) {
                holder.bind(R.string.wp_advisory_not_due, padding);
            } else if (item.isPending()) {
                holder.bind(R.string.wp_advisory_pending, padding);
            }
        } else {
            HealthAdvisoryViewHolder holder = (HealthAdvisoryViewHolder) holder1;
            // The last-done text is computed here and passed as a builder because populateItem
            // hands that builder to the formatter before binding its contents.
            populateItem(holder, advisory.getName(), advisory, advisory.getStatus(), new StringBuilder(HealthAdvisoryStatusFormatter.getLastDoneText(advisory, context)));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (i) {
            case 1:
                // attachToRoot is false because RecyclerView adds the holder's view itself; the
                // parent is still passed so the layout's params are applied.
                View headerView = inflater.inflate(R.layout.wp_had_header, viewGroup, false);
                return new HealthAdvisoryHeaderViewHolder(headerView);
            case 0:
                View itemView = inflater.inflate(R.layout.wp_had_item, viewGroup, false);
                return new HealthAdvisoryViewHolder(itemView);
            default:
                return null;
        }
    }

    @Override
    public int getItemCount() {
        return advisories.size();
    }
}
