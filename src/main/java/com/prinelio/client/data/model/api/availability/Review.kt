/*
 * Jackson-mapped review summary holding an optional average rating and review count.
 */
package com.prinelio.client.data.model.api.availability

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonPropertyOrder

/**
 * Serialization writes averageRating before reviewCount and omits whichever is null; unknown input
 * fields are ignored.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder("averageRating", "reviewCount")
@JsonIgnoreProperties(ignoreUnknown = true)
class Review(
        @JsonProperty("averageRating")
        var averageRating: Float?,
        @JsonProperty("reviewCount")
        var reviewCount: Int?
)
