/*
 * Each task sends one call. doInBackground builds the URL, opens the connection, sends headers and
 * any body, checks the status and lets the descriptor parse the body. Any failure is stored in
 * _exception rather than thrown, and onPostExecute then calls the descriptor's onError or
 * onComplete on the main thread.
 */
package com.brivitra.patientengagement.core.webservice;

import android.os.AsyncTask;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Sends a web service over HTTP in the background: POST with the request body when the request
 * processor has one, else GET with the query string. The response is parsed in the background and
 * handed to the service's listeners on the main thread.
 */
public class WebServiceTask<T> extends AsyncTask<IWebServiceTaskDescriptor<T>, Void, T> {
    /**
     * Sixty seconds, applied both to connecting and to each read.
     */
    private static final int TIMEOUT_MILLIS = 60000;

    private IWebServiceTaskDescriptor<T> _descriptor;
    private WebServiceFailedException _exception;

    @SafeVarargs
    @Override
    protected final T doInBackground(IWebServiceTaskDescriptor<T>... descriptors) {
        // Only the first descriptor is used; it is kept in a field so onPostExecute can reach it.
        _descriptor = descriptors[0];
        HttpURLConnection connection = null;
        try {
            String url = _descriptor.getUrl();
            String query = _descriptor.getQueryParams();
            if (!StringUtils.isNullOrWhiteSpace(query)) {
                // The query is joined with & when the URL already has one; for example, a/x?p=1
                // plus q=2 gives a/x?p=1&q=2.
                url += (url.contains("?") ? "&" : "?") + query;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            for (Map.Entry<String, String> header : _descriptor.getRequestHeaders().entrySet()) {
                // Headers with a null value are skipped.
                if (header.getValue() != null) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (_descriptor.hasPostBody()) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                // Fixed-length streaming sends the body without buffering it, so getRequestLength
                // must equal the number of bytes populateRequestContent writes, or the connection
                // throws.
                connection.setFixedLengthStreamingMode(_descriptor.getRequestLength());
                _descriptor.populateRequestContent(connection.getOutputStream());
            } else {
                connection.setRequestMethod("GET");
            }
            int status = connection.getResponseCode();
            // Any status outside 200 to 299 becomes a WebServerError carrying the server's
            // message, and the body is never parsed.
            if (status < 200 || status >= 300) {
                throw new WebServiceFailedException(WebServiceExceptionType.WebServerError, connection.getResponseMessage(), connection);
            }
            // try-with-resources closes the stream even when parsing throws.
            try (InputStream is = connection.getInputStream()) {
                return _descriptor.handleResponseContent(is, connection.getHeaderFields());
            }
        } catch (WebServiceFailedException e) {
            _exception = e;
        } catch (java.net.UnknownHostException e) {
            _exception = new WebServiceFailedException(WebServiceExceptionType.NoNetworkConnectionError, e, connection);
        } catch (IOException | RuntimeException e) {
            _exception = new WebServiceFailedException(WebServiceExceptionType.WebUnknownError, e, connection);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Reached only after a failure, so onPostExecute finds _exception set.
        return null;
    }

    @Override
    protected void onPostExecute(T result) {
        if (_exception != null) {
            _descriptor.onError(_exception);
        } else {
            _descriptor.onComplete(result);
        }
    }
}
