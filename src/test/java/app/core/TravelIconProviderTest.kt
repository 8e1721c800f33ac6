package app.core

import com.prinelio.map.GZMPoiDistance
import edu.miami.uhealth.R
import org.junit.Assert.assertEquals
import org.junit.Test

/** The walking icon needs a known duration and a route that need not be driven; else the car icon. */
class TravelIconProviderTest {

    @Test
    fun walkableRouteWithDurationShowsWalking() {
        assertEquals(R.drawable.ic_directions_walk_20, travelIconResource(GZMPoiDistance(120.0, 120.0, 90.0, 0)))
    }

    @Test
    fun missingUnknownOrDrivenRoutesShowTheCar() {
        assertEquals(R.drawable.ic_directions_car_20, travelIconResource(null))
        assertEquals(R.drawable.ic_directions_car_20, travelIconResource(GZMPoiDistance(-1.0, -1.0, -1.0, 0)))
        assertEquals(R.drawable.ic_directions_car_20,
            travelIconResource(GZMPoiDistance(5000.0, 5000.0, 600.0, GZMPoiDistance.TRAVEL_TYPE_DRIVING)))
    }
}
