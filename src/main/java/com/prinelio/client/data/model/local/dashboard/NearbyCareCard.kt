/*
 * Holds mutable nearby-care card state; copy-on-write lists let readers iterate while another
 * thread modifies them, and loadingData starts true.
 */
package com.prinelio.client.data.model.local.dashboard

import com.prinelio.client.data.model.api.availability.Location
import java.util.concurrent.CopyOnWriteArrayList

data class NearbyCareCard(
    var outsideCareRange: Boolean = false,
    var fullLocationList: CopyOnWriteArrayList<Location>,
    var locationList: CopyOnWriteArrayList<Location>,
    var loadingData: Boolean = true
)
