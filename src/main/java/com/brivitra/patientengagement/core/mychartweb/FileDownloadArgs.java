/*
 * Carries the details a web view reports for a file download, passes them between components in a
 * Parcel, and turns them into a DownloadManager request. The system download service makes the
 * request, not the web view, so the request copies the web view's cookies and user agent itself.
 * The content length is kept and parceled along with the other fields.
 */
package com.brivitra.patientengagement.core.mychartweb;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.CookieManager;
import android.webkit.URLUtil;

import com.brivitra.patientengagement.core.session.OrganizationContext;

/**
 * A file a portal web page offers for download.
 */
public class FileDownloadArgs implements Parcelable {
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
     * Reads the fields in exactly the order writeToParcel writes them. A change to one side must
     * be made to the other, or every later field is read from the wrong bytes.
     */
    protected FileDownloadArgs(Parcel in) {
        _uri = in.readParcelable(Uri.class.getClassLoader());
        _userAgent = in.readString();
        _contentDisposition = in.readString();
        _mimeType = in.readString();
        _contentLength = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(_uri, flags);
        dest.writeString(_userAgent);
        dest.writeString(_contentDisposition);
        dest.writeString(_mimeType);
        dest.writeLong(_contentLength);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FileDownloadArgs> CREATOR = new Creator<FileDownloadArgs>() {
        @Override
        public FileDownloadArgs createFromParcel(Parcel in) {
            return new FileDownloadArgs(in);
        }

        @Override
        public FileDownloadArgs[] newArray(int size) {
            return new FileDownloadArgs[size];
        }
    };

    /**
     * A download manager request for the file, sent with the page's cookies, user agent and the
     * organization's website name, saved under Downloads.
     */
    public DownloadManager.Request getDownloadRequest(Context context, OrganizationContext organizationContext) {
        DownloadManager.Request request = new DownloadManager.Request(_uri);
        // Looks up the cookies the app's web views hold for this exact URL. Null means there are
        // none, and then no Cookie header is added.
        String cookies = CookieManager.getInstance().getCookie(_uri.toString());
        if (cookies != null) {
            request.addRequestHeader("Cookie", cookies);
        }
        if (_userAgent != null) {
            request.addRequestHeader("User-Agent", _userAgent);
        }
        // Any link of this chain may be null, so the header is added only when a website name is
        // actually known.
        if (organizationContext != null && organizationContext.getOrganization() != null
                && organizationContext.getOrganization().getWebsiteName() != null) {
            request.addRequestHeader("X-Epic-WebsiteName", organizationContext.getOrganization().getWebsiteName());
        }
        // Prefers a name from the content disposition, then one from the URL, with the MIME type
        // supplying an extension. For example, a disposition of attachment; filename="report.pdf"
        // gives report.pdf.
        String fileName = URLUtil.guessFileName(_uri.toString(), _contentDisposition, _mimeType);
        request.setMimeType(_mimeType);
        // The same guessed name is both the notification title and the saved file name. The
        // notification stays up after the download finishes.
        request.setTitle(fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        return request;
    }
}
