package com.brivitra.patientengagement.core.mychartweb;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.URLUtil;

import com.brivitra.patientengagement.core.session.OrganizationContext;

/**
 * A file a portal web page offers for download.
 */
public class FileDownloadArgs {
    private final Uri _uri;
    private final String _userAgent;
    private final String _contentDisposition;
    private final String _mimeType;
    private final long _contentLength;

    public FileDownloadArgs(Uri uri, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        _uri = uri;
        _userAgent = userAgent;
        _contentDisposition = contentDisposition;
        _mimeType = mimeType;
        _contentLength = contentLength;
    }

    /**
     * A download manager request for the file, sent with the page's cookies, user agent and the
     * organization's website name, saved under Downloads.
     */
    public DownloadManager.Request getDownloadRequest(Context context, OrganizationContext organizationContext) {
        DownloadManager.Request request = new DownloadManager.Request(_uri);
        String cookies = CookieManager.getInstance().getCookie(_uri.toString());
        if (cookies != null) {
            request.addRequestHeader("Cookie", cookies);
        }
        if (_userAgent != null) {
            request.addRequestHeader("User-Agent", _userAgent);
        }
        if (organizationContext != null && organizationContext.getOrganization() != null
                && organizationContext.getOrganization().getWebsiteName() != null) {
            request.addRequestHeader("X-Epic-WebsiteName", organizationContext.getOrganization().getWebsiteName());
        }
        String fileName = URLUtil.guessFileName(_uri.toString(), _contentDisposition, _mimeType);
        request.setMimeType(_mimeType);
        request.setTitle(fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        return request;
    }
}
