/*
 * String ids for three notification channels, plus fixed integer notification ids.
 */
package com.prinelio.client.data.model.local.notification

const val NOTIFICATION_CHANNEL_ID_ARRIVAL = "onsiteNotificationChannel"
const val NOTIFICATION_CHANNEL_ID_PUSH_MESSAGE = "pushMessageChannel"
const val NOTIFICATION_CHANNEL_ID_EHR = "ehrChannel"
const val NOTIFICATION_ID_ARRIVAL = 0
const val NOTIFICATION_ID_PUSH_MESSAGE_GROUP = 1
const val NOTIFICATION_ID_EHR_GROUP = 2
/**
 * Set one above the fixed ids 0, 1 and 2.
 */
const val NOTIFICATION_ID_GENERATOR_MIN = 3
