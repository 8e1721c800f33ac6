/*
 * Holds a 4x4 float matrix in a 16-element array read column by column, so the entry at row r,
 * column c sits at index c * 4 + r. It uses that matrix to map 2D points packed into a Long.
 * transformPoint treats a point as (x, y, 0, 1), transformRect builds on it to map a rectangle's
 * corners, and translate and setIdentity change the array in place.
 */
package graphics.matrix

import geometry.FloatRect
import geometry.PackedPoints
import geometry.PointPacker

@JvmInline
value class Matrix4(
    val values: FloatArray = floatArrayOf(
        1f, 0f, 0f, 0f,
        0f, 1f, 0f, 0f,
        0f, 0f, 1f, 0f,
        0f, 0f, 0f, 1f
    )
) {
    /**
     * Worked example: after translate(5f) on an identity matrix, index 12 is 5, so the packed
     * point (1, 2) maps to (6, 2) with w = 1.
     */
    fun transformPoint(point: Long): Long {
        val x = PackedPoints.getX(point)
        val y = PackedPoints.getY(point)
        // z is taken as zero, so the third column (indices 8 to 11) never contributes here.
        val w = values[3] * x + values[7] * y + values[15]
        // Perspective divide; a zero w collapses the point to the origin.
        val invW = if (w != 0f) 1f / w else 0f
        val tx = (values[0] * x + values[4] * y + values[12]) * invW
        val ty = (values[1] * x + values[5] * y + values[13]) * invW
        return PointPacker.pack(tx, ty)
    }

    /**
     * Writes the axis-aligned bounds of the four mapped corners back into rect, so a rotation or
     * perspective matrix can make it larger than the mapped shape.
     */
    fun transformRect(rect: FloatRect) {
        val p0 = transformPoint(PointPacker.pack(rect.left, rect.top))
        val p1 = transformPoint(PointPacker.pack(rect.left, rect.bottom))
        val p2 = transformPoint(PointPacker.pack(rect.right, rect.top))
        val p3 = transformPoint(PointPacker.pack(rect.right, rect.bottom))
        val left = minOf(PackedPoints.getX(p0), PackedPoints.getX(p1), PackedPoints.getX(p2), PackedPoints.getX(p3))
        val top = minOf(PackedPoints.getY(p0), PackedPoints.getY(p1), PackedPoints.getY(p2), PackedPoints.getY(p3))
        val right = maxOf(PackedPoints.getX(p0), PackedPoints.getX(p1), PackedPoints.getX(p2), PackedPoints.getX(p3))
        val bottom = maxOf(PackedPoints.getY(p0), PackedPoints.getY(p1), PackedPoints.getY(p2), PackedPoints.getY(p3))
        rect.left = left
        rect.top = top
        rect.right = right
        rect.bottom = bottom
    }

    fun setIdentity() {
        for (i in 0..3) {
            for (j in 0..3) {
                values[i * 4 + j] = if (i == j) 1f else 0f
            }
        }
    }

    /**
     * Multiplies the matrix on the right by a translation: only the fourth column changes, and
     * each of its entries becomes its row's dot product with (x, y, z, 1).
     */
    fun translate(x: Float = 0f, y: Float = 0f, z: Float = 0f) {
        val m30 = values[0] * x + values[4] * y + values[8] * z + values[12]
        val m31 = values[1] * x + values[5] * y + values[9] * z + values[13]
        val m32 = values[2] * x + values[6] * y + values[10] * z + values[14]
        val m33 = values[3] * x + values[7] * y + values[11] * z + values[15]
        values[12] = m30
        values[13] = m31
        values[14] = m32
        values[15] = m33
    }

    companion object
}
