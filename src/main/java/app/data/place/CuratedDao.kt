/*
 * Flattens nested CM curated lists into three linked tables and reads one list back. Sections
 * point to their list by parentId, and places point to their section by sectionId.
 */
package app.data.place

import com.prinelio.client.data.model.cm.curated.CMCuratedList
import com.prinelio.client.data.model.db.place.CuratedList
import com.prinelio.client.data.model.db.place.CuratedListWithSections
import com.prinelio.client.data.model.db.place.CuratedPlace
import com.prinelio.client.data.model.db.place.CuratedSection

/**
 * Room DAO of the curated place lists: CuratedList, CuratedSections and CuratedPlaces. Implemented
 * by CuratedDaoImpl.
 */
interface CuratedDao {
    suspend fun insertLists(lists: List<CuratedList>)
    suspend fun insertSections(sections: List<CuratedSection>)
    suspend fun insertPlaces(places: List<CuratedPlace>)

    suspend fun clearLists()
    suspend fun clearSections()
    suspend fun clearPlaces()

    suspend fun clearAll() {
        // Clears the children first: places, then sections, then lists.
        clearPlaces()
        clearSections()
        clearLists()
    }

    /** Sections get ids in file order across all lists, so every section id is unique. */
    suspend fun saveCuratedLists(lists: Array<CMCuratedList>) {
        val sections = mutableListOf<CuratedSection>()
        val places = mutableListOf<CuratedPlace>()
        lists.forEach { list ->
            list.sections.forEach { section ->
                val sectionId = sections.size + 1
                sections.add(CuratedSection(sectionId, list.id, section))
                section.places.forEach { places.add(CuratedPlace(it, sectionId)) }
            }
        }
        // Rows are inserted parents first: lists, then sections, then places.
        insertLists(lists.map { CuratedList(it) })
        insertSections(sections)
        insertPlaces(places)
    }

    suspend fun getCuratedList(id: Int): CuratedListWithSections?
}
