/*
 * Holds stroke settings (width, miter, cap, join and an optional path effect) with value
 * semantics. equals and hashCode both cover all five fields, so two strokes with the same settings
 * compare equal and hash alike.
 */
package app.stroke

import graphics.matrix.CapStyle
import graphics.matrix.JoinStyle
import graphics.matrix.PathEffect

class Stroke(
    val width: Float = 0f,
    val miter: Float = 0f,
    val cap: CapStyle = defaultCap,
    val join: JoinStyle = defaultJoin,
    val pathEffect: PathEffect? = null
) : StrokeBase() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Stroke) return false
        if (width != other.width) return false
        if (miter != other.miter) return false
        if (cap != other.cap) return false
        if (join != other.join) return false
        if (pathEffect != other.pathEffect) return false
        return true
    }

    /**
     * Combines the field hashes with the usual multiply-by-31 scheme; a null pathEffect
     * contributes 0.
     */
    override fun hashCode(): Int {
        var result = width.hashCode()
        result = 31 * result + miter.hashCode()
        result = 31 * result + cap.hashCode()
        result = 31 * result + join.hashCode()
        result = 31 * result + (pathEffect?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Stroke(width=$width, miter=$miter, cap=$cap, join=$join, pathEffect=$pathEffect)"
    }

    companion object {
        /**
         * The cap and join defaults come from the library's own defaults.
         */
        val defaultCap = CapStyle.default
        val defaultJoin = JoinStyle.default
    }
}
