/*
 * Stores the dashboard's mixed list of server cards as one table per card kind plus child tables,
 * and rebuilds that list on read. Saving splits the incoming array by type, gives each card its
 * position in the whole array and keys child rows by the parent card's id. Reading joins the four
 * kinds and sorts by that position to restore the saved order. Saving adds rows without clearing
 * old ones, so replacing the stored dashboard means calling refresh first.
 */
package app.data.place

import com.prinelio.client.data.model.cm.dashboard.CMDashboardCard
import com.prinelio.client.data.model.cm.dashboard.CMLinkCard
import com.prinelio.client.data.model.cm.dashboard.care.CMCareCard
import com.prinelio.client.data.model.cm.dashboard.ehr.CMEHRCard
import com.prinelio.client.data.model.cm.dashboard.waittime.CMExpandableCard
import com.prinelio.client.data.model.db.dashboard.CareCard
import com.prinelio.client.data.model.db.dashboard.CareCardWithGroups
import com.prinelio.client.data.model.db.dashboard.CareGroup
import com.prinelio.client.data.model.db.dashboard.DashboardCard
import com.prinelio.client.data.model.db.dashboard.EHRCard
import com.prinelio.client.data.model.db.dashboard.EHRCardLink
import com.prinelio.client.data.model.db.dashboard.EHRCardWithLinks
import com.prinelio.client.data.model.db.dashboard.ExpandableCard
import com.prinelio.client.data.model.db.dashboard.ExpandableCardPlaceDetail
import com.prinelio.client.data.model.db.dashboard.ExpandableCardWithDetails
import com.prinelio.client.data.model.db.dashboard.LinkCard

interface DashboardCardDao {
    suspend fun deleteLinkCards()
    suspend fun deleteExpandableCards()
    suspend fun deleteExpandableCardPlaceDetails()
    suspend fun deleteCareCards()
    suspend fun deleteCareGroups()
    suspend fun deleteEhrCards()
    suspend fun deleteEhrCardLinks()
    suspend fun saveLinkCards(cards: List<LinkCard>)
    suspend fun saveExpandableCards(cards: List<ExpandableCard>)
    suspend fun saveExpandableCardPlaceDetails(details: List<ExpandableCardPlaceDetail>)
    suspend fun saveCareCards(cards: List<CareCard>)
    suspend fun saveCareGroups(groups: List<CareGroup>)
    suspend fun saveEhrCards(cards: List<EHRCard>)
    suspend fun saveEhrCardLinks(links: List<EHRCardLink>)
    suspend fun getLinkCards(): Array<LinkCard>
    suspend fun getExpandableCardsWithDetails(): Array<ExpandableCardWithDetails>
    suspend fun getCareCardWithGroups(id: String): CareCardWithGroups?
    suspend fun getCareCardsWithGroups(): Array<CareCardWithGroups>
    suspend fun getEhrCardsWithLinks(): Array<EHRCardWithLinks>
    suspend fun getCareCard(id: String): CareCard?

    // Clears every stored dashboard table
    suspend fun refresh() {
        deleteLinkCards()
        deleteExpandableCards()
        deleteExpandableCardPlaceDetails()
        deleteCareGroups()
        deleteEhrCards()
        deleteCareCards()
        deleteEhrCardLinks()
    }

    /**
     * Builds one list in the order link, expandable, care, then EHR cards before sorting; sortBy
     * is stable, so cards with equal sortId keep that kind order.
     */
    suspend fun getDashboardCards(): Array<DashboardCard> {
        val dashboardCards: MutableList<DashboardCard> = mutableListOf()
        dashboardCards.addAll(getLinkCards())
        dashboardCards.addAll(getExpandableCardsWithDetails())
        dashboardCards.addAll(getCareCardsWithGroups())
        dashboardCards.addAll(getEhrCardsWithLinks())
        if(dashboardCards.size > 1) {
            dashboardCards.sortBy { it.sortId }
        }
        return dashboardCards.toTypedArray()
    }

    /**
     * Each parent card's sortId is its index in the whole incoming array, not its index within its
     * kind: for [link, care, link] the cards get 0, 1 and 2, which getDashboardCards later sorts
     * back into place. indexOf matches by equality and returns the first hit, so two equal cards
     * share the first card's index.
     */
    suspend fun saveDashboardCards(dashboardCards: Array<CMDashboardCard>) {
        // Cards that are none of the four handled subtypes match no filter and are not stored.
        val linkCards: List<LinkCard> = dashboardCards.filterIsInstance<CMLinkCard>().map {
            LinkCard(it, dashboardCards.indexOf(it))
        }

        val expandableCards: MutableList<ExpandableCard> = mutableListOf()
        val expandableCardDetails: MutableList<ExpandableCardPlaceDetail> = mutableListOf()

        dashboardCards.filterIsInstance<CMExpandableCard>().forEach {
            expandableCards.add(ExpandableCard(it, dashboardCards.indexOf(it)))
            // Each place detail becomes its own row tied to the parent card's id, so the details
            // of all expandable cards end up in one flat list.
            it.waitTimeCardPlaceDetails.forEach { placeDetail ->
                expandableCardDetails.add(ExpandableCardPlaceDetail(it.id, placeDetail))
            }
        }

        val careCards: MutableList<CareCard> = mutableListOf()
        val careGroups: MutableList<CareGroup> = mutableListOf()


        dashboardCards.filterIsInstance<CMCareCard>().forEach {
            careCards.add(CareCard(it, dashboardCards.indexOf(it)))
            // Care groups are handled the same way and carry their parent care card's id.
            it.careGroups.forEach { careGroup ->
                careGroups.add(CareGroup(it.id, careGroup))
            }
        }

        val ehrCards: MutableList<EHRCard> = mutableListOf()
        val ehrCardLinks: MutableList<EHRCardLink> = mutableListOf()
        dashboardCards.filterIsInstance<CMEHRCard>().forEach {
            ehrCards.add(EHRCard(it, dashboardCards.indexOf(it)))
            it.links.forEach { link ->
                ehrCardLinks.add(EHRCardLink(it.id, link))
            }
        }

        //Save Cards
        saveLinkCards(linkCards)
        saveExpandableCards(expandableCards)
        saveExpandableCardPlaceDetails(expandableCardDetails)
        saveCareCards(careCards)
        saveCareGroups(careGroups)
        saveEhrCards(ehrCards)
        saveEhrCardLinks(ehrCardLinks)
    }


}
