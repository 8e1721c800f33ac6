/*
 * Maps a SecureFlagPolicy to whether FLAG_SECURE applies, and Inherit follows the parent's secure
 * state.
 */
package ui.popup

import androidx.compose.ui.window.SecureFlagPolicy

fun SecureFlagPolicy.resolveSecureFlag(
    isSecureFlagSetOnParent: Boolean,
): Boolean =
    when (this) {
        SecureFlagPolicy.SecureOn -> true
        SecureFlagPolicy.SecureOff -> false
        SecureFlagPolicy.Inherit -> isSecureFlagSetOnParent
    }
