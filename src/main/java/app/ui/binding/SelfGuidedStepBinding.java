/*
 * Binds the view_self_guided_step layout: a ConstraintLayout root with a directions text, two
 * images, next and previous buttons, a LinearLayout and two Guidelines. inflate creates the tree
 * and calls bind, which finds all eight children by id before building the binding. Guidelines are
 * looked up and stored like visible widgets, so a layout without either one cannot be bound.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import edu.miami.uhealth.R;
import androidx.viewbinding.ViewBindings;

public final class SelfGuidedStepBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView directionsText;

  /**
   * A ConstraintLayout Guideline; it is required here just as the buttons and images are.
   */
  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final ImageView heroImage;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final Button previousButton;

  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final LinearLayout stepDetail;

  @NonNull
  public final ImageView thumbnail;

  /**
   * Assigns the nine references as given. Only bind checks that each one was found.
   */
  public SelfGuidedStepBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView directionsText, @NonNull Guideline endGuideline,
      @NonNull ImageView heroImage, @NonNull Button nextButton, @NonNull Button previousButton,
      @NonNull Guideline startGuideline, @NonNull LinearLayout stepDetail,
      @NonNull ImageView thumbnail) {
    this.rootView = rootView;
    this.directionsText = directionsText;
    this.endGuideline = endGuideline;
    this.heroImage = heroImage;
    this.nextButton = nextButton;
    this.previousButton = previousButton;
    this.startGuideline = startGuideline;
    this.stepDetail = stepDetail;
    this.thumbnail = thumbnail;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Only this three-argument form exists. Parent supplies layout params but the inflater never
   * attaches. A true attachToParent adds the root with addView, which needs a non-null parent.
   */
  @NonNull
  public static SelfGuidedStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_self_guided_step, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Eight lookups in fixed order, directions text first and thumbnail last. If only the thumbnail
   * is missing, all seven earlier lookups succeed, id is left as R.id.thumbnail and the message
   * names it. The final cast requires a ConstraintLayout root, or ClassCastException follows.
   */
  @NonNull
  public static SelfGuidedStepBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.directionsText;
      TextView directionsText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (directionsText == null) {
        break missingId;
      }

      id = R.id.endGuideline;
      Guideline endGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = R.id.heroImage;
      ImageView heroImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (heroImage == null) {
        break missingId;
      }

      id = R.id.nextButton;
      Button nextButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.previousButton;
      Button previousButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (previousButton == null) {
        break missingId;
      }

      id = R.id.startGuideline;
      Guideline startGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      id = R.id.stepDetail;
      LinearLayout stepDetail = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (stepDetail == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView thumbnail = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      return new SelfGuidedStepBinding((ConstraintLayout) rootView, directionsText, endGuideline,
          heroImage, nextButton, previousButton, startGuideline, stepDetail, thumbnail);
    }
    // Resolves the failing id through the root's Resources before throwing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
