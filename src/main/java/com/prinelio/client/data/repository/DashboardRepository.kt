package com.prinelio.client.data.repository

import app.data.place.DashboardCardDao
import com.prinelio.client.data.model.cm.dashboard.CMDashboardCard
import com.prinelio.client.data.model.db.dashboard.CareCard
import com.prinelio.client.data.model.db.dashboard.CareCardWithGroups
import com.prinelio.client.data.model.db.dashboard.DashboardCard
import java.io.File

/** The dashboard cards of the data set (dashboard.json), kept in Room. */
class DashboardRepository(
    private val dashboardDao: DashboardCardDao,
    sharedPreferencesStash: SharedPreferencesStash
) : CacheLoader<Array<CMDashboardCard>>(sharedPreferencesStash) {
    override val fileName = "dashboard.json"
    override val dataClass = Array<CMDashboardCard>::class.java

    override suspend fun apply(cmData: Array<CMDashboardCard>, activeManifestDir: File) {
        dashboardDao.refresh()
        dashboardDao.saveDashboardCards(cmData)
    }

    suspend fun loadCards(): Array<DashboardCard> = dashboardDao.getDashboardCards()

    suspend fun getCareCardWithGroups(id: String): CareCardWithGroups? = dashboardDao.getCareCardWithGroups(id)

    suspend fun getCareCard(id: String): CareCard? = dashboardDao.getCareCard(id)

    // Which expandable cards are open, by card id, for as long as the app runs (collapsed unless set).
    private val expandedCards = mutableSetOf<String>()

    fun isCardExpanded(cardId: String): Boolean = cardId in expandedCards

    fun setCardExpanded(cardId: String, expanded: Boolean) {
        if (expanded) expandedCards += cardId else expandedCards -= cardId
    }
}
