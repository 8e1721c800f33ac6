/*
 * Pairs a Physician with a favorite flag; id, name, image URL and specialties read from the
 * wrapped physician.
 */
package com.prinelio.client.data.model.local.physician

import com.prinelio.client.data.model.db.physician.Physician

data class RecentPhysician(
    val physician: Physician,
    val isFavorite: Boolean
) {
    val id get() = physician.id
    val name get() = physician.name
    val imageUrl get() = physician.imageUrl
    val specialties get() = physician.specialties
}
