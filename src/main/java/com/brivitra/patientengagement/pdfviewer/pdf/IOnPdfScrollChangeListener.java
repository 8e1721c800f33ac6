package com.brivitra.patientengagement.pdfviewer.pdf;

/**
 * Told how far the PDF pages have been scrolled.
 */
public interface IOnPdfScrollChangeListener {
    void onScrollChanged(int yOffset);
}
