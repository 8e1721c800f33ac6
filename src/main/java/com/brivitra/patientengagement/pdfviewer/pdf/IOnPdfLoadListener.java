package com.brivitra.patientengagement.pdfviewer.pdf;

/**
 * Told by PdfViewerFragment whether the PDF could be shown.
 */
public interface IOnPdfLoadListener {

    enum PdfErrorCode {
        /** The device cannot render this PDF (e.g. it is encrypted or damaged). */
        VERSION_NOT_SUPPORTED,
        /** The PDF could not be had. */
        DOWNLOAD_FAILED
    }

    void onLoaded();

    void onError(PdfErrorCode code);
}
