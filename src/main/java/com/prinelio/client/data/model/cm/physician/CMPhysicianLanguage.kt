/*
 * Pairs a display label with a code for one physician language.
 */
package com.prinelio.client.data.model.cm.physician

data class CMPhysicianLanguage(
    val label: String,
    val code: String
)
