/*
 * Binds the sort buttons layout on a LinearLayout root: two clickable LinearLayout containers, one
 * for distance and one for first available, plus two text views. Only bind is offered, so callers
 * pass a view tree they already have. bind throws, naming the first child it cannot find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import edu.miami.uhealth.R;

/**
 * This class creates bindings for the first available sort and distance sort buttons.
 */
public final class SortButtonsBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout distanceButton;

  @NonNull
  public final LinearLayout firstAvailableButton;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView2;

  /**
   * Parameter order differs from field declaration order: the two text views come before the two
   * button containers, and bind passes them that way.
   */
  public SortButtonsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textView,
      @NonNull TextView textView2,
      @NonNull LinearLayout distanceButton,
      @NonNull LinearLayout firstAvailableButton) {
    this.rootView = rootView;
    this.textView = textView;
    this.textView2 = textView2;
    this.distanceButton = distanceButton;
    this.firstAvailableButton = firstAvailableButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SortButtonsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      // The button fields take the shorter names, while their ids carry the viewSortButtons
      // prefix.
      id = R.id.viewSortButtonsDistanceButton;
      LinearLayout distanceButton = ViewBindings.findChildViewById(rootView, id);
      if (distanceButton == null) {
        break missingId;
      }

      id = R.id.viewSortButtonsFirstAvailableButton;
      LinearLayout firstAvailableButton = ViewBindings.findChildViewById(rootView, id);
      if (firstAvailableButton == null) {
        break missingId;
      }

      // rootView is cast only after all four lookups succeed.
      return new SortButtonsBinding((LinearLayout) rootView, textView, textView2, distanceButton,
          firstAvailableButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
