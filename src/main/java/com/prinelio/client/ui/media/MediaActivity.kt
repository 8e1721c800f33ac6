/*
 * Shows a full-screen, swipeable pager of media items that arrive as a JSON string extra, with a
 * "page X of N" counter and a close button. onCreate reads the analytics extras and the media
 * list, then sets up the pager. Each page change goes through updatePageIndex, which updates the
 * counter and sends a screen view built from the shared analyticsParams map. System bars are
 * hidden on every resume and shown again before going back.
 */
package com.prinelio.client.ui.media

import android.os.Bundle
import androidx.viewpager2.widget.ViewPager2
import app.media.PhotoMediaAdapter
import app.ui.binding.MediaBinding
import app.ui2.hideSystemBars
import app.ui2.showSystemBars
import app.ui3.addBottomPadding
import analytics.AnalyticsManager
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.prinelio.client.data.model.db.brand.Media
import dagger.hilt.android.AndroidEntryPoint
import edu.miami.uhealth.R
import logging.Logger

@AndroidEntryPoint
class MediaActivity : Hilt_MediaActivity() {
    companion object {
        private const val EXTRA_ANALYTICS_SCREEN_TYPE = "analyticsScreenType"
        private const val EXTRA_MEDIA_LIST = "mediaList"
        private const val EXTRA_PAGE_INDEX = "pageIndex"
        private const val EXTRA_PARENT_ID = "parentId"
        const val EXTRA_PARENT_NAME = "parentName"

    }


    private lateinit var media: List<Media>
    private lateinit var binding: MediaBinding
    /**
     * Shared analytics payload holding type and id from the extras, totalPages and the current
     * pageIndex. Every screen view sends the whole map, and its pageIndex entry also records the
     * last page reported.
     */
    private val analyticsParams = mutableMapOf<String, Any>()

    override fun onBackPressed() {
        binding.root.showSystemBars()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setupSharedElementTransition(R.string.shared_element_media)
        super.onCreate(savedInstanceState)
        binding = MediaBinding.inflate(layoutInflater).apply {
            setContentView(root)
            root.addBottomPadding()
        }

        intent.extras?.let { extras ->
            extras.getString(EXTRA_ANALYTICS_SCREEN_TYPE)?.let { analyticsScreenType ->
                analyticsParams["type"] = analyticsScreenType
            }
            // Bundle.getInt returns 0 for a missing key, so the containsKey check keeps an absent
            // parent id from being reported as 0.
            if (extras.containsKey(EXTRA_PARENT_ID)) {
                val parentId = extras.getInt(EXTRA_PARENT_ID)
                analyticsParams["id"] = parentId
            }
        }


        // A missing extra, or JSON that fails to parse, is logged and yields an empty list, so the
        // pager shows no pages instead of crashing.
        media = intent.extras?.getString(EXTRA_MEDIA_LIST)?.let {
            try {
                jacksonObjectMapper().readValue(it, Array<Media>::class.java).toList()
            } catch (exception: Exception) {
                Logger.d(exception)
                null
            }
        } ?: emptyList()
        // Set before the first updatePageIndex call so the first screen view already carries the
        // total.
        analyticsParams["totalPages"] = media.size
        val pageIndex = intent.extras?.getInt(EXTRA_PAGE_INDEX) ?: 0
        // The map has no pageIndex entry yet, so this first call always sets the counter and
        // reports a view.
        updatePageIndex(pageIndex)

        val parentName = intent.extras?.getString(EXTRA_PARENT_NAME) ?: ""
        binding.mediaPager.apply {
            // With zero or one item there is nothing to swipe to, so swiping is turned off.
            if (media.size <= 1) {
                isUserInputEnabled = false
            }
            adapter = PhotoMediaAdapter(parentName, media)
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    updatePageIndex(position)
                }
            })
            // Jumps to the requested page without animation. The callback is registered first so
            // it sees this selection, and the equality check in updatePageIndex drops a repeat of
            // the index already reported.
            setCurrentItem(pageIndex, false)
        }

        binding.closeButton.setOnClickListener {
            // Goes through onBackPressed so the system bars are shown again before leaving.
            onBackPressed()
        }


    }

    override fun onPause() {
        super.onPause()
        // Runs on every pause, not only when the screen closes.
        AnalyticsManager.EventTracker.closeModal("FullscreenMediaModal")
    }

    override fun onResume() {
        super.onResume()
        binding.root.hideSystemBars()
    }


    private fun updatePageIndex(pageIndex: Int) {
        // Compares the boxed value in the map with the new Int, so a repeated page is neither
        // redrawn nor reported again.
        if (analyticsParams["pageIndex"] == pageIndex) return
        analyticsParams["pageIndex"] = pageIndex
        // The counter is one-based: index 2 with 5 items shows page 3 of 5.
        binding.pageCounter.text = getString(R.string.page_number_of_total, pageIndex + 1, media.size)
        AnalyticsManager.EventTracker.trackScreenView("FullscreenMediaModal", analyticsParams)
    }

}
