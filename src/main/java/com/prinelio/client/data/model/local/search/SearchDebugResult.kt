/*
 * Mutable pairing of a name with its list of search debug results.
 */
package com.prinelio.client.data.model.local.search

import com.prinelio.search.GZMDebugResult

data class SearchDebugResult(var name: String, var results: List<GZMDebugResult>)
