package com.prinelio.client.data.model.api.availability

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * One insurance plan a provider accepts; shown by name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class Insurance(
        var name: String
)
