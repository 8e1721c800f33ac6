package app.availability.map

import com.google.android.gms.maps.model.Marker

/**
 * The availability location a map marker stands for, kept in the marker's tag (an Int; the
 * presenter matches clicked markers by that tag). The search-area marker carries -1.
 */
var Marker.locationId: Int?
    get() = tag as? Int
    set(value) {
        tag = value
    }
