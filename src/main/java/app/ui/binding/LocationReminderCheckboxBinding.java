/*
 * Wraps a small FrameLayout layout that holds one checkbox and exposes that checkbox as a typed
 * field. Either inflate overload builds the layout and passes it to bind. bind returns the binding
 * if the checkbox is found and throws, naming its id, if it is not.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import edu.miami.uhealth.R;

public final class LocationReminderCheckboxBinding {


  public final FrameLayout rootView;


  public final CheckBox dontAskAgainCheckbox;

  public LocationReminderCheckboxBinding(
      FrameLayout rootView,
      CheckBox dontAskAgainCheckbox) {
    this.rootView = rootView;
    this.dontAskAgainCheckbox = dontAskAgainCheckbox;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocationReminderCheckboxBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LocationReminderCheckboxBinding inflate(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With false here, the step below is the only place the view can be added to parent, which
    // must then not be null.
    View root = inflater.inflate(R.layout.location_reminder_checkbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocationReminderCheckboxBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the required view when it is missing.
    int id;
    missingId: {
      id = R.id.dontAskAgainCheckbox;
      CheckBox dontAskAgainCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (dontAskAgainCheckbox == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout.
      return new LocationReminderCheckboxBinding((FrameLayout) rootView, dontAskAgainCheckbox);
    }
    // If the checkbox is absent, id still holds R.id.dontAskAgainCheckbox, so the name has the
    // form package:id/dontAskAgainCheckbox.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
