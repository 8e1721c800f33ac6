/*
 * Builds intents that open message attachments in in-app viewers, and offers to save to the device
 * any attachment that cannot be previewed. It also works out how a message's viewers should be
 * listed and produces their pipe-separated id string. getViewerDisplayMode picks a mode from two
 * server settings. getViewerDisplayList uses that mode to build the list, where a "*" entry stands
 * for everyone else. getViewerIdsString expands that "*" back into real ids. When callers pass no
 * patient or proxy account id, both list methods fall back to ids from Session.
 */
package epic.mychart.android.library.messages;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.brivitra.patientengagement.core.utilities.ToastUtil;

import app.dialogs.DialogHelper;
import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.MyChartActivity;
import epic.mychart.android.library.customviews.PdfViewerActivity;
import epic.mychart.android.library.customviews.PhotoViewerActivity;
import epic.mychart.android.library.customviews.VideoPlayerActivity;
import epic.mychart.android.library.utilities.DeviceUtil;
import epic.mychart.android.library.utilities.Session;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import epic.mychart.android.library.utilities.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public final class MessageHelper {

    /**
     * Intent creation for attachments
     */
    public static Intent createAttachmentIntent(Attachment attachment, Context context) {
        Intent intent = null;
        // Only IMAGE, VIDEO and PDF produce an intent. Any other type returns null, which
        // openAttachment treats as not previewable.
        switch (attachment.getAttachmentType()) {
            case IMAGE:
                // The image and video viewers read from a file path, while the PDF viewer below is
                // given the attachment's bytes.
                intent = PhotoViewerActivity.createIntentWithTitle(
                        context,
                        attachment.getFilePath(),
                        true,
                        true,
                        attachment.getDcsId(),
                        attachment.getFileName(),
                        attachment.getLabel());
                break;
            case VIDEO:
                intent = VideoPlayerActivity.createIntentWithDcsId(
                        context,
                        attachment.getFilePath(),
                        true,
                        true,
                        attachment.getDcsId());
                break;
            case PDF:
                intent = PdfViewerActivity.createIntent(
                        context,
                        attachment.getBytes(),
                        attachment.getLabel(),
                        true,
                        true,
                        attachment.getDcsId());
                break;
        }
        return intent;
    }
    /**
     * Joins ids with "|". Each non-"*" entry adds its own id. Each "*" entry adds every id in
     * allNames except the patient and the proxy. For example, displayList [A, *], allNames [P, A,
     * B] and patient P give "A|A|B". Duplicates are not removed.
     */
    public static String getViewerIdsString(ArrayList<MessageViewer> displayList, ArrayList<MessageViewer> allNames, String patientAccountId, String proxyAccountId) {
        String pid;
        // With no id passed, the signed-in account's id is used.
        if (StringUtils.isNullOrEmpty(patientAccountId)) {
            patientAccountId = Session.getAuthenticateResponse().getAccountId();
        }

        if (StringUtils.isNullOrEmpty(proxyAccountId)) {
            // With no current patient access this stays null, and pid.equals(null) is false, so no
            // name is excluded as the proxy.
            proxyAccountId = Session.getCurrentPatientAccess() == null ? null : Session.getCurrentPatientAccess().getAccountId();
        }

        // An empty display list falls back to all names. Only the local variable is reassigned, so
        // the caller's list is left unchanged.
        if (displayList.size() == 0) {
            displayList = allNames;
        }

        StringBuilder sb = new StringBuilder();

        for (MessageViewer data : displayList) {
            if (!data.getObjectId().equals("*")) {
                if (sb.length() != 0) {
                    sb.append("|");
                }
                sb.append(data.getObjectId());
                continue;
            }

            // Expands the "*" entry that getViewerDisplayList adds in GENERIC mode.
            for (MessageViewer provider : allNames) {
                pid = provider.getObjectId();
                if (!pid.equals(patientAccountId) && !pid.equals(proxyAccountId)) {
                    if (sb.length() != 0) {
                        sb.append("|");
                    }
                    sb.append(pid);
                }
            }
        }

        return sb.toString();
    }

    public static ArrayList<MessageViewer> getViewerDisplayList(Context context, List<MessageViewer> allNames, GetMessageViewersResponse.MessageViewerSetting messageViewerSetting, GetMessageViewersResponse.ConfidentialitySetting confidentialitySetting, String patientAccountId, String proxyAccountId) {
        String pid;
        if (StringUtils.isNullOrEmpty(patientAccountId)) {
            patientAccountId = Session.getAuthenticateResponse().getAccountId();
        }
        // HIDE matches no case in the switch below, so in that mode an empty list is returned.
        GetMessageViewersResponse.MessageViewerDisplayMode displayMode = getViewerDisplayMode(confidentialitySetting, messageViewerSetting);
        ArrayList<MessageViewer> displayList = new ArrayList<>();

        switch (displayMode) {
            // Lists every viewer by name, but the patient's own entry is relabelled with the
            // "myself" string while keeping the patient's id.
            case SPECIFIC_NAMES:
                for (MessageViewer provider : allNames) {
                    if (provider.getObjectId().equals(patientAccountId)) {
                        displayList.add(new MessageViewer(context.getString(R.string.wp_viewers_myself), patientAccountId));
                    }
                    else {
                        displayList.add(provider);
                    }
                }
                break;
            // Generic mode lists at most three entries: myself, then the proxy's own name if the
            // session is a proxy, then one "others with access" entry.
            case GENERIC:
                displayList.add(new MessageViewer(context.getString(R.string.wp_viewers_myself), patientAccountId));

                if (Session.isCurrentProxy()) {
                    if (StringUtils.isNullOrEmpty(proxyAccountId)) {
                        // Unlike getViewerIdsString, this path reads getCurrentPatientAccess
                        // without a null check, so it relies on isCurrentProxy having already
                        // returned true.
                        proxyAccountId = Session.getCurrentPatientAccess().getAccountId();
                    }
                    for (MessageViewer provider : allNames) {
                        pid = provider.getObjectId();
                        // Only the first matching name is added. If the proxy's id is absent from
                        // allNames, no proxy entry appears.
                        if (pid.equals(proxyAccountId)) {
                            displayList.add(new MessageViewer(provider.getName(), proxyAccountId));
                            break;
                        }
                    }
                }
                // The "*" id is the placeholder that getViewerIdsString replaces with the
                // remaining viewer ids.
                displayList.add(new MessageViewer(context.getString(R.string.wp_msgs_viewers_others_with_access), "*"));
                break;
        }
        return displayList;
    }

    /**
     * ALL_VIEWERS gives SPECIFIC_NAMES whatever the confidentiality setting is. UNSPECIFIED for
     * both settings also gives SPECIFIC_NAMES. Confidentiality YES with NO_VIEWERS gives GENERIC.
     * Every other pair gives HIDE, including UNSPECIFIED with a null confidentiality setting,
     * which is what getViewersWithoutConfidentiality passes.
     */
    public static GetMessageViewersResponse.MessageViewerDisplayMode getViewerDisplayMode(GetMessageViewersResponse.ConfidentialitySetting confidentialitySetting, GetMessageViewersResponse.MessageViewerSetting messageViewerSetting) {
        GetMessageViewersResponse.MessageViewerDisplayMode displayMode = GetMessageViewersResponse.MessageViewerDisplayMode.HIDE;

        if (messageViewerSetting == GetMessageViewersResponse.MessageViewerSetting.ALL_VIEWERS
                || (messageViewerSetting == GetMessageViewersResponse.MessageViewerSetting.UNSPECIFIED
                && confidentialitySetting == GetMessageViewersResponse.ConfidentialitySetting.UNSPECIFIED)) {
            displayMode = GetMessageViewersResponse.MessageViewerDisplayMode.SPECIFIC_NAMES;
        }
        else if (confidentialitySetting == GetMessageViewersResponse.ConfidentialitySetting.YES
                && messageViewerSetting == GetMessageViewersResponse.MessageViewerSetting.NO_VIEWERS) {
            displayMode = GetMessageViewersResponse.MessageViewerDisplayMode.GENERIC;
        }

        return displayMode;
    }

    /**
     * Callback interface notified when an attachment has been handled.
     */
    public interface OpenAttachmentCallback {
        /**
         * Called when the attachment was opened, saved or the user declined to save it.
         * @param isOpen true when the attachment was saved to the device, false otherwise.
         */
        void onResult(boolean isOpen);
    }

    /**
     * Method to open an attachment.
     * @param attachment The attachment to open.
     * @param context The context to open the attachment in.
     * @param callback Optional {@link OpenAttachmentCallback} to call when this method is done.
     */
    public static void openAttachment(final Attachment attachment, final Context context, final OpenAttachmentCallback callback) {
        // A previewable attachment opens straight in its viewer. The callback then gets false
        // because nothing was saved to the device.
        Intent intent = createAttachmentIntent(attachment, context);
        if (intent != null) {
            context.startActivity(intent);
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }

        // With no viewer intent, the user is asked whether to save the file instead.
        DialogHelper.showCancelableConfirmDialog(context,
                0,
                R.string.wp_generic_unable_to_preview_document_android,
                R.string.wp_generic_yes,
                R.string.wp_generic_no,
                false,
                new DialogHelper.DialogCallbacks() {
                    @Override
                    public void onPositiveClick(DialogInterface dialog, int which) {
                        // The context must be a MyChartActivity, since the permission request and
                        // save run through it; any other context causes a ClassCastException here.
                        DeviceUtil.requestStoragePermissionAndSave((MyChartActivity)context, attachment.getLabel(), attachment.getFileExtension(), attachment.getBytes(), new DeviceUtil.FileSaveCallback() {
                            @Override
                            public void onCancelled() {
                                if (callback != null) {
                                    callback.onResult(false);
                                }
                            }

                            @Override
                            public void onSuccess() {
                                // The download is reported for the attachment's DCS id before the
                                // callback is told the file was saved.
                                ViewUtils.reportDocumentDownload(attachment.getDcsId());
                                if (callback != null) {
                                    callback.onResult(true);
                                }
                            }

                            @Override
                            public void onFailure() {
                                // On failure only an error toast is shown; the callback is not
                                // invoked.
                                ToastUtil.makeErrorText(context, R.string.wp_file_download_error, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onNegativeClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }

                    // Dismissal does not invoke the callback; only the yes and no buttons and the
                    // save outcome report a result.
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Nothing to do
                    }
                });
    }

    /**
     * Passing a null confidentiality setting means only ALL_VIEWERS yields named viewers. Every
     * other setting gives HIDE and an empty list.
     */
    public static ArrayList<MessageViewer> getViewersWithoutConfidentiality(Context context, List<MessageViewer> allNames, GetMessageViewersResponse.MessageViewerSetting messageViewerSetting, String patientAccountId, String proxyAccountId) {
        return getViewerDisplayList(context, allNames, messageViewerSetting, null, patientAccountId, proxyAccountId);
    }

    public static ArrayList<MessageViewer> getViewers(Context context, List<MessageViewer> allNames, GetMessageViewersResponse.MessageViewerSetting messageViewerSetting, GetMessageViewersResponse.ConfidentialitySetting confidentialitySetting, String patientAccountId, String proxyAccountId) {
        return getViewerDisplayList(context, allNames, messageViewerSetting, confidentialitySetting, patientAccountId, proxyAccountId);
    }
}
