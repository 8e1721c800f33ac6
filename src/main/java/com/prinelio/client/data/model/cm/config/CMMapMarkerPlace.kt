/*
 * A marker place holding only an id; it has no ignoreUnknown annotation, so extra JSON fields
 * follow the mapper's setting.
 */
package com.prinelio.client.data.model.cm.config

data class CMMapMarkerPlace(
    val id: Int,
)
