/*
 * Binds the log viewer screen from R.layout.fragment_log_viewer: a filter container, a
 * SearchField, a RecyclerView for log entries, a disclaimer text, and refresh and share buttons.
 * inflate creates the tree detached. bind looks up six children by id in declared order and builds
 * the binding only when all six are found.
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

import com.google.android.material.button.MaterialButton;
import com.prinelio.client.ui.widget.textfield.SearchField;

import edu.miami.uhealth.R;

import androidx.viewbinding.ViewBindings;

public final class LogViewerBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout filterContainer;

  /**
   * Typed as SearchField; bind only casts it and sets nothing on it.
   */
  @NonNull
  public final SearchField filterField;

  /**
   * bind gives the list no adapter or layout manager; the caller has to supply both before entries
   * can appear.
   */
  @NonNull
  public final RecyclerView logList;

  @NonNull
  public final TextView logsDisclaimer;

  /**
   * Both buttons are typed MaterialButton, so a view with either id but a plain Button class fails
   * the cast in bind.
   */
  @NonNull
  public final MaterialButton refreshButton;

  @NonNull
  public final MaterialButton shareButton;

  public LogViewerBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout filterContainer, @NonNull SearchField filterField,
      @NonNull RecyclerView logList, @NonNull TextView logsDisclaimer,
      @NonNull MaterialButton refreshButton, @NonNull MaterialButton shareButton) {
    this.rootView = rootView;
    this.filterContainer = filterContainer;
    this.filterField = filterField;
    this.logList = logList;
    this.logsDisclaimer = logsDisclaimer;
    this.refreshButton = refreshButton;
    this.shareButton = shareButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LogViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attached by the inflater itself, since that would return the parent; the manual
    // addView below keeps bind working on the screen's root.
    View root = inflater.inflate(R.layout.fragment_log_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LogViewerBinding bind(@NonNull View rootView) {
    int id;
    // The first failed lookup decides the message. If filterField and logList are both missing,
    // only filterField is named, because the block exits before logList is searched.
    missingId: {
      id = R.id.filterContainer;
      LinearLayout filterContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (filterContainer == null) {
        break missingId;
      }

      id = R.id.filterField;
      SearchField filterField = (SearchField) ViewBindings.findChildViewById(rootView, id);
      if (filterField == null) {
        break missingId;
      }

      id = R.id.logList;
      RecyclerView logList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (logList == null) {
        break missingId;
      }

      id = R.id.logsDisclaimer;
      TextView logsDisclaimer = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (logsDisclaimer == null) {
        break missingId;
      }

      id = R.id.refreshButton;
      MaterialButton refreshButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      id = R.id.shareButton;
      MaterialButton shareButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; otherwise the cast throws after all six children were
      // found.
      return new LogViewerBinding((ConstraintLayout) rootView, filterContainer, filterField,
          logList, logsDisclaimer, refreshButton, shareButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
