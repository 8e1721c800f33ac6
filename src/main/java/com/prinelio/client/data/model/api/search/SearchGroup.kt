/*
 * Named, typed group of search results; unknown JSON fields are skipped.
 */
package com.prinelio.client.data.model.api.search

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class SearchGroup(val name: String, val type: String, var result: List<SearchResult>)
