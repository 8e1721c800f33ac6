package com.prinelio.client.data.model.cm.brand

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/** A brand colour of the data set (colors.json): the colour resource name it overrides and its value string. */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CMColor(
    val label: String,
    val value: String
)
