/*
 * Carries where to navigate for a care provider: optional coordinates, site id and place id.
 */
package com.prinelio.client.data.model.api.availability

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class CareProviderNavigation (
    val position: CareProviderNavigationPosition?,
    val siteId: Int?,
    val placeId: Int?
)
