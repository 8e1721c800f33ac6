/*
 * Binds a FrameLayout root around a ProgressBar. No inflate method is offered, so the caller must
 * pass a root that already exists; the container field is that same root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import edu.miami.uhealth.R;

public final class LoadingIndicatorBinding {
	@NonNull
	public final FrameLayout rootView;

	@NonNull
	public final ProgressBar loadingIcon;

	@NonNull
	public final FrameLayout container;

	public LoadingIndicatorBinding(@NonNull final FrameLayout rootView,
			@NonNull final ProgressBar loadingIcon, @NonNull final FrameLayout container) {
		this.rootView = rootView;
		this.loadingIcon = loadingIcon;
		this.container = container;
	}

	@NonNull
	public FrameLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static LoadingIndicatorBinding bind(@NonNull final View rootView) {
		// id holds the first required view that is missing.
		int id;
		missingId: {
			id = R.id.loadingIcon;
			final ProgressBar loadingIcon = ViewBindings.findChildViewById(rootView, id);
			if (loadingIcon == null) {
				break missingId;
			}

			// Because container is the root itself, only the progress bar can be reported missing,
			// and a non-FrameLayout root fails here with ClassCastException.
			final FrameLayout container = (FrameLayout) rootView;

			return new LoadingIndicatorBinding((FrameLayout) rootView, loadingIcon, container);
		}
		final String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
