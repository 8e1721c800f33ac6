/*
 * Binds the fragment_filter_list layout, a LinearLayout root holding a filter list and a
 * SearchToolbar. inflate creates the tree for an optional parent and delegates to bind, which
 * needs both children by id; the container field needs no lookup because it is the root itself.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.prinelio.client.ui.widget.toolbar.SearchToolbar;

import edu.miami.uhealth.R;

public final class FilterListBinding {
	@NonNull
	public final LinearLayout rootView;

	@NonNull
	public final RecyclerView filterList;

	/**
	 * The same object as rootView, exposed under a second name.
	 */
	@NonNull
	public final LinearLayout container;

	@NonNull
	public final SearchToolbar toolbar;

	public FilterListBinding(@NonNull final LinearLayout rootView,
			@NonNull final RecyclerView filterList,
			@NonNull final LinearLayout container, @NonNull final SearchToolbar toolbar) {
		this.rootView = rootView;
		this.filterList = filterList;
		this.container = container;
		this.toolbar = toolbar;
	}

	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static FilterListBinding inflate(@NonNull final LayoutInflater inflater,
			@Nullable final ViewGroup parent, final boolean attachToParent) {
		final View root = inflater.inflate(R.layout.fragment_filter_list, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static FilterListBinding bind(@NonNull final View rootView) {
		// id holds the first required view that is missing.
		int id;
		missingId: {
			id = R.id.filterList;
			final RecyclerView filterList = ViewBindings.findChildViewById(rootView, id);
			if (filterList == null) {
				break missingId;
			}

			// container is the root cast again, so it can never be reported missing and id is not
			// updated for it; if the root is not a LinearLayout, the ClassCastException stops bind
			// before the toolbar lookup.
			final LinearLayout container = (LinearLayout) rootView;

			id = R.id.toolbar;
			final SearchToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
			if (toolbar == null) {
				break missingId;
			}

			// rootView and container end up holding the same reference.
			return new FilterListBinding((LinearLayout) rootView, filterList, container, toolbar);
		}
		final String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
