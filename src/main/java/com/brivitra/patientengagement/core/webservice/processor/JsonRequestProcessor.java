/*
 * Serializes the request parameters into a UTF-8 JSON body for a POST, with no query string.
 * getRequestLength builds the bytes lazily and caches them until setRequestParameters supplies new
 * parameters. setPostContent rebuilds them every time before writing, so the written bytes follow
 * the current parameters.
 */
package com.brivitra.patientengagement.core.webservice.processor;

import com.brivitra.patientengagement.core.utilities.GsonUtil;
import com.brivitra.patientengagement.core.webservice.WebServiceExceptionType;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.google.gson.Gson;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class JsonRequestProcessor implements IWebRequestProcessor {

    private static final String MIME_TYPE_JSON = "application/json";
    private Map<String,Object> _parameters;
    /**
     * Cached body bytes; null means they are not built yet for the current parameters.
     */
    private byte[] _requestData;

    public JsonRequestProcessor()
    {
    }

    /**
     * Requires setRequestParameters to have run, since a null map throws here. Each non-null entry
     * becomes its own one-member object, written back to back in map order, e.g. {a=1, b="x"}
     * gives {"a":1}{"b":"x"}; null values are left out and an empty map gives a zero-length body.
     */
    private void writeRequestData()
    {
        Gson gson = GsonUtil.getGson();
        StringBuilder builder = new StringBuilder();
        for(String key : _parameters.keySet())
        {
            Object param = _parameters.get(key);
            if(param != null) {
                builder.append("{\"");
                builder.append(key);
                builder.append("\":");
                String paramJson = gson.toJson(param);
                builder.append(paramJson);
                builder.append("}");
            }
        }
        try {
            // UTF-8 is a charset every Java platform supports, so the catch is not expected to
            // run; if it did, _requestData would keep its earlier value.
            _requestData = builder.toString().getBytes("UTF-8");
        }
        catch(UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void setRequestParameters(HashMap<String, Object> parameters) {
        _parameters = parameters;
        // Clearing the cache makes the next getRequestLength rebuild the bytes from the new
        // parameters.
        _requestData = null;
    }

    @Override
    public String getMimeType() {
        return MIME_TYPE_JSON;
    }

    @Override
    public String getQueryParams() {
        //all parameters are sent in the post body here
        return null;
    }

    @Override
    public boolean hasPostBody() {
        return true;
    }

    @Override
    public long getRequestLength() {
        if(_requestData == null)
            writeRequestData();
        // Covers the case where building failed and left no bytes, reporting length 0.
        if(_requestData == null)
            return 0;
        return _requestData.length;
    }

    @Override
    public void setPostContent(OutputStream outstream) throws WebServiceFailedException {
        writeRequestData();
        try {
            BufferedOutputStream os = new BufferedOutputStream(outstream);
            os.write(_requestData);
            // Closing the buffered stream flushes its bytes into outstream; without the close or a
            // flush, the data could stay in the buffer.
            os.close();
        }
        catch(IOException e)
        {
            // A write failure is reported as RequestParsingError.
            throw new WebServiceFailedException(WebServiceExceptionType.RequestParsingError,e);
        }finally {
            if(outstream != null) {
                try {
                    outstream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
