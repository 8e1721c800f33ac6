/*
 * Holds direct references to the views of the R.layout.fragment_debug layout, whose top element is
 * a ScrollView. inflate creates the tree, optionally adds it to a parent, and passes it to bind.
 * bind resolves each required id in a fixed order and throws on the first one that is absent. The
 * root view is exposed twice, as root and as scrollView, and both point at the same object. There
 * is only the three-argument inflate, so callers always supply a parent argument, which may be
 * null when z is false.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

import edu.miami.uhealth.R;

/**
 * The class is final with final fields. An instance only caches view references set in the
 * constructor and holds no other state.
 */
public final class DebugFragmentBinding {
    /**
     * This is the view passed to bind. bind fails with ClassCastException if the inflated top
     * element is not a ScrollView.
     */
    public final ScrollView root;

    /**
     * Typed as plain View, so any widget under this id is accepted; only its presence is checked.
     */
    public final View availabilityDivider;

    public final ImageView changePcapArrow;

    public final TextView changePcapText;

    public final LinearLayout changePcapsButton;

    public final TextView coreLocationText;

    public final MaterialButton crashAppButton;

    public final LinearLayout debugAvailabilitySetting;

    public final SwitchMaterial debugModeSwitch;

    /**
     * This is the same object as root. bind casts the incoming view a second time instead of
     * finding a child, so no lookup or missing-view check stands behind this field.
     */
    public final ScrollView scrollView;

    public final TextView debugTextView;

    public final MaterialButton debugUploadLogsButton;

    public final TextView debugVersionText;

    public final MaterialButton designCatalogButton;

    public final LinearLayout environmentCell;

    public final TextView environmentText;

    public final SwitchMaterial forcePcapRestart;

    public final ImageView imageView;

    public final TextView indoorLocationText;

    public final TextView pcapMetaDataText;

    public final MaterialButton pcapModeCapture;

    public final MaterialButton pcapModeOff;

    public final MaterialButton pcapModePlayback;

    public final TextView pcapStatus2ndRowLabel;

    public final TextView pcapStatus2ndRowText;

    public final TextView pcapStatus3rdRowLabel;

    public final TextView pcapStatus3rdRowText;

    public final MaterialButton pcapStatusSwitch;

    public final TextView pcapStatusText;

    public final TextView regionText;

    public final LinearLayout setPCAPMetadata;

    public final TextView siteText;

    public final MaterialButton viewLogsButton;

    /**
     * Copies each argument into its field with no validation. Arguments must follow the declared
     * order, which puts scrollView between debugModeSwitch and debugTextView to match where bind
     * creates it.
     */
    public DebugFragmentBinding(ScrollView root, View availabilityDivider, ImageView changePcapArrow, TextView
        changePcapText, LinearLayout changePcapsButton, TextView coreLocationText, MaterialButton crashAppButton,
        LinearLayout debugAvailabilitySetting, SwitchMaterial debugModeSwitch, ScrollView scrollView,
        TextView debugTextView, MaterialButton debugUploadLogsButton, TextView debugVersionText, MaterialButton
        designCatalogButton, LinearLayout environmentCell, TextView environmentText, SwitchMaterial
        forcePcapRestart, ImageView imageView, TextView indoorLocationText, TextView pcapMetaDataText,
        MaterialButton pcapModeCapture, MaterialButton pcapModeOff, MaterialButton
        pcapModePlayback, TextView pcapStatus2ndRowLabel, TextView pcapStatus2ndRowText, TextView pcapStatus3rdRowLabel, TextView
        pcapStatus3rdRowText, MaterialButton pcapStatusSwitch, TextView pcapStatusText, TextView regionText,
        LinearLayout setPCAPMetadata, TextView siteText, MaterialButton viewLogsButton) {
        this.root = root;
        this.availabilityDivider = availabilityDivider;
        this.changePcapArrow = changePcapArrow;
        this.changePcapText = changePcapText;
        this.changePcapsButton = changePcapsButton;
        this.coreLocationText = coreLocationText;
        this.crashAppButton = crashAppButton;
        this.debugAvailabilitySetting = debugAvailabilitySetting;
        this.debugModeSwitch = debugModeSwitch;
        this.scrollView = scrollView;
        this.debugTextView = debugTextView;
        this.debugUploadLogsButton = debugUploadLogsButton;
        this.debugVersionText = debugVersionText;
        this.designCatalogButton = designCatalogButton;
        this.environmentCell = environmentCell;
        this.environmentText = environmentText;
        this.forcePcapRestart = forcePcapRestart;
        this.imageView = imageView;
        this.indoorLocationText = indoorLocationText;
        this.pcapMetaDataText = pcapMetaDataText;
        this.pcapModeCapture = pcapModeCapture;
        this.pcapModeOff = pcapModeOff;
        this.pcapModePlayback = pcapModePlayback;
        this.pcapStatus2ndRowLabel = pcapStatus2ndRowLabel;
        this.pcapStatus2ndRowText = pcapStatus2ndRowText;
        this.pcapStatus3rdRowLabel = pcapStatus3rdRowLabel;
        this.pcapStatus3rdRowText = pcapStatus3rdRowText;
        this.pcapStatusSwitch = pcapStatusSwitch;
        this.pcapStatusText = pcapStatusText;
        this.regionText = regionText;
        this.setPCAPMetadata = setPCAPMetadata;
        this.siteText = siteText;
        this.viewLogsButton = viewLogsButton;
    }

    // Looks up every required child view; the first missing one is reported by its resource name.
    public static DebugFragmentBinding bind(View view) {
        // Tracks the id being looked up, so the throw after the block can name the view whose
        // lookup returned null.
        int id;
        // Any break, or falling off the end when the final lookup fails, reaches the throw below.
        // The single return inside is the only success path.
        missingId: {
            // Lookup order decides which name is reported when several views are missing. The
            // first absent one in this sequence wins, and later ids are never queried.
            id = R.id.availabilityDivider;
            View availabilityDivider = ViewBindings.findChildViewById(view, id);
            if (availabilityDivider == null) {
                break missingId;
            }
            id = R.id.changePcapArrow;
            // The cast is applied before the null check, so an existing view of the wrong class
            // raises ClassCastException rather than the missing-view error.
            ImageView changePcapArrow = (ImageView) ViewBindings.findChildViewById(view, id);
            if (changePcapArrow == null) {
                break missingId;
            }
            id = R.id.changePcapText;
            TextView changePcapText = (TextView) ViewBindings.findChildViewById(view, id);
            if (changePcapText == null) {
                break missingId;
            }
            id = R.id.changePcapsButton;
            LinearLayout changePcapsButton = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (changePcapsButton == null) {
                break missingId;
            }
            id = R.id.coreLocationText;
            TextView coreLocationText = (TextView) ViewBindings.findChildViewById(view, id);
            if (coreLocationText == null) {
                break missingId;
            }
            id = R.id.crashAppButton;
            MaterialButton crashAppButton = (MaterialButton) ViewBindings.findChildViewById(view, id);
            if (crashAppButton == null) {
                break missingId;
            }
            id = R.id.debugAvailabilitySetting;
            LinearLayout debugAvailabilitySetting = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (debugAvailabilitySetting == null) {
                break missingId;
            }
            id = R.id.debugModeSwitch;
            SwitchMaterial debugModeSwitch = (SwitchMaterial) ViewBindings.findChildViewById(view, id);
            if (debugModeSwitch == null) {
                break missingId;
            }
            // There is no lookup or null check here: this is the input view itself, cast to
            // ScrollView. id still holds R.id.debugModeSwitch at this point, and a failing cast
            // throws ClassCastException, not the missing-view error.
            ScrollView scrollView = (ScrollView) view;
            id = R.id.debugTextView;
            TextView debugTextView = (TextView) ViewBindings.findChildViewById(view, id);
            if (debugTextView == null) {
                break missingId;
            }
            id = R.id.debugUploadLogsButton;
            MaterialButton debugUploadLogsButton = (MaterialButton) ViewBindings.findChildViewById(view, id);
            if (debugUploadLogsButton == null) {
                break missingId;
            }
            id = R.id.debugVersionText;
            TextView debugVersionText = (TextView) ViewBindings.findChildViewById(view, id);
            if (debugVersionText == null) {
                break missingId;
            }
            id = R.id.designCatalogButton;
            MaterialButton designCatalogButton = (MaterialButton) ViewBindings.findChildViewById(view, id);
            if (designCatalogButton == null) {
                break missingId;
            }
            id = R.id.environmentCell;
            LinearLayout environmentCell = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (environmentCell == null) {
                break missingId;
            }
            id = R.id.environmentText;
            TextView environmentText = (TextView) ViewBindings.findChildViewById(view, id);
            if (environmentText == null) {
                break missingId;
            }
            id = R.id.forcePcapRestart;
            SwitchMaterial forcePcapRestart = (SwitchMaterial) ViewBindings.findChildViewById(view, id);
            if (forcePcapRestart == null) {
                break missingId;
            }
            id = R.id.imageView;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
            if (imageView == null) {
                break missingId;
            }
            id = R.id.indoorLocationText;
            TextView indoorLocationText = (TextView) ViewBindings.findChildViewById(view, id);
            if (indoorLocationText == null) {
                break missingId;
            }
            id = R.id.pcapMetaDataText;
            TextView pcapMetaDataText = (TextView) ViewBindings.findChildViewById(view, id);
            if (pcapMetaDataText == null) {
                break missingId;
            }
            id = R.id.pcapModeCapture;
            MaterialButton pcapModeCapture = (MaterialButton) ViewBindings.findChildViewById(view, id);
            if (pcapModeCapture == null) {
                break missingId;
            }
            id = R.id.pcapModeOff;
            MaterialButton pcapModeOff = (MaterialButton) ViewBindings.findChildViewById(view, id);
            if (pcapModeOff == null) {
                break missingId;
            }
            id = R.id.pcapModePlayback;
            MaterialButton pcapModePlayback = (MaterialButton) ViewBindings.findChildViewById(view, id);
            if (pcapModePlayback == null) {
                break missingId;
            }
            id = R.id.pcapStatus2ndRowLabel;
            TextView pcapStatus2ndRowLabel = (TextView) ViewBindings.findChildViewById(view, id);
            if (pcapStatus2ndRowLabel == null) {
                break missingId;
            }
            id = R.id.pcapStatus2ndRowText;
            TextView pcapStatus2ndRowText = (TextView) ViewBindings.findChildViewById(view, id);
            if (pcapStatus2ndRowText == null) {
                break missingId;
            }
            id = R.id.pcapStatus3rdRowLabel;
            TextView pcapStatus3rdRowLabel = (TextView) ViewBindings.findChildViewById(view, id);
            if (pcapStatus3rdRowLabel == null) {
                break missingId;
            }
            id = R.id.pcapStatus3rdRowText;
            TextView pcapStatus3rdRowText = (TextView) ViewBindings.findChildViewById(view, id);
            if (pcapStatus3rdRowText == null) {
                break missingId;
            }
            id = R.id.pcapStatusSwitch;
            MaterialButton pcapStatusSwitch = (MaterialButton) ViewBindings.findChildViewById(view, id);
            if (pcapStatusSwitch == null) {
                break missingId;
            }
            id = R.id.pcapStatusText;
            TextView pcapStatusText = (TextView) ViewBindings.findChildViewById(view, id);
            if (pcapStatusText == null) {
                break missingId;
            }
            id = R.id.regionText;
            TextView regionText = (TextView) ViewBindings.findChildViewById(view, id);
            if (regionText == null) {
                break missingId;
            }
            id = R.id.setPCAPMetadata;
            LinearLayout setPCAPMetadata = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (setPCAPMetadata == null) {
                break missingId;
            }
            id = R.id.siteText;
            TextView siteText = (TextView) ViewBindings.findChildViewById(view, id);
            if (siteText == null) {
                break missingId;
            }
            id = R.id.viewLogsButton;
            MaterialButton viewLogsButton = (MaterialButton) ViewBindings.findChildViewById(view, id);
            // The final check is inverted. A found view returns the completed binding, and null
            // falls through to the throw with id still equal to R.id.viewLogsButton.
            if (viewLogsButton != null) {
                return new DebugFragmentBinding((ScrollView) view, availabilityDivider, changePcapArrow, changePcapText, changePcapsButton, coreLocationText, crashAppButton, debugAvailabilitySetting, debugModeSwitch, scrollView, debugTextView, debugUploadLogsButton, debugVersionText, designCatalogButton, environmentCell, environmentText, forcePcapRestart, imageView, indoorLocationText, pcapMetaDataText, pcapModeCapture, pcapModeOff, pcapModePlayback, pcapStatus2ndRowLabel, pcapStatus2ndRowText, pcapStatus3rdRowLabel, pcapStatus3rdRowText, pcapStatusSwitch, pcapStatusText, regionText, setPCAPMetadata, siteText, viewLogsButton);
            }
        }

        // Converts the failing id to its package:type/entry name. For example, a layout without
        // the crash button would give a name ending in id/crashAppButton.
        String resourceName = view.getResources().getResourceName(id);
        // Thrown as NullPointerException with the resource name appended, signalling a layout that
        // lacks a view this class requires.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Inflates with attachToRoot false regardless of z, so the returned view is the layout root.
     * viewGroup, if given, supplies layout params; z only controls the addView call below, which
     * needs a non-null viewGroup.
     */
    public static DebugFragmentBinding inflate(LayoutInflater layoutInflater,
        ViewGroup viewGroup, boolean z) {
        View view = layoutInflater.inflate(R.layout.fragment_debug, viewGroup, false);
        if (z) {
            viewGroup.addView(view);
        }
        // bind runs after any addView, so a missing view still throws after the view has already
        // joined the parent.
        return DebugFragmentBinding.bind(view);
    }

    /**
     * Returns root, which is the same instance as scrollView.
     */
    public ScrollView getRoot() {
        return this.root;
    }
}
