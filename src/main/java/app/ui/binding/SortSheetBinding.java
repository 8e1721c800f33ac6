/*
 * Binds a sheet made of a header text, a divider and an options list, all under a ConstraintLayout
 * root. inflate creates the tree, adds it to the parent only when attachToParent is true, then
 * passes the root to bind. bind resolves headerDivider, headerText and optionsList in that order.
 * The first one not found throws a NullPointerException naming its resource entry.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import edu.miami.uhealth.R;
import androidx.viewbinding.ViewBindings;

/**
 * View Binding class for the fragment_sort_sheet.xml layout file.
 */
@SuppressWarnings("ALL")
public final class SortSheetBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View headerDivider;

  @NonNull
  public final TextView headerText;

  /**
   * The list that shows the sheet's options. The binding only holds the reference and never sets
   * an adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView optionsList;

  public SortSheetBinding(@NonNull ConstraintLayout rootView, @NonNull View headerDivider,
      @NonNull TextView headerText, @NonNull RecyclerView optionsList) {
    this.rootView = rootView;
    this.headerDivider = headerDivider;
    this.headerText = headerText;
    this.optionsList = optionsList;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SortSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false means inflate returns the sheet's own root, which is what bind must
    // receive.
    View root = inflater.inflate(R.layout.fragment_sort_sheet, parent, false);
    // Attaching requires a non-null parent, otherwise addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SortSheetBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // A failed check breaks out of this block past the return, leaving id at that lookup for the
    // exception message.
    missingId: {
      id = R.id.headerDivider;
      View headerDivider = ViewBindings.findChildViewById(rootView, id);
      if (headerDivider == null) {
        break missingId;
      }

      id = R.id.headerText;
      TextView headerText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.optionsList;
      RecyclerView optionsList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (optionsList == null) {
        break missingId;
      }

      // bind casts the root to ConstraintLayout, so a root of another type throws
      // ClassCastException even after all three children were found.
      return new SortSheetBinding((ConstraintLayout) rootView, headerDivider, headerText,
          optionsList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
