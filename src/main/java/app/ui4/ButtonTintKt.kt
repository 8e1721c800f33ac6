/*
 * Gives a MaterialButton inverted black-and-white colors whenever it is pressed, selected or
 * checked.
 */
package app.ui4

import android.content.res.ColorStateList
import android.graphics.Color
import com.google.android.material.button.MaterialButton

fun MaterialButton.applyTintAndTextColors() {
    // ColorStateList uses the first state set that matches, and the empty set matches any state,
    // so it must stay last as the fallback. An idle button gets a white background with black
    // text.
    val states = arrayOf(
        intArrayOf(android.R.attr.state_pressed),
        intArrayOf(android.R.attr.state_selected),
        intArrayOf(android.R.attr.state_checked),
        intArrayOf()
    )

    val bgColors = intArrayOf(Color.BLACK, Color.BLACK, Color.BLACK, Color.WHITE)
    this.backgroundTintList = ColorStateList(states, bgColors)

    val textColors = intArrayOf(Color.WHITE, Color.WHITE, Color.WHITE, Color.BLACK)
    this.setTextColor(ColorStateList(states, textColors))
}
