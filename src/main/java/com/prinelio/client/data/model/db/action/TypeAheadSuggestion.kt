package com.prinelio.client.data.model.db.action

import com.prinelio.client.data.model.cm.action.CMTypeAheadSuggestion

/**
 * Each [TypeAheadSuggestion] corresponds to a single row describing a type-ahead suggestion and
 * represents a link that users will be navigated to.
 * @property id of the [TypeAheadSuggestion]
 * @property actionLink contained inside this [TypeAheadSuggestion]
 */
data class TypeAheadSuggestion(
  val id: Int,
  val actionLink: ActionLink,
) {
  /**
   * Keeps the CM id and converts the nested link through ActionLink's CM constructor.
   */
  constructor(link: CMTypeAheadSuggestion) : this(
    id = link.id,
    actionLink = ActionLink(link.actionLink),
  )

  /**
   * Free-text suggestions get id -1 and a link whose label is the term and whose url is empty.
   */
  companion object {
    /**
     * Builds a [TypeAheadSuggestion] based on a search [searchTerm].
     */
    fun fromSearchTerm(
      searchTerm: String,
    ): TypeAheadSuggestion =
      TypeAheadSuggestion(
        id = -1,
        actionLink = ActionLink(label = searchTerm),
      )
  }
}
