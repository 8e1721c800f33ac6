package epic.mychart.android.library.customobjects;

import android.app.Activity;
import android.net.NetworkInfo;

import com.brivitra.patientengagement.core.model.ReportableIssue;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.utilities.TicketEncryptionUtil;
import epic.mychart.android.library.utilities.NetworkUtil2;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.ViewUtil;
import epic.mychart.android.library.utilities.ViewUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLException;

/**
 * Custom class used to pass along information stored in an http response.
 */
public class NetworkCallResult
{
    public String url = "";
    public String method = "";
    public String responseText = "";
    public Object responseBody;
    /**
     * -1 means no status has been read.
     */
    public int statusCode = -1;
    public String statusMessage = "";
    public Throwable exception = null;
    public boolean succeeded = false;
    public boolean skipReport = false;
    public String connectivityState;
    public String connectionType;
    public String communityLinkStatus = "";
    public boolean hasDxrLink = false;

    /**
     * Specialized constructor for appending exception information to an NetworkCallResult.
     * @param ex The Exception to set in this object.
     */
    public NetworkCallResult(Exception ex)
    {
        setException(ex);
    }

    public NetworkCallResult() { }

    /** Reset the network call result, so the callback can be called with the same result object without missing data. */
    public void reset()
    {
        url = "";
        responseText = "";
        statusCode = -1;
        statusMessage = "";
        exception = null;
        succeeded = false;
        responseBody = null;
        connectivityState = "";
        connectionType = "";
    }

    /**
     * Sends out a report on this result as necessary.
     * @param context  Context in order to get connectivity status.
     */
    public void sendReport(Activity context)
    {
        // Connectivity fields are only refreshed when there is a context and an active network.
        // Otherwise earlier values stay, and null is reported as "NULL".
        if (context != null)
        {
            NetworkInfo activeNetworkInfo = NetworkUtil2.getActiveNetworkInfo(context);
            if (activeNetworkInfo != null)
            {
                connectivityState = activeNetworkInfo.getDetailedState().name();
                connectionType = activeNetworkInfo.getTypeName();
            }
        }

        ReportableIssue report = new ReportableIssue();
        report.setUrl (getUrl ());
        report.setMethod(getMethod());
        report.setStatusCode(getStatusCode());
        report.setStatusString(getStatusMessage());
        // Before login there is no org id, so a placeholder is reported instead.
        report.setOrgID (CustomStrings.getOrgId() == null ? "***PRELOGIN***" : CustomStrings.getOrgId());
        report.setException(getException());
        report.setConnectivity(connectivityState == null ? "NULL" : connectivityState);
        report.setDataType(connectionType == null ? "NULL" : connectionType);
        report.prepareAndSend();
    }

    /**
     * Sets the responseText of this result.
     * @param text  The text to set as the response text.
     * @param bump  Whether or not you should bump the succeeded flag, as well as seeing if failure and statusCode should also be bumped.
     */
    public void setResponseText(String text, boolean bump)
    {
        responseText = text;
        // Only non-blank text marks the call as succeeded with status 200. Blank text is stored
        // but leaves both flags unchanged.
        if (bump && !StringUtils.isNullOrWhiteSpace(text))
        {
            succeeded = true;
            statusCode = 200;
        }
    }

    /**
     * Sets the response body.
     */
    public void setResponseBody(Object responseBody)
    {
        this.responseBody = responseBody;
    }

    /**
     * Sets the method of the request.
     *
     * @param method The request method.
     */
    public void setMethod(String method) { this.method = method; }

    /**
     * Set whether the error manager should skip reporting this call result.
     * @param skip  True to skip it, false to attempt the report.
     */
    public void setSkipReport(boolean skip)
    {
        skipReport = skip;
    }

    /** @return The URL used for the http call. */
    public String getUrl()
    {
        return url;
    }

    /** @return The most severe Exception caught during the call, or null if no exceptions were caught. */
    public Throwable getException()
    {
        return exception;
    }

    /** @return The method used for the request. */
    public String getMethod()
    {
        return method;
    }

    /** @return the skipReport */
    public boolean isSkipReport()
    {
        return skipReport;
    }

    /** @return The text of the response. */
    public String getResponseText()
    {
        return responseText;
    }

    /** @return The body of the response. */
    public Object getResponseBody()
    {
        return responseBody;
    }

    /** @return The status code returned by the http call. */
    public int getStatusCode()
    {
        return statusCode;
    }

    /** @return The status message returned by the http call. */
    public String getStatusMessage()
    {
        return statusMessage;
    }

    /** @return The status message from the community link header returned by the http call. */
    public String getCommunityLinkStatus()
    {
        return communityLinkStatus;
    }

    /** @return The value of whether or not there is a value for the  DxR link message */
    public boolean hasDxrLink()
    {
        return hasDxrLink;
    }


    /** @return Whether or not this result has an exception. */
    public boolean hasException()
    {
        return exception != null;
    }

    /** @return Whether or not an SSL exception was thrown. */
    public boolean hasSslException()
    {
        return isSslError(exception);
    }

    /** Sets the url associated with this network call result. */
    public void setUrl(String url)
    {
        this.url = url;
    }

    /** Sets the exception within this result. */
    public void setException(Throwable ex)
    {
        exception = ex;
    }

    /** Reads the status, headers and body of the response from the connection. */
    public void processResponse(HttpURLConnection urlConnection, boolean storeAuthenticator)
    {
        readResponseStatus(urlConnection);
        // succeeded is set regardless of the status. isSuccessful then decides from the exception
        // and the status code, so a failed status read fails the call.
        succeeded = true;
        if (isSuccessful())
        {
            if (storeAuthenticator)
            {
                // The authenticator is stored before the body is read. The community headers are
                // read only when the H2G feature is enabled.
                storeAuthenticator(urlConnection);
                if (Session.hasFeature2017(AuthenticateResponse.Available2017Features.H2G_ENABLED))
                {
                    communityLinkStatus = urlConnection.getHeaderField("COMMUNITY_LINK_STATUS");
                    // True only when the header value is "true", ignoring case. A missing or empty
                    // header gives false.
                    hasDxrLink = !TextFormatter.isNullOrEmpty(urlConnection.getHeaderField("COMMUNITY_HAS_DXR_LINK")) &&
                            urlConnection.getHeaderField("COMMUNITY_HAS_DXR_LINK").equalsIgnoreCase("true");
                }
            }

            readResponseBody (urlConnection);

        }
    }

    public boolean isSuccessful()
    {
        if (!succeeded)
        {
            return false;
        }

        // The status range includes 200 and excludes 300, so 204 passes and 300 fails.
        return exception == null && (statusCode >= 200 && statusCode < 300);
    }

    public final void storeAuthenticator(HttpURLConnection urlConnection)
    {
        // A missing or blank header leaves the stored ticket unchanged. With an encryption method
        // configured, its text is parsed as an integer, so a non-numeric value throws
        // NumberFormatException.
        String resultValue = urlConnection.getHeaderField("X-Epic-Authenticator");
        if(!StringUtils.isNullOrWhiteSpace(resultValue))
        {
            // Encrypt the ticket when an encryption method is configured
            Session.put("keep_sTicket",
                    !TextFormatter.isNullOrEmpty(Session.getSelectedMethod())
                            ? TicketEncryptionUtil.encryptTicket(resultValue,
                            com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse.TicketEncryptionMethod.getEnum(
                                    Integer.valueOf(Session.getSelectedMethod()).intValue()))
                            : resultValue);
        }
    }

    public final void readResponseStatus(HttpURLConnection urlConnection)
    {
        if (urlConnection != null)
        {
            try
            {
                statusCode = urlConnection.getResponseCode();
                statusMessage = urlConnection.getResponseMessage();
            }
            catch (Exception ex)
            {
                setException(ex);
            }
        }
    }

    public final void readResponseBody(HttpURLConnection urlConnection)
    {
        if (urlConnection == null)
        {
            return;
        }

        InputStream inputStream = null;
        InputStreamReader streamReader = null;
        BufferedInputStream bufferedStream = null;
        try
        {
            inputStream = urlConnection.getInputStream();
            bufferedStream = new BufferedInputStream(inputStream);
            StringBuilder responseBuilder = new StringBuilder();

            char charBuffer[] = new char[8192];

            // Detect a UTF-16 byte order mark in the first two bytes
            bufferedStream.mark(2);
            int firstchar = bufferedStream.read();
            // An empty body creates no reader, so the response text becomes "".
            if (firstchar >= 0)
            {
                int secondchar = bufferedStream.read();
                bufferedStream.reset();
                if ((firstchar == 0xFE && secondchar == 0xFF) ||
                        (firstchar == 0xFF && secondchar == 0xFE))
                {
                    streamReader = new InputStreamReader(bufferedStream, ViewUtil.UTF16);
                }
                else
                {
                    streamReader = new InputStreamReader(bufferedStream, ViewUtil.UTF8);
                }
            }

            if (streamReader != null)
            {
                int characters;
                while ((characters = streamReader.read(charBuffer)) > -1)
                {
                    responseBuilder.append(charBuffer, 0, characters);
                }
            }
            // The same string is stored as both responseText and responseBody.
            setResponseBody(responseText = responseBuilder.toString());

        }
        catch (IOException ex)
        {
            // On a read error, the exception is recorded and the response text keeps its earlier
            // value.
            setException(ex);
        }
        finally
        {
            ViewUtils.closeQuietly(streamReader);
            ViewUtils.closeQuietly(bufferedStream);
            ViewUtils.closeQuietly(inputStream);
        }
    }

    public final boolean isSslError(Throwable ex)
    {
        if (ex == null)
        {
            return false;
        }

        if (ex instanceof GeneralSecurityException || ex instanceof SSLException)
        {
            // This is an SSL error.
            return true;
        }

        // Walks the cause chain, so a security or SSL exception wrapped at any depth counts.
        return isSslError(ex.getCause());
    }
}
