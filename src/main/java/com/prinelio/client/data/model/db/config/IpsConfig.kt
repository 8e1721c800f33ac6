/*
 * Copies the beacon and location event limits from a CMIpsConfig; unlike the other classes here,
 * it has no id.
 */
package com.prinelio.client.data.model.db.config

import com.prinelio.client.data.model.cm.config.CMIpsConfig

data class IpsConfig(
	val beaconsEventLimit: Int,
	val locationsEventLimit: Int
) {
	constructor(cmIpsConfig: CMIpsConfig) : this(
		beaconsEventLimit = cmIpsConfig.beaconsEventLimit,
		locationsEventLimit = cmIpsConfig.locationsEventLimit
	)
}
