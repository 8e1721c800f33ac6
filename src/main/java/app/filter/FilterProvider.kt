/*
 * getFilters returns nothing, so the filters reach callers by some other path.
 */
package app.filter

interface FilterProvider<T> {
    fun getFilters()
}
