/*
 * Builds a typed holder for a calendar day item layout. inflate creates the view tree and passes
 * its root to bind, which looks up the two text views by id and stores them with the root in final
 * fields. If either view is missing, binding fails with a NullPointerException that names the
 * first absent id.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.miami.uhealth.R;

public final class ApptCalendarDayItemBinding {
    public final LinearLayout rootLayout;

    public final TextView dayOfMonthText;

    public final TextView dayOfWeekText;

    public ApptCalendarDayItemBinding(LinearLayout rootLayout, TextView dayOfMonthText,
        TextView dayOfWeekText) {
        this.rootLayout = rootLayout;
        this.dayOfMonthText = dayOfMonthText;
        this.dayOfWeekText = dayOfWeekText;
    }

    public LinearLayout getRoot() {
        return rootLayout;
    }

    public static ApptCalendarDayItemBinding inflate(LayoutInflater inflater,
        ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach, so it returns the item's own root and not the
        // parent; the parent still supplies the root's layout params. If attachToParent is true,
        // parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.view_appt_calendar_day_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ApptCalendarDayItemBinding bind(View rootView) {
        // id holds the view being looked up so a missing one can be named in the exception.
        int id;
        missingId: {
            id = R.id.dayOfMonthText;
            TextView dayOfMonthText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (dayOfMonthText == null) {
                break missingId;
            }

            id = R.id.dayOfWeekText;
            TextView dayOfWeekText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (dayOfWeekText == null) {
                break missingId;
            }

            return new ApptCalendarDayItemBinding((LinearLayout) rootView, dayOfMonthText,
                dayOfWeekText);
        }
        // This is reached only through a break, and id still holds the lookup that failed. For
        // example, if dayOfMonthText is found but dayOfWeekText is absent, the message names
        // dayOfWeekText.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
