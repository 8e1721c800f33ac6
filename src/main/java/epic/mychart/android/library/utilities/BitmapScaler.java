package epic.mychart.android.library.utilities;

import android.graphics.Bitmap;

/**
 * BitmapScaler is a utility class to help resize bitmaps.
 */

public class BitmapScaler {
    /**
     * Scales the provided bitmap so that it covers the given width and height, preserving its aspect ratio.
     * @param bitmap The Bitmap to scale.
     * @param width The width of the area to scale to.
     * @param height The height of the area to scale to.
     * @return A Bitmap at least as large as the provided width and height, or the input Bitmap if bitmap is null
     * or width or height is 0.
     */
    public static Bitmap scaleToFit(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width == 0 || height == 0) {return bitmap;}

        // Takes the smaller ratio so the result covers the target on both axes; e.g. 400x200 into
        // 100x100 gives min(4, 2) = 2, so the result is 200x100.
        float scale_factor = Math.min(bitmap.getWidth() / (float)width, bitmap.getHeight() / (float)height);

        width = (int)(bitmap.getWidth()/scale_factor);
        height = (int)(bitmap.getHeight()/scale_factor);
        return resizeBitmap(bitmap, width, height);
    }


    /**
     * Scales the provided bitmap to the given height, preserving its aspect ratio.
     * @param bitmap The Bitmap to scale.
     * @param height The height to scale to.
     * @return A Bitmap, or the input Bitmap if bitmap is null.
     */
    public static Bitmap scaleToHeight(Bitmap bitmap, int height) {
        // A target width of 1 makes the width ratio the bitmap's full width, so the height ratio
        // normally wins; e.g. 300x600 to height 150 gives ratio 4, so the result is 75x150. A
        // height of 0 returns the input.
        return scaleToFit(bitmap, 1, height);
    }


    /**
     * Resizes a given bitmap, similar to scaleToFit or scaleToHeight, but this will NOT preserve its aspect ratio.
     * @param bitmap The Bitmap to resize.
     * @param width The desired width for the resized bitmap.
     * @param height The desired height for the resized bitmap.
     * @return A Bitmap with the given width and height, or the inputted bitmap if it is null.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {return bitmap;}
        // The true flag enables filtering for smoother scaling.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
