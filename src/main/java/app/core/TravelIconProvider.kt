/*
 * Chooses the walking icon only for non-null, non-negative-duration travel that needs no driving;
 * otherwise the car icon.
 */
package app.core

import com.prinelio.map.GZMPoiDistance
import edu.miami.uhealth.R

fun travelIconResource(travelInfo: GZMPoiDistance?) : Int =
    if (travelInfo != null && !(travelInfo.duration < 0.0) && !travelInfo.requiresDriving()) {
        R.drawable.ic_directions_walk_20
    } else {
        R.drawable.ic_directions_car_20
    }
