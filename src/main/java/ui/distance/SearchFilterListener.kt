/*
 * Receives filter changes with their old and new values, resets, applies, and zip code plus
 * distance updates.
 */
package ui.distance

interface SearchFilterListener {
    fun onFilterChanged(filterType: String, newFilter: Any?, previousFilter: Any?)
    fun onReset()
    fun onApply()
    fun onZipAndDistanceChanged(zipCode: String?, distanceMiles: Int?)
}
