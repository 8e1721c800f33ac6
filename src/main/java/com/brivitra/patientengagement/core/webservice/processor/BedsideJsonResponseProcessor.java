/*
 * Parses a JSON response envelope from a stream by reading the top-level object one member at a
 * time with a JsonReader. The "Response" member is deserialized into the configured type with the
 * shared Gson instance, and "ErrorMessage" is kept. Null-valued members and unknown members are
 * skipped, and a few text members are read and dropped. Any read or syntax failure becomes a
 * ResponseParsingError. Once the reader is closed, a captured error message becomes a
 * WebServerError, which wins over any parsed result.
 */
package com.brivitra.patientengagement.core.webservice.processor;

import com.brivitra.patientengagement.core.utilities.GsonUtil;
import com.brivitra.patientengagement.core.webservice.WebServiceExceptionType;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

import com.google.gson.stream.JsonReader;

public class BedsideJsonResponseProcessor<T> implements IWebResponseProcessor<T> {

    /**
     * Target class for the "Response" member; when null, the payload is skipped and only the error
     * check still runs.
     */
    private Class<T> _type;

    public BedsideJsonResponseProcessor(Class<T> responseType)
    {
        setResponseType(responseType);
    }

    @Override
    public T getResponse(InputStream response, Map<String,List<String>> headers) throws WebServiceFailedException {
        T result = null;
        String errorMessage = null;
        JsonReader jsonReader = null;
        try{
            Gson gson = GsonUtil.getGson();
            jsonReader = new JsonReader(new BufferedReader(new InputStreamReader(response)));
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String name = jsonReader.nextName();
                // Null members are consumed here first, because nextString on a NULL token throws
                // IllegalStateException; result and errorMessage keep their prior values.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue();
                    continue;
                }
                switch (name) {
                    case "Response":
                        if(_type != null)
                            result = gson.fromJson(jsonReader, _type);
                        else
                            jsonReader.skipValue(); //if we don't have any type info, we can still check for the server error case
                        break;
                    case "ErrorMessage":
                        errorMessage = jsonReader.nextString(); //json reading is finicky, all read happen within the case statement itself
                        break;
                    case "PatientFriendlyMessage":
                        // If one of these members holds an object or array, nextString throws
                        // IllegalStateException, which the catch below turns into a
                        // ResponseParsingError.
                        jsonReader.nextString();    //ignore
                        break;
                    case "PatientFriendlyMessageStringId":
                        jsonReader.nextString();    //ignore
                        break;
                    case "StackTrace":
                        jsonReader.nextString();    //ignore
                        break;
                    default:
                        jsonReader.skipValue();
                        break;
                }
            }
            // Fails with IllegalStateException if the top-level value was not a closed object,
            // which the catch also maps to a parsing error.
            jsonReader.endObject();
        } catch(IOException | JsonSyntaxException | JsonIOException | IllegalStateException e)
        {
            throw new WebServiceFailedException(WebServiceExceptionType.ResponseParsingError, e);
        }finally {
            if(jsonReader != null) {
                try {
                    jsonReader.close();
                } catch (IOException e) {
                    // A close failure is only printed, so it never replaces the result or a
                    // parsing exception already being thrown.
                    e.printStackTrace();
                }
            }
        }
        // Checked after the finally block, so the reader is closed before the server error is
        // thrown.
        if(errorMessage != null)
        {
            throw new WebServiceFailedException(WebServiceExceptionType.WebServerError, errorMessage);
        }
        return result;
    }

    @Override
    public String getMimeType() {
        return "application/json";
    }

    @Override
    public void setResponseType(Class<T> type) {
        _type = type;
    }
}
