/*
 * Defines the fallback language for manifest file lists.
 */
package com.prinelio.client.data.model.cm.manifest

internal const val DEFAULT_LANGUAGE : String = "en"
