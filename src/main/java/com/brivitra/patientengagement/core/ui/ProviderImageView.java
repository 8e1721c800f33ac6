/*
 * Shows a provider's circular picture. setProviderImage first installs a placeholder of the name's
 * initials on the given color. It then optionally adds an oval ring with matching padding and asks
 * ImageLoader for the photo, with this view as the listener. The most recently passed provider is
 * remembered, so the loader callback replaces the placeholder only for that provider. A failed
 * load leaves the initials in place. The shorter overload uses gray and no ring.
 */
package com.brivitra.patientengagement.core.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.images.IImageLoaderListener;
import com.brivitra.patientengagement.core.images.IProviderImageDataSource;
import com.brivitra.patientengagement.core.images.ImageLoader;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.UiUtil;

/**
 * A provider's round photo; until it loads, or when there is none, the initials of the name.
 * Optionally ringed in a color.
 */
public class ProviderImageView extends AppCompatImageView implements IImageLoaderListener {
    /**
     * Pixel size of the initials bitmap, independent of the view's size.
     */
    private static final int PLACEHOLDER_SIZE = 128;

    /**
     * Provider of the latest request; onImageLoaded compares against it by identity.
     */
    private IProviderImageDataSource _provider;

    public ProviderImageView(Context context) {
        super(context);
    }

    public ProviderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProviderImage(IProviderImageDataSource provider, String name, PatientContext patientContext) {
        setProviderImage(provider, name, patientContext, Color.GRAY, 0);
    }

    /**
     * Shows the provider's photo with a ring of borderWidthDp in the color; the initials of the
     * name on the color stand in until the photo loads.
     */
    public void setProviderImage(IProviderImageDataSource provider, String name, PatientContext patientContext, int color, int borderWidthDp) {
        // Recorded before any load starts, so a callback for a previously set provider no longer
        // matches.
        _provider = provider;
        setImageDrawable(round(UiUtil.getImageWithInitials(getContext(), null, color, name, PLACEHOLDER_SIZE)));
        if (borderWidthDp > 0) {
            GradientDrawable ring = new GradientDrawable();
            ring.setShape(GradientDrawable.OVAL);
            ring.setStroke((int) UiUtil.convertDPtoPX(getContext(), borderWidthDp), color);
            setBackground(ring);
            // The padding equals the ring width so the round image sits inside the ring rather
            // than under it; 2 dp at density 3 gives 6 px for both.
            int padding = (int) UiUtil.convertDPtoPX(getContext(), borderWidthDp);
            setPadding(padding, padding, padding, padding);
        }
        // With no provider, or one the loader cannot load, the initials remain the final image.
        if (provider != null && ImageLoader.canLoadImage(provider, patientContext)) {
            ImageLoader.loadImage(getContext(), provider, this, patientContext);
        }
    }

    @Override
    public void onImageLoaded(BitmapDrawable image, IImageDataSource source) {
        // A view switched to another provider ignores the earlier provider's late result.
        if (source == _provider) {
            setImageDrawable(round(image.getBitmap()));
        }
    }

    @Override
    public void onImageLoadFailed(IImageDataSource source) {
        // The initials stay.
    }

    /**
     * Clips the bitmap to a circle; used for both the placeholder and the loaded photo.
     */
    private RoundedBitmapDrawable round(Bitmap bitmap) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        drawable.setCircular(true);
        return drawable;
    }
}
