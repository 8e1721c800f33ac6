/*
 * Shows the drawer menu as a RecyclerView list with one header row followed by one row per
 * ActionLink, and colors every row through the color manager. Adapter positions are shifted by
 * one: position 0 is the header and position n shows menuItems[n - 1]. Clicks on item rows go back
 * to the caller through onItemClick. The nested MenuDividerDecoration draws a tinted line under
 * the rows, starting where the label text begins, and reserves no space below the header.
 */
package drawer.menu

import analytics.bindActionLinkIcon
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import app.data.getColorManager
import app.ui.binding.NavigationMenuHeaderBinding
import app.ui.binding.NavigationMenuItemBinding
import com.prinelio.client.data.model.db.action.ActionLink
import edu.miami.uhealth.R

/**
 * The list is read by index as given, and the adapter has no method to replace it, so different
 * items need a new adapter.
 */
class MenuAdapter(
    private val menuItems: List<ActionLink>,
    private val onItemClick: (ActionLink, Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeaderViewHolder -> {
                val context = holder.itemView.context
                // The header row is only recolored here; no menu data is bound to it.
                with(context.getColorManager()) {
                    tintViewBackground(holder.itemView, R.color.navigation_item_bg_normal)
                    applyTextColor(holder.headerName, R.color.navigation_item_text)
                }
            }
            is ItemViewHolder -> {
                // Item rows are offset by one for the header, so position 1 shows menuItems[0] and
                // position 3 shows menuItems[2].
                val menuItem = menuItems[position - 1]
                val context = holder.itemView.context
                with(context.getColorManager()) {
                    holder.itemView.apply {
                        tintViewBackground(this, R.color.navigation_item_bg_normal)
                        // The pressed color shows as a ripple over the tinted normal background.
                        applyRippleColor(this, R.color.navigation_item_bg_pressed)
                    }
                    applyTextColor(holder.label, R.color.navigation_item_text)
                }
                holder.icon.bindActionLinkIcon(menuItem)
                holder.label.text = menuItem.label
                // The callback gets the adapter position, which counts the header, so the first
                // menu item reports 1 and not 0.
                holder.itemView.setOnClickListener { view ->
                    onItemClick(menuItem, position)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The view type comes from getItemViewType, so only position 0 gets the header layout.
        if (viewType == VIEW_TYPE_HEADER) {
            val itemBinding = NavigationMenuHeaderBinding.inflate(inflater, parent, false)
            return HeaderViewHolder(itemBinding)
        }

        val itemBinding = NavigationMenuItemBinding.inflate(inflater, parent, false)
        return ItemViewHolder(itemBinding)
    }

    override fun getItemCount(): Int {
        // Add 1 because we want a header
        return menuItems.size + 1
    }

    override fun getItemViewType(position: Int): Int = if (position == 0) {
        VIEW_TYPE_HEADER
    } else {
        VIEW_TYPE_ITEM
    }

    class HeaderViewHolder(binding: NavigationMenuHeaderBinding) : RecyclerView.ViewHolder(binding.root) {
        val headerName = binding.text
    }

    class ItemViewHolder(binding: NavigationMenuItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val label = binding.menuItemName
        val icon = binding.menuIcon
    }

    /**
     * Draws a divider under rows, inset from the left to line up with the label text.
     */
    class MenuDividerDecoration(
        private val context: Context?, orientation: Int
    ) : DividerItemDecoration(context, orientation) {

        /**
         * This field is assigned only in setDrawable, and onDraw reads it, so a drawable must be
         * set before the first draw or the lateinit access throws.
         */
        private lateinit var divider: Drawable

        override fun setDrawable(drawable: Drawable) {
            super.setDrawable(drawable)
            divider = drawable

            // Color the line with the navigation item text color
            context?.let {
                // With a null context this step is skipped and the drawable keeps its own color.
                it.getColorManager().tintDrawableResource(
                    divider,
                    R.color.navigation_item_text
                )
            }
        }

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // The header at adapter position 0 gets an empty offset, so no gap is reserved under
            // it, while other rows keep the space the parent class reserves for the divider.
            if (parent.adapter != null && parent.getChildAdapterPosition(view) == 0) {
                outRect.setEmpty()
            } else {
                super.getItemOffsets(outRect, view, parent, state)
            }
        }

        override fun onDraw(
            canvas: Canvas, parent: RecyclerView, state: RecyclerView.State
        ) {
            super.onDrawOver(canvas, parent, state)

            // The left edge skips the item start padding, the icon width and the text padding, in
            // pixels. For example, with paddingLeft 0 and dimensions of 16, 24 and 32 px, the line
            // starts at 72 px.
            val dividerLeft =
                parent.paddingLeft + parent.context.resources.getDimension(R.dimen.navigation_menu_item_start_padding) +
                        parent.context.resources.getDimension(R.dimen.navigation_menu_icon_width) +
                        parent.context.resources.getDimension(R.dimen.navigation_menu_item_text_start_padding)
            val dividerRight = (parent.width - parent.paddingRight)

            // Positions the divider below each view
            for (i in 0 until parent.childCount) {
                val child = parent.getChildAt(i)
                val params = child.layoutParams as RecyclerView.LayoutParams

                // The line begins right below the child's bottom margin and is as tall as the
                // drawable's intrinsic height, which matches the gap the parent class reserves
                // under non-header rows in vertical orientation.
                val top = child.bottom + params.bottomMargin
                val bottom = top + divider.intrinsicHeight

                // toInt drops any fractional pixel from the float sum.
                divider.setBounds(dividerLeft.toInt(), top, dividerRight, bottom)
                divider.draw(canvas)
            }
        }
    }

    companion object {
        /**
         * These values are only compared with each other in onCreateViewHolder, so any two
         * distinct numbers would work.
         */
        const val VIEW_TYPE_HEADER = 1
        const val VIEW_TYPE_ITEM = 2
    }
}
