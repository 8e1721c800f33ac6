package com.prinelio.client.testsupport

import android.app.Activity
import android.content.Intent
import android.location.Location
import android.os.Looper
import android.os.SystemClock
import androidx.preference.PreferenceManager
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.prinelio.client.app.DaggerAppComponent
import com.prinelio.client.app.GZApplication
import com.prinelio.client.data.repository.LocationRepository
import com.prinelio.client.ui.main.MainActivity
import com.prinelio.client.ui.startup.StartupActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.data.DataServer
import java.time.Duration

/** The wayfinding app started as its returning user starts it ([AppStart]), and the steps indoor tests take. */
class WayfindingRun {
    lateinit var stub: DataServer

    fun start() {
        // A coroutine's uncaught exception reaches the crash reporter, which ends the process: print it instead
        // (the reporter hands on to the handler that was there before it), so a fault of another screen (e.g. a
        // dashboard card) does not end the run.
        Thread.setDefaultUncaughtExceptionHandler { t, e -> System.err.println("Uncaught in $t"); e.printStackTrace() }
        stub = AppStart.start()
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putBoolean("showQuickStart", false).commit()
    }

    fun stop() {
        AppStart.stop(stub)
        Thread.setDefaultUncaughtExceptionHandler(null)
    }

    val component: DaggerAppComponent.SingletonComponentImpl
        get() = (RuntimeEnvironment.getApplication() as GZApplication).generatedComponent() as DaggerAppComponent.SingletonComponentImpl

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper (and its clock) until [get] gives a value. */
    fun <T> waitFor(what: String, get: () -> T?): T {
        val end = System.currentTimeMillis() + 60_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            get()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    fun nextStarted(activity: Activity): Intent = waitFor("an activity started by $activity") {
        shadowOf(activity).nextStartedActivity
    }

    fun startMain(): MainActivity {
        val startup = Robolectric.buildActivity(StartupActivity::class.java, Intent(Intent.ACTION_MAIN)).setup()
        val main = Robolectric.buildActivity(MainActivity::class.java, nextStarted(startup.get())).setup().get()
        // The start screen finished itself when it opened the main one, and the system takes it down; left running, it
        // would take the app's events too (the arrival on site, and with it the saved route the main screen offers).
        startup.pause().stop().destroy()
        return main.also { idle() }
    }

    /** A fix from Play services' fused location, as its client hands it to the app's callback. */
    fun deliverLocation(latitude: Double, longitude: Double) {
        val repository = component.locationRepository()
        val callback = LocationRepository::class.java.getDeclaredField("locationCallback")
            .apply { isAccessible = true }.get(repository) as LocationCallback
        val fix = Location("fused").apply {
            this.latitude = latitude
            this.longitude = longitude
            accuracy = 5f
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        callback.onLocationResult(LocationResult.create(listOf(fix)))
        waitFor("the fix to be positioned") {
            repository.getCurrentLocationValue().takeIf { it.validCore && it.coreLatitude == latitude }
        }
    }

    companion object {
        /** Main Hospital's lobby (map origin of site 1 in the stub data). */
        const val LOBBY_LAT = 25.7907
        const val LOBBY_LON = -80.2128
    }
}
