/*
 * Binds a layout whose root is itself a RecyclerView, so the binding holds only that root and bind
 * merely checks and casts it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import edu.miami.uhealth.R;

public final class QuanoTixListBinding {
	@NonNull
	public final RecyclerView rootView;

	public QuanoTixListBinding(@NonNull final RecyclerView rootView) {
		this.rootView = rootView;
	}

	@NonNull
	public RecyclerView getRoot() {
		return rootView;
	}

	@NonNull
	public static QuanoTixListBinding inflate(@NonNull final LayoutInflater inflater,
	    @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The layout inflated is fragment_find_care_list; its root must be a RecyclerView or bind
    // throws ClassCastException.
    final View root = inflater.inflate(R.layout.fragment_find_care_list, parent, false);
	  if (attachToParent) {
	    parent.addView(root);
  	}
  	return bind(root);
  }

	@NonNull
	public static QuanoTixListBinding bind(@NonNull final View rootView) {
		// A null root is rejected with a NullPointerException whose message is the parameter name.
		if (rootView == null) {
			throw new NullPointerException("rootView");
		}

		return new QuanoTixListBinding((RecyclerView) rootView);
	}
}
