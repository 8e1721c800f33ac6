/*
 * Download causes, each paired with a fixed string label such as badData.
 */
package com.prinelio.client.data.model.local.data

enum class DownloadReason(val text: String) {
    PUSH("push"),
    START("start"),
    LANGUAGE("language"),
    BAD_DATA("badData"),
    MANUAL("manual"),
    DEBUG("debug"),
}
