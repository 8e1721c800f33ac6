/*
 * Shows a provider photo in a layout that stacks an indeterminate ProgressBar over a
 * center-cropped ImageView. loadImage clears the image, records the request and placeholder text,
 * shows the spinner and asks PhotoLoader for the photo, with this view as the callback. Each
 * callback first checks that its request is the one most recently passed to loadImage, so a late
 * result for an earlier request cannot overwrite the current image. Success wraps the bitmap in a
 * bordered AvatarDrawable; failure shows an AvatarDrawable built from the placeholder text's
 * initials.
 */
package epic.mychart.android.library.customviews;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import epic.mychart.android.library.customobjects.AvatarDrawable;

import provider.photo.PhotoCallback;
import provider.photo.PhotoRequest;
import provider.photo.ProviderPhotoRequest;
import provider.photo.PhotoLoader;

/**
 * A view for showing provider photos.
 */
public class ProviderImageView extends RelativeLayout implements PhotoCallback {

    /**
     * The latest request; callbacks compare against it by identity, not equality.
     */
    public ProviderPhotoRequest imageRequest;
    /**
     * Placeholder text kept for building the initials avatar on failure.
     */
    public String imageKey;

    public ProgressBar progressBar;
    public ImageView imageView;

    public ProviderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ProviderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public static boolean isImageCached(ProviderPhotoRequest request) {
        // Returns whatever PhotoLoader.isRequestValid reports for the request.
        return PhotoLoader.isRequestValid(request);
    }

    @Override
    public void onFailure(PhotoRequest request) {
        // Drops stale results for a request that a later loadImage call replaced.
        if (imageRequest != request) return;

        hideProgress();
        AvatarDrawable avatar = AvatarDrawable.createWithInitials(getContext(), null, imageKey);
        imageView.setImageDrawable(avatar);
    }

    @Override
    public void onSuccess(BitmapDrawable drawable, PhotoRequest request) {
        if (imageRequest != request) return;

        hideProgress();
        AvatarDrawable avatar = AvatarDrawable.createWithInitials(getContext(), drawable.getBitmap(), null);
        avatar.setBorderWidth(getContext(), 1);
        imageView.setImageDrawable(avatar);
    }

    public void loadImage(ProviderPhotoRequest request, String placeholderText) {
        // Clears the previous photo so it is not shown while the new one loads.
        imageView.setImageDrawable(null);
        // The request is recorded before loading starts, so even a callback delivered during
        // loadProviderPhoto passes the identity check.
        imageRequest = request;
        imageKey = placeholderText;
        showProgress();
        PhotoLoader.loadProviderPhoto(getContext(), request, this);
    }

    public final void hideProgress() {
        progressBar.setVisibility(GONE);
    }

    public final void initViews() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        imageView = new ImageView(getContext());
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView);

        progressBar = new ProgressBar(getContext());
        progressBar.setLayoutParams(params);
        progressBar.setIndeterminate(true);
        addView(progressBar);

        // The spinner starts invisible but keeps its space; hideProgress later sets it to GONE.
        progressBar.setVisibility(INVISIBLE);
    }

    public final void showProgress() {
        progressBar.setVisibility(VISIBLE);
    }
}
