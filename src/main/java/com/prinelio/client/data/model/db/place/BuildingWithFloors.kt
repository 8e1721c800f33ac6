package com.prinelio.client.data.model.db.place

import androidx.room.Embedded
import androidx.room.Relation

/**
 * Room fills floors with each Floor whose buildingId equals this building's id. The list is empty
 * when there are none.
 */
data class BuildingWithFloors(@Embedded val building: Building,
                              @Relation(parentColumn = "id", entityColumn = "buildingId")
                              val floors: List<Floor>)
