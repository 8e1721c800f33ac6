/*
 * Holds one specialty name, read from a column named specialty.
 */
package com.prinelio.client.data.model.db.physician

import androidx.annotation.NonNull
import androidx.room.ColumnInfo

data class PhysicianSpecialty(
    @ColumnInfo(name = "specialty") @NonNull
    val name: String
)
