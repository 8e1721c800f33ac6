/*
 * Fetches message lists, details, viewers and attachments, checks whether a reply is allowed, and
 * deletes messages through asynchronous network tasks. It also builds the XML request bodies those
 * tasks post, and turns message HTML into clickable spannable text. Each network method creates a
 * CustomAsyncTask whose anonymous AsyncCallback forwards success or failure to one of the nested
 * callback interfaces. The request is built by a matching get...Request writer and posted with the
 * local user index; an IOException while building it goes to the same error callback.
 * getMessageList and loadMessageDetail choose between a posted XML request and a GET-style call,
 * depending on the session's H2G_ENABLED feature. Link handling runs applyLinks, then parseLinks,
 * then handleHrefLink or handleEpicLink, which rewrite the text and collect the LinkMatch ranges
 * that applyLinks turns into spans.
 */
package epic.mychart.android.library.messages;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import app.dialogs.DialogHelper;
import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.customobjects.ObjectList;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.sharedmodel.IncrementalLoadingTracker;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.sharedmodel.ServiceResponse;
import epic.mychart.android.library.utilities.AsyncCallback;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;
import epic.mychart.android.library.utilities.XmlWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

///////////////////////////////////////////////////////////////////////////////////////////////////
// class MessageService
///////////////////////////////////////////////////////////////////////////////////////////////////

public final class MessageService {

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // interface: MessageListCallback
    ///////////////////////////////////////////////////////////////////////////////////////////////

    public interface MessageListCallback {
        /**
         * Receives one page of messages. In the H2G path the list carries the load-more flag as an
         * extra element, and the trackers and organizations come from the response. In the other
         * path both incrementalTrackers and errorOrgs are null.
         */
        public void onListLoaded(ObjectList<Message> objectList,
                                 List<IncrementalLoadingTracker> incrementalTrackers,
                                 List<OrganizationInfo> errorOrgs);

        /**
         * Called with the task's failure result, or with a result wrapping the IOException thrown
         * while the request XML was built.
         */
        public void onListError(NetworkCallResult result);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // interface: ViewersCallback
    ///////////////////////////////////////////////////////////////////////////////////////////////

    public interface ViewersCallback {
        /**
         * Receives the GetMessageViewersResponse that loadViewers parses from the raw response
         * string.
         */
        public void onViewersLoaded(GetMessageViewersResponse response);

        public void onViewersError(NetworkCallResult result);
    }

    public interface AttachmentsCallback {
        /**
         * Only called with a non-empty list.
         */
        public void onAttachmentsLoaded(List<Attachment> attachments);

        public void onAttachmentsError(NetworkCallResult result);
    }

    public interface CheckReplyCallback {
        /**
         * Called when the lowercased response contains a status element whose text is 1. The raw
         * XML is passed so the caller can read the rest of it.
         */
        public void onReplyAllowed(String responseXml);

        public void onReplyNotAllowed(String responseXml);

        public void onCheckReplyError(NetworkCallResult result);
    }

    public interface DeleteCallback {
        public void onDeleteSuccess(String responseXml);

        /**
         * Also receives null from confirmDeleteMessage when deletion is refused or the user
         * cancels, so a null result means no delete request was sent.
         */
        public void onDeleteError(NetworkCallResult result);
    }

    public interface LinkClickListener {
        /**
         * Receives only the URL of custom-scheme links; href anchors open through BrowserLinkSpan
         * and never reach this listener.
         */
        public void onLinkClicked(String url);
    }

    public interface MessageOpenListener {
        public void onMessageOpened(Message message, MessageFolder messageFolder, MessageCellViewHolder holder);
    }

    public interface MessageActionListener {
        public void onMessageAction(Message message, MessageCellViewHolder holder);

        public void onMessageView(Message message, View row);
    }

    public interface MessageDetailCallback {
        /**
         * Used by both request paths of loadMessageDetail.
         */
        void onDetailLoaded(Message message);

        void onDetailError(NetworkCallResult result);
    }

    /**
     * Returns the started task so the caller can hold on to it. With H2G_ENABLED it posts a
     * GetMessageListRequest built from the trackers, always asking for external messages;
     * otherwise it pages with a single next-item id.
     */
    public static AsyncTask getMessageList(String nextItemId, List<IncrementalLoadingTracker> incrementalTrackers, final MessageFolder messageFolder,  final MessageListCallback callback) {
        if (Session.hasFeature2017(AuthenticateResponse.Available2017Features.H2G_ENABLED)) {
            CustomAsyncTask<ServiceResponse> task = new CustomAsyncTask<>(new AsyncCallback<ServiceResponse>() {
                @Override
                public void onError(final NetworkCallResult result) {
                    if (callback != null) {
                        callback.onListError(result);
                    }
                }

                @Override
                public void onSuccess(ServiceResponse result) {
                    // Parsed from the GetMessageListResponse element inside the ServiceResponse
                    // body.
                    MessageListResponse response = XmlUtils.parseObject(result.getBody(), "GetMessageListResponse", MessageListResponse.class);
                    if (callback != null) {
                        ObjectList<Message> messages = new ObjectList<>();
                        HashMap<String, String> loadMoreElement = new HashMap<>();
                        // The load-more flag is stored as a string such as "true" under this fixed
                        // key, so list consumers read it back from the ObjectList's extra
                        // elements.
                        loadMoreElement.put(".messages.MessageService#KEY_LOAD_MORE_FOR_ALL_ORGS", response.getLoadMore().toString());
                        messages.setExtraElements(loadMoreElement);
                        messages.setObjectList((ArrayList<Message>) response.getMessages());
                        // Organizations come from the ServiceResponse wrapper rather than the
                        // parsed body, and fill the errorOrgs parameter.
                        callback.onListLoaded(messages, response.getIncrementalTrackers(), result.getOrganizations());
                    }
                }
            });

            // The namespace and result class are set before posting, so the response arrives as a
            // ServiceResponse.
            task.setNamespace(CustomAsyncTask.Namespace.MyChart_2017_Service);
            try {
                String requestString = getMessageListRequest(incrementalTrackers, true, messageFolder);
                task.setResultClass(ServiceResponse.class);
                task.postWithCount("messages/getInboxMessageList", requestString, Session.getLocalUserIndex());
            } catch (IOException e) {
                if (callback != null) {
                    callback.onListError(new NetworkCallResult(e));
                }
            }

            // The task is returned even when building the request failed and onListError has
            // already run.
            return task;
        } else {
            // An absent paging id becomes "-1", the list call's only argument. For example, a
            // first load with a null nextItemId requests inboxList with "-1".
            if (TextFormatter.isNullOrEmpty(nextItemId)) {
                nextItemId = "-1";
            }

            CustomAsyncTask<ObjectList<Message>> task = new CustomAsyncTask<>(new AsyncCallback<ObjectList<Message>>() {
                @Override
                public void onError(final NetworkCallResult result) {
                    if (callback != null) {
                        callback.onListError(result);
                    }
                }

                @Override
                public void onSuccess(ObjectList<Message> result) {
                    if (callback != null) {
                        callback.onListLoaded(result, null, null);
                    }
                }
            });

            // Fetches inboxList and parses each Message element into the ObjectList that onSuccess
            // receives.
            task.getListDefault("inboxList", new String[]{ nextItemId }, Message.class, "Message");
            return task;
        }
    }

    /**
     * Blank or whitespace-only input returns an empty SpannableString without any link parsing.
     * Otherwise carriage returns are removed first, so span offsets are computed on the stripped
     * text.
     */
    public static SpannableString createLinkedText(final Context context, String htmlText, final LinkClickListener linkClickListener) {
        if (StringUtils.isNullOrWhiteSpace(htmlText)) {
            return new SpannableString("");
        }
        htmlText = TextFormatter.stripCarriageReturns(htmlText);

        return applyLinks(context, htmlText, linkClickListener);
    }

    /**
     * True if any link matches anywhere in the text, using the same pattern that parseLinks
     * rewrites.
     */
    public static boolean containsLink(String text) {
        return getLinkPattern().matcher(text).find();
    }

    /**
     * Applies links (href anchors and epichttp links) on the htmlText passed in
     * @param context used to resolve the text of broken links
     * @param htmlText that will be used to create the spannable string
     * @return Linked spannable string
     */

    public static SpannableString applyLinks(final Context context, String htmlText, final LinkClickListener linkClickListener) {
        // Collect the range and target of each link while the text is rewritten, so the spans
        // can be applied once the final string exists.
        final List<LinkMatch> linkMatches = new ArrayList<>();
        // parseLinks returns the text with each link replaced by its display text, and fills
        // linkMatches with offsets into that rewritten text. That is why the SpannableString is
        // built from its return value.
        htmlText = parseLinks(context, linkMatches, htmlText);

        final SpannableString spannableText = new SpannableString(htmlText);

        for (final LinkMatch linkMatch : linkMatches) {
            // Custom-scheme links get a ClickableSpan that hands the URL to the listener and
            // ignores the click when the listener is null; href links get a BrowserLinkSpan
            // carrying the URL.
            Object span = (linkMatch.isEpicLink() ? new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    if (linkClickListener != null) {
                        linkClickListener.onLinkClicked(linkMatch.getUrl());
                    }
                }
            } : new BrowserLinkSpan(linkMatch.getUrl()));

            // Exclusive-exclusive spans do not grow when text is inserted at either edge.
            spannableText.setSpan(span, linkMatch.getStart(), linkMatch.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableText;
    }

    // Matches anything starting with "<a href" or "epichttp://" and ending with ']' or whitespace
    public static String parseLinks(final Context context, final List<LinkMatch> linkMatches, String htmlText) {
        // Each pass finds the next link at or after currentPosition, lets a handler record its
        // LinkMatch and choose the display text, then swaps the link for that text. Example: "Hi
        // <a href="x.com">site</a> end" matches at 3 and records LinkMatch(3, 7, "x.com", false).
        // currentPosition becomes 7 and the text becomes "Hi site end"; the next find starts at 7
        // and finds nothing.
        final Matcher linkMatcher = getLinkPattern().matcher(htmlText);

        int currentPosition = 0;
        while (linkMatcher.find(currentPosition)) {
            String group = linkMatcher.group(0);
            // A match starting with '<' is an anchor; any other match came from the custom-scheme
            // alternative.
            String text = group.startsWith("<") ?
                    handleHrefLink(context, linkMatcher, linkMatches) :
                    handleEpicLink(linkMatcher, linkMatches);
            // The matched link is replaced by its display text, so continue searching
            // right after that replacement text.
            currentPosition = linkMatcher.start() + text.length();
            // quoteReplacement keeps '$' and '\' in the display text literal. replaceFirst resets
            // the matcher, so start() has to be read before this line, as the handlers and
            // currentPosition do.
            htmlText = linkMatcher.replaceFirst(Matcher.quoteReplacement(text));
            // Rebinds the matcher to the rewritten string, so the next find(currentPosition)
            // searches the new text.
            linkMatcher.reset(htmlText);
        }

        return htmlText;
    }

    public static String handleHrefLink(final Context context, final Matcher linkMatcher, final List<LinkMatch> linkMatches) {
        // Group 1 is the quoted href value and group 2 the anchor's inner text. The range starts
        // where the whole anchor started, because parseLinks puts the display text there.
        String url = linkMatcher.group(1);
        String textWithinHref = linkMatcher.group(2);

        // Replacing empty text keeps the span from having zero length and leaves something visible
        // to tap.
        if (textWithinHref.isEmpty() || textWithinHref.matches("\\s+")) {
            // No text was provided for the link, so call it "broken"
            textWithinHref = context.getString(R.string.wp_messagebody_brokenlink);
        }

        // The end offset uses the display text's length, not the anchor's, since the markup is
        // removed. false marks this as a browser link.
        linkMatches.add(new LinkMatch(linkMatcher.start(), linkMatcher.start() + textWithinHref.length(), url, false));

        return textWithinHref;
    }

    public static String handleEpicLink(final Matcher linkMatcher, final List<LinkMatch> linkMatches) {
        // Example: for the scheme prefix followed by "abc[Open]", group 3 is "abc[Open]" and group
        // 4 is "Open". The URL becomes the match cut at '[' and the display text is "Open".
        // Without brackets, group 4 is null, so the display text is group 3, "abc", which excludes
        // the prefix.
        String link = linkMatcher.group(0);
        int bracketIndex = link.indexOf('[');

        // Strip the bracketed display text from the link
        if (bracketIndex != -1) {
            link = link.substring(0, bracketIndex);
        }

        // The URL of an epic link is group(0) up to the brackets; the text is within the brackets, or the whole link if there are none
        String textWithinBrackets = linkMatcher.group(4) == null || linkMatcher.group(4).isEmpty() ?
                linkMatcher.group(3) :
                linkMatcher.group(4);

        // true marks this for the listener-driven ClickableSpan in applyLinks.
        linkMatches.add(new LinkMatch(linkMatcher.start(), linkMatcher.start() + textWithinBrackets.length(), link, true));

        return textWithinBrackets;
    }

    /**
     * Compiled case-insensitively, so "<A HREF=" and an upper-case scheme prefix also match. The
     * href value must be wrapped in ' or " and consist only of word characters and the listed
     * punctuation. The scheme alternative stops at the first whitespace unless a bracketed text
     * follows.
     */
    public static Pattern getLinkPattern() {
        // Group 1: href anchor link
        // Group 2: href anchor text
        // Group 3: any non-whitespace characters prefixed by epichttp://
        // Group 4: the bracketed text in the epic link
        return Pattern.compile("(?:<a[^>]+href=(?:'|\")([\\Q$-_.+!*'()&,/:;=?@%[]{}|\\E\\w]+)(?:'|\").*?>(.*?)</a>|epichttp://(\\S+\\[(.+?)\\]|\\S+))", Pattern.CASE_INSENSITIVE);
    }

    /**
     * Posts a DeleteMessages request for one message and passes the raw response string to
     * onDeleteSuccess. callback is used without a null check here, so callers must pass one.
     */
    public static void deleteMessage(final Message message, final DeleteCallback callback) {
        CustomAsyncTask<String> task = new CustomAsyncTask<>(new AsyncCallback<String>() {
            @Override
            public void onError(final NetworkCallResult result) {
                callback.onDeleteError(result);
            }

            @Override
            public void onSuccess(String result) {
                callback.onDeleteSuccess(result);
            }
        });

        try {
            String request = getDeleteMessageRequest(message);
            task.postWithCount("deleteMessages", request, Session.getLocalUserIndex());
        } catch (IOException e) {
            callback.onDeleteError(new NetworkCallResult(e));
        }
    }

    public static void checkReply(String messageId, OrganizationInfo orgInfo, final CheckReplyCallback callback) {
        final CustomAsyncTask<String> task = new CustomAsyncTask<>(new AsyncCallback<String>() {
            @Override
            public void onError(final NetworkCallResult result) {
                if (callback != null) {
                    callback.onCheckReplyError(result);
                }
            }

            @Override
            public void onSuccess(String result) {
                // A substring test on the lowercased response. For example,
                // "...<Status>1</Status>..." lowercases to contain ">1</status>", so reply is
                // allowed; a status of 0 or any other text goes to onReplyNotAllowed.
                if (TextFormatter.toLowerSafe(result).contains(">1</status>")) {
                    if (callback != null) {
                        callback.onReplyAllowed(result);
                    }
                } else {
                    if (callback != null) {
                        callback.onReplyNotAllowed(result);
                    }
                }
            }
        });

        task.setNamespace(CustomAsyncTask.Namespace.MyChart_2015_Service);

        try {
            String requestString = getCheckReplyRequest(messageId, orgInfo);
            task.postWithCount("message/checkReply", requestString, Session.getLocalUserIndex());
        } catch (IOException e) {
            if (callback != null) {
                callback.onCheckReplyError(new NetworkCallResult(e));
            }
        }
    }

    /**
     * Unlike the other loaders, the callback parameter comes before orgInfo.
     */
    public static void loadViewers(String msgSecurityString, final ViewersCallback callback, OrganizationInfo orgInfo) {
        final CustomAsyncTask<String> task = new CustomAsyncTask<>(new AsyncCallback<String>() {
            @Override
            public void onError(final NetworkCallResult result) {
                if (callback != null) {
                    callback.onViewersError(result);
                }
            }

            @Override
            public void onSuccess(String result) {
                // The task is typed String, so the response is parsed here from its root element.
                GetMessageViewersResponse response = XmlUtils.parseObject(result, "GetMessageViewersResponse", GetMessageViewersResponse.class);
                if (callback != null) {
                    callback.onViewersLoaded(response);
                }
            }
        });

        task.setNamespace(CustomAsyncTask.Namespace.MyChart_2017_Service);
        try {
            String requestString = getViewersRequest(msgSecurityString, orgInfo);
            task.postWithCount("messages/getViewers", requestString, Session.getLocalUserIndex());
        } catch (IOException e) {
            if (callback != null) {
                callback.onViewersError(new NetworkCallResult(e));
            }
        }
    }

    public static void loadAttachments(String messageId, String orgId, boolean isExternal, final AttachmentsCallback callback) {
        final CustomAsyncTask<String> task = new CustomAsyncTask<>(new AsyncCallback<String>() {
            @Override
            public void onError(final NetworkCallResult result) {
                if (callback != null) {
                    callback.onAttachmentsError(result);
                }
            }

            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    List<Attachment> attachments = XmlUtils.parseListFromText(result, "Attachment", Attachment.class).getObjectList();
                    // An empty parse result is treated as a failure and reported with a
                    // NetworkCallResult from the no-argument constructor.
                    if (attachments.size() > 0) {
                        callback.onAttachmentsLoaded(attachments);
                    } else {
                        callback.onAttachmentsError(new NetworkCallResult());
                    }
                }
            }
        });

        try {
            task.setNamespace(CustomAsyncTask.Namespace.MyChart_2017_Service);
            String requestString = getAttachmentsRequest(messageId, orgId, isExternal);
            task.postWithCount("messages/getMessageAttachments", requestString, Session.getLocalUserIndex());
        } catch (IOException e) {
            if (callback != null) {
                callback.onAttachmentsError(new NetworkCallResult(e));
            }
        }
    }

    /**
     * With H2G_ENABLED, a GetMessageDetailRequest carrying organization, folder and encryption
     * flags is posted. Otherwise only messageId is sent to messageDetail.
     */
    public static void loadMessageDetail(String messageId, String orgId, boolean isExternal, boolean isMsgIdEncrypted, MessageFolder messageFolder, final MessageDetailCallback callback) {
        if (Session.hasFeature2017(AuthenticateResponse.Available2017Features.H2G_ENABLED)) {
            CustomAsyncTask<ServiceResponse> task = new CustomAsyncTask<>(new AsyncCallback<ServiceResponse>() {
                @Override
                public void onError(final NetworkCallResult result) {
                    if (callback != null) {
                        callback.onDetailError(result);
                    }
                }

                @Override
                public void onSuccess(ServiceResponse result) {
                    // Parsed from the MessageDetail element of the ServiceResponse body.
                    Message message = XmlUtils.parseObject(result.getBody(), "MessageDetail", Message.class);
                    if (callback != null) {
                        callback.onDetailLoaded(message);
                    }
                }
            });

            try {
                task.setNamespace(CustomAsyncTask.Namespace.MyChart_2017_Service);
                task.setResultClass(ServiceResponse.class);
                String requestString = getMessageDetailRequest(messageId, orgId, isExternal, isMsgIdEncrypted, messageFolder);
                task.postWithCount("messages/messageDetail", requestString, Session.getLocalUserIndex());
            } catch (IOException e) {
                if (callback != null) {
                    callback.onDetailError(new NetworkCallResult(e));
                }
            }
        } else {
            CustomAsyncTask<Message> task = new CustomAsyncTask<>(new AsyncCallback<Message>() {
                @Override
                public void onError(final NetworkCallResult result) {
                    if (callback != null) {
                        callback.onDetailError(result);
                    }
                }

                @Override
                public void onSuccess(Message result) {
                    if (callback != null) {
                        callback.onDetailLoaded(result);
                    }
                }
            });

            // Fetches messageDetail with messageId and parses the MessageDetail element into a
            // Message.
            task.getObjectDefault("messageDetail", new String[]{ messageId }, Message.class, "MessageDetail");
        }
    }

    /**
     * Refusal checks run before any dialog. onDeleteError(null) is sent whenever nothing will be
     * deleted, and deletion only starts from the positive button.
     */
    public static void confirmDeleteMessage(final Context context, final Message message, final MessageFolder messageFolder, final DeleteCallback callback) {
        // With H2G on, a message from an external organization can only be deleted if the session
        // has H2G actions. The info dialog names that organization.
        if (Session.hasFeature2017(AuthenticateResponse.Available2017Features.H2G_ENABLED) && message.getOrgInfo().isExternal() && !Session.hasH2GActions()) {
            DialogHelper.showInfoDialogText(context, context.getString(R.string.wp_message_deleted_title_not_allowed), context.getString(R.string.wp_messagesmenu_messageisfromexternal, message.getOrgInfo().getOrganizationName()));
            callback.onDeleteError(null);
            return;
        }

        // Default confirmation text. Only a read inbox message with an incomplete task swaps it
        // for the task warning.
        int contentTextResourceId = R.string.wp_message_delete_text_details;

        // The unread and task checks apply only to the inbox; messages in any other folder go
        // straight to the plain confirmation.
        if (messageFolder == MessageFolder.INBOX) {
            if (!message.isRead()) {
                DialogHelper.showInfoDialog(context, R.string.wp_message_deleted_title_not_allowed, R.string.wp_messagesmenu_messagenotread);
                callback.onDeleteError(null);
                return;
            } else if (message.isHasIncompleteTask()) {
                contentTextResourceId = R.string.wp_messagesmenu_messagehastask;
            }
        }

        DialogHelper.showConfirmDialog(context, R.string.wp_message_delete_text, contentTextResourceId, R.string.wp_message_deleted_button, R.string.wp_message_deleted_button_negative, new DialogHelper.DialogCallbacks() {
            @Override
            public void onPositiveClick(DialogInterface dialog, int which) {
                deleteMessageAfterConfirm(message, callback);
            }

            @Override
            public void onNegativeClick(DialogInterface dialog, int which) {
                callback.onDeleteError(null);
            }

            // Sends no callback; only the two buttons report back through DeleteCallback.
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }

    /**
     * Thin wrapper over deleteMessage, used as the positive-button action.
     */
    public static void deleteMessageAfterConfirm(final Message message, final DeleteCallback callback) {
        deleteMessage(message, callback);
    }

    /**
     * Builds a DeleteMessages body in the 2010 service namespace: one MessageToDelete entry inside
     * Messages, followed by the message's IsExternal flag and OrgID.
     */
    public static String getDeleteMessageRequest(Message message) throws IOException {
        XmlWriter writer = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2010_Service);

        writer.startDocumentUtf8();
        writer.startDefaultNamespaceTag("DeleteMessages");
        writer.startDefaultNamespaceTag("Messages");

        writer.startDefaultNamespaceTag("MessageToDelete");
        writer.writeDefaultElementSimple("MessageID", message.getObjectId());
        writer.endDefaultNamespaceTag("MessageToDelete");

        writer.endDefaultNamespaceTag("Messages");

        writer.writeDefaultElementSimple("IsExternal", Boolean.toString(message.getOrgInfo().isExternal()));
        writer.writeDefaultElementSimple("OrgID", message.getOrgInfo().getOrganizationId());

        writer.endDefaultNamespaceTag("DeleteMessages");
        writer.endDocument();

        return writer.toString();
    }

    /**
     * IsMessageIDEncrypted is always false here, so msgId is sent as given.
     */
    public static String getCheckReplyRequest(String msgId, OrganizationInfo orgInfo) throws IOException {
        XmlWriter writer = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2015_Service);
        writer.startDocumentUtf8();
        writer.startDefaultNamespaceTag("CheckMessageReplyRequest");

        writer.writeDefaultElementSimple("MessageID", msgId);
        writer.writeDefaultElementSimple("IsMessageIDEncrypted", Boolean.toString(false));
        writer.writeDefaultElementSimple("IsExternal", Boolean.toString(orgInfo.isExternal()));
        writer.writeDefaultElementSimple("OrgID", orgInfo.getOrganizationId());

        writer.endDefaultNamespaceTag("CheckMessageReplyRequest");
        writer.endDocument();

        return writer.toString();
    }

    /**
     * Identifies the message by its security string rather than by an id.
     */
    public static String getViewersRequest(String msgSecurityString, OrganizationInfo orgInfo) throws IOException {
        XmlWriter writer = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2017_Service);

        writer.startDocumentUtf8();
        writer.startDefaultNamespaceTag("GetMessageViewersRequest");
        writer.writeDefaultElementSimple("SecurityString", msgSecurityString);
        writer.writeDefaultElementSimple("IsExternal", Boolean.toString(orgInfo.isExternal()));
        writer.writeDefaultElementSimple("OrgID", orgInfo.getOrganizationId());
        writer.endDefaultNamespaceTag("GetMessageViewersRequest");
        writer.endDocument();

        return writer.toString();
    }

    /**
     * Writes MessageID, OrganizationID and IsExternal in that order. This body uses
     * OrganizationID, while the delete, reply and viewers bodies use OrgID.
     */
    public static String getAttachmentsRequest(String messageId, String organizationId, boolean isExternal) throws IOException {
        XmlWriter writer = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2017_Service);

        writer.startDocumentUtf8();
        writer.startDefaultNamespaceTag("GetMessageAttachmentsRequest");
        writer.writeDefaultElementSimple("MessageID", messageId);
        writer.writeDefaultElementSimple("OrganizationID", organizationId);
        writer.writeDefaultElementSimple("IsExternal", String.valueOf(isExternal));
        writer.endDefaultNamespaceTag("GetMessageAttachmentsRequest");
        writer.endDocument();

        return writer.toString();
    }

    /**
     * MessageFolder is written as the enum's int value, for example INBOX as 1 and SENT as 2.
     * IsRTFSupported is always true.
     */
    public static String getMessageDetailRequest(String messageId, String organizationId, boolean isExternal, boolean isMsgIdEncrypted, MessageFolder messageFolder) throws IOException {
        XmlWriter writer = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2017_Service);

        writer.startDocumentUtf8();
        writer.startDefaultNamespaceTag("GetMessageDetailRequest");
        writer.writeDefaultElementSimple("MessageID", messageId);
        writer.writeDefaultElementSimple("OrganizationID", organizationId);
        writer.writeDefaultElementSimple("IsExternal", String.valueOf(isExternal));
        writer.writeDefaultElementSimple("MessageFolder", String.valueOf(messageFolder.getValue()));
        writer.writeDefaultElementSimple("IsMessageIDEncrypted", String.valueOf(isMsgIdEncrypted));
        writer.writeDefaultElementSimple("IsRTFSupported", "true");
        writer.endDefaultNamespaceTag("GetMessageDetailRequest");
        writer.endDocument();

        return writer.toString();
    }

    /**
     * A null tracker list is treated as empty, which still writes an empty nextMessages element.
     * Each tracker adds its organization's id, name and external flag, plus its NextItemID.
     */
    public static String getMessageListRequest(List<IncrementalLoadingTracker> incrementalTrackers, boolean showExternal, MessageFolder messageFolder) throws IOException {
        if (incrementalTrackers == null) incrementalTrackers = new ArrayList<>();

        XmlWriter writer = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2017_Service);

        writer.startDocumentUtf8();
        writer.startDefaultNamespaceTag("GetMessageListRequest");

        writer.startDefaultNamespaceTag("nextMessages");
        for (IncrementalLoadingTracker t : incrementalTrackers) {
            writer.startDefaultNamespaceTag("IncrementalLoadingTracker");

            writer.startDefaultNamespaceTag("Organization");
            writer.writeDefaultElementSimple("OrganizationID", t.getOrganization().getOrganizationId());
            writer.writeDefaultElementSimple("OrganizationName", t.getOrganization().getOrganizationName());
            writer.writeDefaultElementSimple("IsExternal", t.getOrganization().isExternal().toString());
            writer.endDefaultNamespaceTag("Organization");

            writer.writeDefaultElementSimple("NextItemID", t.getNextItemId());
            writer.endDefaultNamespaceTag("IncrementalLoadingTracker");
        }
        writer.endDefaultNamespaceTag("nextMessages");

        writer.writeDefaultElementSimple("showExternal", Boolean.toString(showExternal));
        writer.writeDefaultElementSimple("MessageFolder", String.valueOf(messageFolder.getValue()));
        writer.writeDefaultElementSimple("IsRTFSupported", "true");

        writer.endDefaultNamespaceTag("GetMessageListRequest");
        writer.endDocument();

        return writer.toString();
    }

    /**
     * Requires the INBOX and OUTBOX keys on the current patient and the SENT_MESSAGES 2018
     * feature; lacking any one makes messaging unavailable.
     */
    public static boolean isMessagingAvailable() {
        return Session.currentPatientHasKey("INBOX")
                && Session.currentPatientHasKey("OUTBOX")
                && Session.hasFeature2018(AuthenticateResponse.Available2018Features.SENT_MESSAGES);
    }

    /**
     * Holds the folder codes sent in requests: UNKNOWN is -1 and NO_LIST is -2, outside the codes
     * of the real folders.
     */
    public enum MessageFolder {
        UNKNOWN(-1),
        INBOX(1),
        SENT(2),
        NO_LIST(-2);

        private int _value;

        /**
         * Associate the values of enum types.
         */
        MessageFolder(int value) {
            _value = value;
        }

        /**
         * Retrieve the value associated with this enum type.
         */
        public int getValue() {
            return _value;
        }

        /**
         * Find and return the enum corresponding to the value passed in. If value does not exist, return UNKNOWN.
         */
        public static MessageFolder getEnum(int value) {
            // Linear scan over the four values. For example, getEnum(2) returns SENT, while
            // getEnum(3) and getEnum(-1) both return UNKNOWN.
            for (MessageFolder folder : MessageFolder.values()) {
                if (folder.getValue() == value) {
                    return folder;
                }
            }

            return UNKNOWN;
        }
    }
}
