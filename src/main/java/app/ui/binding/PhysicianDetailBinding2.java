/*
 * Binds the view_physician_detail layout to typed fields: a MotionLayout root holding the
 * physician's image, name, rating bar and rating text, specialities, a back button, a tab layout,
 * a content container and a bottom barrier. Either inflate overload builds the layout and calls
 * bind. bind looks up each required child in order and stops at the first missing one with a
 * NullPointerException that names its id. The root is stored twice, as rootView and rootMotion.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.Barrier;

import com.google.android.material.tabs.TabLayout;

import edu.miami.uhealth.R;

public final class PhysicianDetailBinding2 {
  @NonNull
  public final MotionLayout rootView;

  /**
   * A Barrier is a ConstraintLayout helper that is looked up like any other child, so the layout
   * must give it R.id.bottomBarrier.
   */
  @NonNull
  public final Barrier bottomBarrier;

  @NonNull
  public final FrameLayout contentContainer;

  /**
   * Same MotionLayout as rootView; bind casts the root for it and does no lookup.
   */
  @NonNull
  public final MotionLayout rootMotion;

  @NonNull
  public final ImageView physicianImage;

  @NonNull
  public final TextView physicianNameText;

  @NonNull
  public final AppCompatRatingBar physicianRating;

  @NonNull
  public final TextView physicianRatingText;

  @NonNull
  public final TextView physicianSpecialitiesText;

  @NonNull
  public final ImageButton providerDetailBackButton;

  @NonNull
  public final TabLayout tabLayout;

  public PhysicianDetailBinding2(@NonNull MotionLayout rootView, @NonNull Barrier bottomBarrier,
      @NonNull FrameLayout contentContainer, @NonNull MotionLayout rootMotion,
      @NonNull ImageView physicianImage, @NonNull TextView physicianNameText,
      @NonNull AppCompatRatingBar physicianRating, @NonNull TextView physicianRatingText,
      @NonNull TextView physicianSpecialitiesText, @NonNull ImageButton providerDetailBackButton,
      @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.bottomBarrier = bottomBarrier;
    this.contentContainer = contentContainer;
    this.rootMotion = rootMotion;
    this.physicianImage = physicianImage;
    this.physicianNameText = physicianNameText;
    this.physicianRating = physicianRating;
    this.physicianRatingText = physicianRatingText;
    this.physicianSpecialitiesText = physicianSpecialitiesText;
    this.providerDetailBackButton = providerDetailBackButton;
    this.tabLayout = tabLayout;
  }

  @NonNull
  public MotionLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhysicianDetailBinding2 bind(@NonNull View rootView) {
    int id = R.id.bottomBarrier;
    // id is reassigned before every search, so when a break leaves this block the throw reports
    // the id just tried, e.g. R.id.tabLayout if the tab layout is the first one missing.
    missingId: {
      Barrier bottomBarrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (bottomBarrier == null) {
        break missingId;
      }

      id = R.id.contentContainer;
      FrameLayout contentContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      // This cast runs after the barrier and content container are found, so a root that is not a
      // MotionLayout fails with ClassCastException only once those two exist.
      MotionLayout rootMotion = (MotionLayout) rootView;

      id = R.id.physicianImage;
      ImageView physicianImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (physicianImage == null) {
        break missingId;
      }

      id = R.id.physicianNameText;
      TextView physicianNameText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (physicianNameText == null) {
        break missingId;
      }

      id = R.id.physicianRating;
      AppCompatRatingBar physicianRating = (AppCompatRatingBar) ViewBindings.findChildViewById(rootView, id);
      if (physicianRating == null) {
        break missingId;
      }

      id = R.id.physicianRatingText;
      TextView physicianRatingText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (physicianRatingText == null) {
        break missingId;
      }

      id = R.id.physicianSpecialitiesText;
      TextView physicianSpecialitiesText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (physicianSpecialitiesText == null) {
        break missingId;
      }

      id = R.id.providerDetailBackButton;
      ImageButton providerDetailBackButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (providerDetailBackButton == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // rootMotion fills both the rootView and rootMotion parameters, so getRoot and the
      // rootMotion field return one object.
      return new PhysicianDetailBinding2(rootMotion, bottomBarrier, contentContainer,
          rootMotion, physicianImage, physicianNameText, physicianRating,
          physicianRatingText, physicianSpecialitiesText, providerDetailBackButton, tabLayout);
    }

    // getResourceName converts the numeric id to its resource name so the message is readable.
    throw new NullPointerException("Missing required view with ID: "
        .concat(rootView.getResources().getResourceName(id)));
  }

  @NonNull
  public static PhysicianDetailBinding2 inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: a null parent and a false flag mean no layout parameters from a
    // container and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhysicianDetailBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is deferred to addView after inflation, so attachToParent true with a null parent
    // throws there.
    View root = inflater.inflate(R.layout.view_physician_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
