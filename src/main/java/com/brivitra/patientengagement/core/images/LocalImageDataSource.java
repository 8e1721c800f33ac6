package com.brivitra.patientengagement.core.images;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * An image that is already in the app: a drawable resource or a drawable.
 */
public class LocalImageDataSource implements IImageDataSource {
    private final Drawable _drawable;

    public LocalImageDataSource(Context context, int drawableResId) {
        this(ContextCompat.getDrawable(context, drawableResId));
    }

    public LocalImageDataSource(Drawable drawable) {
        _drawable = drawable;
    }

    public Drawable getDrawable() {
        return _drawable;
    }

    @Override
    public String getImageURL() {
        return null;
    }
}
