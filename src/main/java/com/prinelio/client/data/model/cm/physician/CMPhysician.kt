/*
 * Models a physician profile read from JSON: name parts, credentials, languages, media, practice
 * locations, rating data and three action-link lists. getImageUrl picks the image from the first
 * media item.
 */
package com.prinelio.client.data.model.cm.physician

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.prinelio.client.data.model.cm.action.CMActionLink
import com.prinelio.client.data.model.cm.brand.CMMedia

/**
 * The three action-link lists default to empty, and badges is a var, so it can be replaced after
 * parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CMPhysician(
    val id: Int,
    val actions: List<CMActionLink> = emptyList(),
    @JsonProperty("actions_list")
    val actionsInListView: List<CMActionLink> = emptyList(),
    var badges: List<CMActionLink> = emptyList(),
    val credentials: String?,
    val description: String?,
    val group: String?,
    val languages: List<String>,
    val media: List<CMMedia>,
    @JsonProperty("name_first")
    val firstName: String,
    @JsonProperty("name_last")
    val lastName: String,
    @JsonProperty("name_suffix")
    val nameSuffix: String?,
    @JsonProperty("name_title")
    val nameTitle: String?,
    val locations: List<CMPracticeLocation>,
    val rating: Float?,
    @JsonProperty("rating_count")
    val ratingCount: Int?,
    val specialties: List<String>?) {

    /**
     * An empty media list gives null; with two items, the first one's imageUrl is returned.
     */
    fun getImageUrl() = if (media.isEmpty()) null else media[0].imageUrl
}
