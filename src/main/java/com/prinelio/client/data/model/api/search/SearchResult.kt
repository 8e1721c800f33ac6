/*
 * One search hit with an optional category; distance is -1.0 when it is not supplied.
 */
package com.prinelio.client.data.model.api.search

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class SearchResult(val id: String, val category: String?, var distance: Double = -1.0)
