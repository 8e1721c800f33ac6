/*
 * Holds one token string read from JSON, skipping unknown fields.
 */
package com.prinelio.client.data.model.api.environment

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class AccessTokenResponse(val token: String)
