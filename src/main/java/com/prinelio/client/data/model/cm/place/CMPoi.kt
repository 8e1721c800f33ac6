/*
 * Maps one point-of-interest JSON record onto an immutable Kotlin data class that fills the
 * abstract members of CMPlace. The overridden values are the shared place fields, while parentId,
 * displayGeo, displayAddress, disclaimerText, arrivalImageUrl, priority and navInstruction exist
 * only here. Jackson builds the object through the primary constructor, and each
 * @param:JsonProperty binds a snake_case key such as "parent_id" to its parameter. Nullable types
 * mark values the record may leave out, while a null passed for a non-nullable parameter is
 * rejected by Kotlin's own constructor null checks.
 */
package com.prinelio.client.data.model.cm.place

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.prinelio.client.data.model.cm.action.CMActionLink
import com.prinelio.client.data.model.cm.brand.CMMedia
import com.prinelio.client.data.model.cm.map.CMGeoCoordinate
import com.prinelio.client.data.model.cm.map.CMMapLocation
import com.prinelio.client.data.model.cm.navigation.CMNavigationInstruction
import com.prinelio.client.data.model.cm.place.detail.CMStreetAddress
import com.prinelio.client.data.model.cm.place.detail.PlacePresence
import com.prinelio.client.data.model.cm.place.hours.CMWeeklySchedule

/**
 * Extra keys in the JSON are skipped rather than making Jackson throw
 * UnrecognizedPropertyException, so a payload with added fields still parses.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CMPoi(
    override val id: Int,
    override val type: String,

    @param:JsonProperty("short_name")
    override val shortName: String?,
    override val name: String,

    override val description: String,

    override val visible: PlacePresence,

    override val searchable: PlacePresence,

    override val actions: List<CMActionLink>?,

    @param:JsonProperty("actions_dashboard")
    override val actionsDashboard: List<CMActionLink> ?,

    @param:JsonProperty("parent_id")
    val parentId: Int,

    @param:JsonProperty("department_ids")
    override val departmentIds: List<String>?,

    @param:JsonProperty("display_geo")
    val displayGeo: CMGeoCoordinate,

    @param:JsonProperty("display_address")
    val displayAddress: CMStreetAddress?,

    override val hours: CMWeeklySchedule,

    @param:JsonProperty("map_location")
    override val mapLocation: CMMapLocation?,

    override val media: List<CMMedia>,

    @param:JsonProperty("disclaimer_text")
    val disclaimerText: String?,

    @param:JsonProperty("arrival_image_url")
    val arrivalImageUrl: String,

    val priority: Int,

    @param:JsonProperty("nav_instruction")
    val navInstruction: CMNavigationInstruction?

) : CMPlace()
