/*
 * Selects bottom navigation item 3 and waits until the NavigationMenuFragment's list holds more
 * than one item. It then forces a layout so the rows exist as child views, reads the labels of
 * children 1 onward, and clicks the About row. The started activity is read from the main
 * activity's shadow.
 */
package drawer.menu

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinelio.client.testsupport.WayfindingRun
import com.prinelio.client.ui.about.AboutActivity
import edu.miami.uhealth.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

/** W20: the More tab lists the menu of the local data; an item opens its link. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class NavigationMenuFragmentTest {

    private val run = WayfindingRun()

    @Before
    fun start() = run.start()

    @After
    fun stop() = run.stop()

    @Test
    fun moreTabListsTheMenuAndAboutOpensTheAboutScreen() {
        val main = run.startMain()
        main.binding.bottomNavigationView.selectedItemId = 3

        val list = run.waitFor("menu items") {
            (main.currentFragment as? NavigationMenuFragment)?.view?.findViewById<RecyclerView>(R.id.navigationMenuItems)
                ?.takeIf { (it.adapter?.itemCount ?: 0) > 1 }
        }
        // Measuring with zero, an UNSPECIFIED spec, and then laying out into a 1080 by 2000 box
        // makes the RecyclerView create its child rows. Without this, childCount could be 0.
        list.measure(0, 0); list.layout(0, 0, 1080, 2000)
        // Child 0 is skipped, so the three expected labels are those of children 1 to 3.
        val labels = (1 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.menuItemName)!!.text.toString() }
        assertEquals(listOf("About", "Download Data", "Debug Settings"), labels)

        // Child 1 carries the first label read above, "About".
        list.getChildAt(1).performClick()
        assertEquals(AboutActivity::class.java.name, shadowOf(main).nextStartedActivity?.component?.className)
    }
}
