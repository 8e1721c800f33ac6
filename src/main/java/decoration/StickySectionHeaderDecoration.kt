package decoration

import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps the header of the section at the top of the list pinned over the list (a sticky section
 * header). Section headers are the rows of view type 0; the pinned header is inflated once from
 * the adapter's header layout and bound to the position of the current section's header row. The
 * next section's header pushes it up as it scrolls in. A list without header rows shows none.
 */
class StickySectionHeaderDecoration(private val sectionAdapter: SectionHeaderAdapter) : RecyclerView.ItemDecoration() {

    interface SectionHeaderAdapter {
        fun headerLayoutRes(): Int

        fun bindHeader(header: View, position: Int)
    }

    private var header: View? = null

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val adapter = parent.adapter ?: return
        val topChild = parent.getChildAt(0) ?: return
        val topPosition = parent.getChildAdapterPosition(topChild)
        if (topPosition == RecyclerView.NO_POSITION || topPosition >= adapter.itemCount) return
        val headerPosition = (topPosition downTo 0).firstOrNull { adapter.getItemViewType(it) == HEADER_VIEW_TYPE } ?: return

        val header = header ?: LayoutInflater.from(parent.context)
            .inflate(sectionAdapter.headerLayoutRes(), parent, false)
            .also { header = it }
        sectionAdapter.bindHeader(header, headerPosition)
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)
        header.measure(widthSpec, heightSpec)
        header.layout(0, 0, header.measuredWidth, header.measuredHeight)

        // The header row of the next section pushes the pinned header up.
        var offset = 0f
        for (i in 1 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position != RecyclerView.NO_POSITION && position < adapter.itemCount &&
                adapter.getItemViewType(position) == HEADER_VIEW_TYPE && position != headerPosition
            ) {
                if (child.top < header.measuredHeight) {
                    offset = (child.top - header.measuredHeight).toFloat()
                }
                break
            }
        }
        c.save()
        c.translate(0f, offset)
        header.draw(c)
        c.restore()
    }

    companion object {
        /** View type of the section header rows in the adapters that use this decoration. */
        const val HEADER_VIEW_TYPE = 0
    }
}
