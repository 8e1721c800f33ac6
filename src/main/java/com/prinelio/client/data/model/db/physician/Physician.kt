/*
 * Represents a physician copied from a CMPhysician. It adds a display name assembled from optional
 * name parts. It also builds a Branch universal object from that name, the description and the
 * image URL.
 */
package com.prinelio.client.data.model.db.physician

import android.content.Context
import com.prinelio.client.data.model.cm.physician.CMPhysician
import app.core.buildUniversalObject
import io.branch.indexing.BranchUniversalObject

data class Physician(
    val id: Int,
    val title: String?,
    val firstName: String,
    val lastName: String,
    val suffix: String?,
    val credentials: String?,
    val imageUrl: String?,
    val description: String?,
    val languages: List<String>,
    val specialties: List<String>?,
    val rating: Float?,
    val ratingCount: Int?,
) {
    /**
     * Copies fields one-to-one, except that nameTitle and nameSuffix are renamed and the image URL
     * comes from getImageUrl().
     */
    constructor(cmPhysician: CMPhysician) : this(
        id = cmPhysician.id,
        title = cmPhysician.nameTitle,
        firstName = cmPhysician.firstName,
        lastName = cmPhysician.lastName,
        suffix = cmPhysician.nameSuffix,
        credentials = cmPhysician.credentials,
        imageUrl = cmPhysician.getImageUrl(),
        description = cmPhysician.description,
        languages = cmPhysician.languages,
        specialties = cmPhysician.specialties,
        rating = cmPhysician.rating,
        ratingCount = cmPhysician.ratingCount,
    )


    /**
     * Recomputed on each read. Any title, suffix or credentials part that is null or empty is
     * dropped. For example, Dr, Jane, Doe, Jr, MD gives "Dr Jane Doe Jr, MD", while first and last
     * name alone give "Jane Doe".
     */
    val name: String get() {

        val titleString = if (title.isNullOrEmpty()) "" else "$title "
        val suffixString = if (suffix.isNullOrEmpty()) "" else " $suffix"
        val credentialsString = if (credentials.isNullOrEmpty()) "" else ", $credentials"

        return "$titleString$firstName $lastName$suffixString$credentialsString"
    }

    /**
     * Passes the path doctors/<id> (for example, doctors/42) with the assembled name, description
     * and image URL.
     */
    fun getBranchObject(context: Context): BranchUniversalObject {
        val name = this.name
        return buildUniversalObject(
            context,
            "doctors/$id",
            name,
            description,
            imageUrl
        )
    }
}
