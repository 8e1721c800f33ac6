/*
 * Gives the client settings screen typed access to its ten required child views under a
 * ConstraintLayout root. The one-argument inflate delegates with no parent and no attach; the
 * three-argument form inflates against an optional parent, attaches only on request, then calls
 * bind. bind resolves every id in the same order as the constructor parameters and throws on the
 * first absent one, so a binding is never built with only some of its views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.prinelio.client.ui.widget.toolbar.BasicToolbar;

import edu.miami.uhealth.R;

public final class ClientSettingsBinding {
	@NonNull
	public final ConstraintLayout rootView;

	@NonNull
	public final RecyclerView channelRecyclerView;

	@NonNull
	public final TextView channelsHeaderText;

	@NonNull
	public final CircularProgressIndicator channelsLoadingIndicator;

	@NonNull
	public final SwitchCompat enablePathCapture;

	@NonNull
	public final TextView logsLabel;

	/**
	 * Typed as a plain View, so any view class carrying this id satisfies bind.
	 */
	@NonNull
	public final View pathCaptureDivider;

	@NonNull
	public final EditText pcapUsernameText;

	@NonNull
	public final BasicToolbar toolbar;

	@NonNull
	public final MaterialButton uploadLogsButton;

	@NonNull
	public final TextView usernameLabel;

	public ClientSettingsBinding(@NonNull final ConstraintLayout rootView,
			@NonNull final RecyclerView channelRecyclerView,
			@NonNull final TextView channelsHeaderText,
			@NonNull final CircularProgressIndicator channelsLoadingIndicator,
			@NonNull final SwitchCompat enablePathCapture,
			@NonNull final TextView logsLabel,
			@NonNull final View pathCaptureDivider,
			@NonNull final EditText pcapUsernameText,
			@NonNull final BasicToolbar toolbar,
			@NonNull final MaterialButton uploadLogsButton,
			@NonNull final TextView usernameLabel) {
		this.rootView = rootView;
		this.channelRecyclerView = channelRecyclerView;
		this.channelsHeaderText = channelsHeaderText;
		this.channelsLoadingIndicator = channelsLoadingIndicator;
		this.enablePathCapture = enablePathCapture;
		this.logsLabel = logsLabel;
		this.pathCaptureDivider = pathCaptureDivider;
		this.pcapUsernameText = pcapUsernameText;
		this.toolbar = toolbar;
		this.uploadLogsButton = uploadLogsButton;
		this.usernameLabel = usernameLabel;
	}

	@NonNull
	public ConstraintLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static ClientSettingsBinding inflate(@NonNull final LayoutInflater inflater) {
		// With a null parent the inflater derives no layout params from a parent, and the false
		// flag keeps the null parent away from addView.
		return inflate(inflater, null, false);
	}

	@NonNull
	public static ClientSettingsBinding inflate(@NonNull final LayoutInflater inflater,
			@Nullable final ViewGroup parent, final boolean attachToParent) {
		final View root = inflater.inflate(R.layout.activity_client_settings, parent, false);
		if (attachToParent) {
			// addView throws if parent is null here, so attachToParent must be false when no
			// parent is given.
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static ClientSettingsBinding bind(@NonNull final View rootView) {
		// id holds the first required view that is missing.
		int id;
		// When several ids are absent, the exception reports the earliest one in this order; for
		// example, if both logsLabel and toolbar are missing, the block stops at logsLabel and
		// toolbar is never looked up.
		missingId: {
			id = R.id.channelRecyclerView;
			final RecyclerView channelRecyclerView = ViewBindings.findChildViewById(rootView, id);
			if (channelRecyclerView == null) {
				break missingId;
			}

			id = R.id.channelsHeaderText;
			final TextView channelsHeaderText = ViewBindings.findChildViewById(rootView, id);
			if (channelsHeaderText == null) {
				break missingId;
			}

			id = R.id.channelsLoadingIndicator;
			final CircularProgressIndicator channelsLoadingIndicator = ViewBindings.findChildViewById(rootView, id);
			if (channelsLoadingIndicator == null) {
				break missingId;
			}

			id = R.id.enablePathCapture;
			final SwitchCompat enablePathCapture = ViewBindings.findChildViewById(rootView, id);
			if (enablePathCapture == null) {
				break missingId;
			}

			id = R.id.logsLabel;
			final TextView logsLabel = ViewBindings.findChildViewById(rootView, id);
			if (logsLabel == null) {
				break missingId;
			}

			id = R.id.pathCaptureDivider;
			final View pathCaptureDivider = ViewBindings.findChildViewById(rootView, id);
			if (pathCaptureDivider == null) {
				break missingId;
			}

			id = R.id.pcapUsernameText;
			final EditText pcapUsernameText = ViewBindings.findChildViewById(rootView, id);
			if (pcapUsernameText == null) {
				break missingId;
			}

			id = R.id.toolbar;
			final BasicToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
			if (toolbar == null) {
				break missingId;
			}

			id = R.id.uploadLogsButton;
			final MaterialButton uploadLogsButton = ViewBindings.findChildViewById(rootView, id);
			if (uploadLogsButton == null) {
				break missingId;
			}

			id = R.id.usernameLabel;
			final TextView usernameLabel = ViewBindings.findChildViewById(rootView, id);
			if (usernameLabel == null) {
				break missingId;
			}

			// The cast throws ClassCastException if the layout root is not a ConstraintLayout.
			return new ClientSettingsBinding((ConstraintLayout) rootView, channelRecyclerView,
					channelsHeaderText, channelsLoadingIndicator, enablePathCapture, logsLabel,
					pathCaptureDivider, pcapUsernameText, toolbar, uploadLogsButton, usernameLabel);
		}
		// getResourceName turns the numeric id into its package:id/name form for the message, and
		// throws Resources.NotFoundException if these resources do not know the id.
		final String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
