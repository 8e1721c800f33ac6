/*
 * Binds the colour catalogue screen: one ComposeView, fifteen ColorSwatch views and five Barrier
 * views, all found under a ScrollView root. inflate builds the view tree from the layout resource,
 * adds it to the parent only when asked, then calls bind. bind resolves every id in the order the
 * fields are declared and constructs the instance only after all twenty lookups succeed. The first
 * id that cannot be found ends the process with a NullPointerException carrying that id's resource
 * name. Only the three-argument inflate exists here, so callers must always state the parent and
 * whether to attach.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.Barrier;

import com.prinelio.client.ui.widget.design.ColorSwatch;

import edu.miami.uhealth.R;
import androidx.viewbinding.ViewBindings;

/**
 * View Binding class for the fragment_color_catalog.xml layout file.
 */
@SuppressWarnings("ALL")
public final class ColorCatalogBinding {
  /**
   * Top of the tree. bind casts it to ScrollView, so a different root type throws
   * ClassCastException.
   */
  @NonNull
  public final ScrollView rootView;

  /**
   * Host for Compose content inside this view hierarchy. The binding only holds the reference and
   * never sets content on it.
   */
  @NonNull
  public final ComposeView composeView;

  /**
   * Each ColorSwatch field must exist under the root with the matching id. bind casts each lookup
   * to ColorSwatch, so a different view class under one of these ids fails with
   * ClassCastException.
   */
  @NonNull
  public final ColorSwatch coreBlueSwatch;

  @NonNull
  public final ColorSwatch errorSwatch;

  @NonNull
  public final ColorSwatch onErrorSwatch;

  @NonNull
  public final ColorSwatch onPrimarySwatch;

  @NonNull
  public final ColorSwatch onSecondarySwatch;

  @NonNull
  public final ColorSwatch onSurface2Swatch;

  @NonNull
  public final ColorSwatch onSurfaceSwatch;

  @NonNull
  public final ColorSwatch primarySwatch;

  /**
   * Barriers align against the edge of the views they reference. They are held only because their
   * ids are required, and bind fails if any of these five is absent.
   */
  @NonNull
  public final Barrier row1Barrier;

  @NonNull
  public final Barrier row2Barrier;

  @NonNull
  public final Barrier row3Barrier;

  @NonNull
  public final Barrier row4Barrier;

  @NonNull
  public final Barrier row6Barrier;

  @NonNull
  public final ColorSwatch secondarySwatch;

  @NonNull
  public final ColorSwatch successSwatch;

  @NonNull
  public final ColorSwatch surfaceSwatch;

  @NonNull
  public final ColorSwatch surfaceVariantSwatch;

  @NonNull
  public final ColorSwatch tertiarySwatch;

  @NonNull
  public final ColorSwatch tertiaryVariantSwatch;

  /**
   * Assigns all twenty-one references as given, without validation. bind is the path that
   * guarantees they are non-null before calling this.
   */
  public ColorCatalogBinding(@NonNull ScrollView rootView, @NonNull ComposeView composeView,
      @NonNull ColorSwatch coreBlueSwatch, @NonNull ColorSwatch errorSwatch,
      @NonNull ColorSwatch onErrorSwatch, @NonNull ColorSwatch onPrimarySwatch,
      @NonNull ColorSwatch onSecondarySwatch, @NonNull ColorSwatch onSurface2Swatch,
      @NonNull ColorSwatch onSurfaceSwatch, @NonNull ColorSwatch primarySwatch,
      @NonNull Barrier row1Barrier, @NonNull Barrier row2Barrier, @NonNull Barrier row3Barrier,
      @NonNull Barrier row4Barrier, @NonNull Barrier row6Barrier,
      @NonNull ColorSwatch secondarySwatch, @NonNull ColorSwatch successSwatch,
      @NonNull ColorSwatch surfaceSwatch, @NonNull ColorSwatch surfaceVariantSwatch,
      @NonNull ColorSwatch tertiarySwatch, @NonNull ColorSwatch tertiaryVariantSwatch) {
    this.rootView = rootView;
    this.composeView = composeView;
    this.coreBlueSwatch = coreBlueSwatch;
    this.errorSwatch = errorSwatch;
    this.onErrorSwatch = onErrorSwatch;
    this.onPrimarySwatch = onPrimarySwatch;
    this.onSecondarySwatch = onSecondarySwatch;
    this.onSurface2Swatch = onSurface2Swatch;
    this.onSurfaceSwatch = onSurfaceSwatch;
    this.primarySwatch = primarySwatch;
    this.row1Barrier = row1Barrier;
    this.row2Barrier = row2Barrier;
    this.row3Barrier = row3Barrier;
    this.row4Barrier = row4Barrier;
    this.row6Barrier = row6Barrier;
    this.secondarySwatch = secondarySwatch;
    this.successSwatch = successSwatch;
    this.surfaceSwatch = surfaceSwatch;
    this.surfaceVariantSwatch = surfaceVariantSwatch;
    this.tertiarySwatch = tertiarySwatch;
    this.tertiaryVariantSwatch = tertiaryVariantSwatch;
  }

  /**
   * Returns the ScrollView that bind was given, ready to be returned from onCreateView.
   */
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorCatalogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout's own root. The parent, when present,
    // only supplies layout params for that root.
    View root = inflater.inflate(R.layout.fragment_color_catalog, parent, false);
    // Attaching needs a non-null parent, otherwise addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in declaration order, from composeView to tertiaryVariantSwatch, so a layout
   * missing several ids always reports the earliest of them in this order.
   */
  @NonNull
  public static ColorCatalogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Any failed lookup breaks out of this block, skipping the constructor call, and execution
    // reaches the throw below with id set to the lookup that failed. For example, if row3Barrier
    // is missing, eleven lookups have already succeeded and the message names row3Barrier.
    missingId: {
      id = R.id.composeView;
      ComposeView composeView = (ComposeView) ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = R.id.coreBlueSwatch;
      ColorSwatch coreBlueSwatch = (ColorSwatch) ViewBindings.findChildViewById(rootView, id);
      if (coreBlueSwatch == null) {
        break missingId;
      }

      id = R.id.errorSwatch;
      ColorSwatch errorSwatch = (ColorSwatch) ViewBindings.findChildViewById(rootView, id);
      if (errorSwatch == null) {
        break missingId;
      }

      id = R.id.onErrorSwatch;
      ColorSwatch onErrorSwatch = (ColorSwatch) ViewBindings.findChildViewById(rootView, id);
      if (onErrorSwatch == null) {
        break missingId;
      }

      id = R.id.onPrimarySwatch;
      ColorSwatch onPrimarySwatch = (ColorSwatch) ViewBindings.findChildViewById(rootView, id);
      if (onPrimarySwatch == null) {
        break missingId;
      }

      id = R.id.onSecondarySwatch;
      ColorSwatch onSecondarySwatch = (ColorSwatch) ViewBindings.findChildViewById(rootView, id);
      if (onSecondarySwatch == null) {
        break missingId;
      }

      id = R.id.onSurface2Swatch;
      ColorSwatch onSurface2Swatch = (ColorSwatch) ViewBindings.findChildViewById(rootView, id);
      if (onSurface2Swatch == null) {
        break missingId;
      }

      id = R.id.onSurfaceSwatch;
      ColorSwatch onSurfaceSwatch = (ColorSwatch) ViewBindings.findChildViewById(rootView, id);
      if (onSurfaceSwatch == null) {
        break missingId;
      }

      id = R.id.primarySwatch;
      ColorSwatch primarySwatch = (ColorSwatch) ViewBindings.findChildViewById(rootView, id);
      if (primarySwatch == null) {
        break missingId;
      }

      // The barrier lookups sit between primarySwatch and secondarySwatch in the sequence,
      // matching field order rather than any grouping by type.
      id = R.id.row1Barrier;
      Barrier row1Barrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (row1Barrier == null) {
        break missingId;
      }

      id = R.id.row2Barrier;
      Barrier row2Barrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (row2Barrier == null) {
        break missingId;
      }

      id = R.id.row3Barrier;
      Barrier row3Barrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (row3Barrier == null) {
        break missingId;
      }

      id = R.id.row4Barrier;
      Barrier row4Barrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (row4Barrier == null) {
        break missingId;
      }

      id = R.id.row6Barrier;
      Barrier row6Barrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (row6Barrier == null) {
        break missingId;
      }

      id = R.id.secondarySwatch;
      ColorSwatch secondarySwatch = (ColorSwatch) ViewBindings.findChildViewById(rootView, id);
      if (secondarySwatch == null) {
        break missingId;
      }

      id = R.id.successSwatch;
      ColorSwatch successSwatch = (ColorSwatch) ViewBindings.findChildViewById(rootView, id);
      if (successSwatch == null) {
        break missingId;
      }

      id = R.id.surfaceSwatch;
      ColorSwatch surfaceSwatch = (ColorSwatch) ViewBindings.findChildViewById(rootView, id);
      if (surfaceSwatch == null) {
        break missingId;
      }

      id = R.id.surfaceVariantSwatch;
      ColorSwatch surfaceVariantSwatch = (ColorSwatch) ViewBindings.findChildViewById(rootView, id);
      if (surfaceVariantSwatch == null) {
        break missingId;
      }

      id = R.id.tertiarySwatch;
      ColorSwatch tertiarySwatch = (ColorSwatch) ViewBindings.findChildViewById(rootView, id);
      if (tertiarySwatch == null) {
        break missingId;
      }

      id = R.id.tertiaryVariantSwatch;
      ColorSwatch tertiaryVariantSwatch = (ColorSwatch) ViewBindings.findChildViewById(rootView, id);
      if (tertiaryVariantSwatch == null) {
        break missingId;
      }

      // All twenty lookups succeeded at this point, so none of the constructor arguments can be
      // null.
      return new ColorCatalogBinding((ScrollView) rootView, composeView, coreBlueSwatch,
          errorSwatch, onErrorSwatch, onPrimarySwatch, onSecondarySwatch, onSurface2Swatch,
          onSurfaceSwatch, primarySwatch, row1Barrier, row2Barrier, row3Barrier, row4Barrier,
          row6Barrier, secondarySwatch, successSwatch, surfaceSwatch, surfaceVariantSwatch,
          tertiarySwatch, tertiaryVariantSwatch);
    }
    // The id left over from the block is converted to its package:type/entry resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
