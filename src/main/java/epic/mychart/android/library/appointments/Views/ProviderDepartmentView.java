/*
 * Shows a card with a provider's photo, name and type, plus the department's name, arrival
 * location, address, arrival instructions and phone, with call and map buttons. The constructors
 * inflate the layout and cache its child views. setViewModel then binds each child to a property
 * of an AppointmentDetailsViewModel, so the labels follow later changes. The arrival instructions
 * share the model's isExpanded flag with onLayout and collapseArrivalInstructions: layout sets the
 * flag when the text is cut off, a tap clears it, and its listener switches between a four-line
 * label with a show-more button and the full text.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;
import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.UiUtil;

import uimodels.ActionButton2;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.ViewModels.AppointmentDetailsViewModel;
import epic.mychart.android.library.appointments.ViewModels.FutureDetailsSectionViewModel;
import epic.mychart.android.library.customobjects.StringProvider;
import epic.mychart.android.library.customviews.ProviderImageView;
import epic.mychart.android.library.shared.Views.VerticalIconTextButton;
import epic.mychart.android.library.utilities.ViewUtils;

import provider.photo.ProviderPhotoRequest;

import appointments.dialogs.FutureDetailsSectionView;

/**
 * View representing imagery with name and department information for a provider.
 */
public class ProviderDepartmentView extends FrameLayout implements FutureDetailsSectionView {

    /**
     * Held only when setViewModel receives an AppointmentDetailsViewModel and null otherwise, so
     * onLayout, collapseArrivalInstructions and the button clicks all check it before use.
     */
    @Nullable public AppointmentDetailsViewModel m_viewModel;

    public FrameLayout m_rootLayout;
    public CardView m_cardView;
    public TextView m_providerNameLabel;
    public TextView m_providerTypeLabel;
    public TextView m_departmentNameLabel;
    public TextView m_arrivalLocationLabel;
    public TextView m_departmentAddressLabel;
    public TextView m_arrivalInstructionsLabel;
    public Button m_showMoreButton;
    public TextView m_departmentPhoneLabel;
    public ProviderImageView m_providerImageView;
    public VerticalIconTextButton m_callButton;
    public VerticalIconTextButton m_mapButton;

    @Keep
    public ProviderDepartmentView(Context context) {
        super(context);
        initViews();
    }

    public ProviderDepartmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ProviderDepartmentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflates the layout into this view and caches the children by id. Every constructor calls
     * it, so these fields are set before setViewModel, resetCardElevation or resetPadding can be
     * called.
     */
    public final void initViews() {
        inflate(getContext(), R.layout.wp_provider_department_view, this);

        m_rootLayout = findViewById(R.id.wp_root);
        m_cardView = findViewById(R.id.wp_card_view);

        //Provider info
        m_providerNameLabel = findViewById(R.id.wp_provider_name_label);
        m_providerTypeLabel = findViewById(R.id.wp_provider_type_label);

        //Department info
        m_departmentNameLabel = findViewById(R.id.wp_department_name_label);
        m_arrivalLocationLabel = findViewById(R.id.wp_arrival_location_label);

        // Address and arrival instructions
        m_departmentAddressLabel = findViewById(R.id.wp_department_address_label);
        m_arrivalInstructionsLabel = findViewById(R.id.wp_arrival_instructions_label);
        m_showMoreButton = findViewById(R.id.wp_arrival_instructions_showmorebutton);

        //Phone, photo and action buttons
        m_departmentPhoneLabel = findViewById(R.id.wp_department_phone_label);
        m_providerImageView = findViewById(R.id.wp_provider_image_view);
        m_callButton = findViewById(R.id.wp_call_button);
        m_mapButton = findViewById(R.id.wp_map_button);
    }

    /**
     * Shows the arrival instructions in full and hides the show more button.
     */
    public final void collapseArrivalInstructions() {
        // Writing false makes the isExpanded listener hide the show-more button and remove the
        // line limit. Without a bound model there is no flag to change, so the call does nothing.
        if (m_viewModel != null) {
            m_viewModel.isExpanded.setValue(false);
        }
    }

    /**
     * Shows the show more button when the laid out arrival instructions are truncated.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // The check runs only when the layout bounds changed and a model is bound. Non-blank
        // instructions that are cut off at the current line limit set isExpanded to true, which
        // shows the button and caps the label at four lines. Blank or fully shown text sets it to
        // false. Once collapsed, the label has no line limit, so a later layout change finds the
        // text untruncated and keeps the flag false.
        if (changed && m_viewModel != null) {
            Boolean expandedLabelVisibility = !StringUtils.isNullOrWhiteSpace(m_arrivalInstructionsLabel.getText()) && UiUtil.isTextViewTruncated(m_arrivalInstructionsLabel);
            m_viewModel.isExpanded.setValue(expandedLabelVisibility);
        }
    }

    @Override
    public void setViewModel(final FutureDetailsSectionViewModel arrivalBannerContract) {
        if (arrivalBannerContract instanceof AppointmentDetailsViewModel) {
            // Any other FutureDetailsSectionViewModel type is ignored, and the previous model and
            // bindings stay in place.
            m_viewModel = (AppointmentDetailsViewModel)arrivalBannerContract;

            // Drops the listeners this view registered on an earlier model, so a second call does
            // not leave the old model driving the labels alongside the new one.
            PEBindingManager.removeBindingsFromObserver(this);

            // Each StringProvider listener resolves its text against this view's context and
            // passes null to the label when the provider is null. bindAndFire is used for every
            // property except isExpanded, which uses bind.
            m_viewModel.providerName.bindAndFire(this, new IPEChangeEventListener<ProviderDepartmentView, StringProvider>() {
                @Override
                public void onChange(ProviderDepartmentView providerDepartmentView, StringProvider oldStringProvider, StringProvider stringProvider) {
                    ViewUtils.setText(m_providerNameLabel, stringProvider == null ? null : stringProvider.getString(getContext()));
                }
            });

            m_viewModel.admittingMessage.bindAndFire(this, new IPEChangeEventListener<ProviderDepartmentView, StringProvider>() {
                @Override
                public void onChange(ProviderDepartmentView providerDepartmentView, StringProvider oldStringProvider, StringProvider stringProvider) {
                    ViewUtils.setText(m_providerTypeLabel, stringProvider == null ? null : stringProvider.getString(getContext()));
                }
            });

            m_viewModel.departmentName.bindAndFire(this, new IPEChangeEventListener<ProviderDepartmentView, StringProvider>() {
                @Override
                public void onChange(ProviderDepartmentView providerDepartmentView, StringProvider oldStringProvider, StringProvider stringProvider) {
                    ViewUtils.setText(m_departmentNameLabel, stringProvider == null ? null : stringProvider.getString(getContext()));
                }
            });

            // The model's departmentAddress value fills the arrival-location label, while
            // addressText below fills the department address label.
            m_viewModel.departmentAddress.bindAndFire(this, new IPEChangeEventListener<ProviderDepartmentView, StringProvider>() {
                @Override
                public void onChange(ProviderDepartmentView providerDepartmentView, StringProvider oldStringProvider, StringProvider stringProvider) {
                    ViewUtils.setText(m_arrivalLocationLabel, stringProvider == null ? null : stringProvider.getString(getContext()));
                }
            });

            m_viewModel.addressText.bindAndFire(this, new IPEChangeEventListener<ProviderDepartmentView, StringProvider>() {
                @Override
                public void onChange(ProviderDepartmentView providerDepartmentView, StringProvider oldTextProvider, StringProvider textProvider) {
                    ViewUtils.setText(m_departmentAddressLabel, textProvider == null ? null : textProvider.getString(getContext()));
                }
            });

            m_viewModel.infoText.bindAndFire(this, new IPEChangeEventListener<ProviderDepartmentView, StringProvider>() {
                @Override
                public void onChange(final ProviderDepartmentView providerDepartmentView, StringProvider oldStringProvider, StringProvider infoTextStringProvider) {
                    // Sets the instructions text first; the tap handlers, button text and color
                    // that follow are reapplied on every instructions change.
                    ViewUtils.setText(m_arrivalInstructionsLabel, infoTextStringProvider == null ? null : infoTextStringProvider.getString(getContext()));

                    // Both the label and the show-more button call collapseArrivalInstructions, so
                    // tapping either one reveals the full text.
                    m_arrivalInstructionsLabel.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            collapseArrivalInstructions();
                        }
                    });

                    m_showMoreButton.setText(R.string.wp_generic_show_more);

                    // Colors the show-more button with the current organization's branded link
                    // color.
                    IPETheme theme = ContextProvider.get().getContext().getOrganization().getTheme();
                    m_showMoreButton.setTextColor(theme.getBrandedColor(ProviderDepartmentView.this.getContext(),
                            IPETheme.BrandedColor.LINK_COLOR));

                    m_showMoreButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            collapseArrivalInstructions();
                        }
                    });
                }
            });

            // isExpanded true means the instructions are shown truncated: the button is visible
            // and the label is capped at four lines. False hides the button and allows unlimited
            // lines. The value is written by onLayout and collapseArrivalInstructions.
            m_viewModel.isExpanded.bind(this, new IPEChangeEventListener<ProviderDepartmentView, Boolean>() {
                @Override
                public void onChange(ProviderDepartmentView providerDepartmentView, Boolean oldIsExpanded, Boolean isExpanded) {
                    m_showMoreButton.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
                    m_arrivalInstructionsLabel.setMaxLines(isExpanded ? 4 : Integer.MAX_VALUE);
                }
            });

            m_viewModel.callNumber.bindAndFire(this, new IPEChangeEventListener<ProviderDepartmentView, StringProvider>() {
                @Override
                public void onChange(ProviderDepartmentView providerDepartmentView, StringProvider oldStringProvider, StringProvider stringProvider) {
                    ViewUtils.setText(m_departmentPhoneLabel, stringProvider == null ? null : stringProvider.getString(getContext()));
                }
            });

            m_viewModel.callButton.bindAndFire(this, new IPEChangeEventListener<ProviderDepartmentView, ActionButton2>() {
                @Override
                public void onChange(ProviderDepartmentView providerDepartmentView, ActionButton2 oldActionButton2, ActionButton2 actionButton2) {
                    // With no call action, the button is hidden and unclickable, and the phone
                    // label goes back to default accessibility handling. With an action, the phone
                    // label is hidden from accessibility so the number is announced through the
                    // button, whose description comes from callLabel.
                    if (actionButton2 == null) {
                        m_callButton.setOnClickListener(null);
                        m_callButton.setVisibility(GONE);
                        m_departmentPhoneLabel.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
                    }
                    else {
                        m_callButton.setVisibility(VISIBLE);
                        m_callButton.setViewModel(actionButton2);
                        m_departmentPhoneLabel.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
                        m_callButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reads the field at click time, so the click goes to whichever
                                // model is bound at that moment, and is dropped if none is.
                                AppointmentDetailsViewModel viewModel = m_viewModel;
                                if (viewModel != null) {
                                    viewModel.onCallClicked(getContext());
                                }
                            }
                        });
                    }
                }
            });
            m_viewModel.callLabel.bindAndFire(this, new IPEChangeEventListener<ProviderDepartmentView, StringProvider>() {
                @Override
                public void onChange(ProviderDepartmentView providerDepartmentView, StringProvider oldStringProvider, StringProvider stringProvider) {
                    m_callButton.setContentDescription(stringProvider == null ? null : stringProvider.getString(getContext()));
                }
            });

            m_viewModel.directionsButton.bindAndFire(this, new IPEChangeEventListener<ProviderDepartmentView, ActionButton2>() {
                @Override
                public void onChange(ProviderDepartmentView providerDepartmentView, ActionButton2 oldActionButton2, ActionButton2 actionButton2) {
                    // Mirrors the call button. Without directions, the address label is marked
                    // important for accessibility. With directions, the label is hidden so the map
                    // button, described by directionsLabel, speaks for it.
                    if (actionButton2 == null) {
                        m_mapButton.setVisibility(GONE);
                        m_mapButton.setOnClickListener(null);
                        m_departmentAddressLabel.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                    }
                    else {
                        m_mapButton.setVisibility(VISIBLE);
                        m_mapButton.setViewModel(actionButton2);
                        m_departmentAddressLabel.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
                        m_mapButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppointmentDetailsViewModel viewModel = m_viewModel;
                                if (viewModel != null) {
                                    viewModel.onMapClicked(getContext());
                                }
                            }
                        });
                    }
                }
            });
            m_viewModel.directionsLabel.bindAndFire(this, new IPEChangeEventListener<ProviderDepartmentView, StringProvider>() {
                @Override
                public void onChange(ProviderDepartmentView providerDepartmentView, StringProvider oldStringProvider, StringProvider stringProvider) {
                    m_mapButton.setContentDescription(stringProvider == null ? null : stringProvider.getString(getContext()));
                }
            });

            m_viewModel.providerImage.bindAndFire(this, new IPEChangeEventListener<ProviderDepartmentView, ProviderPhotoRequest>() {
                @Override
                public void onChange(ProviderDepartmentView providerDepartmentView, ProviderPhotoRequest oldProviderPhotoRequest, ProviderPhotoRequest providerPhotoRequest) {
                    if (providerPhotoRequest == null) {
                        m_providerImageView.setVisibility(View.GONE);
                    } else {
                        m_providerImageView.setVisibility(View.VISIBLE);
                        // Takes the name from the model's current providerName value. A missing
                        // model, value or string passes an empty name to loadImage.
                        String providerName = m_viewModel == null ? null : m_viewModel.providerName.getValue() == null ? null : m_viewModel.providerName.getValue().getString(getContext());
                        m_providerImageView.loadImage(providerPhotoRequest, providerName == null ? "" : providerName);
                    }
                }
            });
        }
    }

    public void resetCardElevation() {
        // Sets the card's elevation to 0, removing its shadow.
        m_cardView.setElevation(0);
    }

    public void resetPadding() {
        // Removes all padding from the root layout around the card.
        m_rootLayout.setPadding(0,0,0,0);
    }

}
