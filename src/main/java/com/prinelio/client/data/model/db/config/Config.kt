/*
 * Copies four settings from a CMConfig into a flat value object with a mutable id starting at 0.
 */
package com.prinelio.client.data.model.db.config

import com.prinelio.client.data.model.cm.config.CMConfig

data class Config(
	val appGooglePlayUrl: String,
	val locationReminderIntervalSeconds: Long,
	val pushRegistrationPath: String,
	val defaultPlaceSort: String
) {
	var id: Int = 0

	/**
	 * defaultPlaceSort comes from the nested search object rather than a top-level field.
	 */
	constructor(cmConfig: CMConfig) : this(
		appGooglePlayUrl = cmConfig.appGooglePlayUrl,
		locationReminderIntervalSeconds = cmConfig.locationReminderIntervalSeconds,
		pushRegistrationPath = cmConfig.pushRegistrationPath,
		defaultPlaceSort = cmConfig.search.placeSort
	)
}
