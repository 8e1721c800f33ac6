/*
 * Base class for places that have an id and a PlaceDetail. Every shared property except
 * indoorMarkerLocation is read through from the detail. The map ids come from the detail's map
 * location. getBranchObject builds a share object whose path is "places/" followed by the id.
 */
package com.prinelio.client.data.model.db.place

import android.content.Context

import app.core.buildUniversalObject

import io.branch.indexing.BranchUniversalObject

abstract class Place {
    abstract val id: Int

    abstract val detail: PlaceDetail

    fun getBranchObject(context: Context): BranchUniversalObject {
        return buildUniversalObject(
            context,
            "places/$id",
            name,
            null,
            imageUrl
        )
    }

    abstract val indoorMarkerLocation: MapLocation?
    val dashboardAction get() = detail.dashboardAction
    val description get() = detail.description
    val displayName get() = detail.displayName
    val imageUrl get() = detail.imageUrl
    val name get() = detail.name

    val searchable get() = detail.searchable
    val mapLocation get() = detail.mapLocation
    val visibleOnMap get() = detail.visibleOnMap
    val scheduleType get() = detail.scheduleType

    /**
     * Each map id is null, not -1, when the place has no map location.
     */
    val mapSiteId get() = mapLocation?.mapSiteId
    val mapBuildingId get() = mapLocation?.mapBuildingId
    val mapFloorId get() = mapLocation?.mapFloorId
}
