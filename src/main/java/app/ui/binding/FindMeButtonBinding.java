package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;

/**
 * Binding for R.layout.view_find_me_button, the map's find-me button included as findMeButton.
 * The button is the root and the only view bound.
 */
public final class FindMeButtonBinding {
	@NonNull
	public final MaterialButton rootView;

	public FindMeButtonBinding(@NonNull final MaterialButton rootView) {
		this.rootView = rootView;
	}

	@NonNull
	public MaterialButton getRoot() {
		return rootView;
	}

	@NonNull
	public static FindMeButtonBinding bind(@NonNull final View rootView) {
		if (rootView == null) {
			throw new NullPointerException("rootView");
		}
		// The root must be a MaterialButton, or this cast throws ClassCastException.
		return new FindMeButtonBinding((MaterialButton) rootView);
	}
}
