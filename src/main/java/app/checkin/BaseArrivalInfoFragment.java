/*
 * An abstract base for the arrival info screens, sharing one layout of image header, title,
 * description and three buttons. onAttach captures the component host and hides its toolbar.
 * onCreateView inflates the layout and stores its views in fields. It then sets up the action bar
 * logo, calls the subclass's populateContent, and applies the organization's theme colors, in that
 * order. populateContent runs after the views are assigned, so subclasses can safely call
 * bindContent, setImage and setButtonListeners there. The user context travels in the arguments
 * bundle under the "userContext" key.
 */
package app.checkin;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.images.IImageLoaderListener;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.ui.BottomButton;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;

public abstract class BaseArrivalInfoFragment extends Fragment {

    /**
     * These view fields stay null until onCreateView assigns them.
     */
    public View imageContainerView;
    public View circleView;
    public View contentContainerView;
    public TextView titleTextView;
    public TextView descriptionTextView;
    public BottomButton positiveButton;
    public BottomButton negativeButton;
    public TextView neutralButton;
    public ImageView imageView;
    public ImageView overlayImage;

    /**
     * Assigned in onAttach; it stays null when the host context does not implement IComponentHost.
     */
    public IComponentHost componentHost;

    public static Bundle createArguments(UserContext userContext) {
        Bundle arguments = new Bundle();
        // This key must match the one getUserContext looks up.
        arguments.putParcelable("userContext", userContext);
        return arguments;
    }

    /**
     * Call only after onCreateView has looked up the buttons, for example from populateContent.
     */
    public void setButtonListeners(View.OnClickListener positiveOnClick, final View.OnClickListener negativeOnClick, final View.OnClickListener neutralOnClick) {
        positiveButton.setOnClickListener(positiveOnClick);
        negativeButton.setOnClickListener(negativeOnClick);
        neutralButton.setOnClickListener(neutralOnClick);
    }

    /**
     * A button is shown only when its text is not null or whitespace. For example, a null
     * negativeText sets the negative button to GONE.
     */
    public void bindContent(String titleText, String explanationText, String positiveText, String negativeText, String neutralText) {
        titleTextView.setText(titleText);
        descriptionTextView.setText(explanationText);

        if (StringUtils.isNullOrWhiteSpace(positiveText)) {
            positiveButton.setVisibility(View.GONE);
        } else {
            // The positive button uses the POSITIVE style and the negative button
            // SECONDARY_NEGATIVE; the neutral button is a plain TextView and gets no style.
            positiveButton.setStyle(BottomButton.BottomButtonStyle.POSITIVE);
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(positiveText);
        }

        if (StringUtils.isNullOrWhiteSpace(negativeText)) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setStyle(BottomButton.BottomButtonStyle.SECONDARY_NEGATIVE);
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(negativeText);
        }

        if (StringUtils.isNullOrWhiteSpace(neutralText)) {
            neutralButton.setVisibility(View.GONE);
        } else {
            neutralButton.setVisibility(View.VISIBLE);
            neutralButton.setText(neutralText);
        }

        // Input focus moves to the title once all text is bound.
        titleTextView.requestFocus();
    }

    public void setImage(int id) {
        imageView.setImageResource(id);
    }

    public void setOverlayImage(int id) {
        overlayImage.setImageResource(id);
    }

    /**
     * Returns early when the activity is not an AppCompatActivity or has no support action bar.
     * Otherwise it hides the title and home display and enables a custom view to hold the brand
     * logo.
     */
    public final void configureActionBar() {
        if (!(getActivity() instanceof  AppCompatActivity)) {
            return;
        }

        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        // Without a user context or organization, the action bar is still reconfigured but no logo
        // is loaded.
        if (getUserContext() == null || getUserContext().getOrganization() == null) {
            return;
        }

        getUserContext().getOrganization().getBrandLogo(getContext(), new IImageLoaderListener() {
            @Override
            public void onImageLoaded(BitmapDrawable bitmapDrawable, IImageDataSource iImageDataSource) {
                // The logo loads asynchronously, so the fragment may be detached by the time it
                // arrives; getContext is then null and the result is dropped.
                if (getContext() == null){
                    return;
                }

                final ImageView logoImageView = new ImageView(getContext());
                logoImageView.setImageDrawable(bitmapDrawable);
                actionBar.setCustomView(logoImageView);

                // -1 is the sentinel meaning no announcement; subclasses override
                // getAnnouncementResId to supply a string.
                if (getAnnouncementResId() != -1) {
                    // Posting defers the accessibility announcement until the new logo view has
                    // been attached to the action bar.
                    logoImageView.post(new Runnable() {
                        @Override
                        public void run() {
                            logoImageView.sendAccessibilityEvent(8);
                            logoImageView.announceForAccessibility(getResources().getString(getAnnouncementResId()));
                        }
                    });
                }
            }

            @Override
            public void onImageLoadFailed(IImageDataSource iImageDataSource) {

            }
        }, false);

    }

    /**
     * The default of -1 suppresses the logo announcement in configureActionBar.
     */
    public int getAnnouncementResId() {
        return -1;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        //to hide the toolbar
        if (context instanceof  IComponentHost) {
            componentHost = (IComponentHost) context;
            componentHost.setToolBarVisibility(false);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.wp_apt_arrival_info_fragment, container, false);

        imageContainerView = view.findViewById(R.id.wp_image_container_view);
        circleView = view.findViewById(R.id.wp_circle_view);
        contentContainerView = view.findViewById(R.id.wp_content_container_view);
        titleTextView = view.findViewById(R.id.wp_title_text_view);
        descriptionTextView = view.findViewById(R.id.wp_description_text_view);
        positiveButton = view.findViewById(R.id.wp_positive_button);
        negativeButton = view.findViewById(R.id.wp_negative_button);
        neutralButton = view.findViewById(R.id.wp_neutral_button);
        imageView = view.findViewById(R.id.wp_image_view);
        overlayImage = view.findViewById(R.id.wp_overlay_image);

        // The view fields are assigned above because populateContent and applyBranding both use
        // them.
        configureActionBar();

        populateContent();

        applyBranding(view);

        // The circle is drawn at 10% opacity.
        circleView.setAlpha(0.1f);
        return view;
    }

    /**
     * This is a two-phase swap on the overlay image. The old image shrinks from full size to zero
     * over 500 ms, accelerating, around a pivot 70% across and 70% down. When that ends, newId is
     * set and the image grows from 0 back to 1 over another 500 ms with a bounce, for 1000 ms in
     * total.
     */
    public void animateImageSwap(int oldId, final int newId) {


        overlayImage.setImageResource(oldId);

        ScaleAnimation animation = new ScaleAnimation(1.0f, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.7f, Animation.RELATIVE_TO_SELF, 0.7f);
        animation.setDuration(500);
        animation.setInterpolator(new AccelerateInterpolator());

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The static accessor reaches the overlay from inside the anonymous listener.
                getOverlayImage(BaseArrivalInfoFragment.this).setImageResource(newId);
                ScaleAnimation newAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.7f, Animation.RELATIVE_TO_SELF, 0.7f);
                newAnimation.setDuration(500);
                newAnimation.setInterpolator(new BounceInterpolator());
                getOverlayImage(BaseArrivalInfoFragment.this).setAnimation(newAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        overlayImage.setAnimation(animation);



    }

    public UserContext getUserContext() {
        // Returns null when there are no arguments or the "userContext" key is absent.
        return (getArguments() != null && getArguments().containsKey("userContext"))
            ? getArguments().getParcelable("userContext") : null;
    }

    public final void applyBranding(View view) {
        // Does nothing when there is no user context, organization or theme, leaving the layout's
        // default colors.
        if (getUserContext() == null || getUserContext().getOrganization() == null) {
            return;
        }

        IPETheme theme = getUserContext().getOrganization().getTheme();
        if (theme == null) {
            return;
        }

        // The root and content area share BACKGROUND_COLOR, the image header uses
        // HEADER_BACKGROUND_COLOR, the title uses HEADER_TEXT_COLOR and the neutral button uses
        // TINT_COLOR.
        view.setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));

        imageContainerView.setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.HEADER_BACKGROUND_COLOR));
        contentContainerView.setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));

        titleTextView.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.HEADER_TEXT_COLOR));
        neutralButton.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
    }

    public static ImageView getOverlayImage(BaseArrivalInfoFragment fragment) {
        return fragment.overlayImage;
    }

    /**
     * Called by the base fragment when it is time to populate anything, such as text, images, and
     * buttons. Should be overridden by subclass to populate general or custom items.
     */
    public abstract void populateContent();
}
