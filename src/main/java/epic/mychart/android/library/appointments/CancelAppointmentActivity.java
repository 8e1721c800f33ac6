package epic.mychart.android.library.appointments;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.CharacterSetInputFilter;
import com.brivitra.patientengagement.core.utilities.ListUtil;
import com.brivitra.patientengagement.core.utilities.LocaleUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import app.appointments.ui.AppointmentUtil;
import app.dialogs.DialogHelper;
import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.CancelReason;
import epic.mychart.android.library.appointments.Models.LinkedAppointments;
import epic.mychart.android.library.appointments.Services.CancelAppointmentResponse;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.customobjects.ObjectList;
import epic.mychart.android.library.customviews.CustomButton;
import epic.mychart.android.library.general.AuditLogItem;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.general.PatientAccessNames;
import epic.mychart.android.library.location.AppointmentLocationManager;
import epic.mychart.android.library.messages.MaxLengthFilter;
import epic.mychart.android.library.sharedmodel.Provider;
import epic.mychart.android.library.sharedmodel.ServiceResponse;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.AsyncCallback;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.ViewUtils;
import epic.mychart.android.library.utilities.XmlUtils;
import epic.mychart.android.library.utilities.XmlWriter;

import selectors.ItemSelector;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Activity that allows the user to cancel an appointment.
 */
public class CancelAppointmentActivity extends TitledMyChartActivity {
    private final static String PARCEL_SELECTEDREASON = "PARCEL_SELECTEDREASON";
    /**
     * These keys are sent in the cancel request and returned to the parent on success.
     */
    public final ArrayList<String> appointmentKeys = new ArrayList<>();
    public Appointment appointment;
    public boolean isDirCancel;
    public boolean dataLoaded;
    public boolean stateRestored;
    public boolean linkedAppointmentsLoaded;
    public boolean dataShown;
    public LinkedAppointments linkedAppointments;

    // Widgets
    public View contentView;
    public View loadingDialog;
    public EditText commentEdit;
    public ItemSelector<String> reasonSelector;
    public ImageView chevron;
    public CustomButton cancelButton;
    public TextView cancelPretext;

    public LinearLayout linkedAppointmentsRoot;
    public TextView linkedAppointmentsHeader;
    public LinearLayout linkedAppointmentsContainer;

    public List<CancelReason> cancelReasons;
    /**
     * -1 means no reason selected.
     */
    public int selectedReason = -1;

    // region Public Class Methods

    public static Intent createIntent(Context context, Appointment appointment, boolean isDirCancel) {
        Intent intent = new Intent(context, CancelAppointmentActivity.class);
        intent.putExtra("appointment", appointment);
        intent.putExtra("isDirCancel", isDirCancel);
        return intent;
    }

    // endregion

    // region Public Methods

    @Override
    public void saveState(Bundle outState) {
        // Save the state of the user-selected spinner value.
        outState.putInt(PARCEL_SELECTEDREASON, reasonSelector != null ? reasonSelector.getSelectedIndex() : -1);
    }

    @Override
    public boolean isDataShown() {
        // Becomes true only at the end of showData.
        return dataShown;
    }

    @Override
    public boolean isDataLoaded() {
        // Operator precedence makes this (dataLoaded && stateRestored) ||
        // linkedAppointmentsLoaded. A direct cancel is ready either when retained linked
        // appointments came back with saved state, or when they were freshly loaded. A
        // request-only cancel needs restored state alone.
        return (isDirCancel && (dataLoaded && stateRestored || linkedAppointmentsLoaded))
                || (!isDirCancel && stateRestored);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.wp_apt_cancel_appointment;
    }

    @Override
    public Object getRetainedState() {
        // Handed back through restoreCustomState after a configuration change, so linked
        // appointments need not be fetched again.
        return linkedAppointments;
    }

    // endregion

    // region Page Lifecycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get a reference to the data that was passed in as a parcelable extra.
        boolean isDirCancelFromExtras = false;
        Bundle parcelableStore = getIntent().getExtras();
        if (parcelableStore != null) {
            appointment = parcelableStore.getParcelable("appointment");
            isDirCancelFromExtras = parcelableStore.getBoolean("isDirCancel");
        }

        // The extra must be true, and either the patient has the APPTDIRCANCEL key or the
        // appointment has the org flag and can be cancelled directly. The "appointment" extra is
        // dereferenced here without a null check, so callers must build the intent with
        // createIntent.
        isDirCancel = (Session.currentPatientHasKey("APPTDIRCANCEL") || appointment.isOrgInfoFlagSet() && appointment.canCancelDirect())
                && isDirCancelFromExtras;

        boolean hasCancelFeature = Session.currentPatientHasKey("APPTCANCEL")
                || Session.currentPatientHasKey("APPTDIRCANCEL")
                || appointment.isOrgInfoFlagSet();

        // Closes the screen when the patient has none of the three cancel sources, or when the
        // appointment reports it can be cancelled neither directly nor by request.
        if(!hasCancelFeature || !(appointment.canCancelDirect() || appointment.canCancel())) {
            finish();
            return;
        }

        // Prepare a result to return to parent in case the user presses the Back button
        setResult(RESULT_CANCELED, new Intent());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Log that the user backed out without cancelling
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Logged with the direct-cancel log type on every back press, whether or not this is a
            // direct cancel.
            ViewUtils.logAudit(new AuditLogItem(AuditLogItem.LogType.AppointmentDirCancel, AuditLogItem.CommandActionType.Put, "did not cancel"));
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setupScreen(){
        // Get references to widgets
        View rootView = findViewById(R.id.wp_cancel_root);
        loadingDialog = findViewById(R.id.wp_cancelAppt_loadingDialog);
        contentView = findViewById(R.id.wp_cancel_views);
        reasonSelector = new ItemSelector<String>((TextView)findViewById(R.id.CancelAppt_Reasons), R.string.wp_cancelappt_selectcancelreason);
        cancelPretext = (TextView)findViewById(R.id.CancelAppt_CancelPretext);
        chevron = (ImageView) findViewById(R.id.wp_cancel_appt_reasons_chevron);
        commentEdit = (EditText) findViewById(R.id.CancelAppt_MessageBody);
        commentEdit.setBackgroundResource(R.drawable.wp_text_area_border);
        // The activity itself is registered as the text watcher for the comment field.
        commentEdit.addTextChangedListener(this);
        cancelButton = (CustomButton) findViewById(R.id.CancelAppt_CancelButton);

        //linked appointments widgets
        linkedAppointmentsRoot = ((LinearLayout) findViewById(R.id.wp_linked_appointments_root));
        linkedAppointmentsHeader = (TextView) findViewById(R.id.wp_linked_appointments_header_label);
        linkedAppointmentsContainer = (LinearLayout) findViewById(R.id.wp_linked_appointments_row_container);

        // Apply branded colors
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if(theme != null) {
            rootView.setBackgroundColor(theme.getBrandedColor(this, IPETheme.BrandedColor.BACKGROUND_COLOR));
            contentView.setBackgroundColor(theme.getBrandedColor(this, IPETheme.BrandedColor.BACKGROUND_COLOR));
            reasonSelector.getTextView().setTextColor(theme.getBrandedColor(this, IPETheme.BrandedColor.TINT_COLOR));
            linkedAppointmentsHeader.setTextColor(theme.getBrandedColor(this, IPETheme.BrandedColor.TINT_COLOR));
        }

        // Both setup methods dereference the widgets assigned above, so these calls must come
        // last.
        setupViews();
        setupListeners();
    }

    @Override
    public void showData() {
        // setupReasons dereferences linkedAppointments. For a direct cancel this is reached only
        // after the linked appointments were loaded or retained.
        if(isDirCancel) {
            // Show the cancel reasons and linked appointments
            setupReasons();
        }

        loadingDialog.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        // -1 leaves the selector showing its placeholder.
        reasonSelector.setSelectedIndex(selectedReason);

        dataShown = true;
    }

    @Override
    public void fetchData() {
        // Keys are rebuilt on each invalidation. For a direct cancel they are filled later by
        // setupLinkedAppointments.
        appointmentKeys.clear();

        // For a direct cancel the loading view stays up until linked appointments arrive. The load
        // callbacks then call showData.
        if(isDirCancel) {
            // Load linked appointments
            findAndRefreshRelatedAppointments();
        }
        else {
            // We don't need to wait for linked appointments. Display the UI.
            loadingDialog.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);

            // Collect the keys of this appointment's detail appointments, or of this appointment alone.
            if(appointment.hasComponentAppointments()) {
                List<String> apptKeys = ListUtil.map(appointment.getComponentAppointments(), new ListUtil.IMapping<Appointment, String>() {
                        @Override
                        public String map(Appointment appointment) {
                            return appointment.getAppointmentKey();
                        }
                });
                appointmentKeys.addAll(apptKeys);
            }
            else {
                appointmentKeys.add(appointment.getAppointmentKey());
            }
        }
    }

    // endregion

    // region Helpers
    @SuppressLint("SetTextI18n")
    public final void setupViews() {
        setTitle(BaseFeatureType.APPOINTMENTS_LIST.getName(this));

        // Show the pre-text only if it's applicable.
        String requestPrefix = CustomStrings.getString(this, CustomStrings.StringType.DIRECT_CANCEL_WORKFLOW_PRE_TEXT);
        // The pre-text is hidden for appointments with the org flag, even when the custom string
        // is set.
        if (!StringUtils.isNullOrWhiteSpace(requestPrefix) && !appointment.isOrgInfoFlagSet()) {
            cancelPretext.setText(requestPrefix);
            cancelPretext.setVisibility(View.VISIBLE);
        } else {
            cancelPretext.setVisibility(View.GONE);
        }

        // If the device language uses a RTL text direction, set the prefix text view to a RTL direction
        if (LocaleUtil.isRightToLeft(this)) {
            cancelPretext.setTextDirection(View.TEXT_DIRECTION_RTL);
        }

        // Set visit/appointment type
        TextView visitType = (TextView) findViewById(R.id.CancelAppt_ApptTitle);
        visitType.setText(appointment.getVisitTypeText().getString(this));

        // Set provider name
        TextView provider = (TextView) findViewById(R.id.CancelAppt_ProviderName);
        Provider appointmentProvider = appointment.getPrimaryProvider();
        // With no provider the name is null and the label is hidden.
        String providerName = appointmentProvider != null ? appointment.getPrimaryProvider().getName() : null;
        ViewUtils.setTextOrHide(provider, providerName);

        // Set date/time information
        TextView dateLabel = (TextView)findViewById(R.id.CancelAppt_DateLabel);
        Date appointmentTime = appointment.getAdjustedDateTime();
        String dateLabelText = null;
        if (appointmentTime != null) {
            // Upcoming ED visits that are not in progress show only an expected date. Other visits
            // show a full date only with a scheduled time. Otherwise the label is hidden.
            if (appointment.isUpcomingED() && !appointment.isInProgress()) {
                String formattedDate = DateUtil.formatDateInZone(this, appointmentTime, DateUtil.DateFormatType.DAY_IN_WEEK_AND_FULL_MONTH, appointment.getDisplayTimeZone());
                dateLabelText = getString(R.string.wp_ed_visit_expected_date, formattedDate);
            }
            // If there is an actual scheduled time, display a full label with the time.
            else if (AppointmentUtil.canShowStartDate(appointment)) {
                dateLabelText = DateUtil.formatDateInZone(this, appointmentTime, DateUtil.DateFormatType.FULL, appointment.getDisplayTimeZone());
            }
            // Otherwise, no date label is shown.
        }

        ViewUtils.setTextOrHide(dateLabel, dateLabelText);

        TextView timeLabel = (TextView) findViewById(R.id.CancelAppt_TimeLabel);
        String timeText = null;
        // ED visits never show a time label.
        if (!appointment.isUpcomingED()) {
            timeText = appointment.canCheckIn() ? AppointmentUtil.getArrivalTimeText(this, appointment) : AppointmentUtil.getExpectedTimeText(this, appointment);
        }

        ViewUtils.setTextOrHide(timeLabel, timeText);

        TextView departmentTextView = (TextView) findViewById(R.id.CancelAppt_DepartmentLabel);
        // The department shows only for physical visits with a department.
        String departmentText = AppointmentUtil.canShowDepartment(appointment) && appointment.getDepartment() != null ? appointment.getDepartment().getName() : null;
        ViewUtils.setTextOrHide(departmentTextView, departmentText);

        // Limit the max length of the comment field
        commentEdit.setFilters(new InputFilter[] {
            new MaxLengthFilter(this, 254, String.format(getString(R.string.wp_cancelappt_commentmaxlengthwarning), String.valueOf(254))),
            new CharacterSetInputFilter(this)
        });

        // Set the button text and disable it if an appt can't be cancelled directly
        if(appointment.isUpcomingED()) {
            cancelButton.setText(R.string.wp_visit_cancel_button_caption);
        }
        else {
            // The plural quantity is the detail count, or 1 without details. For example, 3
            // details select the plural form for 3.
            int caption = appointment.hasComponentAppointments() ? appointment.getComponentAppointments().size() : 1;
            cancelButton.setText(getResources().getQuantityString(R.plurals.wp_appointment_cancel_appointment_button_title, caption));
        }

        // A request-only cancel needs no reason, so the button is enabled and the comment shown at
        // once. A direct cancel waits for setupReasons.
        if(!isDirCancel) {
            setCancelButtonEnabled(true);
            commentEdit.setVisibility(View.VISIBLE);
        }
        else {
            setCancelButtonEnabled(false);
        }

        // Apply branded colors
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if(theme != null) {
            int color = theme.getBrandedColor(this, IPETheme.BrandedColor.HEADER_TEXT_COLOR);
            visitType.setTextColor(color);
            provider.setTextColor(color);
            cancelPretext.setBackgroundColor(theme.getBrandedColor(this, IPETheme.BrandedColor.WARNING_BACKGROUND_COLOR));
        }
    }

    public final void findAndRefreshRelatedAppointments() {
        String apptKey = appointment.getAppointmentKey();

        //check if service supports the XmlOrgTelehealth feature or not
        if (Session.hasFeature2018(AuthenticateResponse.Available2018Features.XORG_TELEHEALTH)) {
            //fetch linked apppointments using service method
            fetchLinkedAppointments(apptKey);
        } else {
            //fetch linked apppointments using objects method
            CustomAsyncTask<LinkedAppointments> cc = new CustomAsyncTask<>(this, new AsyncCallback<LinkedAppointments>() {
                @Override
                public void onSuccess(LinkedAppointments linkedAppointments) {
                    //fetched object containing list of linked appointments
                    CancelAppointmentActivity.this.linkedAppointments = linkedAppointments;
                    // Setting this before showData lets isDataLoaded report ready for a
                    // direct cancel and unblocks onConfirmClicked.
                    linkedAppointmentsLoaded = true;
                    showData();
                }

                @Override
                public void onError(NetworkCallResult result) {
                    onDeviceError(result, true);
                }
            });
            cc.getObjectDefault("linkedAppointments", new String[]{apptKey}, LinkedAppointments.class, "LinkedAppointments");
        }
    }

    public final void fetchLinkedAppointments(String associatedApptKey) {
        CustomAsyncTask<ServiceResponse> cc = new CustomAsyncTask<>(this, new AsyncCallback<ServiceResponse>() {
            @Override
            public void onSuccess(ServiceResponse response) {
                //the XML response
                String responseXml = response.getBody();
                //fetch object containing list of linked appointments
                linkedAppointments = XmlUtils.parseObject(responseXml, "LinkedAppointments", LinkedAppointments.class);
                // Same completion path as the legacy fetch: mark loaded, then build reasons and
                // linked rows.
                linkedAppointmentsLoaded = true;
                showData();
            }

            @Override
            public void onError(NetworkCallResult result) {
                onDeviceError(result, true);
            }
        });
        // Linked appointments use the 2018 service namespace, while the cancel request XML is
        // written in the 2010 namespace.
        cc.setNamespace(CustomAsyncTask.Namespace.MyChart_2018_Service);

        try {
            //gets the xml request to be sent
            String reqXml = LinkedAppointments.buildRequestXml(associatedApptKey, appointment.getOrgInfo());
            cc.setResultClass(ServiceResponse.class);
            cc.postWithCount("linkedAppointments", reqXml, Session.getLocalUserIndex());
        } catch (IOException ioe) {
            NetworkCallResult networkCallResult = new NetworkCallResult();
            networkCallResult.setException(ioe);
            onDeviceError(networkCallResult, false);
        }
    }

    public final void setupListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClicked();
            }
        });

        reasonSelector.setOnSelectorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enable the cancel button once the reason selector is used.
                setCancelButtonEnabled(true);
            }
        });
    }

    public final void onConfirmClicked() {
        // Do nothing until linked appointments have loaded for a direct cancel
        if (isDirCancel && !linkedAppointmentsLoaded) {
            return;
        }

        // If this is a direct cancel, ensure the spinner has been selected.
        if (isDirCancel) {
            int selectedItemPosition = reasonSelector.getSelectedIndex();

            // An index of -1 means no reason has been chosen.
            if (linkedAppointments.requiresReason() && selectedItemPosition == -1) {
                // This item is required, so show the validation message
                showSimpleMessage(R.string.wp_cancelappt_reasonrequiredmsg);
                return;
            }
        }

        // Display progress spinner while performing request to server
        submitCancellation();
    }

    public final void submitCancellation() {
        String comment = commentEdit.getText().toString();
        String reasonId = "";

        // Determine what cancel request we can make (direct or patient initiated request).
        if (isDirCancel) {
            // Find the standard "note" value corresponding to the selected reason.
            if (reasonSelector.getSelectedIndex() != -1){
                // This index is valid only because the selector items were built from
                // cancelReasons after the blank first entry was removed, so both lists share
                // positions.
                reasonId = cancelReasons.get(reasonSelector.getSelectedIndex()).getObjectId();
            }

            // Drop the comment when comments are not allowed
            if(!linkedAppointments.isCommentAllowed()) {
                comment = "";
            }
        }
        else if (Session.isCurrentProxy() && !Session.isFinlandEnv()){
            // Prefix the comment with a notice that it was sent by a proxy
            String subject = getString(R.string.wp_compose_messagesentbyproxynotice, Session.getAuthenticateResponse().getPreferredName(), PatientAccessNames.getLegalNameOrName(Session.getCurrentPatientAccess()));
            comment = subject + "\n\n" + comment;
        }

        CustomAsyncTask cc = new CustomAsyncTask<String>(this, getString(R.string.wp_appointment_canceling), false, new AsyncCallback<String>() {
            @Override
            public void onError(NetworkCallResult result) {
                onDeviceError(result, false);
            }

            @Override
            public void onSuccess(String result) {
                handleCancelResponse(result);
            }
        });

        // Both request kinds send the same body; only the request name differs.
        String requestName = isDirCancel ? "cancelAppointment" : "cancelAppointmentRequest";
        cc.postWithCount(requestName, buildCancelRequestXml(reasonId, comment), Session.getLocalUserIndex());
    }

    public final void handleCancelResponse(String responseString) {
        if (responseString != null) {
            // The response body has a "boolean" root element.
            CancelAppointmentResponse cancelResponse = XmlUtils.parseObject(responseString, "boolean", CancelAppointmentResponse.class);

            // If the cancel request was successful, report the result and refresh.
            if(cancelResponse.getSuccess()) {
                // Make sure to stop monitoring when an appointment is canceled!
                AppointmentLocationManager.setMonitoring(false);

                Intent result = new Intent();
                result.putExtra("extras_canceled_appts", appointmentKeys);
                result.putExtra("isDirCancel", isDirCancel);
                // RESULT_APPOINTMENT_CANCELED with the sent keys replaces the RESULT_CANCELED default
                // set in onCreate, so the parent can tell a completed cancel from a back-out.
                setResult(FutureAppointmentFragment.RESULT_APPOINTMENT_CANCELED, result);

                // Display a success message to the user
                if(isDirCancel) {
                    if (appointment.isUpcomingED()) {
                        // The visit has been cancelled.
                        Toast.makeText(this, R.string.wp_visit_cancelled_direct_popup_message, Toast.LENGTH_LONG).show();
                    } else {
                        // The appointment(s) were canceled directly.
                        int numApptsCanceled = appointment.hasComponentAppointments() ? appointment.getComponentAppointments().size() : 1;
                        Toast.makeText(this, getResources().getQuantityString(R.plurals.wp_appointment_direct_cancellation_succeeded_alert_message, numApptsCanceled), Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    // The appointment(s) cancellation request has been sent.
                    Toast.makeText(this, R.string.wp_cancelappt_requestcancelconfirm, Toast.LENGTH_LONG).show();
                }

                // Refresh the alert manager
                AlertManager.getInstance().refresh(this, Session.getCurrentPatientAccess());

                // Send the data changed broadcast
                Intent refreshAppointments = new Intent("MyChartWebViewFragmentManager.ACTION_REFRESH");
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(refreshAppointments);

                finish();
                return;
            }

            // Display a message that the user should cancel over the phone AND then finish() if necessary
            if(appointment != null && appointment.isCallToCancel()) {
                final String phoneNumber = appointment.getDisplayLocation();
                int messageId = appointment.isUpcomingED() ? R.string.wp_visit_cancel_phone_alert_message : R.string.wp_futureappointment_calltocancel;
                String message = getString(messageId, phoneNumber);
                DialogHelper.showConfirmDialogText(this, /* title */ null, message, getString(R.string.wp_futureappointment_makecall),
                    getString(R.string.wp_futureappointment_donotmakecall), new DialogHelper.DialogCallbacks() {
                        @Override
                        public void onPositiveClick(DialogInterface dialog, int which) {
                            ViewUtils.dialPhone(CancelAppointmentActivity.this, phoneNumber);
                        }

                        @Override
                        public void onNegativeClick(DialogInterface dialog, int which) {
                            // Do nothing
                        }

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            CancelAppointmentActivity.this.finish();
                        }
                    });

            } else {
                // The appointment(s) cancel attempt has failed.
                int messageId = appointment.isUpcomingED() ? R.string.wp_cancelvisit_attempt_failure_message : R.string.wp_cancelappt_attempt_failure_message;
                showMessage(messageId, R.string.wp_cancelappt_attempt_failure_title, true);
            }
        } else {
            // The appointment(s) cancel attempt has failed.
            int messageId = appointment.isUpcomingED() ? R.string.wp_visit_cancel_fail_generic : R.string.wp_cancelappt_failure;
            ViewUtils.logAudit(new AuditLogItem(AuditLogItem.LogType.AppointmentCancel, AuditLogItem.CommandActionType.Put, "failed to cancel appointment"));
            showWarning(messageId);
        }
    }

    public void collapseLinkedAppointments() {
        // Shrinks from the current height to 0 over 250 ms by rewriting the layout height each
        // frame.
        ValueAnimator va = ValueAnimator.ofInt(linkedAppointmentsContainer.getHeight(), 0);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int)animation.getAnimatedValue();
                linkedAppointmentsContainer.getLayoutParams().height = animatedValue;
                linkedAppointmentsContainer.requestLayout();
                // The container becomes GONE only at the end of the animation. The header toggle
                // checks for GONE, so a click during a collapse calls collapse again rather than
                // expanding.
                if(animatedValue == 0) {
                    linkedAppointmentsContainer.setVisibility(View.GONE);
                }
            }
        });
        va.setDuration(250L);
        va.start();
    }

    public void expandLinkedAppointments() {
        linkedAppointmentsContainer.setVisibility(View.VISIBLE);
        final int measuredHeight = measureLinkedAppointmentsHeight();
        // Grows from 0 to the height measured while unconstrained, over 250 ms.
        ValueAnimator va = ValueAnimator.ofInt(0, measuredHeight);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int)animation.getAnimatedValue();
                linkedAppointmentsContainer.getLayoutParams().height = animatedValue;
                linkedAppointmentsContainer.setVisibility(View.VISIBLE);
                linkedAppointmentsContainer.requestLayout();
                if(animatedValue == measuredHeight) {
                    // Once fully open, the height returns to WRAP_CONTENT so rows added or resized
                    // later are not clipped to the measured height.
                    linkedAppointmentsContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            }
        });
        va.setDuration(250L);
        va.start();
    }

    /*
     * Method to measure the height of the linked appointments view so that we can later
     * animate the section to expand or collapse by this amount.
     */
    public final int measureLinkedAppointmentsHeight() {
        // We need to measure the expanded height of the linked appointments group. This is the exact
        // width of the root ViewGroup and an unconstrained height.
        final int measuredWidth = View.MeasureSpec.makeMeasureSpec(linkedAppointmentsRoot.getWidth(), View.MeasureSpec.EXACTLY);

        // getChildMeasureSpec below reads the width param, so the container must have layout
        // params even if it was never laid out.
        if(linkedAppointmentsContainer.getLayoutParams() == null) {
            linkedAppointmentsContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        final int horizontalPadding = linkedAppointmentsRoot.getPaddingLeft() + linkedAppointmentsRoot.getPaddingRight();
        // The child width is the root width minus the root's horizontal padding, within the
        // container's width param. For example, a 1080 px root with 48 px padding on each side
        // gives a MATCH_PARENT container exactly 984 px.
        final int childMeasuredWidth = ViewGroup.getChildMeasureSpec(measuredWidth, horizontalPadding, linkedAppointmentsContainer.getLayoutParams().width);

        // A height spec of 0 is UNSPECIFIED with size 0, so the container reports its full content
        // height rather than its current clipped height.
        linkedAppointmentsContainer.measure(childMeasuredWidth, 0);
        return linkedAppointmentsContainer.getMeasuredHeight();
    }

    public final void setupLinkedAppointments() {
        // Get the list of linked appointments belonging to the associated appointment
        ObjectList<Appointment> apptList = linkedAppointments.getAppointmentList();
        // A missing list is treated as no linked appointments.
        List<Appointment> runQueryApptArray = new ArrayList<>();
        if(apptList != null) {
            runQueryApptArray.addAll(apptList.getObjectList());
        }//otherwise, let's default runQueryApptArray to be an empty array list

        // Rebuild the keys of all appointments that will be cancelled
        appointmentKeys.clear();

        // we want to assemble an array containing ALL the linked appointments, including this one,
        // regardless of whether it's a primary or secondary appointment.
        final List<Appointment> allAppointments = new ArrayList<>();
        // With details, the parent's own key is not sent. Only detail appointments and linked
        // appointments not already among them are used, and Appointment equality decides the
        // overlap.
        if(appointment.hasComponentAppointments()) {
            // The appointment is a primary appointment with 1 or more details/child appointments
            allAppointments.addAll(appointment.getComponentAppointments());
            // From the list runQueryApptArray, filter out runQueryApptArray that are already in the list of allAppointments
            List<Appointment> filteredLinked = ListUtil.filter(runQueryApptArray, new ListUtil.IConditionalPredicate<Appointment>() {
                @Override
                public boolean apply(Appointment appointment) {
                    return !allAppointments.contains(appointment);
                }
            });

            allAppointments.addAll(filteredLinked);

            List<String> appointmentKeys = ListUtil.map(allAppointments, new ListUtil.IMapping<Appointment, String>() {
                @Override
                public String map(Appointment appointment) {
                    return appointment.getAppointmentKey();
                }
            });

            this.appointmentKeys.addAll(appointmentKeys);
        }
        else {
            // The appointment is a secondary appointment or has no details
            allAppointments.addAll(runQueryApptArray);
            // Add our own appointment's key
            appointmentKeys.add(appointment.getAppointmentKey());
            // Add the keys of the runQueryApptArray
            List<String> appointmentKeys = ListUtil.map(runQueryApptArray, new ListUtil.IMapping<Appointment, String>() {
                @Override
                public String map(Appointment appointment) {
                    return appointment.getAppointmentKey();
                }
            });

            this.appointmentKeys.addAll(appointmentKeys);
        }

        // The header count is the number of listed rows, which can differ from the number of keys
        // sent.
        if(allAppointments.size() > 0) {
            // Show the linked appointments section with the number of appointments in the list
            linkedAppointmentsRoot.setVisibility(View.VISIBLE);
            linkedAppointmentsHeader.setText(getString(R.string.wp_linked_appointment_cancellation_related_text, Integer.toString(allAppointments.size())));
            // This is the same view as linkedAppointmentsContainer, which the expand and collapse
            // animations resize.
            LinearLayout apptContainer = (LinearLayout) findViewById(R.id.wp_linked_appointments_row_container);
            apptContainer.removeAllViews();
            for(Appointment appt : allAppointments) {
                View appointmentLayout = createLinkedAppointmentRow(apptContainer, appt);
                apptContainer.addView(appointmentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            // Configure the default state of the linked appointments container and toggle button.
            apptContainer.setVisibility(View.GONE);
            linkedAppointmentsHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(apptContainer.getVisibility() == View.GONE) {
                        CancelAppointmentActivity.this.expandLinkedAppointments();
                    } else {
                        CancelAppointmentActivity.this.collapseLinkedAppointments();
                    }
                }
            });
        } else {
            linkedAppointmentsRoot.setVisibility(View.GONE);
        }
    }

    public final View createLinkedAppointmentRow(LinearLayout container, Appointment linkedAppointment) {
        View ret = getLayoutInflater().inflate(R.layout.wp_list_item, container, false);
        TextView primaryText, secondaryText, tertiaryText;
        primaryText = (TextView)ret.findViewById(R.id.ListItem_Title);
        secondaryText = (TextView)ret.findViewById(R.id.ListItem_SubTitle);
        tertiaryText = (TextView)ret.findViewById(R.id.ListItem_Date);
        primaryText.setVisibility(View.VISIBLE);
        secondaryText.setVisibility(View.VISIBLE);
        tertiaryText.setVisibility(View.VISIBLE);

        primaryText.setText(linkedAppointment.getVisitTypeText().getString(getApplicationContext()));

        // Without a provider the subtitle stays visible but empty.
        if (linkedAppointment.getPrimaryProvider() != null) {
            secondaryText.setText(linkedAppointment.getPrimaryProvider().getName());
        }
        tertiaryText.setText(DateUtil.formatDateOfType(ret.getContext(), linkedAppointment.getAdjustedDateTime(), DateUtil.DateFormatType.RELATIVE));
        return ret;
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        // Restore the user-selected spinner value. The spinner will be set in showData.
        selectedReason = savedInstanceState.getInt(PARCEL_SELECTEDREASON);
        stateRestored = true;
    }

    @Override
    public boolean restoreCustomState(Object retainedCustomState) {
        // Restore the linked appointments retained across a configuration change.
        if (retainedCustomState != null) {
            linkedAppointments = (LinkedAppointments) retainedCustomState;
            // dataLoaded becomes true only when retained linked appointments exist, which feeds
            // the first branch of isDataLoaded.
            dataLoaded = true;
        }

        return dataLoaded;
    }

    public final void setupReasons() {
        // Show the comment field if comments are allowed.
        if(linkedAppointments.isCommentAllowed()) {
            commentEdit.setVisibility(View.VISIBLE);
        }

        // Only require a reason selection before enabling the button when a reason is required.
        if(!linkedAppointments.requiresReason()) {
            setCancelButtonEnabled(true);
        }
        else {
            // Replaces the placeholder with the "required" prompt. The button stays
            // pseudo-disabled until a reason is chosen.
            reasonSelector.getTextView().setText(R.string.wp_cancelappt_selectcancelreasonrequired);
            setCancelButtonEnabled(false);
        }

        setupLinkedAppointments();

        // If we've got some reasons to cancel, populate the spinner and show its containing ViewGroup.
        if (linkedAppointments.getCancelReasons() != null) {
            cancelReasons = linkedAppointments.getCancelReasons().getObjectList();

            // With a null or empty reason list, the reason section is never made visible and
            // cancelReasons may stay null or empty.
            if(cancelReasons.size() > 0) {
                // Remove an empty first reason.
                if(cancelReasons.get(0).getName().length() == 0) {
                    cancelReasons.remove(0);
                }

                // Populate the list of reasons to show to the user.
                List<String> reasonNames = new ArrayList<>(linkedAppointments.getCancelReasons().getObjectList().size());
                for(CancelReason reason : cancelReasons) {
                    reasonNames.add(reason.getName());
                }

                reasonSelector.setItems(reasonNames);
                reasonSelector.getTextView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reasonSelector.showSelector(CancelAppointmentActivity.this, v);
                    }
                });

                chevron.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reasonSelector.showSelector(CancelAppointmentActivity.this, v);
                    }
                });

                // Show the list of reasons
                findViewById(R.id.wp_reason_root).setVisibility(View.VISIBLE);
            }
        }
    }

    public final void setCancelButtonEnabled(boolean isEnabled) {
        cancelButton.setPseudoEnabled(isEnabled);
    }

    /**
     * One AppointmentToRequestCancel element with a Dat child is written per key, in list order.
     * getOrgInfo must be non-null for OrganizationId. If writing fails, the error is reported and
     * "" is returned.
     */
    public final String buildCancelRequestXml(String reason, String comment) {
        String reqXml;

        try {
            // Use the XML writer to build a CancelAppointment message
            XmlWriter xw = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2010_Service);
            xw.startDocumentUtf8();

            xw.startDefaultNamespaceTag("CancelAppointment");
            xw.startDefaultNamespaceTag("Appointments");
            for (String key : appointmentKeys) {
                xw.startDefaultNamespaceTag("AppointmentToRequestCancel");
                xw.writeDefaultElementSimple("Dat", key);
                xw.endDefaultNamespaceTag("AppointmentToRequestCancel");
            }

            xw.endDefaultNamespaceTag("Appointments");

            xw.writeDefaultElementSimple("Reason", reason);
            xw.writeDefaultElementSimple("Comment", comment);
            xw.writeDefaultElementSimple("IsExternal", Boolean.toString(appointment.isOrgInfoFlagSet()));
            xw.writeDefaultElementSimple("OrganizationId", appointment.getOrgInfo().getOrganizationId());
            // SeparateMessages is true exactly when the appointment has detail appointments.
            xw.writeDefaultElementSimple("SeparateMessages", Boolean.toString(appointment.hasComponentAppointments()));

            // For patient-initiated requests, specify a Subject.
            if (!isDirCancel){
                String subject = getString(R.string.wp_appointment_cancel_request_subject);
                xw.writeDefaultElementSimple("CancellationSubject", subject);
            }

            xw.endDefaultNamespaceTag("CancelAppointment");
            xw.endDocument();
            reqXml = xw.toString();

        } catch (Exception e) {
            NetworkCallResult result = new NetworkCallResult();
            result.setException(e);
            onDeviceError(result, false);
            reqXml = "";
        }

        return reqXml;
    }

    // endregion
}
