/*
 * Turns the request parameters into a URL query string for GET requests; it sends no body, has no
 * MIME type and reports zero length, and the parameters stored by setRequestParameters become a
 * query only when getQueryParams runs.
 */
package com.brivitra.patientengagement.core.webservice.processor;

import android.net.Uri;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * This is a very simple impl of IWebRequestProcessor that ignores POST params and just builds a query string for use in a GET request
 */
public class GetRequestProcessor implements IWebRequestProcessor {
    /**
     * A caller-supplied builder keeps whatever path or query it already holds, and the parameters
     * are appended to it.
     */
    private final Uri.Builder _builder;
    private Map<String,Object> _parameters;
    public GetRequestProcessor()
    {
        _builder = new Uri.Builder();
    }

    public GetRequestProcessor(Uri.Builder builder)
    {
        _builder = builder;
    }

    @Override
    public void setRequestParameters(HashMap<String, Object> parameters) {
        _parameters = parameters;
    }

    @Override
    public String getMimeType() {
        return null;
    }


    @Override
    public String getQueryParams() {
        if(_parameters == null)
            return "";
        // Values are turned into text with toString and encoded by Uri.Builder, so {a=1} yields
        // "a=1"; an empty map appends nothing and returns the builder's existing query, or null if
        // it has none.
        for(Map.Entry<String, Object> param : _parameters.entrySet())
        {
            _builder.appendQueryParameter(param.getKey(), param.getValue().toString());
        }
        Uri u = _builder.build();
        return u.getQuery();
    }

    @Override
    public boolean hasPostBody() {
        return false;
    }

    @Override
    public long getRequestLength() {
        return 0;
    }

    @Override
    public void setPostContent(OutputStream outstream) { }
}
