package com.prinelio.client.ui.availability.network

/**
 * What the availability fragments ask of their host activity (AvailabilityActivity). The map
 * fragment casts its activity to this when it is created.
 */
interface AvailabilityContract {
    /** Hands the current locations to the screen again, e.g. once the map has loaded. */
    fun loadLocations()
}
