/*
 * Binds the upload dialog layout on a ConstraintLayout root: an editable notes field, title and
 * subtitle texts, and positive and negative buttons. Either inflate overload produces an instance,
 * and both end in bind. bind checks five children and throws NullPointerException naming the first
 * one absent, so a returned instance has every field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import edu.miami.uhealth.R;

public final class UploadDialogBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * An EditText, so unlike the other texts it accepts user input. It is found under
   * R.id.dialogNotesText.
   */
  @NonNull
  public final EditText notesText;

  /**
   * Found under R.id.dialogSubtitle; field names in this class do not always match their ids.
   */
  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final Button negativeButton;

  @NonNull
  public final Button positiveButton;

  @NonNull
  public final TextView uploadText;

  public UploadDialogBinding(@NonNull ConstraintLayout rootView, @NonNull EditText notesText,
      @NonNull TextView subtitleText, @NonNull Button negativeButton, @NonNull Button positiveButton,
      @NonNull TextView uploadText) {
    this.rootView = rootView;
    this.notesText = notesText;
    this.subtitleText = subtitleText;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
    this.uploadText = uploadText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UploadDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attaching, which leaves placement of the root to the
    // caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UploadDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_upload, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UploadDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.dialogNotesText;
      EditText notesText = ViewBindings.findChildViewById(rootView, id);
      if (notesText == null) {
        break missingId;
      }

      id = R.id.dialogSubtitle;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.negativeButton;
      Button negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.positiveButton;
      Button positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.uploadText;
      TextView uploadText = ViewBindings.findChildViewById(rootView, id);
      if (uploadText == null) {
        break missingId;
      }

      // The ConstraintLayout cast is applied only after all five lookups succeed.
      return new UploadDialogBinding((ConstraintLayout) rootView, notesText, subtitleText,
          negativeButton, positiveButton, uploadText);
    }
    // If, say, only uploadText is missing, the four earlier lookups pass and id ends as
    // R.id.uploadText. Its resource name is then appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
