/*
 * Callbacks for a loaded filter list with its selection, and for filter changes.
 */
package app.filter

interface FilterListener<T> {
    fun onFiltersLoaded(filters: List<T>, selectedFilter: T?)
    fun onFilterChanged(newFilter: String?, previousFilter: String?)
}
