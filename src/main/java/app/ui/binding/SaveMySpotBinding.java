/*
 * Inflates or binds the save-my-spot page, pairing its LinearLayout root with a nested calendar
 * binding, a RecyclerView of available spots and a no-spots text. inflate inflates the layout
 * detached, attaches it to parent only on request, and delegates to bind. bind first finds the
 * calendar view and wraps it through AppointmentCalendarBinding.bind, then looks up the list and
 * the text. It builds the holder only when every lookup succeeds, and otherwise throws a
 * NullPointerException naming the absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import edu.miami.uhealth.R;

public final class SaveMySpotBinding {

    @NonNull
    public final LinearLayout rootView;

    /**
     * Holds a binding rather than a view for the calendar, so the calendar's own children are
     * reached through this object.
     */
    @NonNull
    public final AppointmentCalendarBinding appointmentCalendar;

    @NonNull
    public final RecyclerView availableSpotsList;

    @NonNull
    public final TextView noAvailableSpotsText;

    public SaveMySpotBinding(
            @NonNull final LinearLayout rootView,
            @NonNull final AppointmentCalendarBinding appointmentCalendar,
            @NonNull final RecyclerView availableSpotsList,
            @NonNull final TextView noAvailableSpotsText
    ) {
        this.rootView = rootView;
        this.appointmentCalendar = appointmentCalendar;
        this.availableSpotsList = availableSpotsList;
        this.noAvailableSpotsText = noAvailableSpotsText;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SaveMySpotBinding inflate(
            @NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent,
            final boolean attachToParent
    ) {
        final View root = inflater.inflate(R.layout.view_provider_capabilities_save_my_spot_page, parent, false);

        if (attachToParent) {
            // attachToParent true needs a non-null parent, because the inflation above never
            // attaches the view itself.
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static SaveMySpotBinding bind(
            @NonNull final View rootView
    ) {
        int id;

        missingId: {
            id = R.id.appointmentCalendar;
            // The calendar is fetched as a plain View because it is handed whole to the nested
            // binding instead of being cast here.
            final View appointmentCalendarView = ViewBindings.findChildViewById(rootView, R.id.appointmentCalendar);

            if (appointmentCalendarView == null) {
                break missingId;
            }

            // Runs before the remaining lookups while id still names the calendar. Any exception
            // thrown inside the nested bind propagates from this call and does not reach the error
            // path below.
            final AppointmentCalendarBinding appointmentCalendar = AppointmentCalendarBinding.bind(appointmentCalendarView);

            id = R.id.availableSpotsList;
            final RecyclerView availableSpotsList = ViewBindings.findChildViewById(rootView, R.id.availableSpotsList);

            // A break here leaves id as availableSpotsList, so the message names the list even
            // though the calendar was already bound.
            if (availableSpotsList == null) {
                break missingId;
            }

            id = R.id.noAvailableSpotsText;
            final TextView noAvailableSpotsText = ViewBindings.findChildViewById(rootView, R.id.noAvailableSpotsText);

            if (noAvailableSpotsText == null) {
                break missingId;
            }

            return new SaveMySpotBinding(
                    (LinearLayout) rootView, appointmentCalendar, availableSpotsList, noAvailableSpotsText
            );
        }

        // id holds the last value assigned before the break, which is the id that was not found.
        final String missingId = rootView.getResources().getResourceName(id);

        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
