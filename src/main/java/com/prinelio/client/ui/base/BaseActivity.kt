package com.prinelio.client.ui.base

import action.DeepLinkRouter
import analytics.hasBluetoothPermissions
import analytics.hasLocationPermission
import analytics.isLocationServicesEnabled
import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Context
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.transition.Transition
import android.view.View
import android.view.Window
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import app.base.NavigationTarget
import app.base.NavigationView
import app.base.NavigationViewModel
import app.theme2.ThemeColorApplier
import app.ui.binding.AppBarBinding
import app.ui.binding.ToolbarFavoriteBinding
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.transition.platform.MaterialContainerTransformSharedElementCallback
import com.prinelio.client.data.model.db.place.Place
import com.prinelio.client.data.model.db.place.Poi
import com.prinelio.client.data.model.db.place.Site
import com.prinelio.client.data.model.local.data.DataDownloadTrigger
import com.prinelio.client.data.model.local.parking.ParkingRouteDetail
import com.prinelio.client.data.model.local.parking.ParkingType
import com.prinelio.client.data.model.local.parking.SavedParking
import com.prinelio.client.ehr.EHRManager
import com.prinelio.client.ui.parking.level.LevelParkingActivity
import edu.miami.uhealth.R
import kotlinx.coroutines.launch

/**
 * Base of the app's screens. It shows the routes, navigation, parking prompts and data downloads
 * that [BaseActivityPresenter] decides on, asks for location permission, shows themed dialogs, and
 * follows the navigation events of view models. Its fields are set by the app's injector.
 */
abstract class BaseActivity : AppCompatActivity(), NavigationView {

    lateinit var basePresenter: BaseActivityPresenter
    lateinit var colorManager: ThemeColorApplier
    lateinit var actionHandler: DeepLinkRouter
    lateinit var ehrManager: EHRManager

    private var progressDialog: AlertDialog? = null
    private var enterAnimationCompleted = true
    /** Transition name for the content view, set once the content exists (see onContentChanged). */
    private var contentTransitionName: String? = null
    private var locationCallback: ((granted: Boolean, servicesEnabled: Boolean) -> Unit)? = null

    private val locationPermissionRequest =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            val granted = hasLocationPermission(this)
            locationCallback?.invoke(granted, granted && isLocationServicesEnabled(this))
            locationCallback = null
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        basePresenter.attachView(this)
        setupToolbar()
    }

    /** Sets up the screen's toolbar; screens without one leave it empty. */
    open fun setupToolbar() {}

    override fun onResume() {
        super.onResume()
        basePresenter.resumePendingDownload()
    }

    // region Dialogs

    /**
     * Shows the dialog unless the screen is going away; returns it when shown. When it goes away,
     * [onDialogDismissed] is called (the dialog's own dismiss listener stays as the builder set it).
     */
    fun showAlertDialog(builder: AlertDialog.Builder, cancelOnTouchOutside: Boolean = true): AlertDialog? {
        if (isFinishing || isDestroyed) return null
        return builder.create().apply {
            setCanceledOnTouchOutside(cancelOnTouchOutside)
            show()
            val dialog = this
            window?.decorView?.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {}
                override fun onViewDetachedFromWindow(v: View) = onDialogDismissed(dialog)
            })
        }
    }

    /** Called when a dialog shown with [showAlertDialog] is dismissed. */
    open fun onDialogDismissed(dialog: Dialog) {}

    /** Shows the dialog with the brand colour on its buttons. */
    fun showAlertDialogWithDefaults(builder: AlertDialog.Builder): AlertDialog? =
        showAlertDialog(builder)?.also { dialog ->
            listOf(AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL)
                .mapNotNull { dialog.getButton(it) }
                .forEach { colorManager.applyTextColor(it, R.color.primary) }
        }

    /** Shows a place's disclaimer text in a plain message dialog. */
    fun showDisclaimerDialog(disclaimer: String) = showMessage(null, disclaimer)

    private fun showMessage(title: String?, message: String, onOk: (() -> Unit)? = null) {
        showAlertDialogWithDefaults(
            AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok) { _, _ -> onOk?.invoke() }
        )
    }

    // endregion

    // region Toolbar

    /** Colours an app bar the way BaseToolbar colours its own: background, title and icons. */
    fun styleToolbarViews(appBar: AppBarBinding) =
        styleToolbarViews(appBar.root, appBar.toolbar, appBar.toolbarTitle)

    fun styleToolbarViews(appBar: ToolbarFavoriteBinding) =
        styleToolbarViews(appBar.root, appBar.toolbar, appBar.toolbarTitle)

    @JvmName("styleAppBarViews")
    fun AppBarBinding.styleToolbarViews() = styleToolbarViews(this)

    private fun styleToolbarViews(container: View, toolbar: Toolbar, titleView: TextView) {
        val foreground = colorManager.resolveColor(R.color.drawer_arrow_bg)
        colorManager.tintViewBackground(container, R.color.toolbar_bg)
        colorManager.tintViewBackground(toolbar, R.color.toolbar_bg)
        titleView.setTextColor(foreground)
        toolbar.navigationIcon?.let { colorManager.tintDrawable(it, foreground) }
        toolbar.overflowIcon?.let { colorManager.tintDrawable(it, foreground) }
    }

    /** Makes the app bar's toolbar the action bar, titled [titleRes], with a back button. */
    fun setToolbarTitle(appBar: AppBarBinding, @StringRes titleRes: Int) =
        setToolbarWithDefaults(appBar, getString(titleRes))

    @JvmName("setAppBarTitle")
    fun AppBarBinding.setToolbarTitle(@StringRes titleRes: Int) = setToolbarTitle(this, titleRes)

    fun setToolbarWithDefaults(appBar: AppBarBinding, title: String) =
        setToolbar(appBar.toolbar, appBar.toolbarTitle, title, true)

    fun setToolbar(appBar: ToolbarFavoriteBinding, title: String, showBackButton: Boolean) =
        setToolbar(appBar.toolbar, appBar.toolbarTitle, title, showBackButton)

    /** Back runs onBackPressed; the title goes into the app bar's own title view. */
    private fun setToolbar(toolbar: Toolbar, titleView: TextView, title: String, showBackButton: Boolean) {
        setSupportActionBar(toolbar)
        toolbar.title = ""
        supportActionBar?.setDisplayShowTitleEnabled(false)
        titleView.text = title
        supportActionBar?.setDisplayHomeAsUpEnabled(showBackButton)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        toolbar.navigationIcon?.let { colorManager.tintDrawable(it, colorManager.resolveColor(R.color.drawer_arrow_bg)) }
    }

    // endregion

    // region Location permission

    /**
     * Asks for location permission when it is missing, then calls [callback] with whether it is
     * granted and whether location services are on. With [requireSettings] and services off, the
     * location settings open.
     */
    fun requestLocationPermissionsAndSettings(
        requireSettings: Boolean,
        callback: ((granted: Boolean, servicesEnabled: Boolean) -> Unit)? = null
    ) {
        if (hasLocationPermission(this)) {
            val servicesEnabled = isLocationServicesEnabled(this)
            if (!servicesEnabled && requireSettings) {
                startActivity(Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
            callback?.invoke(true, servicesEnabled)
            return
        }
        locationCallback = callback
        locationPermissionRequest.launch(
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        )
    }

    /** Asks for location permission; with [isRequired] the location settings open when services are off. */
    fun requestLocationPermissions(
        isRequired: Boolean,
        callback: ((granted: Boolean, servicesEnabled: Boolean) -> Unit)? = null
    ) = requestLocationPermissionsAndSettings(isRequired, callback)

    fun requestLocationPermissionsAndSettingsWithDefaults(
        callback: ((granted: Boolean, servicesEnabled: Boolean) -> Unit)? = null
    ) = requestLocationPermissionsAndSettings(true, callback)

    // endregion

    // region Transitions and view models

    /**
     * Lets the screen's root take part in a shared-element transition named by [transitionNameRes]. Callable before
     * super.onCreate: the name goes on the content view when it is set, so window features can still be requested.
     */
    fun setupSharedElementTransition(@StringRes transitionNameRes: Int) {
        contentTransitionName = getString(transitionNameRes)
        val transition = window.sharedElementEnterTransition ?: return
        enterAnimationCompleted = false
        transition.addListener(object : Transition.TransitionListener {
            override fun onTransitionEnd(transition: Transition) { enterAnimationCompleted = true }
            override fun onTransitionCancel(transition: Transition) { enterAnimationCompleted = true }
            override fun onTransitionStart(transition: Transition) {}
            override fun onTransitionPause(transition: Transition) {}
            override fun onTransitionResume(transition: Transition) {}
        })
    }

    fun isEnterAnimationCompleted(): Boolean = enterAnimationCompleted

    override fun onContentChanged() {
        super.onContentChanged()
        contentTransitionName?.let { findViewById<View>(android.R.id.content)?.transitionName = it }
    }

    /**
     * Lets this screen hand its shared elements on to the screen it opens (container transform).
     * Call before super.onCreate, while window features can still be requested.
     */
    fun setupExitSharedElementCallback() {
        window.requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS)
        setExitSharedElementCallback(MaterialContainerTransformSharedElementCallback())
        window.sharedElementsUseOverlay = false
    }

    /** Follows the navigation events of [viewModel] while this screen lives. */
    fun observeNavigation(viewModel: NavigationViewModel) {
        viewModel.navigation.observe(this) { target ->
            // A target already acted on (LiveData hands it on again) is skipped.
            if (target.consumed) return@observe
            when (target) {
                is NavigationTarget.Back -> onBackPressedDispatcher.onBackPressed()
                is NavigationTarget.Activity -> startActivity(Intent(this, target.activityClass))
                is NavigationTarget.Fragment -> supportFragmentManager.beginTransaction()
                    .replace(R.id.fragmentContainer, target.fragment)
                    .addToBackStack(null)
                    .commit()
                is NavigationTarget.WebView -> actionHandler.openWebView(
                    this, target.url, target.titleRes?.let { getString(it) } ?: "",
                    interceptClicks = target.interceptClicks
                )
                is NavigationTarget.ChromeTab -> actionHandler.openCustomTab(this, target.url)
            }
            target.consumed = true
        }
    }

    fun observeViewModel(viewModel: NavigationViewModel) = observeNavigation(viewModel)

    // endregion

    // region Data downloads

    /** Starts the data download the user asked for and shows its progress. */
    fun handleDataDownloadTrigger(trigger: DataDownloadTrigger) {
        showDownloadDialog()
        basePresenter.startDataDownload(trigger)
        basePresenter.pollDownloadStatus()
    }

    fun onDataDownloadTriggered(trigger: DataDownloadTrigger?) {
        trigger?.let { handleDataDownloadTrigger(it) }
    }

    fun showDownloadDialog() {
        if (progressDialog?.isShowing == true) return
        progressDialog = showAlertDialog(
            AlertDialog.Builder(this).setMessage(getString(R.string.downloading_data)).setCancelable(false),
            cancelOnTouchOutside = false
        )
    }

    /** Shows the screen again with the newly loaded data. */
    fun refreshActivity() = recreate()

    override fun updateProgress(progress: Int) {
        progressDialog?.setMessage("${getString(R.string.downloading_data)} $progress%")
    }

    override fun hideProgress() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    override fun onDownloadFinished() {
        hideProgress()
        basePresenter.finishDataDownload()
    }

    override fun showDownloadFailure() = showMessage(null, getString(R.string.issue_downloading_manifest_data))

    // endregion

    // region Routes, navigation and parking

    /** Starts the route to [place], following its navigation instruction if it has one. */
    fun onPlaceUpdated(place: Place) = basePresenter.handleNavigationForPlace(place)

    private fun isBluetoothOn(): Boolean = hasBluetoothPermissions(this) &&
        (getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter?.isEnabled == true

    override fun showDestination(canRoute: Boolean, placeName: String, place: Place, detail: ParkingRouteDetail?) {
        if (canRoute) {
            lifecycleScope.launch { basePresenter.startNavigation(placeName, place, detail, isBluetoothOn()) }
        } else {
            basePresenter.launchExternalNav(placeName, place)
        }
    }

    override fun showRoute(destinationPlaceId: Int, parkingRouteDetail: ParkingRouteDetail) {
        basePresenter.setNavigationStarted(true)
        actionHandler.navigateFromParking(this, destinationPlaceId, parkingRouteDetail)
    }

    override fun showNavigation(destinationPlaceId: Int, onsiteOnly: Boolean) {
        basePresenter.setNavigationStarted(true)
        actionHandler.startIndoorNavigation(this, destinationPlaceId)
    }

    override fun onIpsReady() {
        basePresenter.clearAwaitingIpsRegion()
        hideProgress()
    }

    override fun showPreparing() {
        hideProgress()
        progressDialog = showAlertDialog(
            AlertDialog.Builder(this).setMessage(getString(R.string.preparing_route)).setCancelable(false),
            cancelOnTouchOutside = false
        )
    }

    override fun showRouteForPlace(placeName: String, placeId: Int, routeDetail: ParkingRouteDetail?) {
        hideProgress()
        if (routeDetail != null) {
            showRoute(placeId, routeDetail)
        } else {
            actionHandler.startRoutePreview(this, placeName, placeId)
        }
    }

    override fun showFullLocation(fullLocationName: String) {
        Toast.makeText(this, fullLocationName, Toast.LENGTH_LONG).show()
    }

    override fun showRouteUnavailable(placeName: String, placeId: Int) {
        hideProgress()
        showMessage(placeName, getString(R.string.route_unavailable_message, placeName))
    }

    override fun showDestinationUnavailable() {
        hideProgress()
        showMessage(null, getString(R.string.destination_unavailable_message))
    }

    /** Outdoor directions in the maps app; the route indoors resumes on arrival at the site. */
    override fun showExternalNav(coordinates: LatLng, destinationName: String, placeId: Int, siteName: String) {
        basePresenter.saveRoutingPlace(placeId)
        actionHandler.openGoogleMapsNavigation(this, siteName, coordinates)
    }

    override fun showInstructionMessage(placeName: String, placeId: Int, message: String, imageUrl: String?) {
        showAlertDialogWithDefaults(
            AlertDialog.Builder(this)
                .setTitle(placeName)
                .setMessage(message)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.lets_go) { _, _ -> actionHandler.startIndoorNavigation(this, placeId) }
        )
    }

    override fun showRedirectMessage(
        placeName: String,
        placeId: Int,
        redirectName: String,
        redirectPlaceId: Int,
        message: String,
        imageUrl: String?
    ) {
        showAlertDialogWithDefaults(
            AlertDialog.Builder(this)
                .setTitle(placeName)
                .setMessage(message)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(getString(R.string.go_to_destination_name, redirectName)) { _, _ ->
                    actionHandler.startIndoorNavigation(this, redirectPlaceId)
                }
        )
    }

    override fun showParkingReminder(site: Site?, poi: Poi, poiName: String) = showReturnToParkingModal(site, poi, poiName)

    /** Offers the way back to the saved parking spot at [poi]. */
    fun showReturnToParkingModal(site: Site?, poi: Poi, poiName: String) {
        showAlertDialogWithDefaults(
            AlertDialog.Builder(this)
                .setTitle(site?.name)
                .setMessage(getString(R.string.return_to_parking_prompt, poiName))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.lets_go) { _, _ -> basePresenter.restoreSavedParking() }
        )
    }

    override fun showSavedParking(
        placeId: Int,
        savedParking: SavedParking,
        parkingType: String,
        shouldContinueToNextSite: Boolean,
        destinationPlaceId: Int?,
        destinationName: String,
        destinationLatLng: LatLng?
    ) = showRoute(
        placeId,
        ParkingRouteDetail(savedParking, parkingType, shouldContinueToNextSite, destinationPlaceId, destinationName, destinationLatLng)
    )

    override fun showSpotParking(siteId: Int) = actionHandler.openSpotParking(this, siteId)

    override fun showLevelParking() {
        startActivity(Intent(this, LevelParkingActivity::class.java))
    }

    override fun showParkingMessage(titleRes: Int, messageRes: Int, type: String) =
        showMessage(getString(titleRes), getString(messageRes))

    /** Off the mapped site: save the parking first, then go on to the place. */
    override fun showSiteParking(routingPlaceId: Int) =
        actionHandler.launchParkingRoute(this, true, "", routingPlaceId)

    /** On arrival: save where the car is, or go straight on to the destination. */
    override fun showParkingChoice(
        routingPlaceId: Int,
        siteName: String,
        parkingType: ParkingType,
        destinationName: String,
        parkingUnavailable: Boolean
    ) {
        if (parkingUnavailable || parkingType == ParkingType.NONE) {
            actionHandler.startIndoorNavigation(this, routingPlaceId)
            return
        }
        val prompt = if (parkingType == ParkingType.LEVEL) R.string.choose_inside_parking_deck_prompt
        else R.string.choose_inside_parking_lot_prompt
        showAlertDialogWithDefaults(
            AlertDialog.Builder(this)
                .setTitle(siteName)
                .setMessage(getString(prompt, siteName))
                .setNegativeButton(getString(R.string.go_to_destination_name, destinationName)) { _, _ ->
                    actionHandler.startIndoorNavigation(this, routingPlaceId)
                }
                .setPositiveButton(R.string.save_parking) { _, _ ->
                    if (parkingType == ParkingType.LEVEL) {
                        startActivity(Intent(this, LevelParkingActivity::class.java)
                            .putExtra("destPlaceId", routingPlaceId)
                            .putExtra("routingPlaceName", destinationName))
                    } else {
                        actionHandler.launchParkingRoute(this, true, destinationName, routingPlaceId)
                    }
                }
        )
    }

    // endregion
}
