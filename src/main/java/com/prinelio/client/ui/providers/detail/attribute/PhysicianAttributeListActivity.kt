/*
 * Shows a string array passed in the launch intent as a searchable list, taking the toolbar title,
 * search hint and analytics type from the same extras. onCreate inflates the layout, reads the
 * extras, builds the adapter and sends the toolbar's query text to the adapter's filter. onResume
 * then logs the screen with the params gathered in onCreate. A back press closes an open search
 * before leaving the screen.
 */
package com.prinelio.client.ui.providers.detail.attribute

import android.os.Bundle
import analytics.AnalyticsManager
import app.ui.binding.PhysicianDetailBinding
import app.ui3.setInsetsListener
import edu.miami.uhealth.R
import decoration.StickySectionHeaderDecoration
import adapter.PhysicianAttributeAdapter

class PhysicianAttributeListActivity : Hilt_PhysicianAttributeListActivity() {
    private var adapter: PhysicianAttributeAdapter? = null
    private val analyticsParams = mutableMapOf<String, Any>()

    private lateinit var binding: PhysicianDetailBinding

    /**
     * While the search field is open, back only collapses it; a second press finishes the
     * activity.
     */
    override fun onBackPressed() {
        if (binding.toolbar.isSearchOpen()) {
            binding.toolbar.collapseSearch()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PhysicianDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.initMenuItem()

        val recyclerView = binding.physicianDetailList
        recyclerView.setHasFixedSize(true)

        // With no extras, or no "detailItems" array, no adapter is set and the list stays empty.
        intent.extras?.let { extras ->
            extras.getString("analyticsScreenType")?.let { screenType ->
                analyticsParams["type"] = screenType
            }

            extras.getString("toolbarTitle")?.let { title ->
                binding.toolbar.setTitleText(title)
            }

            extras.getString("toolbarSearchHint")?.let { hint ->
                binding.toolbar.setHint(hint)
            }

            extras.getStringArray("detailItems")?.let { items ->
                // Short lists get vertical padding and no search icon
                val textPadding = if (items.size < 20) {
                    resources.getDimensionPixelSize(R.dimen.provider_attribute_list_vertical_padding)
                } else {
                    0
                }
                // Padding is set again on each insets change, so the bottom inset is added to
                // textPadding rather than replacing it.
                recyclerView.setInsetsListener { _, bottom, _ ->
                    recyclerView.setPadding(
                        recyclerView.paddingLeft,
                        textPadding,
                        recyclerView.paddingRight,
                        bottom + textPadding
                    )
                }

                when {
                    items.size >= 20 -> {}
                    else -> {
                        binding.toolbar.hide()
                    }
                }


                adapter = PhysicianAttributeAdapter(items.toList())
                recyclerView.adapter = adapter
                // The decoration is given the same adapter instance that filtering updates.
                recyclerView.addItemDecoration(StickySectionHeaderDecoration(adapter!!))

                binding.toolbar.setOnQueryTextChangeListener {
                    // The query is sent to the adapter on each text change, with no delay between
                    // calls.
                    adapter?.applyFilter(it.toString())
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        AnalyticsManager.instance.logScreen(
            "PhysicianDetailList",
            analyticsParams
        )
    }
}
