/*
 * Exposes the ThemeColorApplier that getColorManager reads through EntryPointAccessors.
 */
package app.data

import app.theme2.ThemeColorApplier

interface ColorManagerProvider {
    val colorManager: ThemeColorApplier
}
