/*
 * Opens a Document Center attachment named by the launching intent's query parameters, and shows a
 * loading view while it downloads. onCreate reads the document id, extension and organization,
 * then asks AttachmentLoader for the file. On success the attachment is cached and handed to
 * MessageHelper to open; on failure an alert ends the activity. The loading container's visibility
 * also works as a flag: finish() hides it, and both load callbacks act only while it is still
 * visible. When the user later saves the file, handleActivityResult writes the bytes to the chosen
 * location.
 */
package epic.mychart.android.library.attachments;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import documentcenter.AttachmentLoader;

import app.dialogs.DialogHelper;

import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.messages.Attachment;
import epic.mychart.android.library.messages.MessageHelper;
import epic.mychart.android.library.utilities.DeviceUtil;
import epic.mychart.android.library.utilities.NotificationUtil;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.ViewUtils;
import com.brivitra.patientengagement.core.mychartweb.Parameter;

import java.io.FileNotFoundException;
import java.util.ArrayList;

public class AttachmentLauncherActivity extends TitledMyChartActivity {
    public String documentId = "";
    public String extension = "";
    public String organization = "";
    public Attachment attachment;
    public View loadingContainer;
    /**
     * Set once MessageHelper reports that the attachment opened, so that handleActivityResult
     * finishes the activity after a successful write.
     */
    public boolean finishOnDownload;
    /**
     * Holds the activity itself, so the anonymous load and dialog callbacks, where this refers to
     * the callback, can pass the activity as a Context.
     */
    public Context activityContext;

    /**
     * Hiding the loading container after finishing stops a load that is still running from opening
     * the attachment or showing its failure alert, because both callbacks check that the container
     * is visible.
     */
    @Override
    public void finish() {
        super.finish();
        if (loadingContainer != null) {
            loadingContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 733 is handled; any other request, or a
        // cancelled one, leaves the activity as it is.
        if (requestCode == 733 && resultCode == Activity.RESULT_OK) {
            Uri uri = null;
            if (data != null) {
                uri = data.getData();
            }

            // Nothing is written unless a destination Uri came back and the attachment has already
            // loaded with bytes; otherwise the result is ignored and the activity stays open.
            if (uri != null && attachment != null && attachment.getBytes() != null) {
                try {
                    // openFileDescriptor throws FileNotFoundException when the Uri cannot be
                    // opened for writing. That goes to the catch, which shows an error toast in
                    // place of the success toast and notification; the notification's intent opens
                    // the system downloads view.
                    DeviceUtil.writeToDescriptor(
                            getContentResolver().openFileDescriptor(uri, "w"),
                            attachment.getBytes());
                    ToastUtil.makeText(this, R.string.wp_file_download_success_message,
                            Toast.LENGTH_SHORT).show();
                    Intent downloadsIntent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
                    NotificationUtil.showGeneralNotification(this, getString(R.string.app_name),
                            getString(R.string.wp_file_download_success_message),
                            50001, downloadsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    if (finishOnDownload) {
                        finish();
                    }
                } catch (FileNotFoundException ex) {
                    ToastUtil.makeErrorText(this, R.string.wp_file_download_error, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingContainer = findViewById(R.id.Loading_Container);
        TextView loadingLabel = (TextView)findViewById(R.id.wp_loading_message);
        loadingLabel.setText(R.string.wp_document_loading_title);

        if (getIntent() != null) {
            activityContext = this;
            // Without the 'queryparameters' extra there is nothing to load, so the activity ends
            // at once.
            ArrayList<Parameter> params = getIntent().getParcelableArrayListExtra("queryparameters");
            if (params == null) {
                finish();
                return;
            }
            // Names match case-insensitively, and when a name repeats, the later value overwrites
            // the earlier one; unknown names are ignored.
            for (Parameter p : params) {
                if ("dcsId".equalsIgnoreCase(p.getName())) {
                    documentId = p.getValue();
                    // Each space becomes a '+', so an id arriving as 'ab cd' is requested as
                    // 'ab+cd'.
                    documentId = documentId.replaceAll(" ", "+");
                } else if ("dcsExt".equalsIgnoreCase(p.getName())) {
                    extension = p.getValue();
                } else if ("org".equalsIgnoreCase(p.getName())) {
                    organization = p.getValue();
                }
            }

            // A missing or blank id ends the activity before any load starts or the loading view
            // is shown.
            if (StringUtils.isNullOrWhiteSpace(documentId)) {
                finish();
                return;
            }
            // Making the container visible arms the callbacks below; they skip their work if
            // finish() has hidden it in the meantime.
            loadingContainer.setVisibility(View.VISIBLE);
            // Load in the Document Center Document and continue as normal.
            new AttachmentLoader().loadAttachment(documentId, organization, new AttachmentLoader.AttachmentCallback() {
                @Override
                public void onAttachmentLoaded(Attachment loadedAttachment) {
                    attachment = loadedAttachment;
                    // The server's extension wins, and the 'dcsExt' value is used only when the
                    // loaded attachment has none; for example, a blank extension with dcsExt 'pdf'
                    // becomes 'pdf'.
                    if (TextFormatter.isNullOrEmpty(attachment.getFileExtension()) && !TextFormatter.isNullOrEmpty(extension)) {
                        attachment.setFileExtension(extension);
                    }
                    // The file is cached even when the activity has already finished and the open
                    // step below is skipped.
                    loadedAttachment.saveToCacheDir(getApplicationContext());
                    if (loadingContainer.getVisibility() == View.VISIBLE) {
                        ViewUtils.reportDocumentDownload(attachment.getDcsId());
                        // On success the activity stays open so the user can save the file, with
                        // finishOnDownload set; on failure it finishes right away.
                        MessageHelper.openAttachment(loadedAttachment, activityContext, (success) -> {
                            if (success) {
                                finishOnDownload = true;
                            } else {
                                finish();
                            }
                        });
                        loadingContainer.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onLoadFailed(WebServiceFailedException e) {
                    // Both the OK button and dismissing the alert finish the activity, so the user
                    // is never left on the empty loading screen.
                    if (loadingContainer.getVisibility() == View.VISIBLE) {

                        DialogHelper.showAlertDialogText(activityContext, null,
                                getString(R.string.wp_document_center_load_Failed, Session.getBrandName()),
                                getString(R.string.wp_generic_ok), new DialogHelper.SingleButtonCallbacks() {

                                    @Override
                                    public void onPositiveClick(DialogInterface dialogInterface, int identifier) {
                                        finish();
                                    }

                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        finish();
                                    }
                                });

                        loadingContainer.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /*********** TitledMyChartActivity Overrides ************/
    @Override
    public int getLayoutResId() {
        return R.layout.wp_general_fragment_container;
    }

    /**
     * Session hooks do nothing and isDataLoaded returns false, so this activity runs without a
     * session.
     */
    @Override
    public void setupScreen() {
        // no-op
    }

    @Override
    public void showData() {
        // no-op
    }

    @Override
    public void fetchData() {
        // no-op
    }

    @Override
    public boolean isDataShown() {
        return false;
    }

    @Override
    public void saveState(Bundle outState) {
        // no-op
    }

    @Override
    public Object getRetainedState() {
        return null;
    }

    @Override
    public boolean restoreCustomState(Object customState) {
        return false;
    }

    @Override
    public void restoreState(Bundle bundle) {
        // no-op
    }

    @Override
    public boolean isDataLoaded() {
        return false;
    }
}
