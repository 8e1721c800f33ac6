/*
 * Binds rows for a list of appointment slots. Each row shows the slot time plus the department and
 * provider names taken from the first option of the first pool of the first appointment. A row's
 * background is the highlight color when its position equals selectedPosition and clear otherwise.
 * setSelectedPosition only stores the value; rows pick it up the next time they are bound.
 */
package app.scheduling;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.scheduling.Resource;
import epic.mychart.android.library.scheduling.Slot;
import epic.mychart.android.library.scheduling.SlotAppointment;
import epic.mychart.android.library.scheduling.SlotAppointmentPool;
import epic.mychart.android.library.scheduling.SlotAppointmentPoolOption;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.ViewUtil;

import app.adapters.LayoutArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts with selectedPosition at -1, which matches no row position, so no row is highlighted
 * until a position is set.
 */
public class SlotListAdapter extends LayoutArrayAdapter<Slot> {

    //region Fields
    public int selectedPosition = -1;

    /**
     * Caches the row's views so bindViewWithHolder avoids repeated lookups.
     */
    private class ViewHolder {
        public TextView time;
        public TextView provider;
        public TextView department;
        public View cell;
    }
    //endregion Fields

    //region Overrides

    @Override
    public Object createViewHolder(View v) {
        // A holder already stored in the view's tag is reused; otherwise the four views are looked
        // up once here.
        ViewHolder holder = (ViewHolder) v.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.cell = v.findViewById(R.id.Slot_Cell);
            holder.department = v.findViewById(R.id.Slot_Department);
            holder.provider = v.findViewById(R.id.Slot_Provider);
            holder.time = v.findViewById(R.id.Slot_Time);
        }
        return holder;
    }

    @Override
    public void bindViewWithHolder(int position, Slot item, Object holder, Context context) {
        ViewHolder viewHolder = (ViewHolder) holder;

        // Formats the slot's time with the TIME format type; the date part is not shown.
        viewHolder.time.setText(DateUtil.formatDateOfType(null, item.getTime(), DateUtil.DateFormatType.TIME));

        // Empty-string defaults clear text a recycled row showed for an earlier slot when this
        // slot has no resource data.
        String department = "";
        String provider = "";
        ArrayList<SlotAppointment> appointments = item.getAppointments();
        // Each level is checked for null and emptiness, and only its first element is used. For a
        // slot with two appointments, the second appointment's resource is never shown.
        if (appointments != null && !appointments.isEmpty()) {
            SlotAppointment appointment = item.getAppointments().get(0);
            if (appointment != null) {
                ArrayList<SlotAppointmentPool> pools = appointment.getPools();
                if (pools != null && !pools.isEmpty()) {
                    SlotAppointmentPool pool = appointment.getPools().get(0);
                    if (pool != null) {
                        ArrayList<SlotAppointmentPoolOption> options = pool.getOptions();
                        if (options != null && !options.isEmpty()) {
                            SlotAppointmentPoolOption option = pool.getOptions().get(0);
                            if (option != null) {
                                Resource resource = option.getResource();
                                department = resource.getDepartment().getName();
                                provider = resource.getProvider().getName();
                            }
                        }
                    }
                }
            }
        }

        viewHolder.department.setText(department);
        viewHolder.provider.setText(provider);

        // With selectedPosition 3, only row 3 gets the highlight; every other row is set to clear,
        // which also removes a highlight left on a recycled row.
        if (selectedPosition == position) {
            viewHolder.cell.setBackgroundColor(ViewUtil.getColorOrDefault(getContext(), R.color.wp_schedule_selected_time));
        } else {
            viewHolder.cell.setBackgroundColor(ViewUtil.getColorOrDefault(getContext(), R.color.wp_Clear));
        }
    }


    //endregion Overrides

    //region Methods
    public void setSelectedPosition(int position) {
        // Stores the index only; bindViewWithHolder compares each row's position against it.
        selectedPosition = position;
    }
    //endregion Methods

    /**
     Constructs a SlotListAdapter.
     */
    public SlotListAdapter(Context context, List<Slot> objects) {
        // Passes the slot row layout to the base adapter for inflation.
        super(context, R.layout.wp_sch_slot, objects);
    }
}
