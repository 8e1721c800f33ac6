/*
 * Shows a single image file, downsampled, in a zoomable view and optionally lets the user save it
 * to the device. The createIntent variants put the path, download and patient-document flags,
 * dcsId, file name and title into extras. onCreate reads them, derives a missing file name from
 * the path and a missing title from the file name, loads the file's bytes into the inherited
 * fileBytes and decodes the bitmap. The container's bottom margin tracks the app bar height so the
 * picture stays centered on the screen as the bar expands or collapses. Saving copies the file
 * from disk and reports patient-document downloads on success.
 */
package epic.mychart.android.library.customviews;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brivitra.patientengagement.core.ui.ZoomableImageView;
import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.google.android.material.appbar.AppBarLayout;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.DeviceUtil;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.ViewUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * An activity for viewing a photo screen.
 */
public class PhotoViewerActivity extends MediaDownloadActivity {

    /**
     * Path to the image file; the activity reads, decodes and saves from this path, so onCreate
     * expects it to be non-null.
     */
    public String photoPath;
    /**
     * Name used for saving; the two helpers at the end of the class split it at its last dot into
     * base name and extension.
     */
    public String photoFileName;
    public String photoTitle;

    public boolean allowDownload;

    public boolean isPatientDocument;
    public String dcsId;
    
    /**
     * Its bottom margin is rewritten from the app bar height on first draw and on every offset
     * change.
     */
    public RelativeLayout photoContainer;

    public static Intent createIntent(Context context, String photoPath) {
        Intent intent = new Intent(context, PhotoViewerActivity.class);
        // These string keys must match the ones read in onCreate.
        intent.putExtra("keyphotopath", photoPath);
        return intent;
    }

    public static Intent createIntentWithFileName(Context context, String photoPath, boolean allowDownload,
                                                  boolean isPatientDocument, String dcsId,
                                                  String photoFileName) {
        // The file name doubles as the title in this variant.
        String photoTitle = photoFileName;
        return createIntentWithTitle(context, photoPath, allowDownload, isPatientDocument, dcsId, photoFileName, photoTitle);
    }

    public static Intent createIntentWithTitle(Context context, String photoPath, boolean allowDownload,
                                               boolean isPatientDocument, String dcsId,
                                               String photoFileName, String photoTitle) {
        Intent i = createIntent(context, photoPath);
        i.putExtra("keyallowdownload", allowDownload);

        i.putExtra("keyispatientdocument", isPatientDocument);
        i.putExtra("keydcsid", dcsId);
        i.putExtra("keyphotofilename", photoFileName);
        i.putExtra("keyphototitle", photoTitle);

        return i;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ZoomableImageView photoView = (ZoomableImageView) this.findViewById(R.id.wp_photo_viewer_imageview);
        photoContainer = (RelativeLayout) findViewById(R.id.wp_photo_viewer_container);
        // While appBarLayout is still null the listener lets the frame draw and stays registered;
        // after the first margin adjustment it unregisters itself, so the margin is not reset on
        // every frame.
        photoContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                //Adjust the bottom margin so the image is centered against the screen (and not the
                // layout excluding the app bar).
                if (appBarLayout == null) {
                    return true;
                }
                // Removing the listener first keeps the requestLayout below from triggering this
                // adjustment again.
                photoContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                ((ViewGroup.MarginLayoutParams)photoContainer.getLayoutParams())
                        .setMargins(0, 0, 0, appBarLayout.getMeasuredHeight());
                photoContainer.requestLayout();
                return true;
            }
        });

        photoPath = getIntent().getStringExtra("keyphotopath");
        photoFileName = getIntent().getStringExtra("keyphotofilename");
        photoTitle = getIntent().getStringExtra("keyphototitle");
        // Falls back to the text after the last slash of the path, so /files/docs/scan.jpg gives
        // scan.jpg; a path with no slash is used whole.
        if (TextFormatter.isNullOrEmpty(photoFileName)) {
            int endIndex = photoPath.lastIndexOf("/");
            if (endIndex < 0) {
                photoFileName = photoPath;
            } else {
                photoFileName = photoPath.substring(endIndex + 1);
            }
        }
        // The title in turn falls back to the file name.
        if (TextFormatter.isNullOrEmpty(photoTitle)) {
            photoTitle = photoFileName;
        }

        allowDownload = getIntent().getBooleanExtra("keyallowdownload", false);

        isPatientDocument = getIntent().getBooleanExtra("keyispatientdocument", false);
        dcsId = getIntent().getStringExtra("keydcsid");

        try {
            File photoFile = new File(photoPath);
            try {
                // A read failure only leaves fileBytes unchanged; the image is still decoded from
                // the file below.
                fileBytes = DeviceUtil.readFileBytes(photoFile);
            } catch (IOException ex) {
                //Ignore
            }
            // decodeImageBounds supplies the image's dimensions, which calculateInSampleSize
            // weighs against the 2000 by 2000 limit.
            BitmapFactory.Options options = ViewUtils.decodeImageBounds(photoPath);

            //Downsample so the decoded photo doesn't get too big
            int reqWidth = 2000;
            int reqHeight = 2000;
            options.inSampleSize = ViewUtils.calculateInSampleSize(options, reqWidth, reqHeight);
            // Clearing inJustDecodeBounds makes the next decode produce pixels rather than only
            // dimensions.
            options.inJustDecodeBounds = false;
            // try-with-resources closes the stream whether or not decoding succeeds.
            try (FileInputStream photoStream = new FileInputStream(photoFile)) {
                Bitmap bitmap = BitmapFactory.decodeStream(photoStream, null, options);
                photoView.setImageBitmap(bitmap);
            }
        } catch (Exception ex) {
            // Any failure opening or decoding the photo closes the screen instead of showing an
            // empty viewer.
            finish();
        }

        setTitle(photoTitle);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.wp_photo_viewer;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (allowDownload && menu.findItem(R.id.wp_menu_save) == null) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.wp_save_option, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        super.onOffsetChanged(appBarLayout, verticalOffset);
        //Adjust the image's bottom margin so it stays centered when the app bar collapses or
        // expands.
        if (photoContainer != null && appBarLayout != null) {
            ((ViewGroup.MarginLayoutParams)photoContainer.getLayoutParams())
                    .setMargins(0, 0, 0, appBarLayout.getMeasuredHeight() + verticalOffset);
            // requestLayout applies the new margin. verticalOffset is 0 with the app bar fully
            // expanded and grows negative as it collapses, so an app bar measuring 168 px at
            // offset -56 gives a bottom margin of 112.
            photoContainer.requestLayout();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.wp_menu_save) {
            // The save item is not consumed here; the event still goes to the superclass after the
            // save starts.
            saveToDevice();
        }
        return super.onOptionsItemSelected(item);
    }

    public void saveToDevice() {
        // Saves from the file on disk rather than from the in-memory fileBytes, using
        // photoFileName split into base name and extension.
        File photoFile = new File(photoPath);
        DeviceUtil.saveFileFromDisk(this, getFileNameWithoutExtension(), getFileExtension(), photoFile, new DeviceUtil.FileSaveCallback() {
            @Override
            public void onSuccess() {
                // Reports only on success; failures show an error toast and cancellation does
                // nothing.
                reportPatientDocumentDownload();
            }

            @Override
            public void onFailure() {
                ToastUtil.makeErrorText(PhotoViewerActivity.this, R.string.wp_file_download_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled() {
                //Do nothing.
            }
        });
    }

    public void reportPatientDocumentDownload() {
        // Only patient documents are reported, using the dcsId from the intent.
        if (isPatientDocument) {
            ViewUtils.reportDocumentDownload(dcsId);
        }
    }

    /**
     * @return A file extension based on the photo's file name.
     */
    public final String getFileExtension() {
        String extension;
        // Splits at the last dot, so photo.v2.jpg gives jpg; a name with no dot falls back to PNG,
        // and a name ending in a dot yields an empty extension.
        int extensionIndex = photoFileName.lastIndexOf('.');
        if (extensionIndex < 0) {
            extension = "PNG";
        } else {
            extension = photoFileName.substring(extensionIndex + 1);
        }
        return extension;
    }

    /**
     * @return The photo's file name without the file extension.
     */
    public final String getFileNameWithoutExtension() {
        // Uses the same last-dot split as getFileExtension, so photo.v2.jpg gives photo.v2, and a
        // name without a dot is returned whole.
        int extensionIndex = photoFileName.lastIndexOf('.');
        if (extensionIndex < 0) {
            return photoFileName;
        } else {
            return photoFileName.substring(0, extensionIndex);
        }
    }
}
