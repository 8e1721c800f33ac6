package com.brivitra.patientengagement.todo.patientcreatedtask;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.ui.BottomButton;
import com.brivitra.patientengagement.core.utilities.CharacterSetInputFilter;
import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.cells.TodoHostResultListener;
import com.brivitra.patientengagement.todo.component.ToDoService;
import com.brivitra.patientengagement.todo.helpers.TodoHelper;
import com.brivitra.patientengagement.todo.models.DialogResult;
import com.brivitra.patientengagement.todo.models.ScheduledTask;
import com.brivitra.patientengagement.todo.models.ScopedCache;
import com.brivitra.patientengagement.todo.models.TaskHost;
import com.brivitra.patientengagement.todo.models.TaskSchedule;
import com.brivitra.patientengagement.todo.models.TimeZoneItem;
import com.brivitra.patientengagement.todo.models.responses.SuccessResponse;
import com.brivitra.patientengagement.todo.shared.DatePickerFragment;
import com.brivitra.patientengagement.todo.shared.LengthLimitFilter;
import com.brivitra.patientengagement.todo.shared.TimePickerFragment;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class PatientCreatedTaskFragment extends Fragment
        implements View.OnClickListener, TimePickerFragment.TimePickerListener, View.OnFocusChangeListener, RepetitionDialog.RepetitionListener, DatePickerFragment.DatePickerListener {

    /**
     * Formats the 256-character limit in the two length error messages using the default locale's
     * digits and grouping.
     */
    private static final NumberFormat numberFormat = NumberFormat.getInstance();
    /**
     * The stored start instant holds its calendar day in this zone; toDeviceDate and
     * fromDeviceDate move a day between this zone and getTimeZone().
     */
    private static final TimeZone utcZone = TimeZone.getTimeZone("UTC");

    private View dateContainer;
    private TextView dateText;
    private TextView dateSummary;

    private View timeContainer;
    private TextView timeText;
    private TextView timeSummary;

    private View repeatContainer;
    private TextView repeatText;
    private TextView repeatSummary;

    private BottomButton submitButton;
    
    private TextView nameInput;
    private TextView descriptionInput;
    
    /**
     * Made visible while createTask runs, and hidden again when the request completes or fails.
     */
    private View savingStub;
    
    /**
     * Holds the task being edited and the saving flag; a ViewModel outlives configuration changes,
     * so edits made before a rotation are restored by refreshFields.
     */
    private PatientCreatedTaskViewModel viewModel;
    /**
     * The patient's time zone, read from ScopedCache in onCreate; it stays null if the cache holds
     * no TimeZoneItem, and getTimeZone then falls back to the device zone.
     */
    private TimeZoneItem timeZoneInfo;


    public static Fragment newInstance(PatientContext ctx, ScheduledTask task) {
        Fragment f = new PatientCreatedTaskFragment();
        Bundle b = new Bundle();
        b.putParcelable("PCT_TASK", task);
        b.putParcelable("ToDo_PatientContext", ctx);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            getActivity().setTitle(R.string.wp_todo_patientcreatedtask_create_header);
        }
    }
    
    @Override
    public void onClick(View view) {
        // Without a patient context or a task there is nothing to edit or submit, so every click
        // is ignored.
        if (getPatientContext() == null || viewModel.getTask() == null) {
            return;
        }

        // Copies the current name and description into the task before any branch, so the request
        // and the submit check both see the latest text.
        syncFieldsToModel();
        if (view.getId() == R.id.wp_pctSubmitButton) {
            // Disabling at once stops a second tap from sending a duplicate request;
            // onSubmitFailed enables the button again.
            disableSubmitTemporarily();
            hideKeyboard();
            showSavingStub();
            // A response whose isSuccess() is false is handled the same way as a transport error:
            // a failure toast and a re-enabled button.
            ToDoService.getInstance().createTask(getPatientContext(), viewModel.getTask())
                                  .setCompleteListener(new OnWebServiceCompleteListener<SuccessResponse>() {
                                      @Override
                                      public void onWebServiceComplete(SuccessResponse model) {
                                          hideSavingStub();
                                          if (model.isSuccess()) {
                                              onSubmitSucceeded();
                                          }
                                          else {
                                              onSubmitFailed();
                                          }
                                      }
                                  })
                                  .setErrorListener(new OnWebServiceErrorListener() {
                                      @Override
                                      public void onWebServiceError(WebServiceFailedException ex) {
                                          onSubmitFailed();
                                          hideSavingStub();
                                      }
                                  })
                                  .run();

        } else if (view.getId() == R.id.pctDetailDateContainer) {
            hideKeyboard();
            showDatePicker();
        } else if (view.getId() == R.id.pctDetailTimeContainer) {
            hideKeyboard();
            showTimePicker();
        } else if (view.getId() == R.id.pctDetailRepeatContainer) {
            hideKeyboard();
            showRepeatPicker();
        } else if (view.getId() == R.id.pctDetailEnterName || view.getId() == R.id.pctDetailEnterDescription) {
            syncFieldsToModel();
            updateSubmitEnabled();
        } else {
            // The labels and the container wired at the end of onCreateView land here, so tapping
            // them only dismisses the keyboard.
            hideKeyboard();
        }
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = ViewModelProviders.of(this).get(PatientCreatedTaskViewModel.class);

        // Take the task from the saved state, then from the arguments, else start a new one
        if (viewModel.getTask() == null) {
            // A task already in the view model wins over both bundles; the saved state is checked
            // before the arguments.
            viewModel.setTask(taskFromBundle(savedInstanceState));
        }
        if (viewModel.getTask() == null) {
            viewModel.setTask(taskFromBundle(getArguments()));
        }
        if (viewModel.getTask() == null) {
            viewModel.setTask(new ScheduledTask(new TaskSchedule()));
        }

        // This needs arguments that carry a patient context with a patient, because the call
        // dereferences both without a check.
        Object timeZone = ScopedCache.getValue("ToDo.ToDoDataHolder#KEY_TO_DO_TIMEZONE", getPatientContext().getPatient().getIdentifier());
        if (timeZone instanceof TimeZoneItem) {
            timeZoneInfo = (TimeZoneItem) timeZone;
        }

        // Sets a default only when the task has no start yet. Opening at 14:30 patient time gives
        // tomorrow, and opening at 11:59 gives today. toDeviceDate keeps only the day.
        if(viewModel.getTask().getStartInstant() == null){
            Calendar startCal = Calendar.getInstance(getTimeZone());
            // If creating a new task and it's after 12pm, default start to tomorrow
            if (startCal.get(Calendar.HOUR_OF_DAY) >= 12) {
                startCal.add(Calendar.DATE, 1);
            }

            Date date = startCal.getTime();
            viewModel.getTask().setStartInstant(toDeviceDate(date));
        }
    }

    /**
     * Returns null for a null bundle or a bundle without the key, so that onCreate can fall
     * through to the next source.
     */
    private ScheduledTask taskFromBundle(Bundle bundle) {
        return bundle == null || !bundle.containsKey("PCT_TASK") ? null :
            bundle.getParcelable("PCT_TASK");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.wp_pct_task_details, container, false);

        nameInput = view.findViewById(R.id.pctDetailEnterName);
        descriptionInput = view.findViewById(R.id.pctDetailEnterDescription);
        descriptionInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // setRawInputType changes only the keyboard type. With IME_ACTION_NEXT, the keyboard
        // offers Next instead of a newline.
        descriptionInput.setRawInputType(InputType.TYPE_CLASS_TEXT);

        dateContainer = view.findViewById(R.id.pctDetailDateContainer);
        dateText = view.findViewById(R.id.pctDetailDate);
        dateSummary = view.findViewById(R.id.pctDetailDateSummary);
        timeContainer = view.findViewById(R.id.pctDetailTimeContainer);
        timeText = view.findViewById(R.id.pctDetailTime);
        timeSummary = view.findViewById(R.id.pctDetailTimeSummary);
        repeatContainer = view.findViewById(R.id.pctDetailRepeatContainer);
        repeatText = view.findViewById(R.id.pctDetailRepeat);
        repeatSummary = view.findViewById(R.id.pctDetailRepeatSummary);
        submitButton = view.findViewById(R.id.wp_pctSubmitButton);
        savingStub = view.findViewById(R.id.pctDetailSavingStub);
        // Each container gets both listeners, so reaching a container by focus also opens its
        // picker through onFocusChange.
        timeContainer.setOnFocusChangeListener(this);
        timeContainer.setOnClickListener(this);
        dateContainer.setOnFocusChangeListener(this);
        dateContainer.setOnClickListener(this);
        repeatContainer.setOnFocusChangeListener(this);
        repeatContainer.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // The button starts disabled; updateSubmitEnabled at the end of this method enables it if
        // the task already has a title.
        submitButton.setEnabled(false);

        descriptionInput.setOnClickListener(this);
        descriptionInput.setOnFocusChangeListener(this);
        nameInput.setOnFocusChangeListener(this);
        // A task without a task id is new, so the name field takes focus first.
        if (StringUtils.isNullOrWhiteSpace(viewModel.getTask().getTaskId())) {
            nameInput.requestFocus();
        }
        nameInput.setOnClickListener(this);
        // Updates the button as the user types, without waiting for syncFieldsToModel: typing "a"
        // enables it, while clearing the field or leaving only spaces disables it.
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (StringUtils.isNullOrWhiteSpace(charSequence.toString())) {
                    disableSubmitTemporarily();
                } else {
                    submitButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Both fields get the same two filters in the same order. The limit of 256 appears twice
        // in each, once as the cap and once in the message, so a change must touch both places.
        nameInput.setFilters(new InputFilter[] { new CharacterSetInputFilter(getContext()),
                new LengthLimitFilter(getContext(),
                        256,
                        getContext().getString(R.string.wp_todo_patientcreatedtask_create_submit_error_name,
                                numberFormat.format(256L)))});
        descriptionInput.setFilters(new InputFilter[] { new CharacterSetInputFilter(getContext()),
                new LengthLimitFilter(getContext(),
                        256,
                        getContext().getString(R.string.wp_todo_patientcreatedtask_create_submit_error_description,
                                numberFormat.format(256L)))});


        // Branded colors apply only when the session context, its organization and its theme are
        // all present; otherwise the layout's own colors remain.
        if (ContextProvider.get().getContext() != null &&
                ContextProvider.get().getContext().getOrganization() != null &&
                ContextProvider.get().getContext().getOrganization().getTheme() != null) {
            IPEOrganization org = ContextProvider.get().getContext().getOrganization();
            view.setBackgroundColor(org.getTheme().getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));

            int tintColor = org.getTheme().getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR);

            TextView name = view.findViewById(R.id.pctDetailName);
            name.setTextColor(tintColor);

            TextView description = view.findViewById(R.id.pctDetailDescription);
            description.setTextColor(tintColor);

            TextView when = view.findViewById(R.id.pctDetailWhen);
            when.setTextColor(tintColor);

            TextView repeat = view.findViewById(R.id.pctDetailHowOften);
            repeat.setTextColor(tintColor);

            dateSummary.setTextColor(tintColor);
            timeSummary.setTextColor(tintColor);
            repeatSummary.setTextColor(tintColor);
        }

        view.findViewById(R.id.pctDetailDescription).setOnClickListener(this);
        view.findViewById(R.id.pctDetailWhen).setOnClickListener(this);
        view.findViewById(R.id.pctDetailHowOften).setOnClickListener(this);
        view.findViewById(R.id.pctDetailViewChild).setOnClickListener(this);

        // Runs after every view is looked up, because it writes to those views.
        refreshFields();
        updateSubmitEnabled();
        return view;
    }
    
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // For the two text fields, gaining focus shows the keyboard. Losing focus saves the text
        // into the task and re-checks submit.
        if (view.getId() == R.id.pctDetailEnterName || view.getId() == R.id.pctDetailEnterDescription) {
            if (hasFocus) {
                showKeyboard(view);
            } else {
                syncFieldsToModel();
                updateSubmitEnabled();
                hideKeyboard();
            }
        }
        
        if (view.getId() == R.id.pctDetailDateContainer && hasFocus) {
            showDatePicker();
        } else if (view.getId() == R.id.pctDetailTimeContainer && hasFocus) {
            showTimePicker();
        } else if (view.getId() == R.id.pctDetailRepeatContainer && hasFocus) {
            showRepeatPicker();
        }
    }
    
    @Override
    public boolean onDateSet(DatePickerFragment fragment, int year, int month, int dayOfMonth) {
        // The picker reports -1 for all three values when there is no choice. Any other
        // combination is applied.
        if (year != -1 || month != -1 || dayOfMonth != -1) {
            Calendar startCal = Calendar.getInstance(getTimeZone());
            DateUtil.stripTimeFromCalendar(startCal);
            // Combines the chosen day with the current due time: 34200 seconds gives hour 9,
            // minute 30.
            startCal.set(year, month, dayOfMonth, viewModel.getTask().getFrequencyInfo().getDueTimeInSeconds() / 3600,
                         (viewModel.getTask().getFrequencyInfo().getDueTimeInSeconds() % 3600) / 60);

            Calendar nowTime = Calendar.getInstance(getTimeZone());

            // If date change results in datetime in the past, advance to one hour from now
            if (startCal.getTime().before(nowTime.getTime())) {

                nowTime.add(Calendar.HOUR_OF_DAY, 1);
                viewModel.getTask().getFrequencyInfo().setDueTimeInSeconds(
                        nowTime.get(Calendar.HOUR_OF_DAY) * 3600 + nowTime.get(Calendar.MINUTE) * 60);
            }

            Date date = startCal.getTime();
            // Only the day of startCal is stored, because toDeviceDate drops the time; the time of
            // day lives in the due seconds.
            viewModel.getTask().setStartInstant(toDeviceDate(date));
            updateDateText();
            updateTimeText();
        }
        return true;
    }

    @Override
    public boolean onTimeSet(TimePickerFragment fragment, int hour, int minute) {
        // A negative hour or minute leaves the due time as it was, but the label is still
        // refreshed. For example, 7:45 becomes 27900 seconds.
        if (hour >= 0 && minute >= 0) {
            viewModel.getTask().getFrequencyInfo().setDueTimeInSeconds(hour * 3600 + minute * 60);
        }
        updateTimeText();
        return true;
    }

    @Override
    public void onRepetitionUpdated(int i, boolean b) {}

    @Override
    public void onRepetitionConfirmed(int timesPerDay, boolean repeat) {
        setTaskTimeFlag(timesPerDay, repeat);
        updateRepeatText();
    }

    @Override
    public void onPickerCancelled() {}

    @Override
    public void onSavingChanged(boolean b) {}

    @Override
    public void onResume() {
        super.onResume();

        if (viewModel.isSaving()){
            // A save that finished while the back stack could not change (see onSubmitSucceeded)
            // is completed here by leaving the screen.
            getFragmentManager().popBackStack();
        }else if (getActivity() != null) {
            getActivity().setTitle(R.string.wp_todo_patientcreatedtask_create_header);
            updateSubmitEnabled();
        }
    }

    private boolean isDetachedOrRemoving(){
      // FragmentManager refuses back-stack changes after state is saved, and the views may be gone
      // in the other states, so callers defer or skip UI work when this is true.
      return isRemoving() || isStateSaved() || isDetached() || !isAdded();
    }

    private void onSubmitSucceeded(){
        Fragment target =  getTargetFragment();
        if (target != null && target instanceof TodoHostResultListener) {
            ((TodoHostResultListener) target).onResult(TaskHost.PATIENT_CREATED_TASK, DialogResult.OK, null);
            if(getActivity() != null){
                ToastUtil.makeText(getActivity(), R.string.wp_todo_patientcreatedtask_create_success, Toast.LENGTH_SHORT).show();
            }
        }

        if(isDetachedOrRemoving()){
            // onResume reads this flag and pops the back stack when the fragment is back in a
            // usable state.
            viewModel.setSaving(true);
        }
        else{
            if(getFragmentManager()!= null) {
                getFragmentManager().popBackStack();
            }
        }
    }
    private void onSubmitFailed(){
        if(getActivity() != null){
            ToastUtil.makeText(getActivity(), R.string.wp_todo_patientcreatedtask_create_submit_fail, Toast.LENGTH_LONG).show();
        }
        // The button is only touched while the fragment is attached, because its view may already
        // be destroyed.
        if (!isDetachedOrRemoving()) {
            submitButton.setEnabled(true);
        }
    }

    /**
     * A repeat choice maps to 1 occurrence and no repeat maps to 0. timesPerDay becomes the cycle
     * length only when the schedule exists.
     */
    private void setTaskTimeFlag(int timesPerDay, boolean repeat) {

        if (repeat) {
            viewModel.getTask().setOccurrences(1);
        }else{
            viewModel.getTask().setOccurrences(0);
        }

        if(viewModel.getTask().getFrequencyInfo() != null) {
           viewModel.getTask().getFrequencyInfo().setCycleLength(timesPerDay);
        }
    }

    private void updateTimeText() {
        if (viewModel.getTask().getFrequencyInfo() != null) {
            // The content description joins the fixed label and the value, so a screen reader
            // reads both as one item.
            this.timeSummary.setText(DateUtil.getDateString(TodoHelper.timeOfDaySeconds(viewModel.getTask().getFrequencyInfo().getDueTimeInSeconds()), DateUtil.DateFormatStyle.SHORT_HOURS_MINUTES));
            this.timeContainer.setContentDescription(this.timeText.getText().toString() + this.timeSummary.getText().toString());
        }
    }

    private void updateDateText () {
        if(viewModel.getTask().getStartInstant() !=  null) {
            // Converts the stored day back to the patient's zone and formats it in that zone, so
            // the shown day matches the one that was picked.
            dateSummary.setText(DateUtil.getDateString(fromDeviceDate(viewModel.getTask().getStartInstant()), DateUtil.DateFormatStyle.MEDIUM_MONTH_DATE_YEAR, getTimeZone()));
            this.dateContainer.setContentDescription(this.dateText.getText().toString() + this.dateSummary.getText().toString());
        }
    }

    private void updateRepeatText() {
        repeatSummary.setText(TodoHelper.getRecurrenceText(getContext(), viewModel.getTask()));
        this.repeatContainer.setContentDescription(this.repeatText.getText().toString() + this.repeatSummary.getText().toString());
    }

    private void refreshFields() {
        if (viewModel.getTask() != null) {
            // Writes the task's text back into the fields on every view creation, so text held in
            // the view model reappears after recreation.
            nameInput.setText(viewModel.getTask().getTitle());
            descriptionInput.setText(viewModel.getTask().getTaskDescription());

            updateTimeText();
            updateDateText();
            if(viewModel.getTask().getFrequencyInfo() != null) {
                updateRepeatText();
            }
        }
    }
   
    private void syncFieldsToModel() {
        if (viewModel.getTask() != null) {
            viewModel.getTask().setTitle(nameInput.getText().toString());
            viewModel.getTask().setTaskDescription(descriptionInput.getText().toString());
        }
    }

    private void updateSubmitEnabled(){
        // Reads the title from the model and not from the field, so it reflects the typing only
        // after syncFieldsToModel.
        if(!StringUtils.isNullOrWhiteSpace(viewModel.getTask().getTitle())){
            submitButton.setEnabled(true);
        }
        else{
            disableSubmitTemporarily();
        }
    }

    // Shows the soft keyboard for the given view after a short delay
    private void showKeyboard(final View view) {
        if (view != null) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // getContext() is read when the delayed runnable runs, not when it is posted.
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 500);
        }
    }
    
    private void hideKeyboard() {
        if (getActivity() == null) return;
        
        // Uses the focused view's window token; if nothing has focus, the keyboard is left alone.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
    
    private void showDatePicker() {
        // The picker opens on the stored start day, shown in the patient's zone, and only allows
        // future dates.
        Calendar cal = Calendar.getInstance(getTimeZone());

        cal.setTime(fromDeviceDate(viewModel.getTask().getStartInstant()));
        
        DatePickerFragment picker = new DatePickerFragment(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), DatePickerFragment.DateRestriction.Future, getTimeZone());
        picker.setCancelText(getString(R.string.wp_generic_cancel));
        // The date and repetition pickers get this fragment as their target, while the time picker
        // receives it through setListener.
        picker.setTargetFragment(this, 0);
        picker.show(getFragmentManager(), "PtCreatedTask.DatePicker");
    }

    private void showTimePicker() {
        TimePickerFragment.TimePickerType timePickerType = TimePickerFragment.TimePickerType.All;

        Calendar startCal = Calendar.getInstance(getTimeZone());
        DateUtil.stripTimeFromCalendar(startCal);

        Date date = fromDeviceDate(viewModel.getTask().getStartInstant());

        // If the date is today, use the 'future' picker type.
        if (date.equals(startCal.getTime())) {
            timePickerType = TimePickerFragment.TimePickerType.FUTURE;
        }
        
        // Splits the due seconds into hour and minute: 61200 gives 17 and 0.
        TimePickerFragment picker = TimePickerFragment.newInstance(viewModel.getTask().getFrequencyInfo().getDueTimeInSeconds() / 3600,
                                                               (viewModel.getTask().getFrequencyInfo().getDueTimeInSeconds() % 3600) / 60, timePickerType, getTimeZone());
        picker.setPositiveText(getString(R.string.wp_generic_ok))
              .setNegativeText(getString(R.string.wp_todo_personalize_timepicker_cancel))
              .setListener(this);
        picker.show(getFragmentManager(), "PtCreatedTask.TimePicker");
    }
    
    private void showRepeatPicker() {
        if(viewModel.getTask().getFrequencyInfo() == null){
            //If we have no frequency, don't show this picker.
            return;
        }
        // The dialog starts from the current cycle length and single-instance state; the choice
        // comes back through onRepetitionConfirmed.
        RepetitionDialog picker = RepetitionDialog.newInstance(viewModel.getTask().getFrequencyInfo().getCycleLength(), viewModel.getTask().isSingleInstance());
        picker.setTargetFragment(this, 0);
        picker.show(getFragmentManager(), "PtCreatedTask.RepetitionPicker");
    }

    private void disableSubmitTemporarily(){
        if (submitButton != null) {
            // Taps in the 200 ms before the listener returns are ignored. The button stays
            // disabled until something enables it.
            submitButton.setOnClickListener(null);
            submitButton.setEnabled(false);
            // restore the click listener shortly
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    submitButton.setOnClickListener(PatientCreatedTaskFragment.this);
                }
            }, 200);
        }
    }

    private void showSavingStub() {
        // The checks skip redundant visibility changes and the null view before onCreateView.
        if (savingStub != null && savingStub.getVisibility() != View.VISIBLE) {
            savingStub.setVisibility(View.VISIBLE);
        }
    }

    private void hideSavingStub() {
        if (savingStub != null && savingStub.getVisibility() == View.VISIBLE) {
            savingStub.setVisibility(View.GONE);
        }
    }

    /**
     * The patient's cached zone if it is known, otherwise the device zone; every date calculation
     * in this class goes through this method.
     */
    private TimeZone getTimeZone(){
        if (timeZoneInfo != null && timeZoneInfo.getTimeZone() != null) {
            return timeZoneInfo.getTimeZone();
        }

        return TimeZone.getDefault();
    }

    private Date toDeviceDate(Date date) {
        return convertDate(date, getTimeZone(), utcZone);
    }

    private Date fromDeviceDate(Date date) {
        return convertDate(date, utcZone, getTimeZone());
    }

    /**
     * Keeps the calendar day and drops the time. For example, 23:00 on day D in a zone at UTC-5 is
     * already day D+1 in UTC, but converting it from that zone gives midnight of D in the target
     * zone.
     */
    private Date convertDate(Date date, TimeZone from, TimeZone to) {
        Calendar fromCal = Calendar.getInstance(from);
        fromCal.setTime(date);
        DateUtil.stripTimeFromCalendar(fromCal);
        Calendar toCal = Calendar.getInstance(to);
        DateUtil.stripTimeFromCalendar(toCal);
        toCal.set(fromCal.get(Calendar.YEAR), fromCal.get(Calendar.MONTH), fromCal.get(Calendar.DAY_OF_MONTH));
        return toCal.getTime();
    }

    /**
     * Returns null when the fragment was not built with newInstance or the key is absent; onClick
     * then ignores all input.
     */
    private PatientContext getPatientContext() {
        if (getArguments() != null && getArguments().containsKey("ToDo_PatientContext")) {
            return getArguments().getParcelable("ToDo_PatientContext");
        }

        return null;
    }
}
