/*
 * Shows a hint text beside an optional link and switches between side-by-side and stacked
 * arrangements when either text is too wide. Each layout change of the hint label measures both
 * labels against the group width, stores the outcome in shouldCollapse, and re-lays out this view
 * and its sisterView if one is set. updateLayout stacks when either this view or the sister wants
 * to collapse, so paired instances share one arrangement. The link only goes one way, so both
 * instances must point at each other for both to react.
 */
package com.brivitra.patientengagement.authentication.login.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import com.brivitra.patientengagement.authentication.R

class CollapsibleLabels : LinearLayout, View.OnLayoutChangeListener {
    private lateinit var hintLabel: TextView
    private lateinit var linkLabel: TextView
    private lateinit var groupLayout: LinearLayout
    private lateinit var linkLayout: FrameLayout
    private var isStacked = false

    /**
     * Only this view reads the sister's shouldCollapse; the sister ignores this view unless its
     * own sisterView is set.
     */
    var sisterView: CollapsibleLabels? = null
    /**
     * Overwritten on every hint layout change; it holds only this view's own width test, not the
     * sister's.
     */
    var shouldCollapse = false

    constructor(context: Context) : super(context) {
        bindViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        bindViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        bindViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        bindViews()
    }

    /**
     * Every constructor calls this to inflate the layout into this view; only the hint label's
     * layout changes start a new width check.
     */
    private fun bindViews() {

        inflate(context, R.layout.wp_collapsible_labels, this).also {
            hintLabel = it.findViewById<View>(R.id.wp_hint) as TextView
            linkLabel = it.findViewById<View>(R.id.wp_link) as TextView
            groupLayout = it.findViewById<View>(R.id.wp_group) as LinearLayout
            linkLayout = it.findViewById<View>(R.id.wp_link_group) as FrameLayout
        }

        hintLabel.addOnLayoutChangeListener(this)
    }

    /**
     * A null linkText clears the link and hides its group with GONE; the colour is applied in both
     * cases.
     */
    fun setLabels(hintText: String?, linkText: String?, @ColorInt linkTextColor: Int, linkClick: () -> Unit) {
        hintLabel.text = hintText
        linkText?.let {
            linkLabel.text = it
            linkLabel.setTextColor(linkTextColor)
            linkLayout.visibility = View.VISIBLE
            linkLabel.setOnClickListener {
                linkClick()
            }

        } ?: run {
            linkLabel.text = ""
            linkLabel.setTextColor(linkTextColor)
            linkLayout.visibility = View.GONE
        }
    }

    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        val shouldCollapse = isTooBig()
        applyShouldCollapse(shouldCollapse)
    }

    // Stores the collapse state and refreshes the layout of this view and its sister view
    private fun applyShouldCollapse(shouldCollapse: Boolean) {
        this.shouldCollapse = shouldCollapse
        updateLayout()
        sisterView?.updateLayout()
    }

    private fun isTooBig(): Boolean {
        val containerWidth = groupLayout.width
        // measure(0, 0) passes UNSPECIFIED specs, so each label reports its unconstrained width
        // rather than its laid-out width.
        linkLabel.measure(0, 0)
        val linkWidth = linkLabel.measuredWidth
        // A zero container width, as before the first layout, never collapses; with a width of
        // 600, a link of 320 exceeds 300 and collapses.
        if (containerWidth != 0 && linkWidth > containerWidth / 2) return true
        hintLabel.measure(0, 0)
        val hintWidth = hintLabel.measuredWidth
        if (containerWidth != 0 && hintWidth > containerWidth / 2) return true
        return false
    }


    /**
     * The cast needs FrameLayout params because the link sits inside linkLayout; in stacked mode
     * the link aligns to the start.
     */
    private fun stack() {
        groupLayout.orientation = VERTICAL
        val params = linkLabel.layoutParams as FrameLayout.LayoutParams
        params.gravity = Gravity.START
        linkLabel.layoutParams = params
        isStacked = true
    }

    /**
     * Side by side, the link is pushed to the end of its frame.
     */
    private fun restore() {
        groupLayout.orientation = HORIZONTAL
        val params = linkLabel.layoutParams as FrameLayout.LayoutParams
        params.gravity = Gravity.END
        linkLabel.layoutParams = params
        isStacked = false
    }

    private fun updateLayout() {
        // If EITHER this or sisterView is too big we need to stack
        if (this.shouldCollapse || (sisterView?.shouldCollapse == true)) {
            stack()
        } else {
            restore()
        }
    }
}
