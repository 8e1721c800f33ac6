/*
 * JSON type names that the subtype table on CMDashboardCard maps to card subclasses; changing a
 * value changes which incoming cards go to each subclass.
 */
@file:JvmName("CMDashboardCardKt")

package com.prinelio.client.data.model.cm.dashboard

const val CARD_TYPE_LINK: String = "link"
const val CARD_TYPE_EXPANDABLE: String = "expandable_wait_time"
const val CARD_TYPE_FIND_CARE: String = "find_care_card"
const val CARD_TYPE_CARE_NEAR_YOU: String = "care_near_you_card"
const val CARD_TYPE_EHR: String = "mychart_quick_links"
