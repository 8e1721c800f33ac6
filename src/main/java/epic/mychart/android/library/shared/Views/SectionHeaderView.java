/*
 * Shows a section header with a title and an optional icon, bound to an ISectionHeaderViewModel.
 * initViews inflates the layout and applies the organization's theme and right-to-left direction.
 * setViewModel replaces earlier bindings with two new ones: the title provider drives the title
 * text, and the visibility provider shows or hides the icon and toggles a click handler. That
 * handler calls showOrganizationInfo, which opens the organization info dialog when the view
 * model, its organization info, a FragmentActivity context and a non-blank organization name are
 * all present.
 */
package epic.mychart.android.library.shared.Views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;
import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import uimodels.ISectionHeaderViewModel;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.ViewModels.ListItemViewModel;
import epic.mychart.android.library.customobjects.StringProvider;
import epic.mychart.android.library.utilities.UiStyleUtil;

import dialogs.OrganizationInfoDialog;

import appointments.dialogs.ViewModelSetter;

/**
 * A view that displays a section header. Implements ViewModelSetter and sets the
 * ISectionHeaderViewModel view model.
 */
public class SectionHeaderView extends FrameLayout implements ViewModelSetter {

    /**
     * The view model kept here is the one showOrganizationInfo and the click handler read.
     */
    public TextView titleView;
    public ImageView iconView;
    public ISectionHeaderViewModel viewModel;

    public SectionHeaderView(Context context) {
        super(context);
        initViews();
    }

    public SectionHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SectionHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews()
    {
        // With no parent at inflate time the layout parameters from the XML are dropped, so
        // explicit match-parent width and wrap-content height are given when adding the view.
        View view = inflate(getContext(), R.layout.wp_section_header, null);
        addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        titleView = view.findViewById(R.id.wp_section_header_title);
        iconView = view.findViewById(R.id.wp_section_header_icon);

        final IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null)
        {
            // Theming runs only when the current organization has a theme; otherwise the layout's
            // own colors stay.
            iconView.setColorFilter(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.HEADER_TEXT_COLOR));
            UiStyleUtil.applyHeaderStyle(titleView);
            setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
        }

        Resources resources = getContext().getResources();
        // This reads a resource flag rather than checking the locale directly, so right-to-left
        // direction depends on which resource set is active.
        if (resources.getBoolean(R.bool.wp_is_right_to_left)) {
            titleView.setTextDirection(TEXT_DIRECTION_RTL);
        }
    }

    /**
     * Opens the org info popup if the org details are available, otherwise does nothing.
     */
    public void showOrganizationInfo() {
        if (viewModel == null) {
            return;
        }
        OrganizationInfo info = viewModel.getOrganizationInfo();
        if (info == null) {
            return;
        }
        Context context = getContext();
        // Only a FragmentActivity has the support fragment manager the dialog is shown with, so
        // other contexts do nothing.
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        String organizationName = info.getOrganizationName();
        if (StringUtils.isNullOrWhiteSpace(organizationName)) {
            return;
        }
        OrganizationInfoDialog dialog = OrganizationInfoDialog.newInstance(info.getOrganizationId(), organizationName);
        // The fixed tag names the dialog fragment in the fragment manager.
        dialog.show(((FragmentActivity)context).getSupportFragmentManager(), "OrganizationInfoPopup");
    }

    @Override
    public void setViewModel(ListItemViewModel listItemViewModel) {
        // Any other model type is ignored, leaving the previous model and bindings in place.
        if (!(listItemViewModel instanceof ISectionHeaderViewModel)) {
            return;
        }
        ISectionHeaderViewModel viewModel = (ISectionHeaderViewModel)listItemViewModel;
        this.viewModel = viewModel;
        // Removing bindings this view already holds keeps listeners from an earlier view model
        // from overwriting the new title or icon state.
        PEBindingManager.removeBindingsFromObserver(this);
        viewModel.getTitleProvider().bindAndFire(this, new IPEChangeEventListener<SectionHeaderView, StringProvider>() {
            @Override
            public void onChange(SectionHeaderView view, StringProvider oldTitle, StringProvider newTitle) {
                // A null title provider clears the text.
                String title = null;
                if (newTitle != null) {
                    title = newTitle.getString(view.getContext());
                }
                view.titleView.setText(title);
            }
        });
        viewModel.getVisibilityProvider().bindAndFire(this, new IPEChangeEventListener<SectionHeaderView, Boolean>() {
            @Override
            public void onChange(SectionHeaderView view, Boolean oldValue, Boolean newValue) {
                if (newValue == null) {
                    // A null visibility is treated as hidden.
                    newValue = false;
                }
                view.iconView.setVisibility(newValue ? View.VISIBLE : View.GONE);
                if (newValue) { // if icon is shown, we make the view clickable
                    // The click handler is attached only while the icon shows, so a tap opens the
                    // organization info only when the icon signals it is available.
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (view.viewModel == null) {
                                return;
                            }
                            view.showOrganizationInfo();
                        }
                    });
                } else {
                    view.setOnClickListener(null);
                    // Removing the listener alone leaves the view clickable, since setting a click
                    // listener makes a view clickable, so that flag is cleared too.
                    view.setClickable(false);
                }
            }
        });
    }
}
