/*
 * Holds one open and close time pair as strings, read from JSON with unknown fields ignored.
 */
package com.prinelio.client.data.model.api.availability

import android.annotation.SuppressLint

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
@SuppressLint("ParcelCreator")
data class DailyScheduleEntry(val open: String, val close: String)
