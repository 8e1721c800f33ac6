/*
 * Bundles dashboard cards into one list; equality compares the contained cards.
 */
package com.prinelio.client.data.model.local.dashboard

data class DashboardCardGroup(val cards: List<DashboardCardData>)
