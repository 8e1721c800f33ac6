/*
 * Declares what a network map screen offers beyond MapSearchView: camera placement and animation,
 * markers from places grouped by coordinates, place selection, per-place visibility and an empty
 * state.
 */
package app.map

import com.google.android.gms.maps.model.LatLng
import com.prinelio.client.data.model.db.place.Place

import app.mapsearch.MapSearchView

interface NetworkMapView : MapSearchView {
    fun zoomToLocation(latLng: LatLng, zoomIn: Boolean)
    fun showMarkers(markerData: Map<LatLng?, List<Place>>, moveCamera: Boolean)
    fun selectPlace(place: Place?)
    fun setCameraPosition(cameraLatLng: LatLng, zoom: Float)
    fun animateCameraTo(cameraLatLng: LatLng, zoom: Float)
    fun setPlaceVisibility(place: Place, visibleOnMap: Boolean)
    fun onCameraPositionChanged(cameraLatLng: LatLng, zoom: Float)
    fun setEmptyStateVisible(visible: Boolean)
}
