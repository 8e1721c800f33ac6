/*
 * Resolves a PDF URI into a local File and publishes it through a MutableLiveData holder that the
 * fragment observes. A file URI is published directly, an http or https URI is fetched by a
 * PdfDownload AsyncTask into a PDF_ temp file in the cache dir, and any other scheme publishes
 * null. _fileUri and _activeDownload record the current request, so a repeated URI is skipped and
 * a replaced request cancels its download. onCleared deletes whatever file the holder points at.
 */
package com.brivitra.patientengagement.core.pdfviewer;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class PdfViewModel extends ViewModel {

    private MutableLiveData<File> _pdfFile = new MutableLiveData<>();

    private Uri _fileUri;

    private PdfDownload _activeDownload;

    public void setUri(Uri pdfUri, Context context) {
        // A published file that no longer exists, with no download running (for example after
        // delete-after-display), resets state. _fileUri is cleared at once, even though postValue
        // is asynchronous, so the equality check below lets the same URI be resolved again.
        if (_pdfFile.getValue() != null && !_pdfFile.getValue().exists() && _activeDownload == null) {
            _pdfFile.postValue(null);
            _fileUri = null;
        }

        if (pdfUri == null) {
            _fileUri = null;
            if (_pdfFile.getValue() != null) {
                _pdfFile.postValue(null);
            }
        } else if (!pdfUri.equals(_fileUri)) {
            cancelDownload();
            // The old file is deleted only if it sits directly in this context's cache dir and
            // starts with PDF_, that is, a temp file made by byteStreamToTempFile; a caller's own
            // file is left in place.
            File previousFile = _pdfFile.getValue();
            if (previousFile != null && context != null
                    && context.getCacheDir().equals(previousFile.getParentFile())
                    && previousFile.getName().startsWith("PDF_")) {
                previousFile.delete();
            }
            _fileUri = pdfUri;

            // The path is wrapped as is, with no existence check, so a missing file only shows up
            // later through the viewer.
            if ("file".equals(pdfUri.getScheme()) && pdfUri.getPath() != null) {
                File pdfFile = new File(pdfUri.getPath());
                _pdfFile.postValue(pdfFile);
            } else if ("http".equals(pdfUri.getScheme()) || "https".equals(pdfUri.getScheme())) {
                doAsyncDownload(pdfUri, context);
            } else {
                _pdfFile.postValue(null);
                // Unsupported scheme; cannot handle this URI.
            }
        }
    }

    /**
     * A MalformedURLException publishes null, just as an unsupported scheme does, and clears
     * _activeDownload so the stale-file check in setUri can run later.
     */
    private void doAsyncDownload(Uri uri, Context context) {
        _activeDownload = new PdfDownload(this, context.getCacheDir());
        try {
            URL url = new URL(uri.toString());
            _activeDownload.execute(url);
        } catch (MalformedURLException e) {
            _activeDownload = null;
            _pdfFile.postValue(null);
        }
    }

    /**
     * Deletes whichever file is currently published, including one passed in by a file URI. The
     * holder value is not cleared, so it still points at the deleted path.
     */
    public void deleteFile() {
        File pdfFile = _pdfFile.getValue();
        if (pdfFile != null && pdfFile.exists()) {
            pdfFile.delete();
        }
    }

    @Override
    public void onCleared() {
        super.onCleared();
        cancelDownload();
        deleteFile();
    }

    /**
     * cancel(true) interrupts the worker, and AsyncTask then calls onCancelled instead of
     * onPostExecute, so a cancelled download never posts a value.
     */
    private void cancelDownload() {
        if (_activeDownload != null) {
            _activeDownload.cancel(true);
            _activeDownload = null;
        }
    }

    public MutableLiveData<File> getPdfFileHolder() {
        return _pdfFile;
    }

    /**
     * Copies the stream in 16384-byte chunks into a new PDF_ temp file and returns its file URI.
     * On any exception the partial file is deleted and null is returned. The input stream is not
     * closed here; the caller keeps ownership of it.
     */
    public static Uri byteStreamToTempFile(InputStream inputStream, File cacheDir) {
        BufferedOutputStream fileOut = null;
        Uri fileUri = null;
        File tempFile = null;
        try {
            byte[] buffer = new byte[16384];
            int readBytes;

            tempFile = File.createTempFile("PDF_", null, cacheDir);
            fileOut = new BufferedOutputStream(new FileOutputStream(tempFile));
            while ((readBytes = inputStream.read(buffer)) != -1) {
                fileOut.write(buffer, 0, readBytes);
            }
            fileOut.flush();

            fileUri = Uri.fromFile(tempFile);
        } catch (Exception e) {
            // Abort the temp file copy.
            if (tempFile != null) {
                tempFile.delete();
            }
        } finally {
            if (fileOut != null) {
                try {
                    fileOut.close();
                } catch (IOException e) {
                    // We're done with the fileOut
                }
            }
        }
        return fileUri;
    }

    public static class PdfDownload extends AsyncTask<URL, Void, File> {

        private PdfViewModel _viewModel;
        private File _cacheDirectory;

        public PdfDownload(PdfViewModel viewModel, File cacheDirectory) {
            _viewModel = viewModel;
            _cacheDirectory = cacheDirectory;
        }

        /**
         * Only the first URL is used. An IOException leaves the result null, which onPostExecute
         * publishes as a failure.
         */
        @Override
        public File doInBackground(URL... entries) {
            if (entries.length == 0) {
                return null;
            }

            URL pdfUrl = entries[0];

            HttpURLConnection networkConnection = null;

            Uri pdfFile = null;
            try {
                networkConnection = (HttpURLConnection) pdfUrl.openConnection();
                networkConnection.setRequestMethod("GET");
                networkConnection.connect();

                pdfFile = byteStreamToTempFile(networkConnection.getInputStream(), _cacheDirectory);
            } catch (IOException ioe) {
                // Return null; handled in onPostExecute.
            } finally {
                if (networkConnection != null) {
                    try {
                        networkConnection.getInputStream().close();
                    } catch (IOException e) {
                        // We're done with the connection
                    }
                    networkConnection.disconnect();
                }
            }

            if (pdfFile != null && pdfFile.getPath() != null) {
                return new File(pdfFile.getPath());
            } else {
                return null;
            }
        }

        /**
         * _activeDownload is cleared before posting, so the stale-file check in setUri sees that
         * no download is running.
         */
        @Override
        public void onPostExecute(File pdfFile) {
            if (_viewModel != null) {
                _viewModel._activeDownload = null;
                _viewModel.getPdfFileHolder().postValue(pdfFile);
            }
        }

        /**
         * A task cancelled after its copy finished never publishes its file, so the file is
         * deleted here to keep it from being left behind in the cache.
         */
        @Override
        public void onCancelled(File pdfFile) {
            if (pdfFile != null && pdfFile.exists()) {
                pdfFile.delete();
            }
        }
    }
}
