/*
 * Binds an existing tree whose ConstraintLayout root holds a button container, two buttons, a
 * description text inside a ScrollView and an image. There is no inflate, so callers pass a view
 * that is already built. bind resolves six children by id and reuses the root as
 * selfguidedDescriptionSheet. It throws naming the first child that is absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import edu.miami.uhealth.R;
import androidx.viewbinding.ViewBindings;

public final class SelfGuidedDescriptionBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout buttonContainer;

  @NonNull
  public final Button cancelNavButton;

  @NonNull
  public final Button confirmArrivalButton;

  @NonNull
  public final TextView selfGuidedDescription;

  @NonNull
  public final ScrollView selfGuidedDescriptionScrollView;

  @NonNull
  public final ImageView selfGuidedImage;

  /**
   * The root view itself, the same object as rootView, obtained by casting rather than a lookup.
   */
  @NonNull
  public final ConstraintLayout selfguidedDescriptionSheet;

  /**
   * Stores the eight references without checks; only bind ensures they all come from the same
   * tree.
   */
  public SelfGuidedDescriptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout buttonContainer, @NonNull Button cancelNavButton,
      @NonNull Button confirmArrivalButton, @NonNull TextView selfGuidedDescription,
      @NonNull ScrollView selfGuidedDescriptionScrollView, @NonNull ImageView selfGuidedImage,
      @NonNull ConstraintLayout selfguidedDescriptionSheet) {
    this.rootView = rootView;
    this.buttonContainer = buttonContainer;
    this.cancelNavButton = cancelNavButton;
    this.confirmArrivalButton = confirmArrivalButton;
    this.selfGuidedDescription = selfGuidedDescription;
    this.selfGuidedDescriptionScrollView = selfGuidedDescriptionScrollView;
    this.selfGuidedImage = selfGuidedImage;
    this.selfguidedDescriptionSheet = selfguidedDescriptionSheet;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Checks the container and buttons before the text, scroll view and image. If the scroll view
   * and image are both missing, id is R.id.selfGuidedDescriptionScrollView when the block exits.
   * The image is then never searched. A view of the wrong class under a matching id throws
   * ClassCastException at its cast.
   */
  @NonNull
  public static SelfGuidedDescriptionBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.buttonContainer;
      LinearLayout buttonContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.cancelNavButton;
      Button cancelNavButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (cancelNavButton == null) {
        break missingId;
      }

      id = R.id.confirmArrivalButton;
      Button confirmArrivalButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (confirmArrivalButton == null) {
        break missingId;
      }

      id = R.id.selfGuidedDescription;
      TextView selfGuidedDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (selfGuidedDescription == null) {
        break missingId;
      }

      id = R.id.selfGuidedDescriptionScrollView;
      ScrollView selfGuidedDescriptionScrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (selfGuidedDescriptionScrollView == null) {
        break missingId;
      }

      id = R.id.selfGuidedImage;
      ImageView selfGuidedImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (selfGuidedImage == null) {
        break missingId;
      }

      // Not an id lookup: the root is cast, so this step never leaves the block, but a
      // non-ConstraintLayout root throws ClassCastException.
      ConstraintLayout selfguidedDescriptionSheet = (ConstraintLayout) rootView;

      return new SelfGuidedDescriptionBinding((ConstraintLayout) rootView, buttonContainer,
          cancelNavButton, confirmArrivalButton, selfGuidedDescription,
          selfGuidedDescriptionScrollView, selfGuidedImage, selfguidedDescriptionSheet);
    }
    // Resolves the last id tried, the first missing one, to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
