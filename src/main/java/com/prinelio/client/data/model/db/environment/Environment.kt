/*
 * Holds the endpoints for one environment, copied field by field from a CMEnvironment by the
 * secondary constructor. It also builds the path-capture endpoint from navisUrl.
 */
package com.prinelio.client.data.model.db.environment

import com.prinelio.client.data.model.cm.environment.CMEnvironment

data class Environment(
    val label: String,
    val dataUrl: String,
    val searchUrl: String,
    val versionUrl: String,
    val networkUrl: String,
    val bannerUrl: String?,
    val availabilityUrl: String?,
    val navisUrl: String,
    val waitTimeFeedUrl: String?
) {
    constructor(cmEnvironment: CMEnvironment) : this(
        cmEnvironment.label,
        cmEnvironment.dataUrl,
        cmEnvironment.searchUrl,
        cmEnvironment.versionUrl,
        cmEnvironment.networkUrl,
        cmEnvironment.bannerUrl,
        cmEnvironment.availabilityUrl,
        cmEnvironment.navisUrl,
        cmEnvironment.waitTimeFeedUrl
    )

    /**
     * This is rebuilt from navisUrl on every read and is not a constructor parameter, so equals,
     * hashCode and copy ignore it.
     */
    val pcapUrl
        get() = "$navisUrl/api/v1/pathcaptures"
}
