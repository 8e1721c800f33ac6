/*
 * Shows the header of a future appointment's details: a visit type line, a date line and an
 * organization label that can carry an external-data icon. Every constructor calls initViews.
 * initViews inflates the layout, keeps references to the three labels and, when the current
 * organization has a theme, colors the two text labels with its header text color. setViewModel
 * accepts only an AppointmentDateViewModel. It clears this view's earlier bindings and then binds
 * five observable fields of that model, each with one listener that writes to one of the labels.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;
import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.ViewModels.FutureDetailsSectionViewModel;
import epic.mychart.android.library.appointments.ViewModels.AppointmentDateViewModel;
import epic.mychart.android.library.customobjects.StringProvider;
import epic.mychart.android.library.customviews.ExternalDataCompoundLabel;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.ViewUtils;

import appointments.dialogs.FutureDetailsSectionView;

/**
 * The header view for the future appointment details.
 */
public class FutureDetailsHeaderView extends FrameLayout implements FutureDetailsSectionView {
    public TextView visitTypeLabel;
    public TextView dateLabel;
    /**
     * Shows the organization name. Its visibility follows isVirtualVisit, so it is hidden for any
     * visit that is not marked virtual.
     */
    public ExternalDataCompoundLabel organizationLabel;

    @Keep
    public FutureDetailsHeaderView(Context context) {
        super(context);
        initViews();
    }

    public FutureDetailsHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FutureDetailsHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews() {
        // The layout is inflated with a null root, so the root's XML layout params are not
        // applied; the addView call below gives it match-parent width and wrap-content height
        // instead.
        View data = inflate(getContext(), R.layout.wp_future_details_header_view, null);
        addView(data, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Get references to views.
        visitTypeLabel = data.findViewById(R.id.wp_future_details_header_visit_type_label);
        dateLabel = data.findViewById(R.id.wp_future_details_header_date_label);
        organizationLabel = data.findViewById(R.id.wp_future_details_organization_compound_label);
        // The large image size is set once here, before setIcon is ever called from a binding.
        organizationLabel.setImageSizeResource(R.dimen.wp_external_image_large_size);

        // Customize views
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        // Without a theme, both labels keep the text colors from the layout.
        if (theme != null) {
            int headerTextColor = theme.getBrandedColor(getContext(), IPETheme.BrandedColor.HEADER_TEXT_COLOR);
            visitTypeLabel.setTextColor(headerTextColor);
            dateLabel.setTextColor(headerTextColor);
        }
    }

    @Override
    public void setViewModel(FutureDetailsSectionViewModel pViewModel) {
        // Any other section view model type is ignored, and the earlier bindings and label
        // contents stay as they are.
        if (!(pViewModel instanceof AppointmentDateViewModel)) {
            return;
        }

        final AppointmentDateViewModel viewModel = (AppointmentDateViewModel) pViewModel;
        // Earlier bindings are dropped first so that listeners from a previously set view model do
        // not also write into these labels.
        PEBindingManager.removeBindingsFromObserver(this);
        viewModel.titleText.bindAndFire(this, new IPEChangeEventListener<FutureDetailsHeaderView, StringProvider>() {
            @Override
            public void onChange(FutureDetailsHeaderView observer, StringProvider oldValue, StringProvider newValue) {
                // A null provider passes null text on; otherwise the string is resolved with the
                // observer's context at the time of each change.
                ViewUtils.setText(visitTypeLabel, newValue == null ? null : newValue.getString(observer.getContext()));
            }
        });

        viewModel.dateText.bindAndFire(this, new IPEChangeEventListener<FutureDetailsHeaderView, StringProvider>() {
            @Override
            public void onChange(FutureDetailsHeaderView observer, StringProvider oldValue, StringProvider newValue) {
                ViewUtils.setText(dateLabel, newValue == null ? null : newValue.getString(observer.getContext()));
            }
        });

        viewModel.organizationName.bindAndFire(this, new IPEChangeEventListener<FutureDetailsHeaderView, StringProvider>() {
            @Override
            public void onChange(FutureDetailsHeaderView observer, StringProvider oldValue, StringProvider newValue) {
                // The label text is applied with the tertiary body text style each time the name
                // changes.
                organizationLabel.setLabel(newValue == null ? null : newValue.getString(observer.getContext()), R.style.WP_Text_Body_Tertiary);
            }
        });

        viewModel.isVirtualVisit.bindAndFire(this, new IPEChangeEventListener<FutureDetailsHeaderView, Boolean>() {
            @Override
            public void onChange(FutureDetailsHeaderView observer, Boolean oldValue, Boolean newValue) {
                // A null value counts as not virtual, so the label is hidden for both false and
                // null.
                if (newValue != null && newValue) {
                    organizationLabel.setShowExternalIcon(true);
                    organizationLabel.setVisibility(View.VISIBLE);
                } else {
                    organizationLabel.setVisibility(View.GONE);
                }
            }
        });

        viewModel.organizationInfo.bindAndFire(this, new IPEChangeEventListener<FutureDetailsHeaderView, OrganizationInfo>() {
            @Override
            public void onChange(FutureDetailsHeaderView observer, OrganizationInfo oldValue, OrganizationInfo newValue) {
                // Only an external organization updates the icon; a null or non-external value
                // leaves any icon that was set earlier.
                if (newValue != null && newValue.isExternal()) {
                    organizationLabel.setIcon(newValue);
                }
            }
        });
    }
}
