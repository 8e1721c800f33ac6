/*
 * Shows a clickable, focusable text tag whose list tag background is applied in code. setLabel is
 * the only way to set its text.
 */
package com.prinelio.client.ui.widget.button

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import edu.miami.uhealth.R
import androidx.core.content.ContextCompat
import app.ui.binding.ListTagBinding

class ListTag @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val binding = ListTagBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        isClickable = true
        isFocusable = true
        binding.listTag.background = ContextCompat.getDrawable(context, R.drawable.bg_list_tag)
    }

    fun setLabel(label: String) {
        // Writes into the ListTag layout's view whose id is filterButtonText.
        binding.filterButtonText.text = label
    }
}
