/*
 * Room loads a physician together with every PracticeLocation whose physicianId matches the
 * physician's id.
 */
package com.prinelio.client.data.model.db.physician

import androidx.room.Embedded
import androidx.room.Relation

data class PhysicianWithLocations(
    @Embedded val physician: Physician,

    @Relation(
        parentColumn = "id",
        entityColumn = "physicianId"
    )
    val locations: List<PracticeLocation>
)
