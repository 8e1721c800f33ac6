/*
 * Pairs a Physician with optional search extras, and reads name, specialties and image URL from
 * the wrapped physician.
 */
package com.prinelio.client.data.model.local.physician

import com.prinelio.client.data.model.db.physician.Physician

data class PhysicianSearchResult(
    val physician: Physician,
    val locations: String? = null,
    val nearestPracticeDistanceFeet: Double? = null,
    val travelIcon: Int? = null
) {
    val name get() = physician.name
    val specialties get() = physician.specialties
    val imageUrl get() = physician.imageUrl
}
