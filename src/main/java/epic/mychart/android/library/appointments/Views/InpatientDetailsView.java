/*
 * Shows the location section of an inpatient appointment: location name, arrival location,
 * address, arrival instructions and phone, plus call, map and calendar buttons. Each constructor
 * inflates the layout into this view and caches its children in public fields. setViewModel then
 * binds one listener per property of an AppointmentActionsViewModel2, and each listener writes to
 * one child view. Label text, content descriptions and button visibility follow the bound values.
 * Button taps go to whichever view model is in the field when the tap happens. The address
 * container's visibility comes from the map button and the address label through
 * updateAddressVisibility, which the two listeners that change those views call afterwards.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;
import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;

import uimodels.ActionButton2;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.ViewModels.FutureDetailsSectionViewModel;
import epic.mychart.android.library.appointments.ViewModels.AppointmentActionsViewModel2;
import epic.mychart.android.library.customobjects.StringProvider;
import epic.mychart.android.library.shared.Views.VerticalIconTextButton;
import epic.mychart.android.library.utilities.ViewUtils;

import appointments.dialogs.FutureDetailsSectionView;

/**
 * A view that displays the location details of an inpatient appointment.
 */
public class InpatientDetailsView extends FrameLayout implements FutureDetailsSectionView {
    /**
     * Child views cached by initViews. Each is null until that method runs, and every constructor
     * calls it.
     */
    public TextView locationNameLabel;
    public TextView arrivalLocationLabel;
    public TextView addressLabel;
    public TextView arrivalInstructionsLabel;
    public TextView phoneLabel;
    public VerticalIconTextButton callButton;
    public VerticalIconTextButton mapButton;
    public VerticalIconTextButton calendarButton;
    public LinearLayout addressContainer;
    /**
     * The last view model accepted by setViewModel. Click listeners read it at tap time and do
     * nothing while it is null.
     */
    public AppointmentActionsViewModel2 viewModel;

    @Keep
    public InpatientDetailsView(final Context context) {
        super(context);

        initViews();
    }

    public InpatientDetailsView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public InpatientDetailsView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }

    /**
     * Inflate the layout and look up its views.
     */
    public final void initViews() {
        // Hook up views.
        inflate(getContext(), R.layout.wp_apt_future_appointment_inpatient_location, this);
        // The inflate call above attaches the layout directly under this view, so calling
        // initViews a second time would add a second copy of it.
        locationNameLabel = (TextView) findViewById(R.id.wp_location_name_label);
        arrivalLocationLabel = (TextView) findViewById(R.id.wp_futureappointment_arrivallocation);
        addressLabel = (TextView) findViewById(R.id.wp_location_address_label);
        arrivalInstructionsLabel = (TextView) findViewById(R.id.wp_arrival_instructions_label);
        phoneLabel = (TextView) findViewById(R.id.wp_location_phone_label);
        mapButton = findViewById(R.id.wp_map_button);
        calendarButton = findViewById(R.id.wp_calendar_button);
        callButton = (VerticalIconTextButton) findViewById(R.id.wp_call_button);
        addressContainer = findViewById(R.id.wp_address_information_container);
    }

    /**
     * Update the visibility of the container for the address information
     */
    public final void updateAddressVisibility() {
        // INVISIBLE counts as not shown here. For example, a GONE map button with a VISIBLE
        // address label gives VISIBLE, while a GONE button with an INVISIBLE label gives GONE.
        // This must run again whenever either input changes, which the mapAddress and
        // directionsButton listeners do.
        if (mapButton.getVisibility() == View.VISIBLE || addressLabel.getVisibility() == View.VISIBLE) {
            addressContainer.setVisibility(View.VISIBLE);
        } else {
            addressContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void setViewModel(FutureDetailsSectionViewModel viewModel) {
        // Any other view model type is ignored, and the field and the existing bindings stay as
        // they were.
        if (!(viewModel instanceof AppointmentActionsViewModel2)) {
            return;
        }
        this.viewModel = (AppointmentActionsViewModel2)viewModel;
        // Clears the bindings held with this view as observer, so listeners bound for an earlier
        // view model stop writing into these views before the new ones are added.
        PEBindingManager.removeBindingsFromObserver(this);
        // Each listener receives this view back as thisRef and writes only through it. A null
        // StringProvider is passed on to setTextOrHide as null text.
        this.viewModel.locationTitle.bindAndFire(this, new IPEChangeEventListener<InpatientDetailsView, StringProvider>() {
            @Override
            public void onChange(InpatientDetailsView thisRef, StringProvider oldValue, StringProvider newValue) {
                ViewUtils.setTextOrHide(thisRef.locationNameLabel, newValue == null ? null : newValue.getString(thisRef.getContext()));
            }
        });
        this.viewModel.locationSubtitle.bindAndFire(this, new IPEChangeEventListener<InpatientDetailsView, StringProvider>() {
            @Override
            public void onChange(InpatientDetailsView thisRef, StringProvider oldValue, StringProvider newValue) {
                ViewUtils.setTextOrHide(thisRef.arrivalLocationLabel, newValue == null ? null : newValue.getString(thisRef.getContext()));
            }
        });
        this.viewModel.mapAddress.bindAndFire(this, new IPEChangeEventListener<InpatientDetailsView, StringProvider>() {
            @Override
            public void onChange(InpatientDetailsView thisRef, StringProvider oldValue, StringProvider newValue) {
                ViewUtils.setTextOrHide(thisRef.addressLabel, newValue == null ? null : newValue.getString(thisRef.getContext()));
                // setTextOrHide can change the address label's visibility, which is one of the two
                // inputs to the container's visibility.
                thisRef.updateAddressVisibility();
            }
        });
        this.viewModel.locationNote.bindAndFire(this, new IPEChangeEventListener<InpatientDetailsView, StringProvider>() {
            @Override
            public void onChange(InpatientDetailsView thisRef, StringProvider oldValue, StringProvider newValue) {
                ViewUtils.setTextOrHide(thisRef.arrivalInstructionsLabel, newValue == null ? null : newValue.getString(thisRef.getContext()));
            }
        });
        this.viewModel.phoneNumber.bindAndFire(this, new IPEChangeEventListener<InpatientDetailsView, StringProvider>() {
            @Override
            public void onChange(InpatientDetailsView thisRef, StringProvider oldValue, StringProvider newValue) {
                ViewUtils.setTextOrHide(thisRef.phoneLabel, newValue == null ? null : newValue.getString(thisRef.getContext()));
            }
        });
        this.viewModel.callButton.bindAndFire(this, new IPEChangeEventListener<InpatientDetailsView, ActionButton2>() {
            @Override
            public void onChange(final InpatientDetailsView thisRef, ActionButton2 oldValue, ActionButton2 newValue) {
                // With no button model, the button is hidden, its listener is removed and the
                // phone label returns to default accessibility. With a model, the phone label is
                // excluded from accessibility while the button is shown.
                if (newValue == null) {
                    thisRef.callButton.setOnClickListener(null);
                    thisRef.callButton.setVisibility(GONE);
                    thisRef.phoneLabel.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
                }
                else {
                    thisRef.callButton.setVisibility(VISIBLE);
                    thisRef.callButton.setViewModel(newValue);
                    thisRef.phoneLabel.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                    thisRef.callButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the view model from the field at tap time, not the one that
                            // was bound here.
                            if (thisRef.viewModel != null) {
                                thisRef.viewModel.onCallClicked(thisRef.getContext());
                            }
                        }
                    });
                }
            }
        });
        this.viewModel.directionsLabel.bindAndFire(this, new IPEChangeEventListener<InpatientDetailsView, StringProvider>() {
            @Override
            public void onChange(InpatientDetailsView thisRef, StringProvider oldValue, StringProvider newValue) {
                // Only the map button's content description follows this value; its visibility
                // comes from directionsButton.
                thisRef.mapButton.setContentDescription(newValue == null ? null : newValue.getString(thisRef.getContext()));
            }
        });
        this.viewModel.directionsButton.bindAndFire(this, new IPEChangeEventListener<InpatientDetailsView, ActionButton2>() {
            @Override
            public void onChange(final InpatientDetailsView thisRef, ActionButton2 oldValue, ActionButton2 newValue) {
                if (newValue == null) {
                    thisRef.mapButton.setVisibility(GONE);
                    thisRef.mapButton.setOnClickListener(null);
                }
                else {
                    thisRef.mapButton.setVisibility(VISIBLE);
                    thisRef.mapButton.setViewModel(newValue);
                    thisRef.mapButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (thisRef.viewModel != null) {
                                thisRef.viewModel.onMapClicked(thisRef.getContext());
                            }
                        }
                    });
                }
                // Runs on both branches because the map button's visibility has just changed.
                thisRef.updateAddressVisibility();
            }
        });
        this.viewModel.callLabel.bindAndFire(this, new IPEChangeEventListener<InpatientDetailsView, StringProvider>() {
            @Override
            public void onChange(InpatientDetailsView thisRef, StringProvider oldValue, StringProvider newValue) {
                // Same pattern as directionsLabel, applied to the call button.
                thisRef.callButton.setContentDescription(newValue == null ? null : newValue.getString(thisRef.getContext()));
            }
        });
        this.viewModel.calendarButton.bindAndFire(this, new IPEChangeEventListener<InpatientDetailsView, ActionButton2>() {
            @Override
            public void onChange(final InpatientDetailsView thisRef, ActionButton2 oldValue, ActionButton2 newValue) {
                if (newValue == null) {
                    thisRef.calendarButton.setVisibility(GONE);
                    thisRef.calendarButton.setOnClickListener(null);
                }
                else {
                    thisRef.calendarButton.setVisibility(VISIBLE);
                    thisRef.calendarButton.setViewModel(newValue);
                    thisRef.calendarButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (thisRef.viewModel != null) {
                                // Unlike the call and map actions, the calendar action takes no
                                // Context.
                                thisRef.viewModel.onCalendarClicked();
                            }
                        }
                    });
                }
            }
        });

    }
}
