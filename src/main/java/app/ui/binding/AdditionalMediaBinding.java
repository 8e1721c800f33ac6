/*
 * Wraps an already inflated view tree whose root is a LinearLayout and exposes its label TextView
 * and RecyclerView as typed fields. The static bind method looks each child up by id and then
 * calls the constructor, which only stores the references; getRoot hands the root back for placing
 * in a parent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import edu.miami.uhealth.R;

import androidx.viewbinding.ViewBindings;

public final class AdditionalMediaBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView additionalMediaLabel;

  @NonNull
  public final LinearLayout additionalMediaContainer;

  @NonNull
  public final RecyclerView additionalMediaList;

  public AdditionalMediaBinding(@NonNull LinearLayout rootView,
      @NonNull TextView additionalMediaLabel, @NonNull LinearLayout additionalMediaContainer,
      @NonNull RecyclerView additionalMediaList) {
    this.rootView = rootView;
    this.additionalMediaLabel = additionalMediaLabel;
    this.additionalMediaContainer = additionalMediaContainer;
    this.additionalMediaList = additionalMediaList;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdditionalMediaBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id.
    int id;
    missingId: {
      TextView additionalMediaLabel = ViewBindings.findChildViewById(rootView, R.id.additionalMediaLabel);
      if (additionalMediaLabel == null) {
        id = R.id.additionalMediaLabel;
        break missingId;
      }
      // The root itself serves as the container, so rootView and additionalMediaContainer end up
      // as the same object. A root that is not a LinearLayout fails this cast with
      // ClassCastException.
      LinearLayout additionalMediaContainer = (LinearLayout) rootView;
      RecyclerView additionalMediaList = ViewBindings.findChildViewById(rootView, R.id.additionalMediaList);
      if (additionalMediaList == null) {
        id = R.id.additionalMediaList;
        break missingId;
      }
      return new AdditionalMediaBinding(additionalMediaContainer, additionalMediaLabel,
          additionalMediaContainer, additionalMediaList);
    }
    // Reached only through a break, so id holds the first child that was not found;
    // getResourceName turns that int into the full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
