/*
 * Pairs a ttl number with the list of per-place wait times.
 */
package com.prinelio.client.data.model.api.waittime

data class WaitTimeResponse(var ttl: Number, var places: List<WaitTime>)
