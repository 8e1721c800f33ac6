/*
 * Static-only image loading shared by the whole app, where each loadImage call takes one of three
 * paths. Local drawables are converted and returned at once; a cacheable source whose URL is
 * already cached is returned from the shared LRU cache; anything else is downloaded on a
 * two-thread pool and its result posted to the main looper, after being cached when the source is
 * cacheable. On the first two paths the listener runs on the caller's thread before loadImage
 * returns.
 */
package com.brivitra.patientengagement.core.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images in the background and hands them to a listener on the main thread. Local images
 * are handed over at once; images of cacheable sources are kept in memory by URL.
 */
public class ImageLoader {
    private static final int CACHE_SIZE = 50;
    /**
     * Default LruCache sizing counts entries, so it holds at most 50 bitmaps, evicting the least
     * recently used; it is shared by every caller.
     */
    private static final LruCache<String, Bitmap> sCache = new LruCache<>(CACHE_SIZE);
    /**
     * At most two downloads run at once; more wait in the pool's queue.
     */
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(2);

    private ImageLoader() {
    }

    /**
     * True when the source is local or has an image URL.
     */
    public static boolean canLoadImage(IImageDataSource source, PatientContext patientContext) {
        // A local source counts as loadable even when its drawable is null; a null source or a
        // blank URL does not.
        return source instanceof LocalImageDataSource
                || (source != null && !StringUtils.isNullOrWhiteSpace(source.getImageURL()));
    }

    public static void loadImage(Context context, IImageDataSource source, IImageLoaderListener listener) {
        loadImage(context, source, listener, null);
    }

    public static void loadImage(final Context context, final IImageDataSource source, final IImageLoaderListener listener, PatientContext patientContext) {
        // Checked before canLoadImage because local sources have no URL.
        if (source instanceof LocalImageDataSource) {
            BitmapDrawable image = toBitmapDrawable(context, ((LocalImageDataSource) source).getDrawable());
            if (image != null) {
                listener.onImageLoaded(image, source);
            } else {
                listener.onImageLoadFailed(source);
            }
            return;
        }
        if (!canLoadImage(source, patientContext)) {
            listener.onImageLoadFailed(source);
            return;
        }
        final String url = source.getImageURL();
        final boolean cacheable = source instanceof ICacheableImageDataSource;
        // Only ICacheableImageDataSource sources read or fill the cache; others download each
        // time.
        Bitmap cached = cacheable ? sCache.get(url) : null;
        if (cached != null) {
            listener.onImageLoaded(new BitmapDrawable(context.getResources(), cached), source);
            return;
        }
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Two loads of one URL started before either finishes both download, and the later
                // put replaces the earlier bitmap.
                final Bitmap bitmap = download(url);
                if (bitmap != null && cacheable) {
                    sCache.put(url, bitmap);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            listener.onImageLoaded(new BitmapDrawable(context.getResources(), bitmap), source);
                        } else {
                            listener.onImageLoadFailed(source);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Any status but 200 gives null, which the listener sees as a failed load.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream is = connection.getInputStream()) {
                // A stream BitmapFactory cannot decode also gives null, as does any exception
                // below.
                return BitmapFactory.decodeStream(is);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static BitmapDrawable toBitmapDrawable(Context context, Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return (BitmapDrawable) drawable;
        }
        // Drawables with no intrinsic size report -1, so a ColorDrawable is drawn into a 1×1
        // bitmap.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
