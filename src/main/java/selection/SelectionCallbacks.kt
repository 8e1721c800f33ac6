/*
 * Mutable holder for a selection rectangle and optional copy, paste, cut and select-all callbacks.
 */
package selection

import geometry.Rect

class SelectionCallbacks(
    var rect: Rect = Rect.zero(),
    var onCopyRequested: (() -> Unit)? = null,
    var onPasteRequested: (() -> Unit)? = null,
    var onCutRequested: (() -> Unit)? = null,
    var onSelectAllRequested: (() -> Unit)? = null,
)
