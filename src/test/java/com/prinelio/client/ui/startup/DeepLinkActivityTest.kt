/*
 * Hands each link to DeepLinkActivity as a system VIEW intent and checks the intent the activity
 * starts. The checks cover the target class and the extras MainActivity reads: mainActivityAction,
 * placeId, expandPanel and startNavigation. The open helper builds the activity and returns it
 * together with that intent. One test instead reads the stashes from run.component, checking what
 * a download link stored rather than what it passed on.
 */
package com.prinelio.client.ui.startup

import android.content.Intent
import android.net.Uri
import com.prinelio.client.data.model.local.data.DownloadReason
import com.prinelio.client.testsupport.WayfindingRun
import com.prinelio.client.ui.about.AboutActivity
import com.prinelio.client.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** W03: links opened from outside (VIEW intents) go through DeepLinkActivity and the app's router. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class DeepLinkActivityTest {

    private val run = WayfindingRun()

    @Before
    fun start() = run.start()

    @After
    fun stop() = run.stop()

    /** Opens [link] as the system does and returns the screen the app hands it on to. */
    private fun open(link: String): Pair<DeepLinkActivity, Intent> {
        // setup() runs create, start and resume, so the routing done in the lifecycle has happened
        // before the started intent is read.
        val activity = Robolectric.buildActivity(DeepLinkActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()
        return activity to run.nextStarted(activity)
    }

    @Test
    fun aboutLinkOpensAboutAndLeavesTheLinkScreen() {
        val (activity, next) = open("gozio://open/aboutUs")

        assertEquals(AboutActivity::class.java.name, next.component?.className)
        // isFinishing is true once the link screen has called finish after handing the link on.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun placeLinkOfTheNetworkSchemeOpensThePlaceOnTheMainScreen() {
        val (_, next) = open("wayfinder://open/places/1?isCollapsed=true")

        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertEquals("place_detail", next.getStringExtra("mainActivityAction"))
        // A default of -1 cannot match a real place id, so a missing extra fails.
        assertEquals(1, next.getIntExtra("placeId", -1))
        // isCollapsed=true must become expandPanel false; the default of true makes a missing
        // extra fail.
        assertFalse(next.getBooleanExtra("expandPanel", true))
    }

    @Test
    fun linkTheRouterCannotHandleFallsBackToTheMainScreen() {
        val (_, next) = open("gozio://open/noSuchScreen")

        assertEquals(MainActivity::class.java.name, next.component?.className)
        // A path the router does not know still reaches MainActivity, but with no action extra.
        assertNull(next.getStringExtra("mainActivityAction"))
    }

    @Test
    fun dataDownloadLinkIsKeptForTheMainScreenWithItsChannel() {
        val settings = run.component.environmentDataStashProvider.get()
        // Automatic updates are switched off first, so the final assertion proves the link itself
        // turned them back on.
        settings.autoUpdatesEnabled = false
        val (_, next) = open("gozio://downloadData?channelId=62ddeeb2da7402ffd7bb85b5")

        assertEquals(MainActivity::class.java.name, next.component?.className)
        // The channel is not passed to MainActivity as an extra. It is stored as the manual
        // download trigger in the shared preferences stash, with reason MANUAL and the channel id
        // copied unchanged.
        val trigger = run.component.sharedPreferencesStashProvider.get().getManualDownloadTrigger()
        assertEquals(DownloadReason.MANUAL, trigger?.reason)
        assertEquals("62ddeeb2da7402ffd7bb85b5", trigger?.channelId)
        // A channel link switches automatic updates back on.
        assertTrue(settings.autoUpdatesEnabled)
    }

    @Test
    fun indoorMapLinkOpensTheSiteOfThatMapOnTheMainScreen() {
        // Map site 2 is the East Pavilion (place 40).
        val (_, next) = open("gozio://open/indoorMap/2")

        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertEquals("indoor_map", next.getStringExtra("mainActivityAction"))
        // The map id in the path is resolved to its site's place id, so placeId differs from the
        // number in the link.
        assertEquals(40, next.getIntExtra("placeId", -1))
    }

    @Test
    fun navigationLinkOpensThePlaceExpandedToStartNavigation() {
        val (_, next) = open("gozio://open/navigation/5")

        assertEquals("place_detail", next.getStringExtra("mainActivityAction"))
        assertEquals(5, next.getIntExtra("placeId", -1))
        // Both defaults are false, so each extra must be present and set to true.
        assertTrue(next.getBooleanExtra("expandPanel", false))
        assertTrue(next.getBooleanExtra("startNavigation", false))
    }
}
