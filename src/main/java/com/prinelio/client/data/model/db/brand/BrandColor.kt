package com.prinelio.client.data.model.db.brand

/**
 * A [BrandColor] that has a label and a color value.
 * @property label of the [BrandColor]
 * @property value of the [BrandColor]
 */
data class BrandColor(
  val label: String,
  val value: Int,
)
