package com.prinelio.client.data.repository

import java.io.File

/**
 * Parses a directory's name as an integer, or null if the name isn't a number.
 */
private val parseDirectoryVersion = { file: File ->
    try {
        // "12" gives 12, while "v2" or names beyond Int range give null.
        file.name.toInt()
    } catch (e: Exception) {
        null
    }
}
