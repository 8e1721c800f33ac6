/*
 * Wraps the loading layout used by FragmentMapContainerBinding.bind for its loadingView child:
 * bind finds loadingIndicator and then loadingText under the given view and stores them together
 * with the root. The class has no inflate method, so instances come only from bind or from the
 * constructor.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.prinelio.client.ui.widget.loading.AVLoadingIndicatorView;

import edu.miami.uhealth.R;

public final class LoadingViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AVLoadingIndicatorView loadingIndicator;

  @NonNull
  public final TextView loadingText;

  public LoadingViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AVLoadingIndicatorView loadingIndicator, @NonNull TextView loadingText) {
    this.rootView = rootView;
    this.loadingIndicator = loadingIndicator;
    this.loadingText = loadingText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.loadingIndicator;
      AVLoadingIndicatorView loadingIndicator = (AVLoadingIndicatorView) ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.loadingText;
      TextView loadingText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after both children are found, so a root of
      // another class shows up as ClassCastException rather than as a missing ID.
      return new LoadingViewBinding((ConstraintLayout) rootView, loadingIndicator, loadingText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
