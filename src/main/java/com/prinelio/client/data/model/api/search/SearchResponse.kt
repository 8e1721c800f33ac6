/*
 * Top-level search reply holding a list of result groups, with unknown fields ignored.
 */
package com.prinelio.client.data.model.api.search

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class SearchResponse(val groups: List<SearchGroup>)
