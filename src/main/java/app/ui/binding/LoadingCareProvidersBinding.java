/*
 * Gives typed access to a loading layout with an error button, four icons and a text view, with a
 * LinearLayout at its root. inflate builds the layout, attaches it to a parent only on request,
 * and passes it to bind. bind resolves the six child ids in order and builds the binding only if
 * all of them exist. Otherwise it throws, naming the first id it did not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import edu.miami.uhealth.R;

public final class LoadingCareProvidersBinding {


  /**
   * Holds the argument of bind after its cast to LinearLayout, and getRoot returns it.
   */
  public final LinearLayout rootView;


  public final Button availabilityCardServerErrorButton;


  public final ImageView careCardLoadingIcon1;


  public final ImageView careCardLoadingIcon2;


  public final ImageView careCardLoadingIcon3;


  public final ImageView careCardLoadingIcon4;


  public final TextView careCardLoadingText;

  /**
   * The four icon parameters share one type, so their order here must match the call in bind.
   */
  public LoadingCareProvidersBinding(
      LinearLayout rootView,
      Button availabilityCardServerErrorButton,
      ImageView careCardLoadingIcon1,
      ImageView careCardLoadingIcon2,
      ImageView careCardLoadingIcon3,
      ImageView careCardLoadingIcon4,
      TextView careCardLoadingText) {
    this.rootView = rootView;
    this.availabilityCardServerErrorButton = availabilityCardServerErrorButton;
    this.careCardLoadingIcon1 = careCardLoadingIcon1;
    this.careCardLoadingIcon2 = careCardLoadingIcon2;
    this.careCardLoadingIcon3 = careCardLoadingIcon3;
    this.careCardLoadingIcon4 = careCardLoadingIcon4;
    this.careCardLoadingText = careCardLoadingText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingCareProvidersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets parent supply only layout parameters; the view is added at most once,
    // below.
    View root = inflater.inflate(R.layout.view_loading_care_providers, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, because addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingCareProvidersBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in this fixed order, and the first missing id ends the search.
      id = R.id.availabilityCardServerErrorButton;
      Button availabilityCardServerErrorButton = ViewBindings.findChildViewById(rootView, id);
      if (availabilityCardServerErrorButton == null) {
        break missingId;
      }

      // Snake-case layout ids map to camel-case fields; for example, care_card_loading_icon_1 is
      // stored in careCardLoadingIcon1.
      id = R.id.care_card_loading_icon_1;
      ImageView careCardLoadingIcon1 = ViewBindings.findChildViewById(rootView, id);
      if (careCardLoadingIcon1 == null) {
        break missingId;
      }

      id = R.id.care_card_loading_icon_2;
      ImageView careCardLoadingIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (careCardLoadingIcon2 == null) {
        break missingId;
      }

      id = R.id.care_card_loading_icon_3;
      ImageView careCardLoadingIcon3 = ViewBindings.findChildViewById(rootView, id);
      if (careCardLoadingIcon3 == null) {
        break missingId;
      }

      id = R.id.care_card_loading_icon_4;
      ImageView careCardLoadingIcon4 = ViewBindings.findChildViewById(rootView, id);
      if (careCardLoadingIcon4 == null) {
        break missingId;
      }

      id = R.id.care_card_loading_text;
      TextView careCardLoadingText = ViewBindings.findChildViewById(rootView, id);
      if (careCardLoadingText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout, even when all six
      // children exist.
      return new LoadingCareProvidersBinding((LinearLayout) rootView,
          availabilityCardServerErrorButton, careCardLoadingIcon1, careCardLoadingIcon2,
          careCardLoadingIcon3, careCardLoadingIcon4, careCardLoadingText);
    }
    // For example, if icons 3 and 4 are both absent, the search stops at
    // R.id.care_card_loading_icon_3, and only that name, of the form
    // package:id/care_card_loading_icon_3, is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
