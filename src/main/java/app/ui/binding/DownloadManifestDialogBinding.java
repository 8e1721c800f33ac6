/*
 * Gives typed access to the view_dialog_download_manifest layout: a LinearLayout root holding a
 * ProgressBar and a TextView. inflate builds the tree and passes its root to bind, which looks up
 * both children and fails with a NullPointerException naming the first one absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import edu.miami.uhealth.R;
import androidx.viewbinding.ViewBindings;

public final class DownloadManifestDialogBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ProgressBar downloadProgressBar;

  @NonNull
  public final TextView textView2;

  public DownloadManifestDialogBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar downloadProgressBar, @NonNull TextView textView2) {
    this.rootView = rootView;
    this.downloadProgressBar = downloadProgressBar;
    this.textView2 = textView2;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Detached inflation: no parent for layout params and nothing attached.
   */
  @NonNull
  public static DownloadManifestDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attaching is kept out of the inflater so the returned view is always the layout's root, not
   * the parent. A true attachToParent needs a non-null parent.
   */
  @NonNull
  public static DownloadManifestDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_dialog_download_manifest, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The progress bar is checked first, then textView2. If only textView2 is missing, id equals
   * R.id.textView2 when the block exits, and that name goes into the message.
   */
  @NonNull
  public static DownloadManifestDialogBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.downloadProgressBar;
      ProgressBar downloadProgressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (downloadProgressBar == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      return new DownloadManifestDialogBinding((LinearLayout) rootView, downloadProgressBar,
          textView2);
    }
    // The numeric id is resolved through the root's Resources so the message shows a readable
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
