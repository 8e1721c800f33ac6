/*
 * Holds typed references to the about screen's views so callers need no view lookups of their own.
 * inflate builds the view tree and hands it to bind. bind looks up each required child in a fixed
 * order, binds the app bar through AppBarBinding and builds the binding only when every view is
 * found. If a view is missing, it throws, naming the first missing id. All fields are final and
 * are set once, by the constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import edu.miami.uhealth.R;

/**
 * Binding for R.layout.activity_about: the app bar (a nested binding) and a scroll view holding
 * the banner, version texts, link buttons, data status and download progress.
 */
public final class ActivityAboutBinding {
	/**
	 * The root of the inflated layout; bind casts whatever view it is given to this type.
	 */
	@NonNull
	public final LinearLayout rootView;

	/**
	 * Built by AppBarBinding.bind from the appBar child, so the toolbar and its title are reached
	 * through it.
	 */
	@NonNull
	public final AppBarBinding appBar;

	@NonNull
	public final ScrollView aboutScrollView;

	@NonNull
	public final ImageView bannerImage;

	@NonNull
	public final TextView versionText;

	@NonNull
	public final TextView dataVersionText;

	@NonNull
	public final Button eulaButton;

	@NonNull
	public final Button privacyButton;

	@NonNull
	public final Button legalNotesButton;

	@NonNull
	public final Button websiteButton;

	@NonNull
	public final Button checkUpdatesButton;

	@NonNull
	public final TextView dataDownloadStatus;

	@NonNull
	public final ProgressBar downloadProgress;

	/**
	 * Nothing is checked here, so a direct caller must pass non-null views from the same tree.
	 */
	public ActivityAboutBinding(@NonNull final LinearLayout rootView,
			@NonNull final AppBarBinding appBar,
			@NonNull final ScrollView aboutScrollView,
			@NonNull final ImageView bannerImage,
			@NonNull final TextView versionText,
			@NonNull final TextView dataVersionText,
			@NonNull final Button eulaButton,
			@NonNull final Button privacyButton,
			@NonNull final Button legalNotesButton,
			@NonNull final Button websiteButton,
			@NonNull final Button checkUpdatesButton,
			@NonNull final TextView dataDownloadStatus,
			@NonNull final ProgressBar downloadProgress) {
		this.rootView = rootView;
		this.appBar = appBar;
		this.aboutScrollView = aboutScrollView;
		this.bannerImage = bannerImage;
		this.versionText = versionText;
		this.dataVersionText = dataVersionText;
		this.eulaButton = eulaButton;
		this.privacyButton = privacyButton;
		this.legalNotesButton = legalNotesButton;
		this.websiteButton = websiteButton;
		this.checkUpdatesButton = checkUpdatesButton;
		this.dataDownloadStatus = dataDownloadStatus;
		this.downloadProgress = downloadProgress;
	}

	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static ActivityAboutBinding inflate(@NonNull final LayoutInflater inflater) {
		// Same as the three-argument form with no parent: the root gets no layout parameters from
		// a container and stays unattached.
		return inflate(inflater, null, false);
	}

	@NonNull
	public static ActivityAboutBinding inflate(@NonNull final LayoutInflater inflater,
			@Nullable final ViewGroup parent, final boolean attachToParent) {
		// The parent only supplies layout parameters. attachToParent true requires a non-null
		// parent.
		final View root = inflater.inflate(R.layout.activity_about, parent, false);
		// Adding the view here, rather than passing true to inflate, keeps root as the inflated
		// layout itself; inflate with attach set to true would return the parent instead.
		if (attachToParent) {
			parent.addView(root);
		}
		// bind throws if the layout lacks any required id.
		return bind(root);
	}

	@NonNull
	public static ActivityAboutBinding bind(@NonNull final View rootView) {
		// id holds the first required view that is missing.
		int id;
		// Labeled block: any break skips the return and falls through to the throw, with id still
		// naming the view that was not found.
		missingId: {
			id = R.id.appBar;
			final View appBar = ViewBindings.findChildViewById(rootView, id);
			if (appBar == null) {
				break missingId;
			}
			// AppBarBinding.bind throws its own NullPointerException, naming toolbar or
			// toolbarTitleText rather than appBar, if the app bar lacks its children.
			final AppBarBinding binding_appBar = AppBarBinding.bind(appBar);

			// Each lookup sets id first, so the message names the exact view. If eulaButton and
			// websiteButton are both absent, only eulaButton, the earlier one, is reported.
			id = R.id.aboutScrollView;
			final ScrollView aboutScrollView = ViewBindings.findChildViewById(rootView, id);
			if (aboutScrollView == null) {
				break missingId;
			}

			id = R.id.bannerImage;
			final ImageView bannerImage = ViewBindings.findChildViewById(rootView, id);
			if (bannerImage == null) {
				break missingId;
			}

			id = R.id.versionText;
			final TextView versionText = ViewBindings.findChildViewById(rootView, id);
			if (versionText == null) {
				break missingId;
			}

			id = R.id.dataVersionText;
			final TextView dataVersionText = ViewBindings.findChildViewById(rootView, id);
			if (dataVersionText == null) {
				break missingId;
			}

			id = R.id.eulaButton;
			final Button eulaButton = ViewBindings.findChildViewById(rootView, id);
			if (eulaButton == null) {
				break missingId;
			}

			id = R.id.privacyButton;
			final Button privacyButton = ViewBindings.findChildViewById(rootView, id);
			if (privacyButton == null) {
				break missingId;
			}

			id = R.id.legalNotesButton;
			final Button legalNotesButton = ViewBindings.findChildViewById(rootView, id);
			if (legalNotesButton == null) {
				break missingId;
			}

			id = R.id.websiteButton;
			final Button websiteButton = ViewBindings.findChildViewById(rootView, id);
			if (websiteButton == null) {
				break missingId;
			}

			id = R.id.checkUpdatesButton;
			final Button checkUpdatesButton = ViewBindings.findChildViewById(rootView, id);
			if (checkUpdatesButton == null) {
				break missingId;
			}

			id = R.id.dataDownloadStatus;
			final TextView dataDownloadStatus = ViewBindings.findChildViewById(rootView, id);
			if (dataDownloadStatus == null) {
				break missingId;
			}

			id = R.id.downloadProgress;
			final ProgressBar downloadProgress = ViewBindings.findChildViewById(rootView, id);
			if (downloadProgress == null) {
				break missingId;
			}

			// The root must be a LinearLayout, or this cast throws ClassCastException.
			return new ActivityAboutBinding((LinearLayout) rootView, binding_appBar, aboutScrollView, bannerImage, versionText, dataVersionText, eulaButton, privacyButton, legalNotesButton, websiteButton, checkUpdatesButton, dataDownloadStatus, downloadProgress);
		}
		// Turns the int id into its full resource name, in the package:id/name form, for the
		// message.
		final String missingId = rootView.getResources().getResourceName(id);
		// Thrown at bind time, so a layout that lacks any bound view fails as soon as it is
		// inflated or bound.
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
