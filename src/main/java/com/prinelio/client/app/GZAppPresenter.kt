/*
 * Coordinates app-wide startup and lifecycle work. initialize runs once to set up logging, crash
 * reporting, analytics, maps, the EHR library, upgrade cleanup, Branch and notification channels.
 * onAppStart and onAppStop then load the manifest, request manifest update checks, and start or
 * stop background services. A shared backgroundReloadStatus tracks a deferred manifest reload:
 * markReloadPending sets PENDING, onAppStop launches reloadDataInBackground, which ends in SUCCESS
 * or FAILURE, and runWhenReady, onAppStart and reloadAfterBackgroundDownload poll the status on
 * uiScope before continuing, restarting or calling handleFatalManifestError. Every dependency is a
 * dagger.Lazy, so it is created on its first get() and reused after that.
 */
package com.prinelio.client.app

import action.DeepLinkRouter
import analytics.AnalyticsManager
import analytics.DateFormats
import analytics.FeatureModuleManager
import analytics.FileLogTree
import analytics.NativeLogBridge
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import com.google.android.gms.maps.MapsInitializer
import com.prinelio.client.data.model.local.data.DownloadReason
import com.prinelio.client.data.model.local.data.DownloadStatus
import com.prinelio.client.data.repository.AppPreferenceStore
import com.prinelio.client.data.repository.ConfigPushRegistrar
import com.prinelio.client.data.repository.ConfigRepository
import com.prinelio.client.data.repository.FavoritesRepository
import com.prinelio.client.data.repository.LocationRepository
import com.prinelio.client.data.repository.ManifestPreferences
import com.prinelio.client.data.repository.ManifestRepository
import com.prinelio.client.data.repository.ParkingLocator
import com.prinelio.client.data.repository.ParkingRepository
import com.prinelio.client.data.repository.PhysicianRepository
import com.prinelio.client.data.repository.SearchRepository
import com.prinelio.client.data.repository.TypeAheadRepository
import com.prinelio.client.data.repository.VersionFileManager
import com.prinelio.client.ehr.EHRManager
import com.prinelio.client.ui.base.BasePresenter
import com.prinelio.map.GZMMapViewNative
import com.prinelio.map.GZMRoutingService
import com.prinelio.search.GZMSearchNative
import com.prinelio.util.GZMZstd
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.analytics.Analytics
import com.microsoft.appcenter.crashes.AbstractCrashesListener
import com.microsoft.appcenter.crashes.Crashes
import com.microsoft.appcenter.crashes.ingestion.models.ErrorAttachmentLog
import com.microsoft.appcenter.crashes.model.ErrorReport
import app.data.DispatcherProvider
import edu.miami.uhealth.R
import events.ManifestErrorEvent
import io.branch.referral.Branch
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import timber.log.Timber
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.polling.PollingCoordinator

/**
 * The view is nullable, so each UI call goes through view?. and is skipped when no view is
 * attached; uiScope comes from BasePresenter and runs the coroutines launched here.
 */
class GZAppPresenter(
        private val appScope: dagger.Lazy<CoroutineScope>,
        private val actionHandler: dagger.Lazy<DeepLinkRouter>,
        private val configRepository: dagger.Lazy<ConfigRepository>,
        private val dispatchers: DispatcherProvider,
        private val dynamicFeatureManager: dagger.Lazy<FeatureModuleManager>,
        private val ehrManager: dagger.Lazy<EHRManager>,
        private val environmentDataStash: dagger.Lazy<ManifestPreferences>,
        private val favoritesRepository: dagger.Lazy<FavoritesRepository>,
        private val locationRepository: dagger.Lazy<LocationRepository>,
        private val logTree: dagger.Lazy<FileLogTree>,
        private val manifestRepository: dagger.Lazy<ManifestRepository>,
        private val parkingRepository: dagger.Lazy<ParkingRepository>,
        private val physiciansRepository: dagger.Lazy<PhysicianRepository>,
        private val pollingManager: dagger.Lazy<PollingCoordinator>,
        private val pushRepository: dagger.Lazy<ConfigPushRegistrar>,
        private val routingRepository: dagger.Lazy<ParkingLocator>,
        private val searchRepository: dagger.Lazy<SearchRepository>,
        private val sharedPreferencesStash: dagger.Lazy<AppPreferenceStore>,
        private val sharedPreferences: dagger.Lazy<SharedPreferences>,
        private val typeAheadRepository: dagger.Lazy<TypeAheadRepository>,
        private val versionFileRepository: dagger.Lazy<VersionFileManager>) : BasePresenter<GZApplication>() {

    // State
    private var isInitialAppStart: Boolean = true
    // True from startBackgroundWork until stopBackgroundWork, so repeated start or stop calls do
    // nothing until the other one has run.
    private var started: Boolean = false

    // Lifecycle of a deferred manifest reload: PENDING is requested, IN_PROGRESS is running, and
    // SUCCESS or FAILURE holds the result until a waiter acts on it and resets the status to NONE.
    enum class BackgroundReloadStatus {
        NONE,
        PENDING,
        IN_PROGRESS,
        SUCCESS,
        FAILURE
    }

    // Written from the appScope reload coroutine and read by uiScope loops, which poll with delay
    // because no callback reports completion.
    private var backgroundReloadStatus = BackgroundReloadStatus.NONE

    // One bridge instance is handed to all four native modules in initLogging.
    private val loggerDelegate: NativeLogBridge = NativeLogBridge()

    // Methods
    /**
     * Stops background work and reloads the manifest, blocking until the reload has finished.
     */
    fun reloadDataInBackground() {
        Timber.d("Reloading data in background")
        // Set before any other step, so a waiter that checks during the reload sees IN_PROGRESS
        // and keeps polling instead of reading a stale result.
        backgroundReloadStatus = BackgroundReloadStatus.IN_PROGRESS
        // Services are stopped before the manifest is replaced; runWhenReady or restartApp start
        // them again afterwards.
        stopBackgroundWork()
        locationRepository.get().releaseResources()
        // runBlocking holds the calling thread until loadManifest returns; onAppStop calls this
        // from a coroutine launched on appScope, not on its own caller.
        val success: Boolean = runBlocking {
            manifestRepository.get().loadManifest()
        }
        backgroundReloadStatus = if (success) {
            BackgroundReloadStatus.SUCCESS
        } else {
            BackgroundReloadStatus.FAILURE
        }
        Timber.d("Finished reloading data in background: success = " + success)
    }

    private fun shouldShowEolDialog(initialAppStart: Boolean): Boolean {
        // A default of 0 means the dialog has never been recorded as shown.
        val lastShownEOLDialog = sharedPreferences.get().getLong("eolDialogLastShown", 0)
        // True on a cold start, when no time was stored, or once 1440 minutes (24 hours) have
        // passed. For example, a value stored 30 hours ago gives true, and one stored 2 hours ago
        // gives false on a warm start.
        return initialAppStart || (lastShownEOLDialog == 0L) || DateFormats.isElapsed(lastShownEOLDialog, 1440L, TimeUnit.MINUTES)
    }

    private fun reloadAfterBackgroundDownload() {
        // NONE means nothing was scheduled and PENDING means the reload has not started, so no
        // dialog is shown and no restart happens.
        if (backgroundReloadStatus == BackgroundReloadStatus.NONE || backgroundReloadStatus == BackgroundReloadStatus.PENDING) {
            return
        }
        // Shows the restart dialog first, waits at least 500 ms, then checks the status every 500
        // ms until the reload leaves IN_PROGRESS.
        uiScope.launch {
            Timber.d("Reloading after background data download")
            view?.showRestartDialogIfNeeded()
            delay(500)

            // Wait until the background reload has finished
            while (backgroundReloadStatus == BackgroundReloadStatus.IN_PROGRESS) {
                delay(500)
            }
            // Both outcomes reset the status to NONE before acting, so a later runWhenReady takes
            // its fast path.
            if (backgroundReloadStatus == BackgroundReloadStatus.FAILURE) {
                Timber.d("Reload failed")
                view?.dismissRestartDialog()
                backgroundReloadStatus = BackgroundReloadStatus.NONE
                handleFatalManifestError()
            } else if (backgroundReloadStatus == BackgroundReloadStatus.SUCCESS) {
                Timber.d("Reload succeeded")
                backgroundReloadStatus = BackgroundReloadStatus.NONE
                view?.let { actionHandler.get().restartApplication(it) }
            }
        }
    }

    fun refreshActivityIfDownloading() {
        // Only a manifest download that is still running triggers the refresh.
        if (manifestRepository.get().downloadStatus == DownloadStatus.IN_PROGRESS) {
            view?.refreshActivity()
        }
    }

    /**
     * Check for a newer available manifest after a push message.
     */
    fun checkForNewManifest(messageId: String, asap: Boolean) {
        // Tags the request with PUSH and the message id; asap is passed straight through.
        manifestRepository.get().checkForNewManifest(DownloadReason.PUSH, messageId, true, asap)
    }

    /**
     * Runs [readyToContinue] once any background reload has finished successfully.
     */
    fun runWhenReady(readyToContinue: Function0<Unit>) {
        // Fast path with no reload pending: only the native location service is started, and the
        // callback runs at once on the caller's thread.
        if (backgroundReloadStatus == BackgroundReloadStatus.NONE) {
            locationRepository.get().startNativeLocationService()
            readyToContinue()
            return
        }
        // With IN_PROGRESS the loop waits every 250 ms. If the status is PENDING, the loop exits
        // at once, neither branch runs, readyToContinue is not called, and the status is cleared
        // anyway.
        uiScope.launch {
            while (backgroundReloadStatus == BackgroundReloadStatus.IN_PROGRESS) {
                delay(250)
            }
            if (backgroundReloadStatus == BackgroundReloadStatus.FAILURE) {
                handleFatalManifestError()
            } else if (backgroundReloadStatus == BackgroundReloadStatus.SUCCESS) {
                startBackgroundWork()
                readyToContinue()
            }
            // Reset after either outcome, so the next call takes the fast path.
            backgroundReloadStatus = BackgroundReloadStatus.NONE
        }
    }


    private fun buildVersionName(): String {
        // Joins the installed feature names with "-". For example, ["a", "b"] gives
        // "2022.2.2-a-b", and no features gives "2022.2.2-ehr".
        val installedFeatures = dynamicFeatureManager.get().installedFeatures.joinToString("-")
        val features: String = if (installedFeatures.isEmpty()) "ehr" else installedFeatures
        return "2022.2.2-$features"
    }

    // Private methods
    private fun clearDataOnUpgrade(app: GZApplication) {
        // Clear existing data files on major version upgrades.
        val previousMajorVersion = sharedPreferences.get().getInt("previousAppMajorVersion", 0)
        // Takes the first dot-separated part: "5.1.0" gives 5.
        val currentMajorVersion = "5.1.0".split(".")[0].toInt()
        Timber.d("PreviousMajorVersion:" + previousMajorVersion + " , CurrentMajorVersion:" + currentMajorVersion)
        // A first install stores no value, so 0 < 5 and the cleanup also runs then.
        if (previousMajorVersion < currentMajorVersion) {
            Timber.d("Clearing previous data for app upgrade.")
            sharedPreferencesStash.get().clearActiveEnvironment()
            // listFiles keeps only entries that isClearable accepts; deleteRecursively also
            // removes directories with their contents.
            app.filesDir?.listFiles { dir, name -> isClearable(dir, name) }?.forEach {
                    file -> file.deleteRecursively()
            }
        }
        // Written on every start, so the cleanup runs only once for each major version increase.
        sharedPreferences.get().edit().also {
            it.putInt("previousAppMajorVersion", currentMajorVersion)
            it.apply() }
    }

    private fun handleFatalManifestError() {
        Timber.d("handleFatalManifestError")
        // Also reached from onManifestErrorEvent, which EventBus delivers on a background thread.
        view?.processCurrentActivity()
    }

    fun onAppStart(updateOnlyIfNecessary: Boolean) {
        Timber.d("onAppStart isInitialAppStart=${isInitialAppStart}")
        uiScope.launch {
            // Suspends until the manifest is loaded; ensureActive then stops this coroutine if
            // uiScope was cancelled in the meantime.
            val manifestLoaded = manifestRepository.get().loadManifest(true)
            ensureActive()
            if (manifestLoaded) {

                // coldStart is true only until the first onAppStart coroutine finishes.
                var appLaunchMetadata = mutableMapOf<String, Any>(
                        "dataVersion" to environmentDataStash.get().manifestVersion,
                        "coldStart" to isInitialAppStart)

                appLaunchMetadata.putAll(sharedPreferencesStash.get().collectDeviceStatus())
                AnalyticsManager.tracker.trackEvent("AppStart", appLaunchMetadata)
                startVersionCheck()

                val currentLanguage = environmentDataStash.get().language
                val preferredLanguage = environmentDataStash.get().preferredLanguage

                // When the preferred language differs, the API language is switched and a LANGUAGE
                // download is requested with asap set; otherwise a normal START check is made.
                if (currentLanguage != preferredLanguage) {
                    sharedPreferencesStash.get().apiLanguage = preferredLanguage
                    manifestRepository.get().checkForNewManifest(DownloadReason.LANGUAGE, "", true, true)
                } else {
                    sharedPreferencesStash.get().apiLanguage = currentLanguage
                    manifestRepository.get().checkForNewManifest(DownloadReason.START)
                }

                parkingRepository.get().clearIfExpired()
                startBackgroundWork()
            }
            // With updateOnlyIfNecessary, a finished background reload may restart the app.
            // Otherwise its result is discarded once it stops running, and a PENDING status is
            // cleared as well.
            if (updateOnlyIfNecessary) {
                reloadAfterBackgroundDownload()
            } else {
                while (backgroundReloadStatus == BackgroundReloadStatus.IN_PROGRESS) {
                    delay(250)
                }
                backgroundReloadStatus = BackgroundReloadStatus.NONE
            }
            // Later starts report coldStart false, and the EOL dialog check honours its 24-hour
            // interval.
            isInitialAppStart = false
        }
        
    }

    fun onAppStop(manifestValid: Boolean, reloadAllowed: Boolean) {
        // Nothing is stopped and no reload starts unless the manifest is valid; AppStop is tracked
        // in every case.
        if (manifestValid) {
            stopBackgroundWork()
            searchRepository.get().clearCache()
            // A reload starts only if markReloadPending was called and no reload has started
            // since.
            if (reloadAllowed && backgroundReloadStatus == BackgroundReloadStatus.PENDING) {
                appScope.get().launch {
                    reloadDataInBackground()
                }
            }
        }
        AnalyticsManager.tracker.trackEvent("AppStop")
    }

     fun restartApp() {
        Timber.d("restartApp: start")
        stopBackgroundWork()
        locationRepository.get().releaseResources()

        view?.showRestartDialogIfNeeded()
        // Set inside the coroutine and read after the load, so the result is checked only after
        // loadManifest finishes.
        var languageUpdateSuccess = false

        uiScope.launch {
            // The 250 ms delay comes after showRestartDialogIfNeeded and before the load starts.
            delay(250)
            languageUpdateSuccess = manifestRepository.get().loadManifest()
            backgroundReloadStatus = BackgroundReloadStatus.NONE

            // Without a view, the dialog and the success check are skipped, and polling and
            // background work restart even if the load failed.
            view?.let { appDelegate ->
                appDelegate.dismissRestartDialog()
                if (!languageUpdateSuccess) {
                    handleFatalManifestError()
                    // On failure with a view attached, the method returns before polling and
                    // background work are restarted.
                    return@launch
                } else {
                    actionHandler.get().restartApplication(appDelegate)
                }
            }
            // Polling state is cleared before startBackgroundWork calls startAll again; started
            // was set false by stopBackgroundWork, so the start really runs.
            pollingManager.get().clearAll()
            startBackgroundWork()
            startVersionCheck()
            Timber.d("restartApp: complete")
        }
    }

    fun initialize(app: GZApplication) {
        // Registered first, so ManifestErrorEvent reaches onManifestErrorEvent during the
        // remaining setup.
        EventBus.getDefault().register(this)
        initLogging(app)
        AnalyticsManager.tracker.init(app)
        initMaps(app)
        ehrManager.get().initLibrary(app)
        clearDataOnUpgrade(app)

        initBranch(app)
        createNotificationChannels(app)
    }

     private fun initLogging(app: GZApplication) {
        // Planted before anything else logs, so later Timber output in this setup goes to the file
        // tree.
        Timber.plant(logTree.get())
        Timber.i("Connect Version ${buildVersionName()} (6336)")
        val dm = app.resources.displayMetrics
        Timber.i("Screen resolution: " + dm.widthPixels + " x " + dm.heightPixels)
        Timber.i("Pixel density: " + dm.density + " (" + dm.densityDpi + " dpi)")

        GZMMapViewNative.setLoggerDelegate(loggerDelegate)
        GZMRoutingService.setLoggerDelegate(loggerDelegate)
        GZMZstd.setLoggerDelegate(loggerDelegate)
        // The search module's delegate is set on the IO dispatcher, and runBlocking holds
        // initLogging until that is done.
        runBlocking(dispatchers.ioDispatcher) {
            GZMSearchNative.setLoggerDelegate(loggerDelegate)
        }

        // Stamps the app version and build on every crash report
        val crashesListener = object : AbstractCrashesListener() {
            // All three callbacks stamp the version from buildVersionName and the build onto the
            // report's device; getErrorAttachments also adds the previous session's logs as
            // logs.txt.
            override fun shouldProcess(report: ErrorReport): Boolean {
                val appVersionName = buildVersionName()
                report.device?.setAppVersion(appVersionName)
                report.device?.setAppBuild("6336")
                return super.shouldProcess(report)
            }

            override fun onBeforeSending(report: ErrorReport) {
                val appVersionName = buildVersionName()
                report.device?.setAppVersion(appVersionName)
                report.device?.setAppBuild("6336")
                super.onBeforeSending(report)
            }

            override fun getErrorAttachments(report: ErrorReport): Iterable<ErrorAttachmentLog> {
                val appVersionName = buildVersionName()
                report.device?.setAppVersion(appVersionName)
                report.device?.setAppBuild("6336")
                val errorAttachments = mutableListOf<ErrorAttachmentLog>()
                // Logs come from the earlier run, since the crash being reported happened there.
                val logs: String? = logTree.get().readPreviousLogs()
                errorAttachments += ErrorAttachmentLog.attachmentWithText(logs, "logs.txt")
                return errorAttachments
            }
        }
        // The listener is set before AppCenter.start, so it is already in place when crash reports
        // from earlier runs are handled.
        Crashes.setListener(crashesListener)
        AppCenter.start(app, "<app-center-app-secret>", Analytics::class.java, Crashes::class.java)
        AppCenter.setUserId("org.example.careapp 5.1.0 (17665)")
    }

     private fun createNotificationChannels(app: GZApplication) {
        // Notification channels exist only from API 26 (O), so nothing is created on older
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            with(NotificationManagerCompat.from(app)) {
                createNotificationChannel(NotificationChannel(
                        "pushMessageChannel", app.getString(R.string.notification_channel_messages_name),
                        NotificationManager.IMPORTANCE_HIGH))
                createNotificationChannel(NotificationChannel(
                        "onsiteNotificationChannel", app.getString(R.string.notification_channel_arrival_name),
                        NotificationManager.IMPORTANCE_HIGH))
                ehrManager.get().run {
                    // The EHR channel is added only when the EHR manager requires a session, and
                    // it is named with that manager's app name.
                    if (isSessionRequired()) {
                        createNotificationChannel(NotificationChannel(
                                "ehrChannel", getAppName(app), NotificationManager.IMPORTANCE_HIGH))
                    }
                }
            }
        }
    }

    private fun startBackgroundWork() {
        if (!started) {
            started = true
            // The parking POI update runs in its own coroutine, while the remaining services start
            // synchronously on the caller's thread.
            uiScope.launch {
                routingRepository.get().updateParkingPois()
            }
            locationRepository.get().startNativeLocationService()
            searchRepository.get().start()
            pushRepository.get().registerPushIfNeeded()
            // Pollers run in uiScope, so they end with that scope as well as through stopAll.
            pollingManager.get().startAll(uiScope)
        }
    }
    private fun stopBackgroundWork() {
        // Only stop work that was started
        if (started) {
            started = false
            pollingManager.get().stopAll()
            locationRepository.get().stopNativeLocationService()
            searchRepository.get().stop()
        }
    }

    fun markReloadPending() {
        // Overwrites any current status, including IN_PROGRESS or an unread result.
        backgroundReloadStatus = BackgroundReloadStatus.PENDING
    }

    private fun initBranch(app: GZApplication) {
        Branch.getAutoInstance(app)
    }

    // App Events
    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.ASYNC)
    fun onManifestErrorEvent(manifestErrorEvent: ManifestErrorEvent) {
        handleFatalManifestError()
    }

    private fun startVersionCheck(): Job {
        // The returned Job is ignored by both callers, so the check runs unobserved;
        // shouldShowEolDialog reads isInitialAppStart when the coroutine runs.
        return uiScope.launch {
            versionFileRepository.get().checkVersionFile(shouldShowEolDialog(isInitialAppStart))
        }
    }

    // Process config URLs through the action handler
    fun openConfigUrl(context: Context) {
        uiScope.launch {
            // The raw config value is fetched inside the coroutine and passed to
            // tryOpenUrlNatively with the given context.
            actionHandler.get().tryOpenUrlNatively(context, configRepository.get().getRawConfigValue())
        }
    }

    companion object {

        private fun logMapsRenderer(mapRenderer: MapsInitializer.Renderer) {
            Timber.d("Maps Renderer: " + mapRenderer.name)
        }

        private fun initMaps(app: GZApplication) {
            // LATEST is only a request; the callback logs the renderer that was actually chosen.
            MapsInitializer.initialize(app, MapsInitializer.Renderer.LATEST) { renderer -> logMapsRenderer(renderer) }
        }

        // Keeps the debug log and App Center files when clearing data
        private fun isClearable(dir: File, name: String) =
                !(name == "current_debug_logs.txt" || name == "appcenter" || name == "error")
    }
}
