/*
 * Builds the images section of a test result: one tappable row per scan, then an optional
 * underlined link that launches a contextual feature for the result's FDI id. A tapped scan is
 * routed by its lowercased file type. PDFs and other previewable images open in viewer activities,
 * and TIFFs open through a deep link when the server branding's licence check passes. Anything
 * else, or an unlicensed TIFF, notifies the listener and offers a download prompt. scanName is
 * shared state: createContent and each click set it, and openScan and downloadScan use it as the
 * file name.
 */
package app.testresult.rows;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.brivitra.patientengagement.core.utilities.AlertUtil;
import com.brivitra.patientengagement.core.utilities.BitmapUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.google.android.material.snackbar.Snackbar;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.MyChartActivity;
import epic.mychart.android.library.customviews.PdfViewerActivity;
import epic.mychart.android.library.customviews.PhotoViewerActivity;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.general.DeepLinkManager;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.springboard.ContextEntry;
import epic.mychart.android.library.springboard.CustomFeature;
import epic.mychart.android.library.testresults.TestResultDetail;
import epic.mychart.android.library.testresults.TestScan;
import epic.mychart.android.library.testresults.views.TestResultDetailItemRow;
import epic.mychart.android.library.utilities.ViewUtils;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.DeviceUtil;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.SessionManager;
import epic.mychart.android.library.utilities.ViewUtil;

import app.testresult.listeners.DetailActionListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class TestImagesRow extends TestResultSection<TestResultDetail>
{
    /**
     * Lowercase extensions accepted by isImageScan. File types are lowercased before the lookup,
     * so "JPG" matches; tif and tiff are additionally gated by the encrypted document id.
     */
    public static final String[] PREVIEWABLE_EXTENSIONS = {"jpg", "jpeg", "png", "pdf", "tif", "tiff"};

    /**
     * Set only for an external organization and then sent as the org parameter of the TIFF deep
     * link. When it is null, that parameter is left out.
     */
    public String orgName = null;
    /**
     * A weak reference, so this row does not keep the delegate alive. It stays null when no
     * delegate is given, and get() may later return null, so each use checks both.
     */
    public WeakReference<DetailActionListener> listenerRef2;
    /**
     * Label used as the download or viewer file name. It starts empty, so the scan's own file name
     * is used until a label is set.
     */
    public String scanName = "";

    public TestImagesRow(@NonNull TestResultDetail data, DetailActionListener delegate)
    {
        super(data, delegate);
        OrganizationInfo organizationInfo = data.getOrgInfo();
        if (organizationInfo != null && organizationInfo.isExternal()) {
            orgName = organizationInfo.getOrganizationId();
        }
        if (delegate != null) {
            listenerRef2 = new WeakReference<>(delegate);
        }
    }

    @Override
    public boolean hasHeader()
    {
        return true;
    }

    @Override
    public String getTitle(@NonNull Context context)
    {
        return context.getString(R.string.wp_testdetail_images_row_title);
    }

    @Override
    public boolean shouldShow()
    {
        // Either part alone is enough, so a detail with an FDI id but no scans still shows the
        // section with only the link.
        return hasFdiLink() || hasScans();
    }

    @NonNull
    @Override
    public View createContent(@NonNull final Context context)
    {
        TestResultDetailItemRow itemRow = new TestResultDetailItemRow(context);

        if (hasScans())
        {
            LayoutInflater inflater = LayoutInflater.from(context);

            boolean isFirst = true;
            for (final TestScan scan : data.getScans().getObjectList()) {
                // Inflated against the row with attachToRoot false, so the layout params come from
                // the parent while adding is left to addRowView.
                View scanView = inflater.inflate(R.layout.wp_tes_scan_image_row, itemRow, false);

                ImageView scanImageView = scanView.findViewById(R.id.wp_testresult_scan_image);
                loadScanImage(scanImageView, scan);

                TextView scanDate = scanView.findViewById(R.id.wp_testresult_scan_on);
                // After the loop this holds the label of the last scan built, until a scan is tapped.
                scanName = formatScanDate(context, scan);
                scanDate.setText(scanName);

                // Flips the arrow horizontally when the right-to-left resource flag is set.
                if (context.getResources().getBoolean(R.bool.wp_is_right_to_left)) {
                    scanView.findViewById(R.id.wp_testresult_scan_image_arrow).setScaleX(-1);
                }
                scanView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reset for the tapped scan; otherwise a viewer or download would be named
                        // after the last scan built instead of this one.
                        scanName = formatScanDate(context, scan);
                        openScan(v, scan);
                    }
                });

                if (isFirst) {
                    scanView.findViewById(R.id.wp_testresult_scan_image_separator).setVisibility(View.GONE);
                    isFirst = false;
                }
                itemRow.addRowView(scanView);
            }
        }

        // The link is added after all scan rows. Its click launches the feature on the context
        // given to createContent, and launchContextualFdi casts that context to Activity.
        if (hasFdiLink()) {
            TextView fdiLinkView = createFdiLinkView(context);
            fdiLinkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchContextualFdi(context);
                }
            });
            itemRow.addRowView(fdiLinkView);
        }

        return itemRow;
    }

    public final String formatScanDate(Context context, TestScan scan) {
        // Formats the scan time as a medium date and time and inserts it into the scanned-on
        // string resource. Because scanName is copied from this label, it doubles as the file
        // name.
        String formattedDate = DateUtil.formatDateOfType(context, scan.getScanDateTime(), DateUtil.DateFormatType.MEDIUM_DATE_AND_TIME);
        return context.getString(R.string.wp_test_results_scanned_image_date, formattedDate);
    }

    public final void downloadScan(View view, final TestScan scan) {
        // Saving needs the library's activity subclass for the storage permission request, so from
        // any other context this call does nothing.
        if (view.getContext() instanceof MyChartActivity) {
            String fileName = StringUtils.isNullOrWhiteSpace(scanName) ? scan.getFileName() : scanName;
            // The save callback reports the download by document id on success and shows a short
            // snackbar on failure. Cancelling does nothing.
            DeviceUtil.requestStoragePermissionAndSave((MyChartActivity)view.getContext(), fileName, scan.getFileType(),
                    scan.getData(), new DeviceUtil.FileSaveCallback() {
                        @Override
                        public void onSuccess() {
                            ViewUtils.reportDocumentDownload(scan.getDcsId());
                        }

                        @Override
                        public void onFailure() {
                            Snackbar.make(view, R.string.wp_file_download_error, 
                                Snackbar.LENGTH_SHORT).show();
                        }

                        @Override   
                        public void onCancelled() {

                        }
                    });
        }
    }

    public final void loadScanImage(@NonNull ImageView scanImageView, @NonNull TestScan scan) {
        // Non-previewable scans, including TIFFs without an encrypted id, keep whatever image the
        // inflated layout provides.
        if (isImageScan(scan))
        {
            // PDF and TIFF get fixed icons; only the remaining image types have their bytes
            // decoded into a thumbnail.
            switch (TextFormatter.toLowerSafe(scan.getFileType())) {
                case "pdf":
                    scanImageView.setImageResource(R.drawable.wp_pdf_icon);
                    break;
                case "tif":
                case "tiff":
                    scanImageView.setImageResource(R.drawable.wp_tiff_icon);
                    break;
                default:
                    Resources resources = scanImageView.getResources();
                    // The dimension is in pixels and is rounded before use as the decode size (for
                    // example, 48.6 becomes 49). A null bitmap leaves the view unchanged.
                    int imageSize = Math.round(resources.getDimension(R.dimen.wp_testdetail_scan_image_width_height));
                    Bitmap bitmap = BitmapUtil.decodeBitmap(scan.getData(), imageSize);
                    if (bitmap != null) {
                        scanImageView.setImageBitmap(bitmap);
                    }
                    break;
            }

        }
    }

    public final boolean isImageScan(@NonNull TestScan scan) {
        String checkString = TextFormatter.toLowerSafe(scan.getFileType());
        // TIFF scans can only be previewed when they carry an encrypted document id
        if (checkString.equals("tif") || checkString.equals("tiff")) {
            return !TextFormatter.isNullOrEmpty(scan.getEncryptedDcsId());
        }
        // Any other type is previewable only if it is in the extension list. For example, "PNG"
        // becomes "png" and passes, while "docx" fails.
        return Arrays.asList(PREVIEWABLE_EXTENSIONS).contains(checkString);
    }

    public final void openScan(final View scanView, final TestScan scan) {
        if (isImageScan(scan))
        {
            String fileType = TextFormatter.toLowerSafe(scan.getFileType());
            // A TIFF reaching this point already passed isImageScan, so it has the encrypted
            // document id that the deep link carries as dcsID.
            if (fileType.equals("tif") || fileType.equals("tiff")) {
                // TIFF files open through a deep link when the server is licensed for it
                WebServer webServer = SessionManager.getServer();
                if (webServer != null && webServer.getBranding().isAcordexLicensed()) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("dcsID", scan.getEncryptedDcsId());
                    if (!StringUtils.isNullOrWhiteSpace(orgName)) {
                        params.put("org", orgName);
                    }
                    String url = DeepLinkManager.buildEpicHttpUrl("previewtiff", params);

                    DeepLinkManager.launchDeepLink(scanView.getContext(), url, null);
                    return;
                }
                else {
                    // Without the licence, a TIFF takes the same path as an unsupported file: the
                    // listener, if still reachable, is told which scan was chosen, and the
                    // download prompt is shown.
                    DetailActionListener scanListener = listenerRef2 != null ? listenerRef2.get() : null;
                    if (scanListener != null) {
                        scanListener.onScanSelected(scan);
                    }
                    showPreviewUnavailable(scanView, scan);
                    return;
                }
            }
            String fileName = StringUtils.isNullOrWhiteSpace(scanName) ? scan.getFileName() : scanName;
            if (fileType.equals("pdf")) {
                Intent intent = PdfViewerActivity.createIntent(scanView.getContext(), scan.getData(),
                        fileName, true, true,
                        scan.getDcsId());
                scanView.getContext().startActivity(intent);
            } else {
                // Other image types are first written to a Uri. If that returns null, nothing
                // opens and no message is shown.
                Uri imageUri = ViewUtils.saveBytesToUri(scan.getData());
                if (imageUri != null) {
                    Intent intent = PhotoViewerActivity.createIntentWithFileName(scanView.getContext(),  imageUri.getPath(), true, true,
                            scan.getDcsId(), fileName);
                    scanView.getContext().startActivity(intent);
                }
            }
        }
        else {
            // Only a scan with no bytes and no file type is rejected outright with a toast. A scan
            // missing just one of them still reaches the download prompt.
            if ((scan.getData() == null || scan.getData().length == 0) && TextFormatter.isNullOrEmpty(scan.getFileType())) {
                ToastUtil.makeText(scanView.getContext(), R.string.wp_alert_title_unsupportedFile, Toast.LENGTH_SHORT).show();
                return;
            }
            DetailActionListener scanListener = listenerRef2 != null ? listenerRef2.get() : null;
            if (scanListener != null) {
                scanListener.onScanSelected(scan);
            }
            showPreviewUnavailable(scanView, scan);
        }
    }

    public final void showPreviewUnavailable(final View scanView, final TestScan scan) {
        Context context = scanView.getContext();
        // The alert is a dialog fragment and needs a FragmentActivity's fragment manager, so from
        // any other context no prompt appears.
        if (!(context instanceof FragmentActivity)) {
            return;
        }

        // Shows an empty title with the unable-to-preview message. Yes starts downloadScan for the
        // same scan, and No has no listener.
        AlertUtil.AlertDialogFragment previewAlert = AlertUtil.makeAlertFragment(context, SessionManager.getServer(), "",
                context.getString(R.string.wp_generic_unable_to_preview_document_android), true);
        previewAlert.addPositiveButton(context.getString(R.string.wp_generic_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadScan(scanView, scan);
            }
        });
        previewAlert.addNegativeButton(context.getString(R.string.wp_generic_no), null);
        previewAlert.show(((FragmentActivity)context).getSupportFragmentManager(), null);
    }

    @NonNull
    public final TextView createFdiLinkView(@NonNull Context context)
    {
        // Styled as a link: body text, start-aligned, the link color with a default fallback, and
        // the underline flag added to the existing paint flags.
        TextView fdiLinkView = new TextView(context);
        fdiLinkView.setTextAppearance(context, R.style.WP_Text_Body);
        fdiLinkView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        fdiLinkView.setText(CustomStrings.getString(context, CustomStrings.StringType.TEST_RESULT_DETAIL_FDI_ROW_BODY));
        fdiLinkView.setTextColor(ViewUtil.getColorOrDefault(context, R.color.wp_text_link));
        fdiLinkView.setPaintFlags(fdiLinkView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        return fdiLinkView;
    }

    public final boolean hasFdiLink()
    {
        return !TextFormatter.isNullOrEmpty(data.getFdiId());
    }

    public final boolean hasScans()
    {
        // The flag alone is not enough: the list must also be non-null and non-empty, which the
        // loop in createContent depends on. A flagged detail with an empty list is shown by the
        // more-data section instead.
        return data.hasScans() && data.getScans() != null && data.getScans().getObjectList() != null &&
                !data.getScans().getObjectList().isEmpty();
    }

    public final void launchContextualFdi(@NonNull final Context context)
    {
        // Two context entries, ORD with the ordered-by value and DAT with the result date, are
        // passed with the detail's organization info when resolving and launching the feature.
        List<ContextEntry> contextEntries = new ArrayList<>(2);
        ContextEntry srvcContextEntry = new ContextEntry("1", "ORD", data.getOrderedBy());
        ContextEntry datContextEntry = new ContextEntry("1", "DAT", data.getDate());
        contextEntries.add(srvcContextEntry);
        contextEntries.add(datContextEntry);
        CustomFeature feature = new CustomFeature();
        feature.setFdi(data.getFdiId(), false);
        feature.setFeatureType(CustomFeature.WPFeatureType.CONTEXTUAL_FDI);
        feature.resolveAndLaunch((Activity)context, contextEntries, data.getOrgInfo());
    }
}
