/*
 * Fetches a billing statement PDF from the server, writes its bytes to a temporary file and shows
 * that file in a child PDF viewer. newInstance stores the Statement in the arguments.
 * onViewCreated reads it back, sets the activity title to the statement date and starts
 * loadStatement. On success the callback parses the XML reply and passes the bytes to
 * writePdfToFile, which calls notifyPdfLoaded to tell the host listener and add the viewer. The
 * temp file is deleted once the viewer reports it has loaded, or when the fragment is destroyed.
 * If the viewer cannot handle the PDF version, the user is offered a save to Downloads, which
 * first asks for storage write permission if it is not yet granted.
 */
package epic.mychart.android.library.billing;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.utilities.AlertUtil;
import com.brivitra.patientengagement.core.utilities.DeviceUtil;
import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.pdfviewer.PdfViewerFragment;
import com.brivitra.patientengagement.pdfviewer.pdf.IOnPdfLoadListener;
import com.google.android.material.snackbar.Snackbar;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.MyChartActivity;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.customviews.PdfViewerActivity;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.utilities.AsyncCallback;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.ViewUtils;
import epic.mychart.android.library.utilities.XmlUtils;
import epic.mychart.android.library.utilities.XmlWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

/*
 Displays the PDF for a billing statement.
 */

public class BillingStatementPdfFragment extends MyChartFragment implements IOnPdfLoadListener {

    /*
        Provides creation of this Fragment and supplies it dat needed to display the PDF.
     */

    public static BillingStatementPdfFragment newInstance(Statement billingStatement) {

        BillingStatementPdfFragment pdfFragment = new BillingStatementPdfFragment();
        Bundle bundle = new Bundle();
        // The key must match the one read in onViewCreated. A null statement leaves the bundle
        // empty, so the fragment later finds no statement, sets no title and never sends a
        // request.
        if (billingStatement != null) {
            bundle.putParcelable("epic.mychart.android.library.customactivities.WPPdfDisplayActivity#billingStatement", billingStatement);
        }
        pdfFragment.setArguments(bundle);
        return pdfFragment;
    }

    /**
     * Set in onViewCreated and hidden in writePdfToFile; this ordering holds because the request
     * that leads to writePdfToFile is only started from onViewCreated.
     */
    public View mLoadingView;
    /**
     * Becomes true once a server reply has been handled by writePdfToFile, even if writing the
     * file then failed. It is saved in onSaveInstanceState so a recreated fragment knows a load
     * already happened.
     */
    public boolean mPdfLoaded;
    /**
     * Set in onAttach only when the host context implements StatementReadyListener; otherwise it
     * stays null and notifyPdfLoaded skips the callback.
     */
    public BillingStatementPdfFragment.StatementReadyListener mListener;
    public Statement mStatement;
    /**
     * Copied from the statement in onViewCreated and read by buildStatementRequest. mAccountType
     * is sent as its enum ordinal, so the order of the enum's constants fixes the values put in
     * the request.
     */
    public String mBillingAccountId;
    public BillSummary.BillingAccountType mAccountType;
    /**
     * Kept only in memory, not in saved state, so a recreated fragment starts with null here and
     * fetches the statement again.
     */
    public File mPdfFile;
    /**
     * Lets notifyPdfLoaded add the child viewer at most once per fragment instance.
     */
    public boolean mPdfViewerShown;

    /**
     * Matched in onRequestPermissionsResult to recognise the storage request made by
     * onDownloadConfirmed.
     */
    private final static int WRITE_PERMISSION_CODE = 100;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wp_pdf_viewer, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle b) {
        super.onViewCreated(view, b);
        mLoadingView = view.findViewById(R.id.wp_pdf_display_loading);

        Bundle args = getArguments();
        if (args != null) {
            mStatement = args.getParcelable("epic.mychart.android.library.customactivities.WPPdfDisplayActivity#billingStatement");
            if (mStatement != null) {
                mBillingAccountId = mStatement.getAccountId();
                mAccountType = mStatement.getAccountType();
            }
        }

        //Set the title of the fragment to display the specific billing statement date
        if (mStatement != null && getActivity() != null) {
            Date statementDate = mStatement.getStatementDate();
            String title = DateUtil.formatDateOnly(getActivity(), statementDate);
            getActivity().setTitle(title);
        }

        if (b != null) {
            mPdfLoaded = b.getBoolean("epic.mychart.loaded_pdf", false);
        }

        // If a load already happened and this instance still holds mPdfFile, the existing file is
        // reused without a new request; in every other case the statement is fetched.
        if (!mPdfLoaded) {
            loadStatement();
        }
        else {
            if (mPdfFile != null) {
                notifyPdfLoaded();
            }
            else {
                loadStatement();//should we try recreating the file from byte array??
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("epic.mychart.loaded_pdf", mPdfLoaded);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof StatementReadyListener) {
            mListener = (StatementReadyListener) context;
        }
    }

    @Override
    public void onDestroy() {
        // deletePdfFile skips a null or missing file, so this has no effect when onLoaded already
        // removed it.
        deletePdfFile(mPdfFile);
        super.onDestroy();
    }

    @Override
    public void onLoaded() {
        // Called by the viewer once it has read the file, so the copy on disk is no longer needed.
        // mPdfFile keeps its path, which writePdfToFile reuses later.
        deletePdfFile(mPdfFile);
    }

    @Override
    public void onError(IOnPdfLoadListener.PdfErrorCode errorCode) {
        // A snackbar needs a view; with no view, only the download prompt below can appear.
        View parentView = getView();
        if (parentView != null) {
            if (errorCode == IOnPdfLoadListener.PdfErrorCode.VERSION_NOT_SUPPORTED) {
                Snackbar.make(parentView, R.string.wp_pdf_viewer_version_error, Snackbar.LENGTH_INDEFINITE).show();
            }
            else {
                Snackbar.make(parentView, R.string.wp_pdf_viewer_load_error, Snackbar.LENGTH_INDEFINITE).show();
            }
        }

        // Offer to save the PDF to Downloads when the viewer cannot display it
        if (errorCode == IOnPdfLoadListener.PdfErrorCode.VERSION_NOT_SUPPORTED && mPdfFile != null) {
            // Offered only for an unsupported PDF version and only when a temp file path is known,
            // because the save copies from mPdfFile.
            AlertUtil.AlertDialogFragment downloadPdfFragment = AlertUtil.makeAlertFragment(getContext(),
                    ContextProvider.get().getContext(),
                    getString(com.brivitra.patientengagement.core.R.string.wp_pdf_download_title),
                    getString(com.brivitra.patientengagement.core.R.string.wp_pdf_download_message, MyChartManager.getApplicationName(getContext())), true);
            downloadPdfFragment.addPositiveButton(getString(com.brivitra.patientengagement.core.R.string.wp_pdf_yes_download), (dialog, which) -> onDownloadConfirmed(dialog, which));
            downloadPdfFragment.addNegativeButton(getString(com.brivitra.patientengagement.core.R.string.wp_generic_cancel), (dialog, which) -> onCancelClicked(dialog, which));
            downloadPdfFragment.show(getFragmentManager(), null);
        }

    }

    /**
     * Negative-button handler. It takes no action, so nothing is saved.
     */
    public static void onCancelClicked(DialogInterface dialogInterface, int nothing) {
        return;
    }

    private void onDownloadConfirmed(DialogInterface dialogInterface, int nothing) {
        String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
        // Without the write permission, the save is deferred to onRequestPermissionsResult; with
        // it, the file is saved at once.
        if (androidx.core.content.ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{permission}, WRITE_PERMISSION_CODE);
        }
        else {
            DeviceUtil.savePdfToDownloads(getContext(), mPdfFile);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first permission and its result are checked, matching the single-entry request
        // made in onDownloadConfirmed. A denial shows an error toast and saves nothing.
        if (requestCode == WRITE_PERMISSION_CODE && permissions.length > 0 && grantResults.length > 0
                && permissions[0].equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                DeviceUtil.savePdfToDownloads(getContext(), mPdfFile);
            }
            else {
                ToastUtil.makeErrorText(getContext(), com.brivitra.patientengagement.core.R.string.wp_pdf_no_permission, Toast.LENGTH_SHORT).show();
                //No access to folder
            }
        }
    }

    public final void loadStatement() {
        // Without a statement, or when the host is not a MyChartActivity, no request is made and
        // the loading view is never hidden.
        if (mStatement != null && getActivity() instanceof MyChartActivity) {
            CustomAsyncTask billStatementRequest = new CustomAsyncTask(
                    (MyChartActivity) getActivity(),
                    new AsyncCallback<String>() {
                        @Override
                        public void onError(NetworkCallResult result) {
                            // The loading view stays as it was, since only writePdfToFile hides
                            // it.
                            if (getActivity() instanceof MyChartActivity) {
                                ((MyChartActivity) getActivity()).onDeviceError(result, true);
                            }
                        }

                        @Override
                        public void onSuccess(String xml) {
                            // The parsed reply's statement bytes go straight to writePdfToFile,
                            // which writes them and hides the loading view.
                            BillingStatementResponse response =
                                    XmlUtils.parseObject(xml, "BillingStatementResponse", BillingStatementResponse.class);
                            writePdfToFile(response.getStatementBlob());
                        }
                    }
            );
            // The namespace is set before posting and matches the one the request XML in
            // buildStatementRequest is written with.
            billStatementRequest.setNamespace(CustomAsyncTask.Namespace.MyChart_2012_Service);
            billStatementRequest.postWithCount("billing/statement", buildStatementRequest(mStatement), -1);
        }
    }

    /**
     * Combines the fragment's account fields with the statement's bill number; for example, an
     * account type at ordinal 1 is written as "1". If writing throws IOException, an empty string
     * is returned and posted as the body.
     */
    public final String buildStatementRequest(Statement statement) {
        String requestXml;
        try {
            XmlWriter writer = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2012_Service);
            writer.startDocumentUtf8();
            writer.startDefaultNamespaceTag("BillingStatementRequest");
            writer.writeDefaultElementSimple("BillingAccountID", mBillingAccountId);
            writer.writeDefaultElementSimple("BillingAccountType", Integer.toString(mAccountType.ordinal()));
            // With an active login this element is left empty; otherwise the local user index is
            // sent, so index 2 becomes "2".
            writer.writeDefaultElementSimple("BillingPatientIndex", Session.hasActiveLogin() ? "" : Integer.toString(Session.getLocalUserIndex()));
            writer.writeDefaultElementSimple("BillNumber", statement.getBillNumber());
            writer.endDefaultNamespaceTag("BillingStatementRequest");
            writer.endDocument();
            requestXml = writer.toString();
        }
        catch (IOException e) {
            // leave it as an empty string
            requestXml = "";
        }
        return requestXml;
    }

    public final void writePdfToFile(byte[] bytes) {
        // Dismiss loading indicator and try to display the statement
        mPdfLoaded = true;
        // The load is marked done and the loading view hidden before the write, so a failed write
        // still leaves mPdfLoaded true and shows an alert in place of the viewer.
        mLoadingView.setVisibility(View.GONE);
        OutputStream os = null;
        try {
            // An existing path is reused. FileOutputStream creates or truncates the file, so this
            // also recreates a file that onLoaded deleted.
            if (mPdfFile == null) {
                mPdfFile = PdfViewerActivity.createTempPdfFile();
            }
            os = new FileOutputStream(mPdfFile);
            os.write(bytes);
            os.flush();
            notifyPdfLoaded();
        }
        catch (OutOfMemoryError oomx) {
            displayOkAlertForFragment(R.string.wp_billing_insufficientmemoryerror, 0, true, new Object[0]);
        }
        catch (Exception e) {
            displayOkAlertForFragment(R.string.wp_billing_statementloadingerror, 0, true, new Object[0]);
        }
        finally {
            ViewUtils.closeQuietly(os);
        }
    }


    /**
     * The listener is told on every call, while the viewer is added only on the first call for
     * this instance.
     */
    public final void notifyPdfLoaded() {
        if (mListener != null) {
            mListener.onStatementReady();
        }
        if (!mPdfViewerShown) {
            showPdfViewer();
            mPdfViewerShown = true;
        }
    }

    public final void showPdfViewer() {
        FragmentManager fragmentManager = getChildFragmentManager();
        // Looking up by tag finds a viewer that the child FragmentManager restored after
        // recreation, so a second one is not added to the same container.
        PdfViewerFragment pdfViewerFragment = (PdfViewerFragment) fragmentManager.findFragmentByTag("BillingStatementPdfFragment#PDFVIEWER");
        if (pdfViewerFragment == null) {
            pdfViewerFragment = PdfViewerFragment.newInstance(Uri.fromFile(mPdfFile));
        }

        if (!pdfViewerFragment.isAdded()) {
            fragmentManager.beginTransaction().add(R.id.wp_pdf_viewer, pdfViewerFragment, "BillingStatementPdfFragment#PDFVIEWER").commit();
        }
        else {
            // A viewer that is already attached is pointed at the file again rather than added
            // twice.
            pdfViewerFragment.reloadPdfFile(Uri.fromFile(mPdfFile));
        }
    }

    public final void deletePdfFile(File pdfFile) {
        // The result of delete is ignored, so a failed delete goes unnoticed here.
        if (pdfFile != null && pdfFile.exists()) {
            //noinspection ResultOfMethodCallIgnored
            pdfFile.delete();
        }
    }

    /**
     * Implemented by the host activity to learn when the statement file is ready; onAttach picks
     * it up from the context.
     */
    public interface StatementReadyListener {
        void onStatementReady();
    }
}
