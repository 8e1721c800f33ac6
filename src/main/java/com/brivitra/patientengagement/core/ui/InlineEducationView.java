/*
 * Shows a small tinted info icon that, when clicked, fetches an education link for a clinical item
 * and opens it. A caller first passes a source through one of the setInlineEducationSource
 * overloads, which run a security check and then store the patient, encounter and one parent
 * (fragment or activity, the other is cleared). On click, onInlineEducationViewClick builds a
 * ContextDictionary, shows a LoadingDialog, and calls the encounter-scoped or patient-scoped web
 * service. The success handler opens allowed hosts in an internal web view and asks before
 * launching other hosts externally. The view listens to the LoadingDialog so a response arriving
 * after the user closed the dialog is dropped.
 */
package com.brivitra.patientengagement.core.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.inlineeducation.GeneratedInlineEducationWebServiceAPI;
import com.brivitra.patientengagement.core.inlineeducation.IInlineEducationSource;
import com.brivitra.patientengagement.core.inlineeducation.InlineEducationContextProvider;
import com.brivitra.patientengagement.core.model.WebUrl;
import com.brivitra.patientengagement.core.mychartweb.ExternalJumpDialogFragment;
import com.brivitra.patientengagement.core.mychartweb.FileDownloadArgs;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.core.utilities.WebUtil;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * InlineEducationView a standardized view for inline educational links.
 */

public class InlineEducationView extends FrameLayout implements LoadingDialog.LoadingDialogListener {

    /**
     * Null until a setInlineEducationSource call succeeds; the click handler and
     * setAccessibilityContent dereference it, so a source must be set before either runs.
     */
    private IInlineEducationSource _source;
    private IComponentHost _componentHost;
    private ImageView _infoButton;
    private PatientContext _patientContext;
    private EncounterContext _encounterContext;
    /**
     * At most one of these two fields is non-null after a setter call; the helper lookups check
     * the fragment first and fall back to the activity.
     */
    private Fragment _parentFragment;
    private FragmentActivity _parentActivity;
    /**
     * True from the moment the loading dialog is shown until LoadingDialog reports cancel or
     * dismiss; the success listener reads it to ignore results the user has already abandoned.
     */
    private boolean _showingLoading;

    /**
     * A size in dp, converted to pixels in setupView and used for both width and height, so the
     * icon is square.
     */
    private final int INITIAL_IMAGE_WIDTH = 25;

    /**
     * Collects the name/value pairs sent as the "ContextDictionary" request parameter. Its
     * constructor is private, so only code in this file creates one, and every item it adds
     * carries the same variable type.
     */
    public class ContextDictionary {
        private static final String EDUCATION_INI_IDENTIFIER = "EducationKeyINI^";
        private static final String EDUCATION_SEARCH_IDENTIFIER = "EducationSearchKeyword";
        private static final String CONTEXT_ITEM_VARIABLE_TYPE = "1";

        private final List<ContextItem> _contextList = new ArrayList<>();

        private ContextDictionary() {
        }

        private void addContextItem(@NonNull String name, @NonNull String value) {
            // Appends without checking for an existing name, so duplicates are sent in the order
            // they were added.
            _contextList.add(new ContextItem(CONTEXT_ITEM_VARIABLE_TYPE, name, value));
        }

        private void addIniContextItem(@NonNull String ini, @NonNull String itemCtxId) {
            // The item name is the prefix joined to the INI, e.g. an INI of "ABC" gives the name
            // "EducationKeyINI^ABC", and the item ID becomes the value.
            addContextItem(EDUCATION_INI_IDENTIFIER + ini, itemCtxId);
        }

        private void addH2GSearchTermContextItem(@NonNull String searchTerm) {
            // Uses a fixed name, so calling this twice would add two entries with the same name.
            addContextItem(EDUCATION_SEARCH_IDENTIFIER, searchTerm);
        }

        private List<ContextItem> getContextList() {
            return _contextList;
        }

        /**
         * The SerializedName annotations give the JSON keys Type, Name and Value when Gson
         * serializes the list; the class has no getters, so serialization is the only reader of
         * these fields.
         */
        public class ContextItem {
            @SerializedName("Type")
            private String _type;

            @SerializedName("Name")
            private String _name;

            @SerializedName("Value")
            private String _value;

            private ContextItem(@NonNull String type, @NonNull String name, @NonNull String value) {
                this._type = type;
                this._name = name;
                this._value = value;
            }

        }
    }

    /**
     * Sets the source information.
     *
     * @param source information needed about the element getting the education for
     * @param patientContext current patient context
     * @param encounterContext current encounter context
     * @param parentFragment the parent fragment used to show dialogs and errors
     * @return false if the patient lacks the security point for the source's context
     */
    public boolean setInlineEducationSource(@NonNull IInlineEducationSource source, @Nullable IComponentHost componentHost, @NonNull PatientContext patientContext, @Nullable EncounterContext encounterContext, @Nullable Fragment parentFragment) {
        // The check runs before any field changes, so on false the view keeps whatever source it
        // had before and its tint and description are not updated.
        if (!InlineEducationContextProvider.hasSecurityPointForContext(source.getInlineEducationContext(), patientContext.getPatient())) {
            return false;
        }

        this._source = source;
        this._componentHost = componentHost;
        this._patientContext = patientContext;
        this._encounterContext = encounterContext;
        this._parentFragment = parentFragment;
        // Clearing the activity keeps the one-parent rule, so every lookup resolves through the
        // fragment.
        this._parentActivity = null;
        // Both calls read the fields just assigned (_patientContext for the tint, _source for the
        // description), so they must stay after the assignments.
        setImageTint();
        setAccessibilityContent();

        return true;
    }

    /**
     * Sets the source information.
     *
     * @param source information needed about the element getting the education for
     * @param patientContext current patient context
     * @param encounterContext current encounter context
     * @param parentActivity the parent activity used to show dialogs and errors
     * @return false if the patient lacks the security point for the source's context
     */
    public boolean setInlineEducationSource(@NonNull IInlineEducationSource source, @Nullable IComponentHost componentHost, @NonNull PatientContext patientContext, @Nullable EncounterContext encounterContext, @Nullable FragmentActivity parentActivity) {
        if (!InlineEducationContextProvider.hasSecurityPointForContext(source.getInlineEducationContext(), patientContext.getPatient())) {
            return false;
        }

        this._source = source;
        this._componentHost = componentHost;
        this._patientContext = patientContext;
        this._encounterContext = encounterContext;
        this._parentActivity = parentActivity;
        // Mirrors the fragment overload: the fragment is cleared so lookups resolve through the
        // activity.
        this._parentFragment = null;
        setImageTint();
        setAccessibilityContent();

        return true;

    }

    /**
     * Gets the inline education view's parent fragment
     * @return parentFragment
     */
    @Nullable
    public Fragment getParentFragment() {
        return _parentFragment;
    }

    /**
     * Gets the inline education view's parent activity
     * @return ParentActivity
     */
    @Nullable
    public FragmentActivity getParentActivity() {
        return _parentActivity;
    }

    /**
     * Returns the fragment's manager when a fragment is set, otherwise the activity's support
     * manager, or null when neither parent was set.
     */
    private FragmentManager getFragmentManager() {
        FragmentManager returnFragmentManager = null;
        if (_parentFragment != null) {
            returnFragmentManager = _parentFragment.getFragmentManager();
        } else if (_parentActivity != null) {
            returnFragmentManager = _parentActivity.getSupportFragmentManager();
        }

        return returnFragmentManager;
    }

    /**
     * When the fragment is set but has no activity, the activity branch is reached only if an
     * activity is also set, so the result is usually null in that case.
     */
    private PackageManager getPackageManager() {
        PackageManager returnPackageManager = null;
        if (_parentFragment != null && _parentFragment.getActivity() != null) {
            returnPackageManager = _parentFragment.getActivity().getPackageManager();
        } else if (_parentActivity != null) {
            returnPackageManager = _parentActivity.getPackageManager();
        }

        return returnPackageManager;
    }

    /**
     * When neither parent is set, no message is shown at all.
     */
    private void onEducationLinkFailure() {
        //display a generic error message
        if (_parentFragment != null) {
            Toast.makeText(_parentFragment.getContext(), R.string.wp_generic_servererror, Toast.LENGTH_SHORT).show();
        } else if (_parentActivity != null) {
            Toast.makeText(_parentActivity, R.string.wp_generic_servererror, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * With an encounter, the request is encounter-scoped and also carries the encounter's
     * identifier and universal identifier; without one it is patient-scoped. Both send the
     * context's value as InlineEducationType and the dictionary's item list, and the caller must
     * have checked that the encounter itself is non-null.
     */
    private void runExtensibilityLinkService(@NonNull PatientContext patientContext, @Nullable EncounterContext encounterContext, @NonNull ContextDictionary contextList, OnWebServiceCompleteListener<WebUrl> webServiceCompleteListener, OnWebServiceErrorListener webServiceErrorListener) {
        if (encounterContext != null) {
            GeneratedInlineEducationWebServiceAPI.getApi().getInlineEducationLinkEncounterContext(encounterContext).addParameter("InlineEducationType", _source.getInlineEducationContext().getValue())
                    .addParameter("ContextDictionary", contextList.getContextList()).addParameter("NowEncounterCSN",  encounterContext.getEncounter().getIdentifier()).addParameter("NowEncounterUCI", encounterContext.getEncounter().getUniversalIdentifier()).setCompleteListener(webServiceCompleteListener)
                    .setErrorListener(webServiceErrorListener).run();
        } else {
            GeneratedInlineEducationWebServiceAPI.getApi().getInlineEducationLinkPatientContext(patientContext).addParameter("InlineEducationType", _source.getInlineEducationContext().getValue())
                    .addParameter("ContextDictionary", contextList.getContextList()).setCompleteListener(webServiceCompleteListener).setErrorListener(webServiceErrorListener).run();
        }
    }

    private void setAccessibilityContent()
    {
        String elementName = null;
        // Any context not listed here leaves elementName null, which clears the icon's content
        // description.
        switch (_source.getInlineEducationContext()) {
            case DIAGNOSES:
            case KEYWORD_DIAGNOSES:
                elementName = getContext().getString(R.string.wp_inline_education_view_diagnosis);
                break;
            case MEDICATIONS:
                elementName = getContext().getString(R.string.wp_inline_education_view_medication);
                break;
            case LAB_RESULTS:
            case KEYWORD_LAB_RESULTS:
                elementName = getContext().getString(R.string.wp_inline_education_view_test_result);
                break;
            case PROCEDURES:
                elementName = getContext().getString(R.string.wp_inline_education_view_procedure);
                break;
            case ALLERGIES:
                elementName = getContext().getString(R.string.wp_inline_education_view_allergy);
                break;
            case IMMUNIZATIONS:
                elementName = getContext().getString(R.string.wp_inline_education_view_immunization);
                break;
        }
        _infoButton.setContentDescription(elementName);
    }

    /**
     * Returns the content description string
     * @return A string of the content description
     */
    public @NonNull String getAccessibilityText(){
        // Maps a missing description to an empty string so callers always get a non-null value.
        CharSequence description = _infoButton.getContentDescription();
        return description != null ? description.toString() : "";
    }

    private void setupView(@NonNull Context context) {
        // For example, 25 dp at a screen density of 2.0 gives 50 px; the cast drops any fractional
        // pixel.
        int contentSize = (int) UiUtil.convertDPtoPX(context, INITIAL_IMAGE_WIDTH);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(contentSize, contentSize);
        // The square icon stays centered however large the frame is laid out.
        layoutParams.gravity = Gravity.CENTER;
        _infoButton = new ImageView(context);
        _infoButton.setLayoutParams(layoutParams);
        _infoButton.setImageResource(R.drawable.info_button);
        this.addView(_infoButton);
    }

    public InlineEducationView(Context context) {
        super(context);
        setupView(context);
    }

    public InlineEducationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public InlineEducationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public InlineEducationView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        setupView(context);
    }

    /**
     * This sends a webservice call for the education link and opens it when the i button is clicked.
     */
    public void onInlineEducationViewClick() {
        // These reads dereference _source before any other check, so the click requires a prior
        // successful setInlineEducationSource.
        final String iniName = _source.getInlineEducationContext().getINI();
        final String iniValue = _source.getInlineEducationContextID();

        // An encounter context without an encounter could not supply the encounter identifiers the
        // request needs, so the click fails early with the generic toast.
        if (_encounterContext != null && _encounterContext.getEncounter() == null) {
            onEducationLinkFailure();
            return;
        }

        final FragmentManager fragmentManager;
        // The manager is captured once in a final local so both listeners dismiss the same dialog;
        // when no manager can be found, the click is ignored silently.
        if (_parentFragment != null && _parentFragment.getFragmentManager()!= null) {
            fragmentManager = _parentFragment.getFragmentManager();
        } else if (_parentActivity != null) {
            fragmentManager = _parentActivity.getSupportFragmentManager();
        } else {
            return;
        }

        // The flag is raised right after showing the dialog; onDialogCanceled and onDialogDismiss
        // lower it again.
        LoadingDialog.showLoadingIndicator(fragmentManager, this);
        _showingLoading = true;

        ContextDictionary contextDict = new ContextDictionary();
        contextDict.addIniContextItem(iniName, iniValue);
        // The dictionary therefore holds one item, or two when the source has a non-blank search
        // term.
        if (!StringUtils.isNullOrWhiteSpace(_source.getInlineEducationSearchTerm())) {
            contextDict.addH2GSearchTermContextItem(_source.getInlineEducationSearchTerm());
        }

        runExtensibilityLinkService(_patientContext, _encounterContext, contextDict,
        new OnWebServiceCompleteListener<WebUrl>() {
            @Override
            public void onWebServiceComplete(WebUrl webUrl) {
                //If the loading dialog has been canceled or dismissed, do nothing.
                if (!_showingLoading) {
                    // Returning here leaves the already-closed dialog alone and discards the link.
                    return;
                }
                LoadingDialog.dismissLoadingIndicator(fragmentManager);
                // The dialog is dismissed before validation, so an invalid URL ends with the
                // generic error toast rather than a spinner.
                if (!webUrl.hasValidUrl()) {
                    onEducationLinkFailure();
                    return;
                }

                //If the host is in the list of allowed hosts we should host this internally.
                if (webUrl.isHostInAllowedList()) {
                    // Hosts on the allowed list open inside the app without asking the user.
                    WebUtil.launchInternalWebView(getContext(), webUrl.getUrl(), null);
                } else {
                    //If the host is not in our list, ask the user whether to open it externally.
                    ExternalJumpDialogFragment externalJumpFragment = ExternalJumpDialogFragment
                            .newInstance(ExternalJumpDialogFragment.Action.LAUNCH_APP, webUrl.getUri(), null);

                    // The listener holds only a weak reference, so the dialog does not keep this
                    // view alive.
                    externalJumpFragment.setListener(new InlineEducationViewDiaglogListener(InlineEducationView.this));

                    if (_parentFragment != null) {
                        // The target fragment is set only when the view was configured with a
                        // fragment parent.
                        externalJumpFragment.setTargetFragment(_parentFragment, 0);
                    }

                    // If no manager is available, the confirmation dialog is never shown and the
                    // link is dropped without a message.
                    if (getFragmentManager() != null) {
                        externalJumpFragment.show(getFragmentManager(), null);
                    }
                }
            }
        }, new OnWebServiceErrorListener() {
            @Override
            public void onWebServiceError(WebServiceFailedException ex) {
                // Unlike the success path, this does not check _showingLoading, so the error toast
                // appears even if the user already closed the dialog.
                LoadingDialog.dismissLoadingIndicator(fragmentManager);
                onEducationLinkFailure();
            }
        });

    }

    /**
     * Static nested class, so it holds no implicit reference to the view; the view is reached only
     * through the weak reference.
     */
    public static class InlineEducationViewDiaglogListener implements ExternalJumpDialogFragment.Listener {
        private final WeakReference<InlineEducationView> _inlineEducationView;

        /**
         * Sets up an ExternalJumpDialogFragment Listener so that the appropriate fragment and fragment manager can be kept track of
         * @param inlineEducationView the InlineEducationView owning the display
         */
        public InlineEducationViewDiaglogListener(@NonNull InlineEducationView inlineEducationView) {
            this._inlineEducationView = new WeakReference<>(inlineEducationView);
        }

        @Override
        public void onNoClicked(@Nullable Uri uri) {
            //User said they did not want to navigate to external link, so we don't need to do anything.
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public void onYesClicked(@NonNull ExternalJumpDialogFragment.Action action, @Nullable Uri uri, @Nullable FileDownloadArgs fileDownloadArgs) {
            //User said they wanted to navigation to external link
            InlineEducationView inlineEducationView = _inlineEducationView.get();
            // The view has been garbage collected, so there is no parent left to launch from.
            if (inlineEducationView == null) {
                return;
            }
            Fragment parentFragment = inlineEducationView.getParentFragment();
            Activity parentActivity = inlineEducationView.getParentActivity();
            // Gives up when there is no URI or when the view offers no fragment, activity, or
            // managers to work with.
            if (uri == null || (parentFragment == null && inlineEducationView.getFragmentManager() == null &&
                    parentActivity == null && inlineEducationView.getPackageManager() == null)) {
                return;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            // NEW_TASK lets the viewer start in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                // The fragment's activity is preferred; a fragment with no activity and no parent
                // activity means the intent is never started and no toast appears.
                if (parentFragment != null && parentFragment.getActivity() != null) {
                    parentFragment.getActivity().startActivity(intent);
                } else if (parentActivity != null) {
                    parentActivity.startActivity(intent);
                }
            } catch (Exception e) {
                //no app on the device can open the link
                if (parentFragment != null && parentFragment.getActivity() != null) {
                    // An exception from startActivity is reported as a long toast through
                    // whichever parent is available.
                    Toast.makeText(parentFragment.getActivity(), R.string.wp_generic_missingapplicationbrowser, Toast.LENGTH_LONG).show();
                } else if (parentActivity != null) {
                    Toast.makeText(parentActivity, R.string.wp_generic_missingapplicationbrowser, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Sets the image tint on the view.  If there is no theme or organization available this will set the color to gray.
     */
    public void setImageTint() {
        // Reads _patientContext, so it requires a prior successful setInlineEducationSource; the
        // branded link color is used when both organization and theme exist, gray otherwise.
        if (_patientContext.getOrganization() != null && _patientContext.getOrganization().getTheme() != null) {
            _infoButton.setColorFilter(_patientContext.getOrganization().getTheme().getBrandedColor(getContext(), IPETheme.BrandedColor.LINK_COLOR));
        } else {
            _infoButton.setColorFilter(Color.GRAY);
        }
    }

    @Override
    public void onDialogCanceled() {
        // Cancel and dismiss both lower the flag, so either way the pending web service result
        // will be ignored.
        _showingLoading = false;
    }

    @Override
    public void onDialogDismiss() {
        // Shares the cancel handler's effect, covering a dialog closed by dismissal rather than
        // cancellation.
        _showingLoading = false;
    }

    @Override
    public void onPositiveDialogClicked() {
        // Not needed, required by the interface only
    }

    @Override
    public void onNegativeDialogClicked() {
        // Not needed, required by the interface only
    }
}
