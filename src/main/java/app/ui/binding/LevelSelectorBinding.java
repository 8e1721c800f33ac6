/*
 * Binds a level selector panel with a LinearLayout root. The root holds two lists, one for
 * buildings and one for levels, plus a buildings label, a header text with a divider, and an inner
 * ConstraintLayout container. inflate creates the panel from resources and passes its root to
 * bind. bind looks up the six children by id and either returns a binding or throws, naming the
 * first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import edu.miami.uhealth.R;

public final class LevelSelectorBinding {
  public final LinearLayout rootView;

  public final RecyclerView levelSelectorBuildings;

  public final TextView levelSelectorBuildingsLabel;

  /**
   * An inner container, separate from the LinearLayout returned by getRoot-style access through
   * rootView.
   */
  public final ConstraintLayout levelSelectorContainer;

  public final View levelSelectorHeaderDivider;

  public final TextView levelSelectorHeaderText;

  public final RecyclerView levelSelectorLevels;

  public LevelSelectorBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView levelSelectorBuildings,
      @NonNull TextView levelSelectorBuildingsLabel,
      @NonNull ConstraintLayout levelSelectorContainer,
      @NonNull View levelSelectorHeaderDivider, @NonNull TextView levelSelectorHeaderText,
      @NonNull RecyclerView levelSelectorLevels) {
    this.rootView = rootView;
    this.levelSelectorBuildings = levelSelectorBuildings;
    this.levelSelectorBuildingsLabel = levelSelectorBuildingsLabel;
    this.levelSelectorContainer = levelSelectorContainer;
    this.levelSelectorHeaderDivider = levelSelectorHeaderDivider;
    this.levelSelectorHeaderText = levelSelectorHeaderText;
    this.levelSelectorLevels = levelSelectorLevels;
  }

  /**
   * Lookups follow the field order, and each assignment to id comes before its search. The value
   * at a break is therefore the failing id, so a layout missing both lists reports
   * levelSelectorBuildings.
   */
  public static LevelSelectorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.levelSelectorBuildings;
      RecyclerView levelSelectorBuildings = ViewBindings.findChildViewById(rootView, id);
      if (levelSelectorBuildings == null) {
        break missingId;
      }

      id = R.id.levelSelectorBuildingsLabel;
      TextView levelSelectorBuildingsLabel = ViewBindings.findChildViewById(rootView, id);
      if (levelSelectorBuildingsLabel == null) {
        break missingId;
      }

      id = R.id.levelSelectorContainer;
      ConstraintLayout levelSelectorContainer = ViewBindings.findChildViewById(rootView, id);
      if (levelSelectorContainer == null) {
        break missingId;
      }

      id = R.id.levelSelectorHeaderDivider;
      View levelSelectorHeaderDivider = ViewBindings.findChildViewById(rootView, id);
      if (levelSelectorHeaderDivider == null) {
        break missingId;
      }

      id = R.id.levelSelectorHeaderText;
      TextView levelSelectorHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (levelSelectorHeaderText == null) {
        break missingId;
      }

      id = R.id.levelSelectorLevels;
      RecyclerView levelSelectorLevels = ViewBindings.findChildViewById(rootView, id);
      if (levelSelectorLevels == null) {
        break missingId;
      }

      // The root is cast here, after all lookups. A root of another type is therefore detected
      // only once every child has been found.
      return new LevelSelectorBinding((LinearLayout) rootView, levelSelectorBuildings,
          levelSelectorBuildingsLabel, levelSelectorContainer, levelSelectorHeaderDivider,
          levelSelectorHeaderText, levelSelectorLevels);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static LevelSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view. Attaching is done below with addView, which requires a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.view_level_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
