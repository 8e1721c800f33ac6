package com.brivitra.patientengagement.core.mychartweb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IApplicationComponentAPI;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPEUser;
import com.brivitra.patientengagement.core.session.OrganizationContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Sets up and manages the session information for the current user. Also handles queuing up session events.
 *
 */
public class WebSessionManager {

    /**
     * Delay in milliseconds before listeners waiting on the queue are released and the queue is reset.
     */
    private static final long MAX_QUEUE_TIMEOUT = 2000;

    /**
     * Internal instance of the singleton.
     */
    private static WebSessionManager _instance = null;

    /**
     * The delay in milliseconds between keep alive pings.
     */
    private static long KEEPALIVE_PING = (30 * 1000);

    /**
     * Holds a reference to the internal web view being used for web requests.
     */
    private WebView _webViewReference;

    /**
     * Holds the current session user.
     */
    private UserContext _currentSessionUser = null;

    /**
     * Holds the current session patient.
     */
    private PatientContext _currentSessionPatient = null;

    /**
     * Holds an active session logout URL.
     */
    private String _logoutRequest;

    /**
     * Contains the context used by the keep alive events.
     */
    private WeakReference<Context> _weakContext;

    /**
     * Holds the session event that is currently in process. When not null, a current event is being processed.
     */
    private WebSessionEvent _currentlyProcessingEvent = null;

    /**
     * Holds anything waiting on the queue or currently processing.
     */
    private LinkedList<WebSessionEvent> _eventQueue = new LinkedList<>();

    /**
     * Holds anything waiting for completion of the queue.
     */
    private List<WeakReference<IWebSessionEventListener>> _listenersForEventQueue = new ArrayList<>();

    /**
     * Holds whether or not the queue timeout timer is active.
     */
    private boolean _queueTimeoutTimerActive = false;

    /**
     * Handler used to run the keep alives and queue listener timeout.
     */
    private Handler _handler;

    /**
     * Holds whether or not there is a loading page with a jump token.
     */
    private boolean _hasJumpTokenLock = false;

    private AtomicBoolean _clientLogoutStarted = new AtomicBoolean(false);

    private boolean _isSettingUpSession = false;

    /**
     * When internal events are reporting going back to the manager.
     */
    public interface IWebSessionEventListener {
        /**
         * When the event is complete.
         *
         * @param success Reports whether it was a success (true) or failed (false).
         */
        void onComplete(boolean success);
    }

    /**
     * If true, redirect URLs are not cached.
     */
    private static boolean sDoNotCacheDirectUrls = false;

    /**
     * Private singleton instance.
     */
    private WebSessionManager() {
        _handler = new Handler();
    }

    /**
     * Adds a listener that will be called when the queue it empty.
     *
     * @param listener When the queue is complete.
     * @param withTimeout If true, then sets the timeout timer.
     */
    private synchronized void addQueueCompleteListener(IWebSessionEventListener listener, boolean withTimeout) {
        // _isSettingUpSession covers the gap between a login clearing cookies and its init event
        // being queued. Without it, a waiter would be released before the new session even starts.
        if (_currentlyProcessingEvent == null && _eventQueue.size() == 0 && !_isSettingUpSession) {
            listener.onComplete(true);
        } else {
            _listenersForEventQueue.add(new WeakReference<>(listener));
            // Only one timeout is pending at a time. It is measured from the first waiter that
            // asked for it: 2000 ms, so 2 s.
            if (!_queueTimeoutTimerActive && withTimeout) {
                _queueTimeoutTimerActive = true;
                _handler.postDelayed(_queueTimeoutRunnable, MAX_QUEUE_TIMEOUT);
            }
        }
    }

    /**
     * Clears out the current session.
     *
     * @param context The android context
     * @param userContext Context of the current user
     * @param patientContext Context of the current patient
     * @param callback When the cleanup is completed
     * @param isContextSwitch Whether or not this is based off a context switch
     */
    private void cleanUpCurrentWebSession(final Context context, final UserContext userContext, final PatientContext patientContext, final IWebSessionEventListener callback, boolean isContextSwitch) {

        //Stop the keep alive timer.
        _handler.removeCallbacks(_keepAliveRunnable);

        ArrayList<Parameter> additionalParameters = new ArrayList<>();
        // On a context switch, the logout load gets skipCommunityLogout=1.
        if (isContextSwitch) {
            additionalParameters.add(new Parameter("skipCommunityLogout", "1"));
        }

        //Release the jump token lock.
        endJumpTokenLock();

        //Log the user out of the web session.
        fireBackgroundWebView(context, userContext, patientContext, WebSessionModeEnum.LOGOUT, true, new IWebSessionEventListener() {
            @Override
            public void onComplete(boolean success) {
                if (callback != null) {
                    callback.onComplete(success);
                }
            }
        }, null, additionalParameters);

        //Clean up anything to do with the current session.
        setCurrentSessionCache(null, null);

    }

    /**
     * Notification that the logout starting from the client side. No more background web requests are made after this.
     */
    private synchronized void clientLogoutStarted() {
        // One-way for this instance. Only a new login, which replaces the instance, resets it.
        if (!_clientLogoutStarted.get()) {
            _clientLogoutStarted.set(true);
        }
    }

    /**
     * Clears out the current session.
     */
    public static void debugToolTipClearSession() {
        // Does not create an instance. Only the user and patient are cleared, so hasSessionSetUp
        // becomes false while the logout request and cached URLs stay.
        if (_instance == null) {
            return;
        }

        _instance._currentSessionUser = null;
        _instance._currentSessionPatient = null;
    }

    /**
     * Pulls the next item out of the queue and runs it.
     */
    private synchronized void dequeueNextEvent(Context context) {
        // The pending queue timeout stays while further events run, and is cancelled only once
        // the queue is empty and its waiters are released.
        _currentlyProcessingEvent = null;

        if (_eventQueue.size() > 0) {
            _currentlyProcessingEvent = _eventQueue.removeFirst();
            runEvent(context);
        } else {
            _handler.removeCallbacks(_queueTimeoutRunnable);
            _queueTimeoutTimerActive = false;
            notifyQueueListeners();
        }

    }

    /**
     * Clears the lock on the jump token.
     */
    private synchronized void endJumpTokenLock() {
        _hasJumpTokenLock = false;
    }

    /**
     * Fires a task in the background that's listening for a EndsWith in the URL.
     *
     * @param context Android context.
     * @param mode The mode which will trigger the callback.
     * @param overrideForm Allows a direct URL.
     * @param callback The callback for when the EndsWith.
     */
    private void fireBackgroundWebView(final Context context, final UserContext userContext, final PatientContext patientContext, final WebSessionModeEnum mode, final boolean overrideForm, final IWebSessionEventListener callback) {
        fireBackgroundWebView(context, userContext, patientContext, mode, overrideForm, callback, null, null);
    }

    /**
     * Each getInstance call creates the instance if it is missing, so this never sees null.
     */
    private static synchronized String getDebugStatus() {
        StringBuilder sb = new StringBuilder();

        sb.append("Current Session User: ");
        if (getInstance()._currentSessionUser == null || getInstance()._currentSessionUser.getUser() == null) {
            sb.append("None");
        } else {
            sb.append(getInstance()._currentSessionUser.getUser().getIdentifier());
        }
        sb.append("\n");

        sb.append("Current Session Patient: ");
        if (getInstance()._currentSessionPatient == null || getInstance()._currentSessionPatient.getPatient() == null) {
            sb.append("None");
        } else {
            sb.append(getInstance()._currentSessionPatient.getPatient().getIdentifier());
        }
        sb.append("\n");

        sb.append("Current Event: ");
        sb.append(getInstance()._currentlyProcessingEvent == null ? "NA" : (getInstance()._currentlyProcessingEvent.getEventType().toString() + ", " + getInstance()._currentlyProcessingEvent.getUserContext() + ", " + getInstance()._currentlyProcessingEvent.getPatientContext()));
        sb.append("\n");

        sb.append("Current Event Queue: ");
        sb.append("\n");
        for (WebSessionEvent se : getInstance()._eventQueue) {
            sb.append("Event: ").append(se.getEventType().toString()).append(", ").append(se.getUserContext()).append(", ").append(se.getPatientContext());
            sb.append("\n");
        }

        sb.append("Has Jump Creation Lock: ").append(getInstance()._hasJumpTokenLock).append("\n");
        sb.append("Has Logout Request: ").append(getInstance()._logoutRequest == null ? "No" : "Yes").append("\n");
        sb.append("Has Queue Timer(").append(getInstance()._listenersForEventQueue.size()).append("): ").append(getInstance()._queueTimeoutTimerActive);
        return sb.toString();
    }

    /**
     * Gets the internal singleton instance of the class.
     * @return The singleton instance.
     */
    private static WebSessionManager getInstance() {
        if (_instance == null) {
            _instance = new WebSessionManager();
        }

        return _instance;
    }

    /**
     * Determines if the user has direct URL support.
     *
     * @return True or False
     */
    public static boolean isDirectUrlSupported(OrganizationContext context) {
        // A null context or organization counts as unsupported, and queueEvent then drops every
        // event for it.
        if (context == null) {
            return false;
        }
        IPEOrganization organization = context.getOrganization();
        if (organization != null) {
            return organization.isFeatureAvailable(SupportedFeature.MO_DIRECT_URL);
        }
        return false;
    }

    /**
     * Specifies the last path of the URL.
     *
     * @param uri The URL in form.
     * @param endsWith What the URL ends with.
     * @return True if URL ends with the paramter (ignore case)
     */
    private boolean isLastPathSegment(Uri uri, String endsWith) {

        // A URL with no path, or one ending in an empty segment, never matches.
        String uriLastSegment = uri.getLastPathSegment();
        if (StringUtils.isNullOrWhiteSpace(uriLastSegment)) {
            return false;
        }

        return uriLastSegment.equalsIgnoreCase(endsWith);
    }

    /**
     * Returns true if it is a different user/patient in context of the session.
     *
     * @param newUserContext The new applied user context
     * @param newPatientContext The new applied patient context
     * @return True if either the user or patient is different in context of the session.
     */
    private boolean isNewContext(UserContext newUserContext, PatientContext newPatientContext) {
        // isNewSession is true when the new user matches the session user, and patientChanged is
        // true when the patients match. A null new context matches only a null session value. For
        // example, the same user with session patient P1 and a null new patient gives true, a new
        // context.
        boolean isNewSession = newUserContext == null ? _currentSessionUser == null : newUserContext.isSameUser(_currentSessionUser);
        boolean patientChanged = newPatientContext == null ? _currentSessionPatient == null : newPatientContext.isSamePatient(_currentSessionPatient);

        // True when either the user or the patient differs from the cached session.
        return !isNewSession || !patientChanged;
    }

    /**
     * Sends a non-specific resource to the URL so it will keep alive the session.
     */
    private Runnable _keepAliveRunnable = new Runnable() {
        // This runnable never reschedules itself. The next ping is posted only when both
        // KEEP_ALIVE and KEEP_ALIVE_ASP loads succeed in keepAlivePing.
        @Override
        public void run() {

            /**
             * Pulls the context from the weak reference.
             */
            Context context = _weakContext.get();

            /**
             * Pulls the user from the session user context.
             */
            IPEUser user = _currentSessionUser == null ? null : _currentSessionUser.getUser();

            if (user == null) {
                return;
            }

            /**
             * If the weak reference was still valid. (Otherwise, the context is dead and cannot be used anyway.)
             * If there is a valid user context.
             * If the user is not currently in a timeout session.
             */
            if (context != null && hasSessionSetUp() && !user.isTimeout()) {
                queueEvent(context, WebSessionEvent.getKeepAliveEvent(_currentSessionUser, _currentSessionPatient));
            }
        }
    };

    private Runnable _queueTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            onQueueTimeout();
        }
    };

    /**
     * Keep-alive (ping) the existing session so it remains active.
     *
     * Loads the keep alive page and, if that succeeds, the ASP keep alive page, then schedules the next ping.
     */
    private void keepAlivePing(final Context context, final UserContext userContext, final PatientContext patientContext, final IWebSessionEventListener callback) {

        //Only startup the keep alive ping if there is an existing session that is setup.
        if (hasSessionSetUp()) {

            fireBackgroundWebView(context, userContext, patientContext, WebSessionModeEnum.KEEP_ALIVE, true, new IWebSessionEventListener() {
                @Override
                public void onComplete(boolean success) {

                    // Both keep alive pages must load in order, and only then is the next ping
                    // scheduled 30 s later by default.
                    if (success) {
                        fireBackgroundWebView(context, userContext, patientContext, WebSessionModeEnum.KEEP_ALIVE_ASP, true, new IWebSessionEventListener() {
                            @Override
                            public void onComplete(boolean success) {
                                if (success) {
                                    startKeepAliveEvents(_weakContext.get());
                                }

                                if (callback != null) {
                                    callback.onComplete(success);
                                }
                            }
                        });
                    } else if (callback != null) {
                        callback.onComplete(false);
                    }

                }
            });

        } else {
            // No session means there is nothing to keep alive, so this counts as success and the
            // queue can move on.
            if (callback != null) {
                callback.onComplete(true);
            }
        }
    }

    /**
     * Starts up a keep alive session via the the manager. Note - this will only starts up if a session has been set up
     * appropriately.
     *
     * @param context Android context
     * @param userContext Current user contexts
     * @param patientContext Current patient contexts
     */
    private synchronized void maintainCurrentSessionSetupManual(final Context context, final UserContext userContext, final PatientContext patientContext) {
        //Only startup the keep alive ping if there is an existing session that is setup.
        if (!hasSessionSetUp()) {
            return;
        }

        // If the given contexts differ from the cached ones, this also clears the logout request
        // and the cached URLs. That is why a logout setup may be queued next.
        setCurrentSessionCache(userContext, patientContext);

        if (_logoutRequest == null) {
            queueEvent(context, WebSessionEvent.getSetUpLogoutEvent(userContext, patientContext));
        }

        startKeepAliveEvents(context);

    }

    /**
     * Notifies the queue that it has completed.
     */
    private void notifyQueueListeners() {
        // Walks backwards so that removing by index does not shift entries not yet visited.
        // Listeners that have been garbage collected are dropped without a call.
        for (int index = _listenersForEventQueue.size() - 1; index >= 0; index--) {
            IWebSessionEventListener listener = _listenersForEventQueue.get(index).get();
            _listenersForEventQueue.remove(index);

            if (listener != null) {
                listener.onComplete(true);
            }
        }
    }

    /**
     * Fired when the queue listeners time out. Tears down the web view and the session, clears the queue and
     * releases the waiting listeners.
     */
    private synchronized void onQueueTimeout() {

        // Also reached while a web service request is in flight. This is why the completion
        // listeners in fireBackgroundWebView check _webViewReference for null before loading.
        if (_webViewReference != null) {
            _webViewReference.stopLoading();
            _webViewReference.destroy();
            _webViewReference = null;
        }

        // Drops the session, the queued events and the keep alive, so the next use starts from a
        // fresh login. _isSettingUpSession is left as it is.
        setCurrentSessionCache(null, null);
        _handler.removeCallbacks(_keepAliveRunnable);
        _currentlyProcessingEvent = null;
        _eventQueue.clear();

        notifyQueueListeners();

        _queueTimeoutTimerActive = false;
        _handler.removeCallbacks(_queueTimeoutRunnable);
    }

    /**
     * Action to perform when the session changes.  A callback is provided in case of a failure.
     *
     * @param context The android context.
     * @param newUserContext The new applied user context.
     * @param newPatientContext The new applied patient context.
     * @param callback Passes back to the context of whether or not it completed correctly (true) or incorrectly (false).
     */
    private void onSessionChanged(final Context context, final UserContext newUserContext, final PatientContext newPatientContext, final IWebSessionEventListener callback) {

        if (isNewContext(newUserContext, newPatientContext)) {
            if (_currentSessionUser != null) {

                //Clean up the current session, and then start it back up in context.
                cleanUpCurrentWebSession(context, _currentSessionUser, _currentSessionPatient, new IWebSessionEventListener() {
                    @Override
                    public void onComplete(boolean success) {
                        setupSessionForPatient(context, newUserContext, newPatientContext, new IWebSessionEventListener() {
                            @Override
                            public void onComplete(boolean success) {
                                if (callback != null) {
                                    callback.onComplete(success);
                                }
                            }
                        });
                    }
                }, true);

            } else {
                setupSessionForPatient(context, newUserContext, newPatientContext, new IWebSessionEventListener() {
                    @Override
                    public void onComplete(boolean success) {
                        if (callback != null) {
                            callback.onComplete(success);
                        }
                    }
                });
            }
        } else {
            if (callback != null) {
                callback.onComplete(true);
            }
        }
    }

    /**
     * Called when a user logs in to ensure a session is setup for the user.
     *
     * @param context Android context.
     */
    public static void onUserLogInSetUpSession(final Context context, final UserContext userContext, final PatientContext patientContext) {

        // Reset the singleton so the new session starts with fresh state.
        _instance = null;
        getInstance()._isSettingUpSession = true;

        //Clear cookies before setting up the new session.
        CookieManager mgr = CookieManager.getInstance();
        // Removing cookies is asynchronous. The init event is queued only once the old cookies are
        // gone, so the new login does not reuse the previous session's cookies.
        mgr.removeAllCookies(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
                getInstance().queueEvent(context, WebSessionEvent.getInitEvent(userContext, patientContext));
                getInstance()._isSettingUpSession = false;
            }
        });
    }

    /**
     * Cleans up any resources associated with a current logged in user.
     *
     * @param context The android context.
     */
    public static void onUserLogoutCleanUpSession(final Context context) {
        // Does nothing without a session. Otherwise it cleans up the session's own contexts, not
        // ones supplied by the caller.
        if (hasSessionSetUp()) {
            getInstance().queueEvent(context, WebSessionEvent.getCleanUpEvent(getInstance()._currentSessionUser, getInstance()._currentSessionPatient));
        }
    }

    /**
     * Queues a clean up of the current session if the given context differs from it.
     *
     * @param context The android context.
     * @param newUserContext The new applied user context.
     * @param newPatientContext The new applied patient context.
     */
    private synchronized void prepareForWebSessionUse(final Context context, final UserContext newUserContext, final PatientContext newPatientContext) {
        //If a session is set up and there is a difference in context - clean up the current session.
        if (hasSessionSetUp() && isNewContext(newUserContext, newPatientContext)) {
            queueEvent(context, WebSessionEvent.getCleanUpEvent(_currentSessionUser, _currentSessionPatient));
        }
    }

    /**
     * Events for organizations without direct URL support are dropped, not queued. With nothing in
     * progress, the event starts at once on the caller's thread while the lock is held; otherwise
     * it waits in FIFO order.
     */
    private synchronized void queueEvent(Context context, WebSessionEvent webSessionEvent) {

        if (!isDirectUrlSupported(webSessionEvent.getUserContext())) {
            return;
        }

        if (_currentlyProcessingEvent == null) {
            _currentlyProcessingEvent = webSessionEvent;
            runEvent(context);
        } else {

            //If the event is a switch context, and the last queued element is also a switch context
            if (_eventQueue.size() > 0 && _eventQueue.getLast().getEventType() == WebSessionEvent.SessionEventType.SWITCH_CONTEXT && webSessionEvent.getEventType() == WebSessionEvent.SessionEventType.SWITCH_CONTEXT) {
                //Remove the last element to ensure there is only one session switch at a time.
                _eventQueue.removeLast();
            }

            _eventQueue.addLast(webSessionEvent);
        }
    }

    /**
     * Runs _currentlyProcessingEvent. Each handler's completion calls dequeueNextEvent, so a
     * handler that never calls its listener leaves the queue stuck until a timed-out waiter forces
     * onQueueTimeout.
     */
    private void runEvent(final Context context) {
        final IWebSessionEventListener listener = new IWebSessionEventListener() {
            @Override
            public void onComplete(boolean success) {
                dequeueNextEvent(context);
            }
        };

        UserContext userContext = _currentlyProcessingEvent.getUserContext();
        PatientContext patientContext = _currentlyProcessingEvent.getPatientContext();

        switch (_currentlyProcessingEvent.getEventType()) {

            case INIT_SESSION:
                setupSessionForPatient(context, userContext, patientContext, listener);
                break;

            case SWITCH_CONTEXT:
                onSessionChanged(context, userContext, patientContext, listener);
                break;

            case CLEANUP_SESSION:
                cleanUpCurrentWebSession(context, userContext, patientContext, listener, false);
                break;

            case KEEP_ALIVE:
                keepAlivePing(context, userContext, patientContext, listener);
                break;

            case SET_UP_LOGOUT:
                setUpLogout(userContext, patientContext, listener);
                break;

        }

    }

    /**
     * Removes any stale information about the current session.
     */
    private void setCurrentSessionCache(UserContext userContext, PatientContext patientContext) {

        // When the context is the same, the logout request and cached direct URLs are kept.
        // Passing null user clears all of them and leaves no session.
        if (userContext == null || isNewContext(userContext, patientContext)) {
            _currentSessionUser = null;
            _currentSessionPatient = null;
            _logoutRequest = null;

            //A new session/patient needs to clear cached direct urls.
            WebSessionModeEnum.clearCachedDirectUrls();
        }

        _currentSessionUser = userContext;
        _currentSessionPatient = patientContext;
    }

    /**
     * Sets up the jump token needed for logout should we need it.
     *
     * @param userContext Current user contexts
     * @param patientContext Current patient contexts
     */
    private void setUpLogout(UserContext userContext, PatientContext patientContext, final IWebSessionEventListener callback) {

        // While a jump token is pending, requesting a logout URL would overlap it, so the event
        // fails at once.
        if (_hasJumpTokenLock) {
            callback.onComplete(false);
            return;
        }

        IApplicationComponentAPI appAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Application, IApplicationComponentAPI.class);

        // After a client logout has started, no new logout URL is requested. A null or blank
        // redirect URL counts as a failure.
        if (appAPI != null && appAPI.isFullyAuthenticated() && !_clientLogoutStarted.get()) {

            IWebService<GetMyChartUrlResponse> service = WebSessionWebServiceAPIHelper.requestMyChartUrl(new MyChartWebArgs(userContext, patientContext, WebSessionModeEnum.LOGOUT.getMode(), new ArrayList<Parameter>()));
            if (service != null) {
                service
                        .setCompleteListener(new OnWebServiceCompleteListener<GetMyChartUrlResponse>() {
                            @Override
                            public void onWebServiceComplete(GetMyChartUrlResponse webServiceResponse) {
                                if (StringUtils.isNullOrWhiteSpace(webServiceResponse.getRedirectURL())) {
                                    callback.onComplete(false);
                                } else {
                                    _logoutRequest = webServiceResponse.getRedirectURL();
                                    callback.onComplete(true);
                                }
                            }
                        })
                        .setErrorListener(new OnWebServiceErrorListener() {
                            @Override
                            public void onWebServiceError(WebServiceFailedException errorResponse) {
                                callback.onComplete(false);
                            }
                        }).run();
            } else {
                callback.onComplete(false);
            }
        } else {
            callback.onComplete(false);
        }
    }

    /**
     * Grabs the login token for the patient and loads it in a background web view. On success, the session is cached,
     * a logout set up is queued and keep alive events are started.
     *
     * @param context The android context.
     */
    private void setupSessionForPatient(final Context context, final UserContext userContext, final PatientContext patientContext, final IWebSessionEventListener callback) {

        // A stale logout URL or a cached direct URL from the previous session must not be used for
        // the new one.
        _logoutRequest = null;

        //A new session/patient needs to clear cached direct urls.
        WebSessionModeEnum.clearCachedDirectUrls();

        // Uses the login token path (useDirectUrl false), because no session exists yet for a
        // direct URL to rely on.
        fireBackgroundWebView(context, userContext, patientContext, WebSessionModeEnum.INIT_MODE, false, new IWebSessionEventListener() {
            @Override
            public void onComplete(boolean success) {
                //Stop the keep alive timer.
                _handler.removeCallbacks(_keepAliveRunnable);

                if (success) {
                    setCurrentSessionCache(userContext, patientContext);
                    // This runs while INIT is still the current event, so SET_UP_LOGOUT is
                    // appended and runs after INIT completes.
                    queueEvent(context, WebSessionEvent.getSetUpLogoutEvent(_currentSessionUser, _currentSessionPatient));
                    startKeepAliveEvents(context);
                } else {
                    setCurrentSessionCache(null, null);
                }

                if (callback != null) {
                    callback.onComplete(success);
                }
            }
        });
    }

    /**
     * Starts the jump token lock. This prevents overlapping jump tokens.
     */
    private synchronized void startJumpTokenLock() {
        _hasJumpTokenLock = true;

        //Prevents any keep alive events from occurring between this point and the release of the jump token.
        _handler.removeCallbacks(_keepAliveRunnable);
    }

    private void startKeepAliveEvents(final Context context) {

        //Remove the keep alive and it will queue anything from this point onward.
        _handler.removeCallbacks(_keepAliveRunnable);

        if (context != null) {
            Context startupContext = context;

            //If there is an activity in the context, then pull the application from it.
            if (context instanceof Activity) {
                startupContext = context.getApplicationContext();
            }

            //Keep a weak reference of the context for the keep alive events.
            _weakContext = new WeakReference<>(startupContext);
            // Default delay is 30 * 1000 = 30000 ms. It can be changed to 1 to 60 s by
            // DONOTUSEdebugSetKeepAlive.
            _handler.postDelayed(_keepAliveRunnable, KEEPALIVE_PING);
        }
    }

    /**
     * Calls the listener when the queue is complete.
     */
    public static void waitForQueueCompletion(IWebSessionEventListener listener) {
        waitForQueueCompletion(listener, false);
    }

    /**
     * Calls the listener when the queue is complete.
     *
     * @param getPriority If true, sets the queue timeout timer.
     */
    public static void waitForQueueCompletion(IWebSessionEventListener listener, boolean getPriority) {
        getInstance().addQueueCompleteListener(listener, getPriority);
    }

    /**
     * Loads a page in a new hidden web view and reports whether it finished on one of the mode's expected path segments.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void fireBackgroundWebView(final Context context, final UserContext userContext, final PatientContext patientContext, final WebSessionModeEnum mode, final boolean useDirectUrl, final IWebSessionEventListener callback, final String optionalLoadUrl, final ArrayList<Parameter> optionalUrlParameters) {

        IApplicationComponentAPI appAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Application, IApplicationComponentAPI.class);

        if (appAPI == null || !appAPI.isFullyAuthenticated() || _clientLogoutStarted.get()) {
            callback.onComplete(false);
            return;
        }

        //If there is a previous web view that has not been cleaned up.
        if (_webViewReference != null) {

            try {
                //Stop the webview immediately from loading we know we have killed it and it will no longer be used.
                _webViewReference.stopLoading();
                _webViewReference.destroy();
            } catch (Exception e) {
                //If the webview cannot be stopped or destroyed, just drop the reference.
            }

            _webViewReference = null;
        }

        //Create the web view
        _webViewReference = new WebView(context.getApplicationContext());

        //Use the reference to get the configurable settings.
        WebSettings webSettings = _webViewReference.getSettings();

        //Some basic web configuration:
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        //Enables client to handle jScript
        WebChromeClient wvClient = new WebChromeClient();
        _webViewReference.setWebChromeClient(wvClient);

        _webViewReference.setWebViewClient(new WebViewClient() {

            // Makes the page-based outcome report at most once. A redirect chain can finish
            // several pages, and an HTTP error can precede onPageFinished.
            private boolean _fired = false;

            private void fireCallback(boolean success) {
                if (!_fired && callback != null) {
                    _fired = true;
                    callback.onComplete(success);
                }
            }
            private String _loadingPage = null;

            /**
             * When a page loaded retrieved from the server. Make no assumptions of it having an error.
             *
             * @param url The URL of the page loaded.
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                Uri uri = Uri.parse(url);

                if (uri != null) {

                    boolean eventSuccess = false;
                    boolean ignoreAction = false;

                    // Success means the finished page's last path segment equals one of the mode's
                    // expected segments, ignoring case. For example, expected "Home" matches
                    // ".../home".
                    if (mode.getLastPathSegments() != null) {
                        for (String endsWith : mode.getLastPathSegments()) {
                            if (isLastPathSegment(uri, endsWith) && !ignoreAction) {
                                eventSuccess = true;
                            }
                        }
                    }

                    // A page whose last segment is in the ignore list reports nothing and keeps
                    // the view alive, so the next page in the redirect chain decides the outcome.
                    if (mode.getIgnorePathSegments() != null) {
                        for (String ignore : mode.getIgnorePathSegments()) {
                            if (isLastPathSegment(uri, ignore)) {
                                ignoreAction = true;
                                break;
                            }
                        }
                    }

                    // Any other finished page ends the load. A page that is neither expected nor
                    // ignored reports failure.
                    if (!ignoreAction) {
                        fireCallback(eventSuccess);
                        view.destroy();
                    }
                } else {
                    fireCallback(false);
                    view.destroy();
                }
            }

            /**
             * Notifies the internal web view we are waiting for a page to load.
             * @param view The WebView loading.
             * @param url The URL loading.
             */
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                _loadingPage = url;
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);

                if (_loadingPage != null && request.getUrl() != null && request.getUrl().toString().equalsIgnoreCase(_loadingPage)) {
                    // Only 404 and 500 on the loading page fail the load. Other HTTP errors wait
                    // for onPageFinished.
                    if (errorResponse.getStatusCode() == 404 || errorResponse.getStatusCode() == 500) {
                        fireCallback(false);
                    }
                }
            }
        });

        //If there is a load url passed, load it directly.
        if (!StringUtils.isNullOrWhiteSpace(optionalLoadUrl)) {

            // An explicit load URL skips the web service and the jump token lock check.
            _webViewReference.loadUrl(optionalLoadUrl, HttpHeaderFieldsManager.getInstance().getAllHttpHeaderFields());

        } else {

            //If there is currently a processing token being requested, this will drop the currently requested URL.
            if (_hasJumpTokenLock) {
                callback.onComplete(false);
                return;
            }

            //If a direct URL is used, it is requested from the web service.
            if (useDirectUrl) {

                //If there is a cached direct URL, use that instead of fetching a new request.
                if (mode.hasCachedDirectUrl()) {
                    String url = mode.getCachedRedirectURL();
                    _webViewReference.loadUrl(url, HttpHeaderFieldsManager.getInstance().getAllHttpHeaderFields());
                } else {
                    ArrayList<Parameter> additionalParameters = optionalUrlParameters == null ? new ArrayList<Parameter>() : optionalUrlParameters;

                    //Pulls the page under the identified user/patient context.
                    IWebService<GetMyChartUrlResponse> service = WebSessionWebServiceAPIHelper.requestMyChartUrl(new MyChartWebArgs(userContext, patientContext, mode.getMode(), additionalParameters));
                    if (service != null) {
                        service
                                .setCompleteListener(new OnWebServiceCompleteListener<GetMyChartUrlResponse>() {
                                    @Override
                                    public void onWebServiceComplete(GetMyChartUrlResponse webServiceResponse) {
                                        if (StringUtils.isNullOrWhiteSpace(webServiceResponse.getRedirectURL())) {
                                            callback.onComplete(false);
                                        } else {

                                            // The flag only stops new URLs from being stored. URLs
                                            // cached before it was set are still read above.
                                            if (!sDoNotCacheDirectUrls) {
                                                //Cache the redirect URL for this mode.
                                                mode.cacheDirectUrl(webServiceResponse.getRedirectURL());
                                            }

                                            if (_webViewReference != null) {
                                                _webViewReference.loadUrl(webServiceResponse.getRedirectURL(), HttpHeaderFieldsManager.getInstance().getAllHttpHeaderFields());
                                            }
                                        }
                                    }
                                })
                                .setErrorListener(new OnWebServiceErrorListener() {
                                    @Override
                                    public void onWebServiceError(WebServiceFailedException errorResponse) {
                                        callback.onComplete(false);
                                    }
                                }).run();
                    } else {
                        callback.onComplete(false);
                    }
                }

            } else {

                //Get the login token and add it to post URL when finished.
                IWebService<GetLoginTokenResponse> service = WebSessionWebServiceAPIHelper.getLoginToken(new MyChartWebArgs(userContext, patientContext, mode.getMode(), new ArrayList<Parameter>()));

                if (service != null) {
                    service
                            .setCompleteListener(new OnWebServiceCompleteListener<GetLoginTokenResponse>() {
                                @Override
                                public void onWebServiceComplete(GetLoginTokenResponse webServiceResponse) {
                                    if (_webViewReference != null) {
                                        if (webServiceResponse.isSSOPost()) {
                                            // SSO logins are posted with the encoded form data as
                                            // the body instead of being loaded with the header
                                            // fields.
                                            _webViewReference.postUrl(webServiceResponse.getRedirectURL(), webServiceResponse.getUriEncodedSsoPostData().getBytes());
                                        } else {
                                            _webViewReference.loadUrl(webServiceResponse.getRedirectURL(), HttpHeaderFieldsManager.getInstance().getAllHttpHeaderFields());
                                        }
                                    }
                                }
                            })
                            .setErrorListener(new OnWebServiceErrorListener() {
                                @Override
                                public void onWebServiceError(WebServiceFailedException errorResponse) {
                                    callback.onComplete(false);
                                }
                            }).run();
                } else {
                    callback.onComplete(false);
                }
            }
        }
    }

    /**
     * Used for debug only, do not use.
     *
     * Seconds delay between keep alives in range 1-60
     */
    public static void DONOTUSEdebugSetKeepAlive(long seconds) {
        // Clamps to 1..60 s. For example, 0 gives 1000 ms, and 90 gives 60000 ms.
        if (seconds < 1) {
            seconds = 1;
        } else if (seconds > 60) {
            seconds = 60;
        }

        KEEPALIVE_PING = 1000 * seconds;
    }

    /**
     * Used for debug only, do not use.
     *
     * Stops caching of direct redirect URLs.
     */
    public static void DONOTUSEdebugSetNoCache() {
        sDoNotCacheDirectUrls = true;
    }

    public static void endJumpTokenLaunchLock() {
        getInstance().endJumpTokenLock();
    }

    /**
     * Gets a pre-formatted version of the web session status. Do not parse.
     */
    public static String getDebugStatusForManager() {
        return getDebugStatus();
    }

    /**
     * The current launched context in a web session. This is in response to the last set up session.
     *
     * @return Pulls the current session patient context.
     */
    public static PatientContext getSessionPatientContext() {
        return getInstance()._currentSessionPatient;
    }

    /**
     * The current launched context in a web session. This is in response to the last set up session.
     *
     * @return Pulls the current session user context.
     */
    public static UserContext getSessionUserContext() {
        return getInstance()._currentSessionUser;
    }

    /**
     * @return Returns true if there is a jump token lock.
     */
    public static boolean hasJumpTokenLock() {
        return getInstance()._hasJumpTokenLock;
    }

    /**
     * @return True - If a session has been set up.
     */
    public static boolean hasSessionSetUp() {
        return getInstance()._currentSessionUser != null;
    }

    /**
     * Keeps the current session alive. This will only run if a session has been set up.
     *
     * @param context The android context.
     * @param userContext The context of the current user.
     * @param patientContext The context of the current patient.
     */
    public static void maintainCurrentSessionSetup(Context context, UserContext userContext, PatientContext patientContext) {
        getInstance().maintainCurrentSessionSetupManual(context, userContext, patientContext);
    }

    /**
     * Informs the SessionManager that a logout has started on the client side. After this no more background web requests are made.
     */
    public static void onClientLogoutStarted() {
        getInstance().clientLogoutStarted();
    }

    /**
     * The current launched patient or user has changed. Queues a switch of the web session context.
     *
     * @param context The android context.
     * @param newUserContext The new created user context.
     * @param newPatientContext The new created patient context.
     */
    public static void onPatientContextChanged(Context context, UserContext newUserContext, PatientContext newPatientContext) {
        getInstance().queueEvent(context, WebSessionEvent.getSwitchContextEvent(newUserContext, newPatientContext));
    }

    /**
     * If future events are expecting the web to launch in the context of the selected parameters, then call this.
     *
     * @param context The android context.
     * @param newUserContext The new created user context.
     * @param newPatientContext The new created patient context.
     */
    public static void onPrepareForWebSessionUse(Context context, UserContext newUserContext, PatientContext newPatientContext) {
        getInstance().prepareForWebSessionUse(context, newUserContext, newPatientContext);
    }

    /**
     * Calls the listener once the queue is complete. If the queue has no items this will complete immediately.
     * Otherwise the queue timeout timer is started.
     *
     * @param listener The listener for when the web view can be launched.
     */
    public static void prepareForWebViewLaunch(IWebSessionEventListener listener) {
        // Unlike waitForQueueCompletion, this always arms the 2 s timeout, so a stuck queue is
        // torn down instead of blocking the launch.
        getInstance().addQueueCompleteListener(listener, true);
    }

    public static void startJumpTokenLaunchLock() {
        getInstance().startJumpTokenLock();
    }

    /**
     * Clears out the stored logout request.
     */
    public static void DONOTUSEdebugClearLogoutRequest() {
        if (_instance == null) {
            return;
        }

        _instance._logoutRequest = null;
    }

    /**
     * Can the event go directly to a URL in the current session?
     * False if a forced login is requested.
     * False if direct URLs are not supported.
     * False if no session has been set up.
     * False if the user or patient differs from the session.
     *
     * @param userContext The new user context.
     * @param patientContext The new patient context.
     * @param overrideForceLogin Whether or not does not allow caching usage.
     * @return True if this can be performed by going direct to a URL.
     */
    public static boolean canUseDirectUrl(UserContext userContext, PatientContext patientContext, boolean overrideForceLogin) {

        //If a forced login is requested do not use.
        if (overrideForceLogin) {
            return false;
        }

        //If it's not an org that allows it do not use.
        if (!WebSessionManager.isDirectUrlSupported(userContext)){
            return false;
        }

        //If a session hasn't been set up do not use.
        if (!WebSessionManager.hasSessionSetUp()){
            return false;
        }

        //If new context do not use.
        if (WebSessionManager.getInstance().isNewContext(userContext, patientContext)) {
            return false;
        }

        return true;
    }
}
