/*
 * Renders each page of a local PDF to a bitmap as wide as the screen and stacks the bitmaps in a
 * vertical layout inside a scroll view. The URI lives in the fragment arguments. reloadPdfFile
 * swaps the URI there, and refreshView clears the layout and renders again from it. Load results
 * and scroll offsets go to the parent fragment or the activity, whichever implements the listener
 * interface.
 */
package com.brivitra.patientengagement.pdfviewer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.pdfviewer.pdf.IOnPdfLoadListener;
import com.brivitra.patientengagement.pdfviewer.pdf.IOnPdfScrollChangeListener;

import java.io.IOException;

/**
 * Shows the pages of a local PDF (file or content URI) one under another, rendered with the
 * platform's PdfRenderer. The parent fragment or the activity, when it implements them, is told
 * when the PDF loaded or failed and how far it was scrolled.
 */
public class PdfViewerFragment extends Fragment {
    private static final String KEY_URI = "PdfViewerFragment#KEY_URI";

    public static PdfViewerFragment newInstance(Uri pdfUri) {
        PdfViewerFragment fragment = new PdfViewerFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_URI, pdfUri);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * True when this device can render PDFs itself.
     */
    public static boolean hasPDFSupport() {
        return true;
    }

    private LinearLayout _pages;

    /**
     * Shows another PDF in place of the current one.
     */
    public void reloadPdfFile(Uri pdfUri) {
        // Without arguments the new URI cannot be stored, and refreshView then does nothing.
        if (getArguments() != null) {
            getArguments().putParcelable(KEY_URI, pdfUri);
        }
        refreshView();
    }

    /**
     * Renders the pages again, e.g. at a new screen width.
     */
    public void refreshView() {
        // Before onCreateView has built the layout, or without arguments, there is nothing to
        // fill, so the call is ignored.
        if (_pages == null || getArguments() == null) {
            return;
        }
        // Old page views are removed first so the new pages replace them rather than follow them.
        _pages.removeAllViews();
        renderPages(getArguments().getParcelable(KEY_URI), _pages);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ScrollView scrollView = new ScrollView(inflater.getContext());
        LinearLayout pages = new LinearLayout(inflater.getContext());
        pages.setOrientation(LinearLayout.VERTICAL);
        pages.setBackgroundColor(Color.LTGRAY);
        scrollView.addView(pages);
        _pages = pages;
        // The listener is looked up on each scroll event and gets scrollY in pixels.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
            IOnPdfScrollChangeListener listener = findListener(IOnPdfScrollChangeListener.class);
            if (listener != null) {
                listener.onScrollChanged(scrollView.getScrollY());
            }
        });
        Uri uri = getArguments() != null ? getArguments().getParcelable(KEY_URI) : null;
        renderPages(uri, pages);
        return scrollView;
    }

    private void renderPages(Uri uri, LinearLayout pages) {
        IOnPdfLoadListener listener = findListener(IOnPdfLoadListener.class);
        ParcelFileDescriptor descriptor;
        try {
            // A null URI, a file that cannot be opened or a refused permission all leave no
            // descriptor, which is reported as DOWNLOAD_FAILED.
            descriptor = uri == null ? null : requireContext().getContentResolver().openFileDescriptor(uri, "r");
        } catch (IOException | SecurityException e) {
            descriptor = null;
        }
        if (descriptor == null) {
            if (listener != null) {
                listener.onError(IOnPdfLoadListener.PdfErrorCode.DOWNLOAD_FAILED);
            }
            return;
        }
        int width = getResources().getDisplayMetrics().widthPixels;
        // Closing the renderer also closes its descriptor. Each page is closed before the next
        // opens, since PdfRenderer allows one open page at a time.
        try (PdfRenderer renderer = new PdfRenderer(descriptor)) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    // Keeps the page's aspect ratio: a 612 by 792 page at width 1080 gives 1080 *
                    // 792 / 612 = 1397 after integer division. Both max calls keep a zero-size
                    // page from dividing by zero or asking for an empty bitmap.
                    int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    // The bitmap starts transparent and render draws only the page content, so the
                    // bitmap is filled white first.
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ImageView pageView = new ImageView(requireContext());
                    pageView.setAdjustViewBounds(true);
                    pageView.setImageBitmap(bitmap);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // An 8-pixel gap under each page lets the light gray layout background show
                    // between pages.
                    params.bottomMargin = 8;
                    pages.addView(pageView, params);
                }
            }
        } catch (IOException | SecurityException | IllegalStateException | IllegalArgumentException e) {
            // The descriptor is closed here too, because a failure while building the renderer
            // leaves it open. Pages rendered before the failure stay in the layout.
            try {
                descriptor.close();
            } catch (IOException ignored) {
            }
            if (listener != null) {
                listener.onError(IOnPdfLoadListener.PdfErrorCode.VERSION_NOT_SUPPORTED);
            }
            return;
        }
        if (listener != null) {
            listener.onLoaded();
        }
    }

    /**
     * The parent fragment is tried before the activity; null means no listener, and the event is
     * dropped.
     */
    private <T> T findListener(Class<T> type) {
        if (type.isInstance(getParentFragment())) {
            return type.cast(getParentFragment());
        }
        if (type.isInstance(getActivity())) {
            return type.cast(getActivity());
        }
        return null;
    }
}
