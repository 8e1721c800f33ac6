/*
 * Shows a collapsible check-in section with a barcode image, header and footer text, bound to a
 * CheckInBarcodeViewModel. Square bitmaps are drawn at a fixed 2D side length. Other bitmaps are
 * scaled to the image view's measured width through a one-shot global layout listener, and the
 * pending listener is kept in a field. barcodeVisible drives setExpanded on bind, and header or
 * chevron clicks toggle the section with a screen reader announcement.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;
import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.ViewModels.FutureDetailsSectionViewModel;
import epic.mychart.android.library.appointments.ViewModels.CheckInBarcodeViewModel;
import epic.mychart.android.library.customobjects.StringProvider;
import epic.mychart.android.library.utilities.ViewUtils;
import appointments.dialogs.FutureDetailsSectionView;

/**
 * View that shows a Barcode and text.
 */
public class BarcodeView extends FrameLayout implements FutureDetailsSectionView {

    public LinearLayout holderLayout;
    public TextView detailLabel;
    public ImageView barcodeImage;
    public ImageView chevronIcon;
    public TextView keyLabel;
    public TextView headerLabel;

    /**
     * The pending 1D scaling listener. It is kept so a newer bitmap can cancel it before it runs.
     */
    private ViewTreeObserver.OnGlobalLayoutListener barcodeLayoutListener;

    @Keep
    public BarcodeView(Context context) {
        super(context);
        initViews();
    }

    public BarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BarcodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews() {
        // Inflating into this returns this FrameLayout, so the lookups below search the freshly
        // inflated children.
        View rootView = inflate(getContext(), R.layout.wp_barcode_view, this);
        FrameLayout barcodeRoot = (FrameLayout) rootView.findViewById(R.id.wp_barcode_root_view);

        detailLabel = rootView.findViewById(R.id.wp_barcode_detail_label);
        barcodeImage = rootView.findViewById(R.id.wp_barcode_image_view);
        keyLabel = rootView.findViewById(R.id.wp_barcode_key_label);
        headerLabel = rootView.findViewById(R.id.wp_barcode_header_label);
        chevronIcon = rootView.findViewById(R.id.wp_chevron_icon);
        holderLayout = rootView.findViewById(R.id.wp_barcode_holder);

    }

    @Override
    public void setViewModel(final FutureDetailsSectionViewModel viewModel) {
        if (!(viewModel instanceof CheckInBarcodeViewModel)) {
            return;
        }

        // Runs for every accepted view model. It re-tints the chevron and reassigns the click
        // listeners, and setOnClickListener replaces earlier ones rather than stacking them.
        setupClickListeners();

        final CheckInBarcodeViewModel barcodeViewModel = (CheckInBarcodeViewModel) viewModel;


        // Drops this view's previous bindings before subscribing to the new model.
        PEBindingManager.removeBindingsFromObserver(this);

        barcodeViewModel.headerText.bindAndFire(this, new IPEChangeEventListener<BarcodeView, StringProvider>() {
            @Override
            public void onChange(BarcodeView view, StringProvider oldValue, StringProvider newValue) {
                ViewUtils.setText(getDetailLabel(BarcodeView.this), newValue == null ? null : newValue.getString(getContext()));
            }
        });
        barcodeViewModel.barcodeImage.bindAndFire(this, new IPEChangeEventListener<BarcodeView, Bitmap>() {
            @Override
            public void onChange(BarcodeView barcodeView, Bitmap oldValue, final Bitmap newValue) {
                // Removes a listener still waiting from an earlier bitmap, so it cannot overwrite
                // this newer image after layout.
                if (barcodeLayoutListener != null) {
                    getBarcodeImage(barcodeView).getViewTreeObserver().removeOnGlobalLayoutListener(barcodeLayoutListener);
                    barcodeLayoutListener = null;
                }
                if (newValue == null) {
                    getBarcodeImage(barcodeView).setVisibility(View.GONE);
                } else {
                    getBarcodeImage(barcodeView).setVisibility(View.VISIBLE);
                    if (newValue.getHeight() == newValue.getWidth()) { // This is more than likely a 2d barcode
                        // Adding 0.5f before the int cast rounds the dimension to the nearest
                        // pixel. For example, 119.6 becomes 120.1 and then 120.
                        int size = (int) (getResources().getDimension(R.dimen.wp_appointment_2dbarcodeside) + 0.5f);
                        // Passing false for the filter argument scales without bilinear filtering.
                        getBarcodeImage(barcodeView).setImageBitmap(Bitmap.createScaledBitmap(newValue, size, size, false));
                    } else { // Otherwise we have a 1d barcode
                        // Match-parent width is only known after layout, so the bitmap is scaled
                        // inside a global layout listener to the measured width and the fixed
                        // height. The listener removes itself once the width is known.
                        getBarcodeImage(barcodeView).getLayoutParams().width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;

                        barcodeLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                                                                                                 @Override
                                                                                                 public void onGlobalLayout() {
                                                                                                     int newImageWidth = getBarcodeImage(barcodeView).getWidth();
                                                                                                     // Before the first layout the width is 0. Returning
                                                                                                     // keeps the listener registered for a later layout
                                                                                                     // pass.
                                                                                                     if (newImageWidth <= 0) {
                                                                                                         return;
                                                                                                     }
                                                                                                     // Removed on the first positive width, so each
                                                                                                     // bitmap is scaled once.
                                                                                                     getBarcodeImage(barcodeView).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                                                                                     barcodeLayoutListener = null;
                                                                                                     int size = (int) (getResources().getDimension(R.dimen.wp_appointment_1dbarcodeheight) + 0.5f);
                                                                                                     getBarcodeImage(barcodeView).setImageBitmap(Bitmap.createScaledBitmap(newValue, newImageWidth, size, false));
                                                                                                 }
                                                                                             };
                        getBarcodeImage(barcodeView).getViewTreeObserver().addOnGlobalLayoutListener(barcodeLayoutListener);

                    }
                }
            }
        });
        barcodeViewModel.footerText.bindAndFire(this, new IPEChangeEventListener<BarcodeView, StringProvider>() {
                    @Override
                    public void onChange(BarcodeView view, StringProvider oldValue, StringProvider newValue) {
                        ViewUtils.setText(getKeyLabel(BarcodeView.this), newValue == null ? null : newValue.getString(getContext()));
                    }
                });
        barcodeViewModel.barcodeVisible.bindAndFire(this, new IPEChangeEventListener<BarcodeView, Boolean>() {
            @Override
            public void onChange(BarcodeView view, Boolean oldValue, Boolean newValue) {
                // setExpanded takes true to collapse, so a visible barcode passes false. No
                // announcement is made on bind.
                applyExpanded(BarcodeView.this, !newValue, false);
            }
        });

    }

    /**
     * Collapse or expand the barcode section
     * @param expanded if true, the section is collapsed; otherwise it is expanded
     * @param announce if true, will announce to screen readers.
     */
    public final void setExpanded(boolean expanded, boolean announce) {
        // true hides the holder and turns the chevron to 0 degrees. false shows it with the
        // chevron at 180. The content description is updated either way, and it is announced only
        // when requested.
        if (expanded) {
            holderLayout.setVisibility(View.GONE);
            chevronIcon.setRotation(0.0f);

            String str = getResources().getString(R.string.wp_appointment_barcode_section_collapsed_ax);
            chevronIcon.setContentDescription(str);

            if (announce) {
                announceForAccessibility(str);
            }
        } else {
            holderLayout.setVisibility(View.VISIBLE);
            chevronIcon.setRotation(180.0f);

            String str = getResources().getString(R.string.wp_appointment_barcode_section_expanded_ax);
            chevronIcon.setContentDescription(str);
            if (announce) {
                announceForAccessibility(str);
            }
        }
    }

    /**
     * Set the click listeners on the proper views
     */
    public final void setupClickListeners() {
        // The chevron gets the organization's branded tint only when a theme is available.
        // Otherwise it keeps the layout's own color.
        IPETheme theme  = ContextProvider.getThemeForCurrentOrganization();
        if(theme != null){
            chevronIcon.setColorFilter(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
        }
        headerLabel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onHeaderClicked(BarcodeView.this);
            }
        });

        chevronIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onHeaderClicked(BarcodeView.this);
            }
        });
    }

    public final void toggleSection() {
        // Toggle isExpanded state
        boolean isExpanded = holderLayout.getVisibility() == View.VISIBLE;
        setExpanded(isExpanded, true);
    }

    public static TextView getDetailLabel(BarcodeView v) {
        return v.detailLabel;
    }

    public static ImageView getBarcodeImage(BarcodeView v) {
        return v.barcodeImage;
    }

    public static TextView getKeyLabel(BarcodeView v) {
        return v.keyLabel;
    }

    public static void onHeaderClicked(BarcodeView v) {
        v.toggleSection();
    }

    public static void applyExpanded(BarcodeView v, boolean expanded, boolean announce) {
        v.setExpanded(expanded, announce);
    }
}
