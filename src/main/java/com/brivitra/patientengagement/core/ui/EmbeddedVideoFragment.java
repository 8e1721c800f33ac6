/*
 * Shows a dialog that plays a video URL inside a WebView by loading a small HTML page whose iframe
 * points at that URL. getInstance stores the URL in the arguments bundle, and onCreateView reads
 * it back, sizes the player from the screen metrics and loads the page. A WebChromeClient swaps
 * the card for the player's full-screen view and back, using _mainView and _cardView together with
 * the two full-screen helpers. While the dialog is resumed the application idle timer is stopped,
 * and pausing starts it again.
 */
package com.brivitra.patientengagement.core.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IApplicationComponentAPI;

/**
 * Fragment used to play videos in the app
 */
public class EmbeddedVideoFragment extends DialogFragment {

    /**
     * Bundle key shared by putArgs and getArgs; both must use the same key for the URL to survive
     * fragment recreation.
     */
    private static final String KEY_VIDEO_URL = "Video_VideoURL";
    private String _videoURL;
    private RelativeLayout _mainView;
    private CardView _cardView;

    /**
     * Leaves _videoURL unchanged when no arguments were set, so it stays null unless the fragment
     * was created through getInstance.
     */
    private void getArgs() {
        final Bundle args = getArguments();
        if (args != null) {
            _videoURL = args.getString(KEY_VIDEO_URL);
        }
    }

    /**
     * Passes the URL through arguments rather than a constructor parameter, so the URL is restored
     * when the system recreates the fragment.
     */
    public static EmbeddedVideoFragment getInstance(String videoURL) {
        final EmbeddedVideoFragment fragment = new EmbeddedVideoFragment();
        fragment.setArguments(putArgs(videoURL));
        return fragment;
    }

    private static Bundle putArgs(String videoURL) {
        final Bundle args = new Bundle();
        args.putString(KEY_VIDEO_URL, videoURL);
        return args;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //initialize view
        _mainView = (RelativeLayout) inflater.inflate(R.layout.wp_embedded_video_fragment, container, false);

        // Must run before the query-separator step below, which reads _videoURL; the URL must be
        // non-null because contains is called on it directly.
        getArgs();

        _cardView = _mainView.findViewById(R.id.wp_embedded_video_container);
        final WebView videoEmbeddedView = _mainView.findViewById(R.id.wp_embedded_video_player);
        final BottomButton closeButton = _mainView.findViewById(R.id.wp_video_close_button);

        // JavaScript is enabled so the player inside the embedded iframe can run.
        videoEmbeddedView.getSettings().setJavaScriptEnabled(true);

        videoEmbeddedView.setWebChromeClient(new WebChromeClient() {
            // Remembers the last view passed to onShowCustomView so onHideCustomView can remove
            // it; before any full-screen request it is null and hiding does nothing.
            private View customView;

            @Override
            public void onHideCustomView() {
                if (customView == null) {
                    return;
                }
                onVideoFullScreenDisabled(customView);
                _cardView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                customView = view;
                onVideoFullScreenEnabled(view);
                _cardView.setVisibility(View.GONE);
            }
        });

        videoEmbeddedView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                // The player and close button stay invisible while the page loads and reappear in
                // onPageFinished, so a half-loaded frame is not shown.
                videoEmbeddedView.setVisibility(View.INVISIBLE);
                closeButton.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                videoEmbeddedView.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.VISIBLE);
            }
        });

        closeButton.setStyle(BottomButton.BottomButtonStyle.POSITIVE);
        closeButton.setText(getResources().getString(R.string.wp_how_to_close));
        closeButton.setOnClickListener(view -> dismiss());

        //account for dialog height and padding
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Worked example on a 1080x1920 screen: the width gives 1080*0.75=810 and the height gives
        // 1920*0.421875=810, so videoHeight is 810; any result under 180 is raised to 180.
        final double screenHeightPercentage = 0.75;
        final double videoHeightPercentage = screenHeightPercentage * 0.5625;
        int videoHeight = (int) Math.min(displayMetrics.widthPixels * screenHeightPercentage, displayMetrics.heightPixels * videoHeightPercentage);
        final int minDownloadVideoHeight = 180;
        videoHeight = Math.max(videoHeight, minDownloadVideoHeight);

        ViewGroup.LayoutParams lp = videoEmbeddedView.getLayoutParams();
        // With videoHeight 810 the player's height becomes 1440 and its width 810; the int casts
        // drop any fraction.
        lp.height = (int) (videoHeight * 1.7777777777777777);
        lp.width = videoHeight;
        videoEmbeddedView.setLayoutParams(lp);

        // Picks the separator so the extra parameters append correctly: a URL without a query gets
        // "?w=100%&h=100%&cc_load_policy=1", while one already containing "?" gets those
        // parameters after "&".
        final String videoArgs = _videoURL.contains("?") ? _videoURL + "&" : _videoURL + "?";
        String videoHTML = "<body style=\"margin: 0; padding: 0\"><iframe width=\"100%\" height=\"100%\" " +
                "src=\"" + videoArgs +
                "w=100%&h=100%&cc_load_policy=1\" frameborder=\"0\" " +
                "allow=\"accelerometer; autoplay; encrypted-media; gyroscope; picture-in-picture\" " +
                "allowfullscreen></iframe></body>";
        videoEmbeddedView.loadData(videoHTML, "text/html", "utf-8");

        // Sets the WebView's initial zoom to 300 percent.
        videoEmbeddedView.setInitialScale(300);

        return _mainView;
    }

    /**
     * Paints the dialog window black, then adds the full-screen view over the whole layout and
     * brings it to the front; the caller hides the card afterwards.
     */
    private void onVideoFullScreenEnabled(View view) {
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
        _mainView.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setVisibility(View.VISIBLE);
        _mainView.bringChildToFront(view);
    }

    /**
     * Hides and detaches the full-screen view; the caller then shows the card again.
     */
    private void onVideoFullScreenDisabled(View view) {
        view.setVisibility(View.GONE);
        _mainView.removeView(view);
    }

    /**
     * Called when fragment is no longer visible to user
     */
    @Override
    public void onPause() {
        super.onPause();

        IApplicationComponentAPI applicationComponentAPI =
                ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Application, IApplicationComponentAPI.class);
        if (applicationComponentAPI != null) {
            applicationComponentAPI.startIdleTimer();
        }
    }

    /**
     * called when fragment is first visible to user
     */
    @Override
    public void onResume() {
        super.onResume();

        IApplicationComponentAPI applicationComponentAPI =
                ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Application, IApplicationComponentAPI.class);
        if (applicationComponentAPI != null) {
            applicationComponentAPI.stopIdleTimer();
        }
    }

}
