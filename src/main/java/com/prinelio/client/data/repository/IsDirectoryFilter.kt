package com.prinelio.client.data.repository

import java.io.File

/**
 * Keeps only directories.
 */
private val isDirectoryFilter = { file: File -> file.isDirectory }
