/*
 * Binds the activity_ehr_login screen, a FrameLayout root that includes a nested login layout
 * bound through LoginBinding. The one-argument inflate builds a tree with no parent, for use as a
 * whole screen. bind finds the included layout by id and hands it to LoginBinding.bind, which
 * types the included layout's own children.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import edu.miami.uhealth.R;

import androidx.viewbinding.ViewBindings;

public final class EhrLoginBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LoginBinding loginLayout;

  public EhrLoginBinding(@NonNull FrameLayout rootView, @NonNull LoginBinding loginLayout) {
    this.rootView = rootView;
    this.loginLayout = loginLayout;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EhrLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes null and false, so the tree is created with no parent and no layout params taken from
    // one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EhrLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_ehr_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EhrLoginBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id.
    int id;
    missingId: {
      // Looked up as a plain View because its inner structure is typed by LoginBinding; the nested
      // binding is built only after this null check passes.
      View loginLayout = ViewBindings.findChildViewById(rootView, R.id.loginLayout);
      if (loginLayout == null) {
        id = R.id.loginLayout;
        break missingId;
      }
      LoginBinding binding_loginLayout = LoginBinding.bind(loginLayout);

      // The root must be a FrameLayout or this cast throws ClassCastException.
      return new EhrLoginBinding((FrameLayout) rootView, binding_loginLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
