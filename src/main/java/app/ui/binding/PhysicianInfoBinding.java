/*
 * Binds the physician info screen, whose root is a NestedScrollView. It exposes action-link and
 * badge lists, biography text, a languages row and a media section that has its own binding class.
 * inflate expands the layout and passes its root to bind. bind checks ten child ids in order and
 * hands the view found for additionalMedia to AdditionalMediaBinding.bind, so that section gets
 * its own typed binding. It then reuses the root itself as scrollView. Any absent child ends in
 * one exception naming its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import edu.miami.uhealth.R;

public final class PhysicianInfoBinding {
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final RecyclerView actionLinksList;

  /**
   * Holds a nested binding rather than a view, so callers reach the media section's own children
   * through this object.
   */
  @NonNull
  public final AdditionalMediaBinding additionalMedia;

  @NonNull
  public final TextView badgesLabel;

  @NonNull
  public final RecyclerView badgesList;

  @NonNull
  public final TextView biographyLabel;

  @NonNull
  public final TextView biographyText;

  @NonNull
  public final View languagesDivider;

  @NonNull
  public final LinearLayout languagesFrame;

  @NonNull
  public final ImageView languagesMoreButton;

  @NonNull
  public final TextView languagesValue;

  /**
   * bind sets this to the root itself, so it is the same object as rootView.
   */
  @NonNull
  public final NestedScrollView scrollView;

  public PhysicianInfoBinding(@NonNull NestedScrollView rootView,
      @NonNull RecyclerView actionLinksList, @NonNull AdditionalMediaBinding additionalMedia,
      @NonNull TextView badgesLabel, @NonNull RecyclerView badgesList,
      @NonNull TextView biographyLabel, @NonNull TextView biographyText,
      @NonNull View languagesDivider, @NonNull LinearLayout languagesFrame,
      @NonNull ImageView languagesMoreButton, @NonNull TextView languagesValue,
      @NonNull NestedScrollView scrollView) {
    this.rootView = rootView;
    this.actionLinksList = actionLinksList;
    this.additionalMedia = additionalMedia;
    this.badgesLabel = badgesLabel;
    this.badgesList = badgesList;
    this.biographyLabel = biographyLabel;
    this.biographyText = biographyText;
    this.languagesDivider = languagesDivider;
    this.languagesFrame = languagesFrame;
    this.languagesMoreButton = languagesMoreButton;
    this.languagesValue = languagesValue;
    this.scrollView = scrollView;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PhysicianInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_physician_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhysicianInfoBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view.
    int id;
    missingId: {
      id = R.id.actionLinksList;
      RecyclerView actionLinksList = ViewBindings.findChildViewById(rootView, id);
      if (actionLinksList == null) {
        break missingId;
      }

      id = R.id.additionalMedia;
      // This is found as a plain View because its concrete type only matters to
      // AdditionalMediaBinding, which does its own lookups on it.
      View additionalMedia = ViewBindings.findChildViewById(rootView, id);
      if (additionalMedia == null) {
        break missingId;
      }
      // This runs before the remaining lookups, so any exception AdditionalMediaBinding.bind
      // raises propagates first, even if badgesLabel or a later child is also absent here.
      AdditionalMediaBinding binding_additionalMedia = AdditionalMediaBinding.bind(additionalMedia);

      id = R.id.badgesLabel;
      TextView badgesLabel = ViewBindings.findChildViewById(rootView, id);
      if (badgesLabel == null) {
        break missingId;
      }

      id = R.id.badgesList;
      RecyclerView badgesList = ViewBindings.findChildViewById(rootView, id);
      if (badgesList == null) {
        break missingId;
      }

      id = R.id.biographyLabel;
      TextView biographyLabel = ViewBindings.findChildViewById(rootView, id);
      if (biographyLabel == null) {
        break missingId;
      }

      id = R.id.biographyText;
      TextView biographyText = ViewBindings.findChildViewById(rootView, id);
      if (biographyText == null) {
        break missingId;
      }

      id = R.id.languagesDivider;
      View languagesDivider = ViewBindings.findChildViewById(rootView, id);
      if (languagesDivider == null) {
        break missingId;
      }

      id = R.id.languagesFrame;
      LinearLayout languagesFrame = ViewBindings.findChildViewById(rootView, id);
      if (languagesFrame == null) {
        break missingId;
      }

      id = R.id.languagesMoreButton;
      ImageView languagesMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (languagesMoreButton == null) {
        break missingId;
      }

      id = R.id.languagesValue;
      TextView languagesValue = ViewBindings.findChildViewById(rootView, id);
      if (languagesValue == null) {
        break missingId;
      }

      // The root doubles as scrollView. This cast and the one below throw ClassCastException if
      // the root is not a NestedScrollView, but only after all ten lookups pass.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      return new PhysicianInfoBinding((NestedScrollView) rootView, actionLinksList,
          binding_additionalMedia, badgesLabel, badgesList, biographyLabel, biographyText,
          languagesDivider, languagesFrame, languagesMoreButton, languagesValue, scrollView);
    }
    // Any break reaches this line, including the one for additionalMedia. In that case the message
    // names the section's own id, not a view inside it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
