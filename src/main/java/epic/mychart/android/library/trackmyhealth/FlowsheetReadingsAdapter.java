package epic.mychart.android.library.trackmyhealth;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.SectionHeaderViewHolder;

import java.util.HashMap;
import java.util.List;

/**
 * The adapter used for a set of readings in a single flowsheet row.
 */
public class FlowsheetReadingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    //<editor-fold desc="Data fields">

    /**
     * The containing fragment.
     */
    public Fragment fragment;

    /**
     * The containing flowsheet.
     */
    public Flowsheet flowsheet;

    /**
     * The row associated with this adapter.
     */
    public FlowsheetRowWithReadings row;

    /**
     * The backing readings.
     */
    public List<FlowsheetReading> readings;

    //</editor-fold>

    //<editor-fold desc="Public methods">

    /**
     * Constructor.
     * @param fragment The containing fragment.
     * @param flowsheet The flowsheet associated with this adapter.
     * @param row The row associated with this adapter.
     * @param readings The backing readings.
     */
    public FlowsheetReadingsAdapter(Fragment fragment, Flowsheet flowsheet,
                                    FlowsheetRowWithReadings row,
                                    List<FlowsheetReading> readings)
    {
        this.fragment = fragment;
        this.flowsheet = flowsheet;
        this.row = row;
        // The list is kept as passed rather than copied, so the caller's later changes show up
        // only after a notify call.
        this.readings = readings;
    }

    /**
     * Returns the view type for the view associated with {@code position}.
     * @param position The position.
     * @return The view type for {@code position}.
     */
    @Override
    public int getItemViewType(int position)
    {
        FlowsheetReading reading = readings.get(position);

        // View type 1 is a reading cell and 2 is a section header. These values must match the
        // cases in onCreateViewHolder and the casts in onBindViewHolder.
        int result = 1;

        if(reading instanceof FlowsheetReadingSectionHeader)
        {
            result = 2;
        }

        return result;
    }

    /**
     * Binds the view at {@code position} with its corresponding reading.
     * @param holder The view holder.
     * @param position The position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        FlowsheetReading reading = readings.get(position);

        if(reading instanceof FlowsheetReadingSectionHeader)
        {
            // This cast holds only because getItemViewType gives headers type 2, which
            // onCreateViewHolder builds as a SectionHeaderViewHolder.
            SectionHeaderViewHolder headerHolder = (SectionHeaderViewHolder)holder;
            FlowsheetReadingSectionHeader sectionHeader = (FlowsheetReadingSectionHeader)reading;

            headerHolder.setHeaderTextWithDefaultPadding(sectionHeader.getHeaderText(fragment.getContext()),
                    fragment.getContext());
        }
        else
        {
            FlowsheetReadingViewHolder readingHolder = (FlowsheetReadingViewHolder)holder;

            readingHolder.bind(flowsheet, row, reading, new FlowsheetReadingViewHolder
                    .OnReadingClickListener()
            {
                @Override
                public void onReadingClicked(Flowsheet flowsheet, FlowsheetRowWithReadings row,
                                             FlowsheetReading reading)
                {
                    // A reading counts as flagged if either isEditable or, for two readings,
                    // isHighlighted is true.
                    boolean shouldBeFlagged = reading.isEditable();

                    // a two reading that isn't flagged still counts as flagged when it is
                    // highlighted
                    if(!shouldBeFlagged && reading instanceof FlowsheetTwoReadings)
                    {
                        shouldBeFlagged = ((FlowsheetTwoReadings)reading).isHighlighted();
                    }

                    // This local list hides the readings field, so the adapter's own members are
                    // reached through FlowsheetReadingsAdapter.this below.
                    HashMap<String, FlowsheetReading> readings =
                            FlowsheetUtils.getReadingsByKey(flowsheet, reading.getDate());

                    // The intent uses the adapter's flowsheet rather than the flowsheet passed to
                    // the listener, and it receives the negation of the flag state.
                    Intent intent = AddFlowsheetReadingsActivity.createIntentWithReadings(
                            FlowsheetReadingsAdapter.this.fragment.getContext(),
                            FlowsheetReadingsAdapter.this.flowsheet, reading.getDate(), readings,
                            !shouldBeFlagged);
                    // The request code comes back to the fragment's onActivityResult, so any check
                    // there must use this same value.
                    FlowsheetReadingsAdapter.this.fragment.startActivityForResult(intent,
                            12345);
                }
            });
        }
    }

    /**
     * Returns the view holder for the view type {@code viewType}.
     * @param parent The parent viewgroup.
     * @param viewType The view type.
     * @return The view holder for the view type {@code viewType}.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder result = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch(viewType)
        {
            case 1:
                View rowView = inflater.inflate(R.layout.wp_tmh_flowsheet_row_detail_cell,
                        parent, false);
                result = new FlowsheetReadingViewHolder(rowView);
                break;
            case 2:
                View headerView =
                        inflater.inflate(R.layout.wp_section_header_view_holder, parent, false);
                result = new SectionHeaderViewHolder(headerView);
                break;
        }

        // Any view type other than 1 or 2 leaves this null.
        return result;
    }

    /**
     * Returns the number of readings.
     * @return The number of readings.
     */
    @Override
    public int getItemCount()
    {
        // The count includes section headers as well as readings.
        return readings.size();
    }

    //</editor-fold>
}
