/*
 * Builds a compound search field from view_search_field. It tints the input with the theme's
 * primary colour, and keeps the clear button's visibility in step with whether the field has text.
 * It forwards every text change to a single optional listener.
 */
package com.prinelio.client.ui.widget.textfield

import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import app.theme2.ThemeColorApplier
import app.ui.binding.SearchFieldBinding
import edu.miami.uhealth.R
import javax.inject.Inject

/**
 * A search text field (view_search_field): typing reports the text to the listener, and the
 * clear button, shown while there is text, empties the field.
 */
class SearchField(context: Context, attributeSet: AttributeSet?) : Hilt_SearchField(context, attributeSet) {

    /**
     * init reads this field, so it must already be set when init runs; the Hilt_SearchField
     * superclass constructor runs before this class's initializers.
     */
    @Inject
    lateinit var colorManager: ThemeColorApplier

    /**
     * attachToRoot is true, so the inflated views become children of this view.
     */
    private val binding = SearchFieldBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Null until a listener is set; until then, text changes only toggle the clear button.
     */
    private var onTextChanged: ((Editable?) -> Unit)? = null

    init {
        colorManager.tintEditText(binding.searchInput, colorManager.resolveColor(R.color.primary))
        binding.searchClearButton.isVisible = false
        // Setting the text to null empties it and fires the watcher below, which hides the button
        // and reports the empty text to the listener.
        binding.searchClearButton.setOnClickListener { binding.searchInput.text = null }
        binding.searchInput.doAfterTextChanged { editable ->
            binding.searchClearButton.isVisible = !editable.isNullOrEmpty()
            onTextChanged?.invoke(editable)
        }
    }

    /**
     * Replaces any earlier listener, since only one is kept.
     */
    fun setOnTextChangedListener(listener: (Editable?) -> Unit) {
        onTextChanged = listener
    }
}
