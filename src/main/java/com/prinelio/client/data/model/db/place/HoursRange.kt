/*
 * Holds one opening and one closing time, both kept as plain strings.
 */
package com.prinelio.client.data.model.db.place

data class HoursRange(
    val open: String,
    val close: String
)
