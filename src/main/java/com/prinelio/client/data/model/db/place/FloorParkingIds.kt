/*
 * Wraps only a list of parking POI ids, like the one Floor holds.
 */
package com.prinelio.client.data.model.db.place

data class FloorParkingIds(val parkingPoiIds: List<Int>)
