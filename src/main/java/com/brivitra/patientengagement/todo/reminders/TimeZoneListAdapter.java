/*
 * Supplies the rows of the time zone picker from a list of TimeZoneItem, creating one
 * TimeZoneRowViewHolder per row, each tied to the owning fragment. For each bound position it
 * works out which row should carry the "other" section header. That choice comes from the item
 * flags and from whether the fragment's current and selected zones are equal. The row holder then
 * picks its own text.
 */
package com.brivitra.patientengagement.todo.reminders;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.models.TimeZoneItem;

import java.util.ArrayList;

public class TimeZoneListAdapter extends RecyclerView.Adapter<TimeZoneRowViewHolder> {
    private TimeZoneSelectionFragment fragment;
    /**
     * Replaced wholesale by setTimeZones, which keeps the caller's list object itself. The
     * fragment hands in either its master list or a filtered copy.
     */
    private ArrayList<TimeZoneItem> timeZones = new ArrayList<>();

    public TimeZoneListAdapter(TimeZoneSelectionFragment timeZoneSelectionFragment) {
        this.fragment = timeZoneSelectionFragment;
    }

    /**
     * True when any item is flagged prioritized. It scans the whole list and runs on every bind,
     * so each bind costs time linear in the list size.
     */
    private boolean hasCurrentItem() {
        for (TimeZoneItem timeZoneItem : this.timeZones) {
            if (timeZoneItem.isPrioritized()) {
                return true;
            }
        }
        return false;
    }

    private boolean hasSelectedItem() {
        for (TimeZoneItem timeZoneItem : this.timeZones) {
            if (timeZoneItem.isSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares the fragment's current zone with its selected zone through TimeZoneItem.equals.
     */
    private boolean isCurrentSelected() {
        return this.fragment.getCurrentTimeZone().equals(this.fragment.getSelectedTimeZone());
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public TimeZoneRowViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new TimeZoneRowViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.wp_cpn_time_zone_selection_row, viewGroup, false), this.fragment);
    }

    public ArrayList<TimeZoneItem> getTimeZones() {
        return this.timeZones;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(TimeZoneRowViewHolder timeZoneRowViewHolder, int position) {
        TimeZoneItem timeZoneItem = this.timeZones.get(position);
        boolean showOtherHeader = false;
        // Position of the first row after the "current" and "selected" rows
        int otherHeaderPosition;
        // When current and selected are the same zone, one row covers both: with both flags
        // present the header goes at 1, otherwise at 0. When they differ, each flagged row takes
        // its own position: both present gives 2, one gives 1, none gives 0.
        if (isCurrentSelected()) {
            otherHeaderPosition = (hasSelectedItem() && hasCurrentItem()) ? 1 : 0;
        } else {
            otherHeaderPosition = hasSelectedItem() ? 1 : 0;
            if (hasCurrentItem()) {
                otherHeaderPosition++;
            }
        }
        if (position == otherHeaderPosition) {
            showOtherHeader = true;
        }
        // Only the row at that one position gets the header flag. The holder still decides headers
        // for flagged rows itself.
        timeZoneRowViewHolder.bind(timeZoneItem, showOtherHeader);
    }

    public void setTimeZones(ArrayList<TimeZoneItem> items) {
        this.timeZones = items;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.timeZones.size();
    }
}
