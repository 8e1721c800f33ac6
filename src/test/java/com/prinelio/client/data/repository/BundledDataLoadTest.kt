/*
 * Loads the data bundle shipped in the app's assets into the Room database through each
 * repository, as a first run does, and checks what the repositories read back. Each test unpacks
 * the compressed asset into filesDir/bundle and points the repositories at its en directory. All
 * repositories share one SharedPreferencesStash, which records the files that loaded. The tests
 * cover the loaders used in the data load, the split between weekly and exception-day hours, and a
 * failed parse that leaves its file unmarked so a later load runs again.
 */
package com.prinelio.client.data.repository

import android.content.Context
import androidx.work.Configuration
import androidx.work.WorkManager
import com.prinelio.client.data.model.cm.place.hours.Weekday
import com.prinelio.client.data.model.db.place.Building
import com.prinelio.client.data.model.db.place.Site
import com.prinelio.client.data.room.AppDatabase
import com.prinelio.util.GZMZstd
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The first run: the data shipped in assets/data is unpacked and each data file is loaded into the
 * Room database by its repository; the start then reads the bottom tabs from there.
 */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(application = android.app.Application::class)
class BundledDataLoadTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val preferences = context.getSharedPreferences("test", Context.MODE_PRIVATE)
    private lateinit var database: AppDatabase
    private lateinit var stash: SharedPreferencesStash

    @Before
    fun setUp() {
        // WorkManager.initialize throws if it is called a second time, so the guard lets later
        // tests in the same process reuse the first setup.
        if (!WorkManager.isInitialized()) WorkManager.initialize(context, Configuration.Builder().build())
        database = AppDatabase.getInstance(context)
        // Both the stash and its EnvironmentDataStash factory use the test's own preferences file,
        // so loaded-file flags stay apart from the default preferences.
        stash = SharedPreferencesStash(context, database.configDao(), { EnvironmentDataStash(preferences) }, preferences)
    }

    /** Unpacks the shipped bundle as the first run does and returns its English set. */
    private fun unpackBundle(): File {
        val bundle = File(context.filesDir, "bundle")
        // Picks the first .zst file under assets/data, whatever its name.
        val asset = context.assets.list("data")!!.first { it.endsWith(".zst") }
        // The extractor's boolean result is asserted, so a failed unpack stops the test before any
        // repository reads the directory.
        assertTrue(GZMZstd().decompressAndExtractAsset(context.assets, "data/$asset", bundle.path))
        return File(bundle, "en")
    }

    @Test
    fun firstRunLoadsTheShippedDataIntoRoom() = runBlocking {
        val dir = unpackBundle()
        val navBar = NavBarRepository(database.bottomNavBarStore(), stash)

        val places = PlacesRepository(context, database.placeDataSource(), stash)
        // The files the data load reads in parallel (environments.json aside).
        val loaders = listOf(
            ColorRepository({ context }, database.brandColorDao(), stash),
            ConfigRepository(database.configDao(), stash),
            CuratedListRepository(database.curatedDao(), stash),
            DashboardRepository(database.dashboardCardDao(), stash),
            ExploreRepository(database.exploreDataStore(), stash),
            MenuRepository(database.drawerMenuStore(), stash),
            navBar,
            PhysiciansRepository(database.physicianDao(), stash),
            places,
            TypeAheadRepository(database.typeAheadDao(), stash),
        )
        // Each repository must load from the en directory, and its fileName labels the failure
        // message.
        loaders.forEach { assertTrue(it.fileName, it.load(dir)) }

        // The tabs come back in the order of navbar.json, which is the order MainActivity shows.
        assertEquals(
            listOf("gozio://open/dashboard", "gozio://open/doctors", "gozio://open/places", "gozio://open/moreMenu"),
            navBar.getNavBarTabs().map { it.actionLink.url }
        )
        // A successful load marks its file in the shared stash.
        assertTrue(stash.isFileLoaded("navbar.json"))
        // A department code finds its place, a site before a building.
        assertTrue(places.loadPlaceByCode("D100") is Site)
        // D200 resolves to a building, and the returned entity carries its name from the bundle.
        assertEquals("Central Tower", (places.loadPlaceByCode("D200") as Building).name)
    }

    @Test
    fun exceptionDaysAreKeptApartFromTheWeeklyDays() = runBlocking {
        val places = PlacesRepository(context, database.placeDataSource(), stash)
        assertTrue(places.load(unpackBundle()))
        // The bundle gives place 2 exactly one exception day; single() fails on none or several.
        val holiday = places.loadHoursExceptions(2).single()

        assertEquals("08:00", places.loadDailySchedule(2, null, Weekday.MONDAY)!!.hours.single().open)
        // Without an exception day, the weekly schedule has no Thursday entry, so the result is
        // null.
        assertEquals(null, places.loadDailySchedule(2, null, Weekday.THURSDAY))
        // Passing the exception day yields its own hours, 09:00 on Thursday, instead of the weekly
        // ones.
        assertEquals("09:00", places.loadDailySchedule(2, holiday, Weekday.THURSDAY)!!.hours.single().open)
        // The weekly Monday hours (08:00 above) are not carried into the exception day's schedule.
        assertEquals(null, places.loadDailySchedule(2, holiday, Weekday.MONDAY))
    }

    @Test
    fun aBadDataFileIsNotMarkedLoadedSoTheNextLoadRetries() = runBlocking {
        val dir = unpackBundle()
        val good = File(dir, "navbar.json").readText()
        // Truncated JSON makes navbar.json fail to parse.
        File(dir, "navbar.json").writeText("{\"bottom_navigation_bar\": ")
        val navBar = NavBarRepository(database.bottomNavBarStore(), stash)

        // The failed load reports false and, as checked next, leaves the file unmarked in the
        // stash.
        assertFalse(navBar.load(dir))
        assertFalse(stash.isFileLoaded("navbar.json"))

        File(dir, "navbar.json").writeText(good)
        // With the original text restored, the same repository loads again and yields four tabs,
        // so nothing left from the failed attempt blocks the retry.
        assertTrue(navBar.load(dir))
        assertEquals(4, navBar.getNavBarTabs().size)
    }
}
