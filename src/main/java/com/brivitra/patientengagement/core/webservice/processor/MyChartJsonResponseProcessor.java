/*
 * Deserializes the whole response body into the configured type with the shared Gson instance,
 * after first checking the headers for a renewed authentication token. The token is stored on the
 * user only when the header's first value is not blank and a user context with a user is present.
 * The store is posted to the main thread, so it takes effect after getResponse may already have
 * returned. A parse failure becomes a ResponseParsingError, and the reader is closed in every
 * case.
 */
package com.brivitra.patientengagement.core.webservice.processor;

import android.os.Handler;
import android.os.Looper;

import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.GsonUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.WebServiceExceptionType;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.core.webservice.annotation.TokenType;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;
import java.util.Map;

public class MyChartJsonResponseProcessor<T> implements IWebResponseProcessor<T>
{
    private static final String MIME_TYPE_JSON = "application/json";
    private static final String NEW_TOKEN_HEADER_KEY = "X-Epic-Authenticator";
    private Class<T> _type;
    /**
     * Optional; when it is absent, tokens sent in the response headers are ignored.
     */
    private UserContext _context;

    public MyChartJsonResponseProcessor(Class<T> responseType)
    {
        setResponseType(responseType);
    }

    public MyChartJsonResponseProcessor(Class<T> responseType, UserContext context)
    {
        this(responseType);
        _context = context;
    }

    @Override
    public String getMimeType() {
        return MIME_TYPE_JSON;
    }

    @Override
    public void setResponseType(Class<T> type) {
        _type = type;
    }

    /**
     * Returns only the first value of the header; a null map, a missing key, or a null or empty
     * value list all give null.
     */
    private String getNewAuthenticationToken(Map<String,List<String>> headers){
        if(headers == null || !headers.containsKey(NEW_TOKEN_HEADER_KEY))
            return null;
        List<String> headerValue = headers.get(NEW_TOKEN_HEADER_KEY);
        if(headerValue != null && !headerValue.isEmpty())
            return headerValue.get(0);
        return null;
    }

    @Override
    public T getResponse(InputStream data, Map<String,List<String>> headers) throws WebServiceFailedException {
        final String newToken = getNewAuthenticationToken(headers);
        if(!StringUtils.isNullOrWhiteSpace(newToken) && _context != null && _context.getUser() != null){
            // The setToken call runs later on the main looper, so the context and user are checked
            // again inside run, since the user may have changed by the time the task executes.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run()
                {
                    if(_context != null && _context.getUser() != null)
                    {
                        _context.getUser().setToken(newToken, TokenType.MyChart);
                    }
                }
            });
        }
        Gson gson = GsonUtil.getGson();
        Reader reader =new BufferedReader(new InputStreamReader(data));
        try {
            // For an empty stream Gson returns null instead of throwing; read errors surface as
            // JsonIOException, which the catch below handles.
            return gson.fromJson(reader, _type);
        } catch (JsonSyntaxException | JsonIOException e) {
            throw new WebServiceFailedException(WebServiceExceptionType.ResponseParsingError, e);
        }finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
}
