/*
 * Names a search list's source, optionally with a marker position and marker id.
 */
package com.prinelio.client.data.model.local.search

import com.google.android.gms.maps.model.LatLng

data class SearchListSource(val source: String, val markerLatLng: LatLng? = null, val markerId: Int? = null)
