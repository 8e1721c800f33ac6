/*
 * Collects details of a failed request, such as the organization, URL, HTTP status, response body,
 * exception, network type and device and OS data, and reports them as a JSON request to a fixed
 * service. The connection constructor fills the record by reading the response body first, then
 * the status line, then the network type. A failure while reading is kept as the exception rather
 * than thrown. prepareAndSend copies the fields into request parameters and runs the request built
 * by sendReport. Only a reduced set of fields survives parceling.
 */
package com.brivitra.patientengagement.core.model;

import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI;
import com.brivitra.patientengagement.core.utilities.NetworkUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.UserAgentProvider;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.core.webservice.processor.JsonRequestProcessor;
import com.brivitra.patientengagement.core.webservice.processor.MyChartJsonResponseProcessor;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;

/**
 * ReportableIssue collects details about a failed request so they can be reported.
 */
public class ReportableIssue implements Parcelable{
    public final static String EPIC_REPORT_SERVICE = "https://issues.example/web/Report";
    /**
     * Multiplier for the read buffer size; eight of these give a buffer of 8192 chars.
     */
    private final static int KILOBYTES_IN_BYTES = 1024;

    public static final Parcelable.Creator<ReportableIssue> CREATOR
            = new Parcelable.Creator<ReportableIssue>() {
        public ReportableIssue createFromParcel(Parcel in) {
            return new ReportableIssue(in);
        }

        public ReportableIssue[] newArray(int size) {
            return new ReportableIssue[size];
        }
    };

    /**
     * Set when the object is created, so it records construction time rather than the time of
     * sending.
     */
    private Date _timeStamp = new Date();
    private String _orgID = "";
    private String _orgName = "";
    private String _url = "";
    private String _method = "";
    private String _responseString = "";
    private int _statusCode = -1;
    private String _statusString = "";
    private Throwable _exception = null;
    private String _connectivity = "";
    private String _dataType = "";
    /**
     * Device fields are filled from the build properties at creation. Whitespace in the OS release
     * becomes underscores, so a release of "14 beta" becomes 14_beta.
     */
    private String _deviceModel = Build.MODEL;
    private String _osVersion = android.os.Build.VERSION.RELEASE.replaceAll("\\s", "_");
    /**
     * Fixed text, not read from the installed package at run time.
     */
    private String _appVersion = "9.9.5";
    private boolean _hasRefreshableOrganizationLink = false;
    private Object _result;

    /**
     * Constructs an empty ReportableIssue.
     */
    public ReportableIssue() {}

    /**
     * Constructs a ReportableIssue from an organization and the response of a connection
     * @param organization the organization to set information about
     */
    public ReportableIssue(IAuthenticationComponentAPI.IPhonebookEntry organization, HttpURLConnection urlConnection, Context context) {
        // Order matters: the body is read before the status, and a failure in the status step
        // replaces any exception kept from reading the body. organization must not be null,
        // because its fields are read directly.
        this();
        _orgID = organization.getOrgId();
        _orgName = organization.getMyChartBrandName();
        collectResponse(urlConnection);
        setStatusFromResponse(urlConnection);
        setDataType(context);
    }

    //add the url and the response body of the connection to the report
    private void collectResponse(HttpURLConnection urlConnection) {
        // A null connection leaves the url, body and result at their defaults.
        if (urlConnection == null) {
            return;
        }

        _url = urlConnection.getURL() + "";

        InputStream inputStream = null;
        BufferedInputStream bufferedInputStream = null;
        InputStreamReader inputStreamReader = null;
        try {
            inputStream = urlConnection.getInputStream();
            bufferedInputStream = new BufferedInputStream(inputStream);
            StringBuilder buffer = new StringBuilder();
            char[] chunkBuffer = new char[KILOBYTES_IN_BYTES * 8];
            // Marks the start so the two bytes peeked next can be pushed back; reset restores them
            // so the reader still sees any byte order mark.
            bufferedInputStream.mark(2);
            int first = bufferedInputStream.read();
            // An empty body, where the first read returns -1, leaves the reader null, so the read
            // loop is skipped and the response string ends up empty.
            if (first >= 0) {
                int second = bufferedInputStream.read();
                bufferedInputStream.reset();
                // Either byte order mark, FE FF or FF FE, selects UTF-16, which uses the mark to
                // choose the byte order; anything else is read as UTF-8.
                if ((first == 0xfe && second == 0xff) || ((first == 0xff && second == 0xfe))) {
                    inputStreamReader = new InputStreamReader(bufferedInputStream, StandardCharsets.UTF_16);
                } else {
                    inputStreamReader = new InputStreamReader(bufferedInputStream, StandardCharsets.UTF_8);
                }
            }
            int charsRead;
            if (inputStreamReader != null) {
                // Each read fills up to 8192 chars; only the count actually read is appended, and
                // -1 ends the loop.
                while ((charsRead = inputStreamReader.read(chunkBuffer)) > -1) {
                    buffer.append(chunkBuffer, 0, charsRead);
                }
            }
            // The body text is kept both as the response string and as the result.
            _responseString = buffer.toString();
            _result = _responseString;
        } catch (IOException exception) {
            setException(exception);
        } finally {
            // Closed outermost first; each close is guarded, so a failure closing one stream does
            // not stop the others from closing.
            closeCloseable(inputStreamReader);
            closeCloseable(bufferedInputStream);
            closeCloseable(inputStream);
        }
    }

    /**
     * Closes a possibly null stream and returns false only if close threw; a null argument counts
     * as success.
     */
    private static boolean closeCloseable(Closeable closeable) {
        boolean result = true;
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                result = false;
            }
        }
        return result;
    }

    //add http status and status code to the report
    private void setStatusFromResponse(HttpURLConnection urlConnection) {
        if (urlConnection != null) {
            try {
                _statusCode = urlConnection.getResponseCode();
                _statusString = urlConnection.getResponseMessage();
            }
            catch(Exception e){
                // Any exception here is stored and overwrites an exception kept from reading the
                // body.
                setException(e);
            }
        }
    }

    /**
     * Clears the ReportableIssue.
     */
    public void clear(){
        // Resets only the request-specific fields; the timestamp, organization, method, device
        // data and refresh-link flag keep their values.
        _url = "";
        _responseString = "";
        _statusCode = -1;
        _statusString = "";
        _exception = null;
        _result = null;
        _connectivity = "";
        _dataType = "";
    }

    /**
     * Builds a WebService for this ReportableIssue with {@link ReportableIssue#sendReport(String)}, adds the report parameters and runs it.
     */
    public void prepareAndSend() {
        // Values are added as their own types, such as a Date for the time stamp and an int for
        // the status code.
        WebService<ReportableIssue> webService = sendReport(EPIC_REPORT_SERVICE);
        webService.addParameter("OrgID", getOrgID());
        webService.addParameter("URL", getUrl());
        webService.addParameter("TimeStamp", getTimeStamp());
        webService.addParameter("HttpStatusCode", getStatusCode());
        webService.addParameter("HttpStatus", getStatusString());
        webService.addParameter("Method", getMethod());
        webService.addParameter("OSVersion", getOSVersion());
        webService.addParameter("DeviceModel", getDeviceModel());
        webService.addParameter("AppVersion", getAppVersion());
        webService.addParameter("ConnectionStatus", getConnectivity());
        webService.addParameter("ConnectionType", getDataType());
        // Exception details are sent only when an exception was stored; the stack trace parameter
        // is left out when the trace is empty.
        if (getException() != null) {
            ArrayList<String> stackTraceList = new ArrayList<>();
            StackTraceElement[] stackTrace = getException().getStackTrace();
            if (stackTrace.length > 0) {
                for (StackTraceElement element: stackTrace) {
                    stackTraceList.add(element.toString());
                }
                webService.addParameter("StackTrace", stackTraceList);
            }
            webService.addParameter("ToString", getException().toString());
            // A null or blank message is sent as null rather than as blank text.
            webService.addParameter("Message",
                    !StringUtils.isNullOrWhiteSpace(getException().getMessage()) ? getException().getMessage() : null);
        }
        webService.run();
    }

    /**
     * Creates and returns a WebService to report the ReportableIssue to.
     * @param url the url to send the ReportableIssue to
     * @return The WebService constructed to report the ReportableIssue.
     */
    public WebService<ReportableIssue> sendReport(String url) {
        // Only builds and configures the service; the caller adds parameters and runs it, as
        // prepareAndSend does.
        WebService webService = new WebService<>( true );
        webService.setUrl(url);
        webService.setUserAgent( UserAgentProvider.getInstance().getUserAgentString() );
        webService.setRequestProcessor(new JsonRequestProcessor());
        webService.setResponseProcessor(new MyChartJsonResponseProcessor<>(Object.class));
        return webService;
    }

    /**
     * Sets the data type for the issue
     * @param context used to look up the current network type
     */
    public void setDataType(Context context) {
        // With no context, the data type keeps its current value.
        if (context == null) {
            return;
        }
        String dataType;
        // network type codes as returned by NetworkUtil
        int netStatus = NetworkUtil.getNetworkInfo(context);
        // Codes 1, 2 and 3 become MOBILE, WIFI and VPN; any other code, such as 0, is recorded as
        // the text NULL.
        switch (netStatus) {
            case 1:
                dataType = "MOBILE";
                break;
            case 2:
                dataType = "WIFI";
                break;
            case 3:
                dataType = "VPN";
                break;
            default:
                dataType = "NULL";
        }
        setDataType(dataType);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Only these ten fields are written. The method, response body, exception, connectivity,
        // result and refresh-link flag are not carried, so they take their field defaults after
        // unparceling.
        out.writeLong(_timeStamp.getTime());
        out.writeString(_orgID);
        out.writeString(_orgName);
        out.writeString(_url);
        out.writeInt(_statusCode);
        out.writeString(_statusString);
        out.writeString(_dataType);
        out.writeString(_deviceModel);
        out.writeString(_osVersion);
        out.writeString(_appVersion);
    }

    /**
     * Reads in exactly the order writeToParcel writes; changing one side without the other
     * misreads every later field.
     */
    public ReportableIssue(Parcel in) {
        _timeStamp = new Date(in.readLong());
        _orgID = in.readString();
        _orgName = in.readString();
        _url = in.readString();
        _statusCode = in.readInt();
        _statusString = in.readString();
        _dataType = in.readString();
        _deviceModel = in.readString();
        _osVersion = in.readString();
        _appVersion = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAppVersion() {
        return _appVersion;
    }

    public String getConnectivity() {
        return _connectivity;
    }

    public String getDataType() {
        return _dataType;
    }

    public String getDeviceModel() {
        return _deviceModel;
    }

    public Throwable getException() {
        return _exception;
    }

    public String getMethod() {
        return _method;
    }

    public String getOSVersion() {
        return _osVersion;
    }

    public String getOrgID() {
        return _orgID;
    }

    public String getOrgName() {
        return _orgName;
    }

    public Object getResult() {
        return _result;
    }

    public int getStatusCode() {
        return _statusCode;
    }

    public String getStatusString() {
        return _statusString;
    }

    public Date getTimeStamp() {
        return _timeStamp;
    }

    public String getUrl() {
        return _url;
    }

    /**
     * Whether the ReportableIssue has a refreshable organization link.
     * @return true if the ReportableIssue has a refreshable organization link.
     */
    public boolean hasRefreshableOrganizationLink() {
        return _hasRefreshableOrganizationLink;
    }

    /**
     * True once an exception has been stored by the body read, the status lookup or setException.
     */
    public boolean isException() {
        return _exception != null;
    }

    public void setConnectivity(String connectivity) {
        this._connectivity = connectivity;
    }

    public void setDataType(String dataType) {
        this._dataType = dataType;
    }

    public void setException(Throwable e) {
        this._exception = e;
    }

    public void setMethod(String method) {
        this._method = method;
    }

    public void setOrgID(String id) {
        this._orgID = id;
    }

    public void setOrgName(String OrgName) {
        this._orgName = OrgName;
    }

    public void setResult(Object result) {
        this._result = result;
    }

    public void setStatusCode(int statusCode) {
        this._statusCode = statusCode;
    }

    public void setStatusString(String statusString) {
        this._statusString = statusString;

    }

    public void setUrl(String url) {
        this._url = url;
    }
}
