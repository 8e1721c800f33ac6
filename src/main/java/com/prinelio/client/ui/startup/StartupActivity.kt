/*
 * Runs the app's launch flow: it waits for several independent signals and then leaves for an EHR
 * notification screen, a Branch or intent deep link, or the main screen. onCreate starts the
 * presenter, which reports quick-start display and the manifest result. onStart either routes an
 * EHR notification or starts a Branch session; either path ends in setDeepLinksHandled.
 * navigateForward checks a set of shared flags, so whichever signal arrives last triggers the
 * move. The startActivity override holds back any intent until the launch has started, and it
 * finishes this activity once it navigates.
 */
package com.prinelio.client.ui.startup

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import androidx.core.content.edit
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import analytics.AnalyticsManager
import com.prinelio.client.app.GZApplication
import com.prinelio.client.ui.main.MainActivity
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.StartupBinding
import app.deeplink.DeepLinkHandler
import edu.miami.uhealth.R
import io.branch.referral.Branch
import javax.inject.Inject
import logging.Logger
import org.json.JSONObject
import app.quickstart.QuickStartFragment

/**
 * The entry point of the app.
 *
 * Handles EHR notifications and Branch deep links, otherwise it redirects
 * the user to [MainActivity].
 */
@AndroidEntryPoint
open class StartupActivity : Hilt_StartupActivity(), DeepLinkHandler {

    /**
     * Holds the persisted "branchInitialized" flag, which decides whether a plain launch must wait
     * for the Branch callback.
     */
    @Inject
    lateinit var sharedPreferences: SharedPreferences

    @Inject
    lateinit var startupPresenter: StartupPresenter

    /**
     * Whether Branch referring params may be reported as deferred deep links.
     */
    open val directLaunch = true

    /**
     * Set in onStart and cleared in onStop; together with navigatedAway it gates every navigation
     * through canNavigate.
     */
    private var resumed = false
    /**
     * Set once another screen was started or a handled link finished this activity, so later
     * navigation calls do nothing.
     */
    private var navigatedAway = false
    /**
     * True while the quick start fragment is shown; navigateForward waits until showLoadingWhile
     * clears it.
     */
    private var shown = false
    /**
     * Set only when the presenter reports a valid manifest.
     */
    private var manifestLoaded = false
    /**
     * Set by setDeepLinksHandled once Branch or EHR notification routing has finished.
     */
    private var readyToLaunch = false
    /**
     * Until this is set, startActivity only stores its intent; navigateForward and a failed
     * manifest result set it.
     */
    private var launchStarted = false

    /**
     * Data URI of the launching intent; it is not taken when the activity was relaunched from
     * history.
     */
    private var pendingUri: Uri? = null
    private var referringParams: JSONObject? = null
    /**
     * Latest intent passed to startActivity before the launch started; navigateForward starts it
     * instead of dispatching a link.
     */
    private var pendingIntent: Intent? = null
    private lateinit var binding: StartupBinding

    /**
     * Opens [MainActivity] when there is no deep link to follow.
     */
    override fun openMainScreen() {
        if (canNavigate()) {
            startActivity(Intent(this, MainActivity::class.java))
        }
    }

    /**
     * Sends a loading announcement only when accessibility is enabled, so screen reader users hear
     * feedback while the splash screen shows.
     */
    private fun announceLoading() {
        (getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager)?.also { manager ->
            if (manager.isEnabled) {
                AccessibilityEvent.obtain().apply {
                    eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                    text.add(getString(R.string.content_description_loading_app, getString(R.string.app_name)))
                    manager.sendAccessibilityEvent(this)
                }
            }
        }
    }

    override fun onDialogDismissed(dialog: Dialog) {
        super.onDialogDismissed(dialog)
        // Dismissing a dialog retries navigation, which still does nothing unless the manifest has
        // loaded.
        navigateForward()
    }

    /**
     * @return whether this activity is started and has not navigated away yet.
     */
    private fun canNavigate(): Boolean {
        return resumed && !navigatedAway
    }

    private fun navigateForward() {
        // All four conditions must hold; each of the manifest result, setDeepLinksHandled and
        // showLoadingWhile calls this, so the last one to arrive moves on.
        if (!isDestroyed && manifestLoaded && readyToLaunch && !shown) {
            // Set before starting anything so the startActivity override actually launches instead
            // of storing the intent again.
            launchStarted = true
            Logger.log("Ready to navigate forward from StartupActivity")
            pendingIntent?.let {
                startActivity(it)
            } ?: startupPresenter.dispatchLink(directLaunch, pendingUri, referringParams)
        }
    }

    override fun showQuickStart() {
        if (!shown) {
            shown = true
            binding.loadingSpinner.visibility = View.GONE
            // commitAllowingStateLoss keeps the add from throwing if the activity state has
            // already been saved.
            supportFragmentManager.beginTransaction().add(R.id.quickStartContainer, QuickStartFragment()).commitAllowingStateLoss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.log("onCreate")
        super.onCreate(savedInstanceState)
        installSplashScreen()
        binding = StartupBinding.inflate(layoutInflater)
        setContentView(binding.rootView)
        // The presenter polls the manifest in a coroutine and later calls showQuickStart and
        // onDeepLinkResult on this view.
        startupPresenter.start(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the intent makes the next onStart read the new intent's data and extras in
        // handleBranchIntent.
        setIntent(intent)
    }

    override fun onStart() {
        Logger.log("onStart")
        super.onStart()
        resumed = true
        announceLoading()
        // Runs on every start, so each return to the foreground re-evaluates the intent.
        handleBranchIntent()
    }

    private fun onBranchInitialized(continueLaunch: Boolean, params: JSONObject?) {
        Logger.log("Branch session initialized. Referring Params: $params")
        // Persisting this flag means later launches without data or a notification no longer need
        // to wait for Branch.
        sharedPreferences.edit {
            putBoolean("branchInitialized", true)
        }
        referringParams = params
        setDeepLinksHandled(continueLaunch)
    }

    override fun onStop() {
        resumed = false
        super.onStop()
    }

    override fun onDeepLinkResult(success: Boolean) {
        if (success) {
            manifestLoaded = true
            navigateForward()
        } else {
            // On failure the manifest flag stays false, so navigateForward stays blocked;
            // launchStarted lets intents through instead of storing them.
            launchStarted = true
            showUnavailable()
        }
    }

    override fun openDeepLink(deepLinkUri: Uri, deferred: Boolean) {
        if (canNavigate()) {
            val deepLinkUrl = deepLinkUri.toString()
            trackDeepLink(deepLinkUrl, deferred)
            // The handler reports asynchronously whether it consumed the link.
            actionHandler.handleDeepLink(this, deepLinkUrl) { handled ->
                // Leave this screen once the link was handled, otherwise fall back to the main screen.
                if (handled) {
                    navigatedAway = true
                    if (!isFinishing) {
                        finish()
                    }
                } else {
                    openMainScreen()
                }
            }
        }
    }

    private fun trackDeepLink(deepLinkUrl: String, deferred: Boolean) {
        val properties = mutableMapOf("url" to deepLinkUrl, "deferred" to deferred)
        // Adds the push id to the analytics event only when the launching intent carries one.
        val notificationId = intent.extras?.getString("pushId")
        if (notificationId != null) {
            properties += "pushId" to notificationId
        }
        AnalyticsManager.trackEvent("DeepLink", properties)
    }

    private fun handleBranchIntent() {
        val relaunced = (intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY
        val notLaunched = sharedPreferences.getBoolean("branchInitialized", false).not()
        val notificationId = intent.extras?.getString("ehrNotificationId")
        // For example, a fresh launch with no URI, no notification and Branch already initialized
        // gives false; the same launch with a URI gives true; a launch from history always gives
        // false.
        val continueLaunch = !relaunced && (intent?.data != null || notLaunched || notificationId != null)
        if (!relaunced) {
            pendingUri = intent?.data
        }
        if (notificationId != null) {
            // EHR notifications take first priority, ignore anything else.
            startupPresenter.routeNotification(this, notificationId)
        } else {
            with(intent) {
                // This extra asks Branch to start a new session for this intent even though the
                // activity may be reused.
                putExtra("branch_force_new_session", true)
            }
            Branch.sessionBuilder(this).withCallback { params, _ ->
                onBranchInitialized(continueLaunch, params)
            }.withData(intent.data).init()
            // When no launch must wait, deep links are marked handled at once rather than after
            // the Branch callback.
            if (!continueLaunch) {
                setDeepLinksHandled()
            }
        }
    }

    override fun setDeepLinksHandled(continueLaunch: Boolean) {
        readyToLaunch = true
        if (continueLaunch) {
            navigateForward()
        }
    }

    /**
     * Handle deep linking - used to launch EHR.
     */
    override fun handleIntent(intent: Intent) {
        if (canNavigate()) {
            startActivity(intent)
        }
    }

    /**
     * Keeps the intent until the launch has started; afterwards marks this
     * activity as navigated away before starting the new activity and finishing.
     */
    override fun startActivity(intent: Intent?) {
        // Before navigateForward runs, intents such as the main screen are only kept; afterwards
        // navigatedAway is set first so no second screen can follow.
        if (launchStarted.not()) {
            pendingIntent = intent
        } else if (canNavigate()) {
            navigatedAway = true
            super.startActivity(intent)
            finish()
        }
    }

    // Intentionally does nothing on the startup screen.
    override fun setupToolbar() {}

    fun showLoadingWhile(showLoading: () -> Unit) {
        // The permission lambda ignores its results, so loading continues whether or not
        // permission is granted; once the application is ready, quick start is treated as done and
        // navigation is retried.
        requestLocationPermissions(isRequired = true) { _, _ ->
            showLoading()
            (application as GZApplication).onReadyToContinue {
                shown = false
                navigateForward()
            }
        }
    }

    private fun showUnavailable() {
        // The dialog's dismissal calls onDialogDismissed.
        if (canNavigate()) {
            actionHandler.showUnavailableDialog(this)
        }
    }
}
