/*
 * Sets a fragment's colorManager field to the given ThemeColorApplier.
 */
package app.ui.hilt;

import app.theme2.ThemeColorApplier;

public final class InjectorFieldSetter {

    public static void setHolder(DesignCatalogFragment fragment, ThemeColorApplier colorManager) {
        fragment.colorManager = colorManager;
    }
}
