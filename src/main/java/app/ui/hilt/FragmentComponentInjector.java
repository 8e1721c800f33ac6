/*
 * Declares the single call that injects dependencies into DesignCatalogFragment.
 */
package app.ui.hilt;

public interface FragmentComponentInjector {
    void injectFragment(DesignCatalogFragment fragment);
}
