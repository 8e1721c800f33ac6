/*
 * Defines every call a presenter can make to draw the debug screen: setters for text and checked
 * states, PCAP status redraws, dialogs, navigation and closing. DebugFragment implements it and
 * passes itself to DebugPresenter.attachView, so the presenter depends only on these methods
 * rather than on the views.
 */
package app.debug.ui

interface DebugView {
    fun setAppVersion(appVersion: String)
    fun setEnvironmentText(environmentText: String)
    fun showCoreLocation(
        coreLatitude: Double,
        coreLongitude: Double,
        coreAccuracy: Float,
        regionName: String,
        siteName: String
    )

    fun showIndoorLocation(x: Float, y: Float, buildingId: Int, floorId: Int, accuracy: Float)
    fun showLogUploadDialog()
    fun closeScreen()
    fun showCrashReportDialog()
    /**
     * An implementation may throw instead of returning, and DebugFragment's implementation does.
     */
    fun triggerTestCrash(crashNotes: String)
    fun openDebugSettings()
    fun setForcePcapRestartChecked(isChecked: Boolean)
    fun setAvailabilityDebugVisible(show: Boolean)
    fun setDebugMode(isChecked: Boolean)
    fun setCaptureModeChecked(isChecked: Boolean)
    fun promptPcapUserName(pcapUserName: String)
    fun setPcapUserName(userName: String)
    fun setPcapModeOffChecked(isChecked: Boolean)
    fun setPlaybackModeChecked(isChecked: Boolean)
    /**
     * A null site id asks for the PCAP settings screen instead of a site's PCAP list.
     */
    fun showPcapListForSite(mapSiteId: Int?)
    fun showPcapPlaybackStatus(siteName: String, notes: String, activePcapSelected: Boolean)
    fun showPcapStatusForCapture()
    fun togglePcapStatusForCapture(isRecording: Boolean)
    fun showCaptureTimer(timeInMillis: Long)
    fun showPlaybackStarted()
    fun showPlaybackStopped()
    fun showChangeLabel()
    fun showPcapStatusOff()
    fun showNotOnSiteWarning()
    fun showPcapUploadDialog(dialogClosedCallback: () -> Unit)
}
