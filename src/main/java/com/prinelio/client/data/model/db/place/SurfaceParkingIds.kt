/*
 * Wraps a list of integer place ids in one value.
 */
package com.prinelio.client.data.model.db.place

data class SurfaceParkingIds(
    val surfaceParkingPlaceIds: List<Int>)
