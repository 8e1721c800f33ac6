/*
 * Pairs a navigation origin location with the current step number.
 */
package com.prinelio.client.data.model.local.navigation

import com.prinelio.ips.GZMLocation

data class NavState(
    val origin: GZMLocation,
    val currentNavStep: Int
)
