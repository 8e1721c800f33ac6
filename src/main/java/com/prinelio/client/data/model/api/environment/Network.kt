/*
 * Reads a JSON network object into its name and mobile_login_token value, ignoring other keys.
 */
package com.prinelio.client.data.model.api.environment

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class Network(
    @JsonProperty("name") val name: String,
    @JsonProperty("mobile_login_token") val loginToken: String
)
