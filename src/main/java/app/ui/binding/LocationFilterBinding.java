/*
 * Binds the location filter screen from R.layout.fragment_location_filter to seventeen typed
 * fields. These are a toolbar, the containers, labels, radio buttons and dividers named nearMe and
 * nearZip, a zip code entry group, a distance selector list and an apply button. inflate creates
 * the tree, and bind fills every field or fails with a NullPointerException for the first required
 * view it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.prinelio.client.ui.widget.toolbar.BasicToolbar;

import edu.miami.uhealth.R;

import androidx.viewbinding.ViewBindings;

public final class LocationFilterBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button applyButton;

  @NonNull
  public final LinearLayout distanceContainer;

  /**
   * Found by id only; bind attaches no adapter or layout manager, so the caller has to set both
   * before the list can show items.
   */
  @NonNull
  public final RecyclerView distanceSelector;

  /**
   * Same object as rootView: bind casts the root twice and gives each field the result.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ConstraintLayout nearMeContainer;

  @NonNull
  public final View nearMeDivider;

  @NonNull
  public final TextView nearMeLabel;

  /**
   * The two radio buttons are separate fields found by id. bind places them in no group, so any
   * mutual exclusion has to come from the layout or the caller.
   */
  @NonNull
  public final RadioButton nearMeRadioButton;

  @NonNull
  public final ConstraintLayout nearZipContainer;

  @NonNull
  public final View nearZipDivider;

  @NonNull
  public final TextView nearZipLabel;

  @NonNull
  public final RadioButton nearZipRadioButton;

  /**
   * Typed as BasicToolbar; a view with the toolbar id but any other class fails the cast in bind.
   */
  @NonNull
  public final BasicToolbar toolbar;

  @NonNull
  public final View zipCodeDivider;

  /**
   * bind sets no input type or validation on this field, so any limits on what is typed come from
   * the layout or the caller.
   */
  @NonNull
  public final EditText zipCodeEditText;

  @NonNull
  public final ConstraintLayout zipCodeEntryContainer;

  public LocationFilterBinding(@NonNull ConstraintLayout rootView, @NonNull Button applyButton,
      @NonNull LinearLayout distanceContainer, @NonNull RecyclerView distanceSelector,
      @NonNull ConstraintLayout rootLayout, @NonNull ConstraintLayout nearMeContainer,
      @NonNull View nearMeDivider, @NonNull TextView nearMeLabel,
      @NonNull RadioButton nearMeRadioButton, @NonNull ConstraintLayout nearZipContainer,
      @NonNull View nearZipDivider, @NonNull TextView nearZipLabel,
      @NonNull RadioButton nearZipRadioButton, @NonNull BasicToolbar toolbar,
      @NonNull View zipCodeDivider, @NonNull EditText zipCodeEditText,
      @NonNull ConstraintLayout zipCodeEntryContainer) {
    this.rootView = rootView;
    this.applyButton = applyButton;
    this.distanceContainer = distanceContainer;
    this.distanceSelector = distanceSelector;
    this.rootLayout = rootLayout;
    this.nearMeContainer = nearMeContainer;
    this.nearMeDivider = nearMeDivider;
    this.nearMeLabel = nearMeLabel;
    this.nearMeRadioButton = nearMeRadioButton;
    this.nearZipContainer = nearZipContainer;
    this.nearZipDivider = nearZipDivider;
    this.nearZipLabel = nearZipLabel;
    this.nearZipRadioButton = nearZipRadioButton;
    this.toolbar = toolbar;
    this.zipCodeDivider = zipCodeDivider;
    this.zipCodeEditText = zipCodeEditText;
    this.zipCodeEntryContainer = zipCodeEntryContainer;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocationFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches: with true it would return the parent instead of this screen's
    // root. So attaching happens by hand and bind gets the right view.
    View root = inflater.inflate(R.layout.fragment_location_filter, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true; parent must then be non-null or addView throws.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Required ids are checked in field order. The first null result from ViewBindings.findChildViewById leaves the block
   * with id still naming that view, so only the first missing view is reported.
   */
  @NonNull
  public static LocationFilterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.applyButton;
      Button applyButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.distanceContainer;
      LinearLayout distanceContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (distanceContainer == null) {
        break missingId;
      }

      id = R.id.distanceSelector;
      RecyclerView distanceSelector = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (distanceSelector == null) {
        break missingId;
      }

      // Taken from the root by cast, not by lookup, so it has no null check. A root that is not a
      // ConstraintLayout throws ClassCastException here, before the remaining twelve lookups run.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.nearMeContainer;
      ConstraintLayout nearMeContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (nearMeContainer == null) {
        break missingId;
      }

      // Dividers are kept as plain Views with no cast, so only their presence is checked; the same
      // holds for nearZipDivider and zipCodeDivider.
      id = R.id.nearMeDivider;
      View nearMeDivider = ViewBindings.findChildViewById(rootView, id);
      if (nearMeDivider == null) {
        break missingId;
      }

      id = R.id.nearMeLabel;
      TextView nearMeLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nearMeLabel == null) {
        break missingId;
      }

      id = R.id.nearMeRadioButton;
      RadioButton nearMeRadioButton = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (nearMeRadioButton == null) {
        break missingId;
      }

      id = R.id.nearZipContainer;
      ConstraintLayout nearZipContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (nearZipContainer == null) {
        break missingId;
      }

      id = R.id.nearZipDivider;
      View nearZipDivider = ViewBindings.findChildViewById(rootView, id);
      if (nearZipDivider == null) {
        break missingId;
      }

      id = R.id.nearZipLabel;
      TextView nearZipLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nearZipLabel == null) {
        break missingId;
      }

      id = R.id.nearZipRadioButton;
      RadioButton nearZipRadioButton = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (nearZipRadioButton == null) {
        break missingId;
      }

      // Because the checks follow field order, a missing toolbar is reported only after all eight
      // nearMe and nearZip views were found.
      id = R.id.toolbar;
      BasicToolbar toolbar = (BasicToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.zipCodeDivider;
      View zipCodeDivider = ViewBindings.findChildViewById(rootView, id);
      if (zipCodeDivider == null) {
        break missingId;
      }

      id = R.id.zipCodeEditText;
      EditText zipCodeEditText = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (zipCodeEditText == null) {
        break missingId;
      }

      id = R.id.zipCodeEntryContainer;
      ConstraintLayout zipCodeEntryContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (zipCodeEntryContainer == null) {
        break missingId;
      }

      // rootView is cast once more here and is the same object as rootLayout, so both fields of
      // the result point at the root.
      return new LocationFilterBinding((ConstraintLayout) rootView, applyButton, distanceContainer,
          distanceSelector, rootLayout, nearMeContainer, nearMeDivider, nearMeLabel,
          nearMeRadioButton, nearZipContainer, nearZipDivider, nearZipLabel, nearZipRadioButton,
          toolbar, zipCodeDivider, zipCodeEditText, zipCodeEntryContainer);
    }
    // getResourceName turns the int id into its full package:type/entry name. For example, the
    // name ends in id/zipCodeEditText when that view is the first one missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
