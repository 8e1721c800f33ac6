/*
 * Shows a PDF inside a child viewer fragment, taking the PDF either as a URI or as bytes first
 * copied into a cache temp file. onCreate hands the argument URI to the retained PdfViewModel and
 * observes its file holder, and onChanged then either mounts the viewer through onFileReady or
 * reports a download failure. The viewer calls back through onLoaded, onError and onScrollChanged,
 * which hide the loading view, may delete the file, offer a save or browser fallback, and collapse
 * the host toolbar. _fileUri and _originalPdfLink are kept so those later prompts can act on the
 * local file or the first link.
 */
package com.brivitra.patientengagement.core.pdfviewer;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IComponentFragment;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.utilities.AlertUtil;
import com.brivitra.patientengagement.core.utilities.DeviceUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.core.utilities.WebUtil;
import com.brivitra.patientengagement.pdfviewer.PdfViewerFragment;
import com.brivitra.patientengagement.pdfviewer.pdf.IOnPdfLoadListener;
import com.brivitra.patientengagement.pdfviewer.pdf.IOnPdfScrollChangeListener;

import androidx.core.content.ContextCompat;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class PdfFragment extends Fragment implements IComponentFragment, IOnPdfLoadListener, IOnPdfScrollChangeListener, Observer<File> {

    /**
     * Argument keys: the URI, the title and the delete-after-load flag travel in the fragment
     * arguments, so they are still there when the fragment is recreated.
     */
    private static final String KEY_PDF_URI = "com.brivitra.patientengagement.core.pdf.PdfFragment#KEY_PDF_URI";
    private static final String KEY_TITLE = "com.brivitra.patientengagement.core.pdf.PdfFragment#KEY_TITLE";
    private static final String KEY_DELETE_AFTER_DISPLAY = "com.brivitra.patientengagement.core.pdf.PdfFragment#KEY_DELETE_AFTER_DISPLAY";

    /**
     * Tag under which the viewer child is added and later found, so a new file or a recreated view
     * reuses the existing viewer instead of stacking a second one.
     */
    private static final String TAG_PDF_VIEWER = "com.brivitra.patientengagement.core.pdf.PdfFragment#TAG_PDF_VIEWER";

    /**
     * Request code that onRequestPermissionsResult matches to recognise the reply to the
     * storage-permission request made from the download prompt.
     */
    private static final int REQUEST_PERMISSIONS_CODE_WRITE_STORAGE = 100;

    private View _loadingView;
    private Uri _fileUri;
    /**
     * String form of the URI first given in the arguments, which may be an http link. The
     * download-failure dialog uses it to open a browser, whereas _fileUri is the local file.
     */
    private String _originalPdfLink;

    /**
     * Places the viewer in the R.id.wp_pdf_viewer container under TAG_PDF_VIEWER, the same tag
     * getViewerFragment searches for.
     */
    private void addViewerFragment(Uri file) {
        PdfViewerFragment viewerFragment = PdfViewerFragment.newInstance(file);
        getChildFragmentManager().beginTransaction()
                .add(R.id.wp_pdf_viewer, viewerFragment, TAG_PDF_VIEWER)
                .commit();
    }

    /**
     * The parent fragment is checked before the activity, so a nested host takes precedence. A
     * null result means there is no host, and callers then treat the fragment as standalone.
     */
    private IComponentHost getComponentHost() {
        if (getParentFragment() instanceof IComponentHost) {
            return (IComponentHost)getParentFragment();
        }
        else if (getActivity() instanceof IComponentHost) {
            return (IComponentHost)getActivity();
        }
        else {
            return null;
        }
    }

    private PdfViewerFragment getViewerFragment() {
        return (PdfViewerFragment) getChildFragmentManager().findFragmentByTag(TAG_PDF_VIEWER);
    }

    public static PdfFragment newInstance(Uri pdfFileUri, String title, boolean deleteAfterLoad) {
        PdfFragment newFragment = new PdfFragment();
        Bundle args = new Bundle();
        args.putParcelable(PdfFragment.KEY_PDF_URI, pdfFileUri);
        args.putString(PdfFragment.KEY_TITLE, title);
        args.putBoolean(PdfFragment.KEY_DELETE_AFTER_DISPLAY, deleteAfterLoad);
        newFragment.setArguments(args);
        return newFragment;
    }

    /**
     * The bytes are written synchronously, on the calling thread, to a PDF_ temp file in the cache
     * dir before the fragment exists. If the copy fails, byteStreamToTempFile returns null and a
     * null URI is what onCreate passes to setUri.
     */
    public static PdfFragment newInstance(Context context, byte[] pdfBytes, String title, boolean deleteAfterLoad) {
        InputStream pdfStream = new ByteArrayInputStream(pdfBytes);

        InputStream pdfStream2 = new ByteArrayInputStream(pdfBytes);

        Uri pdfFile = PdfViewModel.byteStreamToTempFile(pdfStream2, context.getCacheDir());

        try {
            pdfStream.close();
        } catch (IOException e) {
            // We're done with this pdfStream
        }

        return newInstance(pdfFile, title, deleteAfterLoad);
    }

    /**
     * A result that arrives while there is no view is dropped here; onViewCreated reads the holder
     * again when the view exists. The first file adds the viewer, and later files reload it in
     * place. _fileUri is what the download prompt saves.
     */
    private void onFileReady(Uri file) {
        if (getView() == null) {
            return;
        }

        _fileUri = file;

        PdfViewerFragment viewerFragment = getViewerFragment();
        if (viewerFragment == null) {
            addViewerFragment(file);
        } else {
            viewerFragment.reloadPdfFile(file);
        }
    }

    /**
     * ViewModelProviders.of(this) scopes the model to this fragment, so every call returns the
     * same instance, and it and its download outlive configuration changes.
     */
    private PdfViewModel getViewModel() {
        return ViewModelProviders.of(this).get(PdfViewModel.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With this fragment as lifecycle owner, onChanged only runs while the fragment is
        // started, and the observer is removed when the fragment is destroyed.
        getViewModel().getPdfFileHolder().observe(this, this);

        Bundle args = getArguments();
        if (args != null) {
            Uri uri = args.getParcelable(PdfFragment.KEY_PDF_URI);

            // setUri ignores a URI equal to the one it already holds, so a recreated fragment
            // sharing the retained model does not restart the download.
            getViewModel().setUri(uri, getContext());
            _originalPdfLink = uri != null ? uri.toString() : null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wp_pdf_fragment, container, false);
        return view;
    }

    /**
     * The loading view is hidden for every error code. Only the two codes handled below show a
     * dialog; any other code stops here.
     */
    @Override
    public void onError(PdfErrorCode code) {
        if (isAdded() && _loadingView != null) {
            _loadingView.setVisibility(View.GONE);
        }

        // The file is local but can't be rendered, so the prompt offers to save it to Downloads.
        // Without a file URI there is nothing to save, so no prompt appears.
        if (code == PdfErrorCode.VERSION_NOT_SUPPORTED) {
            if (_fileUri == null) {
                return;
            }

            final Context context = getContext();
            if (context == null) {
                return;
            }

            IMyChartRefComponentAPI myChartRefComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI.class);
            AlertUtil.AlertDialogFragment downloadPrompt = AlertUtil.makeAlertFragment(context,
                    ContextProvider.get().getContext(),
                    getString(R.string.wp_pdf_download_title),
                    getString(R.string.wp_pdf_download_message, myChartRefComponentAPI.getAppDisplayName(context)),
                    true);

            downloadPrompt.addPositiveButton(getString(R.string.wp_pdf_yes_download), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // When permission is missing, the save is deferred: onRequestPermissionsResult
                    // saves the same _fileUri once the permission is granted.
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_PERMISSIONS_CODE_WRITE_STORAGE);
                    }
                    else {
                        DeviceUtil.savePdfToDownloads(getContext(), _fileUri);
                    }
                }
            });

            downloadPrompt.addNegativeButton(getString(R.string.wp_generic_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Do nothing.
                }
            });

            downloadPrompt.show(getFragmentManager(), null);
        } else if (code == PdfErrorCode.DOWNLOAD_FAILED){

            // Offers to open the first link in a browser. Every exit finishes the host activity:
            // yes launches the browser first, and no or any dismissal just finishes.
            if(_originalPdfLink == null) {
                return;
            }

            final Context context = getContext();

            if (context == null) {
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.wp_pdf_download_error))
                    .setMessage(context.getString(R.string.wp_core_mychartweb_opennewapp, _originalPdfLink))
                    .setPositiveButton(context.getString(R.string.wp_core_mychartweb_opennewapp_yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            WebUtil.launchBrowser(getActivity(), _originalPdfLink);
                            if(getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    })
                    .setNegativeButton(context.getString(R.string.wp_core_mychartweb_opennewapp_no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if(getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        // Dismissal also fires after either button is clicked, so finish can be
                        // reached twice; the getActivity checks keep each call null-safe.
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Ignored once the fragment is detached. When the delete flag is set, the file is removed as
     * soon as the viewer reports it loaded, so a temp copy made only for display does not linger.
     */
    @Override
    public void onLoaded() {
        if (isAdded()) {
            if (_loadingView != null) {
                _loadingView.setVisibility(View.GONE);
            }

            if (getArguments() != null && getArguments().getBoolean(KEY_DELETE_AFTER_DISPLAY)) {
                getViewModel().deleteFile();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the storage request code is acted on. The first entry must be the storage
        // permission, and a denial shows an error toast instead of saving.
        switch (requestCode) {
            case REQUEST_PERMISSIONS_CODE_WRITE_STORAGE: {
                // An interrupted request delivers empty arrays
                if (permissions.length > 0 && grantResults.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        DeviceUtil.savePdfToDownloads(getContext(), _fileUri);
                    } else {
                        ToastUtil.makeErrorText(getContext(), R.string.wp_pdf_no_permission, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * On a retained configuration change the existing viewer is asked to redraw instead of being
     * re-added.
     */
    @Override
    public void onRetainedConfigurationChange() {
        PdfViewerFragment viewerFragment = getViewerFragment();
        if (viewerFragment != null) {
            viewerFragment.refreshView();
        }
    }

    /**
     * Without a component host, the offset is forwarded to the activity if it listens for scrolls.
     * With a host, any offset above 0 collapses the toolbar; scrolling back to 0 does not expand
     * it again.
     */
    @Override
    public void onScrollChanged(int yOffset) {
        if (getComponentHost() == null) {
            if (getActivity() instanceof IOnPdfScrollChangeListener) {
                ((IOnPdfScrollChangeListener)getActivity()).onScrollChanged(yOffset);
            }
        } else {
            if (yOffset > 0) {
                getComponentHost().setToolBarExpanded(false);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        _loadingView = view.findViewById(R.id.wp_pdf_display_loading);

        Bundle args = getArguments();
        // The title is only applied when a host exists and the title is not null or whitespace.
        if (args != null && getComponentHost() != null) {
            String title = args.getString(KEY_TITLE);
            if (!StringUtils.isNullOrWhiteSpace(title)) {
                getComponentHost().setComponentTitle(title);
            }
        }

        // If the retained model already holds a file that still exists, as after a rotation, it is
        // shown at once. Otherwise the loading view stays up until onChanged delivers a result.
        File alreadyResolvedFile = getViewModel().getPdfFileHolder().getValue();
        if (alreadyResolvedFile != null && alreadyResolvedFile.exists()) {
            onFileReady(Uri.fromFile(alreadyResolvedFile));
        } else {
            if (_loadingView != null) {
                _loadingView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A null file stands for every resolution failure (failed download, bad URL, unsupported
     * scheme), and all of them go through the DOWNLOAD_FAILED dialog.
     */
    @Override
    public void onChanged(File file) {
        if (file == null) {
            onError(PdfErrorCode.DOWNLOAD_FAILED);
        } else {
            Uri uri = Uri.fromFile(file);
            if (uri != null) {
                onFileReady(uri);
            }
        }
    }

    /**
     * Always returns false, so back navigation is never consumed here and is left to the host.
     */
    @Override
    public boolean handleBackNavigation() {
        return false;
    }
}
