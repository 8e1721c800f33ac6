package com.prinelio.client.data.model.db.action

import com.prinelio.client.data.model.cm.action.CMActionLink

/**
 * An [ActionLink] contained as part of a [TypeAheadSuggestion].
 * @property label to show as the main label for the action
 * @property shortLabel to show as the short label for the action
 * @property url containing the corresponding url for the [ActionLink]
 * @property iconTintColor The color used to tint the icon associated to this action link
 */
data class ActionLink(
  val label: String,
  val shortLabel: String? = null,
  val url: String,
  val iconImageUrl: String?,
  val iconTintColor: String?,
) {
  /**
   * Leaves shortLabel and both icon fields null; url defaults to an empty string for links that
   * only carry a label.
   */
  constructor(label: String, url: String = "") : this(label, null, url, null, null)

  /**
   * Copies every field from the CM model one to one.
   */
  constructor(cmActionLink: CMActionLink) : this(
    label = cmActionLink.label,
    shortLabel = cmActionLink.shortLabel,
    url = cmActionLink.url,
    iconImageUrl = cmActionLink.iconImageUrl,
    iconTintColor = cmActionLink.iconTintColor,
  )
}
