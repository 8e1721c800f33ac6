/*
 * Decides when the app is in the foreground by counting started activities and remembering the
 * last resumed one, then uses that state to react to update messages from the default EventBus.
 * onCreate sets up the default bus with subscriber exceptions turned off, registers this object
 * for lifecycle callbacks and bus events, and then starts the feature manager and presenter. Each
 * IpsMessage arrives on a background thread. Messages that need UI wait in runWhenActivityReady
 * for a suitable BaseActivity, then switch to that activity's UI thread to show an update dialog,
 * restart the app or mark a reload pending. The dialog fields are written on the UI thread and
 * read on bus threads, so they are volatile.
 */
package com.prinelio.client.app

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.os.Bundle
import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread
import androidx.appcompat.app.AlertDialog
import androidx.work.Configuration
import dagger.Lazy
import analytics.AnalyticsManager
import analytics.FeatureModuleManager
import action.DeepLinkRouter
import app.theme2.ThemeColorApplier
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.prinelio.client.ehr.EHRManager
import com.prinelio.client.ui.base.BaseActivity
import com.prinelio.client.ui.error.ErrorActivity
import com.prinelio.client.ui.nav.NorbeVikActivity
import com.prinelio.client.ui.startup.StartupActivity
import edu.miami.uhealth.R
import androidx.hilt.work.HiltWorkerFactory
import ips.model.IpsMessage
import com.google.android.play.core.splitcompat.SplitCompat
import logging.Logger
import javax.inject.Inject
import org.greenrobot.eventbus.ThreadMode

/**
 * App-level application class. Wires up analytics, the event bus, dynamic features
 * and the app presenter, and tracks the activity lifecycle to present update modals.
 */
class GZApplication : Hilt_GZApplication(), Application.ActivityLifecycleCallbacks, Configuration.Provider {

    override fun onCreate() {
        super.onCreate()

        AnalyticsManager.instance.trackAppState()

        // Installed before any getDefault() call, so the bus registered against below is this
        // configured one. With throwSubscriberException(false), a failure inside onNewDataEvent is
        // not rethrown to the poster.
        EventBus.builder().throwSubscriberException(false).installDefaultEventBus()

        registerActivityLifecycleCallbacks(this)
        EventBus.getDefault().register(this)

        dynamicFeatureManager.initFeature(this)

        appPresenter.initialize(this)
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Called after super.attachBaseContext so this context can load code and resources from
        // feature modules installed on demand.
        SplitCompat.install(this)
    }

    // region UI management
    @Volatile
    private var currentActivity: Activity? = null

    /**
     * A boolean indicating whether or not the app is in the foreground. This is used to determine
     * when to present modals like our update-available modal.
     */
    val isInForeground: Boolean
        get() = inForeground

    /**
     * A boolean indicating whether or not the test environment is a Espresso or not.
     */
    val isTestEnvironment: Boolean by lazy {
        // The class only resolves when the Espresso test library is on the classpath. Because of
        // lazy, the probe runs once per process.
        try {
            Class.forName("androidx.test.espresso.Espresso")
            true
        } catch (ex: ClassNotFoundException) {
            false
        }
    }

    /**
     * Set true right after an update dialog is requested and cleared in dismiss listeners.
     * runWhenActivityReady waits while it is true unless the caller allows interrupting.
     */
    @Volatile
    @VisibleForTesting
    internal var dialogShowing: Boolean = false
    /**
     * The end-of-life dialog. Its dismiss listener clears state only if this field still points at
     * that same instance.
     */
    @Volatile
    private var recommendedDialog: AlertDialog? = null
    /**
     * The blocking not-supported dialog. isNoActiveDialog looks only at this field, so recommended
     * or soft-update dialogs never block foreground prompts.
     */
    @Volatile
    private var activeDialog: AlertDialog? = null

    private var restartDialog: Dialog? = null
    private var inForeground: Boolean = false
    private var activityCreated: Boolean = false
    /**
     * Counts activities between onStart and onStop. A change from 0 to 1 means the app entered the
     * foreground, and 1 to 0 means it left.
     */
    private var startedActivityCount: Int = 0

    /**
     * A finishing activity's dialogs are left alone rather than dismissed.
     */
    private fun dismissDialogIfActive(activity: Activity, dialog: DialogInterface) {
        if (!activity.isFinishing) {
            dialog.dismiss()
        }
    }

    /**
     * Returns null for a finishing activity, so whichever field stores the result then tracks no
     * dialog.
     */
    private fun showDialog(activity: BaseActivity, dialogBuilder: AlertDialog.Builder, cancelOnTouchOutside: Boolean = true): AlertDialog? =
        if (activity.isFinishing) {
            null
        } else {
            activity.showAlertDialog(dialogBuilder, cancelOnTouchOutside)
        }

    private fun showNotSupportedDialog(activity: BaseActivity, message: String) {
        // Any recommended dialog is dropped from tracking before the blocking one appears.
        // dialogShowing is set true again at the end of this method, whichever order the old
        // dialog's listener runs in.
        recommendedDialog?.let { dismissDialogIfActive(activity, it); recommendedDialog = null }
        activeDialog?.let { dismissDialogIfActive(activity, it) }

        // The dialog is not cancelable and ignores outside touches, so it can only close through
        // the store button or by being replaced.
        activeDialog = showDialog(
                activity,
                AlertDialog.Builder(activity)
                        .setTitle(R.string.app_upgrade_required)
                        .setMessage(message)
                        .setPositiveButton(R.string.go_to_store) { _, _ ->
                            appPresenter.openConfigUrl(activity)
                        }
                        .setCancelable(false)
                        .setOnDismissListener { dialog ->
                            logUpdateModalAction()
                            // A dialog closed to make way for a newer notice leaves the newer one tracked.
                            if (dialog === activeDialog) {
                                dialogShowing = false
                                activeDialog = null
                            }
                        },
                false
        )
        // Logged even when showDialog returned null because the activity was finishing.
        logUpdateEvent("notSupported")
        dialogShowing = true
    }


    private fun showRecommendedUpdateDialog(activity: BaseActivity, message: String) {
        // Don't show modals in our espresso tests.
        if (!isTestEnvironment) {
            // Both earlier dialogs are dismissed, but only recommendedDialog is reassigned below.
            // activeDialog keeps its old reference until that dialog's listener clears it.
            recommendedDialog?.let { dismissDialogIfActive(activity, it) }
            activeDialog?.let { dismissDialogIfActive(activity, it) }

            // Captured by the button lambdas and read in the dismiss listener. It stays null when
            // the dialog closes by back press or outside touch, so the logged event then has no
            // button parameter.
            var button: String? = null
            recommendedDialog = showDialog(
                    activity,
                    AlertDialog.Builder(activity)
                            .setTitle(R.string.app_upgrade_recommended)
                            .setMessage(message)
                            .setPositiveButton(R.string.go_to_store) { di, _ ->
                                button = "now"
                                appPresenter.openConfigUrl(activity)
                                dismissDialogIfActive(activity, di)
                            }
                            .setNegativeButton(R.string.ok) { _, _ ->
                                button = "later"
                            }
                            .setOnDismissListener { dialog ->
                                logUpdateModalAction(button)
                                if (dialog === recommendedDialog) {
                                    dialogShowing = false
                                    recommendedDialog = null
                                }
                            }
            )
            dialogShowing = true

            logUpdateEvent("endOfLife")

            // Stores the epoch time in milliseconds under eolDialogLastShown. apply() writes
            // asynchronously.
            val sp = sharedPreferences.get()
            sp.edit().let {
                it.putLong("eolDialogLastShown", System.currentTimeMillis())
                it.apply()
            }
        }
    }

    private fun showSoftUpdateDialog(activity: BaseActivity) {
        if (!isTestEnvironment) {
            // Marked before the prompt, so choosing "later" or dismissing still leaves a reload
            // pending with the presenter.
            appPresenter.markReloadPending()

            var button: String? = null
            // This dialog is tracked in neither dialog field, and its listener clears
            // dialogShowing without an identity check.
            showDialog(
                    activity,
                    AlertDialog.Builder(activity)
                            .setTitle(R.string.soft_update_title)
                            .setMessage(R.string.soft_update_body)
                            .setPositiveButton(R.string.soft_update_restart_now) { di, _ ->
                                button = "now"
                                dismissDialogIfActive(activity, di)
                                appPresenter.restartApp()
                            }
                            .setNegativeButton(R.string.soft_update_restart_later) { _, _ ->
                                button = "later"
                            }
                            .setOnDismissListener {
                                logUpdateModalAction(button)
                                dialogShowing = false
                            }
            )
            dialogShowing = true

            logUpdateEvent("softUpdate")
        }
    }

    /**
     * For example, "later" logs UpdateModal with {button=later}, and null logs it with an empty
     * map.
     */
    fun logUpdateModalAction(action: String? = null) {
        val params = mutableMapOf<String, String>()
        action?.let { params["button"] = it }

        AnalyticsManager.instance.logEvent("UpdateModal", params)
    }
    // endregion

    // region UI management
    /**
     * Whether or not it's safe to show something asynchronously in the foreground.
     * - Ensure there isn't already a dialog showing
     * - Don't count Indoor Navigation activities as valid when considering the ability to show
     * a message; other activities must be handled by the dynamic feature manager.
     */
    fun canShowForegroundPrompt(): Boolean {
        // Reads the volatile field once, so the null and type checks all see the same activity.
        // With no activity resumed yet and no active dialog, the result is true.
        val activity = currentActivity
        return isNoActiveDialog() &&
                (activity == null || (activity !is NorbeVikActivity && dynamicFeatureManager.canHandleActivity(activity)))
    }

    /**
     * Runs a method block when a provided activity action can be safely taken.
     * @param canInterruptNewDataDialog Provide this when the newData dialog should still be allowed to run.
     * @param action The block that's invoked when UI is available.
     */
    @WorkerThread
    fun runWhenActivityReady(canInterruptNewDataDialog: Boolean = false, action: (BaseActivity) -> Unit) {
        // Blocks the calling thread in 100 ms steps with no timeout. currentActivity only changes
        // through main-thread lifecycle callbacks, so calling this on the main thread while
        // conditions are unmet never ends.
        while (true) {
            val current = currentActivity
            // Waits while there is no activity, or it is not a BaseActivity, or it is the
            // StartupActivity, or an update dialog is up and interrupting is not allowed.
            if (current == null || (current !is BaseActivity || current is StartupActivity) || (dialogShowing && !canInterruptNewDataDialog)) {
                Thread.sleep(100)
            } else {
                val activity = current
                // The action is posted to the UI thread, and this method returns without waiting
                // for it to run.
                activity.runOnUiThread {
                    action(activity)
                }
                return
            }
        }
    }
    // endregion

    // region Activity Life Cycle Callbacks
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        Logger.log("Activity Created: ${activity.localClassName}")
        activityCreated = true
    }

    override fun onActivityDestroyed(activity: Activity) {
        Logger.log("Activity Destroyed: ${activity.localClassName}")
        // Any activity's destruction drops the restart dialog, which was built on an activity
        // context.
        restartDialog?.dismiss()
        restartDialog = null
    }

    override fun onActivityResumed(activity: Activity) {
        Logger.log("Activity Resumed: ${activity.localClassName}")
        // Only set on resume and never cleared on pause, stop or destroy. In the background it
        // still holds the last resumed activity.
        currentActivity = activity
    }

    override fun onActivityStarted(activity: Activity) {
        Logger.log("Activity Started ($startedActivityCount): ${activity.localClassName}")
        // During a start, onStart comes before onResume, so canShowForegroundPrompt below still
        // sees the previously resumed activity.
        if (startedActivityCount == 0) {
            Logger.log("App entering foreground")

            inForeground = true
            appPresenter.attachView(this)
            AnalyticsManager.instance.trackAppState()

            actionHandler.get().bindCustomTabsService(this)
            ehrManager.get().onActivityPaused(activity)

            appPresenter.onAppStart(this.canShowForegroundPrompt())
        }
        // Incremented after the check, so a count of 0 singles out the first started activity.
        startedActivityCount++
        if (activity !is BaseActivity) dynamicFeatureManager.onActivityStarted(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        Logger.log("Activity Paused: ${activity.localClassName}")
    }

    override fun onActivityStopped(activity: Activity) {
        // Decremented before the check. When moving from A to B, B starts (count 2) before A stops
        // (count 1), so the count reaches 0 only when the app leaves the foreground.
        startedActivityCount--
        Logger.log("Activity Stopped ($startedActivityCount): ${activity.localClassName}")

        if (startedActivityCount == 0) {
            Logger.log("App entering background")

            inForeground = false
            // The first argument is false when the last resumed activity was an ErrorActivity.
            appPresenter.onAppStop(currentActivity !is ErrorActivity, this.canShowForegroundPrompt())
            appPresenter.detachView()

            AnalyticsManager.instance.trackAppState()
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        Logger.log("Activity Instance State Saved: ${activity.localClassName}")
    }

    // endregion

    // region UI Management
    @Subscribe(threadMode = ThreadMode.ASYNC)
    fun onNewDataEvent(newDataEvent: IpsMessage) {
        // Every message is ignored while the not-supported dialog is showing.
        if (!isNoActiveDialog()) { return }

        // Unknown types fall through with no action. The three update types restart or defer when
        // the app is in the background or on startup. The last three types are dropped unless the
        // app is in the foreground.
        when (newDataEvent.type) {
            "silentUpdate" -> {
                if (isInBackgroundOrStartup()) {
                    showPendingUpdate()
                } else {
                    appPresenter.markReloadPending()
                }
            }
            "softUpdate" -> {
                if (isInBackgroundOrStartup()) {
                    showPendingUpdate()
                } else {
                    runWhenActivityReady { showSoftUpdateDialog(it) }
                }
            }
            "forceUpdate" -> {
                if (isInBackgroundOrStartup()) {
                    showPendingUpdate()
                } else {
                    runWhenActivityReady { appPresenter.restartApp() }
                }
            }
            "forceDownload" -> {
                if (isInForeground) {
                    runWhenActivityReady { appPresenter.refreshActivityIfDownloading() }
                }
            }
            "appEndOfLife" -> {
                if (isInForeground) {
                    // Allowed to interrupt, so these notices wait only for a suitable activity,
                    // even over another update dialog.
                    runWhenActivityReady(canInterruptNewDataDialog = true) {
                        showRecommendedUpdateDialog(activity = it, message = newDataEvent.message)
                    }
                }
            }
            "appNotSupported" -> {
                if (isInForeground) {
                    runWhenActivityReady(canInterruptNewDataDialog = true) {
                        showNotSupportedDialog(activity = it, message = newDataEvent.message)
                    }
                }
            }
        }
    }

    /**
     * Restarts immediately when a prompt could be shown, otherwise leaves a reload pending.
     */
    private fun showPendingUpdate() {
        if (this.canShowForegroundPrompt()) {
            appPresenter.restartApp()
        } else {
            appPresenter.markReloadPending()
        }
    }

    // endregion

    // region Application State Helpers
    fun isInBackgroundOrStartup() = !inForeground || currentActivity is StartupActivity

    fun onReadyToContinue(readyToContinue: () -> Unit) {
        appPresenter.runWhenReady(readyToContinue)
    }

    fun clearMessage(messageId: String, purge: Boolean) {
        // In the foreground the purge flag passed on is forced to true.
        appPresenter.checkForNewManifest(messageId, purge || inForeground)
    }

    fun dismissRestartDialog() {
        restartDialog?.dismiss()
    }

    /**
     * True when there is no tracked not-supported dialog or it is not showing.
     */
    fun isNoActiveDialog() = !(activeDialog?.isShowing ?: false)

    fun onNavigationComplete() {
        (currentActivity as? BaseActivity)?.showDownloadDialog()
    }

    fun refreshActivity() {
        (currentActivity as? BaseActivity)?.refreshActivity()
    }
    // endregion

    // region Analytics events
    fun logUpdateEvent(type: String) = AnalyticsManager.instance.logEventWithParams("UpdateModal", mapOf("type" to type))
    // endregion

    // region App entry point
    fun processCurrentActivity() {
        // The error is shown on whichever activity was last resumed. Nothing happens before the
        // first resume.
        currentActivity?.let {
            actionHandler.get().showAppInitError(it)
        }
    }
    // endregion

    /**
     * Creates and shows a new Restart Dialog unless one is already showing
     */
    fun showRestartDialogIfNeeded() {
        // A null dialog counts as not showing, because null != true.
        if (restartDialog?.isShowing != true) {
            currentActivity?.let { activity ->
                activity.runOnUiThread {
                    // Assigned even when the activity is finishing and the dialog is never shown.
                    // The next call then builds a new one, since isShowing is false.
                    restartDialog =
                        Dialog(activity, R.style.DialogTheme).apply {
                            setContentView(R.layout.view_restart_dialog)
                        }
                    if (!activity.isFinishing) {
                        restartDialog?.show()
                    }
                }
            }
        }
    }

    /**
     * Gives WorkManager the Hilt worker factory so workers receive injected dependencies.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder()
            .setWorkerFactory(workerFactory)
            .build()

    @Inject
    lateinit var workerFactory: HiltWorkerFactory

    @Inject
    lateinit var dynamicFeatureManager: FeatureModuleManager

    @Inject
    lateinit var appPresenter: GZAppPresenter

    /**
     * Lazy defers creating each dependency until its first get() call.
     */
    @Inject
    lateinit var sharedPreferences: Lazy<SharedPreferences>

    @Inject
    lateinit var ehrManager: Lazy<EHRManager>

    @Inject
    lateinit var actionHandler: Lazy<DeepLinkRouter>

    @Inject
    lateinit var serviceProvider: Lazy<ThemeColorApplier>
}
