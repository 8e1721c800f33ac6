/*
 * Base for stored dashboard cards: subclasses supply id and detail, and every other getter reads
 * through to that detail on each access.
 */
package com.prinelio.client.data.model.db.dashboard

abstract class DashboardCard {
    abstract val detail: DashboardCardDetail
    abstract val id: String

    val endTimeMillis: Long?
        get() = detail.endTimeMillis
    val sortId: Int
        get() = detail.sortId
    val startTimeMillis: Long?
        get() = detail.startTimeMillis
    val type: String
        get() = detail.type
    val visibilityRule: String?
        get() = detail.visibilityRule
}
