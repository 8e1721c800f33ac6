/*
 * Groups one Physician with its practice locations, actions and media lists.
 */
package com.prinelio.client.data.model.db.physician

data class FullPhysicianDetail(
    val physician: Physician,

    val locations: List<PracticeLocation>,

    val actions: List<PhysicianAction>,

    val media: List<PhysicianMedia>
)
