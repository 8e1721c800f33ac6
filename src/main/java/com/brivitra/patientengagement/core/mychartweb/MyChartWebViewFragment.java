/*
 * Hosts a WebView inside a component host and runs it in one of two modes. With MyChartWebArgs it
 * signs in through WebSessionManager, first trying a direct URL and then falling back to
 * login-token requests. With DirectUrlArgs it loads the given URL against a host allow list. The
 * web client, the chrome client and the JavaScript bridge report events back through the callback
 * interfaces this class implements, and many decisions (errors, page starts, loading views, load
 * overrides) are passed to a MyChartWebViewFragmentManager. Order matters: onCreate restores the
 * arguments and builds the manager, onCreateView configures the WebView and starts loading,
 * closing goes through the page and then logoutAndClose, and onDetach ends the launch lock and
 * either keeps or clears the session.
 */
package com.brivitra.patientengagement.core.mychartweb;

import com.google.android.gms.common.util.ArrayUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IApplicationComponentAPI;
import com.brivitra.patientengagement.core.component.IComponentFragment;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.IComponentHostPopup;
import com.brivitra.patientengagement.core.component.IHomePageComponentAPI;
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.images.IImageLoaderListener;
import com.brivitra.patientengagement.core.images.ImageLoader;
import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.pdfviewer.PdfFragment;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.AccessibilityUtil;
import com.brivitra.patientengagement.core.utilities.AuditUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.core.utilities.WebUtil;
import com.brivitra.patientengagement.core.utilities.file.FileChooserType;
import com.brivitra.patientengagement.core.utilities.file.FileUtil;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;
import java.util.Set;

/**
 * A component fragment which displays a WebView pointing at MyChart content.
 */
public class MyChartWebViewFragment extends Fragment implements IComponentFragment, MyChartWebViewClient.Client, MyChartJavascriptInterface.Listener,
        ExternalJumpDialogFragment.Listener, FileUtil.FileChooserTypeSelectionListener, WebActivityListener {
    /**
     * Argument keys read back in onCreate. KEY_MANAGER_CLASS and KEY_MANAGER_ARGS hold the manager
     * as a class plus a bundle, so onCreate can rebuild it through a no-argument constructor.
     */
    public static final String KEY_WEBVIEW_ARGS = "MyChartWebViewFragment.KEY_WEBVIEW_ARGS";
    public static final String KEY_MANAGER_CLASS = "MyChartWebViewFragment.KEY_MANAGER_CLASS";
    public static final String KEY_MANAGER_ARGS = "MyChartWebViewFragment.KEY_MANAGER_ARGS";
    public static final String KEY_TITLE = "MyChartWebViewFragment.KEY_TITLE";
    public static final String KEY_BUTTON_STYLE = "MyChartWebViewFragment.KEY_BUTTON_STYLE";
    /**
     * Name of the activity intent extra that holds a Parameter list; onCreate scans it for the H2G
     * organization id and the launch-from-local-org flag.
     */
    public static final String QUERY_PARAMETERS = "queryparameters";
    /**
     * Argument whose string value onCreate adds to the args as an "epichttp" parameter;
     * shouldEpicHttpNotRefreshAlertsAndFeed also matches this value against the list below.
     */
    public static final String GENERIC_MO_JUMP_LINK_KEY = "KEY_GENERIC_LINK";
    /**
     * Matched case-insensitively as a query parameter name. If it is present, onCreate resets the
     * organization to the default non-external one.
     */
    public static final String KEY_LAUNCH_H2G_FROM_LOCAL_ORG = "MyChartWebViewFragment.KEY_LAUNCH_H2G_FROM_LOCAL_ORG";
    /**
     * Used only in saved instance state, so a fragment recreated after the browser hand-off still
     * closes on resume.
     */
    private static final String KEY_CLOSE_ON_RESUME = "KEY_CLOSE_ON_RESUME";
    public static final String KEY_SHOULD_REFRESH_ALERTS_AND_HOMEPAGE_FEED = "MyChartWebViewFragment.KEY_SHOULD_REFRESH_ALERTS_AND_HOMEPAGE_FEED";

    /**
     * An exact-match list, compared against the jump link after lowercasing it. A link found here
     * turns the alerts and home page feed refresh off, even when the caller asked for the refresh.
     */
    private static final String[] EPIC_HTTPS_THAT_SHOULD_NOT_REFRESH_HP_FEED_AND_ALERTS = {
            "epichttp://questionnaire/mychartquestionnaire/askfromseries",
            "epichttp://questionnaire/mychartquestionnaire/askfromcontact",
            "epichttp://questionnaire/mychartquestionnaire/askquestionnaire",
            "epichttp://medicalhistory",
            "epichttp://coveragedetails",
            "epichttp://insurance/coveragecard",
            "epichttp://insurance",
            "epichttp://app/implants",
            "epichttp://accountmanagement/sharemyrecord",
            "epichttp://continuingcare/viewlist",
            "epichttp://recordaccessed",
            "epichttp://authentication/oauth/review",
            "epichttp://app/immunization-details"
    };
    /**
     * Created in onCreate, either from the arguments or as a default
     * MyChartWebViewFragmentManager, so it is non-null from then on. The lifecycle and error
     * callbacks call it without null checks.
     */
    public MyChartWebViewFragmentManager _manager;
    private static final String KEY_DIRECTURL_ARGS = "MyChartWebViewFragment.KEY_DIRECTURL_ARGS";
    private static final String KEY_HIDE_BUTTON = "MyChartWebViewFragment.KEY_HIDE_BUTTON";
    private static final String H2G_ORGANIZATION_ID_KEY = "h2g_org_id";
    private static final String MYCHART_WEB_VIEW_PREFERENCES = "MyChartWebViewFragment.Preferences";
    private static final String MYCHART_WEB_VIEW_PREFERENCES_ALWAYS_LAUNCH = "MyChartWebViewFragment.Preferences_Always_Launch";
    /**
     * Name under which addJavascriptInterface exposes the bridge object to page scripts.
     */
    private static final String JAVASCRIPT_INTERFACE_NAME = "Android";

    /**
     * Placeholder non-external organization that keeps getOrganization() non-null before onCreate.
     * onCreate replaces it with the args' organization or with one built from a query parameter.
     */
    private PEOrganizationInfo _organization = new PEOrganizationInfo("", "", "", 0, false);
    /**
     * Set when a page first becomes visible. While it is false, declining or finishing an external
     * launch closes the fragment, because nothing has been shown yet.
     */
    private boolean _didLoadFirstPage;
    /**
     * Set after handing the user off to an external browser. onCreateView then skips loading, and
     * onResume closes the fragment.
     */
    private boolean _closeOnResume;
    /**
     * True while a direct-URL load is pending. A login redirect during that time triggers a
     * jump-token login instead of an error. It is cleared when a page commits, when _baseUrl
     * finishes loading, or when the fallback starts.
     */
    private boolean _fallbackToJumpTokenOnFail;
    /**
     * Set by logoutAndClose so that errors raised while the page is torn down never reach the
     * manager.
     */
    private boolean _isClosing;
    private MyChartWebChromeClient _webChromeClient;
    private MyChartWebViewClient _webViewClient;
    private MyChartJavascriptInterface _javascriptInterface;
    private BroadcastReceiver _refreshReceiver;
    /**
     * Stored here for the web client, which reads and writes it through isShowingWebBlobHtmlFile
     * and setIsShowingWebBlobHtmlFile.
     */
    private boolean _isShowingWebBlobHtmlFile = false;
    /**
     * Taken from the arguments in onCreateView and cleared there for listed jump links.
     * logoutAndClose reads it to decide whether to invalidate alerts.
     */
    private boolean _shouldRefreshAlertsAndHomePageFeed;

    /**
     * Enumeration class to pass differing button styles into the fragment
     */
    public enum ButtonStyle {
        /** No button */
        NONE(0),
        /** Displays X button */
        CLOSE(1),
        /** Displays FinishLater button */
        FINISH_LATER(2);

        /**
         * The integer stored in the arguments under KEY_BUTTON_STYLE. The three values must stay
         * distinct and must match the cases in fromValue.
         */
        private int _value;

        ButtonStyle(int value) {
            _value = value;
        }

        /**
         * Reverse of getValue: 0 gives NONE, 1 gives CLOSE and 2 gives FINISH_LATER. Any other
         * value gives null.
         */
        private static ButtonStyle fromValue(int value) {
            switch (value) {
                case 0:
                    return NONE;
                case 1:
                    return CLOSE;
                case 2:
                    return FINISH_LATER;
                default:
                    return null;
            }
        }

        /**
         * @return this ButtonStyle's value
         */
        public int getValue() {
            return _value;
        }
    }

    private WebView _webView;
    private View _loadingView;
    private MyChartWebArgs _args;
    /**
     * The last URL passed to launchUrlRequest. Page loads, cookie clearing and the logout URL all
     * take their scheme and host from it.
     */
    private String _baseUrl;
    private DirectUrlArgs _urlArgs;
    /**
     * The close or finish-later menu item, set in onCreateOptionsMenu. It is null when the style
     * is NONE or before the menu has been built.
     */
    private MenuItem _button;
    private LinearLayout _organizationView;
    private ImageView _organizationLogo;
    private TextView _organizationName;
    /**
     * Whether _button is hidden; it is kept across recreation through saved state. FINISH_LATER
     * starts hidden until the page reports that it has a continue-later action.
     */
    private boolean _hideButton;
    /**
     * Holds the listener that loginAndLaunchWebsite passes to prepareForWebViewLaunch.
     */
    private WebSessionManager.IWebSessionEventListener _webViewListener;
    private ViewTreeObserver _scrollObserver;
    private ViewTreeObserver.OnScrollChangedListener _scrollChangedListener;

    /**
     * Make a new MyChartWebViewFragment object without an override manager, title or button.
     * @param args arguments for the fragment
     * @return a new MyChartWebViewFragment object
     */
    public static MyChartWebViewFragment newInstance(MyChartWebArgs args) {
        // Args-mode default: no manager override, no title and no toolbar button.
        return newInstance(args, null, null, ButtonStyle.NONE);
    }

    /**
     * Make a new MyChartWebViewFragment object with a specified override manager.
     * @param args arguments for the fragment
     * @param manager the override manager to use
     * @param title the title of login page
     * @param buttonStyle the style of button to enable in the top right corner
     * @return a new MyChartWebViewFragment object
     */
    public static MyChartWebViewFragment newInstance(MyChartWebArgs args, MyChartWebViewFragmentManager manager, String title, ButtonStyle buttonStyle) {
        return newInstance(args, manager, title, buttonStyle, false);
    }

    /**
     * Make a new MyChartWebViewFragment object with a specified override manager
     * @param args arguments for the fragment
     * @param manager the override manager to use
     * @param title the title of login page
     * @param buttonStyle the style of button to enable in the top right corner
     * @param shouldRefreshAlertsAndHomePageFeed whether or not this webview should refresh the ARL and the homepage on close
     * @return a new MyChartWebViewFragment object
     */
    public static MyChartWebViewFragment newInstance(MyChartWebArgs args, MyChartWebViewFragmentManager manager, String title, ButtonStyle buttonStyle, boolean shouldRefreshAlertsAndHomePageFeed) {
        MyChartWebViewFragment fragment = new MyChartWebViewFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable(KEY_WEBVIEW_ARGS, args);

        // The caller's options go into the same arguments bundle as the args, so onCreate finds
        // them again after the fragment is recreated.
        fragment.setArguments(initializeBaseProperties(arguments, manager, title, buttonStyle, shouldRefreshAlertsAndHomePageFeed));
        return fragment;
    }

    /**
     * Make a new MyChartWebViewFragment object
     * @param args DirectUrlArgs for the fragment
     * @return a new MyChartWebViewFragment object
     */
    public static MyChartWebViewFragment newInstance(DirectUrlArgs args) {
        // Direct-URL default: no manager override, no title and the CLOSE button.
        return newInstance(args, null, null, ButtonStyle.CLOSE);
    }

    /**
     * Make a new MyChartWebViewFragment object with a specified override manager
     * @param args directUrlArgs for the fragment
     * @param manager the override manager to use
     * @param title the title of login page
     * @param buttonStyle the style of button to enable in the top right corner
     * @return a new MyChartWebViewFragment object
     */
    public static MyChartWebViewFragment newInstance(DirectUrlArgs args, MyChartWebViewFragmentManager manager, String title, ButtonStyle buttonStyle) {
        MyChartWebViewFragment fragment = new MyChartWebViewFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable(KEY_DIRECTURL_ARGS, args);
        // Direct-URL instances never ask for the alerts and feed refresh.
        fragment.setArguments(initializeBaseProperties(arguments, manager, title, buttonStyle, false));
        return fragment;
    }

    /**
     * Stores the manager as its class plus getArgs() rather than as an instance, so onCreate can
     * rebuild it. A null manager leaves both keys out, and onCreate then makes a default one.
     * buttonStyle must be non-null, since getValue() is called on it.
     */
    private static Bundle initializeBaseProperties(Bundle args, MyChartWebViewFragmentManager manager, String title, ButtonStyle buttonStyle, boolean shouldRefreshAlertsAndHomePageFeed) {
        if (manager != null) {
            args.putSerializable(KEY_MANAGER_CLASS, manager.getClass());
            args.putBundle(KEY_MANAGER_ARGS, manager.getArgs());
        }
        args.putString(KEY_TITLE, title);
        args.putInt(KEY_BUTTON_STYLE, buttonStyle.getValue());
        args.putBoolean(KEY_SHOULD_REFRESH_ALERTS_AND_HOMEPAGE_FEED, shouldRefreshAlertsAndHomePageFeed);
        return args;
    }

    /**
     * Reload the current page
     */
    public void reload() {
        // Does nothing before onCreateView or after onDetach, when _webView is null.
        if (_webView != null) {
            _webView.reload();
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.wp_mychart_webview_fragment, container, false);
        _webView = (WebView) content.findViewById(R.id.wp_mychart_webview);
        _loadingView = content.findViewById(R.id.wp_mychart_loading);
        _loadingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;  // Prevent interaction with html beneath loading screen
            }
        });
        _organizationView = (LinearLayout) content.findViewById(R.id.wp_mychart_orgInfoView);
        _organizationLogo = (ImageView) content.findViewById(R.id.wp_mychart_orgIcon);
        _organizationName = (TextView) content.findViewById(R.id.wp_mychart_orgName);

        // Both the refresh flag and the initial title come from the arguments. The title is
        // applied only when a component host is present.
        Bundle args = getArguments();
        if (args != null) {
            // Assigns and tests in one step, so the no-refresh list is checked only when the
            // caller asked for a refresh.
            if ((_shouldRefreshAlertsAndHomePageFeed = args.getBoolean(KEY_SHOULD_REFRESH_ALERTS_AND_HOMEPAGE_FEED))) {
                 if (shouldEpicHttpNotRefreshAlertsAndFeed(args)) { _shouldRefreshAlertsAndHomePageFeed = false; }
            }
            updateActivityTitleBar(args.getString(KEY_TITLE));
        }

        // Only styles that have a button join the options menu, so onCreateOptionsMenu runs for
        // CLOSE and FINISH_LATER.
        if (getButtonStyle() != ButtonStyle.NONE) {
            setHasOptionsMenu(true);
        }
        // A fragment restored with _closeOnResume set skips setup and loading, and onResume closes
        // it instead. Args mode goes through the login flow. Direct-URL mode loads its URL with
        // its allowed hosts, no SSO post and no post data.
        if (!_closeOnResume) {
            webViewOneTimeSetup();
            if (_args != null) {
                loginAndLaunchWebsite();
            } else if (_urlArgs != null) {
                launchUrlRequest(_urlArgs.getDirectUrl(), _urlArgs.getAllowedHosts(), false, null);
            }
        }

        // The manager gets its view hook after loading has started. This relies on onCreate having
        // already created _manager.
        _manager.onCreateView(this);

        // Collapse the toolbar once the web content has been scrolled
        _webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs once. The listener removes itself on the first layout and then registers
                // the scroll listener on the observer of the attached view.
                ViewTreeObserver observer = _webView.getViewTreeObserver();
                observer.removeOnGlobalLayoutListener(this);
                // Kept so onDestroyView removes the listener from this window observer; by then
                // the detached view would hand out a new one.
                _scrollObserver = observer;
                observer.addOnScrollChangedListener(_scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        // Scroll events that arrive with no host are ignored. Any downward offset
                        // collapses the toolbar; scrolling back to the top does not expand it
                        // again.
                        if (getComponentHost() == null) { return; }

                        if (_webView.getScrollY() > 0) {
                            getComponentHost().setToolBarExpanded(false);
                        }
                    }
                });
            }
        });

        return content;
    }

    @Override public void onDestroyView() {
        // A ViewTreeObserver that is no longer alive throws when listeners are removed from it, so
        // the removal is skipped in that case.
        if (_scrollObserver != null && _scrollObserver.isAlive() && _scrollChangedListener != null) {
            _scrollObserver.removeOnScrollChangedListener(_scrollChangedListener);
        }
        _scrollObserver = null;
        _scrollChangedListener = null;
        super.onDestroyView();
    }

    /**
     * Prefers a parent fragment that is a component host over the activity. Returns null when
     * neither is one, which is why every caller checks for null.
     */
    private IComponentHost getComponentHost() {
        if (getParentFragment() instanceof IComponentHost) {
            return (IComponentHost) getParentFragment();
        }
        if (getActivity() instanceof IComponentHost) {
            return (IComponentHost) getActivity();
        }
        return null;
    }

    /**
     * Shows the confirmation dialog for leaving the app or downloading a file. setTargetFragment
     * routes the user's answer back to onYesClicked or onNoClicked. Nothing is shown when the
     * fragment has no fragment manager.
     */
    private void checkExternalAppActionWithUser(ExternalJumpDialogFragment.Action action, Uri uri, FileDownloadArgs fileDownloadArgs) {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) { return; }

        ExternalJumpDialogFragment fragment = ExternalJumpDialogFragment.newInstance(action, uri, fileDownloadArgs);
        fragment.setTargetFragment(this, 0);
        fragment.show(getFragmentManager(), null);
    }

    /**
     * Removes the cookies stored for the scheme and host of _baseUrl, except those named in the
     * CookieAllowListManager allow list. onDetach calls this in args mode when direct URLs aren't
     * supported for the user.
     */
    private void clearCookies() {
        if (StringUtils.isNullOrWhiteSpace(_baseUrl)) { return; }

        Uri baseUrlUri = Uri.parse(_baseUrl);
        String baseUrl = baseUrlUri.getScheme() + "://" + baseUrlUri.getHost();
        if (StringUtils.isNullOrWhiteSpace(baseUrl)) { return; }

        Set<String> cookiesNotToDelete = CookieAllowListManager.getInstance().getCookiesInAllowList();
        CookieManager cookieManager = CookieManager.getInstance();
        String rawCookies = cookieManager.getCookie(baseUrl);

        if (!StringUtils.isNullOrWhiteSpace(rawCookies)) {
            // The cookie string is split on ';' and each pair on '='. For "a=1; b=2" the second
            // entry is " b=2", which gives the name "b" after trim. An entry with no '=' gives a
            // single part and is left alone.
            String[] cookies = rawCookies.split(";");
            for (String currentCookie : cookies) {
                String[] cookieNameAndValue = currentCookie.split("=");
                if (cookieNameAndValue.length > 1) {
                    String cookieName = cookieNameAndValue[0].trim();
                    if (!cookiesNotToDelete.contains(cookieName)) {
                        // Each cookie is rewritten with an empty value and the fixed expires
                        // attribute, which is how this method removes it. flush then writes the
                        // change to storage.
                        cookieManager.setCookie(baseUrl, cookieName + "=" + "; expires=Wed, 30 Dec 2015 23:59:59 GMT;");
                    }
                }
            }
            cookieManager.flush();
        }
    }

    /**
     * Takes the user context from whichever args are set and hands a DownloadManager request to
     * the system. Without a user, a context or the download service, nothing is queued and no
     * toast is shown.
     */
    private void doFileDownload(FileDownloadArgs fileDownloadArgs) {
        UserContext user = null;
        if (_args != null) {
            user = _args.getUserContext();
        } else if (_urlArgs != null) {
            user = _urlArgs.getUserContext();
        }

        if (user == null || getContext() == null) { return; }

        DownloadManager.Request request = fileDownloadArgs.getDownloadRequest(getContext(), user);
        DownloadManager manager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) { return; }

        manager.enqueue(request);
        Toast.makeText(getActivity(), getString(R.string.wp_core_mychartweb_download_toast), Toast.LENGTH_SHORT).show();
    }

    @Override public void onPause() {
        super.onPause();
        // The manager is told about the pause before the WebView is touched. When the activity is
        // finishing, the WebView navigates to about:blank instead of being paused.
        _manager.onPause(this);
        if (_webView != null) {
            if (getActivity() != null && getActivity().isFinishing()) {
                _webView.loadUrl("about:blank");
            } else {
                _webView.onPause();
            }
        }
    }

    @Override public void onResume() {
        super.onResume();
        if (_webView != null) {
            _webView.onResume();
        }

        _manager.onResume(this);
        // In args mode, coming back from the browser hand-off invalidates the home page feed and
        // then closes this fragment.
        if (_closeOnResume && _args != null) {
            IHomePageComponentAPI homePageAPI = ComponentAPIProvider.getComponentAPIProvider()
                    .get(ComponentAPIKey.HomePage, IHomePageComponentAPI.class);
            if (homePageAPI != null) {
                homePageAPI.notifyFeedInvalidated(getContext());
            }
            if (getComponentHost() != null) {
                getComponentHost().closeComponentFragment(getId());
            }
        }
    }

    @Override public void onDetach() {
        super.onDetach();
        if (_args != null) {
            // Releases the lock that loginAndLaunchWebsite took with startJumpTokenLaunchLock.
            WebSessionManager.endJumpTokenLaunchLock();
            // Users with direct-URL support keep their web session set up, and logoutOfMyChart
            // skips logout for them. For other users the site cookies are cleared.
            if (_args == null || WebSessionManager.isDirectUrlSupported(_args.getUserContext())) {
                // Maintain session
                if (_args != null) {
                    WebSessionManager.maintainCurrentSessionSetup(getContext(), _args.getUserContext(), _args.getPatientContext());
                }
            } else {
                clearCookies();
            }
        }

        // After the manager is told about the detach, the client's timer stops and the refresh
        // receiver from onCreate is unregistered. Clearing _webView makes later calls to reload,
        // runJavascript and stopLoading do nothing.
        _manager.onDetach(this);
        if (_webViewClient != null) {
            _webViewClient.stopTimer();
            _webViewClient = null;
        }
        if (_refreshReceiver != null && getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(_refreshReceiver);
            _refreshReceiver = null;
        }

        _webView = null;
    }

    @Override public void onRetainedConfigurationChange() {
        // No need to implement
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Permission results drive the file upload flow only in args mode, using the args' user
        // context.
        if (_args != null) {
            FileUtil.onRequestPermissionsResultForFragment(requestCode, permissions, grantResults, this, _args.getUserContext());
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (_webChromeClient == null) {
            return;
        }

        // onUserChoseType used the FileChooserType value as the request code, so mapping it back
        // identifies which picker answered. An unknown code or a result other than OK cancels the
        // pending upload instead of delivering data.
        FileChooserType type = FileChooserType.fromValue(requestCode);
        if (type == null || resultCode != Activity.RESULT_OK) {
            _webChromeClient.cancelUpload();
            return;
        }

        _webChromeClient.onFileReceived(type, data);
    }

    @Override public boolean handleBackNavigation() {
        // Always reports the back press as handled: tryGoBack either steps back inside the page or
        // closes the fragment.
        tryGoBack();
        return true;
    }

    @Override public boolean canClose() {
        // Returns true as soon as cancelAndClose has started. Any close that follows happens
        // asynchronously, after the page answers.
        cancelAndClose();
        return true;
    }

    @Override
    public void shouldWarnBeforeUnload(OnBeforeUnloadCallback beforeUnloadCallback) {
        // evaluateJavascript returns the result as a JSON string, so a page that returns boolean
        // true arrives as "true". Anything else, including "null", continues without a warning. If
        // _webView is null, runJavascript never calls back.
        runJavascript("WP.Events.showBeforeUnloadMessage()", result -> {
            if (result.equals("true")) {
                beforeUnloadCallback.showWarning();
            } else {
                beforeUnloadCallback.continueWithoutWarning();
            }
        });
    }

    @Override public void onMyChartLoginRedirect() {
        // A login redirect while a direct-URL load is pending means that URL did not sign the user
        // in. The jump-token path is then tried, and it clears the flag, so this happens once.
        // Otherwise the redirect counts as an error.
        if (_fallbackToJumpTokenOnFail) {
            fallbackToJumpToken();
        } else {
            _manager.onMyChartError(this);
        }
    }

    @Override public void onMyChartError() {
        // Errors are dropped once logoutAndClose has begun.
        if (!_isClosing) {
            _manager.onMyChartError(this);
        }
    }

    @Override public void onHttpError() {
        _manager.onHttpError(this);
    }

    @Override public void onTimeout() {
        // A timeout is reported to the manager as an ordinary site error.
        _manager.onMyChartError(this);
    }

    @Override public void onPageStarted(String url) {
        _manager.onPageStarted(this, url);
    }

    @Override public void onPageCommitVisible(String url) {
        // The first visible page ends the window in which a login redirect may fall back to a jump
        // token.
        _didLoadFirstPage = true;
        _fallbackToJumpTokenOnFail = false;
    }

    @Override public void onPageFinished(String url) {
        // A case-insensitive match of the finished URL against _baseUrl also ends that window,
        // even if no commit was reported first.
        if (_fallbackToJumpTokenOnFail && url.equalsIgnoreCase(_baseUrl)) {
            _fallbackToJumpTokenOnFail = false;
        }
        // Direct-URL mode has no configured title, so the host shows the page's own title.
        if (_args == null && getComponentHost() != null) {
            getComponentHost().setComponentTitle(_webView.getTitle());
        }
        _manager.onPageFinished(this);
    }

    @Override
    public boolean shouldOverrideUrlLoadingInMyChart(Uri uri, boolean isAllowedHost) {
        // This is the same manager hook that tryLoadInitialPage consults, and its result is
        // returned to the web client unchanged.
        return _manager.shouldOverrideAllowedPageLoad(this, uri, isAllowedHost);
    }

    @Override public boolean isShowingWebBlobHtmlFile() {
        return _isShowingWebBlobHtmlFile;
    }

    @Override public void setIsShowingWebBlobHtmlFile(boolean isShowingWebBlobHtmlFile) {
        _isShowingWebBlobHtmlFile = isShowingWebBlobHtmlFile;
    }

    @Override public void launchInExternalApp(Uri uri) {
        launchUriInExternalApp(uri);
    }

    /**
     * Opens the URI with ACTION_VIEW in a new task. If startActivity throws, for example because
     * no app can handle the URI, a toast is shown instead. A null URI or a missing activity does
     * nothing.
     */
    private void launchUriInExternalApp(Uri uri) {
        if (uri != null && getActivity() != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                getActivity().startActivity(intent);
            } catch (Exception ex) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.wp_generic_missingapplicationbrowser, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override public void launchEpicHttpInMyChart(Uri uri) {
        _manager.onEpicHttpRequest(this, uri);
    }

    @Override public void launchInExternalBrowser(Uri uri) {
        // External browser launches ask the user first through the dialog. External apps and
        // disallowed PDFs go straight to launchUriInExternalApp.
        checkExternalAppActionWithUser(ExternalJumpDialogFragment.Action.LAUNCH_APP, uri, null);
    }

    @Override public void launchAllowedPdf(Uri uri) {
        IComponentHost componentHost = getComponentHost();
        if (componentHost != null) {
            // Allowed PDFs open in a PdfFragment, which the host starts as a new workflow.
            Fragment pdfFragment = PdfFragment.newInstance(uri, null, true);
            componentHost.launchComponentFragment(pdfFragment, NavigationType.NEW_WORKFLOW);
        }
    }

    @Override public void downloadFile(FileDownloadArgs fileDownloadArgs) {
        checkExternalAppActionWithUser(ExternalJumpDialogFragment.Action.DOWNLOAD_FILE, null, fileDownloadArgs);
    }

    @Override
    public void onYesClicked(ExternalJumpDialogFragment.Action action, Uri uri, FileDownloadArgs fileDownloadArgs) {
        // LAUNCH_APP also closes this fragment when no page has been shown yet, for example when
        // the very first URL was routed outside. DOWNLOAD_FILE queues the download.
        switch (action) {
            case LAUNCH_APP:
                launchUriInExternalApp(uri);
                if (!_didLoadFirstPage && getComponentHost() != null) {
                    getComponentHost().closeComponentFragment(getId());
                }
                break;
            case DOWNLOAD_FILE:
                doFileDownload(fileDownloadArgs);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNoClicked(Uri uri) {
        // Declining before any page has been shown leaves nothing on screen, so the fragment
        // closes.
        if (!_didLoadFirstPage && getComponentHost() != null) {
            getComponentHost().closeComponentFragment(getId());
        }
    }

    @Override public void setWebViewTitle(final String newTitle) {
        // This may be called off the UI thread, so the title update is posted to the UI thread. A
        // blank title restores the title from the arguments.
        getActivity().runOnUiThread(new Runnable() {
            @Override public void run() {
                if (!StringUtils.isNullOrWhiteSpace(newTitle)) {
                    updateActivityTitleBar(newTitle);
                } else {
                    Bundle args = getArguments();
                    if (args != null) {
                        updateActivityTitleBar(args.getString(KEY_TITLE));
                    }
                }
            }
        });
    }

    @Override public void onJavascriptRequestsClose() {
        // A close request from the page takes the same logout-then-close path as the close button.
        logoutAndClose();
    }

    @Override public void onActivity() {
        if (_javascriptInterface != null) {
            _javascriptInterface.setActivity();
        }
    }

    @Override
    public void disableCloseButton() {
        if (getComponentHost() instanceof IComponentHostPopup) {
            ((IComponentHostPopup)getComponentHost()).disableCloseButton();
        }
    }

    @Override
    public void reenableCloseButton() {
        if (getComponentHost() instanceof IComponentHostPopup) {
            ((IComponentHostPopup)getComponentHost()).reenableCloseButton();
        }
    }

    public void resetButtonVisibility() {
        // Does nothing until onCreateOptionsMenu has set _button. For FINISH_LATER the bridge
        // reports asynchronously whether a continue-later action exists, and the button is hidden
        // when it doesn't. CLOSE is always shown, and NONE changes nothing.
        if (_button == null) { return; }

        final ButtonStyle buttonStyle = getButtonStyle();
        if (buttonStyle == ButtonStyle.FINISH_LATER) {
            _javascriptInterface.checkIfContinueLaterExists(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean continueLaterExists) {
                    _hideButton = !continueLaterExists;
                    _button.setVisible(!_hideButton);
                }
            });
        } else if (buttonStyle == ButtonStyle.CLOSE) {
            _hideButton = false;
            _button.setVisible(true);
        }
    }

    @Override public void resetIdleTimer() {
        // Resets the application idle timer through the Application component API, if that API is
        // registered.
        IApplicationComponentAPI api = ComponentAPIProvider.getComponentAPIProvider()
                .get(ComponentAPIKey.Application, IApplicationComponentAPI.class);
        if (api != null) {
            api.resetIdleTimer();
        }
    }

    @Override
    public void onUserChoseType(FileChooserType type) {
        if (_webChromeClient == null) { return; }

        // Builds the intent for the picker the user chose. Its FileChooserType value becomes the
        // request code that onActivityResult maps back. A null intent starts nothing, and a picker
        // that fails to start cancels the upload.
        Intent uploadIntent = _webChromeClient.getUploadIntent(type);
        if (uploadIntent != null) {
            try {
                startActivityForResult(uploadIntent, type.getValue());
            } catch (Exception ex) {
                // avalanche-ignore
                _webChromeClient.cancelUpload();
            }
        }
    }

    @Override
    public void onUserCanceledTypeSelection() {
        if (_webChromeClient == null) { return; }
        // Cancelling the type selection cancels the pending upload.
        _webChromeClient.cancelUpload();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void webViewOneTimeSetup() {
        // Configures the chrome client, the web client (which is also the download listener) and
        // the settings. JavaScript and DOM storage are turned on, and mixed content uses
        // compatibility mode.
        if (getActivity() == null || _webView == null) {
            return;
        }

        _webChromeClient = new MyChartWebChromeClient(this);
        _webView.setWebChromeClient(_webChromeClient);

        _webViewClient = new MyChartWebViewClient(this);
        _webView.setWebViewClient(_webViewClient);
        _webView.setDownloadListener(_webViewClient);

        WebSettings webSettings = _webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);

        // The JavaScript bridge is added only in args mode and only once. Direct-URL pages get no
        // bridge, so tryGoBack and cancelAndClose take their branches for a missing bridge.
        if (_args != null && getContext() != null && _javascriptInterface == null) {
            _javascriptInterface = new MyChartJavascriptInterface(getActivity(), _webView, this);
            _webView.addJavascriptInterface(_javascriptInterface, JAVASCRIPT_INTERFACE_NAME);
        }

        // Direct-URL mode sets the allow list and the site host before the first load, so that
        // whereIsThisTakingMe can classify the URL.
        if (_urlArgs != null) {
            _webViewClient.setAllowedHosts(_urlArgs.getAllowedHosts());
            if (_urlArgs.getMyChartHost() != null) {
                _webViewClient.setMyChartHost(_urlArgs.getMyChartHost());
            }
        }

        setupH2GView();
    }

    private void setupH2GView() {
        // The organization banner is shown only in args mode and only for an external
        // organization; otherwise it is hidden. The name is set at once, while the logo loads
        // asynchronously and stays empty if loading fails.
        if (getOrganization() == null || !getOrganization().isExternal() ||
                getContext() == null ||
                _args == null) {
            _organizationView.setVisibility(View.GONE);
            return;
        }

        _organizationView.setVisibility(View.VISIBLE);
        _organizationName.setText(getOrganization().getOrganizationName());
        ImageLoader.loadImage(getContext(), getOrganization(), new IImageLoaderListener() {
            @Override
            public void onImageLoaded(BitmapDrawable image, IImageDataSource dataSource) {
                _organizationLogo.setImageDrawable(image);
            }

            @Override
            public void onImageLoadFailed(IImageDataSource dataSource) {
                // no-op. We can just leave the image empty.
            }
        });
    }

    private boolean shouldEpicHttpNotRefreshAlertsAndFeed(Bundle argBundle) {
        // Lowercases the jump link before an exact array match. An upper-case copy of a listed
        // link matches, but a listed link with an extra path segment does not.
        if (!argBundle.containsKey(GENERIC_MO_JUMP_LINK_KEY)) { return false; }
        String genericMoJumpLink = getArguments().getString(GENERIC_MO_JUMP_LINK_KEY);
        return ArrayUtils.contains(EPIC_HTTPS_THAT_SHOULD_NOT_REFRESH_HP_FEED_AND_ALERTS, genericMoJumpLink.toLowerCase());
    }

    /**
     * Tries back actions in this order: the page's mobile back hook, the legacy hook, closing an
     * open popup, the previous workflow step, cancelling the workflow, WebView history, and
     * finally logoutAndClose. Each check is an asynchronous bridge query, so each later check runs
     * inside the callback of the one before.
     */
    private void tryGoBack() {
        // Without the bridge, which is the case in direct-URL mode, only WebView history is used,
        // and the fragment closes once that history is empty.
        if (_javascriptInterface == null) {
            if (_webView.canGoBack()) {
                _webView.goBack();
            } else if (getComponentHost() != null) {
                getComponentHost().closeComponentFragment(getId());
            }
            return;
        }
        _javascriptInterface.checkIfMobileBackImplemented(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean mobileBackExists) {
                if (mobileBackExists) {
                    _javascriptInterface.tryCallMobileBack();
                } else {
                    _javascriptInterface.checkIfLegacyMobileBackImplemented(new ValueCallback<Boolean>() {
                        @Override
                        public void onReceiveValue(Boolean legacyMobileBackExists) {
                            if (legacyMobileBackExists) {
                                _javascriptInterface.tryCallLegacyMobileBack();
                            } else {
                                _javascriptInterface.checkIfPopupExists(new ValueCallback<Boolean>() {
                                    @Override
                                    public void onReceiveValue(Boolean modalExists) {
                                        if (modalExists) {
                                            _javascriptInterface.closePopup();
                                        } else {
                                            _javascriptInterface.checkIfPreviousStepExists(new ValueCallback<Boolean>() {
                                                @Override
                                                public void onReceiveValue(Boolean previousStepExists) {
                                                    if (previousStepExists) {
                                                        _javascriptInterface.goToPreviousStep();
                                                    } else {
                                                        _javascriptInterface.checkIfCancelExists(new ValueCallback<Boolean>() {
                                                            @Override
                                                            public void onReceiveValue(Boolean cancelExists) {
                                                                if (cancelExists) {
                                                                    _javascriptInterface.cancelWorkflow();
                                                                } else if (_webView.canGoBack()) {
                                                                    _webView.goBack();
                                                                } else {
                                                                    logoutAndClose();
                                                                }
                                                            }
                                                        });
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Sets the manager used to customize this fragment
     *
     * @param manager Manager for this fragment to enable customization
     */
    public void setOverrideManager(MyChartWebViewFragmentManager manager) {
        // Writing the class and args into the arguments lets onCreate rebuild this manager after
        // recreation. manager must be non-null, since getClass() is called on it.
        if (getArguments() != null) {
            getArguments().putSerializable(KEY_MANAGER_CLASS, manager.getClass());
            getArguments().putBundle(KEY_MANAGER_ARGS, manager.getArgs());
        }
        _manager = manager;
    }

    /**
     * Sets the title of the activity
     *
     * @param title String for title
     */
    public void setActivityTitle(String title) {
        if (getArguments() != null) {
            // Stored in the arguments so setWebViewTitle can fall back to it when the page
            // supplies a blank title.
            getArguments().putString(KEY_TITLE, title);
        }
        updateActivityTitleBar(title);
    }

    public void updateActivityTitleBar(String title) {
        // Does nothing when there is no host or the title is null.
        IComponentHost host = getComponentHost();

        // avalanche-ignore-start
        if (host != null && title != null) {
            host.setComponentTitle(title);
        }
        // avalanche-ignore-end
    }

    /**
     * Attempt to log out of MyChart, then close the fragment when done.
     * This function will attempt to close the fragment even if logging out doesn't work.
     */
    @Override
    public void logoutAndClose() {
        // Does nothing when the fragment has no activity.
        if (getActivity() == null) { return; }

        // Set first, so that errors from the teardown are ignored by onMyChartError.
        _isClosing = true;
        // Alerts are invalidated before logout when the caller asked for the refresh and the jump
        // link was not on the no-refresh list.
        if (_shouldRefreshAlertsAndHomePageFeed) {
            IMyChartRefComponentAPI myChartRefAPI = ComponentAPIProvider.getComponentAPIProvider()
                    .get(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI.class);
            if (myChartRefAPI != null) { myChartRefAPI.invalidateAlertsForPatient(getActivity()); }
        }

        // This function can be called from any thread; WebView requires it only be used from the UI thread, so we force that here.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The close request is made in the logout completion. logoutOfMyChart calls that
                // completion on every path, so the fragment closes even when no logout happens.
                logoutOfMyChart(new OnAsyncActionCompleteListener<Void>() {
                    @Override public void onActionComplete(Void nothing) {
                        if (getComponentHost() != null) {
                            getComponentHost().closeComponentFragment(getId());
                        }
                    }
                });
            }
        });
    }

    /**
     * Cancel the active workflow with the supplied cancel button and then close the fragment.
     */
    private void cancelAndClose() {
        // Prefers the page's own cancel action. With no bridge, or no cancel action on the page,
        // the fragment logs out and closes. After cancelWorkflow this method does not close the
        // fragment itself.
        if (_javascriptInterface == null) {
            logoutAndClose();
            return;
        }
        _javascriptInterface.checkIfCancelExists(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean cancelExists) {
                if (cancelExists) {
                    _javascriptInterface.cancelWorkflow();
                } else {
                    logoutAndClose();
                }
            }
        });
    }

    /**
     * Cancel the active workflow with the supplied continue later button and then close the fragment.
     */
    private void saveAndClose() {
        // Direct-URL mode has no continue-later action, so the fragment just closes. In args mode
        // the page's continue-later action is used when it exists; otherwise the fragment logs out
        // and closes.
        if (_args == null) {
            if (getComponentHost() != null) {
                getComponentHost().closeComponentFragment(getId());
            }
            return;
        }

        _javascriptInterface.checkIfContinueLaterExists(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean continueLaterExists) {
                if (continueLaterExists) {
                    _javascriptInterface.continueLater();
                } else {
                    logoutAndClose();
                }
            }
        });
    }

    /**
     * Callback interface for logic that is not guaranteed to complete in the order that it is called.
     * @param <T> Data type of object that is returned by a resulting async action
     */
    public interface OnAsyncActionCompleteListener<T> {
        /** An action that returns an object asynchronously has completed */
        void onActionComplete(T result);
    }

    /**
     * Logs out of the MyChart web session if needed.
     * @param listener callback for action's completion
     */
    private void logoutOfMyChart(final OnAsyncActionCompleteListener<Void> listener) {
        // Users with direct-URL support keep their web session (see onDetach), so no logout is
        // done. Logout is also skipped when there is no bridge, no activity or no args.
        if (_args != null && WebSessionManager.isDirectUrlSupported(_args.getUserContext())) {
            listener.onActionComplete(null);
            return;
        }

        if (_javascriptInterface == null || getActivity() == null || _args == null) {
            listener.onActionComplete(null);
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override public void run() {
                // Asks the page for its logout path. The logout URL is the scheme and host of
                // _baseUrl followed directly by that path, so any port or path in _baseUrl is not
                // carried over. Completion is reported as soon as loadUrl starts, not when the
                // logout page finishes.
                _javascriptInterface.getLogoutPath(new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        // If the logout path can't be obtained, just report completion.
                        if (!StringUtils.isNullOrWhiteSpace(value) && !StringUtils.isNullOrWhiteSpace(_baseUrl)) {
                            Uri uri = Uri.parse(_baseUrl);
                            _webView.loadUrl(uri.getScheme() + "://" + uri.getHost() + value);
                        }
                        listener.onActionComplete(null);
                    }
                });
            }
        });
    }

    /**
     * Call to launch the configured page
     */
    private void loginAndLaunchWebsite() {
        // Shows the loading view, then either reports that there is no network or starts the
        // session setup.
        if (_args == null || getContext() == null) {
            return;
        }
        _manager.showLoadingView(this);
        // With no connection the user sees an alert, and OK or any dismissal closes the fragment.
        // If show() throws, the dialog is cancelled instead and the fragment stays open.
        if (!WebUtil.hasInternetConnection(getContext())) {
            // Alert user that network connection unavailable.
            AlertDialog.Builder networkUnavailableAlertBuilder = new AlertDialog.Builder(getContext());
            networkUnavailableAlertBuilder.setTitle(R.string.wp_generic_networkerrortitle)
                    .setMessage(R.string.wp_generic_networkerror)
                    .setPositiveButton(R.string.wp_generic_ok, (dialog, id) -> {
                        if (getComponentHost() != null) {
                            getComponentHost().closeComponentFragment(getId());
                        }
                    })
                    .setOnDismissListener(dialog -> {
                        if (getComponentHost() != null) {
                            getComponentHost().closeComponentFragment(getId());
                        }
                    });
            AlertDialog alertDialog = networkUnavailableAlertBuilder.create();
            try {
                alertDialog.show();
            } catch (Exception ex) {
                alertDialog.cancel();
            }
            return;
        }
        // The launch lock taken here is released in onDetach.
        WebSessionManager.startJumpTokenLaunchLock();
        WebSessionManager.onPrepareForWebSessionUse(getActivity(), _args.getUserContext(), _args.getPatientContext());
        WebSessionManager.prepareForWebViewLaunch(_webViewListener = new WebSessionManager.IWebSessionEventListener() {
            @Override
            public void onComplete(boolean isUpdated) {
                // isUpdated together with canUseDirectUrl chooses the login route. A direct-URL
                // request loads its redirect with _fallbackToJumpTokenOnFail set. A null request,
                // a failed request, or a reply without a usable redirect goes to the jump token
                // instead, and shouldLaunchOutsideApp is passed on as the pinch-to-zoom flag.
                if (isUpdated && WebSessionManager.canUseDirectUrl(_args.getUserContext(), _args.getPatientContext(), getOrganization().isExternal())) {
                    IWebService<GetMyChartUrlResponse> directUrlRequest = WebSessionWebServiceAPIHelper.requestMyChartUrl(_args);
                    if (directUrlRequest != null) {
                        directUrlRequest.setCompleteListener(new OnWebServiceCompleteListener<GetMyChartUrlResponse>() {
                            @Override
                            public void onWebServiceComplete(GetMyChartUrlResponse resp) {
                                _manager.hideLoadingView(MyChartWebViewFragment.this);
                                if (!StringUtils.isNullOrWhiteSpace(resp.getRedirectURL()) && !resp.shouldLaunchOutsideApp()) {
                                    _fallbackToJumpTokenOnFail = true;
                                    // Empty post data and no SSO post, so the redirect loads as a
                                    // plain GET.
                                    launchUrlRequest(resp.getRedirectURL(), resp.getAllowedHosts(), false, "");
                                } else {
                                    MyChartWebViewFragment.this.fallbackToJumpToken(resp.shouldLaunchOutsideApp());
                                }
                            }
                        }).setErrorListener(new OnWebServiceErrorListener() {
                            @Override
                            public void onWebServiceError(WebServiceFailedException ex) {
                                MyChartWebViewFragment.this.fallbackToJumpToken();
                            }
                        }).run();
                        return;
                    }
                }
                MyChartWebViewFragment.this.fallbackToJumpToken();
            }
        });
    }

    private void fallbackToJumpToken() {
        fallbackToJumpToken(false, false);
    }

    private void fallbackToJumpToken(boolean usePinchToZoomTokenType) {
        fallbackToJumpToken(false, usePinchToZoomTokenType);
    }

    /**
     * Requests a login token and routes the reply. When the reply says to launch outside and the
     * manager allows that, the request is retried first. An external organization goes from
     * (false, false) to (true, false), and a second outside answer opens the browser prompt. Other
     * organizations go from (false, false) to (false, true), then to the prompt. An SSO post that
     * must go outside shows a toast and closes the fragment. Any other reply loads the redirect
     * here.
     */
    private void fallbackToJumpToken(final boolean useH2GMYChartFullSiteAccessToken, final boolean usePinchToZoomTokenType) {
        // The manager is told about every fallback, including in direct-URL mode, where the method
        // then stops.
        _manager.onFallbackToJumpToken(this);
        if (_args == null) {
            return;
        }
        _manager.showLoadingView(this);
        // Cleared so that a login redirect during the token load is reported as an error instead
        // of leading back here.
        _fallbackToJumpTokenOnFail = false;

        IWebService<GetLoginTokenResponse> service = WebSessionWebServiceAPIHelper.getLoginToken(_args, getOrganization(), useH2GMYChartFullSiteAccessToken, usePinchToZoomTokenType);
        if (service == null) { return; }
        service.setCompleteListener(new OnWebServiceCompleteListener<GetLoginTokenResponse>() {
            @Override
            public void onWebServiceComplete(GetLoginTokenResponse resp) {
                // A reply that arrives after the fragment has detached is dropped.
                if (getContext() == null) { return; }

                if (resp.shouldLaunchOutsideApp() && _manager.allowLaunchOutsideApp()) {
                    if (getOrganization() != null && getOrganization().isExternal() && !useH2GMYChartFullSiteAccessToken) {
                        // Retry with the full-site access token for external organizations
                        fallbackToJumpToken(true, false);
                    } else {
                        _manager.hideLoadingView(MyChartWebViewFragment.this);
                        if (resp.isSSOPost()) {
                            ToastUtil.makeErrorText(getContext(), R.string.wp_webview_not_supported, Toast.LENGTH_SHORT).show();
                            if (getComponentHost() != null) {
                                getComponentHost().closeComponentFragment(getId());
                            }
                        } else {
                            if (getActivity() != null) {
                                if (useH2GMYChartFullSiteAccessToken || usePinchToZoomTokenType) {
                                    launchToExternalBrowser(resp.getRedirectURL());
                                } else {
                                    fallbackToJumpToken(false, true);
                                }
                            }
                        }
                    }
                } else {
                    _manager.hideLoadingView(MyChartWebViewFragment.this);
                    // The redirect loads in the WebView, as a POST of the encoded data when the
                    // reply is an SSO post.
                    launchUrlRequest(resp.getRedirectURL(), resp.getAllowedHosts(), resp.isSSOPost(), resp.getUriEncodedSsoPostData());
                }
            }
        }).setErrorListener(new OnWebServiceErrorListener() {
            @Override
            public void onWebServiceError(WebServiceFailedException ex) {
                // A failed token request hides the loading view and reports a site error.
                _manager.hideLoadingView(MyChartWebViewFragment.this);
                onMyChartError();
            }
        }).run();
    }

    /**
     * Records url as _baseUrl and updates the client's host and allow list. It then routes by
     * whereIsThisTakingMe: site pages and other allowed pages load here, jump links go to the
     * manager, PDFs go to the viewer or an outside app, disallowed sites go to the browser prompt,
     * and errors and login redirects go to their handlers. A blank url counts as an error.
     */
    private void launchUrlRequest(String url, List<String> allowedHosts, boolean isSSOPost, String uriEncodedPostData) {
        if (StringUtils.isNullOrWhiteSpace(url)) {
            onMyChartError();
            return;
        }
        _baseUrl = url;
        Uri uri = Uri.parse(url);
        if (_webViewClient == null || uri == null) {
            return;
        }
        // Only args mode takes the site host from the URL. Direct-URL mode set it from
        // DirectUrlArgs in webViewOneTimeSetup.
        if (uri.getHost() != null && _args != null) {
            _webViewClient.setMyChartHost(uri.getHost());
        }
        // A null list keeps the hosts that were set earlier.
        if (allowedHosts != null) {
            _webViewClient.setAllowedHosts(allowedHosts);
        }

        switch (_webViewClient.whereIsThisTakingMe(uri)) {
            case MyChartWebsite:
                tryLoadInitialPage(uri, true, isSSOPost, uriEncodedPostData);
                break;
            case EpicHttp:
                launchEpicHttpInMyChart(uri);
                break;
            case OtherAllowedWebsite:
                tryLoadInitialPage(uri, false, isSSOPost, uriEncodedPostData);
                break;
            case DisallowedWebsite:
                launchInExternalBrowser(uri);
                break;
            case AllowedPdf:
                launchAllowedPdf(uri);
                break;
            case DisallowedPdf:
            case ExternalApp:
                launchInExternalApp(uri);
                break;
            case Error:
                onMyChartError();
                break;
            case LoginRedirect:
                onMyChartLoginRedirect();
                break;
        }
    }

    private void launchToExternalBrowser(final String redirectUrl) {
        // The positive click handler runs before the dialog is dismissed, so _closeOnResume is
        // already true when onDismiss runs, and the fragment waits for onResume to close it. No,
        // or a dismissal without a launch, closes the fragment at once.
        promptUserWithLaunchOutsideAlert(getContext(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                launchBrowserWithAuditAndCloseOnResume(redirectUrl);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (getComponentHost() != null) {
                    getComponentHost().closeComponentFragment(getId());
                }
            }
        }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (getComponentHost() != null && !_closeOnResume) {
                    getComponentHost().closeComponentFragment(getId());
                }
            }
        });
    }

    /**
     * Checks to see if talkback is enabled and if so presents a warning to the user that they are going to be leaving the application.
     * @param context Context, Activity or Fragment
     * @param launchListener Callback implemented by caller to launch external browser
     * @param closeListener Callback implemented by caller to close the fragment if the user chooses not to launch external browser
     * @param dismissListener Callback implemented by caller for when the warning is dismissed
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("ApplySharedPref")
    public static void promptUserWithLaunchOutsideAlert(final Context context,
                                                        final DialogInterface.OnClickListener launchListener,
                                                        final DialogInterface.OnClickListener closeListener,
                                                        final DialogInterface.OnDismissListener dismissListener) {
        // The dialog appears only when TalkBack is on and the user hasn't chosen "always". In
        // every other case launchListener runs at once with a null dialog and 0, and the other two
        // listeners are never called.
        if (context == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences(MYCHART_WEB_VIEW_PREFERENCES, 0);
        if (!pref.contains(MYCHART_WEB_VIEW_PREFERENCES_ALWAYS_LAUNCH) || !pref.getBoolean(MYCHART_WEB_VIEW_PREFERENCES_ALWAYS_LAUNCH, false)) {
            if (AccessibilityUtil.isTalkBackEnabled(context)) {
                AlertDialog.Builder caution = new AlertDialog.Builder(context);
                caution.setTitle(R.string.wp_mychart_feature_to_browser_title)
                        .setMessage(R.string.wp_mychart_feature_to_browser_message)
                        .setPositiveButton(R.string.wp_mychart_feature_to_browser_yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                launchListener.onClick(dialog, which);
                            }
                        })
                        .setNeutralButton(R.string.wp_mychart_feature_to_browser_yes_always, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (context == null) {
                                    return;
                                }
                                SharedPreferences pref = context.getSharedPreferences(MYCHART_WEB_VIEW_PREFERENCES, 0);
                                SharedPreferences.Editor edit = pref.edit();
                                edit.putBoolean(MYCHART_WEB_VIEW_PREFERENCES_ALWAYS_LAUNCH, true);
                                // commit writes synchronously, so the "always" choice is stored
                                // before the launch starts.
                                edit.commit();
                                launchListener.onClick(dialog, which);
                            }
                        })
                        .setNegativeButton(R.string.wp_mychart_feature_to_browser_no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                closeListener.onClick(dialog, which);
                            }
                        })
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                dismissListener.onDismiss(dialog);
                            }
                        }).create().show();
            } else {
                launchListener.onClick(null, 0);
            }
        } else {
            launchListener.onClick(null, 0);
        }
    }

    private void launchBrowserWithAuditAndCloseOnResume(String url) {
        // Writes an E1M audit entry when a patient context is current, opens the browser, and then
        // marks the fragment to close when it resumes.
        IApplicationComponentAPI applicationAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Application, IApplicationComponentAPI.class);
        if (applicationAPI != null && applicationAPI.getCurrentPatientContext() != null) {
            AuditUtil.writeEntryToE1M(AuditUtil.createEntry(AuditUtil.E1MEntryType.ACTIVITY_OPENED_IN_BROWSER));
        }
        WebUtil.launchBrowser(getActivity(), url);
        _closeOnResume = true;
    }

    private void tryLoadInitialPage(final Uri uri, final boolean isAllowedHost, final boolean isSSOPost, final String uriEncodedSsoPostData) {
        // The manager may take the load over. Otherwise _didLoadFirstPage is reset so that a
        // declined outside launch still closes the fragment. _baseUrl, which launchUrlRequest has
        // just set, is what gets loaded.
        if (_manager.shouldOverrideAllowedPageLoad(this, uri, isAllowedHost)) {
            return;
        }

        _didLoadFirstPage = false;
        // Direct-URL mode loads at once. Args mode waits for prepareForWebViewLaunch, then either
        // posts the SSO data as bytes or loads the URL with the shared HTTP header fields.
        if (_args == null) {
            _webView.loadUrl(_baseUrl);
            return;
        }
        _manager.showLoadingView(this);

        WebSessionManager.prepareForWebViewLaunch(new WebSessionManager.IWebSessionEventListener() {
            @Override
            public void onComplete(boolean isUpdated) {
                _manager.hideLoadingView(MyChartWebViewFragment.this);
                if (isSSOPost) {
                    _webView.postUrl(_baseUrl, uriEncodedSsoPostData.getBytes());
                } else {
                    _webView.loadUrl(_baseUrl, HttpHeaderFieldsManager.getInstance().getAllHttpHeaderFields());
                }
            }
        });
    }

    private ButtonStyle getButtonStyle() {
        // Returns NONE when there are no arguments. A missing key reads as 0, which is also NONE.
        if (getArguments() == null) { return ButtonStyle.NONE; }
        return ButtonStyle.fromValue(getArguments().getInt(KEY_BUTTON_STYLE));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state is restored first, and the arguments fill in only what is still missing, so
        // saved _args take priority over the copy in the arguments.
        if (savedInstanceState != null) {
            _args = savedInstanceState.getParcelable(KEY_WEBVIEW_ARGS);
            if (_args != null) {
                _organization = _args.getOrganization();
            }
            _hideButton = savedInstanceState.getBoolean(KEY_HIDE_BUTTON);
            _closeOnResume = savedInstanceState.getBoolean(KEY_CLOSE_ON_RESUME, false);
            _shouldRefreshAlertsAndHomePageFeed = savedInstanceState.getBoolean(KEY_SHOULD_REFRESH_ALERTS_AND_HOMEPAGE_FEED, false);
        } else {
            // Button shows by default
            _hideButton = false;
        }
        if (getArguments() != null) {
            if (getArguments().containsKey(KEY_MANAGER_CLASS)) {
                // The manager is rebuilt through its no-argument constructor. If that fails, the
                // stack trace is printed and a default manager is created further down.
                Class managerClass = (Class) getArguments().getSerializable(KEY_MANAGER_CLASS);
                if (managerClass != null) {
                    try {
                        _manager = (MyChartWebViewFragmentManager) managerClass.newInstance();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (_manager != null && getArguments().containsKey(KEY_MANAGER_ARGS)) {
                        _manager.setArgs(getArguments().getBundle(KEY_MANAGER_ARGS));
                    }
                }
            }

            if (_args == null) {
                _args = getArguments().getParcelable(KEY_WEBVIEW_ARGS);
                if (_args != null) {
                    _organization = _args.getOrganization();
                }
            }

            // _urlArgs always comes from the arguments and is not saved separately.
            _urlArgs = getArguments().getParcelable(KEY_DIRECTURL_ARGS);
        }

        Boolean launchH2GFromLocalOrg = false;

        // Query parameters on the activity intent can select another organization. An h2g_org_id
        // parameter creates an external organization with that id, and a later match overwrites an
        // earlier one. The local-org flag, if present, discards it in favour of the default
        // non-external organization.
        if (getActivity() != null && getActivity().getIntent() != null
                && getActivity().getIntent().hasExtra(QUERY_PARAMETERS)) {
            List<Parameter> queryParameters =
                    getActivity().getIntent().getParcelableArrayListExtra(QUERY_PARAMETERS);
            if (queryParameters != null) {
                for (Parameter queryParam : queryParameters) {
                    if (queryParam.getName().equalsIgnoreCase(H2G_ORGANIZATION_ID_KEY)) {
                        String h2gOrganizationId = queryParam.getValue();
                        _organization = new PEOrganizationInfo(h2gOrganizationId, "", "", 0, true);
                    }
                    if (queryParam.getName().equalsIgnoreCase(KEY_LAUNCH_H2G_FROM_LOCAL_ORG)) {
                        launchH2GFromLocalOrg = true;
                    }
                }
            }
        }

        if (launchH2GFromLocalOrg) {
            _organization = null;
        }

        if (_organization == null) {
            _organization = new PEOrganizationInfo("", "", "", 0, false);
        }

        if (_args != null
                && getArguments() != null
                && getArguments().containsKey(GENERIC_MO_JUMP_LINK_KEY)) {
                    // The jump link is added to _args as a parameter named "epichttp", which makes
                    // it part of the args that later web session and token requests receive.
                    _args.addParameter(new Parameter("epichttp" ,getArguments().getString(GENERIC_MO_JUMP_LINK_KEY)));
        }


        if (_manager == null ) {
            _manager = new MyChartWebViewFragmentManager();
        }

        // A manager that supplies a filter gets a local broadcast receiver that reloads the
        // WebView. The null check means it is registered once, and onDetach unregisters it.
        IntentFilter refreshFilter = _manager.getRefreshIntentFilter();
        if (refreshFilter != null && getContext() != null && _refreshReceiver == null) {
            _refreshReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    _webView.reload();
                }
            };

            LocalBroadcastManager.getInstance(getContext()).registerReceiver(_refreshReceiver, refreshFilter);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Each item is inflated only if the menu doesn't already have it, so rebuilding the menu
        // adds no duplicates. FINISH_LATER starts hidden until resetButtonVisibility asks the
        // page, while CLOSE starts visible.
        ButtonStyle buttonStyle = getButtonStyle();
        switch (buttonStyle) {
            case CLOSE:
                if (menu.findItem(R.id.wp_mychartweb_close) == null) {
                    inflater.inflate(R.menu.wp_mychart_close, menu);
                }
                _button = menu.findItem(R.id.wp_mychartweb_close);
                _hideButton = false;
                break;
            case FINISH_LATER:
                if (menu.findItem(R.id.wp_mychartweb_finishlater) == null) {
                    inflater.inflate(R.menu.wp_mychart_finishlater, menu);
                }
                _button = menu.findItem(R.id.wp_mychartweb_finishlater);
                _hideButton = true;
                break;
            default:
                _button = null;
        }
        if (_button != null) {
            _button.setVisible(!_hideButton);
        }

        IPETheme currentTheme = ContextProvider.getThemeForCurrentOrganization();
        UiUtil.applyThemeToMenuItems(getContext(), menu, currentTheme);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finish later saves through the page, and close logs out. Both may close the fragment.
        if (item.getItemId() == R.id.wp_mychartweb_finishlater) {
            this.saveAndClose();
            return true;
        }
        if (item.getItemId() == R.id.wp_mychartweb_close) {
            this.logoutAndClose();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Debuggable builds turn on WebView contents debugging, a setting that applies to the
        // whole process.
        if (context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    public void runJavascript(String jsCommands, final OnAsyncActionCompleteListener<String> callback) {
        // Runs the script in the page and passes the JSON-encoded result to callback, which may be
        // null. With no WebView the script is not run and the callback never fires.
        if (_webView != null) {    // To prevent NullPointerException on _webView
            _webView.evaluateJavascript(jsCommands, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    if (callback != null) {
                        callback.onActionComplete(value);
                    }
                }
            });
        }
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the args, the button state and the close-on-resume flag, which onCreate restores.
        outState.putParcelable(KEY_WEBVIEW_ARGS, _args);
        outState.putBoolean(KEY_HIDE_BUTTON, _hideButton);
        outState.putBoolean(KEY_CLOSE_ON_RESUME, _closeOnResume);
    }

    /**
     * Launch the configured page within this WebView
     * @param args configuration for MyChart login
     */
    public void launchPage(MyChartWebArgs args) {
        // Switches an existing view to args mode: adds the bridge if it is missing, refreshes the
        // organization banner and starts the login flow.
        _args = args;
        if (getContext() != null && _javascriptInterface == null) {
            _javascriptInterface = new MyChartJavascriptInterface(getActivity(), _webView, this);
            _webView.addJavascriptInterface(_javascriptInterface, JAVASCRIPT_INTERFACE_NAME);
        }
        setupH2GView();

        loginAndLaunchWebsite();
    }

    /**
     * Stop loading this web view.
     */
    public void stopLoading() {
        if (_webView != null) {
            _webView.stopLoading();
        }
    }

    public Set<String> getAllowedHosts() {
        // Returns null until webViewOneTimeSetup creates the client, and again after onDetach.
        return (_webViewClient != null) ? _webViewClient.getAllowedHosts() : null;
    }

    public void hideLoadingView() {
        // Does nothing before onCreateView, when the loading view isn't there yet.
        if (_loadingView != null) {
            _loadingView.setVisibility(View.GONE);
        }
    }

    public void showLoadingView() {
        if (_loadingView != null) {
            _loadingView.setVisibility(View.VISIBLE);
        }
    }

    public MyChartWebArgs getArgs() {
        return _args;
    }

    public MyChartWebViewFragmentManager getManager() {
        return _manager;
    }

    public WebView getWebView() {
        return _webView;
    }

    public PEOrganizationInfo getOrganization() {
        // Never null after onCreate, which falls back to a default organization.
        return _organization;
    }
}
