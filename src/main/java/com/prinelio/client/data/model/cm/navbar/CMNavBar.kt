/*
 * Wraps the bottom navigation bar under the "bottom_navigation_bar" JSON key and skips any other
 * keys.
 */
package com.prinelio.client.data.model.cm.navbar

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class CMNavBar(
        @JsonProperty("bottom_navigation_bar")
        val bottomNavigationBar: CMBottomNavigationBar
)
