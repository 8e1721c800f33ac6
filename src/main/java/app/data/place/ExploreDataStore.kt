/*
 * Storage contract for explore panels and their actions, held as two separate sets; reload only
 * clears both and does not refill them.
 */
package app.data.place

import com.prinelio.client.data.model.cm.explore.CMExplorePanelData
import com.prinelio.client.data.model.db.map.ExploreAction
import com.prinelio.client.data.model.db.map.ExplorePanelData

interface ExploreDataStore {
    suspend fun reload() {
        clearPanels()
        clearActions()
    }

    suspend fun saveExploreData(cmExploreData: Array<CMExplorePanelData>) {
        val panels = mutableListOf<ExplorePanelData>()
        val actions = mutableListOf<ExploreAction>()
        cmExploreData.forEach { cmData ->
            panels += ExplorePanelData(cmData)
            // Each action record carries its panel's siteId so it stays tied to the site it came
            // from.
            actions += cmData.actions.map { ExploreAction(cmData.siteId, it) }
        }

        // Saves run only after every panel is converted, panels first; an empty array still calls
        // both with empty lists.
        savePanels(panels)
        saveActions(actions)
    }

    suspend fun clearPanels()

    suspend fun savePanels(exploreActions: List<ExplorePanelData>)

    suspend fun clearActions()

    suspend fun saveActions(exploreActions: List<ExploreAction>)

    suspend fun getActionsBySite(siteId: Int): Map<ExplorePanelData, List<ExploreAction>>
}
