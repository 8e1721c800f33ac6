/*
 * Binds every widget of a design catalog screen, held in a ScrollView, to a typed final field:
 * buttons, headers, progress indicators, swatches, shape samples, input layouts and typography
 * samples. inflate turns the layout resource into views, attaches them to a parent only on
 * request, and hands the root to bind. bind looks up forty-four child ids in order, sorted by
 * field name. It stops at the first one it cannot find and reports that id in the exception. Only
 * when every lookup succeeds does it call the constructor, which stores the views unchanged.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;
import com.prinelio.client.ui.widget.design.ColorSwatch;
import com.prinelio.client.ui.widget.loading.AVLoadingIndicatorView;

import edu.miami.uhealth.R;

public final class DesignCatalogBinding {


  /**
   * Holds the argument of bind after its cast to ScrollView; getRoot returns this same object.
   */
  public final ScrollView root;


  public final MaterialButton allColorsButton;


  public final MaterialButton allShapesButton;


  public final MaterialButton allTypographyButton;


  public final MaterialButton buttonCard;


  public final MaterialButton buttonContained;


  public final MaterialButton buttonIcon;


  public final MaterialButton buttonIconLight;


  public final MaterialButton buttonIconNoBackground;


  public final MaterialButton buttonMap;


  public final MaterialButton buttonOutlined;


  public final MaterialButton buttonText;


  public final TextView buttonsSubheader;


  public final MaterialCheckBox checkBox;


  public final CircularProgressIndicator circularProgress;


  public final CircularProgressIndicator circularProgressIndeterminate;


  /**
   * This is a ConstraintLayout helper and is not drawn, yet bind still fails if its id cannot be
   * found.
   */
  public final Barrier colorBarrier;


  /**
   * Declared as a plain View, so a view of any class with this id satisfies the lookup.
   */
  public final View colorDivider;


  public final TextView colorsHeader;


  public final TextView componentsHeader;


  public final TextView compoundButtonsSubheader;


  public final MaterialCardView largeShapeSample;


  public final LinearProgressIndicator linearProgress;


  public final LinearProgressIndicator linearProgressContiguous;


  public final LinearProgressIndicator linearProgressDisjoint;


  public final MaterialCardView mediumShapeSample;


  /**
   * Declared as the project's ColorSwatch type, so the layout must use that class (or a subclass)
   * under this id.
   */
  public final ColorSwatch primarySwatch;


  public final TextView progressIndicatorsSubheader;


  public final MaterialRadioButton radioButton1;


  public final MaterialRadioButton radioButton2;


  /**
   * Found by its own id, after radioButton1 and radioButton2, so a missing button is reported
   * ahead of a missing group.
   */
  public final RadioGroup radioGroup;


  public final ColorSwatch secondarySwatch;


  public final View shapesDivider;


  public final TextView shapesHeader;


  public final MaterialCardView smallShapeSample;


  public final AVLoadingIndicatorView specialProgress;


  public final SwitchMaterial switchButton;


  public final ColorSwatch tertiarySwatch;


  public final TextView textFieldsSubheader;


  public final TextInputLayout textInputLayout;


  public final TextInputLayout textInputLayoutWithError;


  public final View typographyDivider;


  public final TextView typographyHeader;


  public final TextView typographySampleBody1;


  public final TextView typographySampleBody2;

  /**
   * Takes every view by position. Many parameters share a type, so a swapped argument in bind
   * would still compile and would quietly bind the wrong view.
   */
  public DesignCatalogBinding(
      ScrollView rootView,
      MaterialButton allColorsButton,
      MaterialButton allShapesButton,
      MaterialButton allTypographyButton,
      MaterialButton buttonCard,
      MaterialButton buttonContained,
      MaterialButton buttonIcon,
      MaterialButton buttonIconLight,
      MaterialButton buttonIconNoBackground,
      MaterialButton buttonMap,
      MaterialButton buttonOutlined,
      MaterialButton buttonText,
      TextView buttonsSubheader,
      MaterialCheckBox checkBox,
      CircularProgressIndicator circularProgress,
      CircularProgressIndicator circularProgressIndeterminate,
      Barrier colorBarrier,
      View colorDivider,
      TextView colorsHeader,
      TextView componentsHeader,
      TextView compoundButtonsSubheader,
      MaterialCardView largeShapeSample,
      LinearProgressIndicator linearProgress,
      LinearProgressIndicator linearProgressContiguous,
      LinearProgressIndicator linearProgressDisjoint,
      MaterialCardView mediumShapeSample,
      ColorSwatch primarySwatch,
      TextView progressIndicatorsSubheader,
      MaterialRadioButton radioButton1,
      MaterialRadioButton radioButton2,
      RadioGroup radioGroup,
      ColorSwatch secondarySwatch,
      View shapesDivider,
      TextView shapesHeader,
      MaterialCardView smallShapeSample,
      AVLoadingIndicatorView specialProgress,
      SwitchMaterial switchButton,
      ColorSwatch tertiarySwatch,
      TextView textFieldsSubheader,
      TextInputLayout textInputLayout,
      TextInputLayout textInputLayoutWithError,
      View typographyDivider,
      TextView typographyHeader,
      TextView typographySampleBody1,
      TextView typographySampleBody2) {
    this.root = rootView;
    this.allColorsButton = allColorsButton;
    this.allShapesButton = allShapesButton;
    this.allTypographyButton = allTypographyButton;
    this.buttonCard = buttonCard;
    this.buttonContained = buttonContained;
    this.buttonIcon = buttonIcon;
    this.buttonIconLight = buttonIconLight;
    this.buttonIconNoBackground = buttonIconNoBackground;
    this.buttonMap = buttonMap;
    this.buttonOutlined = buttonOutlined;
    this.buttonText = buttonText;
    this.buttonsSubheader = buttonsSubheader;
    this.checkBox = checkBox;
    this.circularProgress = circularProgress;
    this.circularProgressIndeterminate = circularProgressIndeterminate;
    this.colorBarrier = colorBarrier;
    this.colorDivider = colorDivider;
    this.colorsHeader = colorsHeader;
    this.componentsHeader = componentsHeader;
    this.compoundButtonsSubheader = compoundButtonsSubheader;
    this.largeShapeSample = largeShapeSample;
    this.linearProgress = linearProgress;
    this.linearProgressContiguous = linearProgressContiguous;
    this.linearProgressDisjoint = linearProgressDisjoint;
    this.mediumShapeSample = mediumShapeSample;
    this.primarySwatch = primarySwatch;
    this.progressIndicatorsSubheader = progressIndicatorsSubheader;
    this.radioButton1 = radioButton1;
    this.radioButton2 = radioButton2;
    this.radioGroup = radioGroup;
    this.secondarySwatch = secondarySwatch;
    this.shapesDivider = shapesDivider;
    this.shapesHeader = shapesHeader;
    this.smallShapeSample = smallShapeSample;
    this.specialProgress = specialProgress;
    this.switchButton = switchButton;
    this.tertiarySwatch = tertiarySwatch;
    this.textFieldsSubheader = textFieldsSubheader;
    this.textInputLayout = textInputLayout;
    this.textInputLayoutWithError = textInputLayoutWithError;
    this.typographyDivider = typographyDivider;
    this.typographyHeader = typographyHeader;
    this.typographySampleBody1 = typographySampleBody1;
    this.typographySampleBody2 = typographySampleBody2;
  }

  @NonNull
  public ScrollView getRoot() {
    return root;
  }

  @NonNull
  public static DesignCatalogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag lets the inflater use parent only for layout parameters, so the view is added
    // to parent at most once, below.
    View root = inflater.inflate(R.layout.fragment_design_catalog, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, because addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DesignCatalogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The lookups follow field-name order, and that order decides which id appears in the
      // exception when several are absent.
      id = R.id.allColorsButton;
      // Each found view stays in a local variable inside the labeled block; only the constructor
      // call at the end of the block reads it.
      MaterialButton allColorsButton = ViewBindings.findChildViewById(rootView, id);
      if (allColorsButton == null) {
        break missingId;
      }

      id = R.id.allShapesButton;
      MaterialButton allShapesButton = ViewBindings.findChildViewById(rootView, id);
      if (allShapesButton == null) {
        break missingId;
      }

      id = R.id.allTypographyButton;
      MaterialButton allTypographyButton = ViewBindings.findChildViewById(rootView, id);
      if (allTypographyButton == null) {
        break missingId;
      }

      id = R.id.buttonCard;
      MaterialButton buttonCard = ViewBindings.findChildViewById(rootView, id);
      if (buttonCard == null) {
        break missingId;
      }

      id = R.id.buttonContained;
      // buttonContained through buttonText are all MaterialButton, so the compiler cannot catch
      // two ids being swapped; the names must match the layout.
      MaterialButton buttonContained = ViewBindings.findChildViewById(rootView, id);
      if (buttonContained == null) {
        break missingId;
      }

      id = R.id.buttonIcon;
      MaterialButton buttonIcon = ViewBindings.findChildViewById(rootView, id);
      if (buttonIcon == null) {
        break missingId;
      }

      id = R.id.buttonIconLight;
      MaterialButton buttonIconLight = ViewBindings.findChildViewById(rootView, id);
      if (buttonIconLight == null) {
        break missingId;
      }

      id = R.id.buttonIconNoBackground;
      MaterialButton buttonIconNoBackground = ViewBindings.findChildViewById(rootView, id);
      if (buttonIconNoBackground == null) {
        break missingId;
      }

      id = R.id.buttonMap;
      MaterialButton buttonMap = ViewBindings.findChildViewById(rootView, id);
      if (buttonMap == null) {
        break missingId;
      }

      id = R.id.buttonOutlined;
      MaterialButton buttonOutlined = ViewBindings.findChildViewById(rootView, id);
      if (buttonOutlined == null) {
        break missingId;
      }

      id = R.id.buttonText;
      MaterialButton buttonText = ViewBindings.findChildViewById(rootView, id);
      if (buttonText == null) {
        break missingId;
      }

      id = R.id.buttonsSubheader;
      // Declared as TextView, so any TextView subclass in the layout also satisfies this lookup.
      TextView buttonsSubheader = ViewBindings.findChildViewById(rootView, id);
      if (buttonsSubheader == null) {
        break missingId;
      }

      id = R.id.checkBox;
      // findChildViewById is generic, so its result is cast at this assignment. A view of some
      // other class under this id passes no null check; the assignment throws ClassCastException
      // first.
      MaterialCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.circularProgress;
      CircularProgressIndicator circularProgress = ViewBindings.findChildViewById(rootView, id);
      if (circularProgress == null) {
        break missingId;
      }

      id = R.id.circularProgressIndeterminate;
      // This view has the same type as circularProgress, so only the id tells the two apart.
      CircularProgressIndicator circularProgressIndeterminate = ViewBindings.findChildViewById(rootView, id);
      if (circularProgressIndeterminate == null) {
        break missingId;
      }

      id = R.id.colorBarrier;
      // Helper views are looked up and checked for null like any drawn widget.
      Barrier colorBarrier = ViewBindings.findChildViewById(rootView, id);
      if (colorBarrier == null) {
        break missingId;
      }

      id = R.id.colorDivider;
      // Like colorDivider, shapesDivider and typographyDivider accept any view class.
      View colorDivider = ViewBindings.findChildViewById(rootView, id);
      if (colorDivider == null) {
        break missingId;
      }

      id = R.id.colorsHeader;
      TextView colorsHeader = ViewBindings.findChildViewById(rootView, id);
      if (colorsHeader == null) {
        break missingId;
      }

      id = R.id.componentsHeader;
      TextView componentsHeader = ViewBindings.findChildViewById(rootView, id);
      if (componentsHeader == null) {
        break missingId;
      }

      id = R.id.compoundButtonsSubheader;
      TextView compoundButtonsSubheader = ViewBindings.findChildViewById(rootView, id);
      if (compoundButtonsSubheader == null) {
        break missingId;
      }

      id = R.id.largeShapeSample;
      // The large, medium and small shape samples are found far apart because the order is by
      // name, not by size.
      MaterialCardView largeShapeSample = ViewBindings.findChildViewById(rootView, id);
      if (largeShapeSample == null) {
        break missingId;
      }

      id = R.id.linearProgress;
      // The three LinearProgressIndicator lookups share one type, so only their ids keep them
      // apart.
      LinearProgressIndicator linearProgress = ViewBindings.findChildViewById(rootView, id);
      if (linearProgress == null) {
        break missingId;
      }

      id = R.id.linearProgressContiguous;
      LinearProgressIndicator linearProgressContiguous = ViewBindings.findChildViewById(rootView, id);
      if (linearProgressContiguous == null) {
        break missingId;
      }

      id = R.id.linearProgressDisjoint;
      LinearProgressIndicator linearProgressDisjoint = ViewBindings.findChildViewById(rootView, id);
      if (linearProgressDisjoint == null) {
        break missingId;
      }

      id = R.id.mediumShapeSample;
      MaterialCardView mediumShapeSample = ViewBindings.findChildViewById(rootView, id);
      if (mediumShapeSample == null) {
        break missingId;
      }

      id = R.id.primarySwatch;
      // primarySwatch, secondarySwatch and tertiarySwatch are all ColorSwatch and are resolved at
      // separate points in the sequence.
      ColorSwatch primarySwatch = ViewBindings.findChildViewById(rootView, id);
      if (primarySwatch == null) {
        break missingId;
      }

      id = R.id.progressIndicatorsSubheader;
      TextView progressIndicatorsSubheader = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicatorsSubheader == null) {
        break missingId;
      }

      id = R.id.radioButton1;
      // radioButton1 and radioButton2 are required separately; neither is read through radioGroup.
      MaterialRadioButton radioButton1 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton1 == null) {
        break missingId;
      }

      id = R.id.radioButton2;
      MaterialRadioButton radioButton2 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton2 == null) {
        break missingId;
      }

      id = R.id.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.secondarySwatch;
      ColorSwatch secondarySwatch = ViewBindings.findChildViewById(rootView, id);
      if (secondarySwatch == null) {
        break missingId;
      }

      id = R.id.shapesDivider;
      View shapesDivider = ViewBindings.findChildViewById(rootView, id);
      if (shapesDivider == null) {
        break missingId;
      }

      id = R.id.shapesHeader;
      TextView shapesHeader = ViewBindings.findChildViewById(rootView, id);
      if (shapesHeader == null) {
        break missingId;
      }

      id = R.id.smallShapeSample;
      MaterialCardView smallShapeSample = ViewBindings.findChildViewById(rootView, id);
      if (smallShapeSample == null) {
        break missingId;
      }

      id = R.id.specialProgress;
      // This lookup needs the layout to use the project's AVLoadingIndicatorView type under this
      // id, or the assignment throws ClassCastException.
      AVLoadingIndicatorView specialProgress = ViewBindings.findChildViewById(rootView, id);
      if (specialProgress == null) {
        break missingId;
      }

      id = R.id.switchButton;
      // Must be a SwitchMaterial or subclass; this lookup checks the class as well as the id.
      SwitchMaterial switchButton = ViewBindings.findChildViewById(rootView, id);
      if (switchButton == null) {
        break missingId;
      }

      id = R.id.tertiarySwatch;
      ColorSwatch tertiarySwatch = ViewBindings.findChildViewById(rootView, id);
      if (tertiarySwatch == null) {
        break missingId;
      }

      id = R.id.textFieldsSubheader;
      TextView textFieldsSubheader = ViewBindings.findChildViewById(rootView, id);
      if (textFieldsSubheader == null) {
        break missingId;
      }

      id = R.id.textInputLayout;
      // textInputLayout sorts ahead of textInputLayoutWithError by name, so it is checked first.
      TextInputLayout textInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayout == null) {
        break missingId;
      }

      id = R.id.textInputLayoutWithError;
      TextInputLayout textInputLayoutWithError = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutWithError == null) {
        break missingId;
      }

      id = R.id.typographyDivider;
      View typographyDivider = ViewBindings.findChildViewById(rootView, id);
      if (typographyDivider == null) {
        break missingId;
      }

      id = R.id.typographyHeader;
      TextView typographyHeader = ViewBindings.findChildViewById(rootView, id);
      if (typographyHeader == null) {
        break missingId;
      }

      id = R.id.typographySampleBody1;
      TextView typographySampleBody1 = ViewBindings.findChildViewById(rootView, id);
      if (typographySampleBody1 == null) {
        break missingId;
      }

      id = R.id.typographySampleBody2;
      // This is the last of the forty-four lookups, so reaching the return means every required
      // child view was found.
      TextView typographySampleBody2 = ViewBindings.findChildViewById(rootView, id);
      if (typographySampleBody2 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ScrollView. The argument order
      // must match the constructor's parameter list exactly.
      return new DesignCatalogBinding((ScrollView) rootView, allColorsButton, allShapesButton,
          allTypographyButton, buttonCard, buttonContained, buttonIcon, buttonIconLight,
          buttonIconNoBackground, buttonMap, buttonOutlined, buttonText, buttonsSubheader,
          checkBox, circularProgress, circularProgressIndeterminate, colorBarrier, colorDivider,
          colorsHeader, componentsHeader, compoundButtonsSubheader, largeShapeSample,
          linearProgress, linearProgressContiguous, linearProgressDisjoint, mediumShapeSample,
          primarySwatch, progressIndicatorsSubheader, radioButton1, radioButton2, radioGroup,
          secondarySwatch, shapesDivider, shapesHeader, smallShapeSample, specialProgress,
          switchButton, tertiarySwatch, textFieldsSubheader, textInputLayout,
          textInputLayoutWithError, typographyDivider, typographyHeader, typographySampleBody1,
          typographySampleBody2);
    }
    // Only a break reaches this line. For example, if only radioGroup is absent, the first
    // twenty-nine lookups succeed, id holds R.id.radioGroup, and the name has the form
    // package:id/radioGroup.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the missing view as a NullPointerException carrying its resource name, so no partly
    // filled binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
