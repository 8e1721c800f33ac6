package com.prinelio.client.data.model.cm.place.detail

/** The kind of site a place belongs to. */
enum class SiteType { HOSPITAL, OFFICE, URGENT_CARE }
