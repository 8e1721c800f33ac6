package com.prinelio.client.ui.media

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinelio.client.testsupport.WayfindingRun
import com.prinelio.client.ui.providers.detail.PhysicianDetailActivity
import edu.miami.uhealth.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** W18: a doctor's additional photos open the full-screen gallery at the tapped photo. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class MediaGalleryJobTest {
    private val run = WayfindingRun()

    @Before fun start() = run.start()
    @After fun stop() = run.stop()

    @Test
    fun tappedPhotoOpensTheGalleryAtThatPage() {
        val main = run.startMain()
        // The detail screen as the app opens it for a doctor (the path from the search is PhysicianDetailJobTest's).
        run.component.deepLinkRouterProvider.get().openPhysicianDetail(main, 1)
        val detail = Robolectric.buildActivity(PhysicianDetailActivity::class.java, run.nextStarted(main)).setup().get()

        // Dr. Garcia has two photos besides her portrait; the second one is tapped.
        val photos = run.waitFor("the photos") { detail.findViewById<RecyclerView>(R.id.additionalMediaList)?.takeIf { it.adapter?.itemCount == 2 } }
        // The row as the list binds it (Robolectric lays out no rows inside this screen's placeholder layout).
        @Suppress("UNCHECKED_CAST")
        val adapter = photos.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val second = adapter.createViewHolder(photos, adapter.getItemViewType(1)).also { adapter.bindViewHolder(it, 1) }
        second.itemView.performClick()

        val gallery = Robolectric.buildActivity(MediaActivity::class.java, run.nextStarted(detail)).setup().get()
        assertEquals(gallery.getString(R.string.page_number_of_total, 2, 2), gallery.findViewById<TextView>(R.id.pageCounter)!!.text.toString())
    }
}
