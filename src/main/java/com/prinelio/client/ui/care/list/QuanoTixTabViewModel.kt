/*
 * Loads the dashboard card named by the saved cardId and publishes it, then publishes the position
 * of the group whose id matches the saved careGroupId.
 */
package com.prinelio.client.ui.care.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.base.NavigationViewModel
import com.prinelio.client.data.model.db.dashboard.CareCardWithGroups
import com.prinelio.client.data.repository.DashboardRepository
import dagger.Lazy
import javax.inject.Inject
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class QuanoTixTabViewModel @Inject constructor(
  state: SavedStateHandle,
  private val dashboardRepository: Lazy<DashboardRepository>
) : NavigationViewModel() {

  private val careCardLiveData = MutableLiveData<CareCardWithGroups>()
  private val selectedIndexLiveData = MutableLiveData<Int>()

  val selectedIndex: LiveData<Int>
    get() = selectedIndexLiveData

  val careCard: LiveData<CareCardWithGroups>
    get() = careCardLiveData

  init {
    state.get<String>("cardId")?.let {
      viewModelScope.launch {
        val card = dashboardRepository.get().getCareCardWithGroups(it)

        if (card != null) {
          // Skips posting if the view model was cleared during the load.
          ensureActive()
          careCardLiveData.postValue(card)

          // Find the index of the selected group
          val groupId = state.get<Int>("careGroupId") ?: -1
          val index = card.groups.indexOfFirst { group -> group.id == groupId }
          // When no group matches, selectedIndex is never posted and keeps no value.
          if (index >= 0) {
            selectedIndexLiveData.postValue(index)
          }
        }
      }
    }
  }
}
