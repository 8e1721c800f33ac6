/*
 * Runs the compose screen for new medical advice, customer service and test-result messages and
 * for replies, with optional photo and video attachments. fetchData picks a loader from the
 * Intent's fromActivity and message-type extras. Each loader's success callback fills providers,
 * subjects, topics and attachment settings, sets canSend and calls showData, which calls
 * configureInputs to build the inputs and then reapplies saved selections and focus. saveState and
 * restoreState carry the draft, the selector indexes, the loaded lists and any pending camera file
 * across recreation. On send, the fields become an XML request: it is posted as a string, or
 * streamed through writeTo when attachments exist, and the static builders create the Intents that
 * open this screen.
 */
package epic.mychart.android.library.messages;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.patientengagement.core.component.IMessagingComponentAPI;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.AccessibilityUtil;
import com.brivitra.patientengagement.core.utilities.CharacterSetInputFilter;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.core.utilities.file.FileChooserType;
import com.brivitra.patientengagement.core.utilities.file.FileUtil;
import com.google.android.material.snackbar.Snackbar;

import app.callbacks.LoadCallback;
import app.callbacks.Writable;
import app.dialogs.DialogHelper;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customobjects.AttachmentInfo;
import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.customobjects.ExternalFile;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.customviews.CustomHorizontalScrollView;
import epic.mychart.android.library.customviews.ProviderImageView;
import epic.mychart.android.library.fragments.AttachmentDialogFragment;
import epic.mychart.android.library.general.AuditLogItem;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.general.PatientAccessNames;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.springboard.CustomFeature;
import epic.mychart.android.library.testresults.TestResultDetail;
import epic.mychart.android.library.utilities.AsyncCallback;
import epic.mychart.android.library.utilities.CommunityUtil;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.DeviceUtil;
import epic.mychart.android.library.utilities.FileTypeDetector;
import epic.mychart.android.library.utilities.IntentUtil2;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.PreferenceStore;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.ViewUtil;
import epic.mychart.android.library.utilities.ViewUtils;
import epic.mychart.android.library.utilities.XmlUtils;
import epic.mychart.android.library.utilities.XmlWriter;

import provider.photo.PhotoFeatures;

import selectors.ItemSelector;

import epic.mychart.android.library.utilities.IdleTimer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * This activity displays the UI for composing a new message and also
 * optionally attaching images or videos.
 *
 */
public class ComposeActivity extends TitledMyChartActivity implements Writable, MessageViewerSelectionDialog.ViewerSelectionListener, FileUtil.FileChooserTypeSelectionListener {
    /**
     * Names the field or picker that had focus or was open when state was saved. saveState stores
     * its name(), and after showData the focusRequestedField method reopens or focuses the
     * matching view.
     */
    public enum FocusOn {ProviderSelection, SubjectSelection, RegardingBox, SubjectBox, ViewerBox, MessageBox, Nothing}

    /**
     * Bundle keys shared by saveState and restoreState. Each value is read back with the type it
     * was written with, and getInt and getBoolean fall back to the defaults given in restoreState
     * when a key is absent.
     */
    private final static String PARCEL_SELECTEDPROVIDER = "PARCEL_SELECTEDPROVIDER";
    private final static String PARCEL_SELECTEDTOPIC = "PARCEL_SELECTEDTOPIC";
    private final static String PARCEL_CUSTOMSUBJECT = "PARCEL_CUSTOMSUBJECT";
    private final static String PARCEL_ALLOW_ATTACHMENTS = "PARCEL_ALLOW_ATTACHMENTS";
    private final static String PARCEL_SELECTEDSUBJECT = "PARCEL_SELECTEDSUBJECT";
    private final static String PARCEL_ORIGINALMESSAGE = "PARCEL_ORIGINALMESSAGE";
    private final static String PARCEL_MESSAGE = "PARCEL_MESSAGE";
    private final static String PARCEL_MESSAGETYPE = "PARCEL_MESSAGETYPE";
    private final static String PARCEL_ORIGINALID = "PARCEL_ORIGINALID";
    private final static String PARCEL_SUBJECT = "PARCEL_SUBJECT";
    private final static String PARCEL_ORIGINALMESSAGETYPE = "PARCEL_ORIGINALMESSAGETYPE";
    private final static String PARCEL_ORIGINALMESSAGEALLOWSREPLYATTACHMENTS = "PARCEL_ORIGINALMESSAGEALLOWSREPLYATTACHMENTS";
    private final static String PARCEL_MESSAGEINFO = "PARCEL_MESSAGEINFO";
    private final static String PARCEL_ISMSGREPLY = "PARCEL_ISMSGREPLY";
    private final static String PARCEL_ISRESULTQUESTION = "PARCEL_ISRESULTQUESTION";
    private final static String PARCEL_ISMEDADVICEREQUEST = "PARCEL_ISMEDADVICEREQUEST";
    private final static String PARCEL_ADDEDBLURB = "PARCEL_ADDEDBLURB";
    private final static String PARCEL_BLURBLENGTH = "PARCEL_BLURBLENGTH";
    private final static String PARCEL_CURRENTATTACHMENT = "PARCEL_CURRENTATTACHMENT";

    /**
     * These keys hold the fetched recipient, subject and topic lists, the attachments, the
     * attachment permission flags and the field focused at save time.
     */
    private final static String PARCEL_PROVIDERS = ".messages.ComposeActivity#providers";
    private final static String PARCEL_SUBJECTS = ".messages.ComposeActivity#subjects";
    private final static String PARCEL_TOPICS = ".messages.ComposeActivity#topics";
    private final static String PARCEL_ATTACHMENTS = ".messages.ComposeActivity#attachments";
    private final static String PARCEL_ALLOWCAPTURE = ".messages.ComposeActivity#allowCapture";
    private final static String PARCEL_ALLOWPHOTOS = ".messages.ComposeActivity#allowPhotos";
    private final static String PARCEL_ALLOWVIDEOS = ".messages.ComposeActivity#allowVideos";
    private final static String PARCEL_ATTACHMENTSETTINGS = ".messages.ComposeActivity#attachmentSettings";
    private final static String PARCEL_INITIALFOCUS = ".messages.ComposeActivity#initialFocus";

    /**
     * These keys pair the pending camera capture's map key with its ExternalFile, so restoreState
     * can put the file back into tempImages for handleActivityResult.
     */
    private final static String PARCEL_TEMPIMAGEKEY = ".messages.ComposeActivity#tempImageKey";
    private final static String PARCEL_TEMPIMAGEFILEPATH = ".messages.ComposeActivity#tempImageFilePath";

    /**
     * Object name and task name used by the single-organization recipient loaders with
     * getObjectWithCount.
     */
    private final static String ADVICE_SETTINGS_OBJECT = "MedicalAdviceSettings";
    private final static String MEDICAL_ADVICE_RECIPIENTS_TASK = "medicalAdviceRecipients";

    /**
     * Action of the local broadcast sent when the message-sent confirmation dialog is dismissed.
     */
    private final static String MESSAGE_ID = "epic.mychart.android.library.messages.ComposeActivity#MESSAGE_SENT";

    public RelativeLayout parentLayout;
    public View loadingView;

    public TextView toButton;
    public View toParent;
    public TextView toText;
    public ProviderImageView providerImage;

    public ItemSelector providerSelector;
    /**
     * Recipients offered in the To field. They come from the Intent or from a loader, built as
     * provider recipients followed by pool recipients, and providerSelector's selected index
     * points into this list.
     */
    public ArrayList<MessageRecipient> providers;

    public ItemSelector subjectSelector;
    public ArrayList<Category> subjects;

    public ItemSelector<CustomerServiceTopic> topicSelector;
    public TextView topicText;
    public View topicParent;
    public ArrayList<CustomerServiceTopic> topics;

    /**
     * viewers is the raw list from the Intent or the service, viewerOptions is the displayable
     * list built from it, and currentViewers is the chosen subset that addMessageFields sends.
     */
    public ArrayList<MessageViewer> viewers=new ArrayList<>(0);
    public ArrayList<MessageViewer> viewerOptions=new ArrayList<>(0);
    public GetMessageViewersResponse.MessageViewerSetting viewerSetting;
    public GetMessageViewersResponse.ConfidentialitySetting confidentialitySetting;
    public ArrayList<MessageViewer> currentViewers=new ArrayList<>(0);
    public TextView viewerBox;
    public View viewerParent;
    public String viewerUserWpr;
    public String viewerPatientWpr;

    public EditText subjectBox;
    public EditText messageBox;
    public TextView messageHeader;
    /**
     * Length of quotedOriginal, meaning two newlines plus the original text at the end of
     * messageBox, and zero when not replying. getMessageText, validateMessage and the
     * accessibility cursor placement all subtract it from the box length.
     */
    public int originalLength;

    public String originalMessageId = "";
    public Message.MessageType originalMessageType = Message.MessageType.kMessageTypeReply;
    public boolean originalAllowsReplyAttachments = false;
    public String originalMessage = "";
    public String quotedOriginal = "";
    /**
     * Test-result text placed before the user's text. blurbLength raises the message length limit
     * by its size, and validateMessage rejects a body that is nothing but this blurb.
     */
    public String addedBlurb = "";
    public int blurbLength;
    /**
     * True when the free-text subject box replaces subjectSelector. configureInputs sets it when
     * no subject categories exist or the message is customer service.
     */
    public boolean customSubject = false;
    /**
     * Set by configureInputs when exactly one recipient exists. providers.get(0) is then used as
     * the recipient and the provider picker is skipped.
     */
    public boolean singleRecipient = false;
    public Message.MessageType messageType = Message.MessageType.kMessageTypeMedicalAdvice; // Default to a medical advice message.
    public String messageInfo;
    public boolean isReply = false;
    public boolean isResultQuestion = false;
    public boolean isMedAdviceRequest = false;
    /**
     * allowRetry turns false after a failed reply send, so later Send taps only show the error.
     * sendFailed tells showSendError whether the request itself failed (true) or the server
     * answered without success (false).
     */
    public boolean allowRetry = true;
    public boolean sendFailed = false;
    /**
     * Set for messages started for a given provider. showData then narrows the loaded providers to
     * selectedRecipient once before building inputs.
     */
    public boolean needsRecipientSync;
    public MessageRecipient selectedRecipient;
    /**
     * Read from the Intent. When true, finish broadcasts a refresh action before closing.
     */
    public boolean shouldRefreshWebview;

    public boolean allowAttachments = false;
    public LinearLayout composeLayout;
    public View attachmentGroup; // Housing for attachment section.
    public LinearLayout attachmentList;
    public TextView attachmentScrollLabel;
    public CustomHorizontalScrollView attachmentScrollView;
    public ImageView attachmentLeftArrow;
    public ImageView attachmentRightArrow;
    public ArrayList<Attachment> attachments = new ArrayList<>();
    public AttachmentSettings attachmentSettings;
    public boolean allowPhotos = false;
    public boolean allowVideos = false;
    public boolean allowCapture = false;
    public AttachmentDialogFragment attachmentDialog;
    public AlertDialog attachmentOptionsDialog;
    public AlertDialog labelDialog;
    public EditText labelEditText;
    /**
     * Index into attachments that the options dialog, label dialog and removeAttachment act on.
     */
    public int currentAttachmentIndex;
    public View attachmentLoading;
    public LinearLayout h2gView;
    public TextView externalOrgText;
    public ImageView externalDataIcon;
    /**
     * Starts as a fresh OrganizationInfo. fetchData and readOrganizationExtra replace it from the
     * Intent's organization extra.
     */
    public OrganizationInfo organizationInfo = new OrganizationInfo();

    public String messageText = "";
    public String subjectText = "";
    /**
     * canSend turns true in each loader's success callback and also serves as isDataLoaded.
     * dataShown turns true only at the end of showData.
     */
    public boolean canSend = false;
    public boolean dataShown = false;

    /**
     * Selector indexes from restored state, reapplied in showData once the selectors have items. A
     * value of -1 means nothing is selected.
     */
    public int selectedTopicIndex = -1;
    public int selectedProviderIndex = -1;
    public int selectedSubjectIndex = -1;

    public FocusOn focusOn= FocusOn.Nothing;

    /**
     * Camera output files keyed by their content URI string. The same key is saved in
     * PreferenceStore under imageUri, so the capture can be found after the camera returns.
     */
    public final Map<String, ExternalFile> tempImages = new HashMap<>();

    /**
     * Sets the title to the current subject, read from the subject box or from subjects at the
     * selector's index. A null or blank subject falls back to the message type's default title.
     * Called from key presses, text changes, selector picks, focus changes and the end of
     * showData.
     */
    public final void updateTitle() {
        String selectedSubject = null;

        // Get what the title should be based on the specified subject.
        if (customSubject) {
            selectedSubject = subjectBox.getText().toString();
        }
        else {
            int subjectIndex = subjectSelector.getSelectedIndex();
            if (subjectIndex > -1) {
                selectedSubject = subjects.get(subjectIndex).getName();
            }
        }

        // Update the title.
        if (StringUtils.isNullOrWhiteSpace(selectedSubject)) { // No subject provided.
            setTitle(getTitleForType(messageType));
        } else { // Subject provided.
            setTitle(selectedSubject);
        }
    }

    /** Sets attachmentLabel based on text in labelEditText, then dismisses dialog. */
    private void setAttachmentLabel(DialogInterface dialog, int id) {
        // An empty label is stored as entered. writeTo and getAttachmentDisplayName replace a
        // blank label with the generated numbered label.
        attachments.get(currentAttachmentIndex).setLabel(labelEditText.getText().toString());
        dialog.dismiss();
    }

    /**
     * Thumbnail tags hold their position in attachmentList. A tag below the attachment count is an
     * existing attachment, so its options dialog opens titled with its display name. The tag equal
     * to the count is the trailing add button, which opens the file chooser. Example: two
     * attachments have tags 0 and 1, and the add button has tag 2.
     */
    private void onAttachmentThumbnailClicked(ImageView thumbnail, View v) {
        if ((Integer)thumbnail.getTag() < attachments.size()) {
            currentAttachmentIndex = (Integer)thumbnail.getTag();

            attachmentOptionsDialog.setTitle(getAttachmentDisplayName(currentAttachmentIndex));
            attachmentOptionsDialog.show();
        }
        else {
            chooseFile();
        }
    }

    /** Handles selecting attachment menu options (preview, change label, and delete). */
    private void onAttachmentOptionSelected(DialogInterface dialog, int which) {
        // The which values 0, 1 and 2 follow the order of the option strings built in
        // setupAttachmentDialogs: preview, change label, delete.
        final Attachment attachment = attachments.get(currentAttachmentIndex);
        switch (which) {
            case 0:
                // The MIME type is looked up from the lower-cased file extension so the view
                // Intent can reach a matching app.
                String fileExtension = TextFormatter.toLowerSafe(attachment.getFileExtension());
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
                Intent fileIntent = IntentUtil2.createViewIntent(attachment.getOriginalUri(), type);
                ViewUtils.launchIntent(this, fileIntent, null, false, 0, CustomFeature.WPFeatureType.APP);

                break;
            case 1:
                updateAttachmentLabelField();
                labelDialog.setTitle(R.string.wp_attach_changelabeltitle);
                labelDialog.show();
                break;
            case 2:
                removeAttachment();
                break;
        }
    }

    @Override
    public void restoreState(Bundle parcel) {
        // Reads back everything saveState wrote. The selection keys default to -1 and the flag
        // keys to false when absent.
        selectedProviderIndex = parcel.getInt(PARCEL_SELECTEDPROVIDER, -1);
        selectedTopicIndex = parcel.getInt(PARCEL_SELECTEDTOPIC, -1);
        customSubject = parcel.getBoolean(PARCEL_CUSTOMSUBJECT, false);
        allowAttachments = parcel.getBoolean(PARCEL_ALLOW_ATTACHMENTS, false);
        selectedSubjectIndex = parcel.getInt(PARCEL_SELECTEDSUBJECT, -1);
        originalMessage = parcel.getString(PARCEL_ORIGINALMESSAGE);
        messageText = parcel.getString(PARCEL_MESSAGE);
        // Message types travel as their int values and are turned back into enums through getEnum.
        messageType = Message.MessageType.getEnum(parcel.getInt(PARCEL_MESSAGETYPE));
        messageInfo = parcel.getString(PARCEL_MESSAGEINFO);
        subjectText = parcel.getString(PARCEL_SUBJECT);
        originalMessageId = parcel.getString(PARCEL_ORIGINALID);
        originalMessageType = Message.MessageType.getEnum(parcel.getInt(PARCEL_ORIGINALMESSAGETYPE));
        originalAllowsReplyAttachments = parcel.getBoolean(PARCEL_ORIGINALMESSAGEALLOWSREPLYATTACHMENTS);
        isReply = parcel.getBoolean(PARCEL_ISMSGREPLY, false);
        isResultQuestion = parcel.getBoolean(PARCEL_ISRESULTQUESTION, false);
        isMedAdviceRequest = parcel.getBoolean(PARCEL_ISMEDADVICEREQUEST, false);
        addedBlurb = parcel.getString(PARCEL_ADDEDBLURB);
        blurbLength = parcel.getInt(PARCEL_BLURBLENGTH, 0);
        currentAttachmentIndex = parcel.getInt(PARCEL_CURRENTATTACHMENT);

        providers = parcel.getParcelableArrayList(PARCEL_PROVIDERS);
        subjects = parcel.getParcelableArrayList(PARCEL_SUBJECTS);
        topics = parcel.getParcelableArrayList(PARCEL_TOPICS);
        attachments = parcel.getParcelableArrayList(PARCEL_ATTACHMENTS);
        allowCapture = parcel.getBoolean(PARCEL_ALLOWCAPTURE);
        allowPhotos = parcel.getBoolean(PARCEL_ALLOWPHOTOS);
        allowVideos = parcel.getBoolean(PARCEL_ALLOWVIDEOS);

        attachmentSettings = parcel.getParcelable(PARCEL_ATTACHMENTSETTINGS);
        focusOn=FocusOn.valueOf(parcel.getString(PARCEL_INITIALFOCUS));
        // Puts the saved camera key and file back into tempImages, so a photo taken while the
        // activity was recreated can still be found by handleActivityResult.
        tempImages.put(parcel.getString(PARCEL_TEMPIMAGEKEY, null), (ExternalFile)parcel.getParcelable(PARCEL_TEMPIMAGEFILEPATH));
    }

    @Override
    public void saveState(Bundle parcel) {
        // Selector indexes come from the live selectors when they exist, otherwise -1. The topic
        // falls back to the stored selectedTopicIndex.
        parcel.putInt(PARCEL_SELECTEDPROVIDER, providerSelector != null ? providerSelector.getSelectedIndex() : -1);
        parcel.putInt(PARCEL_SELECTEDTOPIC, topicSelector != null ? topicSelector.getSelectedIndex() : selectedTopicIndex);
        parcel.putBoolean(PARCEL_CUSTOMSUBJECT, customSubject);
        parcel.putBoolean(PARCEL_ALLOW_ATTACHMENTS, allowAttachments);
        parcel.putInt(PARCEL_SELECTEDSUBJECT, subjectSelector != null ? subjectSelector.getSelectedIndex() : -1);
        parcel.putString(PARCEL_ORIGINALMESSAGE, originalMessage);
        // Saves the user's text without the quote. showData appends the quote again after
        // recreation.
        parcel.putString(PARCEL_MESSAGE, getMessageText());
        parcel.putString(PARCEL_SUBJECT, subjectBox != null ? subjectBox.getText().toString() : "");
        parcel.putString(PARCEL_ORIGINALID, originalMessageId);
        parcel.putInt(PARCEL_ORIGINALMESSAGETYPE, (originalMessageType != null ? originalMessageType : Message.MessageType.kMessageTypeReply).getValue());
        parcel.putBoolean(PARCEL_ORIGINALMESSAGEALLOWSREPLYATTACHMENTS, originalAllowsReplyAttachments);
        parcel.putInt(PARCEL_MESSAGETYPE, messageType.getValue());
        parcel.putString(PARCEL_MESSAGEINFO, messageInfo);
        parcel.putBoolean(PARCEL_ISMSGREPLY, isReply);
        parcel.putBoolean(PARCEL_ISRESULTQUESTION, isResultQuestion);
        parcel.putBoolean(PARCEL_ISMEDADVICEREQUEST, isMedAdviceRequest);
        parcel.putString(PARCEL_ADDEDBLURB, addedBlurb);
        parcel.putInt(PARCEL_BLURBLENGTH, blurbLength);
        parcel.putInt(PARCEL_CURRENTATTACHMENT, currentAttachmentIndex);

        parcel.putParcelableArrayList(PARCEL_PROVIDERS, providers);
        parcel.putParcelableArrayList(PARCEL_SUBJECTS, subjects);
        parcel.putParcelableArrayList(PARCEL_TOPICS, topics);
        parcel.putParcelableArrayList(PARCEL_ATTACHMENTS, attachments);
        parcel.putBoolean(PARCEL_ALLOWCAPTURE, allowCapture);
        parcel.putBoolean(PARCEL_ALLOWPHOTOS, allowPhotos);
        parcel.putBoolean(PARCEL_ALLOWVIDEOS, allowVideos);

        parcel.putParcelable(PARCEL_ATTACHMENTSETTINGS, attachmentSettings);

        // Checked in this order: open subject picker, open provider picker, subject box focus,
        // message box focus, viewer box focus, open topic picker. The first match is saved, and
        // Nothing is saved when none apply.
        FocusOn fieldFocused;

        if (subjectSelector.isShowing()) {
            fieldFocused = FocusOn.SubjectSelection;
        }
        else if(providerSelector != null && providerSelector.isShowing()){
            fieldFocused = FocusOn.ProviderSelection;
        }
        else if (subjectBox.hasFocus()) {
            fieldFocused = FocusOn.SubjectBox;
        }
        else if (messageBox.hasFocus()) {
            fieldFocused = FocusOn.MessageBox;
        }
        else if (viewerBox.hasFocus()) {
            fieldFocused = FocusOn.ViewerBox;
        }
        else if (topicSelector != null && topicSelector.isShowing()) {
            fieldFocused = FocusOn.RegardingBox;
        }
        else {
            fieldFocused = FocusOn.Nothing;
        }

        parcel.putString(PARCEL_INITIALFOCUS, fieldFocused.name());

        // Only a camera capture still pending in PreferenceStore that has a file in tempImages is
        // saved.
        String tempImageKey = PreferenceStore.getString("imageUri", "");
        if (!StringUtils.isNullOrWhiteSpace(tempImageKey)) {
            ExternalFile file = tempImages.get(tempImageKey);
            if (file != null) {
                parcel.putString(PARCEL_TEMPIMAGEKEY, tempImageKey);
                parcel.putParcelable(PARCEL_TEMPIMAGEFILEPATH, file);
            }
        }
    }

    /**
     * Logs the cancel action for the current message type when the back key is pressed.
     * @param keyCode The code of the pressed key
     * @param event The key event
     * @return The system's handling of the key event
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is logged as a cancel for replies, medical advice and customer service, and other
        // types log nothing. The key is always passed on to the superclass, so normal back
        // handling still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Record the cancel action based on the type of the message.
            if (messageType == Message.MessageType.kMessageTypeReply) {
                ViewUtils.logAudit(new AuditLogItem(AuditLogItem.LogType.Messaging, AuditLogItem.CommandActionType.Get, "reply-cancel"));
            }
            else if (messageType == Message.MessageType.kMessageTypeMedicalAdvice) {
                ViewUtils.logAudit(new AuditLogItem(AuditLogItem.LogType.MedicalAdviceRequest, AuditLogItem.CommandActionType.Get, "Cancel med advice request"));
            }
            else if (messageType == Message.MessageType.kMessageTypeCustomerService) {
                ViewUtils.logAudit(new AuditLogItem(AuditLogItem.LogType.CustomerServiceRequest, AuditLogItem.CommandActionType.Get, "Cancel customer service request"));
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns false so the key still reaches the EditText after the title is refreshed.
     */
    private boolean onKeyEvent(View v, int keyCode, KeyEvent event) {
        updateTitle();
        return false;
    }

    /**
     * Shows either the attachment strip or its loading indicator, never both at once.
     */
    public final void setAttachmentLoading(boolean isLoading) {
        attachmentGroup.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        attachmentLoading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setupScreen(){
        // Binds the root and loading views and sets the generic compose title until a subject is
        // known. findViews binds the rest.
        parentLayout = (RelativeLayout)findViewById(R.id.Compose_Parent);
        loadingView = findViewById(R.id.wp_setting_loading);

        setTitle(R.string.wp_compose_title);

        findViews();
    }

    @Override
    public boolean restoreCustomState(Object state) {
        return false;
    }

    @Override
    public Object getRetainedState() {
        return null;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        restoreState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The arrow update is posted 100 ms later so it runs after the attachment strip has been
        // laid out at the new size.
        attachmentScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateScrollArrows();
            }
        }, 100);
    }

    @Override
    public void fetchData() {
        // The fromActivity extra chooses the path: 1 is a reply, 2 a test-result question, 3 a
        // message to a given provider, and 4 a medical advice message with a preset subject.
        // Without one of these, customer service messages load their settings and every other type
        // loads medical advice recipients. Viewers load separately when the feature is on.
        Bundle params = getIntent().getExtras();

        // With multiple organizations enabled, the organization extra is read. A missing one
        // becomes a non-external OrganizationInfo.
        if (Session.isMultiOrganizationEnabled()) {
            if (params != null) {
                organizationInfo = params.getParcelable("extras_msgOrganization");
            }

            if (organizationInfo == null) {
                organizationInfo = new OrganizationInfo(false);
            }
        }

        if (params != null && params.getInt("fromActivity") == 1) {
            isReply = true;
            providers = params.getParcelableArrayList("extras_providers");

            String subj = params.getString("extras_subject");
            if (TextFormatter.isNullOrEmpty(subj)) {
                subj = getString(R.string.wp_messages_no_subject);
            }

            String replyPrefix;

            // Use the English string when required, otherwise the localized one.
            replyPrefix = LocaleUtil.isZyLocale() ? createEnglishContext().getString(R.string.wp_compose_replysubject) : getString(R.string.wp_compose_replysubject);

            // For prefix P and subject S the result is "P S", unless S already starts with P. This
            // keeps a reply to a reply from getting a second prefix.
            if (!subj.startsWith(replyPrefix)) {
                subj = replyPrefix + " " + subj;
            }

            subjectText = subj;
            originalMessageId = params.getString("extras_original");

            // Uses providers.get(0) as the sender's display name, so the reply extras must hold at
            // least one provider.
            originalMessage = buildOriginalMessageText(params);

            originalMessageType = Message.MessageType.getEnum(params.getInt("extras_original_message_type"));
            originalAllowsReplyAttachments = params.getBoolean("extras_allow_attachments");

            String userWpr = params.getString("extras_viewers_userwpr");
            String patientWpr = params.getString("extras_viewers_patientwpr");
            viewers = params.getParcelableArrayList("extras_viewers");
            // Viewers from the original message are ordered against the user and patient
            // identifiers: the user first, then the patient, then everyone else.
            viewers = GetMessageViewersResponse.sortViewers(viewers, userWpr, patientWpr);

            // Get valid recipients and reply settings.
            loadReplySettings();
        }
        else if (params != null && params.getInt("fromActivity") == 2) {
            isResultQuestion = true;

            providers = params.getParcelableArrayList("extras_providers");
            subjectText = params.getString("extras_subject");
            addedBlurb = params.getString("extras_body");

            // A missing body becomes an empty blurb, so the later concatenation and length checks
            // work. blurbLength then equals the blurb's character count.
            if (addedBlurb == null) {
                addedBlurb = "";
            }

            blurbLength = addedBlurb != null ? addedBlurb.length() : 0;

            // Get valid recipients and settings.
            loadMedicalAdviceRecipientsAndSettings();
        }
        else if (params != null && params.getInt("fromActivity") == 3) {
            isMedAdviceRequest = true;
            // The first passed-in provider is remembered, with the current organization, so
            // showData can find the same recipient in the freshly loaded list.
            needsRecipientSync = true;
            providers = params.getParcelableArrayList("extras_providers");
            if(providers != null && !providers.isEmpty()) {
                selectedRecipient = providers.get(0);
                if (selectedRecipient != null) {
                    selectedRecipient.setOrganizationInfo(organizationInfo);
                }
            }
            // Get valid recipients and settings.
            loadMedicalAdviceRecipientsAndSettings();
        }
        else if (params != null && params.getInt("fromActivity") == 4) {
            // Only the subject is preset. loadMedicalAdviceRecipients does not set subjects, so
            // configureInputs shows the free-text subject box filled with subjectText.
            subjectText = params.getString("extras_subject");
            loadMedicalAdviceRecipients();
        }
        else if (messageType == Message.MessageType.kMessageTypeCustomerService) {
            if (params != null) {
                messageInfo = params.getString("extras_encmsginfo", "");
            }

            loadCustomerServiceSettings();
        }
        else { // Medical advice is the default.
            loadMedicalAdviceRecipientsAndSettings();
        }

        if (Session.hasFeature2017(AuthenticateResponse.Available2017Features.MESSAGE_VIEWERS)) {
            loadMessageViewers();
        }

        // Only finish reads this flag.
        shouldRefreshWebview = params != null && params.getBoolean("extras_msgShouldRefreshWebview");

        showOrganizationInfo();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.wp_msg_compose;
    }

    @Override
    public boolean isDataShown() {
        return dataShown;
    }

    @Override
    public boolean isDataLoaded() {
        return canSend;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void showData() {
        boolean isCustomerService = false;

        // The sync runs before configureInputs, so the provider list is already narrowed when the
        // To field is built.
        if (needsRecipientSync) {
            syncRecipientSelection();
            needsRecipientSync = false;
        }

        // Appends restored text to whatever the box holds. On a first load messageText is empty.
        messageBox.setText(messageBox.getText() + messageText);

        if (messageType == Message.MessageType.kMessageTypeCustomerService) {
            isCustomerService = true;
        }

        if (isReply) {
            appendOriginalMessage();
            configureInputs();

            ViewUtils.logAudit(new AuditLogItem(AuditLogItem.LogType.Messaging, AuditLogItem.CommandActionType.Get, "new reply to message"));
        }
        else {
            // User is creating a new message.
            if (isResultQuestion) {
                configureInputs();

                if(canSend) {
                    // The blurb goes in front of any text already in the box.
                    messageBox.setText(addedBlurb + messageBox.getText());
                }

                ViewUtils.logAudit(new AuditLogItem(AuditLogItem.LogType.MedicalAdviceRequest, AuditLogItem.CommandActionType.Get, "new test result message"));
            } else if (isCustomerService) {
                configureInputs();

                ViewUtils.logAudit(new AuditLogItem(AuditLogItem.LogType.CustomerServiceRequest, AuditLogItem.CommandActionType.Get, "custsvc-form"));
            } else {
                configureInputs();

                ViewUtils.logAudit(new AuditLogItem(AuditLogItem.LogType.MedicalAdviceRequest, AuditLogItem.CommandActionType.Get, "medAdvice-form"));
            }
        }

        // After fields are added, select fields if needed
        if (!customSubject) {
            // Indexes are reapplied only after configureInputs has given each selector its items.
            subjectSelector.setSelectedIndex(selectedSubjectIndex);
        }

        if (!singleRecipient && !isCustomerService)
        {
            providerSelector.setSelectedIndex(selectedProviderIndex);
        }

        if (isCustomerService && topicSelector != null)
        {
            topicSelector.setSelectedIndex(selectedTopicIndex);
        }

        focusRequestedField();
        updateTitle();
        setupAccessibilityFocus();
        // Set only after every field is populated. showData is called from each
        // settings-load success callback.
        dataShown = true;
    }

    public final String buildOriginalMessageText(Bundle params)
    {
        if(LocaleUtil.isZyLocale()) {
            return createEnglishContext().getString(R.string.wp_compose_origmsgtemplate, params.getString("extras_datesent"), MessageUtils.getRecipientDisplayName(providers.get(0)), params.getString("extras_to_name"), params.getString("extras_subject"), params.getString("extras_body"));
        }
        return getString(R.string.wp_compose_origmsgtemplate, params.getString("extras_datesent"), MessageUtils.getRecipientDisplayName(providers.get(0)), params.getString("extras_to_name"), params.getString("extras_subject"), params.getString("extras_body"));
    }

    public final Context createEnglishContext()
    {
        // Copies the current configuration with the locale set to English and returns a context
        // whose resources resolve English strings. The activity's own locale is left unchanged.
        Configuration configuration = new Configuration(getResources().getConfiguration());
        configuration.setLocale(Locale.ENGLISH);
        return createConfigurationContext(configuration);
    }

    @Override
    public void writeTo(OutputStream stream) throws IOException, OutOfMemoryError {
        XmlWriter raw = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2011_Service);
        raw.setOutput(new OutputStreamWriter(stream, "UTF-8"));
        raw.startDocumentUtf8();
        raw.startDefaultNamespaceTag("SendMessageWithAttachments");

        addMessageFields(raw);

        //Attachments
        raw.startDefaultNamespaceTag("Attachments");
        // One buffer is reused for every attachment, and its length is passed as the read size.
        byte[] buffer = new byte[1023];
        for (int i = 0; i < attachments.size(); i++) {
            Attachment a = attachments.get(i);

            raw.startDefaultNamespaceTag("Attachment");

            raw.startDefaultNamespaceTag("Base64Data");
            raw.writeAttachment(getContentResolver(), buffer.length, buffer, a);
            raw.endDefaultNamespaceTag("Base64Data");

            raw.writeDefaultElementSimple("FileType", a.getFileExtension());
            // A blank label is replaced by the generated label, so the second image gets the image
            // label numbered 2.
            raw.writeDefaultElementSimple("Label",
                    StringUtils.isNullOrWhiteSpace(a.getLabel())
                            ? getAttachmentLabel(i)
                            : a.getLabel());

            raw.endDefaultNamespaceTag("Attachment");
        }
        raw.endDefaultNamespaceTag("Attachments");

        raw.writeDefaultElementSimple("IsExternal", Boolean.toString(organizationInfo.isExternal()));
        raw.writeDefaultElementSimple("OrgID", organizationInfo.getOrganizationId());

        raw.endDefaultNamespaceTag("SendMessageWithAttachments");
        raw.endDocument();
        raw.flush();
    }

    @Override
    public void onDestroy() {
        // Dialogs are dismissed so they do not outlive the window. Temporary files are cleared
        // only when the activity is finishing, so a pending camera file survives a configuration
        // change.
        if (labelDialog != null) {
            labelDialog.dismiss();
        }

        if (attachmentOptionsDialog != null) {
            attachmentOptionsDialog.dismiss();
        }

        if (isFinishing()) {
            DeviceUtil.clearTempFiles(this);
        }

        super.onDestroy();
    }

    @Override
    public void finish() {
        // Sends the refresh action as a local broadcast before finishing, when the Intent asked
        // for it.
        if (shouldRefreshWebview) {
            Intent intent = new Intent("MyChartWebViewFragmentManager.ACTION_REFRESH");
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        super.finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        MenuItem send = menu.findItem(R.id.ComposeMenu_Send);

        // Inflates the menu only when the send item is not already present, so repeated calls add
        // no duplicate items.
        if (send == null) {
            inflater.inflate(R.menu.wp_compose, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.ComposeMenu_Send) {
            // Send proceeds only after data has loaded and while retries are allowed. Otherwise
            // the send error is shown.
            if (canSend && allowRetry) {
                sendMessage();
            } else {
                showSendError();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * After checking that all required input has been entered (and displaying errors for any missing required
     * input), sends the message along with any attachments.
     */
    public final void sendMessage() {
        // With alerts on, validateMessage shows the first problem it finds, and the send stops.
        if (!validateMessage(true)) {
            return;
        }

        final CustomAsyncTask task = new CustomAsyncTask<>(this, this.getString(R.string.wp_compose_sending), new AsyncCallback<String>() {
            @Override
            public void onError(NetworkCallResult error) {
                // Record the failed send based on the type of the message.
                if (messageType == Message.MessageType.kMessageTypeCustomerService) {
                    ViewUtils.logAudit(new AuditLogItem(AuditLogItem.LogType.CustomerServiceRequest, AuditLogItem.CommandActionType.Put, "failed sending a message"));
                }
                else {
                    ViewUtils.logAudit(new AuditLogItem(AuditLogItem.LogType.MedicalAdviceRequest, AuditLogItem.CommandActionType.Put, "failed sending a message"));
                }

                if (isReply) {
                    allowRetry = false;
                }

                // A transport error sets sendFailed, so showSendError shows the generic error
                // rather than the reply-disabled one.
                sendFailed = true;
                showSendError();
            }

            @Override
            public void onSuccess(String result) {
                // Success means the lower-cased response contains an element whose text is true.
                String successString = TextFormatter.toLowerSafe(result);
                if (successString.contains(">true</")) {
                    DialogHelper.showAlertDialog(ComposeActivity.this, R.string.wp_compose_title_messagesent, R.string.wp_compose_alert_messagesent, R.string.wp_compose_alert_messagesent_ok, new DialogHelper.SingleButtonCallbacks() {
                        @Override
                        public void onPositiveClick(DialogInterface dialog, int which) {}

                        /**
                         * Broadcasts MESSAGE_ID to indicate the message has been sent, then closes the Activity.
                         *
                         * @param dialog The dialog that was dismissed
                         */
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(ComposeActivity.this).sendBroadcast(new Intent(MESSAGE_ID));
                            ComposeActivity.this.finish();
                        }
                    });
                }
                else {
                    // Record the failed send based on the type of the message.
                    if (messageType == Message.MessageType.kMessageTypeCustomerService) {
                        ViewUtils.logAudit(new AuditLogItem(AuditLogItem.LogType.CustomerServiceRequest, AuditLogItem.CommandActionType.Put, "failed sending a message"));
                    }
                    else {
                        ViewUtils.logAudit(new AuditLogItem(AuditLogItem.LogType.MedicalAdviceRequest, AuditLogItem.CommandActionType.Put, "failed sending a message"));
                    }

                    if (isReply) {
                        allowRetry = false;
                    }

                    // The server answered without success. For a reply, showSendError then reports
                    // that replying is not possible and returns RESULT_CANCELED with the
                    // disable-reply extra.
                    sendFailed = false;
                    showSendError();
                }
            }
        });

        // With attachments, the request is streamed through writeTo under the attachment service
        // namespace. Without them, a SendMessage document is built in memory and posted as a
        // string.
        if (attachments.size() > 0) {
            task.setNamespace(CustomAsyncTask.Namespace.MyChart_2011_Service);
            task.postDataStream("sendMessageWithAttachments", this, Session.getLocalUserIndex());
        }
        else {
            try {
                XmlWriter writer = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2010_Service);
                writer.startDocumentUtf8();
                writer.startDefaultNamespaceTag("SendMessage");

                addMessageFields(writer);

                writer.writeDefaultElementSimple("IsExternal", Boolean.toString(organizationInfo.isExternal()));
                writer.writeDefaultElementSimple("OrgID", organizationInfo.getOrganizationId());

                writer.endDefaultNamespaceTag("SendMessage");
                writer.endDocument();

                task.postWithCount("SendMessage", writer.toString(), Session.getLocalUserIndex());
            } catch (Exception ex) {
                // A failure while building the XML is handled like a send failure.
                if (isReply) {
                    allowRetry = false;
                }

                sendFailed = true;
                showSendError();
            }
        }
    }

    public final void addMessageFields(XmlWriter raw) throws
            IllegalArgumentException,
            IllegalStateException,
            IOException {

        // Writes the shared message fields in a fixed element order. In a proxy session, a proxy
        // notice naming the sender and the patient is prepended to the body. The subject comes
        // from the free-text box, or from the chosen category, whose value is also sent as
        // SubjectID. Customer service (type 14) sends an empty To and adds TopicID and EncMsgInfo
        // when available.
        String type = getMessageTypeCode(messageType, isReply);

        String messageBody = messageBox.getText().toString();
        if (Session.isCurrentProxy()) {
            // Adding the text of the proxy notice to the top of the message.
            messageBody = getString(R.string.wp_compose_messagesentbyproxynotice, Session.getAuthenticateResponse().getName(), PatientAccessNames.getLegalNameOrName(Session.getCurrentPatientAccess())) + "\n\n" + messageBody;
        }

        String subjectId = "";
        String subjectName;

        if (customSubject) {
            subjectName = subjectBox.getText().toString();
        }
        else {
            // Needs a valid selector index. validateMessage rejects an unselected subject before a
            // send reaches this point.
            subjectName = subjects.get(subjectSelector.getSelectedIndex()).getName();
            subjectId = subjects.get(subjectSelector.getSelectedIndex()).getValue();
        }

        String recipient = "";

        if(!type.equals("14")) {
            // The recipient is the only provider when singleRecipient is set, otherwise the one
            // chosen in providerSelector.
            MessageRecipient messageRecipient = singleRecipient ? providers.get(0) : providers.get(providerSelector.getSelectedIndex());
            recipient = messageRecipient.getProviderId();
        }

        raw.writeDefaultElementSimple("To", recipient);
        raw.writeDefaultElementSimple("ReplyTo", "");
        raw.writeDefaultElementSimple("Subject", subjectName);
        raw.writeDefaultElementSimple("Body", messageBody);
        raw.writeDefaultElementSimple("MessageType", type);
        raw.writeDefaultElementSimple("ParentMessageID", originalMessageId);
        raw.writeDefaultElementSimple("Confidential", "");
        raw.writeDefaultElementSimple("Viewers", MessageHelper.getViewerIdsString(currentViewers, viewers, viewerUserWpr, viewerPatientWpr));
        raw.writeDefaultElementSimple("SubjectID", subjectId);

        if(type.equals("14")) {
            if (topicSelector != null) {
                // Reads the live topic index. With no topics, no TopicID is written. With topics
                // and none chosen, the method throws, which the in-memory send path catches and
                // shows as a send error.
                selectedTopicIndex = topicSelector.getSelectedIndex();
            }

            if (topics.size() > 0) {
                if (selectedTopicIndex < 0) {
                    throw new IllegalArgumentException("No selected topic.");
                }

                raw.writeDefaultElementSimple("TopicID", topics.get(selectedTopicIndex).getTopicId());
            }

            if (!StringUtils.isNullOrWhiteSpace(messageInfo)) {
                raw.writeDefaultElementSimple("EncMsgInfo", messageInfo);
            }
        }
    }

    /**
     * Adds a loaded attachment and lets the user label it, or reports that the file was not found.
     */
    public final void addAttachment(Attachment newAttachment){
        // A null attachment means loading failed. Only the snackbar shows, and loading is cleared
        // at the end.
        if (newAttachment == null) {
            Snackbar.make(attachmentScrollView, R.string.wp_attach_filenotfounderror, Snackbar.LENGTH_SHORT).show();
        }
        else {
            attachments.add(newAttachment);
            // The view at the new index was the add button, and updateThumbnail turns it into the
            // attachment's thumbnail. A new add button is appended only while the maximum is not
            // reached. Example: with a maximum of 3 and two attachments, a third fills slot 2 and
            // adds no button.
            updateThumbnail(attachments.size() - 1);

            if (attachmentSettings.getMaximumAllowed() > attachments.size()) {
                addThumbnailView();
            }

            // Set the label and allow the user to edit it.
            currentAttachmentIndex = attachments.size() - 1;

            // Update the hint after adding an attachment.
            updateAttachmentHint();
            // The scroll is posted so it runs after the strip has laid out the new thumbnail.
            attachmentScrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollToEnd();
                }
            });

            updateAttachmentLabelField();

            labelDialog.setTitle(R.string.wp_attach_addlabeltitle);
            labelDialog.show();
        }

        // Runs on both branches, so the loading indicator is replaced by the strip either way.
        setAttachmentLoading(false);
    }

    public final void findViews() {
        // Binds the views and hides the viewer, topic, To and attachment sections until the
        // loaders reveal them. The message type and organization extras are read before the header
        // is set, because getHeaderText depends on both.
        subjectBox = (EditText)findViewById(R.id.Compose_SubjectNone);
        messageBox = (EditText)findViewById(R.id.Compose_Message);

        composeLayout = (LinearLayout)findViewById(R.id.Compose_LinearLayout);
        this.viewerBox = (TextView)findViewById(R.id.Compose_ViewerListLabel);
        this.viewerParent = findViewById(R.id.Compose_ViewerParent);
        this.viewerParent.setVisibility(View.GONE);

        topicText = (TextView)findViewById(R.id.Compose_TopicText);
        topicParent = findViewById(R.id.Compose_TopicParent);
        topicParent.setVisibility(View.GONE);

        toButton = (TextView)findViewById(R.id.Compose_ToButton);
        toButton.setVisibility(View.GONE);
        toParent = findViewById(R.id.wp_Compose_ToParent);
        toParent.setVisibility(View.GONE);
        toText = (TextView)findViewById(R.id.Compose_ToText);
        providerImage = (ProviderImageView)findViewById(R.id.wp_provider_image);

        attachmentGroup = findViewById(R.id.Compose_AttachmentGroup);
        attachmentGroup.setVisibility(View.GONE);
        attachmentList = (LinearLayout)findViewById(R.id.Compose_AttachmentList);

        attachmentScrollLabel = (TextView)findViewById(R.id.Compose_AttachmentScrollLabel);

        this.attachmentScrollView = (CustomHorizontalScrollView) findViewById(R.id.Compose_AttachmentScrollView);
        this.attachmentLeftArrow = (ImageView)findViewById(R.id.Compose_AttachmentLeftArrow);
        this.attachmentRightArrow = (ImageView)findViewById(R.id.Compose_AttachmentRightArrow);
        attachmentLoading = findViewById(R.id.wp_compose_attachmentloading);

        this.h2gView = (LinearLayout) findViewById(R.id.Compose_h2g_view);
        this.externalOrgText = (TextView) findViewById(R.id.Compose_external_org);
        this.externalDataIcon = (ImageView) findViewById(R.id.Compose_external_data_icon);

        TextView regardingText = (TextView)findViewById(R.id.Compose_RegardingText);
        String regarding = Session.getCurrentPatientName();
        regardingText.setText(regarding);

        readIntentMessageType();

        readOrganizationExtra();

        messageHeader = (TextView)findViewById(R.id.Compose_MessageHeader);
        messageHeader.setText(getHeaderText(messageType));

        IPETheme selectedTheme = ContextProvider.getThemeForCurrentOrganization();

        // The header uses the current organization theme's warning background color when a theme
        // exists.
        if (selectedTheme != null) {
            messageHeader.setBackgroundColor(selectedTheme.getBrandedColor(this, IPETheme.BrandedColor.WARNING_BACKGROUND_COLOR));
        }

        TextView subjectButton = (TextView)findViewById(R.id.Compose_SubjectButton);
        subjectSelector = new ItemSelector<>(subjectButton, R.string.wp_compose_subjectspinnerprompt);

        if (allowAttachments) {
            attachmentScrollLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAttachmentClick(v);
                }
            });
        }
    }

    /**
     * Depending on the organization type (internal/external), this method returns the appropriate header text
     * @param messageType the type of message being composed
     * @return the header text for the referenced message type
     */
    public final String getHeaderText(Message.MessageType messageType) {
        // set the header to Customer Service or Medical Advice based on the message type.
        if (messageType == Message.MessageType.kMessageTypeCustomerService) {
            return CustomStrings.getString(this, CustomStrings.StringType.CUSTOMER_SERVICE_HEADER);
        }
        else {
            // An external organization's header names that organization.
            if(organizationInfo != null && organizationInfo.isExternal()) {
                return getString(R.string.wp_compose_h2g_header, organizationInfo.getOrganizationName());
            }
            else {
                return CustomStrings.getString(this, CustomStrings.StringType.MEDICAL_ADVICE_HEADER);
            }
        }
    }

    public final void showViewers() {
        // With no viewer options, the whole viewer row stays hidden.
        if (viewerOptions.size() == 0) {
            viewerParent.setVisibility(View.GONE);
        }
        else {
            viewerParent.setVisibility(View.VISIBLE);
            findViewById(R.id.wp_separator_for_viewers).setVisibility(View.VISIBLE);

            // Setup a message viewer text.
            viewerBox.setText(MessageUtils.joinViewerNames(ComposeActivity.this, currentViewers));

            // Handle the button click for showing the viewer selection dialog.
            viewerBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showViewerDialog(view);
                }
            });
        }
    }

    public final void showOrganizationInfo() {
        // Nothing changes for internal organizations, so the external strip stays hidden.
        if (organizationInfo.isExternal()) {
            CommunityUtil.loadOrganizationIcon(this, organizationInfo, externalDataIcon);
            externalOrgText.setText(organizationInfo.getOrganizationName());
            h2gView.setVisibility(View.VISIBLE);
        }
    }

    private void showViewerDialog(View view) {
        MessageViewerSelectionDialog dialog = MessageViewerSelectionDialog.newInstance(this.viewerOptions, this.currentViewers, this.confidentialitySetting);
        // The fragment is retained across configuration changes, so an open viewer dialog survives
        // rotation.
        dialog.setRetainInstance(true);
        dialog.show(this.getSupportFragmentManager(), "messages.ViewerFragment");
    }

    @Override
    public void onViewersConfirmed(ArrayList<MessageViewer> selectedViewers) {
        // Replaces the selection with the dialog's list and refreshes the joined names shown in
        // the viewer box.
        this.currentViewers = selectedViewers;

        this.viewerBox.setText(MessageUtils.joinViewerNames(ComposeActivity.this, this.currentViewers));
    }

    public final void chooseFile() {
        // Camera options are offered only when capture is supported and the matching media type is
        // allowed. Example: photos allowed, videos not and capture on gives the image chooser and
        // the image taker.
        Set<FileChooserType> typeOptions = new HashSet<>();
        if (allowPhotos) {
            typeOptions.add(FileChooserType.ImageChooser);
            if (allowCapture) {
                typeOptions.add(FileChooserType.ImageTaker);
            }
        }

        if (allowVideos) {
            typeOptions.add(FileChooserType.VideoChooser);
            if (allowCapture) {
                typeOptions.add(FileChooserType.VideoTaker);
            }
        }

        FileUtil.getFileChooserTypeSelectionForActivity(this, typeOptions);
    }

    public final String[] getImageTypes() {
        // Allowed extensions as arrays, handed to the chooser Intents.
        return attachmentSettings.getAllowedImageExtensions().toArray(new String[0]);
    }
    public final String[] getVideoTypes() {
        return attachmentSettings.getAllowedVideoExtensions().toArray(new String[0]);
    }

    public final void showSendError() {
        // By default this is an untitled generic error. For a reply the server declined
        // (sendFailed false), the no-reply message is shown, and dismissing it sets
        // RESULT_CANCELED with an extra telling the caller to disable reply.
        int alertTitle = 0, alertMessage = R.string.wp_compose_sendingerror;

        DialogHelper.SingleButtonCallbacks cancelListener = null;

        if (isReply && !sendFailed) {
            alertMessage = R.string.wp_compose_sendingnoreply;
            cancelListener = new DialogHelper.SingleButtonCallbacks() {
                @Override
                public void onPositiveClick(DialogInterface dialog, int which) {}

                @Override
                public void onDismiss(DialogInterface dialog) {
                    Intent intent = new Intent();
                    intent.putExtra("epic.mychart.android.library.messages.MessageFragment#ExtraShouldDisableReply", true);
                    setResult(RESULT_CANCELED, intent);
                }
            };
        }

        DialogHelper.showAlertDialog(this, alertTitle, alertMessage, 0, cancelListener);
    }

    public final void setupAccessibilityFocus() {
        // Acts only with TalkBack on. When the message box gains accessibility focus it also gets
        // input focus and the keyboard, and the cursor moves to the end of the user's text before
        // the quote. Example: "Hi" plus a 5-character quote gives length 7, so the cursor goes to
        // 7 - 5 = 2.
        if (AccessibilityUtil.isTalkBackEnabled(this)) {
            androidx.core.view.ViewCompat.setAccessibilityDelegate(composeLayout, new androidx.core.view.AccessibilityDelegateCompat(){
                @Override
                public boolean onRequestSendAccessibilityEvent(ViewGroup group, View child, AccessibilityEvent event) {
                    if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                        if (child.getId() == messageBox.getId()) {
                            messageBox.requestFocus();

                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(messageBox, InputMethodManager.SHOW_IMPLICIT);

                            messageBox.post(new Runnable() {
                                @Override
                                public void run() {
                                    messageBox.setSelection(messageBox.getText().length() - originalLength);
                                }
                            });
                        }
                    }

                    return super.onRequestSendAccessibilityEvent(group, child, event);
                }
            });
        }
    }

    /**
     * Focuses on the field that had focus when the state was saved.
     */
    public final void focusRequestedField() {
        // Nothing leaves focus unchanged. RegardingBox reopens the topic picker only for customer
        // service.
        switch (focusOn) {
            case SubjectSelection:
                subjectSelector.showSelector(ComposeActivity.this, subjectSelector.getTextView());
                break;
            case ProviderSelection:
                providerSelector.showSelector(ComposeActivity.this, providerSelector.getTextView());
                break;
            case SubjectBox:
                subjectBox.requestFocus();
                break;
            case RegardingBox:
                if (messageType == Message.MessageType.kMessageTypeCustomerService) {
                    topicSelector.showSelector(ComposeActivity.this, topicSelector.getTextView());
                }
                break;
            case MessageBox:
                messageBox.requestFocus();
                break;
            case ViewerBox:
                // callOnClick runs the viewer box's click listener, which opens the viewer dialog.
                viewerBox.callOnClick();
                break;
        }
    }

    public final void addThumbnailView() {
        // The tag is the child count before adding, which is the thumbnail's own index.
        // onAttachmentThumbnailClicked compares it with the attachment count.
        final int attachmentNumber = attachmentList.getChildCount();

        final ImageView thumbnail = new ImageView(this);
        thumbnail.setTag(attachmentNumber);
        // The square size and side margins come from dimension resources, rounded to whole pixels.
        final int attachmentDimension = Math.round(getResources().getDimension(R.dimen.wp_compose_attachmentside));
        final int attachmentMargin = Math.round(getResources().getDimension(R.dimen.wp_compose_attachmentleftrightmargin));
        LinearLayout.LayoutParams thumbParam = new LinearLayout.LayoutParams(attachmentDimension, attachmentDimension);
        thumbParam.setMargins(attachmentMargin, 0, attachmentMargin, 0);
        thumbnail.setLayoutParams(thumbParam);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);

        thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAttachmentThumbnailClicked(thumbnail, v);
            }
        });

        attachmentList.addView(thumbnail);
        // updateThumbnail shows the attachment at this index, or the add button when the index is
        // past the last attachment.
        updateThumbnail(attachmentNumber);
    }

    public final void setupTopicSelector(ItemSelector<CustomerServiceTopic> selector, List<CustomerServiceTopic> items){
        // Shows the topic text view, routes its clicks through ActionClickListener, and then fills
        // in the items.
        selector.getTextView().setVisibility(View.VISIBLE);
        ActionClickListener clickListener = new ActionClickListener(this, selector);
        selector.getTextView().setOnClickListener(clickListener);
        selector.setItems(items);
    }

    public final void setupProviderSelector(RecipientPickerAdapter selector, List<MessageRecipient> items) {
        // Same as the topic setup, plus the recipient separator. When provider photos are on, a
        // clickable image also opens the same picker.
        selector.getTextView().setVisibility(View.VISIBLE);
        ActionClickListener clickListener = new ActionClickListener(this, selector);
        selector.getTextView().setOnClickListener(clickListener);

        findViewById(R.id.wp_separator_for_recipient).setVisibility(View.VISIBLE);

        if (PhotoFeatures.isProviderPhotosEnabled()) {
            selector.getProviderImageView().setVisibility(View.VISIBLE);
            selector.getProviderImageView().setOnClickListener(clickListener);
        }

        selector.setItems(items);
    }

    public final void setupAttachmentDialogs() {
        // The AttachmentDialogFragment is created once, with the capture, photo and video flags
        // known at that time.
        if (attachmentDialog == null) {
            attachmentDialog = AttachmentDialogFragment.newInstance(allowCapture, allowPhotos, allowVideos, false);
        }

        // assemble dialog of attachment options
        CharSequence[] attachmentOptions = new CharSequence[] {getString(R.string.wp_attach_preview), getString(R.string.wp_attach_changelabel), getString(R.string.wp_attach_delete)};

        AlertDialog.Builder optionsDialogBuilder = new AlertDialog.Builder(this);
        // This placeholder title is replaced by the attachment's display name before each show.
        optionsDialogBuilder.setTitle("temp");
        optionsDialogBuilder.setItems(attachmentOptions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onAttachmentOptionSelected(dialog, which);
            }
        });

        attachmentOptionsDialog = optionsDialogBuilder.create();

        // initialize EditText input field to set attachment labels
        AlertDialog.Builder editAttachmentLabelBuilder = new AlertDialog.Builder(this);
        labelEditText = new EditText(this);

        // Labels are capped at 30 characters, the same number inserted into the max-length
        // message.
        String maxLabelLengthString = Integer.toString(30);
        labelEditText.setFilters(
                new InputFilter[] { new MaxLengthFilter(this, 30,
                        getString(R.string.wp_attach_maxlabellength, maxLabelLengthString)),
                        new CharacterSetInputFilter(this)
                });

        editAttachmentLabelBuilder.setView(labelEditText);
        editAttachmentLabelBuilder.setPositiveButton(R.string.wp_generic_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                setAttachmentLabel(dialog, id);
            }
        });

        editAttachmentLabelBuilder.setNegativeButton(R.string.wp_generic_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dismissDialog(dialog, id);
            }
        });

        labelDialog = editAttachmentLabelBuilder.create();
    }

    private static void dismissDialog(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    public final void loadMedicalAdviceRecipientsAndSettings() {
        // With multiple organizations, posts a recipients request naming the organization and
        // parses the XML reply. Otherwise it fetches a ComposeOptionsResponse by task name. Both
        // paths apply the attachment settings, build providers, create the provider selector,
        // store the subject categories, mark data loaded and call showData. Errors go to
        // onDeviceError.
        if (Session.isMultiOrganizationEnabled()) {
            CustomAsyncTask task = new CustomAsyncTask<>(this, new AsyncCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    MedicalAdviceParser parser = XmlUtils.parseObject(result, "GetMedicalAdviceRecipientsResponse", MedicalAdviceParser.class);

                    ComposeOptionsResponse response = parser.getSettings();

                    applyAttachmentSettings(response.getAttachmentSettings());
                    providers = response.getProviderRecipients();
                    // Pool recipients are appended to the same list, so providerSelector's indexes
                    // cover providers first and pools after.
                    providers.addAll(response.getPoolRecipients());

                    // Each recipient of an external organization is tagged with that organization.
                    if(organizationInfo != null && organizationInfo.isExternal()) {
                        for(MessageRecipient recipient: providers) {
                            recipient.setOrganizationInfo(organizationInfo);
                        }
                    }

                    // The selector must exist before showData, because configureInputs casts
                    // providerSelector to RecipientPickerAdapter.
                    showProviderSelector();
                    subjects = response.getSubjectCategories();
                    String headerText = parser.getMedicalAdviceText();

                    // The server's header text replaces the default only for an external
                    // organization, and only when it is not empty.
                    if(organizationInfo != null && organizationInfo.isExternal() && !TextFormatter.isNullOrEmpty(headerText)) {
                        messageHeader.setText(headerText);
                    }

                    // canSend is set before showData, which inserts the test-result blurb
                    // only when canSend is true.
                    canSend = true;
                    showData();
                }

                @Override
                public void onError(NetworkCallResult error) {
                    onDeviceError(error, true);
                }
            });

            try {
                task.setNamespace(CustomAsyncTask.Namespace.MyChart_2019_Service);
                task.postWithCount("getMedicalAdviceRecipients", buildRecipientsRequest(organizationInfo), Session.getLocalUserIndex());
            } catch (IOException ex) {
                // A failure while building the request body is reported like a network error.
                onDeviceError(new NetworkCallResult(ex), true);
            }
        }
        else {
            CustomAsyncTask task = new CustomAsyncTask<>(new AsyncCallback<ComposeOptionsResponse>() {
                @Override
                public void onSuccess(ComposeOptionsResponse result) {
                    applyAttachmentSettings(result.getAttachmentSettings());
                    providers = result.getProviderRecipients();
                    providers.addAll(result.getPoolRecipients());
                    showProviderSelector();
                    subjects = result.getSubjectCategories();
                    canSend = true;
                    showData();
                }

                @Override
                public void onError(NetworkCallResult error) {
                    onDeviceError(error, true);
                }
            });
            task.getObjectWithCount(MEDICAL_ADVICE_RECIPIENTS_TASK, null, ComposeOptionsResponse.class,  ADVICE_SETTINGS_OBJECT, Session.getLocalUserIndex());
        }
    }

    public final void loadMedicalAdviceRecipients() {
        // Works like loadMedicalAdviceRecipientsAndSettings, except that subjects is not set.
        // configureInputs therefore falls back to the free-text subject box.
        if (Session.isMultiOrganizationEnabled()) {
            CustomAsyncTask task = new CustomAsyncTask<>(this, new AsyncCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    MedicalAdviceParser parser = XmlUtils.parseObject(result, "GetMedicalAdviceRecipientsResponse", MedicalAdviceParser.class);

                    ComposeOptionsResponse response = parser.getSettings();

                    applyAttachmentSettings(response.getAttachmentSettings());
                    providers = response.getProviderRecipients();
                    providers.addAll(response.getPoolRecipients());

                    if(organizationInfo != null && organizationInfo.isExternal()) {
                        for(MessageRecipient recipient: providers) {
                            recipient.setOrganizationInfo(organizationInfo);
                        }
                    }

                    String headerText = parser.getMedicalAdviceText();

                    if(organizationInfo != null && organizationInfo.isExternal() && !TextFormatter.isNullOrEmpty(headerText)) {
                        messageHeader.setText(headerText);
                    }

                    showProviderSelector();
                    canSend = true;
                    showData();
                }

                @Override
                public void onError(NetworkCallResult error) {
                    onDeviceError(error, true);
                }
            });

            try {
                task.setNamespace(CustomAsyncTask.Namespace.MyChart_2019_Service);
                task.postWithCount("getMedicalAdviceRecipients", buildRecipientsRequest(organizationInfo), Session.getLocalUserIndex());
            } catch (IOException ex) {
                onDeviceError(new NetworkCallResult(ex), true);
            }
        }
        else {
            CustomAsyncTask task = new CustomAsyncTask<>(new AsyncCallback<ComposeOptionsResponse>() {
                @Override
                public void onSuccess(ComposeOptionsResponse result) {
                    applyAttachmentSettings(result.getAttachmentSettings());
                    providers = result.getProviderRecipients();
                    providers.addAll(result.getPoolRecipients());
                    showProviderSelector();
                    canSend = true;
                    showData();
                }

                @Override
                public void onError(NetworkCallResult error) {
                    onDeviceError(error, true);
                }
            });
            task.getObjectWithCount(MEDICAL_ADVICE_RECIPIENTS_TASK, null, ComposeOptionsResponse.class,  ADVICE_SETTINGS_OBJECT, Session.getLocalUserIndex());
        }
    }

    public final void loadMessageViewers() {
        final ComposeActivity composeActivity = this;
        // The viewer service gets code 24 for customer service and an empty code for other types.
        MessageService.loadViewers(getViewerMessageTypeCode(messageType), new MessageService.ViewersCallback() {
            @Override
            public void onViewersLoaded(GetMessageViewersResponse response) {
                // Viewers carried in from a reply are kept. Only an empty list is replaced by the
                // service's sorted viewers.
                if (viewers.isEmpty()) {
                    viewers = response.getSortedViewers();
                }

                ComposeActivity.this.viewerSetting = response.getViewerSetting();
                ComposeActivity.this.confidentialitySetting = response.getConfidentialitySetting();
                ComposeActivity.this.viewerUserWpr = response.getUserWpr();
                ComposeActivity.this.viewerPatientWpr = response.getPatientWpr();
                ComposeActivity.this.viewerOptions = (new ArrayList<>(MessageHelper.getViewerDisplayList(composeActivity, viewers, viewerSetting, confidentialitySetting, viewerUserWpr, viewerPatientWpr)));
                // Every displayable viewer starts out selected.
                ComposeActivity.this.currentViewers = new ArrayList<>(viewerOptions);
                ComposeActivity.this.showViewers();
            }

            @Override
            public void onViewersError(NetworkCallResult result) {
                // A load error only hides the viewer row, and composing continues.
                if (viewerParent != null) {
                    viewerParent.setVisibility(View.GONE);
                }
            }
        }, organizationInfo);
    }

    public final void loadReplySettings() {
        // Loads attachment settings for a reply. The multi-organization path posts the original
        // message id with the organization and may replace the header for an external
        // organization. The other path fetches the settings object without a progress dialog. Both
        // mark data loaded and call showData.
        if (Session.isMultiOrganizationEnabled()) {
            CustomAsyncTask task = new CustomAsyncTask<>(this, new AsyncCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    MedicalAdviceResponse response = XmlUtils.parseObject(result, "GetMessageReplySettingsResponse", MedicalAdviceResponse.class);

                    applyAttachmentSettings(response.getAttachmentSettings());

                    if(organizationInfo != null && organizationInfo.isExternal() && !TextFormatter.isNullOrEmpty(response.getMedicalAdviceHeader())) {
                        messageHeader.setText(response.getMedicalAdviceHeader());
                    }

                    canSend = true;
                    showData();
                }

                @Override
                public void onError(NetworkCallResult error) {
                    onDeviceError(error, true);
                }
            });

            try {
                task.setNamespace(CustomAsyncTask.Namespace.MyChart_2019_Service);
                task.postWithCount("getMessageReplySettings", buildReplySettingsRequest(organizationInfo, originalMessageId), Session.getLocalUserIndex());
            } catch (IOException ex) {
                onDeviceError(new NetworkCallResult(ex), true);
            }
        }
        else {
            CustomAsyncTask task = new CustomAsyncTask<>(this, new AsyncCallback<AttachmentSettings>() {
                @Override
                public void onSuccess(AttachmentSettings settings) {
                    applyAttachmentSettings(settings);
                    canSend = true;
                    showData();
                }

                @Override
                public void onError(NetworkCallResult error) {
                    onDeviceError(error, true);
                }
            });
            task.setShowDialog(false);
            task.setNamespace(CustomAsyncTask.Namespace.MyChart_2011_Service);
            task.getObjectWithCount("message/replySettings", null, AttachmentSettings.class, "AttachmentSettings", Session.getLocalUserIndex());
        }
    }

    public static Intent createMessageIntent(Context context, Message.MessageType messageType) {
        Intent intent = createBaseIntent(context);

        // The message type travels as a string, and readIntentMessageType turns it back into the
        // enum with valueOf.
        intent.putExtra("extras_messagetype", messageType.toString());
        return intent;
    }

    public static Intent createIntentWithOrganization(Context context, Message.MessageType messageType, OrganizationInfo organizationInfo) {
        Intent intent = createBaseIntent(context);

        intent.putExtra("extras_msgOrganization", organizationInfo);
        intent.putExtra("extras_messagetype", messageType.toString());
        return intent;
    }

    /**
     * Creates a message composition Intent and adds a provider to the recipients. This should
     * only be called for medical advice messages, not for customer service or any other messages.
     *
     * @param context Context
     * @param provider {@link IMessagingComponentAPI.IMessageProvider IMessageProvider} object containing
     *            information about the provider to which the message is being sent.
     * @return Intent
     */
    public static Intent createIntentForProvider(Context context, IMessagingComponentAPI.IMessageProvider provider) {
        Intent intent = createMessageIntent(context, Message.MessageType.kMessageTypeMedicalAdvice);
        putProviderExtras(intent, provider);
        return intent;
    }

    /**
     * Returns an Intent for composing a medical advice message from a test result
     */
    public static Intent createIntentFromTestResult(Context context, TestResultDetail testResultItem) {
        String subject;
        String body;
        Intent composeIntent = createMessageIntent(context, Message.MessageType.kMessageTypeMedicalAdvice);
        ArrayList<MessageRecipient> messageRecipients = null;
        if(testResultItem.getRecipients() != null) {
            messageRecipients = testResultItem.getRecipients().getObjectList();
        }

        // The body template depends on what is known. Without a formatted date, only the name is
        // used. A date without a time adds the date, and a date with a time adds both.
        String displayTitle = testResultItem.getName();
        String displayDate = DateUtil.formatDateOnly(context, testResultItem.getResultDate());
        subject = String.format(context.getString(R.string.wp_testdetail_composesubject), displayTitle);

        if (displayDate.length() == 0) { // Only use the title if a date is not specified.
            body = context.getString(R.string.wp_testdetail_composebodynodate, displayTitle);
        } else {
            if (testResultItem.isResultTimeNull()) { // Include just the date
                body = context.getString(R.string.wp_testdetail_composebodydateonly, displayTitle, displayDate);
            } else { // If the date/time is specified, use the test's name, date, and time.
                String displayTime = DateUtil.formatDateOfType(context, testResultItem.getResultDate(), DateUtil.DateFormatType.TIME);
                body = context.getString(R.string.wp_testdetail_composebody, testResultItem.getName(), displayDate, displayTime);
            }
        }

        if(messageRecipients != null) {
            composeIntent.putParcelableArrayListExtra("extras_providers", messageRecipients);
        }

        // fromActivity 2 makes fetchData treat this as a test-result question, with the body
        // becoming the blurb.
        composeIntent.putExtra("fromActivity", 2);
        composeIntent.putExtra("extras_body", body);
        composeIntent.putExtra("extras_subject", subject);
        if(Session.isMultiOrganizationEnabled()) {
            composeIntent.putExtra("extras_msgOrganization",  testResultItem.getOrgInfo());
        }
        return composeIntent;
    }

    /**
     * Creates an intent for a customer service message composition.
     *
     * @param context Context
     * @param msgInfo the msgInfo string received from the server
     * @return an Intent configured for a customer service compose screen
     */
    public static Intent createCustomerServiceIntent(Context context, String msgInfo) {
        Intent intent = createMessageIntent(context, Message.MessageType.kMessageTypeCustomerService);
        intent.putExtra("extras_encmsginfo", msgInfo);
        return intent;
    }

    public static Intent putProviderExtras(Intent intent, IMessagingComponentAPI.IMessageProvider provider) {
        // Wraps the provider in a one-item recipient list and marks the Intent fromActivity 3.
        // fetchData then remembers that recipient, and showData narrows the loaded list to it. A
        // null provider leaves the Intent unchanged.
        if (provider != null) {
            // Set up extras for sending a message to the provider (topic of this is always Medical Advice).
            MessageRecipient messageRecipient = new MessageRecipient(provider);

            ArrayList<MessageRecipient> providers = new ArrayList<>(1);
            providers.add(messageRecipient);
            intent.putParcelableArrayListExtra("extras_providers", providers);
            intent.putExtra("extras_messagetype", Message.MessageType.kMessageTypeMedicalAdvice.toString());
            intent.putExtra("fromActivity", 3);
            OrganizationInfo organizationInfo = new OrganizationInfo(provider.getPEOrganizationForMessage());
            intent.putExtra("extras_msgOrganization", organizationInfo);
        }
        return intent;
    }

    public static Intent putMedicalAdviceExtras(Intent intent, String subject, int fromActivity) {
        intent.putExtra("extras_messagetype", Message.MessageType.kMessageTypeMedicalAdvice.toString());
        intent.putExtra("extras_subject", subject);
        // The caller chooses fromActivity, and fetchData acts on the values 1 to 4.
        intent.putExtra("fromActivity", fromActivity);
        return intent;
    }

    public static Intent createBaseIntent(Context context) {
        return new Intent(context, ComposeActivity.class);
    }

    public static String buildRecipientsRequest(OrganizationInfo organizationInfo) throws IOException {
        // Builds a request whose root holds IsExternal as true or false and the OrgID.
        // buildReplySettingsRequest adds OriginalMessageID to the same shape.
        XmlWriter writer = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2019_Service);
        writer.startDocumentUtf8();
        writer.startDefaultNamespaceTag("GetMedicalAdviceRecipientsRequest");
        writer.writeDefaultElementSimple("IsExternal", String.valueOf(organizationInfo.isExternal()));
        writer.writeDefaultElementSimple("OrgID", organizationInfo.getOrganizationId());
        writer.endDefaultNamespaceTag("GetMedicalAdviceRecipientsRequest");
        writer.endDocument();

        return writer.toString();
    }

    public static String buildReplySettingsRequest(OrganizationInfo organizationInfo, String id) throws IOException {
        XmlWriter writer = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2019_Service);
        writer.startDocumentUtf8();
        writer.startDefaultNamespaceTag("GetMessageReplySettingsRequest");
        writer.writeDefaultElementSimple("IsExternal", String.valueOf(organizationInfo.isExternal()));
        writer.writeDefaultElementSimple("OrgID", organizationInfo.getOrganizationId());
        writer.writeDefaultElementSimple("OriginalMessageID", id);
        writer.endDefaultNamespaceTag("GetMessageReplySettingsRequest");
        writer.endDocument();
        return writer.toString();
    }

    public final String getMessageTypeCode(Message.MessageType messageType, boolean isReply) {
        String mtype;

        // The MessageType codes sent are -1 for any reply whatever its type, 14 for customer
        // service and 11 otherwise. addMessageFields bases its recipient and topic handling on 14.
        if (isReply) {
            mtype = "-1";
        }
        else if (messageType == Message.MessageType.kMessageTypeCustomerService) {
            mtype = "14";
        }
        else {
            mtype = "11";
        }

        return mtype;
    }

    /** Returns the message type code used when loading message viewers. */
    public final String getViewerMessageTypeCode(Message.MessageType messageType) {
        if (messageType == Message.MessageType.kMessageTypeCustomerService) {
            return "24";
        }
        return "";
    }

    public static boolean isMedicalAdviceEnabled() {
        // True when the current patient has the MEDICALADVICE key.
        return Session.currentPatientHasKey("MEDICALADVICE");
    }

    public final String getAttachmentLabel(int attachmentIndex) {
        Attachment a = attachments.get(attachmentIndex);
        Attachment.AttachmentType aType = a.getAttachmentType();

        // Numbers attachments within their type by counting earlier attachments of the same type.
        // Example: for IMAGE, VIDEO, IMAGE, index 2 gets number 2 and index 1 gets number 1. A
        // type without a string gets an empty label.
        int attachmentNumber = 1;
        for (int i = 0; i < attachmentIndex; i++) {
            if (attachments.get(i).getAttachmentType() == aType) {
                attachmentNumber++;
            }
        }

        switch (aType) {
            case IMAGE:
                return getString(R.string.wp_attach_image, attachmentNumber);
            case VIDEO:
                return getString(R.string.wp_attach_video, attachmentNumber);
            case PDF:
                return getString(R.string.wp_attach_pdf, attachmentNumber);
            default:
                return "";
        }
    }

    /**
     * Returns the attachment display name based on user setting, or defaulting to the attachment's label.
     * @param attachmentIndex The index of the attachment to return the display name of
     * @return the attachment's label
     */
    public final String getAttachmentDisplayName(int attachmentIndex) {
        Attachment attachment = attachments.get(attachmentIndex);

        String defaultLabel = attachment.getLabel();
        return StringUtils.isNullOrWhiteSpace(defaultLabel) ? getAttachmentLabel(attachmentIndex) : defaultLabel;
    }

    public final void updateAttachmentHint() {
        // The hint shows only while another attachment fits, and states how many remain: a maximum
        // of 5 with 2 attached shows 3. With nothing attached, the lead-in part is tinted with the
        // primary text color.
        if (attachments.size() < attachmentSettings.getMaximumAllowed()) {
            attachmentScrollLabel.setVisibility(View.VISIBLE);
        }
        else {
            attachmentScrollLabel.setVisibility(View.GONE);
        }

        String numAttachments = Integer.toString(attachmentSettings.getMaximumAllowed() - attachments.size());
        String endString = String.format(getString(R.string.wp_attach_hintend), numAttachments);

        if (attachments.size() == 0) { // Display the attach prompt with one string colored differently.
            String startString = getString(R.string.wp_attach_hintstart);
            attachmentScrollLabel.setText(String.format("%1$s %2$s", startString, endString), TextView.BufferType.SPANNABLE);
            Spannable s = (Spannable)attachmentScrollLabel.getText();
            s.setSpan(new ForegroundColorSpan(UiUtil.getColorFromAttribute(this, android.R.attr.textColorPrimary)), 0, startString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            attachmentScrollLabel.setText(s);
        }
        else { // Don't display the first part of the string.
            attachmentScrollLabel.setText(endString);
        }

        // Change the arrow highlighting.
        attachmentScrollView.post(new Runnable() {
            @Override
            public void run() {
                updateScrollArrows();
            }
        });
    }

    /**
     * Fills the label field with the current attachment's label and shows its default label as the hint.
     */
    public final void updateAttachmentLabelField() {
        String label = attachments.get(currentAttachmentIndex).getLabel();
        // A blank label leaves the field empty, so the generated label shows as the hint.
        if (StringUtils.isNullOrWhiteSpace(label)) {
            labelEditText.setText("");
        }
        else {
            labelEditText.setText(label);
        }
        labelEditText.setHint(getAttachmentLabel(currentAttachmentIndex));
    }

    /**
     * Updates the scroll arrow highlights based on where the view is currently scrolled.
     */
    public final void updateScrollArrows() {
        // diff is how far the last child's right edge extends past the visible right edge.
        // Example: right edge 900, width 400 and scroll 500 give 0, so the right arrow hides,
        // while scroll 300 gives 200 and it shows. The left arrow hides when the first child's
        // left edge equals the scroll offset.
        View child = attachmentScrollView.getChildAt(attachmentScrollView.getChildCount() - 1);
        int diff = (child.getRight() - (attachmentScrollView.getWidth() + attachmentScrollView.getScrollX()));

        if (diff <= 0) {
            attachmentRightArrow.setVisibility(View.INVISIBLE);
        }
        else {
            attachmentRightArrow.setVisibility(View.VISIBLE);
        }

        if (attachmentScrollView.getChildAt(0).getLeft() == attachmentScrollView.getScrollX()) {
            attachmentLeftArrow.setVisibility(View.INVISIBLE);
        }
        else {
            attachmentLeftArrow.setVisibility(View.VISIBLE);
        }
    }

    private void scrollToEnd() {
        attachmentScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
    }

    public final void applyAttachmentSettings(final AttachmentSettings settings) {
        // Decides whether attachments are offered. Customer service returns with them off, and a
        // reply keeps them only when the original allows it. An internal organization needs the
        // patient key matching the original type: IMAGEUPLOADEVISIT for e-visits, IMAGEUPLOAD
        // otherwise. After that, the settings must exist, storage must be mounted, the maximum
        // must be above zero and photos or videos must be allowed.
        allowAttachments = true;

        if (messageType != null && messageType == Message.MessageType.kMessageTypeCustomerService) {
            allowAttachments = false;

            return;
        }
        else if (isReply && !originalAllowsReplyAttachments) {
            allowAttachments = false;

            return;
        }

        // For internal organizations, make sure the image upload feature matching the original message type is enabled
        else if (!organizationInfo.isExternal()) {
            boolean eVisitFeatureEnabled = Session.currentPatientHasKey("IMAGEUPLOADEVISIT");
            boolean medAdviceFeatureEnabled = Session.currentPatientHasKey("IMAGEUPLOAD");
            // A new message keeps the reply default for originalMessageType, so the IMAGEUPLOAD
            // key decides.
            boolean originalMessageTypeIsEVisit = (originalMessageType == Message.MessageType.kMessageTypeEvisit);

            boolean isImageUploadFeatureEnabled = originalMessageTypeIsEVisit ? eVisitFeatureEnabled : medAdviceFeatureEnabled;

            if (!isImageUploadFeatureEnabled) {
                allowAttachments = false;
                return;
            }
        }

        if (settings != null) {
            attachmentSettings = settings;

            allowPhotos = settings.hasAllowedImageExtensions();
            allowVideos = attachmentSettings.hasAllowedVideoExtensions();
            // Capture needs a rear camera and writable external storage.
            allowCapture = DeviceUtil.hasRearCamera(getApplicationContext()) && DeviceUtil.isExternalStorageWritable();

            allowAttachments = DeviceUtil.isExternalStorageMounted() && attachmentSettings.getMaximumAllowed() > 0 && (allowPhotos || allowVideos);
        }
        else {
            allowAttachments = false;
        }
    }

    public final String getTitleForType(Message.MessageType type) {
        String title;
        if (type == Message.MessageType.kMessageTypeCustomerService) {
            title = CustomStrings.getString(this, CustomStrings.StringType.CUST_SVC_TITLE);
        }
        else {
            title = CustomStrings.getString(this, CustomStrings.StringType.MED_ADVICE_TITLE);
        }
        return title;
    }

    public final void readOrganizationExtra() {
        // Without extras, the current organizationInfo is kept. With extras, a missing
        // organization becomes a non-external one.
        Bundle params = getIntent().getExtras();
        if (params != null) {
            organizationInfo = params.getParcelable("extras_msgOrganization");

            if(organizationInfo == null) {
                organizationInfo = new OrganizationInfo(false);
            }
        }
    }

    public final void readIntentMessageType() {
        Bundle params = getIntent().getExtras();
        if (params != null) {
            // valueOf needs the exact constant name and throws IllegalArgumentException otherwise.
            // Without the extra, the default medical advice type stays.
            String typeString = params.getString("extras_messagetype");
            if(!TextFormatter.isNullOrEmpty(typeString)) {
                messageType = Message.MessageType.valueOf(typeString);
            }
        }
    }

    public final void loadCustomerServiceSettings() {
        // Posts a settings request with the encoded message info, adding the organization fields
        // only for an external organization, and parses the returned topic list. A response that
        // does not parse is reported as a device error.
        AsyncCallback<String> callback = new AsyncCallback<String>() {
            @Override
            public void onSuccess(String response) {
                TopicListParser parser = XmlUtils.parseObject(
                        response,
                        "CustomerServiceSettings",
                        TopicListParser.class);

                if (parser == null) {
                    NetworkCallResult networkResult = new NetworkCallResult(new Exception("Failed to get customer service settings"));
                    onDeviceError(networkResult, true);
                    return;
                }

                // Passing null turns attachments off. A customer service message returns before
                // the settings are read in any case.
                applyAttachmentSettings(null);

                topics = parser.getTopics();
                // One topic shows a fixed topic line, which configureInputs fills. More than one
                // topic creates the topic picker. With none, nothing shows and no topic is
                // required.
                if (topics.size() == 1) {
                    topicParent.setVisibility(View.VISIBLE);
                }
                else if (topics.size() > 1) {
                    showTopicSelector();
                }

                canSend = true;
                showData();
            }

            @Override
            public void onError(NetworkCallResult error) {
                onDeviceError(error, true);
            }
        };

        // Get the custom service settings to see if the user has access to a topic.
        try {
            XmlWriter xmlWriter = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2019_Service);
            xmlWriter.startDocumentUtf8();
            xmlWriter.startDefaultNamespaceTag("GetCustomerServiceSettingsRequest");
            xmlWriter.writeDefaultElementSimple("EncMsgInfo", messageInfo);

            if(organizationInfo.isExternal()) {
                xmlWriter.writeDefaultElementSimple("IsExternal", String.valueOf(organizationInfo.isExternal()));
                xmlWriter.writeDefaultElementSimple("OrgID", organizationInfo.getOrganizationId());
            }
            xmlWriter.endDefaultNamespaceTag("GetCustomerServiceSettingsRequest");
            xmlWriter.endDocument();

            String custServiceRequest = xmlWriter.toString();

            CustomAsyncTask task = new CustomAsyncTask<>(callback);
            task.setNamespace(CustomAsyncTask.Namespace.MyChart_2019_Service);
            task.postWithCount("GetCustomerServiceSettings", custServiceRequest, Session.getLocalUserIndex());
        }
        catch(Exception e) {
            onDeviceError(new NetworkCallResult(e), true);
        }
    }

    public final void showTopicSelector() {
        topicParent.setVisibility(View.VISIBLE);
        topicSelector = new ItemSelector<>(topicText, R.string.wp_message_topics);
    }

    /**
     * Configures the input fields and shows the compose UI.
     */
    public final void configureInputs() {
        boolean isCustomerService = false;

        if (messageType == Message.MessageType.kMessageTypeCustomerService) {
            isCustomerService = true;
        }

        // Set message box character limit and respect the fixed message header for replies.
        String inputTypeMessage = Integer.toString(5000);
        if (originalLength > 0) {
            messageBox.setFilters(
                    new InputFilter[] { new MaxLengthFilter(this, originalLength + 5000,
                            getString(R.string.wp_compose_maxmessagelength, inputTypeMessage)),
                            new MaxLengthInputFilter(originalLength - 1),
                            new CharacterSetInputFilter(this)
                    });
        }
        else {
            messageBox.setFilters(
                    new InputFilter[] { new MaxLengthFilter(this, blurbLength + 5000,
                            getString(R.string.wp_compose_maxmessagelength, inputTypeMessage)),
                            new CharacterSetInputFilter(this)
                    });
        }

        // Make the UI visible.
        loadingView.setVisibility(View.GONE);
        parentLayout.setVisibility(View.VISIBLE);

        addTextWatcher(messageBox, false);

        // Hide the subject which isn't used by Customer Service Message
        if (subjects != null && !subjects.isEmpty() && !isCustomerService) {
            setupSelector(subjectSelector, ViewUtils.getCategoryNames(subjects), true);
        }
        else { // No subjects were parsed in, so allow a custom one.
            customSubject = true;
            subjectSelector.getTextView().setVisibility(View.GONE);

            // A custom subject is capped at 100 characters and starts as subjectText. Its text
            // watcher keeps the title in step.
            String inputTypeSubject = Integer.toString(100);
            subjectBox.setFilters(new InputFilter[] { new MaxLengthFilter(this, 100,
                    getString(R.string.wp_compose_maxsubjectlength, inputTypeSubject)), new CharacterSetInputFilter(this) });
            subjectBox.setText(subjectText);
            subjectBox.setVisibility(View.VISIBLE);

            // Add a key listener and text watcher that update the title.
            addTextWatcher(subjectBox, true);
        }

        if(isCustomerService) {
            // topicSelector exists here because the loader called showTopicSelector when there was
            // more than one topic.
            if (topics.size() > 1) {
                setupTopicSelector(topicSelector, topics);

                findViewById(R.id.wp_separator_for_topic).setVisibility(View.VISIBLE);
            }
            else if (topics.size() == 1) {
                topicText.setText(topics.get(0).getTitle());
                selectedTopicIndex = 0;

                findViewById(R.id.wp_separator_for_topic).setVisibility(View.VISIBLE);
            }
        }
        else {
            // More than one recipient gets the picker with refreshed display text. Exactly one is
            // shown as fixed text, with a photo when photos are enabled. None shows an alert.
            if (providers.size() > 1) {
                for(MessageRecipient provider: providers) {
                    provider.updateDisplayText(this);
                }
                setupProviderSelector((RecipientPickerAdapter) providerSelector, providers);
            }
            else if (providers.size() == 1) {
                MessageRecipient currentProvider = providers.get(0);
                toText.setVisibility(View.VISIBLE);
                toText.setText(currentProvider.formatDisplayText(this));

                if (PhotoFeatures.isProviderPhotosEnabled()) {
                    providerImage.setVisibility(View.VISIBLE);
                    providerImage.loadImage(currentProvider, currentProvider.formatDisplayText(this));
                } else {
                    providerImage.setVisibility(View.GONE);
                }

                singleRecipient = true;
            }
            else {
                showMessage(R.string.wp_compose_alert_noselectableprovider_message, R.string.wp_compose_alert_noselectableprovider_title, false);
            }
        }

        if (allowAttachments) {
            setupAttachmentDialogs();
            // Existing thumbnails are removed first, so repeated calls do not duplicate them.
            attachmentList.removeAllViews();

            // Makes one thumbnail per attachment, plus an add button while the maximum is not
            // reached. Example: a maximum of 3 with one attachment makes 2 views, and with three
            // attachments it makes 3 views and no button.
            int numThumbnails = Math.min(attachmentSettings.getMaximumAllowed(), attachments.size() + 1);
            for (int i = 0; i < numThumbnails; i++) {
                addThumbnailView();
            }

            attachmentScrollView.setOnScrollChangedListener((l, t, oldl, oldt) -> onScrollChanged(l, t, oldl, oldt));
            updateAttachmentHint();

            attachmentGroup.setVisibility(View.VISIBLE);

            findViewById(R.id.wp_separator_for_attachement).setVisibility(View.VISIBLE);
        }
    }

    public final void syncRecipientSelection() {
        // Narrows providers to the one matching selectedRecipient, first by provider id and then
        // through containsRecipient. A match by id takes the remembered organization when it has
        // none. With no match, the list stays as loaded.
        boolean matchFound = false;
        for (MessageRecipient newRecipient: providers) {
            if (selectedRecipient.getProviderId().equals(newRecipient.getProviderId())) {
                matchFound = true;
                if (newRecipient.getOrgInfo() == null) {
                    newRecipient.setOrganizationInfo(selectedRecipient.getOrgInfo());
                }
                providers.clear();
                providers.add(newRecipient);
                break;
            }
        }

        if (!matchFound) {
            for (MessageRecipient newRecipient : providers) {
                if (selectedRecipient.containsRecipient(newRecipient)) {
                    providers.clear();
                    providers.add(newRecipient);
                    break;
                }
            }
        }
    }

    public final void showProviderSelector() {
        toParent.setVisibility(View.VISIBLE);

        // The adapter is bound to the To button and the provider image view.
        providerSelector = new RecipientPickerAdapter(toButton, R.string.wp_compose_tospinnerprompt, providerImage);
    }

    /**
     * Returns the message text without the quoted original message.
     * @return String The user's message text.
     */
    public final String getMessageText() {
        String ret = "";
        if (messageBox != null) {
            String fullMessageText = messageBox.getText().toString();
            // length is the user's part in front of the quote. For a reply, two more characters
            // cover the separating newlines, and when both are there the text before them is
            // returned. Example: "Hi" plus a 5-character quote gives 7 - 5 = 2, then 4; the
            // substring "Hi\n\n" ends with two newlines, so "Hi" is returned. An empty user part
            // returns an empty string.
            int length = fullMessageText.length() - originalLength;
            if ((length > 0) && (length <= fullMessageText.length())) {
                if (isReply) {
                    length += 2; // Include the newline characters that separate OM from user text.
                    if (length > fullMessageText.length()) {
                        return "";
                    }

                    ret = fullMessageText.substring(0, length);
                    if (!ret.endsWith("\n\n")) {
                        ret = ret.substring(0, length - 1); // Remove the final newline char if it's not matching.
                    }
                    else {
                        ret = fullMessageText.substring(0, length - 2);
                    }
                }
                else {
                    ret = fullMessageText.substring(0, length);
                }
            }
        }
        return ret;
    }

    /**
     * Tests if user input is valid for the message.
     * @param displayAlerts boolean representing whether to show messaging alerts to the user
     * @return True if the message can be submitted, false otherwise.
     */
    public final boolean validateMessage(boolean displayAlerts) {
        // Checks run in order and stop at the first failure: recipient; topic, for customer
        // service with topics; subject choice or non-blank custom subject; non-empty message;
        // non-blank message; reply not shorter than its quote; non-blank reply part; and finally a
        // body that is only the blurb and quote.
        int msgLength = messageBox.getText().length();

        if (messageType != Message.MessageType.kMessageTypeCustomerService) {
            if(!singleRecipient && providerSelector.getSelectedIndex() < 0) {
                if (displayAlerts) {
                    showSimpleMessage(R.string.wp_compose_alert_recipient);
                }
                return false;
            }
        }

        if (topicSelector != null) {
            selectedTopicIndex = topicSelector.getSelectedIndex();
        }

        boolean requiresTopic = messageType == Message.MessageType.kMessageTypeCustomerService && topics.size() > 0;
        if (requiresTopic && selectedTopicIndex < 0) {
            if (displayAlerts) {
                showSimpleMessage(R.string.wp_compose_alert_choosetopic);
            }
            return false;
        }
        else if (!customSubject && subjectSelector.getSelectedIndex() < 0) {
            if (displayAlerts) {
                showSimpleMessage(R.string.wp_compose_alert_choosesubject);
            }
            return false;
        }
        else if (customSubject && subjectBox.getText().length() == 0) {
            if (displayAlerts) {
                showSimpleMessage(R.string.wp_compose_alert_entersubject);
            }
            return false;
        }
        else if (customSubject && StringUtils.isNullOrWhiteSpace(subjectBox.getText())) {
            if (displayAlerts) {
                showSimpleMessage(R.string.wp_compose_alert_entersubject);
            }
            return false;
        }
        else if (msgLength == originalLength & !isReply) {
            if (displayAlerts) {
                showSimpleMessage(R.string.wp_compose_alert_nomessage);
            }
            return false;
        }
        else if (StringUtils.isNullOrWhiteSpace(messageBox.getText())) {
            if (displayAlerts) {
                showSimpleMessage(R.string.wp_compose_alert_messagewhitespace);
            }
            return false;
        }
        else if (isReply && msgLength < originalLength) {
            if (displayAlerts) {
                showSimpleMessage(R.string.wp_compose_alert_nomessage);
            }
            return false;
        }
        else if (isReply && StringUtils.isNullOrWhiteSpace(messageBox.getText().toString().substring(0, msgLength - originalLength + 1))) {
            if (displayAlerts) {
                showSimpleMessage(R.string.wp_compose_alert_messagewhitespace);
            }
            return false;
        }


        String fullMsgText = messageBox.getText().toString();
        // For a test-result question quotedOriginal is empty, so an unchanged blurb on its own is
        // rejected.
        if (msgLength == originalLength + blurbLength && fullMsgText.equals(addedBlurb + quotedOriginal))
        {
            if (displayAlerts) {
                showSimpleMessage(R.string.wp_compose_alert_nomessage);
            }
            return false;
        }

        return true;
    }

    /**
     * Adds the originalMessage to the compose box on sessionReady().
     */
    @SuppressLint("SetTextI18n")
    public final void appendOriginalMessage () {
        // The quote starts with two newlines, and originalLength counts them. getMessageText and
        // the cursor placement rely on that count.
        quotedOriginal = "\n\n" + originalMessage;

        originalLength = quotedOriginal.length();

        messageBox.setText(messageBox.getText() + quotedOriginal);

        // Display the original message differently than the new message.
        final int colorOriginalMessageText = ViewUtil.getColorFromResources(getResources(), R.color.wp_OriginalMessageText);
        // The color span runs from offset 2 to the end of the box. It is exclusive at both ends,
        // so text typed at its edges is not colored.
        int start = 2, end = messageBox.getText().length();

        Spannable textToMark = messageBox.getText();
        textToMark.setSpan(new ForegroundColorSpan(colorOriginalMessageText), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public final void setupSelector(ItemSelector itemSelector, List<String> items, boolean updateOnFocus) {
        // Shows the selector's text view and opens it through ActionClickListener. When
        // updateOnFocus is set, the title is also refreshed on focus changes and after each pick.
        itemSelector.getTextView().setVisibility(View.VISIBLE);
        ActionClickListener clickListener = new ActionClickListener(this, itemSelector);
        itemSelector.getTextView().setOnClickListener(clickListener);
        if (updateOnFocus) {
            itemSelector.getTextView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    onFocusChanged(v,hasFocus);
                }
            });
            itemSelector.setOnSelectorClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateTitle();
                }
            });
        }
        itemSelector.setItems(items);
    }

    public final void addTextWatcher(EditText editText, final boolean updateTitle) {
        // Every text change resets the idle timer. With updateTitle set, key presses and text
        // changes also refresh the title.
        if(updateTitle) {
            editText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int i, KeyEvent keyEvent) {
                    return onKeyEvent(view, i, keyEvent);
                }
            });
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if(updateTitle) {
                    updateTitle();
                }
                IdleTimer.reset();
            }
        });
    }

    public final void removeAttachment() {
        // Removes the current attachment and redraws from its index through the former last slot,
        // so later thumbnails shift left. If the list had an add button, the surplus trailing view
        // is removed. Example: a maximum of 5 with three attachments has 4 views; removing index 1
        // redraws 1 and 2, so slot 2 becomes the add button, and then removes view 3.
        attachments.remove(currentAttachmentIndex);

        for (int i = currentAttachmentIndex; i <= attachments.size(); i++) {
            updateThumbnail(i);
        }

        // When the list was full, with no add button, size + 1 equals the maximum. The redrawn
        // last slot becomes the button, and no view is removed.
        if (attachments.size() + 1 < attachmentSettings.getMaximumAllowed()) {
            attachmentList.removeViewAt(attachments.size() + 1);
        }

        updateAttachmentHint();
    }

    private void onAttachmentClick(View v) {
        chooseFile();
    }

    private void onScrollChanged(int l, int t, int oldl, int oldt) {
        updateScrollArrows();
    }

    private void onFocusChanged(View v, boolean hasFocus) {
        updateTitle();
    }

    public final void updateThumbnail(int i) {
        // An index below the attachment count shows the attachment's bitmap, or a video or image
        // placeholder when none loads. The next index shows the add button. Each view gets a
        // content description for screen readers.
        ImageView thumbnail = (ImageView)attachmentList.getChildAt(i);
        if (i < attachments.size()) {
            Attachment a = attachments.get(i);

            Bitmap thumb = a.loadBitmap(this);
            if (thumb != null) {
                thumbnail.setImageBitmap(thumb);
            }
            else {
                if (a.getAttachmentType() == Attachment.AttachmentType.VIDEO) {
                    thumbnail.setImageResource(R.drawable.wp_no_thumbnail_video);
                }
                else {
                    thumbnail.setImageResource(R.drawable.wp_no_thumbnail_image);
                }
            }

            thumbnail.setContentDescription(getAttachmentDisplayName(i));
        } else {
            // Create the add button if necessary.
            thumbnail.setImageResource(R.drawable.wp_add_attachment);
            thumbnail.setBackgroundResource(R.color.wp_message_compose_thumbnail_background);

            thumbnail.setContentDescription(getString(R.string.wp_attach_hintstart));
        }
    }

    public final Attachment createAttachmentFromFile(AttachmentInfo info){
        return new Attachment(this, info);
    }

    public final void addAttachmentWithDeviceUtil(final AttachmentInfo info) {
        // Used for files without a path. An error passes null to addAttachment, which shows the
        // not-found message and clears loading.
        DeviceUtil.prepareExternalFileAsync(this, info, true, new LoadCallback() {
            Attachment newAttachment = null;

            @Override
            public void onSuccess(AttachmentInfo loaded) {
                newAttachment = createAttachmentFromFile(info);
            }

            @Override
            public void onCancel(AttachmentInfo loaded) {
                addAttachment(newAttachment);
            }

            @Override
            public void onError(IOException exception) {
                addAttachment(null);
            }
        });
    }

    public final boolean validateImage(AttachmentInfo info) {
        boolean valid = false;
        String errorMessage = "";

        // Checks the extension, then the size in kilobytes, then the file signature, and only the
        // first failure is reported in an error dialog. Example: a 6000 KB jpg against a 5000 KB
        // limit fails on size. The signature check is skipped when FileTypeDetector says so.
        long fileSize = info.getSizeKb();
        String fileType = info.getExtension();

        if (!attachmentSettings.isImageExtensionAllowed(fileType)) {
            errorMessage = getString(R.string.wp_attach_wrongimageextension, fileType, joinList(attachmentSettings.getAllowedImageExtensions()));
        }
        else if (fileSize > attachmentSettings.getMaximumImageSize()) {
            errorMessage = getString(R.string.wp_attach_imagetoolarge, Long.toString(fileSize), Long.toString(attachmentSettings.getMaximumImageSize()));
        }
        else if (!FileTypeDetector.skipsSignatureCheck(info)
                && !FileTypeDetector.matchesExtensions(info, attachmentSettings.getAllowedImageExtensions())) {
            errorMessage = getString(R.string.wp_attach_wrongimagesignature, fileType, joinList(attachmentSettings.getAllowedImageExtensions()));
        }
        else {
            valid = true;
        }

        if (!valid && !TextFormatter.isNullOrEmpty(errorMessage)) {
            showErrorDialog(errorMessage, "", false);
        }

        return valid;
    }

    public final boolean validateVideo(AttachmentInfo info) {
        boolean valid = false;
        String errorMessage = "";

        // Runs the same checks as validateImage, against the video extensions and size limit.
        long fileSize = info.getSizeKb();
        String fileType = info.getExtension();

        if (!attachmentSettings.isVideoExtensionAllowed(fileType)) {
            errorMessage = getString(R.string.wp_attach_wrongvideoextension, fileType, joinList(attachmentSettings.getAllowedVideoExtensions()));
        }
        else if (fileSize > attachmentSettings.getMaximumVideoSize()) {
            errorMessage = getString(R.string.wp_attach_videotoolarge, Long.toString(fileSize), Long.toString(attachmentSettings.getMaximumVideoSize()));
        }
        else if (!FileTypeDetector.skipsSignatureCheck(info)
                && !FileTypeDetector.matchesExtensions(info, attachmentSettings.getAllowedVideoExtensions())) {
            errorMessage = getString(R.string.wp_attach_wrongvideosignature, fileType, joinList(attachmentSettings.getAllowedVideoExtensions()));
        }
        else {
            valid = true;
        }

        if (!valid && !TextFormatter.isNullOrEmpty(errorMessage)) {
            showErrorDialog(errorMessage, "", false);
        }

        return valid;
    }

    public final String joinList(List<String> list) {
        // Puts the primary list separator between items and none after the last. An empty list
        // gives an empty string.
        StringBuilder result = new StringBuilder();
        int numItems = list.size();
        for (int i = 0; i < numItems; i++) {
            result.append(list.get(i));

            if (i != numItems - 1) { // Not the last item.
                result.append(CustomStrings.getString(this, CustomStrings.StringType.LIST_SEPARATOR_PRIMARY));
            }
        }

        return result.toString();
    }

    @Override
    public void onUserChoseType(FileChooserType type) {
        // Starts the chooser or camera for the picked type, using the type's value as the request
        // code that handleActivityResult maps back. A null choice does nothing.
        if (type == null) {
            return;
        }

        Intent intent = null;

        switch (type) {
            case ImageTaker: {
                // The camera writes to a temporary jpg. Its content URI string is both the
                // tempImages key and the imageUri value in PreferenceStore, so saveState and
                // handleActivityResult can find the file after the camera returns.
                ExternalFile tempImage = new ExternalFile(this, ExternalFile.FileType.TEMPORARY, "jpg");
                if (!tempImage.hasFile()) {
                    // Without a usable file, the capture is abandoned with a toast.
                    Toast.makeText(this, R.string.wp_generic_toast_extstoragenotavailable, Toast.LENGTH_SHORT).show();

                    return;
                }

                Uri mTempImage = tempImage.getContentUri(this);

                String key = mTempImage.toString();
                tempImages.put(key, tempImage);
                PreferenceStore.saveString("imageUri", key);

                intent = FileUtil.getImageTakerIntent(this, mTempImage);
            }
            break;
            case VideoTaker:
                intent = FileUtil.getVideoTakerIntent();
                break;
            case ImageChooser:
                intent = FileUtil.getImageChooserIntent(getImageTypes());
                break;
            case VideoChooser:
                intent = FileUtil.getVideoChooserIntent(getVideoTypes());
                break;
            default:
                break;
        }

        if (intent != null) {
            try {
                startActivityForResult(intent, type.getValue());
            } catch (Exception e) {
                // A camera that can't be launched leaves no pending capture behind.
                if (type == FileChooserType.ImageTaker) {
                    tempImages.remove(PreferenceStore.getString("imageUri", ""));
                    PreferenceStore.removeValue("imageUri");
                    Toast.makeText(this, R.string.wp_main_toast_couldntretrieveimage, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onUserCanceledTypeSelection() {

    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        // Handles only results with a known chooser type and RESULT_OK. A camera photo comes from
        // tempImages and its pending key is cleared, while a picked file is copied from the
        // returned URI into a temporary file. Image types go through validateImage and the rest
        // through validateVideo before loading.
        FileChooserType type = FileChooserType.fromValue(requestCode);

        if (type != null && resultCode == RESULT_OK) {
            ExternalFile file = null;
            Uri imageUri = null;

            if (type == FileChooserType.ImageTaker) {
                String imageUriKey = PreferenceStore.getString("imageUri", "");
                if (!TextFormatter.isNullOrEmpty(imageUriKey)) {
                    file = tempImages.get(imageUriKey);

                    PreferenceStore.removeValue("imageUri");
                }
            }
            else {
                if (intent != null) {
                    imageUri = intent.getData();
                    file = ExternalFile.copyFromUri(this, ExternalFile.FileType.TEMPORARY, imageUri);
                }
            }

            if (file != null && file.hasFile()) {
                AttachmentInfo info = new AttachmentInfo(this, file);

                Attachment.AttachmentType attachmentType;
                boolean isValid;

                if (type == FileChooserType.ImageChooser || type == FileChooserType.ImageTaker) {
                    attachmentType = Attachment.AttachmentType.IMAGE;
                    isValid = validateImage(info);
                }
                else {
                    attachmentType = Attachment.AttachmentType.VIDEO;
                    isValid = validateVideo(info);
                }

                info.setAttachmentType(attachmentType);

                if (isValid) {
                    // Storage must still be mounted when the file is loaded.
                    if (!DeviceUtil.isExternalStorageMounted()) {
                        Snackbar.make(attachmentScrollView, R.string.wp_generic_toast_extstoragenotavailable, Snackbar.LENGTH_SHORT).show();
                        return;
                    }

                    setAttachmentLoading(true);

                    // Files without a path are loaded through DeviceUtil; the rest are read on a background thread.
                    if (TextFormatter.isNullOrEmpty(info.getPath())) {
                        addAttachmentWithDeviceUtil(info);
                    }
                    else {
                        // createAttachmentFromFile runs on a background thread, and addAttachment
                        // runs back on the UI thread in onPostExecute.
                        new AsyncTask<AttachmentInfo, Integer, Attachment>() {

                            @Override
                            public Attachment doInBackground(AttachmentInfo... params) {
                                AttachmentInfo info = params[0];

                                return createAttachmentFromFile(info);
                            }

                            @Override
                            public void onPostExecute(Attachment newAttachment) {
                                addAttachment(newAttachment);
                            }

                        }.execute(info);
                    }
                }
            }
            else {
                // Covers a missing result Intent, a failed copy and a camera file that cannot be
                // found.
                Snackbar.make(attachmentScrollView, R.string.wp_attach_filenotfounderror, Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are forwarded to FileUtil only when a user context exists for the
        // current server and login.
        UserContext userContext = ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse());
        if (userContext != null) {
            FileUtil.onRequestPermissionsResultForActivity(requestCode, permissions, grantResults, this, userContext);
        }
    }
}
