/*
 * Binds an AppBarLayout root to typed fields: the root holds a toolbar with a title, a right
 * button, a favorite check box and a container FrameLayout. No inflate method exists here, so the
 * caller passes a view that is already inflated. bind casts the root, finds each required child in
 * order, and throws a NullPointerException naming the first id not found.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;

import edu.miami.uhealth.R;

public final class ToolbarFavoriteBinding {
  /**
   * Same AppBarLayout as appBar; the constructor stores its rootView argument here.
   */
  @NonNull
  public final AppBarLayout root;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final AppCompatCheckBox favoriteButton;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Bound from R.id.toolbarContainerLayout, and toolbarTitle from R.id.toolbarTitleText, so those
   * id names appear in missing-view errors.
   */
  @NonNull
  public final FrameLayout toolbarContainer;

  @NonNull
  public final Button toolbarRightButton;

  @NonNull
  public final TextView toolbarTitle;

  public ToolbarFavoriteBinding(@NonNull AppBarLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull AppCompatCheckBox favoriteButton, @NonNull Toolbar toolbar,
      @NonNull FrameLayout toolbarContainer, @NonNull Button toolbarRightButton,
      @NonNull TextView toolbarTitle) {
    this.root = rootView;
    this.appBar = appBar;
    this.favoriteButton = favoriteButton;
    this.toolbar = toolbar;
    this.toolbarContainer = toolbarContainer;
    this.toolbarRightButton = toolbarRightButton;
    this.toolbarTitle = toolbarTitle;
  }

  @NonNull
  public static ToolbarFavoriteBinding bind(@NonNull View rootView) {
    // The root is cast before any lookup, so a root that is not an AppBarLayout throws
    // ClassCastException instead of the missing-view message.
    AppBarLayout appBar = (AppBarLayout) rootView;
    // id is reset before each search, leaving it at the failing id when a break reaches the throw,
    // e.g. R.id.toolbarRightButton if that button is the first one absent.
    int id = R.id.favoriteButton;
    missingId: {
      AppCompatCheckBox favoriteButton = (AppCompatCheckBox) ViewBindings.findChildViewById(rootView, id);
      if (favoriteButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarContainerLayout;
      FrameLayout toolbarContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }

      id = R.id.toolbarRightButton;
      Button toolbarRightButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (toolbarRightButton == null) {
        break missingId;
      }

      id = R.id.toolbarTitleText;
      TextView toolbarTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      return new ToolbarFavoriteBinding((AppBarLayout) rootView, appBar, favoriteButton, toolbar,
          toolbarContainer, toolbarRightButton, toolbarTitle);
    }

    throw new NullPointerException("Missing required view with ID: "
        .concat(rootView.getResources().getResourceName(id)));
  }
}
