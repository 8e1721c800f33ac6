/*
 * Shows a PDF in a PdfFragment hosted in the wp_frame container and lets the user save it to the
 * device. createIntent writes the PDF bytes to a Uri, which travels as an extra along with the
 * name, the download flag, the patient-document flag and dcsId. initAfterCreate reads those extras
 * back, reloads the bytes from the Uri's path into the inherited fileBytes, and attaches the
 * fragment. The save menu item appears only when allowDownload survives the PDF-support check.
 * savePdf hands fileBytes to DeviceUtil and, for patient documents, reports the download
 * afterwards. The first scroll away from the top collapses the app bar.
 */
package epic.mychart.android.library.customviews;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.patientengagement.core.pdfviewer.PdfFragment;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.pdfviewer.PdfViewerFragment;
import com.brivitra.patientengagement.pdfviewer.pdf.IOnPdfScrollChangeListener;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.DeviceUtil;
import epic.mychart.android.library.utilities.ViewUtils;

import java.io.File;
import java.io.IOException;

/**
 * An activity for viewing a PDF document screen.
 */
public class PdfViewerActivity extends MediaDownloadActivity implements IOnPdfScrollChangeListener {

    /**
     * Intent extra keys shared by createIntent and initAfterCreate; both sides must use the same
     * constants.
     */
    private static final String PDF_URI_EXTRA = "pdfURIExtra";
    private static final String PDF_NAME_EXTRA = "pdfNameExtra";
    private static final String ALLOW_DOWNLOAD_EXTRA = "allowDownloadExtra";
    private static final String IS_PATIENT_DOCUMENT_EXTRA = "isPatientDocumentExtra";
    private static final String DCS_ID_EXTRA = "dcsIdExtra";

    /**
     * Used both as the screen title and as the file name when saving.
     */
    public String pdfName;

    /**
     * Decides whether onCreateOptionsMenu adds the save item; forced to false when
     * PdfViewerFragment reports no PDF support.
     */
    public boolean allowDownload;

    public boolean isPatientDocument;
    /**
     * Passed to ViewUtils.reportDocumentDownload after a successful save of a patient document;
     * null when the extra was not supplied.
     */
    public String dcsId;

    /**
     * Set by the first positive scroll so later scroll events do not collapse the app bar again;
     * nothing shown here resets it.
     */
    public boolean appBarCollapsed;

    public PdfFragment pdfFragment;

    public static Intent createIntent(Context context, byte[] fileBytes, String pdfName, boolean allowDownload,
                                      boolean isPatientDocument, String dcsId) {
        Intent intent = new Intent(context, PdfViewerActivity.class);
        // When fileBytes is null no Uri extra is added, so the fragment is loaded with a null Uri
        // and savePdf later does nothing.
        if (fileBytes != null) {
            Uri pdfUri = ViewUtils.saveBytesToUri(fileBytes);
            intent.putExtra(PDF_URI_EXTRA, pdfUri);
        }
        intent.putExtra(PDF_NAME_EXTRA, pdfName);
        intent.putExtra(ALLOW_DOWNLOAD_EXTRA, allowDownload);
        intent.putExtra(IS_PATIENT_DOCUMENT_EXTRA, isPatientDocument);
        intent.putExtra(DCS_ID_EXTRA, dcsId);
        return intent;
    }


    @Override
    public void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
        if (getIntent() != null) {
            Uri documentUri = getIntent().getParcelableExtra(PDF_URI_EXTRA);
            try {
                if (documentUri != null) {
                    // Reads the file at the Uri's path back into the inherited fileBytes; a read
                    // failure is swallowed, leaving fileBytes as it was, so saving silently does
                    // nothing while the fragment still gets the Uri.
                    fileBytes = DeviceUtil.readFileBytes(new File(documentUri.getPath()));
                }
            } catch (IOException ex) {
                //Ignore
            }
            pdfName = getIntent().getStringExtra(PDF_NAME_EXTRA);
            allowDownload = getIntent().getBooleanExtra(ALLOW_DOWNLOAD_EXTRA, false);
            // Download is switched off when PdfViewerFragment reports no PDF support, even if the
            // caller allowed it.
            if (!PdfViewerFragment.hasPDFSupport()) {
                allowDownload = false;
            }
            isPatientDocument = getIntent().getBooleanExtra(IS_PATIENT_DOCUMENT_EXTRA, false);
            dcsId = getIntent().getStringExtra(DCS_ID_EXTRA);

            // Runs after the extras are read so the fragment gets the same Uri that filled
            // fileBytes.
            loadPdfFragment(documentUri);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (pdfFragment != null) {
            // Lets the fragment adjust to the configuration change in place.
            pdfFragment.onRetainedConfigurationChange();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the default title when pdfName is null, empty or whitespace.
        if (!StringUtils.isNullOrWhiteSpace(pdfName)) {
            setTitle(pdfName);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.wp_pdf_viewer_activity;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The findItem check keeps a second save item from being inflated when the menu already
        // holds one.
        if (allowDownload && menu.findItem(R.id.wp_menu_save) == null) {
            getMenuInflater().inflate(R.menu.wp_save_option, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.wp_menu_save) {
            savePdf();
            // Returning true consumes the click so the superclass does not also handle the save
            // item.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onScrollChanged(int currentScroll) {
        //Collapse appbar on scroll
        if (currentScroll > 0 && appBarLayout != null && !appBarCollapsed) {
            // The flag is set before the animated collapse so only the first scroll with an offset
            // above zero triggers it; a scroll of 0 does nothing.
            appBarCollapsed = true;
            appBarLayout.setExpanded(false, true);
        }
    }

    public final void loadPdfFragment(Uri documentUri) {
        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction transaction = fm.beginTransaction();
        final int frameId = R.id.wp_frame;
        
        // A fragment already in the frame, such as one restored by the FragmentManager after
        // recreation, is reused instead of creating a duplicate.
        pdfFragment = (PdfFragment) fm.findFragmentById(frameId);
        if (pdfFragment == null) {
            pdfFragment = PdfFragment.newInstance(documentUri, null, false);
        }

        // Only a fragment not yet attached is added, so reusing an attached one leaves the
        // transaction empty.
        if (!pdfFragment.isAdded()) {
            transaction.add(frameId, pdfFragment);
        }
        if (!transaction.isEmpty()) {
            // commitNow runs synchronously, so the fragment is attached when this method returns;
            // empty transactions are skipped.
            transaction.commitNow();
        }
    }

    /**
     * Initiates the process of saving the current PDF document to the user's device.
     */
    public void savePdf() {
        // No-op when fileBytes is null, which happens when no Uri was passed or reading it failed.
        if (fileBytes != null) {
            DeviceUtil.requestStoragePermissionAndSave(this, pdfName, "pdf", fileBytes, new DeviceUtil.FileSaveCallback() {
                @Override
                public void onSuccess() {
                    // Reports only after a successful save; a cancelled save neither reports nor
                    // shows an error.
                    reportPatientDocumentDownload();
                }

                @Override
                public void onFailure() {
                    ToastUtil.makeErrorText(PdfViewerActivity.this, R.string.wp_file_download_error, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancelled() {
                    //Do nothing.
                }
            });
        }
    }

    /**
     * Reports the download of a patient document.
     */
    public void reportPatientDocumentDownload() {
        if (isPatientDocument) {
            ViewUtils.reportDocumentDownload(dcsId);
        }
    }

    /**
     * Create a temporary file for holding PDF data.
     *
     * @return The temporary PDF file
     */
    public static File createTempPdfFile() throws IOException {
        // With a null suffix File.createTempFile uses ".tmp" and creates the file in the default
        // temporary-file directory; the prefix must be at least three characters.
        return File.createTempFile("PDF_", null);
    }
}
