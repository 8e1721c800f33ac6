/*
 * Holds a building's map presence, its name and an optional indoor map location.
 */
package com.prinelio.client.data.model.db.place

import com.prinelio.client.data.model.cm.place.detail.PlacePresence

data class BuildingMapLabel(val visibleOnMap: PlacePresence,
                            val name: String,
                            val indoorDisplayMapLocation: MapLocation?)
