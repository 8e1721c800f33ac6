/*
 * A to-do summary feed item. Gson fills a title, total and done task counts, and a count with its
 * label for each task category. getCompletionPercentage is the only derived value: it turns the
 * done and total counts into a 0-based percentage for the view. Every other getter returns its
 * field unchanged. Integer counts default to 0 when their key is missing.
 */
package com.brivitra.patientengagement.homepage.itemfeed.webservice.items;

import com.brivitra.patientengagement.homepage.R;

import com.google.gson.annotations.SerializedName;

public class ToDoSummaryFeedItem extends FeedItem {

    @SerializedName(value = "TitleDisplayText")
    private String _titleDisplayText;

    @SerializedName(value = "TotalTasks")
    private int _totalTasks;

    @SerializedName(value = "DoneTasks")
    private int _doneTasks;

    @SerializedName(value = "CompletedText")
    private String _completedText;

    @SerializedName(value = "NumQuestTasks")
    private int _numQuestTasks;

    @SerializedName(value = "QuestTaskText")
    private String _questTaskText;

    @SerializedName(value = "NumFlowsheetTasks")
    private int _numFlowsheetTasks;

    @SerializedName(value = "FlowsheetTaskText")
    private String _flowsheetTaskText;

    @SerializedName(value = "NumGenPatTasks")
    private int _numGenPatTasks;

    @SerializedName(value = "GenPatTaskText")
    private String _genPatTaskText;

    @SerializedName(value = "NumEduTasks")
    private int _numEduTasks;

    @SerializedName(value = "EduTaskText")
    private String _eduTaskText;

    @SerializedName(value = "NumMedTasks")
    private int _numMedTasks;

    @SerializedName(value = "MedTaskText")
    private String _medTaskText;

    @SerializedName(value = "NumAppointmentTasks")
    private int _numAppointmentTasks;

    @SerializedName(value = "AppointmentTaskText")
    private String _appointmentPatTaskText;

    public String getTitleDisplayText() {
        return _titleDisplayText;
    }

    public int getTotalTasks() {
        return _totalTasks;
    }

    public int getDoneTasks() {
        return _doneTasks;
    }

    public String getCompletedText() {
        return _completedText;
    }

    /**
     * The result is a percentage, not a fraction, and is not clamped. For example 3 done of 4
     * gives 75.0, and 5 done of 4 gives 125.0.
     */
    public float getCompletionPercentage() {
        // No tasks at all counts as 0%; done tasks without a total yield NaN.
        if (_totalTasks == 0 && _doneTasks == 0) {
            return 0;
        } else if (_totalTasks == 0) {
            return Float.NaN;
        } else {
            // Casting both counts to float before dividing avoids integer division. As ints, 3 / 4
            // would give 0, so the percentage would read 0 instead of 75.
            return ((float) _doneTasks / (float) _totalTasks) * 100f;
        }
    }

    public int getNumQuestTasks() {
        return _numQuestTasks;
    }

    public String getQuestTaskText() {
        return _questTaskText;
    }

    public int getNumFlowsheetTasks() {
        return _numFlowsheetTasks;
    }

    public String getFlowsheetTaskText() {
        return _flowsheetTaskText;
    }

    public int getNumGenPatTasks() {
        return _numGenPatTasks;
    }

    public String getGenPatTaskText() {
        return _genPatTaskText;
    }

    public int getNumEduTasks() {
        return _numEduTasks;
    }

    public String getEduTaskText() {
        return _eduTaskText;
    }

    public int getNumMedTasks() {
        return _numMedTasks;
    }

    public String getMedTaskText() {
        return _medTaskText;
    }

    public int getNumAppointmentTasks() {
        return _numAppointmentTasks;
    }

    public String getAppointmentTaskText() {
        return _appointmentPatTaskText;
    }

    @Override
    public int getViewHolderLayoutId() {
        return R.layout.wp_hmp_feed_todo_summary;
    }
}
