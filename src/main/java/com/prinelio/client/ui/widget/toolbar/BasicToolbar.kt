/*
 * Toolbar that inflates its basic layout into itself and registers the root frame and Toolbar with
 * no separate title view, so titles go to the Toolbar. Default colors are applied except in edit
 * mode.
 */
package com.prinelio.client.ui.widget.toolbar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.Toolbar
import app.ui.binding.ToolbarBasicBinding

/**
 * The binding is attached to this view, so its views become children before setup adds padding and
 * wires the activity.
 */
class BasicToolbar(context: Context, attrs: AttributeSet?) : BaseToolbar(context, attrs) {
    init {
        val binding: ToolbarBasicBinding = ToolbarBasicBinding.inflate(LayoutInflater.from(getContext()), this, true)
        val toolbarContainer: View = binding.rootFrame
        val toolbarView: Toolbar = binding.toolbar
        setup(toolbarContainer, toolbarView)
        if (!isInEditMode) {
            setColors()
        }
    }
}
