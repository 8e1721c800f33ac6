/*
 * Describes a circular site geofence as a center and a radius, and converts a CMSiteGeofence's
 * center into a LatLng.
 */
package com.prinelio.client.data.model.db.place

import com.google.android.gms.maps.model.LatLng
import com.prinelio.client.data.model.cm.map.CMSiteGeofence

data class SiteGeofence(
    val center: LatLng,
    val radius: Float,
) {
    constructor(cmSiteGeofence: CMSiteGeofence) : this(
        cmSiteGeofence.center.toLatLng(),
        cmSiteGeofence.radius
    )
}
