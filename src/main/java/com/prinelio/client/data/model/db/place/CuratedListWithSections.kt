/*
 * Room loads a curated list with every CuratedSection whose LIST_ID column matches its id, each as
 * a CuratedSectionWithPlaces; id and name read through to the embedded list.
 */
package com.prinelio.client.data.model.db.place

import androidx.room.Embedded
import androidx.room.Relation

data class CuratedListWithSections(@Embedded var list: CuratedList,
                                   @Relation(parentColumn = "id", entityColumn = CuratedSection.LIST_ID, entity = CuratedSection::class)
                                   var sections: List<CuratedSectionWithPlaces>) {

    val id: Int
        get() = list.id
    val name: String
        get() = list.name
}
