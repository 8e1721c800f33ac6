/*
 * Feeds a RecyclerView from a list of Flowsheet items that mixes section headers with ordinary
 * flowsheet rows. getItemViewType tags FlowsheetSectionHeader items as 2 and every other item as
 * 1. onCreateViewHolder inflates the matching layout for that tag, and onBindViewHolder casts the
 * holder back by repeating the same class test, so the two checks must stay in step. Tapping a
 * bound row calls openFlowsheetDetail, which starts FlowsheetDetailActivity for the tapped
 * flowsheet.
 */
package epic.mychart.android.library.trackmyhealth;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.SectionHeaderViewHolder;

import java.util.List;

/**
 * The class responsible for managing the RecyclerView used in the Track My Health list.
 */
public class FlowsheetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor stores the caller's list itself rather than a copy, so the list's order is
     * the display order and its size is the item count.
     */
    public List<Flowsheet> flowsheets;

    /**
     * Creates a new instance of {@link FlowsheetAdapter}
     */
    public FlowsheetAdapter(List<Flowsheet> flowsheets) {
        this.flowsheets = flowsheets;
    }

    @Override
    public int getItemViewType(int position) {
        Flowsheet current = flowsheets.get(position);

        if (current instanceof FlowsheetSectionHeader) {
            // onCreateViewHolder's switch recognises only the values 1 and 2 returned here.
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Row click listeners call this, passing the context taken from the row's view holder.
     */
    public final void openFlowsheetDetail(Context context, Flowsheet flowsheet) {
        Intent intent = FlowsheetDetailActivity.makeIntent(context, flowsheet);
        context.startActivity(intent);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final Flowsheet currentFlowsheet = flowsheets.get(position);

        // This cast matches the holder created in onCreateViewHolder because getItemViewType made
        // the same instanceof test for this position.
        if (currentFlowsheet instanceof FlowsheetSectionHeader) {
            ((SectionHeaderViewHolder) holder).setHeaderText(((FlowsheetSectionHeader) currentFlowsheet).getTitle());
        } else {
            ((FlowsheetViewHolder) holder).bind(currentFlowsheet, new FlowsheetViewHolder.OnFlowsheetClickListener() {
                @Override
                public void onFlowsheetClicked(Flowsheet flowsheet) {
                    // The holder is captured from the enclosing bind call, so its context is read
                    // when the click happens.
                    Context context = ((FlowsheetViewHolder) holder).getContext();
                    openFlowsheetDetail(context, flowsheet);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case 1:
                view = inflater.inflate(R.layout.wp_tmh_flowsheet_cell, parent, false);
                return new FlowsheetViewHolder(view);
            case 2:
                view = inflater.inflate(R.layout.wp_section_header_view_holder, parent, false);
                return new SectionHeaderViewHolder(view);
            default:
                // getItemViewType yields only 1 or 2, so view holders for its types never come
                // from this branch.
                return null;
        }
    }

    @Override
    public int getItemCount() {
        return flowsheets.size();
    }
}
