/*
 * Wraps a single login flag that Jackson reads and writes under the logged_in key.
 */
package com.prinelio.client.data.model.jsonlogic

import com.fasterxml.jackson.annotation.JsonProperty

data class LoggedInData(
    @JsonProperty("logged_in") val loggedIn: Boolean
)
