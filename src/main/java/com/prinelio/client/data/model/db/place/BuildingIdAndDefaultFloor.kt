/*
 * Pairs a building id with its default map floor id, both non-null.
 */
package com.prinelio.client.data.model.db.place

data class BuildingIdAndDefaultFloor(val mapBuildingId: Int,
                                     val defaultMapFloorId: Int)
