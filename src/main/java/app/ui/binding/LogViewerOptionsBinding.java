/*
 * Binds the view_log_viewer_options panel: a ConstraintLayout root holding a header and two
 * spinner-and-subheader pairs. inflate creates the tree against an optional parent, attaches only
 * when asked, then calls bind; bind checks all five ids in field order and throws naming the first
 * that no child carries.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import edu.miami.uhealth.R;

public final class LogViewerOptionsBinding {
	@NonNull
	public final ConstraintLayout rootView;

	/**
	 * This class sets no adapter, selection or listener on either spinner; the owner of the
	 * binding does all of that.
	 */
	@NonNull
	public final Spinner levelFilterSpinner;

	@NonNull
	public final TextView levelFilterSubheader;

	@NonNull
	public final TextView optionsHeader;

	@NonNull
	public final Spinner surroundingLinesSpinner;

	@NonNull
	public final TextView surroundingLinesSubheader;

	public LogViewerOptionsBinding(@NonNull final ConstraintLayout rootView,
			@NonNull final Spinner levelFilterSpinner,
			@NonNull final TextView levelFilterSubheader,
			@NonNull final TextView optionsHeader,
			@NonNull final Spinner surroundingLinesSpinner,
			@NonNull final TextView surroundingLinesSubheader) {
		this.rootView = rootView;
		this.levelFilterSpinner = levelFilterSpinner;
		this.levelFilterSubheader = levelFilterSubheader;
		this.optionsHeader = optionsHeader;
		this.surroundingLinesSpinner = surroundingLinesSpinner;
		this.surroundingLinesSubheader = surroundingLinesSubheader;
	}

	@NonNull
	public ConstraintLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static LogViewerOptionsBinding inflate(@NonNull final LayoutInflater inflater,
			@Nullable final ViewGroup parent, final boolean attachToParent) {
		final View root = inflater.inflate(R.layout.view_log_viewer_options, parent, false);
		// parent must be non-null when this is true, since addView is called on it directly.
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static LogViewerOptionsBinding bind(@NonNull final View rootView) {
		// id holds the first required view that is missing.
		int id;
		// Order is levelFilterSpinner, levelFilterSubheader, optionsHeader,
		// surroundingLinesSpinner, surroundingLinesSubheader; if only optionsHeader is missing,
		// the first two are found, id stops at R.id.optionsHeader, and the last two are never
		// sought.
		missingId: {
			id = R.id.levelFilterSpinner;
			final Spinner levelFilterSpinner = ViewBindings.findChildViewById(rootView, id);
			if (levelFilterSpinner == null) {
				break missingId;
			}

			id = R.id.levelFilterSubheader;
			final TextView levelFilterSubheader = ViewBindings.findChildViewById(rootView, id);
			if (levelFilterSubheader == null) {
				break missingId;
			}

			id = R.id.optionsHeader;
			final TextView optionsHeader = ViewBindings.findChildViewById(rootView, id);
			if (optionsHeader == null) {
				break missingId;
			}

			id = R.id.surroundingLinesSpinner;
			final Spinner surroundingLinesSpinner = ViewBindings.findChildViewById(rootView, id);
			if (surroundingLinesSpinner == null) {
				break missingId;
			}

			id = R.id.surroundingLinesSubheader;
			final TextView surroundingLinesSubheader = ViewBindings.findChildViewById(rootView, id);
			if (surroundingLinesSubheader == null) {
				break missingId;
			}

			// The cast throws ClassCastException if the root is not a ConstraintLayout.
			return new LogViewerOptionsBinding((ConstraintLayout) rootView, levelFilterSpinner,
					levelFilterSubheader, optionsHeader, surroundingLinesSpinner,
					surroundingLinesSubheader);
		}
		final String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
