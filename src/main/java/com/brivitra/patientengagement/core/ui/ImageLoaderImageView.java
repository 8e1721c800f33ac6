package com.brivitra.patientengagement.core.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.images.IImageLoaderListener;
import com.brivitra.patientengagement.core.images.ImageLoader;
import com.brivitra.patientengagement.core.session.PatientContext;

/**
 * A view for displaying an image using ImageLoader. A loading indicator will show while the image is loading.
 */
public class ImageLoaderImageView extends RelativeLayout implements IImageLoaderListener {
    private final ImageView _imageView;
    private final ProgressBar _loadingIndicator;
    private IImageLoadingListener _loadingListener;
    private IImageDataSource _source;
    private Drawable _failedToLoadImage;
    private IImageProcessor _imageProcessor;

    private boolean _imageLoaded;
    private int _maxWidthPx;

    /**
     * An interface for processing an image after it loads. If no processor is set, the loaded image is shown as is.
     */
    public interface IImageProcessor {
        /**
         * Takes a BitmapDrawable and returns a Drawable (likely after some transformation has been executed)
         *
         * @param input BitmapDrawable returned from {@link IImageLoaderListener#onImageLoaded(BitmapDrawable, IImageDataSource)}
         * @return Drawable to send to the {@link ImageLoaderImageView}
         */
        Drawable processImage(BitmapDrawable input);
    }

    /**
     * Delegates to the full overload with the loading indicator turned on.
     */
    public void setImage(@Nullable final IImageDataSource source, @Nullable PatientContext patientContext, @Nullable final Drawable failedToLoadImage, @Nullable Drawable processingImage, @Nullable final IImageProcessor imageProcessor) {
        setImage(source, patientContext, failedToLoadImage, processingImage, imageProcessor, true);
    }

    /**
     * The callback for using the ImageLoader. Use this to setImage rather than {@link #setImage(Drawable)} so that the loading indicator can be shown and updated
     * as appropriate.
     *
     * @param  source The IImageDataSource to load the image from
     * @param failedToLoadImage The Drawable to show when source cannot be loaded.
     * @param processingImage The Drawable to show while loading and processing source.
     * @param imageProcessor The image processor to use. This processor will be called with the loaded image to apply any processing before it is displayed.
     * @param showLoadingIndicator Determines if loading indicator should be displayed while loading
     */
    public void setImage(@Nullable final IImageDataSource source, @Nullable PatientContext patientContext, @Nullable final Drawable failedToLoadImage, @Nullable Drawable processingImage, @Nullable final IImageProcessor imageProcessor, final boolean showLoadingIndicator){
        // The placeholder replaces any earlier image at once, before the load starts.
        this._imageView.setImageDrawable(processingImage);
        _source = source;
        _failedToLoadImage = failedToLoadImage;
        _imageProcessor = imageProcessor;
        // With no source there is nothing to load. Because _source was just set to null, the
        // identity check in onImageLoadFailed passes, so the listener fires and failedToLoadImage
        // is shown.
        if (source == null) {
            onImageLoadFailed(source);
            return;
        }
        if (showLoadingIndicator) {
            showLoadingIndicator();
        }
        // This view is passed as the listener, so the result comes back through onImageLoaded or
        // onImageLoadFailed.
        ImageLoader.loadImage(getContext(), source, this, patientContext);
    }

    /**
     * Sets the image for the image view to load
     *
     * @param image the drawable image to set to the image view
     */
    public void setImage(@Nullable Drawable image){
        // This bypasses the loader and leaves _source unchanged, so a load still pending for the
        // current _source can later overwrite this image.
        this._imageView.setImageDrawable(image);
        hideLoadingIndicator();
    }

    public ImageLoaderImageView(final Context context) {
        super(context);

        _imageView = new ImageView(getContext());
        _loadingIndicator = new ProgressBar(getContext());

        setupView();
    }

    public ImageLoaderImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        _imageView = new ImageView(getContext());
        _loadingIndicator = new ProgressBar(getContext());

        setupView();
    }

    public ImageLoaderImageView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        _imageView = new ImageView(getContext());
        _loadingIndicator = new ProgressBar(getContext());

        setupView();
    }

    public ImageLoaderImageView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        _imageView = new ImageView(getContext());
        _loadingIndicator = new ProgressBar(getContext());

        setupView();
    }


    private void setupView() {
        // Both children use the same parameters and fill this view, so the spinner sits on top of
        // the image.
        final LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        _imageView.setLayoutParams(layoutParams);
        _imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(_imageView);

        _loadingIndicator.setLayoutParams(layoutParams);
        _loadingIndicator.setIndeterminate(true);
        addView(_loadingIndicator);
        // The spinner stays hidden until a load begins.
        _loadingIndicator.setVisibility(INVISIBLE);

    }

    /**
     * Resizes the image view to _maxWidthPx wide, keeping the drawable's aspect ratio.
     */
    private void updateLayout() {
        // The default of 0 means no width limit, so the image keeps filling the view.
        if (_maxWidthPx > 0 && _imageView.getDrawable() != null) {
            final Drawable drawable = _imageView.getDrawable();
            final float aspectRatio = (float) drawable.getIntrinsicWidth() / drawable
                    .getIntrinsicHeight();
            // Written as a negated comparison so NaN (0/0) is rejected along with zero or negative
            // ratios, such as when a dimension reports -1.
            if (!(aspectRatio > 0)) {
                return;
            }
            // For example, max width 300 and a 400x200 image give a ratio of 2.0 and a height of
            // 150. The int cast truncates any fraction.
            final float newHeightPx = _maxWidthPx / aspectRatio;
            final ViewGroup.LayoutParams layoutParams = new LayoutParams(_maxWidthPx, (int) newHeightPx);
            _imageView.setLayoutParams(layoutParams);
        }
    }

    private void hideLoadingIndicator() {
        _loadingIndicator.setVisibility(GONE);
    }

    private void showLoadingIndicator() {
        _loadingIndicator.setVisibility(VISIBLE);
    }

    @Override
    public void onImageLoadFailed(@Nullable final IImageDataSource source) {
        // Loads finish asynchronously. A callback for a source that a later setImage call has
        // replaced is dropped, so only the latest request updates the view. This is a reference
        // comparison, not equals.
        if (_source != source) {
            return;
        }

        if (_loadingListener != null) {
            _loadingListener.onFailedToLoadImage();
        }
        hideLoadingIndicator();
        this._imageView.setImageDrawable(_failedToLoadImage);
    }

    @Override
    public void onImageLoaded(@NonNull final BitmapDrawable image, @Nullable final IImageDataSource source) {
        // Holds the drawable that is finally shown: the loaded image, or the processor's output.
        Drawable image1 = image;
        if (_source != source) {
            return;
        }

        hideLoadingIndicator();

        if (_imageProcessor != null){
              // The processor gets a mutated copy, so its changes do not spread to other drawables
              // that share the loaded bitmap's constant state.
              image1 = _imageProcessor.processImage((BitmapDrawable) image.getConstantState().newDrawable().mutate());
        }
        _imageView.setImageDrawable(image1);
        // Lets setMaxWidth re-apply sizing to an image that is already shown.
        _imageLoaded = true;

        updateLayout();
    }

    /**
     * Sets the max width of the image view. Once an image is loaded, its height is scaled to keep the aspect ratio.
     *
     * @param maxWidthPx the maximum width of the image view
     */
    public void setMaxWidth(final int maxWidthPx) {
        _maxWidthPx = maxWidthPx;
        // Before an image loads, the width is only stored; onImageLoaded applies it.
        if (_imageLoaded) {
            updateLayout();
        }
    }

    /**
     * Sets the scale type for the image view.  See {@link ImageView#setScaleType(ImageView.ScaleType)} for more information.
     *
     * @param scaleType the type of scaling used for the image view
     */
    public void setScaleType(final ImageView.ScaleType scaleType) {
        _imageView.setScaleType(scaleType);
    }

    public void setLoadingListener(@Nullable final IImageLoadingListener loadingListener) {
        this._loadingListener = loadingListener;
    }

    /**
     * Basic interface to hook into basic loading events
     */
    public interface IImageLoadingListener {
        void onFailedToLoadImage();
    }
}
