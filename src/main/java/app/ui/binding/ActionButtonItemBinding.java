/*
 * Binding for a layout whose root is itself an ActionButton, so there are no children to look up
 * and bind only checks and casts the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prinelio.client.ui.widget.action.ActionButton;

import edu.miami.uhealth.R;

public final class ActionButtonItemBinding {
	@NonNull
	public final ActionButton rootView;

	public ActionButtonItemBinding(@NonNull final ActionButton rootView) {
		this.rootView = rootView;
	}

	@NonNull
	public ActionButton getRoot() {
		return rootView;
	}

	@NonNull
	public static ActionButtonItemBinding inflate(@NonNull final LayoutInflater inflater,
	    @Nullable final ViewGroup parent, final boolean attachToParent) {
    final View root = inflater.inflate(R.layout.view_action_button_item, parent, false);
	  if (attachToParent) {
	    parent.addView(root);
  	}
  	return bind(root);
  }

	@NonNull
	public static ActionButtonItemBinding bind(@NonNull final View rootView) {
		// A null root is rejected with a NullPointerException whose message is the parameter name,
		// before any cast is tried.
		if (rootView == null) {
			throw new NullPointerException("rootView");
		}

		// Throws ClassCastException if the inflated root is not an ActionButton.
		return new ActionButtonItemBinding((ActionButton) rootView);
	}
}
