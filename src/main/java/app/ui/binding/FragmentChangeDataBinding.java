/*
 * Gives typed access to a screen layout with a ConstraintLayout root and 28 child views. inflate
 * creates the view tree from the fragment layout resource and passes its root to bind. bind looks
 * up each id beneath that root in a fixed order and stops at the first one that is absent. Only
 * when all 28 are found does it call the constructor, which stores them in public final fields.
 * The binding holds no other state and never queries the hierarchy again, so the fields keep
 * pointing at the views found at bind time.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.switchmaterial.SwitchMaterial;

import edu.miami.uhealth.R;
import androidx.viewbinding.ViewBindings;

public final class FragmentChangeDataBinding {
  /**
   * The same object that was passed to bind, cast to ConstraintLayout. It is also the view that
   * inflate adds to parent when attachToParent is true.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final MaterialButton applyButton;

  @NonNull
  public final TextView availabilityURLText;

  @NonNull
  public final TextView bannerURLText;

  @NonNull
  public final TextView channelLinkInstructions;

  /**
   * Only the RecyclerView itself is bound; nothing here sets an adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView channelRecyclerView;

  @NonNull
  public final TextView channelsHeaderText;

  @NonNull
  public final CircularProgressIndicator channelsLoadingIndicator;

  @NonNull
  public final TextView currentEnvironmentText;

  @NonNull
  public final TextView dataURLText;

  @NonNull
  public final ImageView dataVersionArrow;

  /**
   * The other frame fields are ConstraintLayouts, but this one is cast to LinearLayout in bind.
   * Changing its tag in the layout means changing this field, the constructor parameter and the
   * cast together.
   */
  @NonNull
  public final LinearLayout dataVersionFrame;

  @NonNull
  public final TextView dataVersionHeaderText;

  @NonNull
  public final TextView dataVersionText;

  @NonNull
  public final ImageView environmentActiveIcon;

  @NonNull
  public final ConstraintLayout environmentApplyFrame;

  @NonNull
  public final ConstraintLayout environmentFrame;

  @NonNull
  public final TextView environmentNameText;

  @NonNull
  public final TextView environmentUrlText;

  /**
   * Holds the switch view only; the binding applies no listener and no checked state.
   */
  @NonNull
  public final SwitchMaterial latestSwitch;

  @NonNull
  public final MaterialButton lightningButton;

  @NonNull
  public final ImageView networkArrow;

  @NonNull
  public final TextView networkDefaultText;

  @NonNull
  public final ConstraintLayout networkFrame;

  @NonNull
  public final TextView networkHeaderText;

  @NonNull
  public final TextView networkNameText;

  @NonNull
  public final TextView networkURLText;

  @NonNull
  public final TextView searchURLText;

  @NonNull
  public final TextView versionURLText;

  /**
   * Takes the root, then the 28 children in the same order that bind finds them. Sixteen of the
   * parameters are TextViews, three are ImageViews and two are MaterialButtons. Swapping two
   * arguments of the same type still compiles but wires the wrong view to a field, so keep this
   * list, the assignments and the call in bind aligned.
   */
  public FragmentChangeDataBinding(@NonNull ConstraintLayout root,
      @NonNull MaterialButton applyButton, @NonNull TextView availabilityURLText,
      @NonNull TextView bannerURLText, @NonNull TextView channelLinkInstructions,
      @NonNull RecyclerView channelRecyclerView, @NonNull TextView channelsHeaderText,
      @NonNull CircularProgressIndicator channelsLoadingIndicator,
      @NonNull TextView currentEnvironmentText, @NonNull TextView dataURLText,
      @NonNull ImageView dataVersionArrow, @NonNull LinearLayout dataVersionFrame,
      @NonNull TextView dataVersionHeaderText, @NonNull TextView dataVersionText,
      @NonNull ImageView environmentActiveIcon,
      @NonNull ConstraintLayout environmentApplyFrame, @NonNull ConstraintLayout environmentFrame,
      @NonNull TextView environmentNameText, @NonNull TextView environmentUrlText,
      @NonNull SwitchMaterial latestSwitch, @NonNull MaterialButton lightningButton,
      @NonNull ImageView networkArrow, @NonNull TextView networkDefaultText,
      @NonNull ConstraintLayout networkFrame, @NonNull TextView networkHeaderText,
      @NonNull TextView networkNameText, @NonNull TextView networkURLText,
      @NonNull TextView searchURLText, @NonNull TextView versionURLText) {
    // The constructor does not reject a direct call with null; the annotations only inform lint.
    // bind is what guarantees that every view is non-null.
    this.root = root;
    this.applyButton = applyButton;
    this.availabilityURLText = availabilityURLText;
    this.bannerURLText = bannerURLText;
    this.channelLinkInstructions = channelLinkInstructions;
    this.channelRecyclerView = channelRecyclerView;
    this.channelsHeaderText = channelsHeaderText;
    this.channelsLoadingIndicator = channelsLoadingIndicator;
    this.currentEnvironmentText = currentEnvironmentText;
    this.dataURLText = dataURLText;
    this.dataVersionArrow = dataVersionArrow;
    this.dataVersionFrame = dataVersionFrame;
    this.dataVersionHeaderText = dataVersionHeaderText;
    this.dataVersionText = dataVersionText;
    this.environmentActiveIcon = environmentActiveIcon;
    this.environmentApplyFrame = environmentApplyFrame;
    this.environmentFrame = environmentFrame;
    this.environmentNameText = environmentNameText;
    this.environmentUrlText = environmentUrlText;
    this.latestSwitch = latestSwitch;
    this.lightningButton = lightningButton;
    this.networkArrow = networkArrow;
    this.networkDefaultText = networkDefaultText;
    this.networkFrame = networkFrame;
    this.networkHeaderText = networkHeaderText;
    this.networkNameText = networkNameText;
    this.networkURLText = networkURLText;
    this.searchURLText = searchURLText;
    this.versionURLText = versionURLText;
  }

  /**
   * Never null for a binding built by bind, so callers can use the result without a check.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * parent may be null, in which case the inflater has no parent layout params to give the root.
   */
  @NonNull
  public static FragmentChangeDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout's root, which bind expects. With
    // true it would return parent, and bind would search the wrong tree and cast the wrong view.
    View root = inflater.inflate(R.layout.fragment_change_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * ViewBindings.findChildViewById searches the descendants of rootView and returns null when none
   * has the id. rootView itself is never matched; it is only cast to become root. When several
   * descendants share an id, the first match in child order wins. A view found with the wrong
   * class fails its cast with ClassCastException before the null check runs.
   */
  @NonNull
  public static FragmentChangeDataBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // The labeled block lets any failed lookup jump past the constructor call to the error path,
    // with id still set to the view it was looking for.
    missingId: {
      // Lookups run in alphabetical id order, and the fields and constructor follow the same
      // order. When several views are missing, only the first one in this order is reported; with
      // both bannerURLText and searchURLText absent, the message names bannerURLText.
      id = R.id.applyButton;
      MaterialButton applyButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.availabilityURLText;
      TextView availabilityURLText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (availabilityURLText == null) {
        break missingId;
      }

      id = R.id.bannerURLText;
      TextView bannerURLText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bannerURLText == null) {
        break missingId;
      }

      id = R.id.channelLinkInstructions;
      TextView channelLinkInstructions = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (channelLinkInstructions == null) {
        break missingId;
      }

      id = R.id.channelRecyclerView;
      RecyclerView channelRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (channelRecyclerView == null) {
        break missingId;
      }

      id = R.id.channelsHeaderText;
      TextView channelsHeaderText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (channelsHeaderText == null) {
        break missingId;
      }

      id = R.id.channelsLoadingIndicator;
      // The layout must use the Material components CircularProgressIndicator or a subclass, or
      // this cast throws.
      CircularProgressIndicator channelsLoadingIndicator =
          (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (channelsLoadingIndicator == null) {
        break missingId;
      }

      id = R.id.currentEnvironmentText;
      TextView currentEnvironmentText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (currentEnvironmentText == null) {
        break missingId;
      }

      id = R.id.dataURLText;
      TextView dataURLText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dataURLText == null) {
        break missingId;
      }

      id = R.id.dataVersionArrow;
      ImageView dataVersionArrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (dataVersionArrow == null) {
        break missingId;
      }

      id = R.id.dataVersionFrame;
      LinearLayout dataVersionFrame = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (dataVersionFrame == null) {
        break missingId;
      }

      id = R.id.dataVersionHeaderText;
      TextView dataVersionHeaderText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dataVersionHeaderText == null) {
        break missingId;
      }

      id = R.id.dataVersionText;
      TextView dataVersionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dataVersionText == null) {
        break missingId;
      }

      id = R.id.environmentActiveIcon;
      ImageView environmentActiveIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (environmentActiveIcon == null) {
        break missingId;
      }

      id = R.id.environmentApplyFrame;
      ConstraintLayout environmentApplyFrame = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (environmentApplyFrame == null) {
        break missingId;
      }

      id = R.id.environmentFrame;
      ConstraintLayout environmentFrame = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (environmentFrame == null) {
        break missingId;
      }

      id = R.id.environmentNameText;
      TextView environmentNameText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (environmentNameText == null) {
        break missingId;
      }

      id = R.id.environmentUrlText;
      TextView environmentUrlText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (environmentUrlText == null) {
        break missingId;
      }

      // A plain Switch or SwitchCompat under this id would throw ClassCastException here instead
      // of reaching the null check.
      id = R.id.latestSwitch;
      SwitchMaterial latestSwitch = (SwitchMaterial) ViewBindings.findChildViewById(rootView, id);
      if (latestSwitch == null) {
        break missingId;
      }

      id = R.id.lightningButton;
      MaterialButton lightningButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (lightningButton == null) {
        break missingId;
      }

      id = R.id.networkArrow;
      ImageView networkArrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (networkArrow == null) {
        break missingId;
      }

      id = R.id.networkDefaultText;
      TextView networkDefaultText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (networkDefaultText == null) {
        break missingId;
      }

      id = R.id.networkFrame;
      ConstraintLayout networkFrame = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (networkFrame == null) {
        break missingId;
      }

      id = R.id.networkHeaderText;
      TextView networkHeaderText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (networkHeaderText == null) {
        break missingId;
      }

      id = R.id.networkNameText;
      TextView networkNameText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (networkNameText == null) {
        break missingId;
      }

      id = R.id.networkURLText;
      TextView networkURLText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (networkURLText == null) {
        break missingId;
      }

      id = R.id.searchURLText;
      TextView searchURLText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (searchURLText == null) {
        break missingId;
      }

      id = R.id.versionURLText;
      TextView versionURLText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (versionURLText == null) {
        break missingId;
      }

      // Reached only after all 28 lookups returned non-null, so every argument is non-null. The
      // root cast can still throw if the layout's root is not a ConstraintLayout.
      return new FragmentChangeDataBinding((ConstraintLayout) rootView, applyButton,
          availabilityURLText, bannerURLText, channelLinkInstructions, channelRecyclerView,
          channelsHeaderText, channelsLoadingIndicator, currentEnvironmentText, dataURLText,
          dataVersionArrow, dataVersionFrame, dataVersionHeaderText, dataVersionText,
          environmentActiveIcon, environmentApplyFrame, environmentFrame, environmentNameText,
          environmentUrlText, latestSwitch, lightningButton, networkArrow, networkDefaultText,
          networkFrame, networkHeaderText, networkNameText, networkURLText, searchURLText,
          versionURLText);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so a missing
    // latestSwitch gives a message ending in id/latestSwitch.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
