package com.prinelio.client.data.model.cm.map

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Fields missing from the JSON fall back to these defaults.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class CMMapDetail(
    val lat: Double = 25.713621, //default value
    val lon: Double = -80.277443, //default value
    val zoom: Float = 11f,//default value
)
