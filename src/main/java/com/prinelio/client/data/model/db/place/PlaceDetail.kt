/*
 * Holds the descriptive fields shared by places. The secondary constructor fills it from a
 * CMPlace, and Poi embeds one built from its own CMPoi.
 */
package com.prinelio.client.data.model.db.place

import com.prinelio.client.data.model.cm.place.CMPlace
import com.prinelio.client.data.model.cm.place.detail.PlacePresence
import com.prinelio.client.data.model.cm.place.hours.WeeklyScheduleType
import com.prinelio.client.data.model.db.action.ActionLink

data class PlaceDetail(
    val name: String,
    val shortName: String?,
    val description: String,
    val mapLocation: MapLocation?,
    val visibleOnMap: PlacePresence,
    val searchable: PlacePresence,
    val departmentIds: Set<String>?,
    val imageUrl: String?,
    val scheduleType: WeeklyScheduleType,
    val dashboardAction: ActionLink?
) {
    /**
     * Nested values go through their own constructors, and a null source stays null. Department
     * ids become a set, so duplicates collapse. Only the first dashboard action is kept.
     */
    constructor(cmPlace: CMPlace) : this(
        name = cmPlace.name,
        shortName = cmPlace.shortName,
        description = cmPlace.description,
        mapLocation = cmPlace.mapLocation?.let(::MapLocation),
        visibleOnMap = cmPlace.visible,
        searchable = cmPlace.searchable,
        departmentIds = cmPlace.departmentIds?.toSet(),
        imageUrl = cmPlace.getImageUrl(),
        scheduleType = cmPlace.hours.type,
        dashboardAction = cmPlace.actionsDashboard?.firstOrNull()?.let(::ActionLink)
    )

    /**
     * A null or blank short name falls back to name; for example, shortName "  " yields name.
     */
    val displayName get() = shortName?.takeUnless { it.isBlank() } ?: name
}
