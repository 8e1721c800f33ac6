/*
 * Plays a local video file with standard media controls and optionally lets the user save it to
 * the device. The createIntent variants carry the path, download and patient-document flags and
 * dcsId as extras. onCreate reads them, loads the file's bytes into the inherited fileBytes,
 * starts playback and titles the screen with the file name minus its extension. The container's
 * bottom margin follows the app bar height so the video stays centered on screen. Saving copies
 * the file from disk and reports patient-document downloads on success.
 */
package epic.mychart.android.library.customviews;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.google.android.material.appbar.AppBarLayout;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.DeviceUtil;
import epic.mychart.android.library.utilities.ViewUtils;

import java.io.File;
import java.io.IOException;

/**
 * An activity for viewing a video screen.
 */
public class VideoPlayerActivity extends MediaDownloadActivity {

    /**
     * Path to the video; onCreate and saveVideoToDevice both expect a file name with a dot in it,
     * and onCreate also expects a slash.
     */
    public String videoPath;

    public boolean allowDownload;

    public boolean isPatientDocument;
    public String dcsId;
    
    public FrameLayout videoContainer;

    public static Intent createIntent(Context context, String videoPath) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        // These keys must match the ones read in onCreate.
        intent.putExtra("keyvideopath", videoPath);
        return intent;
    }

    public static Intent createIntentWithDcsId(Context context, String videoPath, boolean allowDownload,
                                               boolean isPatientDocument, String dcsId) {
        Intent i = createIntent(context, videoPath);
        i.putExtra("keyallowdownload", allowDownload);

        i.putExtra("keyispatientdocument", isPatientDocument);
        i.putExtra("keydcsid", dcsId);
        return i;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.wp_video_player;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        VideoView videoView = (VideoView) this.findViewById(R.id.wp_video_view);
        videoContainer = (FrameLayout) findViewById(R.id.wp_video_view_container);
        // Waits for a pre-draw pass with the app bar available, then sets the bottom margin once
        // to the app bar height and unregisters itself.
        videoContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                //Adjust the bottom margin so the video is centered against the screen (and not the
                // layout excluding the app bar).
                if (appBarLayout == null) {
                    return true;
                }
                videoContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                ((ViewGroup.MarginLayoutParams)videoContainer.getLayoutParams())
                        .setMargins(0, 0, 0, appBarLayout.getMeasuredHeight());
                videoContainer.requestLayout();
                return true;
            }
        });

        videoPath = getIntent().getStringExtra("keyvideopath");

        allowDownload = getIntent().getBooleanExtra("keyallowdownload", false);

        isPatientDocument = getIntent().getBooleanExtra("keyispatientdocument", false);
        dcsId = getIntent().getStringExtra("keydcsid");

        File videoFile = new File(videoPath);
        try {
            // Loads the whole file into fileBytes; a read failure is ignored and playback still
            // uses the path.
            fileBytes = DeviceUtil.readFileBytes(videoFile);
        } catch (IOException ex) {
            //Ignore
        }

        MediaController mediaControls = new MediaController(this);
        videoView.setMediaController(mediaControls);
        videoView.setVideoPath(videoFile.getAbsolutePath());
        videoView.requestFocus();
        // Playback begins as soon as the screen opens.
        videoView.start();

        // For /data/clips/intro.mp4 this takes /intro.mp4, and the next line drops the leading
        // slash and the extension to give intro.
        String fileNameWithExt = videoPath.substring(videoPath.lastIndexOf("/"));
        String fileNameWithoutExt = fileNameWithExt.substring(1, fileNameWithExt.lastIndexOf('.'));
        setTitle(fileNameWithoutExt);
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
        //Adjust the video's bottom margin so it stays centered when the app bar collapses or
        // expands.
        if (videoContainer != null && appBarLayout != null) {
            ((ViewGroup.MarginLayoutParams)videoContainer.getLayoutParams())
                    .setMargins(0, 0, 0, appBarLayout.getMeasuredHeight() + verticalOffset);
            // requestLayout applies the margin, which is the app bar height plus the negative
            // collapse offset, such as 168 + (-56) = 112 px.
            videoContainer.requestLayout();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.wp_menu_save) {
            // The event still reaches the superclass after the save starts.
            saveVideoToDevice();
        }
        return super.onOptionsItemSelected(item);
    }

    public void saveVideoToDevice() {
        // startIndex moves past the last slash, or stays 0 when there is none; for clips/intro.mp4
        // start is 6 and end 11, giving intro and extension mp4.
        int startIndex = videoPath.lastIndexOf("/");
        int endIndex = videoPath.lastIndexOf('.');
        if (startIndex < 0) {
            startIndex = 0;
        } else {
            startIndex++;
        }
        String fileNameWithoutExt = videoPath.substring(startIndex, endIndex);
        endIndex = videoPath.lastIndexOf('.');

        String extension = videoPath.substring(endIndex + 1);
        // Saves from the file on disk, not from fileBytes.
        File videoFile = new File(videoPath);
        DeviceUtil.saveFileFromDisk(this, fileNameWithoutExt, extension, videoFile, new DeviceUtil.FileSaveCallback() {
            @Override
            public void onSuccess() {
                // Reports only on success; failure shows an error toast and cancellation does
                // nothing.
                reportPatientDocumentDownload();
            }

            @Override
            public void onFailure() {
                ToastUtil.makeErrorText(VideoPlayerActivity.this, R.string.wp_file_download_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled() {
                //Do nothing.
            }
        });
    }

    public void reportPatientDocumentDownload() {
        // Only patient documents are reported, with the dcsId from the intent.
        if (isPatientDocument) {
            ViewUtils.reportDocumentDownload(dcsId);
        }
    }
}
