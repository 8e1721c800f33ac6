/*
 * Room entity for a curated list whose ids come from the caller or a CMCuratedList and are never
 * generated locally.
 */
package com.prinelio.client.data.model.db.place

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.prinelio.client.data.model.cm.curated.CMCuratedList

@Entity(indices = [Index("name")])
data class CuratedList(@PrimaryKey(autoGenerate = false) val id: Int, val name: String) {
    constructor(cmCuratedList: CMCuratedList) : this(cmCuratedList.id, cmCuratedList.name)
}
