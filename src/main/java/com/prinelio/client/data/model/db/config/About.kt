/*
 * Holds four URL strings copied one to one from a CMAbout, plus a mutable id that starts at 0.
 */
package com.prinelio.client.data.model.db.config

import com.prinelio.client.data.model.cm.config.CMAbout

data class About(
	val contentImgUrl: String,
	val eulaUrl: String,
	val gozioWebsiteUrl: String,
	val privacyUrl: String
) {
	/**
	 * Declared in the body, so equals, hashCode, copy and toString ignore it.
	 */
	var id: Int = 0

	constructor(cmAbout: CMAbout) : this(
		contentImgUrl = cmAbout.contentImgUrl,
		eulaUrl = cmAbout.eulaUrl,
		gozioWebsiteUrl = cmAbout.gozioWebsiteUrl,
		privacyUrl = cmAbout.privacyUrl
	)
}
