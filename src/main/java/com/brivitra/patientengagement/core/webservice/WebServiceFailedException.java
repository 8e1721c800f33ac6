/*
 * Carries the category of a failed web service call along with an optional description, underlying
 * cause and HTTP connection. Each shorter constructor delegates to the four-argument one and
 * passes null for whatever it omits. getMessage builds its text from the type and the description.
 * Because it extends Throwable rather than RuntimeException, it is a checked exception that
 * callers must catch or declare.
 */
package com.brivitra.patientengagement.core.webservice;

import java.net.HttpURLConnection;

/**
 * Exception thrown when web Service Fails
 */
public class WebServiceFailedException extends Throwable {

    private final WebServiceExceptionType _type;
    private final String _customDescription;
    private final Throwable _sourceException;
   private final HttpURLConnection _connection;

    public WebServiceFailedException(WebServiceExceptionType type){
        this(type, null, null, null);
    }

    public WebServiceFailedException(WebServiceExceptionType type, String message){
        this(type, null, message, null);
    }

    public WebServiceFailedException(WebServiceExceptionType type, Throwable source){
        this(type, source, null, null);
    }

    public WebServiceFailedException(WebServiceExceptionType type, HttpURLConnection connection){
        this(type, null, null, connection);
    }

    public WebServiceFailedException(WebServiceExceptionType type, String message, HttpURLConnection connection){
        this(type, null, message, connection);
    }

    public WebServiceFailedException(WebServiceExceptionType type, Throwable source, HttpURLConnection connection){
        this(type, source, null, connection);
    }

    /**
     * This is the only place the fields are set; nothing is passed to the Throwable superclass, so
     * the cause is reached through getSourceException.
     */
    public WebServiceFailedException(WebServiceExceptionType type, Throwable source, String customDescription, HttpURLConnection connection){
        _type = type;
        _sourceException = source;
        _customDescription = customDescription;
        _connection = connection;
    }

    @Override
    public String getMessage() {
        // For example, type name X with description "bad" gives "X: bad", and without a
        // description the message is just "X".
        String message = _type.name();
        if (_customDescription != null){
            message += ": " + _customDescription;
        }
        return message;
    }

    /**
     * Null unless one of the constructors that take a connection supplied it.
     */
    public HttpURLConnection getConnection() {
        return _connection;
    }
    public String getCustomDescription(){return _customDescription; }
    public Throwable getSourceException(){ return _sourceException; }

    public WebServiceExceptionType getType(){return _type; }
}
