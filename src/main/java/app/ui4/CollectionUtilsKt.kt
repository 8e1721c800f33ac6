/*
 * Adds a null-tolerant check that a collection has at least one element.
 */
package app.ui4

fun <T> Collection<T>?.isNonEmpty(): Boolean {
    return !this.isNullOrEmpty()
}
