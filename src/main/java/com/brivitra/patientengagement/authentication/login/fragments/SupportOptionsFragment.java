/*
 * Shows a full-screen dialog that lists an organization's support options as tinted buttons. A
 * header above the list switches to server-error wording when a ReportableIssue was passed in. The
 * fragment observes the organization list in a fragment-scoped LoginLiveModel. Whenever that list
 * changes, and also when the view is created, it rebinds the header and rebuilds all the buttons.
 * If the organization has support features, each one becomes a button, and mailto links get a
 * subject, a body and encoded diagnostic info. Otherwise buttons are built from the phonebook
 * entry's FAQ URL, phone number and email. Every tap passes the link to LoginWebLinkUtil.openLink.
 */
package com.brivitra.patientengagement.authentication.login.fragments;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.brivitra.patientengagement.authentication.R;
import com.brivitra.patientengagement.authentication.login.models.LoginLiveModel;
import com.brivitra.patientengagement.authentication.login.models.OrganizationLogin;
import com.brivitra.patientengagement.authentication.login.models.options.LoginFeature;
import com.brivitra.patientengagement.authentication.login.utilities.LoginHelper;
import com.brivitra.patientengagement.authentication.login.utilities.LoginWebLinkUtil;
import com.brivitra.patientengagement.core.images.ICacheableImageDataSource;
import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.model.ReportableIssue;
import com.brivitra.patientengagement.core.ui.ImageLoaderImageView;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.UiUtil;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class SupportOptionsFragment extends DialogFragment implements Observer<List<OrganizationLogin>> {

    private LoginLiveModel viewModel;
    private TextView titleText;
    private TextView textText;
    private TextView subtextText;
    private LinearLayout optionsContainer;

    /**
     * The button is inflated without a parent; addOptionView supplies its layout params. The icon
     * bitmap is recolored to the organization's neutral text color as it loads.
     */
    private View createOptionButton(String buttonTitle, final OrganizationLogin org,  IImageDataSource imageDataSource) {

        View newButton = LayoutInflater.from(getContext()).inflate(R.layout.wp_login_support_option_button, null);

        newButton.setBackgroundColor(org.getNeutralButtonColor());

        ImageLoaderImageView buttonIconImageView = newButton.findViewById(R.id.wp_button_icon);
        buttonIconImageView.setImage(imageDataSource, null, null,null,  new ImageLoaderImageView.IImageProcessor() {
            @Override
            public Drawable processImage(BitmapDrawable bitmapDrawable) {
                UiUtil.colorifyDrawable(bitmapDrawable, org.getNeutralButtonTextColor());
                return bitmapDrawable;
            }
        });

        TextView buttonTextView = newButton.findViewById(R.id.wp_button_text);
        buttonTextView.setText(buttonTitle);
        buttonTextView.setTextColor(org.getNeutralButtonTextColor());

        return newButton;
    }

    public static SupportOptionsFragment newInstance(String orgID, ReportableIssue reportableIssue) {
        SupportOptionsFragment fragment = new SupportOptionsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Org_Id", orgID);
        bundle.putParcelable("ReportableIssue", reportableIssue);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Fallback when the organization lists no support features. Each phonebook value that is
     * present is wrapped in a link, in this order: FAQ, phone, email. fillDeliveryMethodDefaults
     * then gives each link its description and icon.
     */
    private void addSupportActions() {
        OrganizationLogin org = getOrganization();
        if(org == null){
            return;
        }
        if(org.getPhonebookEntry().getFaqUrl() != null) {
           addLegacyOption("epichttp://internalwebview?url=" + org.getPhonebookEntry().getFaqUrl());
        }
        if(org.getPhonebookEntry().getSupportPhoneNumber() != null) {
            addLegacyOption("epichttp://nativeapp?androidappuri=tel://" + org.getPhonebookEntry().getSupportPhoneNumber());
        }
        if(org.getPhonebookEntry().getSupportEmailAddress() != null) {
            // bodyParam starts with "%26", a percent-encoded '&', so the body stays inside the
            // androidappuri value instead of becoming a separate parameter.
            addLegacyOption("epichttp://nativeapp?androidappuri=mailto:" + org.getPhonebookEntry().getSupportEmailAddress() + subjectParam()+ bodyParam());
        }
    }

    private void addOptionView(View optionView) {
        int viewMargin = getResources().getDimensionPixelSize(R.dimen.wp_login_button_margin);
        int viewSpacing = getResources().getDimensionPixelSize(R.dimen.wp_login_button_spacing);

        // The first button gets no top margin, and each later one gets the spacing dimension. For
        // example, the third button's top margin is viewSpacing.
        int topSpace = (optionsContainer.getChildCount() == 0) ? 0 : viewSpacing;

        // FILL_PARENT has the same value as MATCH_PARENT.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(viewMargin, topSpace, viewMargin, 0);
        optionsContainer.addView(optionView, params);

    }

    private void onLegacyOptionClicked(final LoginFeature feature, View view) {
        openFeatureLink(feature.getLink());
    }

    private void addLegacyOption(final String url) {
        final OrganizationLogin org = getOrganization();
        if(org == null){
            return;
        }
        LoginFeature loginFeature = new LoginFeature();
        loginFeature.setLink(url);
        final LoginFeature feature = LoginHelper.fillDeliveryMethodDefaults(getContext(), loginFeature);

        View optionButton = createOptionButton(feature.getDescription(), org, feature.getImageDataSource());
        addOptionView(optionButton);

        optionButton.setOnClickListener(view -> {
            onLegacyOptionClicked(feature, view);
        });
    }


    /**
     * Returns null until onCreate has created the view model, and also when the arguments lack an
     * org id.
     */
    private OrganizationLogin getOrganization(){
        if (viewModel != null && getArguments() != null && getArguments().containsKey("Org_Id")) {
            return viewModel.getOrganization(getArguments().getString("Org_Id"));
        }
        return null;
    }

    /**
     * Adds a subject and body only when the decoded link has no query. A bare mailto address gets
     * both, while a link that already carries "?subject=..." gets "".
     */
    private String emailSuffix(String emailLink){

        Uri linkUri = Uri.parse(emailLink);


        if(linkUri != null && linkUri.getQuery() == null) {
            return subjectParam() + bodyParam();
        }
        return "";
    }

    private void sendAccessibilityAfterDelay(TextView viewToAccess){
        // Without a view there is nothing to post to, so no accessibility event is sent.
        if(getView() == null) return;

        final TextView finalViewToAccess = viewToAccess;
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                finalViewToAccess.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            }
        }, 500);
    }

    private void onFeatureClicked(final LoginFeature feature, View view) {
        openFeatureLink(feature.getLink());
    }

    private ReportableIssue getReportableIssue() {
        if (getArguments() != null && getArguments().containsKey("ReportableIssue")) {
            return getArguments().getParcelable("ReportableIssue");
        }
        return null;
    }

    private void openFeatureLink(String url) {
        LoginWebLinkUtil.openLink(getActivity(), getOrganization(), url);
    }

    private String bodyParam() {
        return "%26body=" + encodedDiagnosticInfo();
    }

    private String replaceDiagnosticMnemonic(String emailLink) {
        // The pattern contains no regex metacharacters, so replaceAll matches it literally. The
        // URL-encoded replacement contains no '$' or '\', so none of it is read as a group
        // reference.
        return emailLink.replaceAll("MyChartDiagnosticInfoMnemonic", encodedDiagnosticInfo());
    }

    /**
     * The subject is the help subject formatted with the brand name (empty if there is none), plus
     * " - " and a server-error subject when an issue exists. The result is URL-encoded, so spaces
     * become '+'. Any exception, including one from a null organization, yields "".
     */
    private String subjectParam() {

        String subject = "";
        if (getReportableIssue() != null) {
            subject = " - " + getResources().getString(R.string.wp_login_server_error_email_subject);
        }
        try {
            String brandName = "";
            if(getOrganization().getPhonebookEntry().getMyChartBrandName() != null){
                brandName = getOrganization().getPhonebookEntry().getMyChartBrandName();
            }
            return "?subject=" + URLEncoder.encode(
                    getResources().getString(R.string.wp_login_email_help_subject, brandName) + subject, StandardCharsets.UTF_8 + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * With no issue argument, a ReportableIssue is built from the phonebook entry. The text is the
     * do-not-delete header line followed by the issue text, then URL-encoded. If encoding fails,
     * the result is "".
     */
    private String encodedDiagnosticInfo() {
        ReportableIssue reportableIssue = getReportableIssue();
        if (reportableIssue == null) {
            reportableIssue = new ReportableIssue(getOrganization().getPhonebookEntry(), null, getContext());
        }
        String bugInfo = "";
        bugInfo += "\n" + getContext().getString(R.string.wp_reportable_issue_dontDeleteHeader) + "\n";
        bugInfo += LoginHelper.buildReportableIssueText(getContext(), reportableIssue) + "\n";
        try {
            return URLEncoder.encode(bugInfo, StandardCharsets.UTF_8 + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private void bindHeader(){
        if(getReportableIssue() == null){
            titleText.setText(getResources().getString(R.string.wp_login_get_help_title));
            // In the issue branch the text view's visibility is not changed, so it keeps whatever
            // state the layout gives it.
            textText.setVisibility(View.GONE);
        } else {
            titleText.setText(getResources().getString(R.string.wp_login_server_error_title));
            textText.setText(getResources().getString(R.string.wp_login_server_error_text));
        }

        String mychartBrand = "";
        if(getOrganization() != null && getOrganization().getPhonebookEntry().getMyChartBrandName() != null){
            mychartBrand = getOrganization().getPhonebookEntry().getMyChartBrandName();
        }
        subtextText.setText(getResources().getString(R.string.wp_login_get_help_subtext, mychartBrand));
    }

    private void rebuildSupportOptions(){
        // All buttons are cleared first so that repeated calls from onChanged do not add
        // duplicates.
        optionsContainer.removeAllViews();
        final OrganizationLogin org = getOrganization();
        if(org == null){
            return;
        }
        if(org.getSupportFeatures().size() == 0){
            addSupportActions();
        }  else {
            for (LoginFeature loginFeature : org.getSupportFeatures()) {

                final LoginFeature feature = LoginHelper.fillDeliveryMethodDefaults(getContext(), loginFeature);

                // The decoded link is used for mailto detection and the query test, while the
                // suffix is appended to the stored, undecoded link.
                String featureDecoded = LoginHelper.decodeUrlParam(feature.getLink());
                if (LoginHelper.hasMailToAddress(featureDecoded)) {
                    // For mailto links, fill in subject, body and diagnostic info
                    feature.setLink(feature.getLink() + emailSuffix(featureDecoded));
                    // Runs after the suffix is added, so the placeholder is replaced wherever it
                    // appears, in the original link or in the added text.
                    feature.setLink(replaceDiagnosticMnemonic(feature.getLink()));
                }
                String title = "";
                IImageDataSource imageUrl;
                // Both branches use the description as the title. They differ only in the icon
                // source: a custom image URL is wrapped as a cacheable data source.
                if (!StringUtils.isNullOrEmpty(feature.getImageUrl())) {
                    imageUrl = new ICacheableImageDataSource() {
                        @Override
                        public String getImageURL() {
                            return feature.getImageUrl();
                        }
                    };
                    title = feature.getDescription();
                } else {
                    imageUrl = feature.getImageDataSource();
                    title = feature.getDescription();
                }

                View optionButton = createOptionButton(title, org, imageUrl);
                addOptionView(optionButton);

                optionButton.setOnClickListener(view -> {
                    onFeatureClicked(feature, view);
                });

            }
        }
    }

    @Override
    public void onChanged(List<OrganizationLogin> organizations) {

        // This is also the first full bind after the view exists.
        bindHeader();
        rebuildSupportOptions();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getActivity() != null) {
            // Scoped to this fragment through ViewModelProvider(this), so this model is separate
            // from any activity-scoped LoginLiveModel. Because the observer uses the fragment's
            // lifecycle, data arrives only once the fragment is started, after onCreateView has
            // bound the views.
            viewModel = new ViewModelProvider(this).get(LoginLiveModel.class);
            viewModel.getOrganizations(getContext()).observe(this, this);
        }
        // setStyle has to be called here because it affects only dialogs created after it, and
        // onCreateDialog runs later.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature only works before content is set, so it runs right after super creates
        // the dialog.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wp_login_support_option_fragment, container,false);
        titleText = view.findViewById(R.id.wp_support_options_title);
        textText = view.findViewById(R.id.wp_support_options_text);
        subtextText = view.findViewById(R.id.wp_support_options_subtext);
        optionsContainer = view.findViewById(R.id.wp_support_options_container);

        bindHeader();
        rebuildSupportOptions();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Clearing FLAG_FULLSCREEN keeps the status bar visible so it can show the tint color
            // set below.
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setStatusBarColor(getResources().getColor(R.color.wp_DefaultLoginStatusBarTint));
        }

        // Sends focus to the error text when it is visible (the issue case) and to the subtext
        // otherwise.
        TextView accessibleText = textText != null && textText.getVisibility() == View.VISIBLE ? textText : subtextText;
        sendAccessibilityAfterDelay(accessibleText);
    }
}
