package com.brivitra.patientengagement.core.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * A simple class for playing an animated gif file. Proportionally scales the gif to fit the view it's placed in.
 * Only one animation is played at a time.
 */
public class GifView extends View {

    private Movie _gifMovieBeingPlayed;
    private long _startTime;
    private int _gifToPlayResourceId;
    private int _repeatCount;
    public static final int REPEAT_LOOP = -1;
    public boolean alignBottom = false;
    /**
     * Decoded movies keyed by raw resource id. A null value marks a failed decode; playGifResource
     * then neither reloads nor plays that id.
     */
    private Map<Integer, Movie> loadedGifMovies = new HashMap<>();
    /**
     * Ids with a decode in flight, used to skip duplicate loads. Both maps are null after release.
     */
    private Map<Integer, GifLoadingTask> loadingGifMovies = new HashMap<>();

    public GifView(Context context) {
        super(context);
        setup();
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    private void setup() {
        // render this view in software
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public int getGifToPlayResourceId() {
        return _gifToPlayResourceId;
    }

    /**
     * Example with a 1000 ms gif and _repeatCount 2: at 1250 ms elapsed the count drops to 1, 250
     * is returned and the start time resets to now. With no repeats left, the time is clamped to
     * the duration, which holds the last frame.
     */
    private int getCurrentGifTime() {
        int gifCurrentTime = (int) (SystemClock.uptimeMillis() - _startTime);
        // get and set the time to play the correct frame of the gif
        if (gifCurrentTime >= _gifMovieBeingPlayed.duration()) {
            if (_repeatCount > 0 || _repeatCount == REPEAT_LOOP) {
                if (_repeatCount != REPEAT_LOOP) {
                    _repeatCount -= 1;
                }
                gifCurrentTime -= _gifMovieBeingPlayed.duration();
                _startTime = SystemClock.uptimeMillis();
            } else {
                gifCurrentTime = _gifMovieBeingPlayed.duration();
            }
        }
        return gifCurrentTime;
    }

    private void loadGifResource(int resourceId) {
        // Resource id 0 is never a valid resource, so it is ignored.
        if (resourceId == 0) {
            return;
        }
        // Only in-flight loads are skipped; an id already in loadedGifMovies is decoded again.
        if (loadingGifMovies.containsKey(resourceId)) {
            return;
        }
        InputStream gifInputStream = getResources().openRawResource(resourceId);
        GifLoadingTask task = new GifLoadingTask(this, resourceId);
        loadingGifMovies.put(resourceId, task);
        // The thread pool lets several gifs decode in parallel instead of queueing on AsyncTask's
        // default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, gifInputStream);
    }

    /**
     * Plays a gif
     *
     * @param gifMovie           The gif Movie to play
     */
    private void startPlayingMovie(Movie gifMovie) {
        this._gifMovieBeingPlayed = gifMovie;
        this._startTime = SystemClock.uptimeMillis();
        this.invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // bails if we're not playing any gif
        if (_gifMovieBeingPlayed == null) {
            return;
        }
        // Fit-inside scaling. For example, a 100 x 100 gif on a 300 x 200 canvas gives scaleX 3
        // and scaleY 2, so scale is 2 and the gif is drawn 200 x 200.
        final float scaleY = canvas.getHeight() / (float) this._gifMovieBeingPlayed.height();
        final float scaleX = canvas.getWidth() / (float) this._gifMovieBeingPlayed.width();
        final float scale = Math.min(scaleX, scaleY); // use the smaller of the 2 to ensure the entire gif is visible
        canvas.save();
        canvas.scale(scale, scale);
        float scaledWidth = _gifMovieBeingPlayed.width() * scale;
        float leftOffset = (canvas.getWidth() - scaledWidth) / 2;
        if (leftOffset < 0) {
            leftOffset = 0;
        }
        float topOffset = 0;
        if (alignBottom) {
            topOffset = canvas.getHeight() - ( _gifMovieBeingPlayed.height() * scale );
            if (topOffset < 0) {
                topOffset = 0;
            }
        }
        _gifMovieBeingPlayed.setTime(this.getCurrentGifTime());
        this._gifMovieBeingPlayed.draw(canvas, leftOffset / scale, topOffset / scale);
        canvas.restore();
        // Schedules the next frame. While a movie is set the view redraws continuously, even after
        // the last repeat.
        this.invalidate();
    }

    /**
     * Plays the gif resource on this gif view
     *
     * @param gifResourceId The gif resource Id. It must be in the 'raw' resource folder
     * @param repeatCount   The repeat count for the gif. Pass {@link #REPEAT_LOOP} to loop the gif infinitely
     */
    public void playGifResource(int gifResourceId, int repeatCount) {
        // The target id is recorded before loading, so a load that finishes later plays only if it
        // is still the latest request.
        _gifToPlayResourceId = gifResourceId;
        _repeatCount = repeatCount;

        // load the gif
        if (!loadedGifMovies.containsKey(gifResourceId)) {
            loadGifResource(gifResourceId);
        } else if (loadedGifMovies.get(gifResourceId) != null){
            startPlayingMovie(loadedGifMovies.get(gifResourceId));
        }
    }

    public void preloadGifResources(int[] resourceIds) {
        for (int resourceId : resourceIds) {
            loadGifResource(resourceId);
        }
    }

    /**
     * After this the view cannot load or play again, because both maps become null.
     */
    public void release() {
        if (loadingGifMovies != null) {
            for (Integer i : loadingGifMovies.keySet()) {
                GifLoadingTask task = loadingGifMovies.get(i);
                if (task != null) {
                    // A cancelled AsyncTask does not run onPostExecute, so pending loads never
                    // touch the nulled maps.
                    task.cancel(true);
                }
                // Replacing the value of an existing key is not a structural change, so this does
                // not break the keySet iteration.
                loadingGifMovies.put(i, null);
            }
            loadingGifMovies = null;
        }
        _gifMovieBeingPlayed = null;
        loadedGifMovies = null;
    }

    /**
     * Task for loading Movie resources asynchronously
     *
     */
    public static class GifLoadingTask extends AsyncTask<InputStream, Void, Movie> {
        /**
         * Weak so that a pending decode does not keep a detached view alive.
         */
        private WeakReference<GifView> _gifViewReference;
        private int _loadingGifResourceId;

        public GifLoadingTask(GifView gifView, int gifResourceId) {
            this._gifViewReference = new WeakReference<GifView>(gifView);
            this._loadingGifResourceId = gifResourceId;
        }

        @Override
        public Movie doInBackground(InputStream... inputStreams) {
            Movie movie;
            try {
                movie = Movie.decodeStream(inputStreams[0]);
            } finally {
                try {
                    inputStreams[0].close();
                } catch (IOException e) {
                    // the movie is already decoded or failed; nothing more to do
                }
            }
            inputStreams[0] = null;
            return movie;
        }

        @Override
        public void onPostExecute(Movie gifMovie) {
            super.onPostExecute(gifMovie);
            GifView gifView = this._gifViewReference.get();
            if (gifView != null) {
                gifView.loadedGifMovies.put(_loadingGifResourceId, gifMovie);
                gifView.loadingGifMovies.remove(_loadingGifResourceId);

                // check if the finished movie needs to be played
                if (gifView.getGifToPlayResourceId() == _loadingGifResourceId) {
                    gifView.startPlayingMovie(gifMovie);
                }
            }
        }
    }

}
