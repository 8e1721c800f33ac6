/*
 * Toolbar variant that inflates the image layout and registers its container and Toolbar like the
 * basic one. Both title setters are overridden to do nothing, so no title is ever shown; setup has
 * already blanked the Toolbar title.
 */
package com.prinelio.client.ui.widget.toolbar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.Toolbar
import app.ui.binding.ToolbarWithImageBinding

class ImageToolbar(context: Context, attrs: AttributeSet?) : BaseToolbar(context, attrs) {
    init {
        val binding: ToolbarWithImageBinding = ToolbarWithImageBinding.inflate(LayoutInflater.from(getContext()), this, true)
        val toolbarContainer: View = binding.layout
        val toolbarView: Toolbar = binding.toolbarView
        setup(toolbarContainer, toolbarView)
        if (!isInEditMode) {
            setColors()
        }
    }

    /**
     * This also overrides the base version, which would otherwise resolve the string and pass it
     * on.
     */
    override fun setTitleText(stringResId: Int) {
        // do nothing
    }

    override fun setTitleText(text: CharSequence) {
        // do nothing
    }
}
