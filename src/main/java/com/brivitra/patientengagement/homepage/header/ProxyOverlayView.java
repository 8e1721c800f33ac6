package com.brivitra.patientengagement.homepage.header;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * The backdrop behind the open proxy selection: a blurred picture of the home page under a translucent
 * tint. The blur is made by drawing the source at a fraction of its size and stretching it back with
 * filtering.
 */
public class ProxyOverlayView extends View {

    private Bitmap backdrop;

    public ProxyOverlayView(Context context) {
        this(context, null);
    }

    public ProxyOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    /**
     * @param source     the view to show blurred (nothing but the tint when null or not laid out)
     * @param blurRadius how strong the blur is, in pixels of the source
     * @param tintColor  the colour laid over the blurred picture
     */
    public void applyBackdrop(View source, int blurRadius, int tintColor) {
        clearBackdrop();
        if (source != null && source.getWidth() > 0 && source.getHeight() > 0) {
            int scale = Math.max(1, blurRadius / 2);
            backdrop = Bitmap.createBitmap(Math.max(1, source.getWidth() / scale), Math.max(1, source.getHeight() / scale),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(backdrop);
            canvas.scale(1f / scale, 1f / scale);
            source.draw(canvas);
            BitmapDrawable blurred = new BitmapDrawable(getResources(), backdrop);
            blurred.setFilterBitmap(true);
            setBackground(new LayerDrawable(new Drawable[]{blurred, new ColorDrawable(tintColor)}));
        } else {
            setBackground(new ColorDrawable(tintColor));
        }
    }

    /**
     * Drops the backdrop picture and frees its bitmap.
     */
    public void clearBackdrop() {
        setBackground(null);
        if (backdrop != null) {
            backdrop.recycle();
            backdrop = null;
        }
    }
}
