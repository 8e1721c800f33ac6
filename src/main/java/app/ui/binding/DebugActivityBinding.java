/*
 * Binds the activity_debug screen, a LinearLayout root holding a toolbar and a fragment container.
 * Callers without a parent use the one-argument inflate, which delegates with a null parent and no
 * attach; either path ends in bind, which requires both children and throws naming whichever is
 * missing first, checking the container before the toolbar.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;

import com.prinelio.client.ui.widget.toolbar.BasicToolbar;

import edu.miami.uhealth.R;

public final class DebugActivityBinding {
	@NonNull
	public final LinearLayout rootView;

	@NonNull
	public final FragmentContainerView fragmentContainer;

	@NonNull
	public final BasicToolbar toolbar;

	public DebugActivityBinding(@NonNull final LinearLayout rootView,
			@NonNull final FragmentContainerView fragmentContainer,
			@NonNull final BasicToolbar toolbar) {
		this.rootView = rootView;
		this.fragmentContainer = fragmentContainer;
		this.toolbar = toolbar;
	}

	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static DebugActivityBinding inflate(@NonNull final LayoutInflater inflater) {
		// A null parent means no parent-based layout params, and the false flag keeps that null
		// parent from reaching addView.
		return inflate(inflater, null, false);
	}

	@NonNull
	public static DebugActivityBinding inflate(@NonNull final LayoutInflater inflater,
			@Nullable final ViewGroup parent, final boolean attachToParent) {
		final View root = inflater.inflate(R.layout.activity_debug, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static DebugActivityBinding bind(@NonNull final View rootView) {
		// id holds the first required view that is missing.
		int id;
		// If only the toolbar is missing, the container lookup succeeds, id moves on to
		// R.id.toolbar, and the exception names that entry.
		missingId: {
			id = R.id.fragmentContainer;
			final FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
			if (fragmentContainer == null) {
				break missingId;
			}

			id = R.id.toolbar;
			final BasicToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
			if (toolbar == null) {
				break missingId;
			}

			// The cast throws ClassCastException if the root is not a LinearLayout.
			return new DebugActivityBinding((LinearLayout) rootView, fragmentContainer, toolbar);
		}
		final String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
