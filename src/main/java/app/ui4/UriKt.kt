/*
 * Treats a URI as a PDF when its path ends in ".pdf". The match is case-sensitive, and a null path
 * returns false.
 */
package app.ui4

import android.net.Uri

fun Uri.isPdf() = path?.endsWith(".pdf") ?: false
