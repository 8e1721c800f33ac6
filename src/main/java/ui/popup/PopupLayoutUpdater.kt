/*
 * Abstracts applying new layout params to a popup view through a WindowManager.
 */
package ui.popup

import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

interface PopupLayoutUpdater {
    fun updatePopupLayout(windowManager: WindowManager, popupView: View, params: ViewGroup.LayoutParams)
}
