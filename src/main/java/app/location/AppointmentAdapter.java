/*
 * Shows a list of monitored-for-arrival appointments as RecyclerView rows. Each row shows either
 * iBeacon identifiers or geofence coordinates under matching labels, followed by the arrival
 * window, CSN and org id, and any null or empty text appears as "None". onCreateViewHolder
 * inflates one row layout and ViewHolder looks up its views a single time; onBindViewHolder then
 * fills those views for a position. getItemCount and binding both read the same public list field,
 * so the two stay in step.
 */
package app.location;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.location.models.MonitoredForArrivalAppointment;
import epic.mychart.android.library.utilities.LocationUtil;
import epic.mychart.android.library.utilities.TextFormatter;

import java.util.List;

public class AppointmentAdapter extends RecyclerView.Adapter<AppointmentAdapter.ViewHolder> {
    /**
     * The caller's list is held by reference, not copied; a null list would make getItemCount and
     * onBindViewHolder throw.
     */
    public List<MonitoredForArrivalAppointment> appointments;

    public AppointmentAdapter(List<MonitoredForArrivalAppointment> appointments) {
        this.appointments = appointments;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed so
        // the layout root's params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wp_apt_monitoring_debug_list_item, parent, false);
        // The cast assumes the inflated root is a ViewGroup, which ViewHolder then searches for
        // its child views.
        return new ViewHolder((ViewGroup)view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int pos) {
        // A position past the end returns early and leaves the row showing whatever it held
        // before.
        if (pos >= appointments.size()) {
            return;
        }
        MonitoredForArrivalAppointment appointment = appointments.get(pos);
        // A null entry is skipped in the same way, so a recycled row keeps its earlier text.
        if (appointment == null) {
            return;
        }
        // The beacon branch is checked first, so when LocationUtil.hasAddress is true the beacon
        // values are shown even if coordinates also exist.
        if (LocationUtil.hasAddress(appointment)) {
            holder.icon.setImageResource(R.drawable.wp_icon_bluetooth);
            holder.label1.setText("UUID");
            holder.label2.setText("Major Value");
            holder.label3.setText("Minor Value");
            holder.value1.setText(valueOrNone(appointment.getIBeaconUuid()));
            holder.value2.setText(valueOrNone(appointment.getIBeaconMajorValue()));
            holder.value3.setText(valueOrNone(appointment.getIBeaconMinorValue()));
        } else if (LocationUtil.hasCoordinates(appointment) && appointment.getGeofence() != null) {
            holder.icon.setImageResource(R.drawable.wp_icon_location);
            holder.label1.setText("Latitude");
            holder.label2.setText("Longitude");
            holder.label3.setText("Radius");
            holder.value1.setText(valueOrNone(String.valueOf(appointment.getGeofence().getLatitude())));
            holder.value2.setText(valueOrNone(String.valueOf(appointment.getGeofence().getLongitude())));
            holder.value3.setText(valueOrNone(String.valueOf(appointment.getGeofence().getRadius())));
        } else {
            // Every view is blanked, including the shared fields, so a recycled holder shows no
            // trace of an earlier appointment; the early return skips the shared lines below.
            holder.icon.setImageDrawable(null);
            holder.label1.setText("");
            holder.label2.setText("");
            holder.label3.setText("");
            holder.value1.setText("");
            holder.value2.setText("");
            holder.value3.setText("");
            holder.windowStartValue.setText("");
            holder.windowEndValue.setText("");
            holder.csnValue.setText("");
            holder.orgIdValue.setText("");
            return;
        }
        // Only the two branches above reach this point; the window times are turned into text
        // before the empty check.
        holder.windowStartValue.setText(valueOrNone(appointment.getArrivalWindowStartTime().toString()));
        holder.windowEndValue.setText(valueOrNone(appointment.getArrivalWindowEndTime().toString()));
        holder.csnValue.setText(valueOrNone(appointment.getCsn()));
        holder.orgIdValue.setText(valueOrNone(appointment.getOrgId()));
    }

    /**
     * Swaps null or empty text for "None", e.g. "" gives "None" and "1234" stays "1234".
     */
    public final String valueOrNone(String value) {
        return TextFormatter.isNullOrEmpty(value) ? "None" : value;
    }

    @Override
    public int getItemCount() {
        // Null entries are counted too, even though binding leaves their rows untouched.
        return appointments.size();
    }

    /**
     * Holds the eleven row views, found once per inflated row, so binding does not search the view
     * tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView label1;
        public TextView value1;
        public TextView label2;
        public TextView value2;
        public TextView label3;
        public TextView value3;
        public TextView windowStartValue;
        public TextView windowEndValue;
        public TextView csnValue;
        public TextView orgIdValue;

        public ViewHolder(@NonNull ViewGroup itemView) {
            super(itemView);
            // findViewById gives null for an id that is missing from the layout, and binding would
            // then throw on that field.
            icon = itemView.findViewById(R.id.wp_regionmonitor_regiontypeicon);
            label1 = itemView.findViewById(R.id.wp_regionmonitor_firstidentifier_label);
            value1 = itemView.findViewById(R.id.wp_regionmonitor_firstidentifier_value);
            label2 = itemView.findViewById(R.id.wp_regionmonitor_secondidentifier_label);
            value2 = itemView.findViewById(R.id.wp_regionmonitor_secondidentifier_value);
            label3 = itemView.findViewById(R.id.wp_regionmonitor_thirdidentifier_label);
            value3 = itemView.findViewById(R.id.wp_regionmonitor_thirdidentifier_value);
            windowStartValue = itemView.findViewById(R.id.wp_regionmonitor_windowstarttime_value);
            windowEndValue = itemView.findViewById(R.id.wp_regionmonitor_windowendime_value);
            csnValue = itemView.findViewById(R.id.wp_regionmonitor_CSN_value);
            orgIdValue = itemView.findViewById(R.id.wp_regionmonitor_orgid_value);
        }
    }
}
