/*
 * Wraps a list of Logs; Jackson resolves each element to its own subtype.
 */
package com.prinelio.client.data.model.api.appcenter

data class Payload(
        val logs: List<Logs>
)
