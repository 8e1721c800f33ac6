package epic.mychart.android.library.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.EGL14;
import android.opengl.GLES10;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Decodes bitmaps with a power-of-two sample size that meets the requested size and never exceeds
 * the GPU's maximum texture size.
 */
public final class BitmapDecoder {

    /**
     * Call the OpenGL ES 1.0 method to ask for the maximum texture size.
     *
     * @return The <strong>integer value</strong> of the maximum texture size for OpenGL ES 1.0
     *         or the <strong>default value</strong> if OpenGL fails/returns 0.
     *
     *         <strong>Note: </strong> The constant DEFAULT_MAX_SIZE will be used as the
     *         default class value.
     */
    public static int getMaxTextureSize() {

        /** Handle to Embedded GL */
        EGL10 egl = (EGL10) EGLContext.getEGL();

        /** Handle to display */
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        /** Handle for version information */
        int[] version = new int[2];

        /** Initialize display */
        egl.eglInitialize(display, version);

        /** This attribute array (given to chooseConfigs) */
        int[] configAttrs =
                {
                        EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER,
                        EGL10.EGL_LEVEL, 0,
                        EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
                        EGL10.EGL_NONE
                };

        /** Array to store the received configurations */
        EGLConfig[] configs = new EGLConfig[1];

        /** Get the number of configurations that match attributes, along with the configurations */
        int[] numConfig = new int[1];
        // One matching pbuffer config is enough. numConfig[0] reports whether any config matched.
        egl.eglChooseConfig(display, configAttrs, configs, 1, numConfig);

        /** If no configurations were received, we bail */
        if (numConfig[0] == 0)
            return DEFAULT_MAX_SIZE;

        /** Array for surface attributes --used with createPbufferSurface */
        int[] surfAttrs = {EGL10.EGL_WIDTH, 64, EGL10.EGL_HEIGHT, 64, EGL10.EGL_NONE};

        /** Create a pbuffer surface using one of the given configurations
         * and the given attributes --note: this must pass! */
        EGLSurface surface = egl.eglCreatePbufferSurface(display, configs[0], surfAttrs);

        /** Create a context using the surface, display, and config */
        int[] attList = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 1, EGL10.EGL_NONE};
        // Client version 1 matches the GLES10 query below. glGetIntegerv needs a context that is
        // current on this thread.
        EGLContext context =  egl.eglCreateContext(display, configs[0], EGL10.EGL_NO_CONTEXT, attList);

        /** Make the surface/context current */
        egl.eglMakeCurrent(display, surface, surface, context);

        /** Create variable to return */
        int[] maxTextureSize = new int[1];

        /** Ask OpenGL ES 1.0 for the maximum texture size */
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);

        /** Cleanup so we don't leave junk lying around in memory */
        egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        // Creates and destroys an EGL context on every call. The only caller reaches this only
        // when no reusable sample size is passed in.
        egl.eglDestroySurface(display, surface);
        egl.eglDestroyContext(display, context);
        egl.eglTerminate(display);

        /** Return the value provided by OpenGL ES 1.0.
         *  If the value is 0 (which will be very rare ), return default value. */
        return (maxTextureSize[0] == 0) ? DEFAULT_MAX_SIZE : maxTextureSize[0];
    }

    /** Constant for default maximum size */
    private static final int DEFAULT_MAX_SIZE = 1024;

    /**
     * Computes the largest power-of-two sample size that keeps half of the source dimension
     * at or above {@code reqSize}.
     * <br>
     * This preserves the original ratio and is faster than using {@link Bitmap#createScaledBitmap(Bitmap, int, int, boolean)}.
     * <br>
     * The implementation of this method is similar to {@link BitmapFactory.Options#inSampleSize}.
     *
     * @param dimension Width or height of source image
     * @param reqSize   Required width or height
     * @return SampleSize or 1 if no downscaling is needed
     */
    public static int computeInSampleSize(int dimension, int reqSize) {
        int sampleSize = 1;
        // Returns 1 when reqSize is not positive or the dimension already fits.
        if (reqSize > 0 && dimension > reqSize) {
            final int halfDimension = dimension / 2;

            // Doubles while half the dimension still divided by the sample is at least reqSize.
            // For dimension 4000 and reqSize 1000, the sample goes 1, 2, 4 and then stops because
            // 2000/4 = 500 < 1000. The result is 4, and 4000/4 = 1000 stays at or above the
            // request.
            while (halfDimension / sampleSize >= reqSize) {
                sampleSize *= 2;
            }
        }

        return sampleSize;
    }


    /**
     * Computes sample size for downscaling a bitmap dimensions to avoid exceeding OpenGL ES maximum texture
     * size during rendering. This is a much simpler version of {@code computeInSampleSize}.
     *
     * @param dimension Width or height of source image in pixels
     * @param maxSize Maximum allowed width or height in pixels (can be larger or smaller than value from {@link #getMaxTextureSize()}).
     * @return SampleSize or 1 if no downscaling is needed
     */
    public static int computeSampleSize(int dimension, int maxSize) {
        int sampleSize = 1;
        if (maxSize > 0 && dimension > maxSize) {
            // Doubles until the dimension fits. For dimension 4000 and maxSize 1024, the sample
            // goes 2, then 4, giving 4000/4 = 1000 ≤ 1024.
            while (dimension / sampleSize > maxSize) {
                sampleSize *= 2;
            }
        }

        return sampleSize;
    }

    /**
     * Decodes a bitmap from source, maintaining the original aspect ratio
     * and providing the smallest sample-size necessary in order to fit the width or height
     * in <tt>reqWidth</tt> or <tt>reqHeight</tt>.
     *
     * <strong>Note: </strong> Neither {@code reqWidth} nor {@code reqHeight} guarantees the final
     * {@code Bitmap}'s size; instead they are used to constrain the image size while maintaining
     * the original aspect ratio.
     *
     * @param stream    A source stream to decode.
     * @param reqWidth  Minimum required width.
     * @param reqHeight Minimum required height.
     * @param previous The previous result. If it holds a valid sample size, that sample size is
     *                 reused instead of decoding the image bounds again.
     * @return <tt>null</tt> if the image bounds cannot be decoded; a result without a bitmap if the
     * stream cannot be reset after decoding the bounds; otherwise the sample size and the decoded bitmap.
     * <p>
     * <strong>Note: </strong> No guarantees are made by this method regarding the
     * final dimensions of the returned image.
     */
    public static DecodedBitmap decodeSampledBitmap(InputStream stream, int reqWidth, int reqHeight,
                                                    DecodedBitmap previous) throws IOException {
        // Decode the bounds of the image to determine the sample size
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        int minSampleSize = 1;
        // A valid previous sample size skips the bounds decode and the GL query. In that case the
        // stream is decoded straight from its current position, so the caller must supply a fresh
        // stream.
        boolean canReuse = previous != null && previous.isSampleSizeValid();
        if (!canReuse) {
            final boolean markSupported = stream.markSupported();
            if (markSupported) {
                // The read limit is the number of bytes available now. If the bounds decode reads
                // past it, or marking is unsupported, reset fails below.
                stream.mark(stream.available());
            }
            opts.inJustDecodeBounds = true;
            // With inJustDecodeBounds no bitmap is allocated and only the out fields are set. They
            // are -1 when the stream cannot be decoded.
            BitmapFactory.decodeStream(stream, null, opts);
            if (opts.outHeight == -1) {
                return null;
            }

            if (opts.outWidth == -1) {
                return null;
            }

            // When neither size is positive, minSampleSize stays 1 and only the texture limit
            // applies.
            if (reqWidth > 0 || reqHeight > 0) {
                if (reqWidth > 0) {
                    minSampleSize = computeInSampleSize(opts.outWidth, reqWidth);
                } else {
                    // Fill the min sample to the other parameter
                    minSampleSize = Integer.MAX_VALUE;
                }

                if (reqHeight > 0) {
                    final int h = computeInSampleSize(opts.outHeight, reqHeight);
                    // The smaller of the two keeps both dimensions at or above their requests. The
                    // MAX_VALUE placeholder lets the height result win when no width was
                    // requested.
                    minSampleSize = Math.min(h, minSampleSize);
                }
            }

            int maxTextureSize = getMaxTextureSize();
            // The texture limit overrides the requested sizes. For 8000x6000 with a 500x500
            // request and a limit of 4096: width gives 16, height gives 8, so the minimum is 8;
            // the texture limits give 2 each; the result is 8, which yields 1000x750.
            final int sampleSize
                    = Math.max(computeSampleSize(opts.outHeight, maxTextureSize),
                    Math.max(computeSampleSize(opts.outWidth, maxTextureSize),
                            minSampleSize));
            previous = new DecodedBitmap(sampleSize, null);

            try {
                stream.reset();
            } catch (IOException e) {
                // The stream cannot be re-read, so only the sample size is returned. The caller
                // can open the source again and pass this result as previous.
                return previous;
            }
            opts.inJustDecodeBounds = false;
        }

        opts.inSampleSize = previous.getSampleSize();
        // The bitmap is null if BitmapFactory cannot decode the stream. hasBitmap distinguishes
        // that case.
        return new DecodedBitmap(previous.getSampleSize(), BitmapFactory.decodeStream(stream, null, opts));
    }

    /**
     * Holds a sample size and an optional bitmap. A null bitmap means only the sample size was
     * computed.
     */
    public static class DecodedBitmap {
        public final int sampleSize;
        public final Bitmap bitmap;

        public DecodedBitmap(int sampleSize, Bitmap bitmap) {
            this.sampleSize = sampleSize;
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public int getSampleSize() {
            return sampleSize;
        }

        public boolean hasBitmap() {
            return bitmap != null;
        }

        public boolean isSampleSizeValid() {
            // A size of 0 or less forces a fresh bounds decode in decodeSampledBitmap.
            return sampleSize >= 1;
        }
    }
}
