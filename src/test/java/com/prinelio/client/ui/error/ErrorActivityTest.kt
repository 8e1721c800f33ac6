package com.prinelio.client.ui.error

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.prinelio.client.app.GZApplication
import com.prinelio.client.testsupport.WayfindingRun
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog

/** W22: when the app's data cannot be loaded any more, the screen in front hands over to the error screen. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ErrorActivityTest {

    private val run = WayfindingRun()

    @Before
    fun start() = run.start()

    @After
    fun stop() = run.stop()

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun fatalDataErrorOpensTheErrorScreenFromTheCurrentScreen() {
        val main = run.startMain()

        // What GZAppPresenter does when a data reload fails (handleFatalManifestError).
        (RuntimeEnvironment.getApplication() as GZApplication).processCurrentActivity()

        val error = shadowOf(main).nextStartedActivity
        assertEquals(ErrorActivity::class.java.name, error.component?.className)
        Robolectric.buildActivity(ErrorActivity::class.java, error).setup()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // Its title and what happened, with what the user can do.
        assertEquals(listOf("Fatal error", "The app's data could not be loaded. Close the app and open it again."),
            texts(dialog.window!!.decorView))
    }

    @Test
    fun rotatedErrorScreenShowsOneDialog() {
        val error = Robolectric.buildActivity(ErrorActivity::class.java).setup()
        // A rotation destroys the screen and makes it again.
        error.recreate()
        assertEquals(1, ShadowDialog.getShownDialogs().count { it.isShowing })
    }
}
