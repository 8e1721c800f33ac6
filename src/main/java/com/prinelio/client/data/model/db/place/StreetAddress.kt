/*
 * Holds a postal address in which only the suite may be null.
 */
package com.prinelio.client.data.model.db.place

import com.prinelio.client.data.model.cm.place.detail.CMStreetAddress

data class StreetAddress(
    val street: String,
    val suite: String?,
    val city: String,
    val state: String,
    val postalCode: String) {

    /**
     * Copies each field from a CMStreetAddress, its zipcode becoming postalCode.
     */
    constructor(cmStreetAddress: CMStreetAddress): this(
        cmStreetAddress.street,
        cmStreetAddress.suite,
        cmStreetAddress.city,
        cmStreetAddress.state,
        cmStreetAddress.zipcode)
}
