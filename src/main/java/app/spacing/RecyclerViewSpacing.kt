package app.spacing

import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

/** Adds the given dimension as space on both sides of every item of the list. */
fun RecyclerView.addMargin(@DimenRes marginRes: Int) {
    val margin = resources.getDimensionPixelSize(marginRes)
    addItemDecoration(object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.left = margin
            outRect.right = margin
        }
    })
}
