package com.brivitra.patientengagement.core.mychartweb;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IWebUploadComponentAPI;
import com.brivitra.patientengagement.core.utilities.file.FileChooserType;
import com.brivitra.patientengagement.core.utilities.file.FileUtil;

import java.util.Set;

/**
 * Implementation of WebChromeClient for use with a MyChart web content WebView.
 */
class MyChartWebChromeClient extends WebChromeClient {
    private MyChartWebViewFragment _myChartWebViewFragment;
    private WebChromeClient.CustomViewCallback _callback;
    private View _fullscreenView;
    private ValueCallback<Uri[]> _uploadFilePathCallback;
    private String[] _requestedFileTypes;
    private Uri _tempImageUri;

    /**
     * Constructor.
     * @param myChartWebViewFragment A MyChartWebViewFragment.
     */
    public MyChartWebChromeClient(MyChartWebViewFragment myChartWebViewFragment) {
        super();
        _myChartWebViewFragment = myChartWebViewFragment;
    }

    /**
     * To be called if the upload attempt is canceled for any reason.
     */
    public void cancelUpload() {
        if (_uploadFilePathCallback != null) {
            // An empty array tells the WebView the chooser was dismissed. The callback is then
            // dropped so the same request is never answered twice.
            _uploadFilePathCallback.onReceiveValue(new Uri[0]);
            _uploadFilePathCallback = null;
        }
        _requestedFileTypes = null;
    }

    /**
     * Method that will return the Intent needed for an upload based on the given FileChooserType.
     * Will call Cancel Upload if the Intent fails to be created.
     * @param type The FileChooserType needed for an upload.
     * @return Request-appropriate Intent.
     */
    public Intent getUploadIntent(FileChooserType type) {
        Context context = _myChartWebViewFragment.getContext();
        // With no context, for example when the fragment is detached, no Intent is built and the
        // pending callback is left as is.
        if (context == null) {
            return null;
        }
        switch (type) {
            case ImageTaker:
                // The Uri is kept so onFileReceived can return the captured photo.
                _tempImageUri = FileUtil.makeTempImageFile(context);
                if (_tempImageUri != null) {
                    return FileUtil.getImageTakerIntent(context, _tempImageUri);
                } else {
                    cancelUpload();
                    return null;
                }
            case ImageChooser:
                // This uses the accept types saved by the last onShowFileChooser, which are null
                // after a cancel or a finished upload.
                return FileUtil.getImageChooserIntent(_requestedFileTypes);
            case VideoTaker:
                return FileUtil.getVideoTakerIntent();
            case VideoChooser:
                return FileUtil.getVideoChooserIntent(_requestedFileTypes);
            case FileChooser:
                return FileUtil.getFileChooserIntent();
            default:
                return null;
        }
    }

    /**
     * Notifies the fragment's manager that the window was closed.
     * @param webView The WebView whose window was closed.
     */
    @Override
    public void onCloseWindow(WebView webView) {
        super.onCloseWindow(webView);
        _myChartWebViewFragment._manager.onCloseWindow(_myChartWebViewFragment);
    }

    /**
     * Lets the ChromeClient know that it should end the upload process.
     * @param type The type of upload that was used.
     * @param data The Intent data that was returned from the upload attempt.
     */
    public void onFileReceived(FileChooserType type, Intent data) {
        // The callback is null once the request has been answered, cancelled or declined, so a
        // late result has nowhere to go.
        if (_uploadFilePathCallback == null) {
            // We have nowhere to put the response, so we need to inform the user they have to try again
            Toast.makeText(_myChartWebViewFragment.getContext(), R.string.wp_core_filechooser_attachmenterror, Toast.LENGTH_SHORT).show();
            return;
        }
        Uri result = null;
        if (type == FileChooserType.ImageTaker) {
            // The camera writes into the file created in getUploadIntent, so the returned Intent
            // data is not used for ImageTaker.
            result = _tempImageUri;
        } else if (data != null) {
            result = data.getData();
        }
        if (result != null) {
            _uploadFilePathCallback.onReceiveValue(new Uri[]{result});
        } else {
            // Might as well let something know that it's canceled if we don't get anything at all.
            _uploadFilePathCallback.onReceiveValue(new Uri[0]);
        }
        // Both fields are cleared after answering so the next chooser request starts from a clean
        // state.
        _uploadFilePathCallback = null;
        _requestedFileTypes = null;
    }

    /**
     * Hides the custom view and restores the window from fullscreen.
     */
    @Override
    public void onHideCustomView() {
        // This does nothing unless a custom view is showing and the fragment still has an
        // activity.
        if (_fullscreenView == null || _myChartWebViewFragment.getActivity() == null) return;
        _myChartWebViewFragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((ViewGroup) _fullscreenView.getParent()).removeView(_fullscreenView);
        _fullscreenView = null;
        if (_callback != null) {
            _callback.onCustomViewHidden();
            _callback = null;
        }
    }

    /**
     * Notifies the fragment's manager of an http error when the page title looks like an error status.
     * @param webView The WebView that is displaying the content in the fragment.
     * @param title The page title.
     */
    @Override
    public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        // Matches a three-digit number starting with 4 or 5 that has no digit on either side. For
        // example, "404 Not Found" and "Error 503" match, but "14045" and "4000" do not.
        if (title.matches("(^|.*\\D)[45]\\d\\d(\\D.*|$)") || title.equalsIgnoreCase("Service Unavailable")) {
            _myChartWebViewFragment._manager.onHttpError(_myChartWebViewFragment);
        }
    }

    /**
     * Requests the presentation of a custom view. Should cause the custom view to be presented fullscreen.
     * @param view The custom view.
     * @param callback The callback declared by the request.
     */
    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // Only one fullscreen view is attached at a time, so any earlier one is removed first.
        if (_fullscreenView != null) {
            ((ViewGroup)_fullscreenView.getParent()).removeView(_fullscreenView);
        }
        if (_myChartWebViewFragment.getActivity() == null) return;
        _callback = callback;
        _fullscreenView = view;
        _myChartWebViewFragment.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        _myChartWebViewFragment.getActivity()
                .getWindow()
                .addContentView(_fullscreenView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        Gravity.CENTER));
    }

    /**
     * Method used to display a picker for a file upload.
     * @param webView The WebView.
     * @param filePathCallback The callback that receives the chosen files.
     * @param fileChooserParams The parameters of the file chooser request.
     * @return Whether the request is handled.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (_myChartWebViewFragment.getContext() == null || _myChartWebViewFragment.getFragmentManager() == null) return false;
        _uploadFilePathCallback = filePathCallback;
        _requestedFileTypes = fileChooserParams.getAcceptTypes();
        // The callback is dropped because a false return leaves the request unhandled. A later
        // onFileReceived then shows the error toast instead of answering it.
        if (_requestedFileTypes == null) {
            //If an upload is requested but we can't read the data for some reason, we do need to tell the web content that it wasn't captured.
            _uploadFilePathCallback = null;
            return false;
        }

        IWebUploadComponentAPI webUploadComponent = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.WebUploadBridging, IWebUploadComponentAPI.class);
        // When the bridging component handles the capture, it owns the callback from here on.
        if (webUploadComponent != null && webUploadComponent.handleCapture(_myChartWebViewFragment.getActivity(), _uploadFilePathCallback, _requestedFileTypes)) {
            return true;
        }

        Set<FileChooserType> types = FileUtil.fileChooserTypesForAllowedMIMETypes(_requestedFileTypes);
        // The chosen result comes back later through getUploadIntent and onFileReceived, so true
        // is returned while the request is still open.
        FileUtil.getFileChooserTypeSelectionForFragment(_myChartWebViewFragment, types);

        return true;
    }

    /**
     * Supporter of onShowCustomView.
     * @return A default poster bitmap, 50x50px.
     */
    @Override
    public Bitmap getDefaultVideoPoster() {
        // A blank 50x50 bitmap is supplied as the poster.
        return Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
    }

    /**
     * Cancels every attempt to leave the page through a beforeunload prompt.
     * @return Should always return true.
     */
    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        // Cancelling keeps the user on the page, and returning true tells the WebView no dialog of
        // its own is needed.
        result.cancel();
        return true;
    }
}
