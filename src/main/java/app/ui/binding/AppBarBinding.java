package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import edu.miami.uhealth.R;

/**
 * Binding for R.layout.view_app_bar, the app bar included as appBar by the parking screens: a
 * toolbar and its title text under an AppBarLayout root.
 */
public final class AppBarBinding {
	@NonNull
	public final AppBarLayout rootView;

	@NonNull
	public final Toolbar toolbar;

	@NonNull
	public final TextView toolbarTitle;

	public AppBarBinding(@NonNull final AppBarLayout rootView, @NonNull final Toolbar toolbar,
			@NonNull final TextView toolbarTitle) {
		this.rootView = rootView;
		this.toolbar = toolbar;
		this.toolbarTitle = toolbarTitle;
	}

	@NonNull
	public AppBarLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static AppBarBinding bind(@NonNull final View rootView) {
		// id holds the first required view that is missing.
		int id;
		missingId: {
			id = R.id.toolbar;
			final Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
			if (toolbar == null) {
				break missingId;
			}

			id = R.id.toolbarTitleText;
			final TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
			if (toolbarTitle == null) {
				break missingId;
			}

			// The root must be an AppBarLayout, or this cast throws ClassCastException.
			return new AppBarBinding((AppBarLayout) rootView, toolbar, toolbarTitle);
		}
		final String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
