/*
 * RecyclerView helpers that add a themed list divider or strip every item decoration.
 */
package app.ui4

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import edu.miami.uhealth.R
import androidx.core.content.ContextCompat

fun RecyclerView.addDivider(horizontalList: Boolean = false) {
    DividerItemDecoration(context, if (horizontalList) DividerItemDecoration.HORIZONTAL else DividerItemDecoration.VERTICAL).apply {
        // If the drawable cannot be loaded, the decoration keeps its default divider.
        ContextCompat.getDrawable(context, R.drawable.list_divider)?.let(::setDrawable)
        addItemDecoration(this)
    }
}

fun RecyclerView.removeAllDecorations() {
    // Removing from the last index keeps the remaining indices valid on each pass.
    while (this.itemDecorationCount > 0) {
        this.removeItemDecorationAt(this.itemDecorationCount - 1)
    }
}
