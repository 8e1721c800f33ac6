/*
 * Describes the bottom navigation bar read from JSON by Jackson: background and tab tint colors as
 * strings plus the tab links. As a plain class, not a data class, it compares by reference.
 */
package com.prinelio.client.data.model.cm.navbar

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.prinelio.client.data.model.cm.action.CMActionLink

@JsonIgnoreProperties(ignoreUnknown = true)
class CMBottomNavigationBar(
        @JsonProperty("background_color")
        val backgroundColor: String,
        @JsonProperty("tab_tint_color")
        val tabTintColor: String,
        @JsonProperty("selected_tab_tint_color")
        val selectedTabTintColor: String,
        val tabs: List<CMActionLink>
)
