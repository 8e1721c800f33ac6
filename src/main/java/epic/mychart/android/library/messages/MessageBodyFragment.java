/*
 * Shows one message: the header, a line naming who else can view it, the body, a reply button and
 * an attachments strip that loads on request. onCreateView finds the views, then onViewCreated
 * fills the header from any message passed in the arguments and calls loadMessage to fetch the
 * full detail. On success, setMessage stores the result and marks it read, and showMessage builds
 * the body. Tapping the attachments row calls loadAttachments, whose callback builds one button
 * per attachment. Opening a button records that attachment so saveAttachment can later write its
 * bytes. Subclasses supply deletion, which is reached from the options menu.
 */
package epic.mychart.android.library.messages;

import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.ui.BottomButton;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.core.utilities.UiUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.customviews.InlineWebViewContainer;
import epic.mychart.android.library.customviews.ProviderImageView;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.general.DeepLinkManager;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.CommunityUtil;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.DeviceUtil;
import epic.mychart.android.library.utilities.NetworkUtil2;
import epic.mychart.android.library.utilities.NotificationUtil;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.UiStyleUtil;
import epic.mychart.android.library.utilities.ViewUtil;

import app.dialogs.DialogHelper;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * A fragment that shows the body of a message. Subclasses decide how a message is deleted.
 */
public abstract class MessageBodyFragment extends MyChartFragment {
    /**
     * These view references are assigned in onCreateView and stay null until it runs.
     */
    public View rootView;
    public View loadingView;
    public NestedScrollView scrollView;
    public TextView senderTextView;
    public ProviderImageView providerImageView;
    public TextView dateTextView;
    public TextView subjectTextView;
    public ImageView externalDataIcon;
    public TextView externalDataText;
    public FrameLayout bodyContainer;
    /**
     * Assigned in onCreateView only when the patient has the INBOX key, so every use checks it for
     * null.
     */
    public BottomButton replyButton;

    // Attachment data members
    public Attachment attachment;
    /**
     * These attachment views are looked up in showMessage only when the message reports
     * attachments. loadAttachments relies on them, and it is reached through a click listener
     * attached in that same branch.
     */
    public ProgressBar attachmentsProgressBar;
    public TextView attachmentsTextView;
    public ImageView attachmentsImageView;
    /**
     * Guards loadAttachments against a second fetch. It is reset to false in showMessage and after
     * a failed load, and stays true after a successful load.
     */
    public boolean attachmentsLoading = false;

    /**
     * Either taken from the fragment arguments in onCreate or replaced by the fetched detail
     * through setMessage.
     */
    public Message message;
    /**
     * Decides whether populateHeader shows the sender or the recipient, and is passed on to the
     * detail fetch.
     */
    public MessageService.MessageFolder folder;
    /**
     * Used as the ID to fetch only while message is null; once a message is set, its object ID
     * takes precedence.
     */
    public String messageId;
    // Used when we only have an organization ID and not organization information
    public String organizationName;

    /**
     * Passed through unchanged to MessageService.loadMessageDetail.
     */
    public boolean forceRefresh = false;

    /**
     * Callbacks a host can implement to hear about a message being selected, read or replied to.
     */
    public interface MessageBodyListener {
        void onMessageSelected(Message message, MessageService.MessageFolder folder);
        void onMessageRead(Message message);
        void onMessageReply(Message message);
    }

    /**
     * Hook that subclasses can override to perform other actions once the message body has been shown.
     */
    public void onMessageBodyLoaded() {

    }

    /**
     * Deletes the currently-displayed message
     *
     * @param message
     *          Message to be deleted
     */
    public abstract void deleteMessage(Message message);

    /**
     * Shows or hides the view of message viewers at the top of the body
     *
     * @param message
     *          The message whose viewers we want to show
     */
    public final void showMessageViewers(Message message) {
        // Looked up on every call, because onCreateView does not cache these two views.
        LinearLayout viewersLayout = rootView.findViewById(R.id.wp_message_body_viewers);
        TextView viewersTextView = rootView.findViewById(R.id.wp_message_body_viewers_text);

        // First ensure the user can view message viewers
        if (!Session.hasFeature2017(AuthenticateResponse.Available2017Features.MESSAGE_VIEWERS)) {
            viewersLayout.setVisibility(View.GONE);
            return;
        }

        // Viewers are filtered by MessageHelper using the message's viewer setting and its user
        // and patient WPR values. An empty result hides the row, the same as a missing feature
        // does.
        ArrayList<MessageViewer> messageViewers = MessageHelper.getViewersWithoutConfidentiality(getActivity(), message.getMessageViewers(), message.getMessageViewerSetting(), message.getUserWpr(), message.getPatientWpr());
        if(messageViewers.size() == 0) {
            viewersLayout.setVisibility(View.GONE);
            return;
        }

        viewersLayout.setVisibility(View.VISIBLE);
        // The joined viewer names are inserted into the section's format string.
        String messageViewersFormattedText = MessageUtils.joinViewerNames(getActivity(), messageViewers);

        viewersTextView.setText(getString(R.string.wp_message_body_viewers_section, messageViewersFormattedText));
    }

    /**
     * Shows the content of the current message.
     */
    public void showMessage() {
        Message message = this.message;
        // Populate the header information
        populateHeader();
        // Called after populateHeader; both read the same message that the body below is built
        // from.
        showMessageViewers(message);

        // Populate the body of the message
        if (StringUtils.isNullOrWhiteSpace(message.getBody()) && StringUtils.isNullOrWhiteSpace(message.getHtmlBody())) {
            // When neither body is present, the container's children are removed and it is made
            // INVISIBLE. It therefore keeps its layout space but shows nothing.
            bodyContainer.removeAllViews();
            bodyContainer.setVisibility(View.INVISIBLE);
        } else {
            // The HTML body takes precedence over the plain body when both are present.
            if (!StringUtils.isNullOrWhiteSpace(message.getHtmlBody())) {
                final InlineWebViewContainer container;
                // For an external organization, the web container is also given the organization's
                // name.
                if (this.message.getOrgInfo() != null && this.message.getOrgInfo().isExternal()) {
                    container = new InlineWebViewContainer(this.getContext(), true, this.message.getOrgInfo().getOrganizationName());
                } else {
                    container = new InlineWebViewContainer(this.getContext(), true);
                }
                // The container is attached before its HTML is loaded, with full width and content
                // height.
                bodyContainer.addView(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                container.loadHtml(message.getHtmlBody());
            } else {
                // Plain text is turned into a SpannableString with clickable links, and taps on
                // those links go to the listener below.
                SpannableString messageText = MessageService.createLinkedText(getContext(), message.getBody(), new MessageService.LinkClickListener() {
                    @Override
                    public void onLinkClicked(String url) {
                        // For messages from an external organization, links are not opened.
                        // Instead a dialog naming the brand and the organization is shown.
                        if (MessageBodyFragment.this.message.getOrgInfo() != null && MessageBodyFragment.this.message.getOrgInfo().isExternal()) {
                            DialogHelper.showMessage(MessageBodyFragment.this.getContext(), MessageBodyFragment.this.getString(R.string.wp_shared_h2g_deeplink_error_message, Session.getBrandName(), MessageBodyFragment.this.message.getOrgInfo().getOrganizationName()));
                        } else {
                            DeepLinkManager.launchUrl(getContext(), url);
                        }
                    }
                });
                // The plain body view is built in code and styled with the body text appearance,
                // starting from the view's start edge.
                TextView bodyTextView = new TextView(getContext());
                bodyTextView.setTextAppearance(getContext(), R.style.WP_Text_Body);
                bodyTextView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                // Without LinkMovementMethod, the clickable spans would not respond to taps.
                bodyTextView.setMovementMethod(LinkMovementMethod.getInstance());
                bodyTextView.setText(messageText);

                // When the body contains links, screen readers hear a fixed prefix string followed
                // by the message text.
                if (MessageService.containsLink(message.getBody())) {
                    bodyTextView.setContentDescription(getString(R.string.wp_message_body_has_links_accessibility_text) + messageText);
                }

                bodyContainer.addView(bodyTextView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            bodyContainer.setVisibility(View.VISIBLE);
        }

        // The reply button exists only when onCreateView found it, so it is shown conditionally.
        if (replyButton != null) {
            replyButton.setVisibility(View.VISIBLE);
        }

        // The loading view is hidden once the body is built, and the subclass hook runs after
        // that.
        loadingView.setVisibility(View.GONE);
        onMessageBodyLoaded();
        // Resetting the flag lets a newly shown message fetch its attachments even after a
        // previous load succeeded.
        attachmentsLoading = false;

        // We by default hide the attachments progress bar
        if (message.isHasAttachments()) {
            final LinearLayout attachments = rootView.findViewById(R.id.wp_message_body_attachments);
            attachmentsImageView = rootView.findViewById(R.id.wp_message_body_attachments_imageview);
            attachmentsTextView = rootView.findViewById(R.id.wp_message_body_attachments_text);
            // If we know how many attachments this message has, we use plural
            if (message.getAttachmentCount() == 0) {
                attachmentsTextView.setText(R.string.wp_message_body_load_attachments);
            } else {
                String attachmentsCountText = getString(R.string.wp_message_body_load_attachments_count, String.valueOf(message.getAttachmentCount()));
                attachmentsTextView.setText(attachmentsCountText);
            }
            // There may be no organization theme, in which case the text keeps its default color.
            IPETheme organizationTheme = ContextProvider.getThemeForCurrentOrganization();
            if (organizationTheme != null) {
                attachmentsTextView.setTextColor(organizationTheme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
            }
            attachmentsProgressBar = rootView.findViewById(R.id.wp_message_body_attachments_progress_bar);
            // The spinner starts hidden, and loadAttachments makes it visible when a fetch begins.
            attachmentsProgressBar.setVisibility(View.INVISIBLE);
            attachments.setVisibility(View.VISIBLE);
            // The paperclip drawable is tinted with UiUtil after it is set.
            attachmentsImageView.setImageResource(R.drawable.wp_attachments_paperclip);
            UiUtil.colorifyDrawable(getContext(), attachmentsImageView.getDrawable());

            // Set some logic to show the attachments
            attachments.setOnClickListener(v -> {
                // Start the fetching of the attachment data
                loadAttachments();
            });
        }
    }

    /**
     * Does nothing while message is null, so onViewCreated can call it before any message has been
     * fetched.
     */
    public final void populateHeader() {
        if (message != null) {
            // The INBOX folder shows the sender; any other folder value shows the recipient.
            if (folder == MessageService.MessageFolder.INBOX) {
                senderTextView.setText(message.getFromRecipient().formatDisplayText(getContext()));
            } else {
                senderTextView.setText(message.getToRecipient().formatDisplayText(getContext()));
            }

            // A null date leaves the date text empty instead of keeping earlier text.
            if (message.getDate() != null) {
                dateTextView.setText(DateUtil.formatDateOfType(getContext(), message.getDate(), DateUtil.DateFormatType.DATETIME));
            } else {
                dateTextView.setText("");
            }

            // The provider photo is shown only when it is already cached; otherwise its visibility
            // is left as it was.
            if (ProviderImageView.isImageCached(message)) {
                providerImageView.setVisibility(View.VISIBLE);
                providerImageView.loadImage(message, "");
            }

            // A null or zero-length subject shows a placeholder string. A subject of only spaces
            // is shown as it is.
            if (message.getSubject() != null && message.getSubject().length() != 0) {
                subjectTextView.setText(message.getSubject());
            } else {
                subjectTextView.setText(R.string.wp_messages_no_subject);
            }

            // The external-organization badge needs both the H2G feature and an external
            // organization on the message; otherwise the icon and name are hidden.
            if (Session.hasFeature2017(AuthenticateResponse.Available2017Features.H2G_ENABLED) && message.getOrgInfo() != null && message.getOrgInfo().isExternal()) {
                CommunityUtil.loadOrganizationIcon(this.getContext(), message.getOrgInfo(), externalDataIcon);
                externalDataIcon.setVisibility(View.VISIBLE);
                externalDataText.setText(message.getOrgInfo().getOrganizationName());
                externalDataText.setVisibility(View.VISIBLE);
            } else {
                externalDataIcon.setVisibility(View.GONE);
                externalDataText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads the body of a message.
     */
    public void loadMessage() {
        // Works out which message and organization to request, shows the loading view, and starts
        // the detail fetch.
        OrganizationInfo orgInfo = null;
        String messageID = this.messageId;

        // A message that is already set overrides the plain messageId field, and also supplies the
        // organization info.
        if (this.message != null) {
            messageID = this.message.getObjectId();
            orgInfo = this.message.getOrgInfo();
        }
        // With organization info, its ID and external flag are used. Without it, a non-blank
        // organizationName is sent as the ID with isExternal true. Otherwise the ID is empty and
        // isExternal is false.
        String organizationId = "";
        boolean isExternal = false;
        if (orgInfo != null) {
            organizationId = orgInfo.getOrganizationId();
            isExternal = orgInfo.isExternal();
        } else if (!StringUtils.isNullOrWhiteSpace(organizationName)) {
            organizationId = organizationName;
            isExternal = true;
        }
        // Captured so the success callback can put the original organization info back onto the
        // fetched message.
        final OrganizationInfo capturedInfo = orgInfo;
        loadingView.setVisibility(View.VISIBLE);
        MessageService.loadMessageDetail(messageID, organizationId, isExternal, forceRefresh, folder, new MessageService.MessageDetailCallback() {
            @Override
            public void onDetailError(NetworkCallResult error) {
                // The network alert appears only when the fragment has an activity and no
                // connection. Other errors just reveal the content and the reply button.
                if (getActivity() != null && !NetworkUtil2.isNetworkConnected(getActivity())) {
                    displayOkAlertForFragment(getString(R.string.wp_generic_networkerror), getString(R.string.wp_generic_networkerrortitle), true);
                }
                loadingView.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                if (replyButton != null) {
                    replyButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onDetailLoaded(Message message) {
                // The scroll view is revealed before the body is built.
                scrollView.setVisibility(View.VISIBLE);
                // Keep the organization information the message was opened with
                if (capturedInfo != null) {
                    message.setOrganizationInfo(capturedInfo);
                }
                // setMessage must run first, because showMessage reads this.message.
                setMessage(message);
                showMessage();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);

        // Rehydrate the clicked Message, if passed along.
        Bundle args = getArguments();
        if (args != null) {
            // Stays null when the argument is absent, and loadMessage then falls back to
            // messageId.
            message = args.getParcelable(".messages.MessageService#KEY_MESSAGE");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is inflated only when the delete item is not already there, which avoids
        // duplicate items when the callback runs again.
        if(menu.findItem(R.id.MessageBodyMenu_Delete) == null) {
            inflater.inflate(R.menu.wp_message_body, menu);
        }
        IPETheme organizationTheme = ContextProvider.getThemeForCurrentOrganization();
        UiUtil.applyThemeToMenuItems(this.getContext(), menu, organizationTheme);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, as a fragment view must be.
        View root = inflater.inflate(R.layout.wp_msg_body, container, false);

        // Get all of the views we need to look at later on
        rootView = root;
        loadingView = rootView.findViewById(R.id.wp_loading_dialog);
        scrollView = rootView.findViewById(R.id.MessageBody_MessageScroll);
        subjectTextView = rootView.findViewById(R.id.MessageBody_Subject);
        senderTextView = rootView.findViewById(R.id.MessageBody_Sender);
        dateTextView = rootView.findViewById(R.id.MessageBody_Date);
        providerImageView = rootView.findViewById(R.id.wp_provider_image);
        externalDataIcon = rootView.findViewById(R.id.wp_external_data_icon);
        externalDataText = rootView.findViewById(R.id.wp_external_data_text);
        bodyContainer = rootView.findViewById(R.id.MessageBody_BodyContainer);

        // The loading overlay gets the general background color.
        loadingView.setBackgroundColor(ViewUtil.getColorFromResources(getResources(), R.color.wp_general_background));

        // Set up the reply button
        if (Session.currentPatientHasKey("INBOX")) {
            // The reply button is looked up only when the patient has the INBOX key, and is linked
            // to the scroll view.
            replyButton = rootView.findViewById(R.id.wp_message_reply);
            replyButton.setScrollView(scrollView);
        }

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Delete is handled only while a message is set; any other case falls through to the
        // superclass.
        if (item.getItemId() == R.id.MessageBodyMenu_Delete && message != null) {
            deleteMessage(message);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The header is filled from the argument message first, if there is one, and then the full
        // detail is requested.
        populateHeader();
        loadMessage();
    }

    /**
     * Loads the attachments of the message and shows them.
     */
    public final void loadAttachments() {
        // We only want to load the attachments when an attachment is not being fetched, and all are not
        // loaded already
        if (!attachmentsLoading) {
            // The flag is set before the request, so repeated taps while the request is pending do
            // nothing.
            attachmentsLoading = true;
            attachmentsProgressBar.setVisibility(View.VISIBLE);
            attachmentsTextView.setText(R.string.wp_message_body_attachments_load);
            // For accessibility
            attachmentsTextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_ANNOUNCEMENT);
            // The loading text is announced so screen-reader users hear that the fetch started.
            attachmentsTextView.announceForAccessibility(attachmentsTextView.getText());
            // The organization is resolved as in loadMessage, but without the organizationName
            // fallback.
            String organizationId = "";
            boolean isExternal = false;
            if (message.getOrgInfo() != null) {
                organizationId = message.getOrgInfo().getOrganizationId();
                isExternal = message.getOrgInfo().isExternal();
            }
            // Copied to a final local so the error callback can choose an organization-specific
            // message.
            final boolean finalExternal = isExternal;
            MessageService.loadAttachments(this.message.getObjectId(), organizationId, isExternal, new MessageService.AttachmentsCallback() {
                @Override
                public void onAttachmentsLoaded(List<Attachment> attachments) {
                    // On success the spinner, icon and label are hidden and replaced by the
                    // attachment buttons.
                    attachmentsProgressBar.setVisibility(View.GONE);
                    attachmentsImageView.setVisibility(View.GONE);
                    attachmentsTextView.setVisibility(View.GONE);
                    // The flag stays true after a success, so tapping the row cannot start another
                    // fetch.
                    attachmentsLoading = true;
                    message.setAttachments(attachments);

                    // Start fetching and saving these attachments
                    for (Attachment a : message.getAttachments()) {
                        a.saveToCacheDir(getContext());
                    }

                    final HorizontalScrollView scrollView = rootView.findViewById(R.id.wp_message_body_attachments_scrollview);
                    final LinearLayout attachmentsLayout = rootView.findViewById(R.id.wp_message_body_attachments_linearlayout);
                    // UiStyleUtil.computeSize derives each button's width from the screen width,
                    // the default button width and the attachment count, and the result is
                    // rounded.
                    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                    int width = displayMetrics.widthPixels;
                    float buttonWidth = getResources().getDimension(R.dimen.wp_message_view_attachment_width);
                    float roundedButtonWidth = Math.round(UiStyleUtil.computeSize(width, buttonWidth, attachments.size(), false));
                    for (final Attachment attachment : attachments) {
                        // The scroll view is passed as the parent only to get layout params; the
                        // button is not attached there but added to attachmentsLayout below.
                        LinearLayout attachmentButton = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.wp_msg_view_attachments_list_item, scrollView, false);
                        attachmentButton.getLayoutParams().width = (int) roundedButtonWidth;
                        TextView attachmentText = attachmentButton.findViewById(R.id.wp_view_attachments_label);
                        attachmentText.setText(attachment.getLabel());
                        ImageView attachmentThumbnail = attachmentButton.findViewById(R.id.wp_view_attachments_thumbnail);

                        // IMAGE and VIDEO items use their bitmap, or a type-specific placeholder
                        // when no bitmap loads. PDF and UNKNOWN items get fixed icons.
                        switch (attachment.getAttachmentType()) {
                            case IMAGE:
                            case VIDEO:
                                Bitmap attachmentBitmap = attachment.loadBitmap(getContext());
                                if (attachmentBitmap != null) {
                                    attachmentThumbnail.setImageBitmap(attachmentBitmap);
                                } else {
                                    int fallbackThumbnail;
                                    if (attachment.getAttachmentType() == Attachment.AttachmentType.VIDEO) {
                                        fallbackThumbnail = R.drawable.wp_no_thumbnail_video;
                                    } else {
                                        fallbackThumbnail = R.drawable.wp_no_thumbnail_image;
                                    }
                                    attachmentThumbnail.setImageResource(fallbackThumbnail);
                                }
                                break;
                            case PDF:
                                attachmentThumbnail.setImageResource(R.drawable.wp_pdf_icon);
                                break;
                            case UNKNOWN:
                                attachmentThumbnail.setImageResource(R.drawable.wp_unsupported_attachment);
                                break;
                        }

                        // A tap records the attachment and opens it through openAttachment.
                        attachmentButton.setOnClickListener(view -> openAttachment(attachment, view));
                        attachmentsLayout.addView(attachmentButton);
                    }

                    // The strip is revealed and faded in from fully transparent over 500 ms.
                    scrollView.setVisibility(View.VISIBLE);
                    AlphaAnimation attachmentsAlpha = new AlphaAnimation(0.0f, 1.0f);
                    attachmentsAlpha.setDuration(500);
                    attachmentsLayout.startAnimation(attachmentsAlpha);
                }
                @Override
                public void onAttachmentsError(NetworkCallResult error) {
                    String errorText;
                    // The checks run in order: external with an organization name, then
                    // OutOfMemoryError, then the generic message. So an external failure gets the
                    // organization text even when it was caused by memory.
                    if (finalExternal && !StringUtils.isNullOrWhiteSpace(message.getOrgInfo().getOrganizationName())) {
                        errorText = getString(R.string.wp_message_body_attachments_failed_h2g, message.getOrgInfo().getOrganizationName());
                    }
                    else if (error.getException() instanceof OutOfMemoryError) {
                        errorText = getString(R.string.wp_message_body_attachments_failed_out_of_memory, Session.getBrandName());
                    } else {
                        errorText = getString(R.string.wp_message_body_attachments_failed, Session.getBrandName());
                    }
                    attachmentsTextView.setText(errorText);
                    attachmentsProgressBar.setVisibility(View.INVISIBLE);
                    // Clearing the flag lets a later tap on the row retry the fetch.
                    attachmentsLoading = false;
                    IPETheme organizationTheme = ContextProvider.getThemeForCurrentOrganization();

                    if (organizationTheme != null) {
                        // The error text switches from the tint color to the theme's header text
                        // color.
                        attachmentsTextView.setTextColor(organizationTheme.getBrandedColor(getContext(), IPETheme.BrandedColor.HEADER_TEXT_COLOR));
                    }
                }
            });
        }
    }

    /**
     * Called after an attachment is selected to be opened by the user. Remembers the attachment and opens it.
     *
     * @param attachment
     * @param view
     */
    private void openAttachment(final Attachment attachment, View view) {
        // Remembered so that saveAttachment can write this attachment's bytes later.
        this.attachment = attachment;
        MessageHelper.openAttachment(attachment, getActivity(), null);
    }

    /**
     * Saves the currently-loaded attachment to |uri|.
     */
    public void saveAttachment(Uri uri) {
        // Returns without any feedback when the Uri, activity, remembered attachment or its bytes
        // are missing.
        if (uri == null || getActivity() == null || attachment == null || attachment.getBytes() == null) {
            return;
        }
        // The Uri is opened in write mode and the descriptor is passed with the bytes to
        // DeviceUtil. On success, a toast and a notification that opens the system downloads view
        // follow. A FileNotFoundException shows the error toast instead.
        try {
            // Write the attachment bytes to the chosen file
            DeviceUtil.writeToDescriptor(getActivity().getContentResolver().openFileDescriptor(uri, "w"), attachment.getBytes());

            // Attachment was saved, so show success
            ToastUtil.makeText(getActivity(), R.string.wp_file_download_success_message, Toast.LENGTH_SHORT).show();
            // Show a notification for the save success.
            NotificationUtil.showGeneralNotification(getActivity(), getString(R.string.app_name),
                    getString(R.string.wp_file_download_success_message), 50001,
                    new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS), PendingIntent.FLAG_UPDATE_CURRENT);
        } catch (FileNotFoundException e) {
            // Attachment failed to save
            ToastUtil.makeText(getActivity(), R.string.wp_file_download_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The message is marked read on the object itself before it becomes the fragment's current
     * message.
     */
    public final void setMessage(Message message) {
        // Mark this as read
        message.setRead(true);
        this.message = message;
    }
}
