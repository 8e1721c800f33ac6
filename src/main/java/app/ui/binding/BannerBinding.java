/*
 * Binds a banner layout made of an image, title and subtitle text, a button label, a click overlay
 * and four Guideline views, all children of a ConstraintLayout root. Only bind is offered, so the
 * caller gets the root elsewhere and passes it in. bind checks the nine children in declaration
 * order. It returns a binding that holds them, or throws for the first one that is absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import edu.miami.uhealth.R;

public final class BannerBinding {
  public final ConstraintLayout rootView;

  public final TextView bannerButton;

  public final View bannerClickOverlay;

  public final ImageView bannerImage;

  public final AppCompatTextView bannerSubtitle;

  public final AppCompatTextView bannerTitle;

  /**
   * Guidelines are looked up like any other view, and they draw nothing. Even so, a layout that
   * drops any one of the four makes bind fail.
   */
  public final Guideline guidelineBottom;

  public final Guideline guidelineEnd;

  public final Guideline guidelineStart;

  public final Guideline guidelineTop;

  public BannerBinding(@NonNull ConstraintLayout rootView, @NonNull TextView bannerButton,
      @NonNull View bannerClickOverlay, @NonNull ImageView bannerImage,
      @NonNull AppCompatTextView bannerSubtitle, @NonNull AppCompatTextView bannerTitle,
      @NonNull Guideline guidelineBottom, @NonNull Guideline guidelineEnd,
      @NonNull Guideline guidelineStart, @NonNull Guideline guidelineTop) {
    this.rootView = rootView;
    this.bannerButton = bannerButton;
    this.bannerClickOverlay = bannerClickOverlay;
    this.bannerImage = bannerImage;
    this.bannerSubtitle = bannerSubtitle;
    this.bannerTitle = bannerTitle;
    this.guidelineBottom = guidelineBottom;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.guidelineTop = guidelineTop;
  }

  /**
   * The labelled block missingId groups the nine lookups, and each one writes its id before
   * searching. Breaking out therefore leaves id at the failing view. For example, a missing
   * bannerSubtitle makes the message end in its resource name, even if bannerTitle and the
   * guidelines are also missing.
   */
  public static BannerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bannerButton;
      TextView bannerButton = ViewBindings.findChildViewById(rootView, id);
      if (bannerButton == null) {
        break missingId;
      }

      id = R.id.bannerClickOverlay;
      View bannerClickOverlay = ViewBindings.findChildViewById(rootView, id);
      if (bannerClickOverlay == null) {
        break missingId;
      }

      id = R.id.bannerImage;
      ImageView bannerImage = ViewBindings.findChildViewById(rootView, id);
      if (bannerImage == null) {
        break missingId;
      }

      id = R.id.bannerSubtitle;
      AppCompatTextView bannerSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (bannerSubtitle == null) {
        break missingId;
      }

      id = R.id.bannerTitle;
      AppCompatTextView bannerTitle = ViewBindings.findChildViewById(rootView, id);
      if (bannerTitle == null) {
        break missingId;
      }

      id = R.id.guidelineBottom;
      Guideline guidelineBottom = ViewBindings.findChildViewById(rootView, id);
      if (guidelineBottom == null) {
        break missingId;
      }

      id = R.id.guidelineEnd;
      Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, id);
      if (guidelineEnd == null) {
        break missingId;
      }

      id = R.id.guidelineStart;
      Guideline guidelineStart = ViewBindings.findChildViewById(rootView, id);
      if (guidelineStart == null) {
        break missingId;
      }

      id = R.id.guidelineTop;
      Guideline guidelineTop = ViewBindings.findChildViewById(rootView, id);
      if (guidelineTop == null) {
        break missingId;
      }

      // The cast to ConstraintLayout happens only after every child is found. A wrong root type
      // therefore shows up as ClassCastException rather than as the missing-view message.
      return new BannerBinding((ConstraintLayout) rootView, bannerButton, bannerClickOverlay,
          bannerImage, bannerSubtitle, bannerTitle, guidelineBottom, guidelineEnd, guidelineStart,
          guidelineTop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
