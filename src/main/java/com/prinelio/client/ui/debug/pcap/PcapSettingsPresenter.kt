/*
 * Loads the mapped sites from PlacesRepository on the UI scope, sorts them by name, and hands them
 * to the attached SiteListView.
 */
package com.prinelio.client.ui.debug.pcap

import app.pcap.ui.SiteListView
import com.prinelio.client.data.repository.PlacesRepository
import com.prinelio.client.ui.base.BasePresenter
import javax.inject.Inject
import kotlinx.coroutines.launch

class PcapSettingsPresenter @Inject constructor(private val placesRepository: PlacesRepository) :
  BasePresenter<SiteListView>() {
  fun loadSortedSites() {
    uiScope.launch {
      // The view is read once before loading; with no attached view, nothing is loaded.
      val loadedView = view ?: return@launch
      val mappedSites = placesRepository.loadMappedSites().sortedBy { it.name }
      loadedView.showSites(mappedSites)
    }
  }
}
