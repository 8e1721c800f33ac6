/*
 * Lets the user either download or preview a Document Center document named by the launching
 * intent's query parameters. onCreate reads the document id and organization, shows a loading
 * view, and opens a dialog: Download calls loadDocument, Preview calls openGenericPreview, and
 * cancel finishes the activity. loadDocument fetches and caches the attachment, then asks
 * DeviceUtil to request storage permission and save it. openGenericPreview instead builds a
 * 'previewtiff' link and opens it in the generic jump component. handleActivityResult writes the
 * bytes once a save location comes back.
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

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.AlertUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import epic.mychart.android.library.R;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.customactivities.MyChartActivity;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.general.DeepLinkManager;
import epic.mychart.android.library.messages.Attachment;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.DeviceUtil;
import epic.mychart.android.library.utilities.NotificationUtil;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.ViewUtils;
import com.brivitra.patientengagement.core.mychartweb.Parameter;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

public class TiffLauncherActivity extends TitledMyChartActivity {
    public String documentId = "";
    public String extension = "";
    public String organization = "";
    public Attachment attachment;
    public View loadingContainer;
    public boolean finishOnDownload;
    public Context activityContext;

    /**
     * In this class it is called only from the Download button. onCreate reads no 'dcsExt'
     * parameter, so the extension fill-in below applies only if the extension field was assigned
     * from outside.
     */
    public final void loadDocument() {
        loadingContainer.setVisibility(View.VISIBLE);
        // Load in the Document Center Document for Download and continue as normal.
        new AttachmentLoader().loadAttachment(documentId, organization, new AttachmentLoader.AttachmentCallback() {
            @Override
            public void onAttachmentLoaded(Attachment loadedAttachment) {
                attachment = loadedAttachment;
                if (TextFormatter.isNullOrEmpty(attachment.getFileExtension()) && !TextFormatter.isNullOrEmpty(extension)) {
                    attachment.setFileExtension(extension);
                }
                loadedAttachment.saveToCacheDir(getApplicationContext());
                // The visibility check only decides whether to hide the loading view; the save
                // request below runs even if finish() has already hidden it.
                if (loadingContainer.getVisibility() == View.VISIBLE) {
                    loadingContainer.setVisibility(View.GONE);
                }
                // Passes the attachment's label, extension and bytes, with activityContext cast to
                // MyChartActivity for the permission request.
                DeviceUtil.requestStoragePermissionAndSave(
                        (MyChartActivity) activityContext,
                        attachment.getLabel(),
                        attachment.getFileExtension(),
                        attachment.getBytes(),
                        new DeviceUtil.FileSaveCallback() {
                            // A successful save reports the download and sets finishOnDownload, so
                            // a later successful write in handleActivityResult closes the
                            // activity.
                            @Override
                            public void onSuccess() {
                                ViewUtils.reportDocumentDownload(loadedAttachment.getDcsId());
                                finishOnDownload = true;
                            }

                            // Cancelling the save ends the activity, while a failure only shows a
                            // toast and leaves the activity open.
                            @Override
                            public void onCancelled() {
                                finish();
                            }

                            @Override
                            public void onFailure() {
                                ToastUtil.makeText(activityContext, R.string.wp_file_download_error, Toast.LENGTH_SHORT).show();
                            }
                        });
            }

            @Override
            public void onLoadFailed(WebServiceFailedException e) {
                // The failure alert appears only while the loading view is still visible, so a
                // load that fails after finish() shows nothing. OK and dismiss both finish the
                // activity.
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

    /**
     * The link parameters always hold dcsId, and hold org only when it is not blank.
     * DeepLinkManager turns them into a 'previewtiff' URL, which is stored as the KEY_GENERIC_LINK
     * fragment argument of the generic jump intent for the current patient context. The activity
     * starts that screen and then finishes, so it does not stay behind it.
     */
    public final void openGenericPreview() {
        PatientContext patientContext = Session.getCurrentPatientContext();
        HashMap<String, String> genericJumpParams = new HashMap<>();
        genericJumpParams.put("dcsId", documentId);
        if (!StringUtils.isNullOrWhiteSpace(organization)) {
            genericJumpParams.put("org", organization);
        }

        Intent intent = BaseFeatureType.GENERIC_MO_JUMP.getComponentIntent(activityContext, patientContext);
        ComponentActivity.putFragmentArgument(intent, "KEY_GENERIC_LINK", DeepLinkManager.buildEpicHttpUrl("previewtiff", genericJumpParams));

        if (loadingContainer.getVisibility() == View.VISIBLE) {
            loadingContainer.setVisibility(View.GONE);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Hiding the container after finishing also silences a pending load's failure alert, which
     * checks that the container is visible. This expects onCreate to have set loadingContainer.
     */
    @Override
    public void finish() {
        super.finish();
        loadingContainer.setVisibility(View.GONE);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 733, with a returned Uri and loaded bytes, is
        // written; anything else is ignored.
        if (requestCode == 733 && resultCode == Activity.RESULT_OK) {
            Uri uri = null;
            if (data != null) {
                uri = data.getData();
            }

            if (uri != null && attachment != null && attachment.getBytes() != null) {
                try {
                    // If openFileDescriptor cannot open the Uri for writing, the
                    // FileNotFoundException skips the success toast and the downloads notification
                    // and shows an error toast instead.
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
                    ToastUtil.makeText(this, R.string.wp_file_download_error, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set to the loading dialog layout before the loading views are looked
        // up in it.
        setContentView(R.layout.wp_loading_dialog);
        loadingContainer = findViewById(R.id.Loading_Container);
        TextView loadingLabel = (TextView) findViewById(R.id.wp_loading_message);
        loadingLabel.setText(R.string.wp_document_loading_title);

        if (getIntent() != null) {
            // Stored so the anonymous callbacks, where this refers to the callback, can reach the
            // activity as a Context.
            activityContext = this;
            ArrayList<Parameter> params = getIntent().getParcelableArrayListExtra("queryparameters");
            // Without the 'queryparameters' extra there is nothing to show, so the activity ends.
            if (params == null) {
                finish();
                return;
            }
            // Names match case-insensitively, later duplicates overwrite earlier values, and any
            // 'dcsExt' parameter is ignored. Spaces in the id become '+', so 'ab cd' is used as
            // 'ab+cd'.
            for (Parameter p : params) {
                if ("dcsId".equalsIgnoreCase(p.getName())) {
                    documentId = p.getValue();
                    documentId = documentId.replaceAll(" ", "+");
                } else if ("org".equalsIgnoreCase(p.getName())) {
                    organization = p.getValue();
                }
            }

            // A missing or blank id ends the activity before the choice dialog appears.
            if (StringUtils.isNullOrWhiteSpace(documentId)) {
                finish();
                return;
            }

            // The loading view sits under the choice dialog and stays visible until a chosen path
            // or finish() hides it; while it is visible, a load failure can still show its alert.
            loadingContainer.setVisibility(View.VISIBLE);

            // The message inserts the Download label in lower case, so the text names the same
            // action as the positive button.
            AlertUtil.AlertDialogFragment alertDialog = AlertUtil.makeAlertFragment(
                    this,
                    Session.getServer(),
                    "",
                    getString(R.string.wp_generic_preview_or_download_document, getString(R.string.wp_generic_download).toLowerCase()),
                    true);

            // Download starts loadDocument, Preview hands off to openGenericPreview, and
            // cancelling the dialog finishes the activity.
            alertDialog.addPositiveButton(getString(R.string.wp_generic_download), (di, which) -> onDownloadClicked(di, which));
            alertDialog.addNeutralButton(getString(R.string.wp_generic_preview), (di, which) -> onPreviewClicked(di, which));
            alertDialog.addCancelListener(di -> onCancelDialog(di));
            alertDialog.show(getSupportFragmentManager(), null);
        }
    }

    private void onPreviewClicked(DialogInterface di, int which) {
        openGenericPreview();
    }

    private void onDownloadClicked(DialogInterface di, int which) {
        loadDocument();
    }

    private void onCancelDialog(DialogInterface di) {
        finish();
    }

    /*********** TitledMyChartActivity Overrides ************/
    @Override
    public int getLayoutResId() {
        return R.layout.wp_general_fragment_container;
    }

    /**
     * Session hooks do nothing and isDataLoaded returns false, so this activity runs without a
     * session and restores no state.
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
