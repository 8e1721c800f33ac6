/*
 * Models a place as a subtype of CMPlace whose properties Jackson can fill from JSON. Every
 * constructor argument has a default, so missing values fall back to placeholders rather than
 * nulls for the required fields; only shortName, actions, actionsDashboard, departmentIds and
 * mapLocation are nullable.
 */
package com.prinelio.client.data.model.cm.place

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.prinelio.client.data.model.cm.action.CMActionLink
import com.prinelio.client.data.model.cm.brand.CMMedia
import com.prinelio.client.data.model.cm.map.CMMapLocation
import com.prinelio.client.data.model.cm.place.detail.PlacePresence
import com.prinelio.client.data.model.cm.place.hours.CMWeeklySchedule
import com.prinelio.client.data.model.cm.place.hours.WeeklyScheduleType

/**
 * Extra JSON keys are skipped instead of raising an error; defaults give id -1, presence NEVER for
 * visible and searchable, and a NONE schedule with two empty lists.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CMUnknownPlace(
    override val id: Int = -1,
    override val type: String = "",
    override val shortName: String? = null,
    override val name: String = "",
    override val description: String = "",
    override val visible: PlacePresence = PlacePresence.NEVER,
    override val searchable: PlacePresence = PlacePresence.NEVER,
    override val actions: List<CMActionLink>? = null,
    override val actionsDashboard: List<CMActionLink>? = null,
    override val departmentIds: List<String>? = null,
    override val hours: CMWeeklySchedule = CMWeeklySchedule(
        WeeklyScheduleType.NONE,
        listOf(),
        listOf(),
    ),
    override val mapLocation: CMMapLocation? = null,
    override val media: List<CMMedia> = listOf(),
    ): CMPlace()
