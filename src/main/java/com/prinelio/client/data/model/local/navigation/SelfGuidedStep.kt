/*
 * Bundles one navigation step with its display text and a landmark.
 */
package com.prinelio.client.data.model.local.navigation

import com.prinelio.client.data.model.db.place.Landmark
import com.prinelio.map.GZMNavStepInfo

data class SelfGuidedStep(
    val navStep: GZMNavStepInfo,
    val text: String,
    val landmark: Landmark
)
