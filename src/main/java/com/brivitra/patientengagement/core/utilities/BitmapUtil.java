package com.brivitra.patientengagement.core.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes images at a size fit for showing.
 */
public class BitmapUtil {
    private BitmapUtil() {
    }

    /**
     * The image data decoded, subsampled so that neither side is needlessly larger than maxSize;
     * null for no or bad data.
     */
    public static Bitmap decodeBitmap(byte[] data, int maxSize) {
        if (data == null || data.length == 0) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        int sample = 1;
        while (maxSize > 0 && bounds.outWidth / (sample * 2) >= maxSize && bounds.outHeight / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
