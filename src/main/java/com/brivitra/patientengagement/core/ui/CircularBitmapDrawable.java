package com.brivitra.patientengagement.core.ui;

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

import com.brivitra.patientengagement.core.utilities.UiUtil;

/**
 * Draws an outer circle in the border color and an inner circle holding either the scaled bitmap
 * or a single letter.
 */
public class CircularBitmapDrawable extends Drawable {
    /**
     * The percentage the minimum is used as the padding for when we don't have a border width set.
     */
    private static final float CIRCLE_PADDING_PERCENTAGE = 0.05f;
    private final RectF _rect = new RectF();
    private final RectF _littleRect = new RectF();
    private final Bitmap _sourceBitmap;
    /**
     * Kept as a one-element array so the char-array overloads of getTextBounds and drawText can be
     * used.
     */
    private final char[] _letter;
    private final float _borderWidth;
    private final Paint _backgroundPaint;
    private final Paint _borderPaint;
    private final Paint _sourcePaint;
    private final Paint _textPaint;
    private int _textHeight;
    private Bitmap _sizedBitmap;
    /**
     * The minimum padding around the internal circle. Used when the outer border is not set.
     */
    private final float _circlePaddingMinimum;

    /**
     * Creates a CircularBitmapDrawable using the given sourceBitmap.
     * @param sourceBitmap The Bitmap to use for drawing the internal circle
     * @param letter The letter to use when there is no sourceBitmap.
     * @param sourceBitmapBackgroundColor The background color to use behind the sourceBitmap
     * @param borderColor The border color
     * @param borderWidthDp The width of the border of the circle
     */
    public CircularBitmapDrawable(final Context context, final Bitmap sourceBitmap, final char letter, final int sourceBitmapBackgroundColor, final int borderColor, final float borderWidthDp) {
        _sourceBitmap = sourceBitmap;
        _letter = new char[1];
        _letter[0] = letter;
        // A border width of 0 falls back to the padding rule in onBoundsChange.
        _borderWidth = UiUtil.convertDPtoPX(context, borderWidthDp);

        _backgroundPaint = new Paint();
        _backgroundPaint.setColor(sourceBitmapBackgroundColor);
        _backgroundPaint.setAntiAlias(true);

        _borderPaint = new Paint();
        _borderPaint.setColor(borderColor);
        _borderPaint.setAntiAlias(true);

        _sourcePaint = new Paint();
        _sourcePaint.setFilterBitmap(true);
        // SRC_ATOP keeps the bitmap only over pixels already drawn, so it stays inside the border
        // circle.
        _sourcePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        _textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        _textPaint.setTextAlign(Paint.Align.CENTER);
        _textPaint.setColor(0xEEFFFFFF);

        _circlePaddingMinimum = UiUtil.convertDPtoPX(context, 2.0f);

        // This measures at the default text size. onBoundsChange measures again once the size is
        // known.
        adjustTextHeight();

        // Does nothing here, since _rect is still empty. The sized bitmap is built in
        // onBoundsChange.
        setSizedBitmap();
    }

    /**
     * Creates a CircularBitmapDrawable using the given sourceBitmap.
     * @param sourceBitmap The Bitmap to use for drawing the internal circle
     * @param letter The letter to use when there is no sourceBitmap.
     * @param sourceBitmapBackgroundColor The background and border color
     * @param borderWidthDp The width of the border of the circle
     */
    public CircularBitmapDrawable(final Context context, final Bitmap sourceBitmap, final char letter, final int sourceBitmapBackgroundColor, final float borderWidthDp) {
        this(context, sourceBitmap, letter, sourceBitmapBackgroundColor, sourceBitmapBackgroundColor, borderWidthDp);
    }

    private void adjustTextHeight() {
        final Rect bounds = new Rect();
        _textPaint.getTextBounds(_letter, 0, 1, bounds);
        _textHeight = bounds.height();
    }

    private void setSizedBitmap() {
        // Without a source bitmap or with empty bounds, _sizedBitmap is left as is and draw falls
        // back to the letter.
        if (_sourceBitmap != null && _rect.width() > 0 && _rect.height() > 0) {
            _sizedBitmap = sizeAndRoundBitmap(_sourceBitmap, _littleRect, _backgroundPaint);
        }
    }

    /**
     * Scales the given Bitmap to the size of sizeRect and clips it to a circle drawn with the background paint.
     * @param sourceBitmapToSize The bitmap to adjust
     * @param sizeRect The rect whose size the bitmap is scaled to
     * @param backgroundPaint The paint used for the circle behind the bitmap
     * @return A circular bitmap with the background color behind the source bitmap.
     */
    private static Bitmap sizeAndRoundBitmap(final Bitmap sourceBitmapToSize, final RectF sizeRect, final Paint backgroundPaint) {
        // Create the center bitmap
        final Bitmap sizedBitmap = ThumbnailUtils.extractThumbnail(sourceBitmapToSize, (int)sizeRect.width(), (int) sizeRect.height());

        // Round and add background to that bitmap
        final Bitmap finalBitmap = Bitmap.createBitmap((int)sizeRect.width(), (int)sizeRect.height(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(finalBitmap);
        // The radius comes from the height; sizeRect is square because _littleRect is built
        // square.
        final float circleRadius = sizeRect.height() / 2;
        canvas.drawCircle(circleRadius, circleRadius, circleRadius, backgroundPaint);
        final Paint topImagePaint = new Paint();
        // SRC_ATOP keeps only the thumbnail pixels that fall on the circle, which clips the image
        // round.
        topImagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(sizedBitmap, 0, 0, topImagePaint);
        return finalBitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        final float circleRadius = _rect.height() / 2;
        final float innerCircleRadius = _littleRect.height() / 2;
        canvas.drawCircle(_rect.centerX(), _rect.centerY(), circleRadius, _borderPaint);
        if (_sizedBitmap != null) {
            canvas.drawBitmap(_sizedBitmap, _littleRect.left, _littleRect.top, _sourcePaint);
        }
        else {
            canvas.drawCircle(_littleRect.centerX(), _littleRect.centerY(), innerCircleRadius, _backgroundPaint);
            // A space means no letter is drawn, leaving a plain filled circle.
            if (_letter[0] != ' ') {
                // Drops the baseline by half the glyph height so the letter is centered
                // vertically.
                canvas.drawText(_letter, 0, 1, _rect.centerX(), _rect.centerY() + _textHeight / 2.0f, _textPaint);
            }
        }
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Non-square bounds shrink to a centered square with the shorter side. For example,
        // 0,0,100,60 becomes 20,0,80,60.
        if (bounds.width() != bounds.height()) {
            float newLeft = Math.max(bounds.left, (bounds.left + bounds.right - (bounds.bottom - bounds.top)) / 2.0f);
            float newTop = Math.max(bounds.top, (bounds.top + bounds.bottom - (bounds.right - bounds.left)) / 2.0f);
            float newRight = Math.min(bounds.right, (bounds.left + bounds.right + (bounds.bottom - bounds.top)) / 2.0f);
            float newBottom = Math.min(bounds.bottom, (bounds.top + bounds.bottom + (bounds.right - bounds.left)) / 2.0f);
            _rect.set(
                    newLeft,
                    newTop,
                    newRight,
                    newBottom);
        }
        else {
            _rect.set(bounds);
        }

        final float circleRadius = _rect.height() / 2;
        // A positive border width is used as the padding. Otherwise the padding is 5% of the
        // radius but at least 2dp; a 100px radius gives 5px unless 2dp is larger.
        final float outerPadding = _borderWidth > 0 ? _borderWidth : Math.max(circleRadius * CIRCLE_PADDING_PERCENTAGE, _circlePaddingMinimum);
        final float radiusAdjustment = circleRadius - outerPadding;
        final float newTop = _rect.centerY() - radiusAdjustment;
        final float newBottom = _rect.centerY() + radiusAdjustment;
        final float newLeft = _rect.centerX() - radiusAdjustment;
        final float newRight = _rect.centerX() + radiusAdjustment;
        _littleRect.set(
                newLeft,
                newTop,
                newRight,
                newBottom);

        // Text size equals the radius, so the letter scales with the drawable.
        _textPaint.setTextSize(circleRadius);
        adjustTextHeight();
        setSizedBitmap();
    }

    @Override
    public void setAlpha(int alpha) {
        _backgroundPaint.setAlpha(alpha);
        _borderPaint.setAlpha(alpha);
        _sourcePaint.setAlpha(alpha);
        _textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        _backgroundPaint.setColorFilter(cf);
        _borderPaint.setColorFilter(cf);
        _sourcePaint.setColorFilter(cf);
        _textPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
