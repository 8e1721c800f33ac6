/*
 * Fills one row of a to-do list from a model object. The constructor looks up only the child views
 * that the given cell type uses and leaves the rest null. Each bind() first resets the state a
 * recycled row may carry: click listener, text colours and optional views. It then picks a
 * per-model binder by the runtime type of the data. The binders share setters for the text lines,
 * the status area, the action buttons and the watermark. Clicks on the row or on either action
 * button come back through onClick and reach the ActionListener along with the row's adapter
 * position.
 */
package com.brivitra.patientengagement.todo.cells;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.MutableInt;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.helpers.TodoHelper;
import com.brivitra.patientengagement.todo.helpers.TimeOfDayTheme;
import com.brivitra.patientengagement.todo.models.Appointment;
import com.brivitra.patientengagement.todo.models.BasicTodoItem;
import com.brivitra.patientengagement.todo.models.FlowsheetRow;
import com.brivitra.patientengagement.todo.models.ListEntry;
import com.brivitra.patientengagement.todo.models.Medication;
import com.brivitra.patientengagement.todo.models.MedicationGroup;
import com.brivitra.patientengagement.todo.models.MedicationTask;
import com.brivitra.patientengagement.todo.models.ScheduleSlot;
import com.brivitra.patientengagement.todo.models.TodoItem;
import com.brivitra.patientengagement.todo.models.TodoTask;
import com.brivitra.patientengagement.todo.models.ToDoTask;

import java.util.List;

/**
 * One holder is reused for many rows in turn. Anything a binder changes on a view (colour,
 * visibility, background, content description) stays until some later bind changes it again, so
 * bind() and the helpers reset views rather than assume defaults.
 */
public class TodoCellViewHolder extends BaseViewHolder<Object> implements View.OnClickListener {

    /**
     * Each callback receives the adapter position read when the click happens, not the position
     * the row had when it was bound.
     */
    public interface ActionListener {
        void onActionOneClicked(int position);
        void onActionTwoClicked(int position);
        void onCellClicked(int position);
    }

    /**
     * The root view's id, compared in onClick to tell a click on the whole row from a click on one
     * of the buttons.
     */
    private final int cellId;

    private TextView headerText;
    private TextView footerText;
    private View cellView;

    /**
     * Holds the future-tasks container for future cells and the status container for the
     * status-bearing cell types. updateStatus makes it visible whenever it is set.
     */
    private View container;

    // Core elements of cells
    private ImageView appointmentBackground;
    /**
     * The child-view fields below are filled only by the constructor branch for the matching cell
     * type and stay null otherwise, so the setters that may run for several cell types check them
     * for null first.
     */
    private ImageView watermarkImage;
    private TextView mainText;
    private TextView secondText;
    private TextView thirdText;
    private TextView fourthText;
    private TextView fifthText;
    private ImageView secondTextImage;
    private ImageView thirdTextImage;

    //Spinner elements
    private ImageView statusImage;
    private TextView statusText;
    private ProgressBar statusSpinner;

    //Bottom action button elements
    private TextView progressText;
    private TextView unitText;
    private Button firstActionButton;
    private Button secondActionButton;
    private TextView firstActionLabel;
    private TextView secondActionLabel;
    private TextView futureTaskText;

    private ActionListener actionListener;
    private PatientContext patientContext;

    /**
     * Each case looks up only the ids that its cell layout provides. The progress-completed case
     * falls through into the progress case, so it gets the status views plus the text and progress
     * views. Passing (false, true) to bindActionButtons binds only the second button, which leaves
     * firstActionButton null for the action-one and status-completed cells. Only the action-two
     * cell binds both buttons.
     */
    public TodoCellViewHolder(View view, TodoAdapter.CellType cellType, ActionListener listener, PatientContext patientContext) {
        super(view);
        cellId = view.getId();
        cellView = view;
        switch (cellType){
            case CELL_FUTURE:
                container = view.findViewById(R.id.futureTasksContainer);
                futureTaskText = view.findViewById(R.id.futureTaskText);
                break;
            case CELL_HEADER:
                headerText = view.findViewById(R.id.wp_header_text);
                break;
            case CELL_FOOTER:
                footerText = view.findViewById(R.id.wp_footer_text);
                break;
            case CELL_ACTION_NONE:
                bindTextViews(view);
                appointmentBackground = view.findViewById(R.id.wp_task_appointment_background);
                break;
            case CELL_ACTION_ONE:
                appointmentBackground = view.findViewById(R.id.wp_task_appointment_background);
                bindTextViews(view);
                bindActionButtons(view, false, true);
                break;
            case CELL_ACTION_PROGRESS_COMPLETED:
                statusImage = view.findViewById(R.id.statusImage);
                statusSpinner = view.findViewById(R.id.statusImageSpinner);
                statusText = view.findViewById(R.id.statusText);
                container = view.findViewById(R.id.statusViewContainer);
                //Intentional fall through!
            case CELL_ACTION_PROGRESS:
                bindTextViews(view);
                bindProgressViews(view);
                break;
            case CELL_ACTION_TWO:
                bindTextViews(view);
                bindActionButtons(view, true, true);
                break;
            case CELL_MEDS_BUCKET:
                container = view.findViewById(R.id.statusViewContainer);
                bindTextViews(view);
                break;
            case CELL_STATUS_COMPLETED:
                appointmentBackground = view.findViewById(R.id.wp_task_appointment_background);
                statusImage = view.findViewById(R.id.statusImage);
                statusSpinner = view.findViewById(R.id.statusImageSpinner);
                statusText = view.findViewById(R.id.statusText);
                container = view.findViewById(R.id.statusViewContainer);
                bindTextViews(view);
                bindActionButtons(view, false, true);
                break;
        }
        // The listener is stored after the switch, but the buttons registered above point at this
        // holder and read actionListener only when clicked, so the order has no effect.
        actionListener = listener;
        this.patientContext = patientContext;
    }

    @Override
    public void bind(Object data, ListEntry recyclerEntry) {
        if (data == null) return;

        cellView.setOnClickListener(null);
        cellView.setClickable(false);

        // Binders such as bindGenericTask, bindMarTask and bindMedicationGroup grey these texts
        // out for rows that can't be acted on. The colours are restored here so a recycled holder
        // starts from the normal palette.
        if(mainText != null){
            mainText.setTextColor(itemView.getContext().getResources().getColor(R.color.wp_general_dark_text_color));
        }

        if(secondText != null){
            secondText.setTextColor(itemView.getContext().getResources().getColor(R.color.wp_general_dark_text_color));
        }

        if(thirdText != null){
            thirdText.setTextColor(itemView.getContext().getResources().getColor(R.color.wp_text_tertiary));
        }

        // The fifth line, the appointment background and both time-of-day icons are hidden by
        // default. Only the binders that need them turn them back on.
        if (fifthText != null) {
            fifthText.setVisibility(View.GONE);
        }

        if (appointmentBackground != null) {
            appointmentBackground.setVisibility(View.GONE);
        }

        if (secondTextImage != null) {
            secondTextImage.setVisibility(View.GONE);
        }

        if (thirdTextImage != null) {
            thirdTextImage.setVisibility(View.GONE);
        }

        // The instanceof checks run in order and the first match wins, so if one of these model
        // types extends another, the branch listed first decides how it is drawn.
        if (data instanceof Appointment) {
            bindClickListener(cellView);
            bindAppointment((Appointment)data);
        } else if (data instanceof TodoTask) {
            bindClickListener(cellView);
            bindHealthAdvisory((TodoTask)data);
        } else if (data instanceof TodoItem) {
            TodoItem item = (TodoItem)data;
            bindTask(item);
            boolean canCompletePatientEnteredFlowsheet = item.getTaskInfo().getCategory() == ToDoTask.TaskCategory.FLOWSHEET &&
                    item.isActionable() && patientContext.getOrganization() != null &&
                    patientContext.getOrganization().isFeatureAvailable(SupportedFeature.PATIENT_ENTERED_FLOWSHEETS);

            if((item.isActionable() && isActionableCategory(item.getTaskInfo().getCategory())) || canCompletePatientEnteredFlowsheet){
                bindClickListener(cellView);
            }
        } else if (data instanceof BasicTodoItem) {
            bindClickListener(cellView);
            bindFutureTasks((BasicTodoItem) data);
        } else if (data instanceof HeaderItem) {
            bindHeader((HeaderItem)data);
        } else if (data instanceof FooterItem) {
            bindFooter((FooterItem)data);
        } else if (data instanceof MedicationTask) {
            bindClickListener(cellView);
            bindMedicationBucket((MedicationTask)data);
        } else if (data instanceof MedicationGroup) {
            bindMedicationGroup((MedicationGroup)data);
        }
    }

    @Override
    public void onClick(View v) {
        if(actionListener != null) {
            int currentPosition = super.getAdapterPosition();

            // -1 means the holder has no adapter position
            if(currentPosition == -1){
                return;
            }

            if(v.getId() == R.id.firstActionButton){
                actionListener.onActionOneClicked(currentPosition);
            } else if (v.getId() == R.id.secondActionButton) {
                actionListener.onActionTwoClicked(currentPosition);
            } else if(v.getId() == cellId){
                actionListener.onCellClicked(currentPosition);
            }
        }
    }


    /**
     * Builds the spoken description for a flowsheet value against its threshold. An empty current
     * or threshold value is replaced with the "no value" string before both go into the format
     * string. Both arguments must be non-null, because only empty strings are substituted.
     */
    private String formatThresholdAccessibility(String currentValue, String thresholdValue){
        String noThresholdValueString = itemView.getContext().getString(R.string.wp_todo_task_flowsheet_nil_threshold_accessibility);
        String contentDescriptionFormat = itemView.getContext().getString(R.string.wp_todo_task_flowsheet_threshold_accessibility);
        if(currentValue.isEmpty()){
            currentValue = noThresholdValueString;
        }
        if(thresholdValue.isEmpty()){
            thresholdValue = noThresholdValueString;
        }
        return String.format(contentDescriptionFormat, currentValue, thresholdValue);
    }

    /**
     * A drawable id of 0 clears the watermark and ignores the colour. Otherwise the drawable is
     * loaded and tinted with the resolved colour. Nothing happens for cell types that have no
     * watermark view.
     */
    private void setWatermarkDrawable(int backgroundColorId, int watermarkDrawable){
        if (watermarkImage != null) {
            if(watermarkDrawable == 0){
                watermarkImage.setImageDrawable(null);
            } else {
                final Drawable backgroundWatermark = itemView.getContext().getDrawable(watermarkDrawable);
                Drawable tintedDrawable = TodoHelper.DrawableTinter.tintDrawable(backgroundWatermark, itemView.getContext().getResources().getColor(backgroundColorId));
                watermarkImage.setImageDrawable(tintedDrawable);
            }
        }
    }

    /**
     * Zero means "not given" for each resource argument. A background of 0 leaves the row
     * background alone. A tint of 0 sets the icon untinted. An image of 0 leaves the current icon
     * untouched. The icon and spinner are shown so that exactly one is visible. A null or blank
     * status string hides the status text: bindAppointment passes "" for completed visits, so they
     * show only the icon.
     */
    private void updateStatus(int statusImageRes, int tintColor, String statusString, int statusStringColor, int containerBackgroundColor, boolean showSpinner){
        //Show the status container
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }

        if(containerBackgroundColor != 0) {
            itemView.setBackgroundColor(itemView.getContext().getResources().getColor(containerBackgroundColor));
        }

        if (statusImage != null && statusImageRes != 0) {
            if (tintColor != 0) {
                Drawable drawable = itemView.getContext().getDrawable(statusImageRes);
                UiUtil.colorifyDrawable(drawable, itemView.getContext().getResources().getColor(tintColor));
                statusImage.setImageDrawable(drawable);
            } else {
                statusImage.setImageResource(statusImageRes);
            }

            // Only the done and not-done icons get a spoken description. Any other icon keeps
            // whatever description the view already had.
            if(statusImageRes == R.drawable.wp_icon_completed_task) {
                statusImage.setContentDescription(itemView.getContext().getString(R.string.wp_todo_task_done));
            } else if(statusImageRes == R.drawable.wp_icon_not_done) {
                statusImage.setContentDescription(itemView.getContext().getString(R.string.wp_todo_task_not_done));
            }
            statusImage.setVisibility(showSpinner ? View.GONE : View.VISIBLE);
        }

        if( statusSpinner != null){
            statusSpinner.setVisibility(showSpinner ? View.VISIBLE : View.GONE);
        }

        if (statusText != null && !StringUtils.isNullOrWhiteSpace(statusString)) {
            statusText.setText(statusString);
            if(statusStringColor != 0) {
                statusText.setTextColor(itemView.getContext().getResources().getColor(statusStringColor));
            }
            statusText.setVisibility(View.VISIBLE);
        } else {
            hideView(statusText);
        }
    }

    private void bindProgressViews(View view) {
        progressText = view.findViewById(R.id.progressText);
        unitText = view.findViewById(R.id.unitText);
    }

    /**
     * Each button that is looked up gets this holder as its click listener, so its clicks reach
     * onClick, together with its caption label.
     */
    private void bindActionButtons(View view, boolean showFirstButton, boolean showSecondButton) {
        if(showFirstButton) {
            firstActionButton = view.findViewById(R.id.firstActionButton);
            bindClickListener(firstActionButton);
            firstActionLabel = view.findViewById(R.id.firstActionLabel);
        }

        if(showSecondButton) {
            secondActionButton = view.findViewById(R.id.secondActionButton);
            bindClickListener(secondActionButton);
            secondActionLabel = view.findViewById(R.id.secondActionLabel);
        }

    }

    /**
     * With a tint of 0 and a theme available, the organization's branded tint is used. Otherwise
     * the given colour resource is resolved. The tinted icon becomes the button's background, not
     * a compound drawable. Several callers replace the text set here right after this call
     * returns.
     */
    private void styleActionButton(Button button,
                                   int icon,
                                   String text,
                                   int tintColor){
        if (button != null) {
            IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
            int color;
            if(tintColor == 0 && theme != null) {
                color = theme.getBrandedColor(itemView.getContext(), IPETheme.BrandedColor.TINT_COLOR);
            } else {
                color = itemView.getContext().getResources().getColor(tintColor);
            }

            //Set the icon if we have one
            if(icon != 0){
                Drawable tintedIcon = TodoHelper.DrawableTinter.tintDrawable(itemView.getContext().getDrawable(icon), color);
                button.setBackground(tintedIcon);
            }
            button.setText(text);
            button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The footer colour comes from the time of day at bind time, so rebinding the same footer
     * later in the day can change its colour.
     */
    private void bindFooter(FooterItem data) {
        footerText.setText(data.getFooterText());
        footerText.setTextColor(TimeOfDayTheme.getHeaderTextColor(itemView.getContext(),
                TimeOfDayTheme.getCurrentTimeOfDay()));
    }

    /**
     * The header paints the whole row with the time-of-day background. That colour would survive
     * recycling, except that the other binders call setCellBackground to reset it.
     */
    private void bindHeader(HeaderItem data) {
        int backgroundColor = TimeOfDayTheme.getBackgroundColor(itemView.getContext(),
                TimeOfDayTheme.getCurrentTimeOfDay());
        itemView.setBackgroundColor(backgroundColor);
        String headerText = HeaderItem.formatTitle(itemView.getContext(), data.getDate());
        this.headerText.setText(headerText);
        this.headerText.setTextColor(TimeOfDayTheme.getHeaderTextColor(itemView.getContext(),
                TimeOfDayTheme.getCurrentTimeOfDay()));
    }

    /**
     * The time line depends on the visit kind. For a scheduled visit, a surgery or TBD time
     * becomes the TBD string; a visit that shows an arrival time is wrapped in the join-time
     * string for telemedicine or the arrival-time string otherwise; every other scheduled visit
     * gets the start-time wording. Visits that are not scheduled show the raw time display.
     */
    private void bindAppointment(Appointment data) {
        // The watermark is cleared with (0, 0) because appointments use the full appointment
        // background image instead.
        setCellBackground(false);
        setWatermarkDrawable(0, 0);
        Drawable backgroundImage;
        mainText.setText(TodoHelper.getEntryTitle(data, itemView.getContext(), patientContext));
        mainText.setVisibility(View.VISIBLE);
        CharSequence time = TodoHelper.AppointmentTimeHelper.getTimeDisplay(itemView.getContext(), data);

        if(TodoHelper.AppointmentTimeHelper.isScheduledVisit(data)){
            if(data.isSurgeryAppointment() || data.isTimeTBD()){
                time = itemView.getContext().getString(R.string.wp_futureappointment_time_tbd);
            } else if(data.shouldShowArrivalTime()){
                if(data.isTelemedicineAppointment()){
                    time = itemView.getContext().getString(R.string.wp_futureappointment_show_join_time, time);
                } else {
                    time = itemView.getContext().getString(R.string.wp_futureappointment_show_arrival_time, time);
                }
            } else {
                time = itemView.getContext().getString(R.string.wp_futureappointment_show_start_time, time);
            }
        }

        setSecondText(time, false, false, false);
        setThirdText(TodoHelper.AppointmentTimeHelper.getVisitLocation(patientContext, data), false, false);
        backgroundImage = itemView.getContext().getDrawable(R.drawable.wp_companion_appointment_background);
        Drawable tintedImage = TodoHelper.DrawableTinter.tintDrawable(backgroundImage, itemView.getContext().getResources().getColor(R.color.wp_todo_watermark_lighttintcolor));

        switch(data.getAppointmentStatus()){
            case NOT_STARTED:
            case IN_PROGRESS:
                // Not-started and in-progress visits show the positive-coloured second button. Its
                // icon is the questionnaire icon when the visit has an e-visit and the check-in
                // icon otherwise. The empty text passed here is replaced with the e-check-in
                // string just below.
                styleActionButton(secondActionButton, data.hasEVisit() ? R.drawable.wp_icon_questionnaire : R.drawable.wp_icon_check_in_online,"", R.color.wp_button_positive);
                if (secondActionButton != null) {
                    secondActionButton.setContentDescription(itemView.getContext().getString(R.string.wp_todo_appointment_echeckin));
                    secondActionButton.setText(R.string.wp_todo_appointment_echeckin);
                }
                break;
            // A completed visit drops the action button, swaps the background tint from light to
            // green and shows the completed icon on the completed-task row colour, with no status
            // text.
            case COMPLETED:
                hideView(secondActionButton);
                tintedImage = TodoHelper.DrawableTinter.tintDrawable(
                        backgroundImage,
                        itemView.getContext().getResources().getColor(R.color.wp_todo_appointment_greentintcolor)
                );
                updateStatus(
                        R.drawable.wp_icon_completed_task,
                        R.color.wp_Clear,
                        "",
                        R.color.wp_button_positive,
                        R.color.wp_todo_completed_task_color,
                        false
                );

                break;
            default:
                hideView(statusImage);
                hideView(statusSpinner);
                hideView(secondActionButton);
                break;
        }

        // This assumes the holder was built for a cell type that looks up the appointment
        // background (action-none, action-one or status-completed), since the view is used without
        // a null check.
        appointmentBackground.setImageDrawable(tintedImage);
        appointmentBackground.setVisibility(View.VISIBLE);
        hideView(firstActionLabel);
        hideView(secondActionLabel);
    }

    /**
     * Medication-administration tasks (MAR) get the medication layout and everything else gets the
     * generic one. A completed flowsheet also gets its value-versus-threshold line. Actions,
     * status and watermark are applied after the text, and the watermark tint follows
     * getWatermarkColor.
     */
    private void bindTask(TodoItem data) {
        setCellBackground(false);
        boolean isMar = data.getCategory() == ToDoTask.TaskCategory.MAR;
        if(!isMar){
            ToDoTask.TaskCategory category = data.getCategory();
            // Shared general content
            bindGenericTask(data);

            if(category == ToDoTask.TaskCategory.FLOWSHEET && data.getTaskInfo().isCompleted()){
                bindProgressDetails(data);
            }
        } else {
            bindMarTask(data);
        }

        int watermarkColor = getWatermarkColor(data);
        // Whether the order can be edited is passed as the flag that gates both action buttons in
        // bindTaskActions.
        bindTaskActions(data, TodoHelper.canEditOrder(data.getTaskInfo(), patientContext));
        bindTaskStatus(data);
        setWatermarkDrawable(watermarkColor, TodoItem.getWatermarkResource(data.getCategory()));
    }

    /**
     * There are three outcomes: an unfinished item gets the light tint, a finished and skipped
     * item gets the dark tint, and a finished item that was not skipped gets green.
     */
    private int getWatermarkColor(TodoItem data) {
        int result = R.color.wp_todo_watermark_lighttintcolor;
        if(data.isFinished()){
            if(data.isSkipped()){
                result = R.color.wp_todo_watermark_darktintcolor;
            } else {
                result = R.color.wp_todo_watermark_greentintcolor;
            }
        }
        return result;
    }

    /**
     * Both buttons require showSkipOption, the edit-order check. The first button appears for
     * quick-actionable items; its text is overwritten with "done", and its spoken description
     * names the task through the confirm template. The second appears when an action is available
     * and reads "undo" for finished items and "not done" otherwise. For example, a finished item
     * with an action available that can be edited shows the second button labelled "undo". The
     * caption labels are always hidden on this path.
     */
    private void bindTaskActions(TodoItem data, boolean showSkipOption){
        //Bind the normal action
        if(data.isQuickActionable() && showSkipOption){
            styleActionButton(firstActionButton,
                    TodoItem.getConfirmIcon(data.getCategory()),
                    data.getSubtitleText(itemView.getContext()),
                    TodoItem.getIncompleteColor(data.getStatus()));
            if (firstActionButton != null) {
                String taskName = TodoHelper.getEntryTitle(data, itemView.getContext(), patientContext);
                String actionString = itemView.getContext().getString(R.string.wp_generic_confirm_task, taskName);
                firstActionButton.setContentDescription(actionString);
                firstActionButton.setText(R.string.wp_todo_task_done);
            }
        } else {
            hideView(firstActionButton);
        }

        if(data.isActionAvailable() && showSkipOption) {
            styleActionButton(secondActionButton,
                    TodoItem.getUndoOrCancelIcon(data.isActionable(),
                            data.getStatus(),
                            data.getCategory()),
                    data.getTitleText(itemView.getContext()),
                    TodoItem.getUndoIconColor(data.getStatus()));
            if (secondActionButton != null) {
                String taskName = TodoHelper.getEntryTitle(data, itemView.getContext(), patientContext);
                String actionString = itemView.getContext().getString(R.string.wp_generic_cancel_task, taskName);
                secondActionButton.setContentDescription(actionString);
                secondActionButton.setText(data.isFinished() ? R.string.wp_todo_task_undo : R.string.wp_todo_task_not_done);
            }
        } else {
            hideView(secondActionButton);
        }

        hideView(firstActionLabel);
        hideView(secondActionLabel);
    }


    /**
     * futureTaskText is bound only for the future-tasks cell type.
     */
    private void bindFutureTasks(BasicTodoItem data) {
        futureTaskText.setText(data.getDisplayText(itemView.getContext()));
        setCellBackground(false);
    }

    /**
     * The watermark is green when the advisory is pending or already has a scheduled appointment,
     * and light otherwise.
     */
    private void bindHealthAdvisory(TodoTask data){
        boolean showFirstButton = false;
        boolean showSecondButton = false;

        setCellBackground(false);
        int backgroundColor = R.color.wp_todo_watermark_lighttintcolor;

        if(data.getStatus() != TodoTask.TaskStatus.PENDING && !data.hasScheduledAppointment()){
            backgroundColor = R.color.wp_todo_watermark_lighttintcolor;
        } else {
            backgroundColor = R.color.wp_todo_watermark_greentintcolor;
        }
        int watermarkImage = R.drawable.health_advisory_task_watermark;
        setWatermarkDrawable(backgroundColor, watermarkImage);
        mainText.setText(TodoHelper.getEntryTitle(data, itemView.getContext(), patientContext));

        //Setup our values
        String dueText = "";
        boolean isOverdue = false;
        boolean isPending = data.getStatus() == TodoTask.TaskStatus.PENDING;

        if (data.hasScheduledAppointment()) {
            dueText = itemView.getContext().getString(R.string.wp_todo_healthAdvisory_scheduled_appointment_for, DateUtil.getDateString(data.getSchedAppointmentDate(), DateUtil.DateFormatStyle.SHORT_MONTH_DATE_YEAR));
        } else if (isPending) {
            dueText = itemView.getContext().getString(R.string.wp_todo_healthAdvisory_pending_update);
        } else if (data.getStatus() == TodoTask.TaskStatus.DUE_SOON ||
                data.getStatus() == TodoTask.TaskStatus.DUE ||
                data.getStatus() == TodoTask.TaskStatus.OVERDUE ||
                data.getStatus() == TodoTask.TaskStatus.POSTPONED) {
            StringBuilder dueTextBuilder = new StringBuilder();
            StringBuilder dueUnitBuilder = new StringBuilder(); //Unused from this generation path

            MutableInt healthAdvisoryColor = new MutableInt(R.color.wp_HealthAdvisory_Unknown); //Unused ultimately in this generation path
            StringBuilder accessibilityDueText = new StringBuilder();

            TodoHelper.buildHealthAdvisoryText(data, itemView.getContext(), dueTextBuilder, dueUnitBuilder, healthAdvisoryColor, accessibilityDueText);
            dueText = dueTextBuilder.toString();
        }

        //Do subheader text display
        if (data.getStatus() == TodoTask.TaskStatus.OVERDUE || DateUtil.isDateInPast(data.getPostponedDate() != null ? data.getPostponedDate() : data.getDueDate())) {
            isOverdue = true;
        } else if (data.getStatus() == TodoTask.TaskStatus.DUE_SOON) {
            isOverdue = true;
        }

        //Patch in color updates
        boolean showWarning = isOverdue && (data.getUpdateInformation() == null || data.getUpdateInformation().isPending());

        // The last argument is checked first inside setSecondText, so a row with a scheduled
        // appointment is drawn in the plain style even when showWarning is true.
        setSecondText(dueText, showWarning, true, data.hasScheduledAppointment());

        //Do secondary text display
        String bodyText = "";

        // For a pending advisory, the body line shows the update's entered date, which requires
        // update information to be present whenever the status is PENDING.
        if(data.getStatus() == TodoTask.TaskStatus.PENDING) {
            bodyText = itemView.getContext().getString(R.string.wp_todo_healthAdvisory_last_submitted, DateUtil.getDateString(data.getUpdateInformation().getEnteredDate(), DateUtil.DateFormatStyle.SHORT_MONTH_DATE_YEAR));
        } else {
            String lastDoneText = TodoHelper.getLastDoneText(data, itemView.getContext());
            bodyText = (lastDoneText != null) ? lastDoneText : "";
        }

        setThirdText(bodyText, false, false);

        // A pending advisory or one with a scheduled appointment shows the generic completed
        // status, built from the GENERIC category with COMPLETED status.
        if (data.getStatus() == TodoTask.TaskStatus.PENDING || data.hasScheduledAppointment()) {
            updateStatus(TodoItem.getStatusIcon(ToDoTask.TaskCategory.GENERIC, ToDoTask.TaskStatus.COMPLETED),
                    R.color.wp_Clear,
                    TodoItem.getDescriptionText(itemView.getContext(), ToDoTask.TaskCategory.GENERIC, ToDoTask.TaskStatus.COMPLETED),
                    TodoItem.getCompletedTaskTextColor(ToDoTask.TaskStatus.COMPLETED),
                    TodoItem.getCompletedTaskColor(ToDoTask.TaskStatus.COMPLETED),
                    false);
        }

        // Set up our actions for request appointment
        if (data.canRequestAppointment(patientContext)) {
            showSecondButton = true;
            styleActionButton(secondActionButton,
                    R.drawable.wp_icon_hm_schedule_appointment,
                    null,
                    R.color.wp_button_hm_appointment);
            secondActionLabel.setVisibility(View.VISIBLE);
            secondActionLabel.setText(itemView.getContext().getString(R.string.wp_todo_healthAdvisory_schedule_button_title));
            secondActionLabel.setTextColor(itemView.getContext().getResources().getColor(R.color.wp_button_hm_appointment));
            secondActionButton.setContentDescription(itemView.getContext().getString(R.string.wp_todo_hm_schedule_appt_accessibility));
        }

        //Set up our actions for submit response
        if (data.getUpdateInformation() != null &&
                data.getUpdateInformation().canBeMarkedComplete() &&
                data.getStatus() != TodoTask.TaskStatus.PENDING &&
                data.needsAttention() &&
                TodoHelper.canUsePersistentQuestionnaires(patientContext) &&
                !data.hasScheduledAppointment()) {
            if(!showSecondButton){
                showSecondButton = true;
                styleActionButton(secondActionButton,
                        TodoItem.getConfirmIcon(ToDoTask.TaskCategory.GENERIC),
                        null,
                        R.color.wp_button_positive);
                secondActionLabel.setVisibility(View.VISIBLE);
                secondActionLabel.setText(itemView.getContext().getString(R.string.wp_todo_healthAdvisory_mark_as_complete_button_title));
                secondActionLabel.setTextColor(itemView.getContext().getResources().getColor(R.color.wp_button_positive));
                secondActionButton.setContentDescription(itemView.getContext().getString(R.string.wp_generic_confirm_task, TodoHelper.getEntryTitle(data, itemView.getContext(), patientContext)));
            } else {
                showFirstButton = true;
                styleActionButton(firstActionButton,
                        TodoItem.getConfirmIcon(ToDoTask.TaskCategory.GENERIC),
                        null,
                        R.color.wp_button_positive);
                firstActionLabel.setVisibility(View.VISIBLE);
                firstActionLabel.setText(itemView.getContext().getString(R.string.wp_todo_healthAdvisory_mark_as_complete_button_title));
                firstActionLabel.setTextColor(itemView.getContext().getResources().getColor(R.color.wp_button_positive));
                firstActionButton.setContentDescription(itemView.getContext().getString(R.string.wp_generic_confirm_task, TodoHelper.getEntryTitle(data, itemView.getContext(), patientContext)));
            }
        }

        // Any slot no action claimed is hidden together with its label, so buttons from an earlier
        // row don't carry over.
        if (!showSecondButton) {
            hideView(secondActionButton);
            hideView(secondActionLabel);
        }

        if (!showFirstButton) {
            hideView(firstActionButton);
            hideView(firstActionLabel);
        }
    }

    /**
     * The watermark tint follows the same three-way rule as getWatermarkColor: light, dark for
     * skipped and green for finished. The bucket's time-of-day icon goes next to the second line.
     */
    private void bindMedicationBucket(MedicationTask data) {
        setCellBackground(false);
        int watermarkImage = TodoItem.getWatermarkResource(ToDoTask.TaskCategory.MAR);
        int backgroundColor = R.color.wp_todo_watermark_lighttintcolor;

        if (data.isFinished()) {
            if (data.isSkipped()) {
                backgroundColor = R.color.wp_todo_watermark_darktintcolor;
            } else {
                backgroundColor = R.color.wp_todo_watermark_greentintcolor;
            }
        }

        setWatermarkDrawable(backgroundColor, watermarkImage);

        mainText.setText(TodoHelper.getEntryTitle(data, itemView.getContext(), patientContext));
        setSecondText(TodoHelper.getReminderGroupName(data.getBucket(), itemView.getContext()), false, false, false);
        setFirstTextImage(data.getBucket(), false);
        setThirdText(data.getStatusText(itemView.getContext()), false, false);

        // The meds-bucket constructor binds the status container but not the status icon or text.
        // They are looked up here on the first finished bind and then stay set on the holder. The
        // spinner stays null for this cell type, so updateStatus skips it.
        if(data.isFinished()){
            statusImage = itemView.findViewById(R.id.statusImage);
            statusText = itemView.findViewById(R.id.statusText);

            updateStatus(data.getMarCount(),
                    R.color.wp_Clear,
                    data.getMarLabel(itemView.getContext()),
                    TodoItem.getCompletedTaskTextColor(data.getStatus()),
                    TodoItem.getCompletedTaskColor(data.getStatus()),
                    false);

            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * This follows the same tint rule as the medication bucket, using the MAR watermark.
     */
    private void bindMedicationGroup(MedicationGroup data) {
        //Start with the standard looks
        setCellBackground(false);

        int watermarkImage = TodoItem.getWatermarkResource(ToDoTask.TaskCategory.MAR);
        int backgroundColor = R.color.wp_todo_watermark_lighttintcolor;

        if (data.isFinished()) {
            if (data.isSkipped()) {
                backgroundColor = R.color.wp_todo_watermark_darktintcolor;
            } else {
                backgroundColor = R.color.wp_todo_watermark_greentintcolor;
            }
        }
        setWatermarkDrawable(backgroundColor, watermarkImage);
        mainText.setText(TodoHelper.getEntryTitle(data, itemView.getContext(), patientContext));

        //Set display details
        String secondLevelText = data.getSharedMedicationName(itemView.getContext());
        String thirdLevelText = null;
        ScheduleSlot slot = null;

        // The time line and icon are set only when the group is scheduled and its members share
        // one time. The line is the reminder-group name when the bucket number is non-zero and the
        // scheduled time as hours and minutes otherwise. The time-of-day icon appears only for
        // overdue groups.
        if (!data.isUnscheduled() && !data.hasMixedTimes()) {
            if (data.getBucket() != null && data.getBucket().getNumber() != 0) {
                thirdLevelText = TodoHelper.getReminderGroupName(data.getBucket(), itemView.getContext());
            } else {
                thirdLevelText = DateUtil.getDateString(data.getScheduledTime(), DateUtil.DateFormatStyle.SHORT_HOURS_MINUTES);
            }
            if (data.isOverdue()) {
                slot = data.getBucket();
            }
        }

        setFirstTextImage(slot, true);
        // setSecondText sets the dark colour, which the next line overrides with the tertiary
        // colour. setFourthText must come after setThirdText, because setThirdText hides the
        // fourth line.
        setSecondText(secondLevelText, false, false, false);
        secondText.setTextColor(itemView.getContext().getResources().getColor(R.color.wp_text_tertiary));
        setThirdText(thirdLevelText, false, true);
        setFourthText(data.getInstructionText(itemView.getContext()));

        if(data.isFinished()){
            statusImage = itemView.findViewById(R.id.statusImage);
            statusText = itemView.findViewById(R.id.statusText);

            updateStatus(data.getMarCount(),
                    R.color.wp_Clear,
                    data.getMarLabel(itemView.getContext()),
                    TodoItem.getCompletedTaskTextColor(data.getStatus()),
                    TodoItem.getCompletedTaskColor(data.getStatus()),
                    false);

            container.setVisibility(View.VISIBLE);
        }

        TodoItem fakeItem = new TodoItem();
        fakeItem.setActionable(data.isOverdue());
        fakeItem.setTaskInfo(data.getTaskInfo());
        fakeItem.setCategory(data.getCategory());
        fakeItem.setStatus(data.getStatus());

        bindTaskActions(fakeItem, TodoHelper.canEditOrder(fakeItem.getTaskInfo(), patientContext));
        bindTaskStatus(fakeItem);

        // Groups that are not overdue have all four text lines greyed out. This needs a layout
        // that has every one of those text views.
        if (!data.isOverdue()) {
            mainText.setTextColor(itemView.getContext().getResources().getColor(R.color.wp_todo_unactionable_text));
            secondText.setTextColor(itemView.getContext().getResources().getColor(R.color.wp_todo_unactionable_text));
            thirdText.setTextColor(itemView.getContext().getResources().getColor(R.color.wp_todo_unactionable_text));
            fourthText.setTextColor(itemView.getContext().getResources().getColor(R.color.wp_todo_unactionable_text));
        }
    }

    /**
     * The flag chooses the icon beside the third line (true) or the second line (false). If that
     * view is missing, the method returns without hiding the other one. Otherwise it hides both
     * icons, and a null slot or slot number 0 leaves them hidden. A non-zero number that matches
     * none of the five time-of-day ids makes the target visible but keeps whatever image it
     * already had.
     */
    private void setFirstTextImage(ScheduleSlot slot, boolean isThirdTextImage){
        ImageView targetImageView = isThirdTextImage ? thirdTextImage : secondTextImage;

        if(targetImageView == null){
            return;
        }

        if(secondTextImage != null) {
            secondTextImage.setVisibility(View.GONE);
        }

        if(thirdTextImage != null) {
            thirdTextImage.setVisibility(View.GONE);
        }

        if(slot == null || slot.getNumber() == 0){
            return;
        }

        targetImageView.setVisibility(View.VISIBLE);
        if(ScheduleSlot.TimeOfDay.MORNING.getId() == slot.getNumber()){
            targetImageView.setImageDrawable(itemView.getContext().getDrawable(R.drawable.wp_icon_time_morning));
        } else if(ScheduleSlot.TimeOfDay.MIDDAY.getId() == slot.getNumber()){
            targetImageView.setImageDrawable(itemView.getContext().getDrawable(R.drawable.wp_icon_time_midday));
        } else if(ScheduleSlot.TimeOfDay.EVENING.getId() == slot.getNumber()){
            targetImageView.setImageDrawable(itemView.getContext().getDrawable(R.drawable.wp_icon_time_evening));
        } else if(ScheduleSlot.TimeOfDay.BEDTIME.getId() == slot.getNumber()){
            targetImageView.setImageDrawable(itemView.getContext().getDrawable(R.drawable.wp_icon_time_bedtime));
        } else if(ScheduleSlot.TimeOfDay.ANYTIME.getId() == slot.getNumber()){
            targetImageView.setImageDrawable(itemView.getContext().getDrawable(R.drawable.wp_icon_time_byendofday));
        }
    }

    /**
     * A null or blank text hides the fourth line, so stale text from a recycled row isn't shown.
     */
    private void setFourthText(CharSequence fourthLevelText) {
        if (!StringUtils.isNullOrWhiteSpace(fourthLevelText)) {
            fourthText.setText(fourthLevelText);
            fourthText.setVisibility(View.VISIBLE);
        } else {
            fourthText.setVisibility(View.GONE);
        }
    }

    /**
     * The colour is set even when the line is hidden: the overdue colour for a warning, otherwise
     * dark when a fourth line is in use and tertiary when it is not. The fourth line is always
     * hidden here, so callers that want it call setFourthText afterwards.
     */
    private void setThirdText(CharSequence thirdLevelText, boolean showWarning, boolean fourthLevelTextUsed) {
        if (StringUtils.isNullOrWhiteSpace(thirdLevelText)) {
            thirdText.setVisibility(View.GONE);
        } else {
            thirdText.setText(thirdLevelText);
            thirdText.setVisibility(View.VISIBLE);
        }

        if (showWarning) {
            thirdText.setTextColor(itemView.getContext().getResources().getColor(R.color.wp_HealthAdvisory_Overdue));
        } else {
            int thirdLevelColor = fourthLevelTextUsed ? R.color.wp_general_dark_text_color : R.color.wp_text_tertiary;
            thirdText.setTextColor(itemView.getContext().getResources().getColor(thirdLevelColor));
        }
        fourthText.setVisibility(View.GONE);

    }

    /**
     * A null or blank text hides the line and leaves its styling untouched. The padding values are
     * pixels, because setPadding takes raw pixels.
     */
    private void setSecondText(CharSequence secondLevelText, boolean showWarning, boolean isHealthAdvisory, boolean showBackground) {
        if (StringUtils.isNullOrWhiteSpace(secondLevelText)) {
            secondText.setVisibility(View.GONE);
        } else {
            secondText.setText(secondLevelText);
            secondText.setVisibility(View.VISIBLE);
            secondText.setPadding(0, 5, 20, 5);
            secondText.setGravity(Gravity.CENTER);

            // There are three styles. The showBackground flag wins and gives plain dark text. A
            // warning on a health advisory gets the overdue colour, a tinted background and a
            // leading icon. A warning elsewhere gets only the overdue colour. Each other branch
            // clears the background and compound drawables so an icon left over from a recycled
            // advisory row disappears.
            if (showBackground) {
                secondText.setTextColor(itemView.getContext().getResources().getColor(R.color.wp_general_dark_text_color));
                secondText.setBackground(null);
                secondText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else if (showWarning) {
                secondText.setTextColor(itemView.getContext().getResources().getColor(R.color.wp_HealthAdvisory_Overdue));

                if (isHealthAdvisory) {
                    secondText.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.wp_HealthAdvisory_Background));

                    Drawable icon = itemView.getContext().getDrawable(R.drawable.wp_icon_todo_healthadvisories);
                    secondText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                } else {
                    secondText.setBackground(null);
                    secondText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            } else {
                secondText.setTextColor(itemView.getContext().getResources().getColor(R.color.wp_general_dark_text_color));
                secondText.setBackground(null);
                secondText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
    }

    /**
     * Every caller in this file passes false, so binders reset the row to the light item
     * background. This also undoes the time-of-day colour a header may have left on the holder.
     */
    private void setCellBackground(boolean showFeature) {
        if (showFeature) {
            itemView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.wp_VeryLightGrey));
        }
        else {
            itemView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.wp_coloritembackground_light));
        }
    }

    private boolean isActionableCategory(ToDoTask.TaskCategory category){
        return  category == ToDoTask.TaskCategory.EDUCATION ||
                category == ToDoTask.TaskCategory.QUESTIONNAIRE ||
                category == ToDoTask.TaskCategory.APPOINTMENT ||
                category == ToDoTask.TaskCategory.LINK;
    }

    /**
     * Null values become empty strings and each side is padded with a space before formatting. The
     * whole string gets the Title3 appearance, and everything from leftValue.length() characters
     * onward gets Subhead on top. For example, with left "120" and right "140", index 3 to the end
     * carries both spans.
     */
    private Spannable buildFractionText(String leftValue, String rightValue){
        if(leftValue == null){
            leftValue = "";
        }
        if(rightValue == null){
            rightValue = "";
        }
        SpannableString progressSpannable = new SpannableString(StringUtils.getFractionString(leftValue + " ", " " + rightValue));
        progressSpannable.setSpan(new TextAppearanceSpan(itemView.getContext(), R.style.WP_Text_Title3), 0, progressSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        progressSpannable.setSpan(new TextAppearanceSpan(itemView.getContext(), R.style.WP_Text_Subhead), leftValue.length(), progressSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return progressSpannable;
    }

    /**
     * findViewById returns null for ids the layout lacks, so each field here may stay null
     * depending on the cell layout.
     */
    private void bindTextViews(View view) {
        mainText = view.findViewById(R.id.mainText);
        secondText = view.findViewById(R.id.secondText);
        thirdText = view.findViewById(R.id.thirdText);
        fourthText = view.findViewById(R.id.fourthText);
        fifthText = view.findViewById(R.id.fifthText);
        secondTextImage = view.findViewById(R.id.secondTextImage);
        thirdTextImage = view.findViewById(R.id.thirdTextImage);
        watermarkImage = view.findViewById(R.id.watermarkImageView);
    }

    /**
     * For a finished item, the icon, tint and description come from category, status and
     * education-point status. The spinner replaces the icon while the item is pending.
     */
    private void bindTaskStatus(TodoItem data){
        if(data.isFinished()){
            updateStatus(TodoItem.getCompletionIcon(data.getCategory(), data.getStatus(), data.getEducationPointStatus()),
                    TodoItem.getBackgroundColor(data.getCategory(), data.getStatus(), data.getEducationPointStatus()),
                    TodoItem.getDescriptionText(itemView.getContext(), data.getCategory(), data.getStatus()),
                    TodoItem.getCompletedTaskTextColor(data.getStatus()),
                    TodoItem.getCompletedTaskColor(data.getStatus()),
                    data.isPending());
        } else {
            hideView(statusImage); //Explicitly hide to account for recycling
            hideView(statusSpinner);
            hideView(statusText);
        }
    }

    /**
     * This is the null-tolerant hide used for views that only some cell types bind.
     */
    private void hideView(View view){
        if(view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * The method returns without changing anything when the cell type has no progress views (only
     * the two progress cell types bind them) or when the task has no linked rows. The first linked
     * row supplies the threshold value and its unit.
     */
    private void bindProgressDetails(TodoItem data) {
        if(progressText == null || unitText == null){
            //Safety catch
            return;
        }

        List<FlowsheetRow> flowsheetRows = data.getTaskInfo().getLinks();
        if(flowsheetRows == null || flowsheetRows.isEmpty()){
            return;
        }
        FlowsheetRow thresholdRow = flowsheetRows.get(0);


        progressText.setText(buildFractionText(data.getProgressValue(), thresholdRow.getValue()), TextView.BufferType.SPANNABLE);
        progressText.setContentDescription(formatThresholdAccessibility(data.getProgressValue(), thresholdRow.getValue()));
        unitText.setText(thresholdRow.getUnit());
    }

    private void bindClickListener(View v) {
        if(v != null){
            v.setOnClickListener(this);
        }
    }

    /**
     * A MAR task without a medication schedule falls back to the generic layout.
     */
    private void bindMarTask(TodoItem data){
        Medication medication = data.getTaskInfo().getSchedule();

        if (medication != null) {
            mainText.setText(TodoHelper.getEntryTitle(data, itemView.getContext(), patientContext));
            String secondLevelText = TodoHelper.MedicationHelper.getGenericName(medication, itemView.getContext(), patientContext);
            String thirdLevelText = null;
            ScheduleSlot slot = null;

            // Unscheduled doses get neither a time line nor an icon. Scheduled ones show the
            // reminder-group name for a non-zero bucket, or the due time otherwise. The
            // time-of-day icon appears only for actionable doses.
            if (!data.isUnscheduled()) {

                if (data.getBucket() != null && data.getBucket().getNumber() != 0) {
                    thirdLevelText = TodoHelper.getReminderGroupName(data.getBucket(), itemView.getContext());
                } else {
                    thirdLevelText = DateUtil.getDateString(data.getDueTime(), DateUtil.DateFormatStyle.SHORT_HOURS_MINUTES);
                }
                if (data.isActionable()) {
                    slot = data.getBucket();
                }
            }

            setFirstTextImage(slot, true);
            setSecondText(secondLevelText, false, false, false);
            secondText.setTextColor(itemView.getContext().getResources().getColor(R.color.wp_text_tertiary));
            setThirdText(thirdLevelText, false, true);
            setFourthText(TodoHelper.MedicationHelper.getMedicationDescription(medication, itemView.getContext(), patientContext));

            // The flagged warning line relies on bind() having hidden the fifth line, so unflagged
            // rows don't show it.
            if (data.isFlagged()) {
                fifthText.setVisibility(View.VISIBLE);
                fifthText.setTextColor(itemView.getContext().getResources().getColor(R.color.wp_ErrorTextColor));
                fifthText.setText(itemView.getContext().getString(R.string.wp_past_medication_instructions));
            }

            // Non-actionable doses prefix the title's spoken description with the not-actionable
            // phrase and grey out all four text lines.
            if(!data.isActionable()) {
                mainText.setContentDescription(itemView.getContext().getString(R.string.wp_generic_not_actionable_accessibility) + " " + TodoHelper.getEntryTitle(data, itemView.getContext(), patientContext));
                mainText.setTextColor(itemView.getContext().getResources().getColor(R.color.wp_todo_unactionable_text));
                secondText.setTextColor(itemView.getContext().getResources().getColor(R.color.wp_todo_unactionable_text));
                thirdText.setTextColor(itemView.getContext().getResources().getColor(R.color.wp_todo_unactionable_text));
                fourthText.setTextColor(itemView.getContext().getResources().getColor(R.color.wp_todo_unactionable_text));
            }
        } else {
            bindGenericTask(data);
        }
    }

    private void bindGenericTask(TodoItem data){
        mainText.setText(TodoHelper.getEntryTitle(data, itemView.getContext(), patientContext));
        mainText.setVisibility(View.VISIBLE);

        // The second line prefers the reminder-group name when a bucket exists and its name is not
        // blank. Otherwise it shows the due time as hours and minutes.
        CharSequence timeText = (data.getBucket() != null && !StringUtils.isNullOrWhiteSpace(TodoHelper.getReminderGroupName(data.getBucket(), itemView.getContext()))) ?
                TodoHelper.getReminderGroupName(data.getBucket(), itemView.getContext()) :
                DateUtil.getDateString(data.getDueTime(), DateUtil.DateFormatStyle.SHORT_HOURS_MINUTES);
        setSecondText(timeText, false, false, false);
        setThirdText(data.getDisplayText(itemView.getContext()), false, false);

        // Actionable items show their bucket's time-of-day icon beside the second line. Others get
        // no icon, a spoken not-actionable prefix and greyed first three lines.
        if(data.isActionable()){
            setFirstTextImage(data.getBucket(), false);
        } else {
            setFirstTextImage(null, false);
            mainText.setContentDescription(itemView.getContext().getString(R.string.wp_generic_not_actionable_accessibility) + " " + TodoHelper.getEntryTitle(data, itemView.getContext(), patientContext));
            mainText.setTextColor(itemView.getContext().getResources().getColor(R.color.wp_todo_unactionable_text));
            secondText.setTextColor(itemView.getContext().getResources().getColor(R.color.wp_todo_unactionable_text));
            thirdText.setTextColor(itemView.getContext().getResources().getColor(R.color.wp_todo_unactionable_text));
        }


    }


}
