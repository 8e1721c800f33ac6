/*
 * Immutable event carrying one GZMLocation as its update payload.
 */
package ips.model

import com.prinelio.ips.GZMLocation

class LocationUpdateEvent(val location: GZMLocation) {
}
