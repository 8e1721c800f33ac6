/*
 * A fixed set of three marker categories, with ordinals in declaration order starting at SITE.
 */
package com.prinelio.client.ui.places.map.network

enum class MarkerType {
    SITE,
    HOSPITAL,
    PRACTICE
}
