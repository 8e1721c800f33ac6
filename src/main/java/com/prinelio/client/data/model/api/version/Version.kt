/*
 * Holds a version pattern with a message and tests an app version against it, where a star in the
 * second or third dot-separated part acts as a wildcard.
 */
package com.prinelio.client.data.model.api.version

data class Version(val version: String, val message: String) {
    fun doesMatch(appVersion: String): Boolean {
        val matchVersionChunks = appVersion.split(".")
        val serverVersionChunks = version.split(".")
        // For example, pattern 2.* matches app 2.7.1 on the major part alone.
        return if (serverVersionChunks.size > 1 && serverVersionChunks[1] == "*") {
            matchVersionChunks[0] == serverVersionChunks[0]
        } else if (serverVersionChunks.size > 2 && serverVersionChunks[2] == "*") {
            !((matchVersionChunks[0] != serverVersionChunks[0]) ||
                    (matchVersionChunks[1] != serverVersionChunks[1]))
        } else {
            // With no star, the first three parts must match exactly, so pattern 2.5 never
            // matches.
            !((serverVersionChunks.size < 3) ||
                    ((matchVersionChunks[0] != serverVersionChunks[0]) ||
                            (matchVersionChunks[1] != serverVersionChunks[1]) ||
                            (matchVersionChunks[2] != serverVersionChunks[2])
                            ))
        }
    }
}
