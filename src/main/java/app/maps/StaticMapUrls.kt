/*
 * Builds a static map image URL centred on the given coordinates, with the square size taken from
 * the place thumbnail dimension.
 */
package app.maps

import android.content.Context
import com.google.android.gms.maps.model.LatLng
import edu.miami.uhealth.R

fun buildStaticMapUrl(context: Context, coordinates: LatLng): String {
    val resources = context.resources
    val metrics = resources.displayMetrics

    // Thumbnail size in dp, enlarged by 1.3.
    val viewSize = resources.getDimensionPixelSize(R.dimen.place_thumbnail_size) /
        metrics.density * 1.3
    // toInt truncates: a 96 px thumbnail at density 2.0 is 48 dp, and 48 × 1.3 = 62.4, so the size
    // is 62x62, and scale=2 then asks for double pixel density.
    val mapPixelSize = viewSize.toInt()
    val mapStyleId = context.getString(R.string.map_style_id)

    return "https://maps.googleapis.com/maps/api/staticmap" +
            "?center=${coordinates.latitude},${coordinates.longitude}" +
            "&zoom=15" +
            "&size=${mapPixelSize}x$mapPixelSize" +
            "&scale=2" +
            "&key=YOUR_API_KEY" +
            "&map_id=$mapStyleId"
}
