/*
 * Holds typed references to the month label, the day list and the two month-step arrows of a
 * calendar layout whose root is a LinearLayout. A caller passes an already inflated root to bind,
 * because no inflate method is offered. bind looks up each child by id in a fixed order and either
 * returns a filled binding or throws on the first child it cannot find. The fields are final, so a
 * binding never changes after it is built.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import edu.miami.uhealth.R;

public final class AppointmentCalendarBinding {
  public final LinearLayout rootView;

  public final TextView appointmentCalendarMonthText;

  public final RecyclerView appointmentDaysList;

  public final ImageView nextMonthButton;

  public final ImageView previousMonthButton;

  /**
   * Same object as rootView, because bind sets both from the one root.
   */
  public final LinearLayout rootAlias;

  public AppointmentCalendarBinding(@NonNull LinearLayout rootView,
      @NonNull TextView appointmentCalendarMonthText,
      @NonNull RecyclerView appointmentDaysList, @NonNull ImageView nextMonthButton,
      @NonNull ImageView previousMonthButton, @NonNull LinearLayout rootAlias) {
    this.rootView = rootView;
    this.appointmentCalendarMonthText = appointmentCalendarMonthText;
    this.appointmentDaysList = appointmentDaysList;
    this.nextMonthButton = nextMonthButton;
    this.previousMonthButton = previousMonthButton;
    this.rootAlias = rootAlias;
  }

  /**
   * Each lookup stores its id in id before searching. When a break leaves the labelled block, id
   * still names the missing view, e.g. a missing nextMonthButton yields a message ending in its
   * resource name. The root is cast to LinearLayout only after all four children are found.
   */
  public static AppointmentCalendarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.appointmentCalendarMonthText;
      TextView appointmentCalendarMonthText = ViewBindings.findChildViewById(rootView, id);
      if (appointmentCalendarMonthText == null) {
        break missingId;
      }

      id = R.id.appointmentDaysList;
      RecyclerView appointmentDaysList = ViewBindings.findChildViewById(rootView, id);
      if (appointmentDaysList == null) {
        break missingId;
      }

      id = R.id.nextMonthButton;
      ImageView nextMonthButton = ViewBindings.findChildViewById(rootView, id);
      if (nextMonthButton == null) {
        break missingId;
      }

      id = R.id.previousMonthButton;
      ImageView previousMonthButton = ViewBindings.findChildViewById(rootView, id);
      if (previousMonthButton == null) {
        break missingId;
      }

      LinearLayout rootAlias = (LinearLayout) rootView;

      return new AppointmentCalendarBinding((LinearLayout) rootView,
          appointmentCalendarMonthText, appointmentDaysList, nextMonthButton, previousMonthButton,
          rootAlias);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
