/*
 * Draws a round avatar that shows either a source bitmap clipped to a circle or a single initial
 * letter on a filled circle. When the bounds change, onBoundsChange works out a centered square
 * (circleBounds) and an inner square inset by a border (innerBounds). It then sizes the text,
 * measures it and rebuilds the cached circular bitmap from sourceBitmap. draw only reads that
 * cached state, so setters that change the bitmap or the initial must refresh it, as
 * setSourceBitmap and setInitial do. A base color filter and an optional override are spread
 * across the four paints.
 */
package epic.mychart.android.library.customobjects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.UiStyleUtil;
import epic.mychart.android.library.utilities.ViewUtil;

/**
 * A circular avatar that can display a single-character initial
 */
@SuppressWarnings({"ProtectedField", "WeakerAccess"})
public class AvatarDrawable extends Drawable
{

	/**
	 * Given a bitmap in some arbitrary rectangular format, crop to a round image
	 * @param origBitmap The rectangular bitmap to clip
	 * @param crop The bounds to crop to
	 */
	public static Bitmap cropToCircle(Bitmap origBitmap, RectF crop, Paint maskPaint) {
		// extractThumbnail scales and center-crops the source to exactly the crop size. The circle
		// below uses height/2 as its radius, so the crop is expected to be square, which
		// innerBounds always is.
		Bitmap croppedBitmap = ThumbnailUtils.extractThumbnail(origBitmap, (int) crop.width(), (int) crop.height());
		Bitmap outputBitmap = Bitmap.createBitmap((int) crop.width(),
				(int) crop.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(outputBitmap);

		final float radius = crop.height() / 2;
		// The mask circle is drawn first so that SRC_ATOP below paints the bitmap only over pixels
		// the circle covered, leaving the corners transparent.
		canvas.drawCircle(radius, radius, radius, maskPaint);

		Paint src = new Paint();
		src.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
		canvas.drawBitmap(croppedBitmap, 0, 0, src);

		return outputBitmap;
	}

	// The bitmap is drawn with SRC_ATOP, so it only shows where this paint has already drawn the
	// outer circle.
	public final Paint backgroundPaint;
	public final Paint fillPaint;
	public final Paint textPaint;
	public final Paint bitmapPaint;
	public final float minBorderWidth;

	// Centered square inside the drawable bounds; innerBounds is this square shrunk by the border
	// on every side.
	public final RectF circleBounds = new RectF();
	public RectF innerBounds;
	// Single-element array so drawText and getTextBounds can take it directly; a space means "no
	// initial" and nothing is drawn.
	public char[] initialChars = { ' ' };
	public int textHeight;

	public Bitmap sourceBitmap;
	// Cached result of cropToCircle. It is null until a source bitmap and non-empty bounds are
	// both present, and draw then falls back to the initial.
	public Bitmap circleBitmap;

	public ColorFilter colorFilter = null;
	public ColorFilter overrideColorFilter = null;
	public int borderWidth;

	/**
	 * Create an AvatarDrawable
	 * @param fillColor The color to fill the background with (use transparent if you have a bitmap)
	 * @param textColor The color of the circle the bitmap is clipped to
	 */
	public AvatarDrawable(Context context, int fillColor, int textColor)
	{
		innerBounds = new RectF();
		backgroundPaint = new Paint();
		backgroundPaint.setColor(fillColor);
		backgroundPaint.setAntiAlias(true);
		fillPaint = new Paint();
		fillPaint.setColor(textColor);
		fillPaint.setAntiAlias(true);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// The text color is fixed here and does not come from the textColor parameter.
		textPaint.setColor(0xEEFFFFFF);
		bitmapPaint = new Paint();
		bitmapPaint.setFilterBitmap(true);
		bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
		minBorderWidth = UiStyleUtil.dpToPx(context, 2);
	}

	/**
	 * Create a new AvatarDrawable with a given bitmap
	 */
	public static AvatarDrawable createWithInitial(Context context, Bitmap bitmap, char initial) {
		int textColor = ViewUtil.getColorOrDefault(context, R.color.wp_LightGrey);
		// The same grey is used for the background and the mask paint.
		AvatarDrawable avatarDrawable = new AvatarDrawable(context, textColor, textColor);
		avatarDrawable.setSourceBitmap(bitmap);
		avatarDrawable.setInitial(initial);
		return avatarDrawable;
	}

	public static AvatarDrawable createWithInitials(Context context, Bitmap bitmap, String initialsSequence) {
		char initial = ' ';

		// Null, empty or whitespace input leaves the space, so no initial is drawn.
		if (!StringUtils.isNullOrWhiteSpace(initialsSequence)) {
			initial = initialsSequence.charAt(0);
		}

		return createWithInitial(context, bitmap, initial);
	}

	public final void updateTextMetrics()
	{
		Rect textBounds = new Rect();
		textPaint.getTextBounds(initialChars, 0, 1, textBounds);
		// draw uses this to center the glyph vertically; it must be recomputed whenever the text
		// size or the character changes.
		textHeight = textBounds.height();
	}

	@Override public void draw(@NonNull Canvas canvas) {

		final float bitmapRadius = innerBounds.height() / 2;
		final float radius = circleBounds.height() / 2;

		canvas.drawCircle(circleBounds.centerX(), circleBounds.centerY(), radius, backgroundPaint);
		if (circleBitmap != null) {
			// When a bitmap exists it replaces the initial entirely; the background circle drawn
			// above shows only through the bitmap's transparent pixels and the border ring.
			canvas.drawBitmap(circleBitmap, innerBounds.left, innerBounds.top, bitmapPaint);
		} else {
			if (initialChars[0] != ' ') {
				canvas.drawCircle(innerBounds.centerX(), innerBounds.centerY(), bitmapRadius, backgroundPaint);
				// The baseline sits half the glyph height below the center. For example, a center
				// of 50 and a textHeight of 36 gives a baseline at 68, which centers the glyph.
				canvas.drawText(initialChars, 0, 1,
						circleBounds.centerX(), circleBounds.centerY() + textHeight / 2f,
						textPaint);
			}
		}
	}

	public void setInitial(char initial)
	{
		initialChars[0] = initial;
		updateTextMetrics();
	}

	public void setSourceBitmap(Bitmap sourceBitmap) {
		this.sourceBitmap = sourceBitmap;
		// The old circle is cleared first so a null bitmap, or bounds that are not yet set, fall
		// back to the initial instead of showing a stale image.
		circleBitmap = null;
		updateCircleBitmap();
	}

	public void setOverrideColorFilter(ColorFilter colorFilter) {
		overrideColorFilter = colorFilter;
		applyColorFilters();
	}

	public void applyColorFilters() {
		// The override only replaces the filter on the fill and bitmap paints; the background and
		// text always keep the base colorFilter.
		ColorFilter filterToUse = (overrideColorFilter != null) ? overrideColorFilter : colorFilter;
		fillPaint.setColorFilter(filterToUse);
		bitmapPaint.setColorFilter(filterToUse);
		backgroundPaint.setColorFilter(colorFilter);
		textPaint.setColorFilter(colorFilter);
	}

	public final void updateCircleBitmap() {
		// Before the first onBoundsChange the bounds are empty, so nothing is built yet;
		// onBoundsChange calls this again once the size is known.
		if (sourceBitmap != null && circleBounds.width() > 0 && circleBounds.height() > 0
				&& innerBounds.width() > 0 && innerBounds.height() > 0) {

			circleBitmap = cropToCircle(sourceBitmap, innerBounds, fillPaint);
		}
	}

	@Override
	public void onBoundsChange(Rect bounds)
	{
		super.onBoundsChange(bounds);
		// For bounds 0,0,200,100 this yields 50,0,150,100, a 100x100 square centered horizontally;
		// the clamps keep it inside the bounds.
		if(bounds.width() != bounds.height()) {
			// Compute the minimum enclosing circle
			circleBounds.set(
					Math.max(bounds.left, (bounds.right + bounds.left - bounds.height()) / 2f),
					Math.max(bounds.top, (bounds.bottom + bounds.top - bounds.width()) / 2f),
					Math.min(bounds.right, (bounds.right + bounds.left + bounds.height()) / 2f),
					Math.min(bounds.bottom, (bounds.bottom + bounds.top + bounds.width()) / 2f));
		} else {
			circleBounds.set(bounds);
		}
		final float radius = circleBounds.height() / 2;
		// An explicit borderWidth wins; otherwise the border is 5% of the radius but never below
		// 2dp. A radius of 100 gives 5px.
		float borderWidthPx = borderWidth > 0 ? borderWidth : Math.max(radius * 0.05f, minBorderWidth);
		innerBounds.set(circleBounds.centerX() - radius + borderWidthPx,
				circleBounds.centerY() - radius + borderWidthPx,
				circleBounds.centerX() + radius - borderWidthPx,
				circleBounds.centerY() + radius - borderWidthPx);

		// A text size equal to the radius scales the initial with the avatar; metrics and the
		// bitmap are refreshed in this order because both depend on the new bounds.
		textPaint.setTextSize(radius);
		updateTextMetrics();
		updateCircleBitmap();
	}

	@Override public void setAlpha(int i) {
		backgroundPaint.setAlpha(i);
		fillPaint.setAlpha(i);
		textPaint.setAlpha(i);
		bitmapPaint.setAlpha(i);
	}

	@Override
	public int getOpacity()
	{
		// Always translucent because the area outside the circle is transparent.
		return PixelFormat.TRANSLUCENT;
	}

	@Override public void setColorFilter(@Nullable ColorFilter colorFilter) {
		this.colorFilter = colorFilter;
		applyColorFilters();
	}

	public void setBorderWidth(Context context, int dpWidth) {
		// Stored in pixels and only applied on the next onBoundsChange; a value of 0 brings back
		// the automatic border.
		borderWidth = (int) UiStyleUtil.dpToPx(context, dpWidth);
	}

	public Bitmap getSourceBitmap() {
		return sourceBitmap;
	}
}
