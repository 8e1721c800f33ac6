/*
 * Holds a place whose JSON "type" is "landmark"; Jackson builds it through the subtype table on
 * CMPlace, filling every abstract member of that base. Its map location is declared non-null,
 * narrowing the nullable type in CMPlace.
 */
package com.prinelio.client.data.model.cm.place

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.prinelio.client.data.model.cm.action.CMActionLink
import com.prinelio.client.data.model.cm.brand.CMMedia
import com.prinelio.client.data.model.cm.map.CMMapLocation
import com.prinelio.client.data.model.cm.place.detail.PlacePresence
import com.prinelio.client.data.model.cm.place.hours.CMWeeklySchedule

/**
 * Unknown JSON fields are skipped rather than failing, and snake_case keys such as "map_location"
 * are bound through the JsonProperty names.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CMLandmark(
    override val id: Int,
    override val type: String,

    @JsonProperty("short_name") override val shortName: String?,
    override val name: String,
    override val description: String,

    override val visible: PlacePresence,
    override val searchable: PlacePresence,

    override val actions: List<CMActionLink>?,
    @JsonProperty("actions_dashboard") override val actionsDashboard: List<CMActionLink>?,
    @JsonProperty("department_ids") override val departmentIds: List<String>?,

    override val hours: CMWeeklySchedule,
    @JsonProperty("map_location") override val mapLocation: CMMapLocation,
    override val media: List<CMMedia>,
) : CMPlace()
