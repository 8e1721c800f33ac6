package app.indoor

import android.view.View
import android.content.Intent
import android.net.Uri
import com.prinelio.client.ui.main.MainActivity
import com.prinelio.client.ui.startup.DeepLinkActivity
import com.prinelio.client.ui.startup.StartupActivity
import org.robolectric.Robolectric
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.prinelio.client.testsupport.WayfindingRun
import com.prinelio.client.testsupport.WayfindingRun.Companion.LOBBY_LAT
import com.prinelio.client.testsupport.WayfindingRun.Companion.LOBBY_LON
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** Indoor map of the hospital: opened for the site, its building and floor pickers, and find me once on site. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class IndoorMapFragmentTest {
    private val run = WayfindingRun()

    @Before fun start() = run.start()
    @After fun stop() = run.stop()

    private fun FragmentManager.find(): IndoorMapFragment? = fragments.firstNotNullOfOrNull {
        it as? IndoorMapFragment ?: (it as Fragment).childFragmentManager.find()
    }

    /** Opens the picker with [button] and picks the row labelled [label]. */
    private fun IndoorMapFragment.pick(button: View, label: String) {
        button.performClick()
        run.idle()
        val list = binding!!.buildingFloorSelector.optionsList
        val adapter = list.adapter as ChoiceListAdapter
        val holder = adapter.createViewHolder(list, 0)
        adapter.bindViewHolder(holder, adapter.items.indexOf(label))
        holder.binding.cell.performClick()
    }

    @Test
    fun siteMapPicksBuildingsAndFloors() {
        val main = run.startMain()
        main.actionHandler.openIndoorMap(main, 1)
        val indoor = run.waitFor("indoor map") { main.supportFragmentManager.find()?.takeIf { it.binding != null } }
        val presenter = indoor.mapPresenter

        // The site opens on its default destination's building and floor (Main Lobby: Central Tower, level 1).
        run.waitFor("default floor") { presenter.floor?.takeIf { presenter.building?.name == "Central Tower" } }
        assertEquals(1, presenter.floor!!.mapFloorId)
        val buttons = indoor.binding!!.buildingFloorButtons
        assertTrue(buttons.buildingButton.visibility == View.VISIBLE && buttons.floorButton.visibility == View.VISIBLE)

        indoor.pick(buttons.floorButton, "2")
        run.waitFor("level 2") { presenter.floor?.takeIf { it.mapFloorId == 2 } }

        indoor.pick(buttons.buildingButton, "Garage")
        run.waitFor("garage") { presenter.building?.takeIf { it.name == "Parking Garage" } }
        assertEquals("P1", presenter.floor!!.displayName)

        // Find me appears once the user is positioned on the mapped site.
        assertEquals(View.GONE, indoor.binding!!.findMeButton.root.visibility)
        run.deliverLocation(LOBBY_LAT, LOBBY_LON)
        run.waitFor("find me") { indoor.binding!!.findMeButton.root.takeIf { it.visibility == View.VISIBLE } }
    }

    @Test
    fun departmentLinkOpensItsBuildingOnTheIndoorMap() {
        // W03: a departments link from outside (DeepLinkActivity → router → the main screen's "department" action),
        // the app started before (local data loaded).
        run.nextStarted(Robolectric.buildActivity(StartupActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get())
        val link = Robolectric.buildActivity(DeepLinkActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("gozio://open/departments/D200"))).setup().get()
        val main = Robolectric.buildActivity(MainActivity::class.java, run.nextStarted(link)).setup().get()
        val indoor = run.waitFor("indoor map") { main.supportFragmentManager.find()?.takeIf { it.binding != null } }
        // Department D200 is in Central Tower, a building of the mapped hospital site.
        run.waitFor("its building") { indoor.mapPresenter.building?.takeIf { it.name == "Central Tower" } }
    }
}
