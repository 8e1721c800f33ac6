/*
 * Runs one web-service request per task instance on a background thread and hands the outcome to
 * an AsyncCallback. A starter method such as getList, postWithBody or login fills the request
 * fields, sets requestMethod and immediately calls executeTask. doInBackground then builds a fresh
 * ServiceRequest and dispatches on requestMethod, and onPostExecute reads that request's call
 * state and reports success or error to the callback. When an activity is attached, a progress
 * dialog is shown in onPreExecute and dismissed after the callbacks run. Any setter must be called
 * before the starter method, because the task starts inside it.
 */
package epic.mychart.android.library.utilities;

import android.os.AsyncTask;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.MyChartActivity;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.sharedmodel.ServiceResponse;

import app.callbacks.Writable;
import app.callbacks.XmlReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Class used for asynchronous web requests.
 */
public class CustomAsyncTask<T> extends AsyncTask<Object, Integer, T>
{
  /**
   * Enum of service namespaces.
   */
  public enum Namespace
  {
    MyChart_2010_Service(""),
    MyChart_2011_Service("_2011"),
    MyChart_2012_Service("_2012"),
    MyChart_2013_Service("_2013"),
    MyChart_2014_Service("_2014"),
    MyChart_2015_Service("_2015"),
    MyChart_2016_Service("_2016"),
    MyChart_2017_Service("_2017"),
    MyChart_2018_Service("_2018"),
    MyChart_2019_Service("_2019"),
    MyChart_2021_Service("_2021");

    /**
     * Suffix returned by get(); doInBackground passes the constant itself to the GET, GET_OBJECT,
     * GET_LIST, POST, POST_BACKGROUND and POST_DATA_STREAM calls.
     */
    private String _value;

    Namespace(String value)
    {
      _value = value;
    }

    public String get()
    {
      return _value;
    }
  }

  /**
   * Shared executor for tasks that run on a thread pool.
   */
  public static ThreadPoolExecutor sharedExecutor;
  /**
   * When set, tasks using the offline cache only save results instead of making the request.
   */
  public static boolean forceRequest;
  /**
   * Set by every starter method; it picks the branch in doInBackground and supplies the method
   * string for the new ServiceRequest.
   */
  public RequestMethod requestMethod;
  /**
   * Created fresh at the start of doInBackground and read by onPostExecute for the call result, so
   * it is null until the background step has run.
   */
  public ServiceRequest serviceRequest;
  /**
   * Together with a non-null activity, this gates both showing the dialog in onPreExecute and
   * dismissing it in onPostExecute.
   */
  public boolean showDialog = true;
  public String dialogMessage = "";
  public Namespace namespace = Namespace.MyChart_2010_Service;
  /**
   * Filled by parseCommunityLinkHeader and filtered by getUnlinkedOrganizations; it starts empty
   * for each new task.
   */
  public List<OrganizationInfo> organizations = new ArrayList<>();
  /**
   * Only compared against ServiceResponse in onPostExecute; when it matches, the raw body is
   * wrapped in a ServiceResponse before the callback sees it.
   */
  public Class<T> resultClass;
  public final AsyncCallback<T> callback;
  public String url;
  public int imageHeight;
  public int imageWidth;
  /**
   * When true and there is no session ticket, or forceRequest is set, doInBackground skips the
   * network call entirely.
   */
  public boolean useOfflineCache = false;
  /**
   * Passed to showProgressDialog to decide whether the user can cancel the dialog; it does not
   * choose the executor.
   */
  public boolean cancelable = true;
  /**
   * These login fields are filled by startRequest and read only by the four login branches of
   * doInBackground.
   */
  public String userName;
  public String password;
  public boolean rememberMe;
  public String secondaryToken;
  public boolean useSecureToken;
  public String objectName;
  /**
   * Holds the POST body, the custom-strings argument, or, for the login methods, whichever
   * argument startRequest places in it.
   */
  public String body;
  public String[] fieldNames;
  /**
   * Count passed to GET, GET_OBJECT, GET_LIST, POST and POST_DATA_STREAM; several starters fill it
   * from SessionManager.getLocalUserIndex() or -1.
   */
  public int maxResults;
  public HashMap<String, String> postParams;
  public int timeoutMillis;
  public Class<? extends XmlReader> objectType;
  public String orderBy;
  /**
   * Extra data whose meaning depends on the starter: the XML header from postWithHeader, the
   * ticket from getObject, or the args from postInBackground.
   */
  public String payload;
  /**
   * Optional; without it no dialog is shown and an error thrown by onError is swallowed instead of
   * being passed to onDeviceError.
   */
  public MyChartActivity activity;
  public Writable dataStream;
  public String payloadType;

  /**
   * Creates the shared pool lazily on first use and reuses it afterwards.
   */
  public static Executor getExecutor()
  {
    if(sharedExecutor == null)
    {
      // Copies the core size, maximum size and keep-alive time from the AsyncTask default pool, so
      // the new pool is sized the same way.
      ThreadPoolExecutor defaultExecutor = ((ThreadPoolExecutor)AsyncTask.THREAD_POOL_EXECUTOR);
      int corePoolSize = defaultExecutor.getCorePoolSize();
      int maxPoolSize = defaultExecutor.getMaximumPoolSize();
      long keepAliveTime = defaultExecutor.getKeepAliveTime(TimeUnit.MILLISECONDS);
      // This queue is unbounded, so ThreadPoolExecutor queues extra tasks instead of starting
      // threads beyond the core size.
      BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
      sharedExecutor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.MILLISECONDS, workQueue);
    }
    return sharedExecutor;
  }

  /**
   * A true flag runs the task on the shared pool. A false flag uses the plain execute(), which on
   * current Android runs tasks one after another. AsyncTask allows only one execution per
   * instance, so each task object can start only one request.
   */
  public static void executeTask(CustomAsyncTask task, boolean forceExecute)
  {
    if(forceExecute)
    {
      task.executeOnExecutor(getExecutor());
    }
    else
    {
      task.execute();
    }
  }

  /**
   * Leaves activity null, so this task shows no progress dialog.
   */
  public CustomAsyncTask(AsyncCallback<T> callback)
  {
    this.callback = callback;
  }

  public void setUseOfflineCache(boolean useOfflineCache)
  {
    this.useOfflineCache = useOfflineCache;
  }

  /**
   * Sends url as objectName and data as body through postRequest, with a count of -1, on the
   * shared pool.
   */
  public void postSimple(String url, String data)
  {
    postRequest(url, data, -1);
  }

  /**
   * Requests the custom strings.
   */
  public void getCustomStrings(String args)
  {
    requestMethod = RequestMethod.GET_CUSTOM_STRINGS;
    body = args;
    executeTask(this, false);
  }

  /**
   * The cancelable argument only chooses the executor (true means the shared pool); the cancelable
   * field used by the dialog is left unchanged.
   */
  public void getImageFromUrl(String url, int height, int width, boolean cancelable)
  {
    this.url = url;
    imageWidth = width;
    imageHeight = height;
    requestMethod = RequestMethod.GET_IMAGE_FROM_URL;
    executeTask(this, cancelable);
  }

  public void getObjectByName(String objectName, String[] fieldNames)
  {
    // Uses the value of SessionManager.getLocalUserIndex() as the count and runs on the serial
    // executor.
    getRequest(objectName, SessionManager.getLocalUserIndex(), fieldNames);
  }

  public void getRequest(String objectName, int count, String[] fieldNames)
  {
    this.objectName = objectName;
    maxResults = count;
    this.fieldNames = fieldNames;
    requestMethod = RequestMethod.GET;
    executeTask(this, false);
  }

  /**
   * The fieldNames string becomes the POST body; no payload is set and the serial executor is
   * used.
   */
  public void postWithCount(String objectName, String fieldNames, int count)
  {
    postWithBody(objectName, fieldNames, count, false, null);
  }

  public void postWithFlag(String objectName, String fieldNames, int count, boolean force)
  {
    postWithBody(objectName, fieldNames, count, force, null);
  }

  public void postWithHeader(String objectName, String fieldNames, int count, String xmlHeader)
  {
    postWithBody(objectName, fieldNames, count, false, xmlHeader);
  }

  /**
   * ignoreForceUpdate is passed straight to executeTask, so true runs on the shared pool and false
   * on the serial executor.
   */
  public void postWithBody(String objectName, String body, int count, boolean ignoreForceUpdate, String payload)
  {
    this.objectName = objectName;
    this.payload = payload;
    this.body = body;
    maxResults = count;
    requestMethod = RequestMethod.POST;
    executeTask(this, ignoreForceUpdate);
  }

  /**
   * Always runs on the shared pool and leaves payload as it was, which is null on a fresh task.
   */
  public void postRequest(String objectName, String fieldNames, int count)
  {
    this.objectName = objectName;
    body = fieldNames;
    maxResults = count;
    requestMethod = RequestMethod.POST;
    executeTask(this, true);
  }

  /**
   * Maps args to payload, customArgs to payloadType, operation to objectName and fields to body,
   * then runs on the shared pool.
   */
  public void postInBackground(String args, String customArgs, String operation, String fields)
  {
    objectName = operation;
    body = fields;
    requestMethod = RequestMethod.POST_BACKGROUND;
    payload = args;
    payloadType = customArgs;
    executeTask(this, true);
  }

  /**
   * Goes through postWithCount, so it sends a POST request with url as objectName, a count of -1
   * and the serial executor.
   */
  public void postUrl(String url, String postParms)
  {
    postWithCount(url, postParms, -1);
  }

  public void setShowDialog(boolean show)
  {
    showDialog = show;
  }

  /**
   * rememberMe is always true here, and the LOGIN branch of doInBackground also passes true
   * regardless of the field.
   */
  public void login(String userName, String password, String organizationId, String newPassword)
  {
    executeLoginRequest(userName, password, newPassword, true, organizationId, RequestMethod.LOGIN);
  }

  public void libraryLogin(String userName, String password, boolean rememberMe, String organizationId, String newPassword)
  {
    executeLoginRequest(userName, password, newPassword, rememberMe, organizationId, RequestMethod.LIBRARY_LOGIN);
  }

  /**
   * Through startRequest, the organizationId argument lands in the password field, the password
   * argument in body, and secondaryToken in secondaryToken; rememberMe is false.
   */
  public void tokenLogin(String userName, String organizationId, String password, String secondaryToken, boolean useSecureToken)
  {
    startRequest(userName, organizationId, secondaryToken, false, password, RequestMethod.TOKEN_LOGIN, useSecureToken);
  }

  /**
   * Lands in the same fields as tokenLogin, but with SECONDARY_TOKEN_LOGIN, which calls
   * authenticate with its secure-token flag fixed to false.
   */
  public void secondaryTokenLogin(String userName, String organizationId, String password, String secondaryToken)
  {
    executeLoginRequest(userName, organizationId, secondaryToken, false, password, RequestMethod.SECONDARY_TOKEN_LOGIN);
  }

  /**
   * Forwards its arguments in order to startRequest, so password fills the password field,
   * newPassword fills secondaryToken and organizationId fills body; useSecureToken is false.
   */
  public final void executeLoginRequest(String userName, String password, String newPassword, boolean rememberMe, String organizationId, RequestMethod method)
  {
    startRequest(userName, password, newPassword, rememberMe, organizationId, method, false);
  }

  /**
   * Field assignment follows argument position, not parameter name: the second argument fills
   * password and the fifth fills body. All login variants run on the serial executor.
   */
  public final void startRequest(String userName, String organizationId, String secondaryToken, boolean rememberMe, String password, RequestMethod tokenLogin, boolean secureToken)
  {
    this.userName = userName;
    this.password = organizationId;
    this.rememberMe = rememberMe;
    this.secondaryToken = secondaryToken;
    this.useSecureToken = secureToken;
    this.body = password;
    requestMethod = tokenLogin;
    executeTask(this, false);
  }

  /**
   * Stores the ticket in payload and the filter in orderBy; getObjectDefault and
   * getObjectWithCount pass a null ticket.
   */
  public void getObject(String objectName, String[] fieldNames, Class<? extends XmlReader> objType, String filter, int count, String ticket)
  {
    this.objectName = objectName;
    this.fieldNames = fieldNames;
    payload = ticket;
    objectType = objType;
    orderBy = filter;
    maxResults = count;
    requestMethod = RequestMethod.GET_OBJECT;
    executeTask(this, false);
  }

  public void getObjectDefault(String objectName, String[] fieldNames, Class<? extends XmlReader> objType, String orderBy)
  {
    getObjectWithCount(objectName, fieldNames, objType, orderBy, SessionManager.getLocalUserIndex());
  }

  public void getObjectWithCount(String objectName, String[] fieldNames, Class<? extends XmlReader> objType, String orderBy, int count)
  {
    getObject(objectName, fieldNames, objType, orderBy, count, null);
  }

  public void getObjectWithToken(String objectName, String[] fieldNames, Class<? extends XmlReader> objType, String orderBy, String ticket)
  {
    getObject(objectName, fieldNames, objType, orderBy, SessionManager.getLocalUserIndex(), ticket);
  }

  public void getListDefault(String objectName, String[] fieldNames, Class<? extends XmlReader> objType, String orderBy)
  {
    getListWithCount(objectName, fieldNames, objType, orderBy, SessionManager.getLocalUserIndex());
  }

  public void getListWithCount(String objectName, String[] fieldNames, Class<? extends XmlReader> objType, String orderBy, int count)
  {
    getList(objectName, fieldNames, objType, orderBy, count, false);
  }

  /**
   * forceRefresh only chooses the executor: true runs on the shared pool, false on the serial
   * executor.
   */
  public void getList(String objectName, String[] fieldNames, Class<? extends XmlReader> objType, String orderStr, int count, boolean forceRefresh)
  {
    this.objectName = objectName;
    this.fieldNames = fieldNames;
    objectType = objType;
    orderBy = orderStr;
    requestMethod = RequestMethod.GET_LIST;
    maxResults = count;
    executeTask(this, forceRefresh);
  }

  /**
   * dataStream is written by ServiceRequest.postXmlRequest in the background.
   */
  public void postDataStream(String objectName, Writable dataStream, int count)
  {
    this.objectName = objectName;
    this.dataStream = dataStream;
    maxResults = count;
    requestMethod = RequestMethod.POST_DATA_STREAM;
    executeTask(this, false);
  }

  public void getPatientAccesses()
  {
    requestMethod = RequestMethod.GET_PATIENT_ACCESSES;
    executeTask(this, false);
  }

  public void getPhoneBook()
  {
    requestMethod = RequestMethod.GET_PHONEBOOK;
    executeTask(this, false);
  }

  public void getUrlWithTimeout(String _urlString, int timeout)
  {
    url = _urlString;
    timeoutMillis = timeout;
    requestMethod = RequestMethod.GET_URL_WITH_TIMEOUT;
    executeTask(this, false);
  }

  /**
   * The return value is always null; the real outcome is kept in serviceRequest's call state and
   * read by onPostExecute.
   */
  @Override
  public T doInBackground(Object... params)
  {
    serviceRequest = new ServiceRequest(requestMethod.getMethodString());
    // In offline-cache mode with no session ticket or with forceRequest set, the request only sets
    // save-results on the ServiceRequest and returns before any network call.
    if(useOfflineCache && ((SessionManager.getTicket() == null) || forceRequest))
    {
      serviceRequest.setSaveResults(true);
      return null;
    }

    // A requestMethod with no matching case makes no call, leaving only the state of the freshly
    // built ServiceRequest.
    switch(requestMethod)
    {
      case GET_OBJECT:
        serviceRequest.getAndParse(objectName, fieldNames, objectType, orderBy, maxResults, namespace, payload);
        break;
      case GET_LIST:
        serviceRequest.getAndSetParsed(objectName, fieldNames, objectType, orderBy, namespace, maxResults);
        break;
      case GET:
        serviceRequest.getWebService(objectName, maxResults, fieldNames, namespace);
        break;
      case LOGIN:
        serviceRequest.authenticateAgain(userName, password, secondaryToken, true, body, false);
        break;
      case LIBRARY_LOGIN:
        serviceRequest.authenticateAgain(userName, password, secondaryToken, rememberMe, body, false);
        break;
      case TOKEN_LOGIN:
        serviceRequest.authenticate(userName, password, secondaryToken, rememberMe, body, false, false, useSecureToken);
        break;
      case SECONDARY_TOKEN_LOGIN:
        serviceRequest.authenticate(userName, password, secondaryToken, rememberMe, body, false, true, false);
        break;
      case POST:
        serviceRequest.postToService(objectName, body, payload, maxResults, namespace);
        break;
      case POST_BACKGROUND:
        serviceRequest.postWithDeviceId(payload, payloadType, objectName, body, namespace);
        break;
      case GET_IMAGE_FROM_URL:
        serviceRequest.loadImage(url, imageHeight, imageWidth);
        break;
      case GET_PHONEBOOK:
        serviceRequest.loadPhonebook();
        break;
      case GET_CUSTOM_STRINGS:
        serviceRequest.fetchCustomStrings(body);
        break;
      case POST_DATA_STREAM:
      {
        serviceRequest.postXmlRequest(objectName, dataStream, maxResults, namespace);
        break;
      }
      case POST_URL:
        serviceRequest.postWithParams(url, body, postParams);
        break;
      case GET_URL_WITH_TIMEOUT:
        serviceRequest.getFromUrlString(url, timeoutMillis);
        break;
      case GET_PATIENT_ACCESSES:
        serviceRequest.loadPatientAccess();
        break;
    }
    return null;
  }

  /**
   * Returns only the organizations whose link status is not Success. A null list gives an empty
   * result, so callers never receive null.
   */
  public List<OrganizationInfo> getUnlinkedOrganizations()
  {
    List<OrganizationInfo> unlinkedOrgs = new ArrayList<>();
    if(organizations == null)
    {
      return unlinkedOrgs;
    }

    for(OrganizationInfo currentOrg : organizations)
    {
      if(currentOrg.getLinkStatus() != CommunityUtil.CommunityLinkStatus.Success)
      {
        unlinkedOrgs.add(currentOrg);
      }
    }
    return unlinkedOrgs;
  }

  /**
   * Clears the list when the header is empty, has no "~", or does not start with the expected
   * header name.
   */
  public final void parseCommunityLinkHeader(String xmlData)
  {
    if(TextFormatter.isNullOrEmpty(xmlData))
    {
      organizations.clear();
    }
    else
    {
      // The limit of 2 splits only at the first "~". For example,
      // "X-Epic-H2G-CommunityLinkHeader~A~B" gives the name and "A~B", and then two organizations,
      // A and B.
      String[] headerSplit = xmlData.split("~", 2);

      if(headerSplit.length < 2)
      {
        organizations.clear();
      }
      else if(headerSplit[0].equals("X-Epic-H2G-CommunityLinkHeader"))
      {
        // Adds to the list without clearing it first; entries are only cleared in the other
        // branches.
        String[] hiddenDataSplit = headerSplit[1].split("~");
        for(String currentOrg : hiddenDataSplit)
        {
          organizations.add(new OrganizationInfo(currentOrg));
        }
      }
      else
      {
        organizations.clear();
      }
    }
  }

  /**
   * Runs on the main thread after doInBackground and ignores its null argument, reading the result
   * from serviceRequest instead.
   */
  @Override
  public void onPostExecute(T results)
  {
    NetworkCallResult result = serviceRequest.getCallState();
    String communityHeader = result.getCommunityLinkStatus();

    // Only for ServiceResponse tasks: the header is parsed, and the string body, the unlinked
    // organizations and the DXR flag are packed into one ServiceResponse that replaces the body.
    if(ServiceResponse.class.equals(resultClass))
    {
      parseCommunityLinkHeader(communityHeader);

      ServiceResponse serviceResponse = new ServiceResponse();
      serviceResponse.setBody((String)result.getResponseBody());
      serviceResponse.setOrganizations(getUnlinkedOrganizations());
      serviceResponse.setDxrLink(result.hasDxrLink());

      result.setResponseBody(serviceResponse);
    }

    // A successful call with a null body is treated as an error and goes to onError.
    if(result.isSuccessful() && result.getResponseBody() != null)
    {
      try
      {
        callback.onSuccess((T)result.getResponseBody());
      }
      catch(Throwable e)
      {
        // If onSuccess throws, the throwable is recorded and onError is tried; if that also
        // throws, the activity's onDeviceError is the last handler.
        result.setException(e);
        try
        {
          callback.onError(result);
        }
        catch(Throwable e2)
        {
          if(activity != null)
          {
            activity.onDeviceError(result, true);
          }
        }
      }
    }
    else
    {
      try
      {
        callback.onError(result);
      }
      catch(Throwable e)
      {
        // Keeps any exception already stored by the request, and records the one thrown by onError
        // only when none exists.
        if(!result.hasException())
        {
          result.setException(e);
        }

        if(activity != null)
        {
          activity.onDeviceError(result, true);
        }
      }
    }

    // Runs after both branches, because every callback throwable is caught above, so the dialog is
    // dismissed even when a callback fails.
    if(activity != null && showDialog)
    {
      activity.dismissProgressDialog();
    }
  }

  @Override
  public void onPreExecute()
  {
    super.onPreExecute();
    if(activity != null && showDialog)
    {
      // An empty message falls back to the general loading string.
      if(dialogMessage.length() == 0)
      {
        dialogMessage = activity.getResources().getString(R.string.wp_loadingdialog_general);
      }
      activity.showProgressDialog(dialogMessage, null, false, null, cancelable);
    }
  }

  /**
   * Attaches an activity, so onPreExecute shows a dialog with the default message unless
   * showDialog is turned off first.
   */
  public CustomAsyncTask(MyChartActivity activity, AsyncCallback<T> callback)
  {
    this.activity = activity;
    this.callback = callback;
  }

  public CustomAsyncTask(MyChartActivity activity, String message, AsyncCallback<T> callback)
  {
    this.activity = activity;
    this.callback = callback;
    dialogMessage = message;
  }

  public CustomAsyncTask(MyChartActivity activity, String message, boolean cancelable, AsyncCallback<T> callback)
  {
    this.activity = activity;
    this.callback = callback;
    dialogMessage = message;
    this.cancelable = cancelable;
  }


  /**
   * Must be called before the starter method, since the background thread reads namespace once the
   * task is running.
   */
  public void setNamespace(Namespace namespace)
  {
    this.namespace = namespace;
  }

  /**
   * Must be set before the task finishes so that onPostExecute can decide whether to wrap the body
   * in a ServiceResponse.
   */
  public void setResultClass(Class<T> resultClass)
  {
    this.resultClass = resultClass;
  }

  /**
   * Sends a GET with null field names on the serial executor.
   */
  public void getRequestWithCount(String requestName, int count)
  {
    getRequest(requestName, count, null);
  }

  /**
   * Same as getImageFromUrl with false, so it runs on the serial executor.
   */
  public void getImage(String url, int height, int width)
  {
    getImageFromUrl(url, height, width, false);
  }

  /**
   * Each constant overrides getMethodString; doInBackground passes that string to the
   * ServiceRequest constructor.
   */
  public enum RequestMethod
  {
    GET_OBJECT
        {
          @Override
          public String getMethodString()
          {
            return "getObject";
          }
        },
    GET_LIST
        {
          @Override
          public String getMethodString()
          {
            return "getList";
          }
        },
    LOGIN
        {
          @Override
          public String getMethodString()
          {
            return "login";
          }
        },
    LIBRARY_LOGIN
        {
          @Override
          public String getMethodString()
          {
            return "libraryLogin";
          }
        },
    TOKEN_LOGIN
        {
          @Override
          public String getMethodString()
          {
            return "tokenLogin";
          }
        },
    SECONDARY_TOKEN_LOGIN
        {
          @Override
          public String getMethodString()
          {
            return "secondaryTokenLogin";
          }
        },
    GET
        {
          @Override
          public String getMethodString()
          {
            return "get";
          }
        },
    GET_PATIENT_ACCESSES
        {
          @Override
          public String getMethodString()
          {
            return "getPatientAccesses";
          }
        },
    POST
        {
          @Override
          public String getMethodString()
          {
            return "post";
          }
        },
    POST_BACKGROUND
        {
          @Override
          public String getMethodString()
          {
            return "postBackground";
          }
        },
    GET_IMAGE_FROM_URL
        {
          @Override
          public String getMethodString()
          {
            return "getImageFromUrl";
          }
        },
    GET_PHONEBOOK
        {
          @Override
          public String getMethodString()
          {
            return "getPhoneBook";
          }
        },
    GET_CUSTOM_STRINGS
        {
          @Override
          public String getMethodString()
          {
            return "getCustomStrings";
          }
        },
    POST_DATA_STREAM
        {
          @Override
          public String getMethodString()
          {
            return "postDataStream";
          }
        },
    POST_URL
        {
          @Override
          public String getMethodString()
          {
            return "postUrl";
          }
        },
    GET_URL_WITH_TIMEOUT
        {
          @Override
          public String getMethodString()
          {
            return "getUrlWithTimeout";
          }
        },
    DOWNLOAD_FILE
        {
          @Override
          public String getMethodString()
          {
            return "downloadFile";
          }
        };

    public abstract String getMethodString();
  }
}
