/*
 * Provides an accessibility delegate that leaves node info untouched, skipping the default
 * initialization.
 */
package com.prinelio.client.ui.routepreview

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo

class EmptyAccessibilityDelegate : View.AccessibilityDelegate() {
    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
    }
}
