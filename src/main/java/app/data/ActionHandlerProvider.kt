/*
 * Exposes the DeepLinkRouter that getActionHandler reads through EntryPointAccessors.
 */
package app.data

import action.DeepLinkRouter

interface ActionHandlerProvider {
    val actionHandler: DeepLinkRouter
}
