/*
 * Shows one Health Advisory's title, status and last-done text and lets the user pick a completion
 * date no later than the current time. The accept button then sends the topic and that date to
 * HealthAdvisoryTasks.markAdvisoryComplete. The four string fields are filled from the launching
 * intent's extras in initAfterCreate, or from the saved bundle in restoreState, and are written
 * back in saveState; setupScreen displays whatever they hold. A click stores selectedDate, and the
 * shared callback reuses it in the invalid-date message. On success the activity finishes with
 * RESULT_OK; on failure the button comes back so the user can retry.
 */
package epic.mychart.android.library.healthadvisories;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.customviews.CustomButton;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.DateUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * Activity which allows a user to mark a Health Advisory as completed
 * on a date up to today.
 *
 */
public class HealthAdvisoryMarkCompleteActivity extends TitledMyChartActivity
        implements DatePicker.OnDateChangedListener {

    /**
     * These four values are only displayed or sent on; none is parsed. Each is stored in the
     * bundles under its own fixed key.
     */
    public String title;
    public String status;
    public String lastDone;
    public String topic;
    public DatePicker datePicker;
    public CustomButton acceptButton;
    /**
     * Set on every accept click, before the request starts, so that the response callback can
     * quote the same date back to the user.
     */
    public Date selectedDate;
    /**
     * Holds the task handle returned by markAdvisoryComplete; the activity itself does not read it
     * again.
     */
    public CustomAsyncTask<String> asyncTask;

    /**
     * Returns null instead of an intent when the context is null, when the title is null, empty or
     * only whitespace (for example "  "), or when either mark-as-complete check in
     * HealthAdvisoryUtils fails. Callers must handle a null result.
     */
    public static Intent createIntent(Context context, String title, String status, String lastDone, String topic) {
        if (context != null && !StringUtils.isNullOrWhiteSpace(title) && HealthAdvisoryUtils.isMarkAsCompleteEnabled() && HealthAdvisoryUtils.isMarkCompleteFeatureEnabled()) {
            Intent markAsCompleteIntent = new Intent(context, HealthAdvisoryMarkCompleteActivity.class);
            Bundle extras = new Bundle();
            // These extra keys are the same ones saveState, initAfterCreate and restoreState use,
            // so all four must change together.
            extras.putString("epic.mychart.android.healthadvisories$title", title);
            extras.putString("epic.mychart.android.healthadvisories$status", status);
            extras.putString("epic.mychart.android.healthadvisories$lastdone", lastDone);
            extras.putString("epic.mychart.android.healthadvisories$topic", topic);
            markAsCompleteIntent.putExtras(extras);

            return markAsCompleteIntent;
        }

        return null;
    }

    /**
     * Creates an intent for this activity without checking whether marking as complete is available.
     */
    public static Intent makeIntent(Context context, String topic, String status, String lastDone, String title) {
        // Unlike createIntent, the parameters arrive in the order topic, status, lastDone, title.
        // Each value is still stored under its own key, so arguments passed in the wrong order
        // show up as swapped fields on screen.
        Intent markAsCompleteIntent = new Intent(context, HealthAdvisoryMarkCompleteActivity.class);
        Bundle extras = new Bundle();
        extras.putString("epic.mychart.android.healthadvisories$title", title);
        extras.putString("epic.mychart.android.healthadvisories$status", status);
        extras.putString("epic.mychart.android.healthadvisories$lastdone", lastDone);
        extras.putString("epic.mychart.android.healthadvisories$topic", topic);
        markAsCompleteIntent.putExtras(extras);

        return markAsCompleteIntent;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.wp_had_mark_as_complete;
    }

    /**
     * No data is loaded before the screen shows; everything it displays comes from the extras or
     * the saved state.
     */
    @Override
    public void showData() {
        // Do nothing
    }

    @Override
    public void fetchData() {
        // Do nothing
    }

    @Override
    public void saveState(Bundle outState) {
        // Uses the same keys as the intent extras, so restoreState can read this bundle the same
        // way initAfterCreate reads the extras.
        outState.putString("epic.mychart.android.healthadvisories$title", title);
        outState.putString("epic.mychart.android.healthadvisories$status", status);
        outState.putString("epic.mychart.android.healthadvisories$lastdone", lastDone);
        outState.putString("epic.mychart.android.healthadvisories$topic", topic);
    }

    @Override
    public void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Without extras the four fields stay null, and setupScreen then shows empty text views.
        if (extras != null) {
            title = extras.getString("epic.mychart.android.healthadvisories$title");
            status = extras.getString("epic.mychart.android.healthadvisories$status");
            lastDone = extras.getString("epic.mychart.android.healthadvisories$lastdone");
            topic = extras.getString("epic.mychart.android.healthadvisories$topic");
        }
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        // Replaces any values taken from the intent with the ones saved before the activity was
        // recreated.
        title = savedInstanceState.getString("epic.mychart.android.healthadvisories$title");
        status = savedInstanceState.getString("epic.mychart.android.healthadvisories$status");
        lastDone = savedInstanceState.getString("epic.mychart.android.healthadvisories$lastdone");
        topic = savedInstanceState.getString("epic.mychart.android.healthadvisories$topic");
    }

    /**
     * No object is carried across configuration changes; a recreated activity rebuilds itself from
     * the bundle.
     */
    @Override
    public boolean restoreCustomState(Object nonConfigurationInstance) {
        return false;
    }

    @Override
    public Object getRetainedState() {
        return null;
    }

    @Override
    public void setupScreen() {
        setTitle(getString(R.string.wp_mark_complete_title));
        TextView advisoryTitle = (TextView) findViewById(R.id.wp_advisory_title);
        advisoryTitle.setText(title);
        advisoryTitle.setVisibility(View.VISIBLE);

        TextView overdueStatus = (TextView) findViewById(R.id.wp_advisory_overdue_status);
        overdueStatus.setText(status);
        overdueStatus.setVisibility(View.VISIBLE);

        TextView lastDoneStatus = (TextView) findViewById(R.id.wp_advisory_last_done_status);
        lastDoneStatus.setText(lastDone);
        lastDoneStatus.setVisibility(View.VISIBLE);

        // This view gets only the theme color here; its text comes from the layout.
        TextView dateStatus = (TextView) findViewById(R.id.wp_advisory_date_completed);

        datePicker = (DatePicker) findViewById(R.id.wp_advisory_date_picker);

        acceptButton = (CustomButton) findViewById(R.id.wp_advisory_accept_button);
        acceptButton.setVisibility(View.VISIBLE);

        // The picker is set to today and wired to this activity before the button gets its
        // listener, so a date is always available when the first click arrives.
        initDatePicker(datePicker);
        acceptButton.setOnClickListener(new AcceptClickListener());

        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            int color = theme.getBrandedColor(this, IPETheme.BrandedColor.HEADER_TEXT_COLOR);
            advisoryTitle.setTextColor(color);
            overdueStatus.setTextColor(color);
            // Only three views are recolored; the last-done text keeps the layout's color.
            dateStatus.setTextColor(color);
        }
    }

    public final void initDatePicker(DatePicker picker) {
        // Capping the range at the current time stops the user from picking a future completion
        // date.
        picker.setMaxDate(System.currentTimeMillis());
        picker.setEnabled(true);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // Calendar.MONTH is zero-based, like DatePicker's month, so the value passes through
        // unchanged; 5 March gives month 2. Passing this registers onDateChanged for later
        // changes.
        picker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH), this);

        picker.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isDataLoaded() {
        return false;
    }

    @Override
    public boolean isDataShown() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The button becomes pseudo-enabled again whenever the date changes, which undoes the
        // pseudo-disable applied after a server error code.
        acceptButton.setPseudoEnabled(true);
    }

    public final Date getPickedDate(DatePicker picker) {
        Calendar cal = Calendar.getInstance();
        // The calendar keeps the current time of day and replaces only year, month and day. Only
        // the date part reaches the server, because it is formatted as SERVER_DATE.
        cal.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        return cal.getTime();
    }

    public class AcceptClickListener implements View.OnClickListener {
        public AcceptClickListener() {
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onClick(View v) {
            // Disabling first means a second tap cannot start another request while one is in
            // flight.
            acceptButton.setEnabled(false);
            selectedDate = getPickedDate(datePicker);
            // The chosen date is sent as a SERVER_DATE string, and the result arrives through
            // callback.
            asyncTask = HealthAdvisoryTasks.markAdvisoryComplete(topic, DateUtil.formatDateOfType(getBaseContext(), selectedDate, DateUtil.DateFormatType.SERVER_DATE), callback);
        }
    }

    public HealthAdvisoryTasks.MarkCompleteListener callback = new HealthAdvisoryTasks.MarkCompleteListener() {
        /**
         * {@inheritDoc}
         */
        @Override
        public void onMarkCompleteResponse(final MarkCompleteResponse response) {
            if (response.isSuccess()) {
                Toast.makeText(getBaseContext(), R.string.wp_advisory_toast_marked_complete, Toast.LENGTH_LONG).show();
                Intent intent = new Intent(getBaseContext(), HealthAdvisoriesActivity.class);
                setResult(1, intent);
                // The later setResult call is the one the caller receives, so it gets RESULT_OK
                // together with the intent.
                setResult(RESULT_OK, intent);
                finish();
            }
            else {
                // Re-enabled for every failed response, whether or not an error code is
                // recognized.
                acceptButton.setEnabled(true);
                if (response.getErrorCodes() != null) {
                    if (response.getErrorCodes().contains("DATE_BEFORE_DOB")) {
                        // The message quotes the rejected date in display DATE format, taken from
                        // selectedDate.
                        showErrorDialog(getBaseContext().getString(R.string.wp_advisory_invalid_date_message,
                                DateUtil.formatDateOfType(getBaseContext(), selectedDate, DateUtil.DateFormatType.DATE)),
                                getBaseContext().getString(R.string.wp_advisory_invalid_date_title), false);

                    } else if (response.getErrorCodes().contains("DATE_DUPLICATE")) {
                        showErrorDialog(getBaseContext().getString(R.string.wp_advisory_invalid_date_duplicate_message),
                                getBaseContext().getString(R.string.wp_advisory_invalid_date_title), false);
                    }
                    // Any non-null error list pseudo-disables the button, even one holding an
                    // unrecognized code that shows no dialog. A new date choice re-enables it
                    // through onDateChanged.
                    acceptButton.setPseudoEnabled(false);
                }
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onError(NetworkCallResult result) {
            // A network failure also restores the button. The device error is shown only when a
            // result object was supplied.
            acceptButton.setEnabled(true);
            if (result != null) {
                onDeviceError(result, false);
            }
        }
    };
}
