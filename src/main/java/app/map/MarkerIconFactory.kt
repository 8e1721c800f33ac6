/*
 * Builds Google Maps marker bitmaps by layering vector drawables: an optional wait-time bubble to
 * the right, a white pin, a tinted inner pin, then either a count label or a caller-supplied
 * bitmap. Sizes and paints are read from resources lazily, on first use. buildMarkerIcon caches
 * each result under a string key made from type, capped count, wait-time label, selection and
 * inner icon key, so identical calls return the same descriptor until clearCache is called. The
 * companion's createWaitTimeIcon does not use the cache; it inflates a layout and draws that into
 * a bitmap.
 */
package app.map

import androidx.core.content.ContextCompat

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.graphics.withTranslation

import com.prinelio.client.data.model.local.place.GoogleMapMarkerIcon
import com.prinelio.client.ui.places.map.network.MarkerType

import edu.miami.uhealth.R

import app.theme2.ThemeColorApplier
import app.ui4.markerLabel
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

class MarkerIconFactory(
    private val context: Context,
    private val colorManager: ThemeColorApplier
) {

    private val markerWidth by lazy { context.resources.getDimensionPixelSize(R.dimen.map_marker_width) }
    private val markerWidthSelected by lazy { context.resources.getDimensionPixelSize(R.dimen.map_marker_width_selected) }
    private val markerHeight by lazy { context.resources.getDimensionPixelSize(R.dimen.map_marker_height) }
    private val markerHeightSelected by lazy { context.resources.getDimensionPixelSize(R.dimen.map_marker_height_selected) }
    private val markerTopMargin by lazy { context.resources.getDimensionPixelSize(R.dimen.map_marker_top_margin) }
    private val markerStrokeSize by lazy { context.resources.getDimensionPixelSize(R.dimen.map_marker_stroke_size) }

    private val innerIconSize by lazy { context.resources.getDimensionPixelSize(R.dimen.map_marker_inner_icon_size) }
    private val innerIconSizeSelected by lazy { context.resources.getDimensionPixelSize(R.dimen.map_marker_inner_icon_size_selected) }
    private val innerIconTopMargin by lazy { context.resources.getDimensionPixelSize(R.dimen.map_marker_inner_icon_top_margin) }
    private val innerIconTopMarginSelected by lazy { context.resources.getDimensionPixelSize(R.dimen.map_marker_inner_icon_top_margin_selected) }

    private val textSizeSelected by lazy { context.resources.getDimensionPixelSize(R.dimen.map_marker_text_size_selected).toFloat() }
    private val textSize by lazy { context.resources.getDimensionPixelSize(R.dimen.map_marker_text_size).toFloat() }
    private val textSizeSmall by lazy { context.resources.getDimensionPixelSize(R.dimen.map_marker_text_size_small).toFloat() }
    private val textSizeSmallSelected by lazy { context.resources.getDimensionPixelSize(R.dimen.map_marker_text_size_small_selected).toFloat() }

    private val waitTimeTextSize by lazy { context.resources.getDimensionPixelSize(R.dimen.map_marker_wait_time_text_size).toFloat() }
    private val waitTimePadding by lazy { context.resources.getDimensionPixelSize(R.dimen.map_marker_wait_time_text_padding) }
    private val waitTimePaddingExtra by lazy { context.resources.getDimensionPixelSize(R.dimen.map_marker_wait_time_padding_extra) }
    private val multipleWaitTimesText by lazy { context.getString(R.string.multiple_wait_times) }
    private val waitTimeEndWidth by lazy { context.resources.getDimensionPixelSize(R.dimen.map_marker_wait_time_end_width) }

    private val waitTimeHeight by lazy { context.resources.getDimensionPixelSize(R.dimen.map_marker_wait_time_height) }
    private val waitTimeMultipleHeight by lazy { context.resources.getDimensionPixelSize(R.dimen.map_marker_wait_time_multiple_height) }
    private val waitTimeTopMarginSelected by lazy { context.resources.getDimensionPixelSize(R.dimen.map_marker_wait_time_top_margin_selected) }

    private val bitmapPaint by lazy { Paint(Paint.ANTI_ALIAS_FLAG).apply { isFilterBitmap = true; isDither = true } }
    private val centeredTextPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            typeface = Typeface.DEFAULT_BOLD
            textAlign = Paint.Align.CENTER
        }
    }

    private val waitTimeTextPaint by lazy {
        TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, R.color.dark_grey)
            typeface = Typeface.DEFAULT_BOLD
            textSize = waitTimeTextSize
            textAlign = Paint.Align.LEFT
        }
    }

    /**
     * Grows by one entry for each distinct key built in buildMarkerIcon and is emptied only by
     * clearCache.
     */
    private val iconCache = mutableMapOf<String, GoogleMapMarkerIcon>()
    fun clearCache() = iconCache.clear()

    /**
     * A new drawable is created on every call, so setBounds and setTint affect only this draw; if
     * creation returns null, nothing is drawn.
     */
    private fun drawDrawable(canvas: Canvas, drawableId: Int, left: Int, top: Int, right: Int, bottom: Int, tint: Int?) {
        VectorDrawableCompat.create(context.resources, drawableId, null)?.apply {
            setBounds(left, top, right, bottom)
            tint?.let { setTint(it) }
            draw(canvas)
        }
    }

    fun buildMarkerIcon(type: MarkerType, innerIcon: MapMarkerInnerIcon? = null, isSelected: Boolean = false, count: Int = 1, waitTimeMins: Set<Int?> = emptySet()): GoogleMapMarkerIcon {
        // Counts above 100 collapse to 100, so they share one cache entry and the "99+" label.
        val capCount = minOf(count, 100)
        val isMultiple = waitTimeMins.size > 1
        // Because waitTimeMins is a Set, duplicates are already merged; an empty set, or a set
        // holding only null, gives no wait-time text, and more than one entry gives the generic
        // multiple text.
        val waitTimeText = if (isMultiple) multipleWaitTimesText else waitTimeMins.singleOrNull()?.let { markerLabel(context, it) }
        // The key uses the rendered label, not the minutes, so minute values that format to the
        // same label share one icon.
        val cacheKey = "${type.name}-$capCount-$waitTimeText-$isSelected-${innerIcon?.key}"
        iconCache[cacheKey]?.let { return it }

        // Hospitals always use their own pin; a lone marker with no inner icon gets the punched
        // pin; otherwise the plain pin sits under a count or an inner icon.
        val innerIconId = if (type == MarkerType.HOSPITAL) R.drawable.ic_map_pin_hospital else if (capCount <= 1 && innerIcon == null) R.drawable.ic_map_pin_punched else R.drawable.ic_map_pin

        // For example, count 5 gives "5", and count 150 caps to 100 and gives "99+", with
        // isOverflow true only when unselected; counts of 1 or less, and hospitals, show no text.
        val (displayText, isOverflow) = when {
            capCount <= 1 || type == MarkerType.HOSPITAL -> Pair(null, false)
            capCount < 100 -> Pair(capCount.toString(), false)
            else -> Pair("99+", !isSelected)
        }

        val iconWidth = if (isSelected) markerWidthSelected else markerWidth

        val waitTimePaddingValue = if (waitTimeText != null) waitTimePadding else 0
        // The block is the widest line plus padding on both sides; for example, a 40 px line with
        // 6 px padding gives 52 px, and with no text it is 0.
        val waitTimeMaxLineWidth = waitTimeText?.split("\n")?.maxOfOrNull { waitTimeTextPaint.measureText(it) }?.toInt() ?: 0
        val textBlockWidth = (waitTimeMaxLineWidth + (waitTimePaddingValue * 2))

        // The pin occupies the left iconWidth pixels, and the text block extends the bitmap to the
        // right.
        val totalWidth = iconWidth + textBlockWidth
        // Height covers only the pin plus its top margin, so the bubble, which starts at y 0 when
        // unselected, is drawn in the space above and beside the pin.
        val totalHeight = markerTopMargin + (if (isSelected) markerHeightSelected else markerHeight)
        val resultBitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(resultBitmap)

        if (waitTimeText != null) {
            val waitTimeCenterId = if (isMultiple) R.drawable.ic_wait_time_multiple_bubble_center else R.drawable.ic_wait_time_bubble_center
            val waitTimeEndId = if (isMultiple) R.drawable.ic_wait_time_multiple_bubble_end else R.drawable.ic_wait_time_bubble_end
            val topMargin = if (isSelected) waitTimeTopMarginSelected else 0
            val waitTimeViewHeight = if (isMultiple) waitTimeMultipleHeight else waitTimeHeight
            // The end cap takes the last waitTimeEndWidth pixels, and the centre piece stretches
            // up to it.
            val endLeft = totalWidth - waitTimeEndWidth

            // Multiple text is laid out with StaticLayout so its lines wrap within textBlockWidth;
            // a single label is drawn with one drawText call.
            val textLayout = if (isMultiple) {
                StaticLayout.Builder.obtain(
                    multipleWaitTimesText, 0, multipleWaitTimesText.length, waitTimeTextPaint, textBlockWidth
                ).setAlignment(Layout.Alignment.ALIGN_NORMAL).setLineSpacing(0f, 0.9f).build()
            } else null

            // The centre piece starts at the pin's horizontal middle so it sits behind the pin,
            // which is drawn afterwards and covers that overlap.
            drawDrawable(canvas, waitTimeCenterId, iconWidth / 2, topMargin, endLeft, topMargin + waitTimeViewHeight, null)
            drawDrawable(canvas, waitTimeEndId, endLeft, topMargin, totalWidth, topMargin + waitTimeViewHeight, null)

            val textStartX = (iconWidth + waitTimePaddingExtra).toFloat()
            if (textLayout != null) {
                // Offsets the layout by half the spare height so the text block is centred
                // vertically in the bubble.
                val textStartY = topMargin + (waitTimeViewHeight - textLayout.height) / 2f
                canvas.withTranslation(textStartX, textStartY) { textLayout.draw(this) }
            } else {
                // The baseline sits 0.35 of the text size below the bubble's middle to place the
                // single line roughly centred.
                canvas.drawText(waitTimeText, textStartX, topMargin + waitTimeViewHeight / 2f + waitTimeTextSize * 0.35f, waitTimeTextPaint)
            }
        }

        // The white full-size pin is drawn first, and the tinted pin inset by markerStrokeSize on
        // every side goes over it, so a white border shows; swapping the order would hide that
        // border.
        drawDrawable(canvas, R.drawable.ic_map_pin, 0, markerTopMargin, iconWidth, totalHeight, Color.WHITE)
        drawDrawable(canvas, innerIconId, markerStrokeSize, markerTopMargin + markerStrokeSize, iconWidth - markerStrokeSize, totalHeight - markerStrokeSize, getTintColor(type, isSelected))

        if (displayText != null) {
            // The overflow "99+" label uses the smaller sizes, and selection picks the larger
            // variant of each.
            centeredTextPaint.textSize = when {
                isOverflow && !isSelected -> textSizeSmall
                isOverflow && isSelected -> textSizeSmallSelected
                !isOverflow && isSelected -> textSizeSelected
                else -> textSize
            }
            // The text is centred horizontally, with its baseline at 60% of the pin height below
            // the top margin, or 56% for "99+".
            canvas.drawText(displayText, iconWidth / 2f, markerTopMargin + (if (isSelected) markerHeightSelected else markerHeight) * (if (isOverflow) 0.56f else 0.6f), centeredTextPaint)
        } else if (innerIcon != null) {
            val drawSize = if (isSelected) innerIconSizeSelected else innerIconSize
            val topMarginVal = markerTopMargin + (if (isSelected) innerIconTopMarginSelected else innerIconTopMargin)
            val left = (iconWidth - drawSize) / 2
            val dst = Rect(left, topMarginVal, left + drawSize, topMarginVal + drawSize)
            // SRC_IN repaints the bitmap's opaque pixels in the tint and keeps its alpha; because
            // bitmapPaint is shared, a null tint must clear any filter left from a previous call.
            bitmapPaint.colorFilter = innerIcon.tint?.let { PorterDuffColorFilter(it, PorterDuff.Mode.SRC_IN) }
            canvas.drawBitmap(innerIcon.icon, null, dst, bitmapPaint)
        }

        // The second value is the pin's horizontal centre as a fraction of the whole width; for
        // example, iconWidth 40 with totalWidth 100 gives 0.2.
        val googleIcon = GoogleMapMarkerIcon(
            BitmapDescriptorFactory.fromBitmap(resultBitmap),
            (iconWidth / 2f) / totalWidth
        )
        iconCache[cacheKey] = googleIcon
        return googleIcon
    }

    /**
     * Picks a colour resource per type and selection, and resolves it through colorManager rather
     * than reading it directly.
     */
    private fun getTintColor(type: MarkerType, isSelected: Boolean): Int {
        val colorId = when (type) {
            MarkerType.SITE -> if (isSelected) R.color.site_map_marker_tint_selected else R.color.site_map_marker_tint
            MarkerType.HOSPITAL -> if (isSelected) R.color.hospital_map_marker_tint_selected else R.color.hospital_map_marker_tint
            MarkerType.PRACTICE -> if (isSelected) R.color.physician_map_marker_tint_selected else R.color.physician_map_marker_tint
        }
        return colorManager.resolveColor(colorId)
    }

    companion object {
        // Renders the icon with a wait time label when a wait time is given, otherwise uses the plain icon resource.
        @SuppressLint("InflateParams")
        fun createWaitTimeIcon(context: Context, iconId: Int, waitTime: Int, highlighted: Boolean): BitmapDescriptor {
            // A wait time of zero or less skips inflation and returns the plain resource icon.
            if (waitTime > 0) {
                val view = LayoutInflater.from(context).inflate(R.layout.view_map_marker_with_text, null)
                val timeView = view.findViewById<View>(R.id.map_marker_time) as TextView
                view.background = ContextCompat.getDrawable(context, iconId)
                // The highlighted state uses the spaced format and also fills a separate minutes
                // label.
                if (highlighted) {
                    timeView.text = context.getString(R.string.availability_map_pin_wait_time_with_space, waitTime.toString())
                    (view.findViewById<View>(R.id.map_marker_min) as TextView).text = context.getString(R.string.min_with_space)
                } else {
                    timeView.text = context.getString(R.string.availability_map_pin_wait_time, waitTime.toString())
                }
                // Measuring with UNSPECIFIED lets the view take its natural size; layout must run
                // before draw, or the view has no bounds to render into.
                view.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                view.layout(0, 0, view.measuredWidth, view.measuredHeight)
                val bitmap = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                return BitmapDescriptorFactory.fromBitmap(bitmap)
            }
            return BitmapDescriptorFactory.fromResource(iconId)
        }
    }
}
