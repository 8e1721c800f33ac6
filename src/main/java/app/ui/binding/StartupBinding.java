/*
 * Binds the startup screen: a ConstraintLayout root with a loading spinner, a fragment container
 * and an optional image view. Either inflate overload expands the layout and passes its root to
 * bind. bind requires the spinner and the container but stores a null for the image when it is
 * absent. Callers must null-check that field before use.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;

import com.prinelio.client.ui.widget.loading.AVLoadingIndicatorView;

import edu.miami.uhealth.R;

public final class StartupBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AVLoadingIndicatorView loadingSpinner;

  /**
   * This may be null; bind stores whatever the lookup returned without checking it.
   */
  @Nullable
  public final ImageView poweredByGozio;

  @NonNull
  public final FragmentContainerView quickStartContainer;

  public StartupBinding(@NonNull ConstraintLayout rootView,
      @NonNull AVLoadingIndicatorView loadingSpinner, @Nullable ImageView poweredByGozio,
      @NonNull FragmentContainerView quickStartContainer) {
    this.rootView = rootView;
    this.loadingSpinner = loadingSpinner;
    this.poweredByGozio = poweredByGozio;
    this.quickStartContainer = quickStartContainer;
  }

  @NonNull
  public static StartupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout params and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StartupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_startup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StartupBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view.
    int id;
    missingId: {
      id = R.id.loadingSpinner;
      AVLoadingIndicatorView loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      // Optional view; may be absent from the layout.
      id = R.id.poweredByGozio;
      ImageView poweredByGozio = ViewBindings.findChildViewById(rootView, id);

      // id is overwritten here after the optional lookup, so a missing quickStartContainer is
      // reported under its own id and never under the optional one.
      id = R.id.quickStartContainer;
      FragmentContainerView quickStartContainer = ViewBindings.findChildViewById(rootView, id);
      if (quickStartContainer == null) {
        break missingId;
      }

      // This class has no getRoot; callers read the public rootView field instead.
      return new StartupBinding((ConstraintLayout) rootView, loadingSpinner, poweredByGozio,
          quickStartContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
