/*
 * Holds typed references to every view an appointment screen works with, so callers reach the
 * buttons, texts, groups and guidelines without their own findViewById calls. Callers start from
 * one of the inflate methods or from bind. inflate turns the layout resource into a view tree,
 * attaches it to a parent only on request, and hands the root to bind. bind looks up each required
 * child by id in a fixed order and builds the instance only when all nineteen are found. The first
 * missing id stops the lookup with a NullPointerException that names that id's resource entry.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;

import com.prinelio.client.ui.widget.action.ActionButton;
import com.prinelio.client.ui.widget.toolbar.BasicToolbar;

import edu.miami.uhealth.R;
import androidx.viewbinding.ViewBindings;

/**
 * View Binding class for the activity_appointment.xml layout file.
 */
@SuppressWarnings("ALL")
public final class AppointmentBinding {
  /**
   * Top of the view tree. bind casts the view it receives to LinearLayout, so a root of any other
   * type fails there with a ClassCastException.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ActionButton addToCalendarButton;

  @NonNull
  public final ImageView appointmentHeaderImage;

  @NonNull
  public final ScrollView appointmentScrollView;

  @NonNull
  public final ActionButton callButton;

  /**
   * Kept as a plain View because bind never casts it. Any view type with this id is accepted.
   */
  @NonNull
  public final View dateTimeDivider;

  /**
   * A ConstraintLayout Group, which applies visibility changes to the views it references by id.
   * Changing this one changes the whole date and time block together.
   */
  @NonNull
  public final Group dateTimeGroup;

  @NonNull
  public final TextView dateTimeLabel;

  @NonNull
  public final TextView dateTimeText;

  /**
   * Guidelines are invisible positioning anchors. They are held here only because their ids are
   * required, and bind fails if either is missing.
   */
  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final View locationDivider;

  @NonNull
  public final TextView locationLabel;

  @NonNull
  public final TextView locationText;

  @NonNull
  public final View providerDivider;

  @NonNull
  public final Group providerGroup;

  @NonNull
  public final TextView providerLabel;

  @NonNull
  public final TextView providerText;

  @NonNull
  public final Button routeButton;

  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final BasicToolbar toolbar;

  /**
   * Stores each reference exactly as passed, with no checks of its own. The non-null guarantee
   * comes from bind, which calls this only after every lookup has succeeded.
   */
  public AppointmentBinding(@NonNull LinearLayout rootView,
      @NonNull ActionButton addToCalendarButton, @NonNull ImageView appointmentHeaderImage,
      @NonNull ScrollView appointmentScrollView, @NonNull ActionButton callButton,
      @NonNull View dateTimeDivider, @NonNull Group dateTimeGroup,
      @NonNull TextView dateTimeLabel, @NonNull TextView dateTimeText,
      @NonNull Guideline endGuideline, @NonNull View locationDivider,
      @NonNull TextView locationLabel, @NonNull TextView locationText,
      @NonNull View providerDivider, @NonNull Group providerGroup,
      @NonNull TextView providerLabel, @NonNull TextView providerText,
      @NonNull Button routeButton, @NonNull Guideline startGuideline,
      @NonNull BasicToolbar toolbar) {
    this.rootView = rootView;
    this.addToCalendarButton = addToCalendarButton;
    this.appointmentHeaderImage = appointmentHeaderImage;
    this.appointmentScrollView = appointmentScrollView;
    this.callButton = callButton;
    this.dateTimeDivider = dateTimeDivider;
    this.dateTimeGroup = dateTimeGroup;
    this.dateTimeLabel = dateTimeLabel;
    this.dateTimeText = dateTimeText;
    this.endGuideline = endGuideline;
    this.locationDivider = locationDivider;
    this.locationLabel = locationLabel;
    this.locationText = locationText;
    this.providerDivider = providerDivider;
    this.providerGroup = providerGroup;
    this.providerLabel = providerLabel;
    this.providerText = providerText;
    this.routeButton = routeButton;
    this.startGuideline = startGuideline;
    this.toolbar = toolbar;
  }

  /**
   * Returns the same root that bind received. Pass it to setContentView or return it from
   * onCreateView.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppointmentBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false gives a detached root whose layout params are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppointmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent is used only to create layout params. If
    // true were passed, inflate would return the parent rather than the layout's own root, and
    // bind would search the wrong view.
    View root = inflater.inflate(R.layout.activity_appointment, parent, false);
    // With attachToParent true the parent must be non-null, or addView throws a
    // NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup casts its result to the field's type, so a view of the wrong class under a correct
   * id throws ClassCastException instead of reaching the null check.
   */
  @NonNull
  public static AppointmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each failed check breaks out of the labelled block, which skips the return and falls through
    // to the throw while id still holds the failed lookup. For example, if callButton is absent,
    // the first three lookups succeed, id equals R.id.callButton, and the message names that
    // entry.
    missingId: {
      id = R.id.addToCalendarButton;
      ActionButton addToCalendarButton = (ActionButton) ViewBindings.findChildViewById(rootView, id);
      if (addToCalendarButton == null) {
        break missingId;
      }

      id = R.id.appointmentHeaderImage;
      ImageView appointmentHeaderImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (appointmentHeaderImage == null) {
        break missingId;
      }

      id = R.id.appointmentScrollView;
      ScrollView appointmentScrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (appointmentScrollView == null) {
        break missingId;
      }

      id = R.id.callButton;
      ActionButton callButton = (ActionButton) ViewBindings.findChildViewById(rootView, id);
      if (callButton == null) {
        break missingId;
      }

      id = R.id.dateTimeDivider;
      View dateTimeDivider = ViewBindings.findChildViewById(rootView, id);
      if (dateTimeDivider == null) {
        break missingId;
      }

      id = R.id.dateTimeGroup;
      Group dateTimeGroup = (Group) ViewBindings.findChildViewById(rootView, id);
      if (dateTimeGroup == null) {
        break missingId;
      }

      id = R.id.dateTimeLabel;
      TextView dateTimeLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dateTimeLabel == null) {
        break missingId;
      }

      id = R.id.dateTimeText;
      TextView dateTimeText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dateTimeText == null) {
        break missingId;
      }

      id = R.id.endGuideline;
      Guideline endGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = R.id.locationDivider;
      View locationDivider = ViewBindings.findChildViewById(rootView, id);
      if (locationDivider == null) {
        break missingId;
      }

      id = R.id.locationLabel;
      TextView locationLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (locationLabel == null) {
        break missingId;
      }

      id = R.id.locationText;
      TextView locationText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (locationText == null) {
        break missingId;
      }

      id = R.id.providerDivider;
      View providerDivider = ViewBindings.findChildViewById(rootView, id);
      if (providerDivider == null) {
        break missingId;
      }

      id = R.id.providerGroup;
      Group providerGroup = (Group) ViewBindings.findChildViewById(rootView, id);
      if (providerGroup == null) {
        break missingId;
      }

      id = R.id.providerLabel;
      TextView providerLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (providerLabel == null) {
        break missingId;
      }

      id = R.id.providerText;
      TextView providerText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (providerText == null) {
        break missingId;
      }

      id = R.id.routeButton;
      Button routeButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (routeButton == null) {
        break missingId;
      }

      id = R.id.startGuideline;
      Guideline startGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      id = R.id.toolbar;
      BasicToolbar toolbar = (BasicToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups returned non-null, so every constructor argument is
      // known to be non-null.
      return new AppointmentBinding((LinearLayout) rootView, addToCalendarButton,
          appointmentHeaderImage, appointmentScrollView, callButton, dateTimeDivider, dateTimeGroup,
          dateTimeLabel, dateTimeText, endGuideline, locationDivider, locationLabel, locationText,
          providerDivider, providerGroup, providerLabel, providerText, routeButton, startGuideline,
          toolbar);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so the message shows
    // a readable name instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
