package com.brivitra.patientengagement.core.images;

import android.graphics.drawable.BitmapDrawable;

/**
 * Gets the result of an ImageLoader load, on the main thread.
 */
public interface IImageLoaderListener {
    void onImageLoaded(BitmapDrawable image, IImageDataSource source);

    void onImageLoadFailed(IImageDataSource source);
}
