package com.brivitra.patientengagement.todo.component;

import android.net.Uri;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPEPatientIndex;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.UrlProvider;
import com.brivitra.patientengagement.core.webservice.UserAgentProvider;
import com.brivitra.patientengagement.core.webservice.WebProcessorProvider;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.core.webservice.annotation.RequestFormat;
import com.brivitra.patientengagement.core.webservice.annotation.ResponseFormat;
import com.brivitra.patientengagement.core.webservice.annotation.TokenType;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;
import com.brivitra.patientengagement.todo.models.NotificationSettings;
import com.brivitra.patientengagement.todo.models.ScheduledTask;
import com.brivitra.patientengagement.todo.models.TaskViewRequest;
import com.brivitra.patientengagement.todo.models.responses.ProgressListResponse;
import com.brivitra.patientengagement.todo.models.responses.SettingsResponse;
import com.brivitra.patientengagement.todo.models.responses.SuccessResponse;
import com.brivitra.patientengagement.todo.models.responses.TaskListResponse;
import com.brivitra.patientengagement.todo.models.responses.TaskSummaryResponse;
import com.brivitra.patientengagement.todo.models.responses.TimeZoneListResponse;
import com.brivitra.patientengagement.todo.models.responses.TimeZoneSettingsResponse;
import com.brivitra.patientengagement.todo.models.responses.ToDoChangesResponse;
import com.brivitra.patientengagement.todo.models.responses.ToDoResponse;

import java.util.List;

/**
 * Builds the To Do web services (JSON posts to the patient's interconnect URL). Each call is
 * returned configured but not started; the caller sets its listeners and runs it.
 */
public class ToDoService {
    /**
     * Created lazily by getInstance and reused after that; the class holds no other state, so one
     * instance serves every caller.
     */
    private static ToDoService instance;

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static ToDoService getInstance() {
        if (instance == null) {
            instance = new ToDoService();
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain the service.
     */
    private ToDoService() {
    }

    /**
     * The to-do list summary (appointments, health advisories and tasks) of the given types.
     */
    public IWebService<ToDoResponse> getSummaryRequest(PatientContext context, List<String> types) {
        // The types list is sent whole as the Types parameter of the JSON body; everything else
        // about the call comes from build.
        return build(context, "{PatientIndex}/ToDo/GetToDoSummary", ToDoResponse.class)
                .addParameter("Types", types);
    }

    public IWebService<TaskListResponse> getTaskList(PatientContext context) {
        return build(context, "{PatientIndex}/ToDo/GetTaskList", TaskListResponse.class);
    }

    /**
     * maxChanges and maxDays are passed through as given, with no range checks at this layer.
     */
    public IWebService<ToDoChangesResponse> getToDoChanges(PatientContext context, int maxChanges, int maxDays) {
        return build(context, "{PatientIndex}/ToDo/GetToDoChanges", ToDoChangesResponse.class)
                .addParameter("MaxChanges", maxChanges)
                .addParameter("MaxDays", maxDays);
    }

    /**
     * changeDate goes out as the given string; nothing here parses or formats it.
     */
    public IWebService<SuccessResponse> setChangeViewed(PatientContext context, String changeId, String changeDate, boolean isViewed) {
        return build(context, "{PatientIndex}/ToDo/SetChangeViewed", SuccessResponse.class)
                .addParameter("ChangeID", changeId)
                .addParameter("ChangeDate", changeDate)
                .addParameter("IsViewed", isViewed);
    }

    public IWebService<SuccessResponse> markTasksViewed(PatientContext context, List<TaskViewRequest> requests) {
        // Each TaskViewRequest in the list is serialized into the Actions array of a single audit
        // request.
        return build(context, "{PatientIndex}/ToDo/AuditTaskActions", SuccessResponse.class)
                .addParameter("Actions", requests);
    }

    /**
     * Delegates unchanged to markTasksViewed, so both names send the same AuditTaskActions
     * request.
     */
    public IWebService<SuccessResponse> submitViewed(PatientContext context, List<TaskViewRequest> requests) {
        return markTasksViewed(context, requests);
    }

    public IWebService<SuccessResponse> createTask(PatientContext context, ScheduledTask task) {
        return build(context, "{PatientIndex}/ToDo/CreatePatientTask", SuccessResponse.class)
                .addParameter("Task", task);
    }

    public IWebService<TaskSummaryResponse> getPatientCreatedTasks(PatientContext context) {
        return build(context, "{PatientIndex}/ToDo/GetPatientCreatedTasks", TaskSummaryResponse.class);
    }

    /**
     * Only the task's ID is sent, so task must be non-null but needs no other fields filled.
     */
    public IWebService<SuccessResponse> deletePatientCreatedTask(PatientContext context, ScheduledTask task) {
        return build(context, "{PatientIndex}/ToDo/DeletePatientTask", SuccessResponse.class)
                .addParameter("TaskID", task.getTaskId());
    }

    public IWebService<SettingsResponse> fetchSettings(PatientContext context) {
        return build(context, "{PatientIndex}/ToDo/GetNotificationSettings", SettingsResponse.class);
    }

    /**
     * Parameter names differ from the request keys. updateReminders goes out as
     * ReceiveTaskReminders, dailyDigestEnabled as UseDailyDigest, and dailyDigestTime as
     * DailyDigestTimeUTC, passed as given. settings is serialized whole under Setting.
     */
    public IWebService<SuccessResponse> updateSettings(PatientContext context, boolean updateReminders, boolean dailyDigestEnabled, String dailyDigestTime, NotificationSettings settings) {
        return build(context, "{PatientIndex}/ToDo/UpdateNotificationSettings", SuccessResponse.class)
                .addParameter("ReceiveTaskReminders", updateReminders)
                .addParameter("UseDailyDigest", dailyDigestEnabled)
                .addParameter("DailyDigestTimeUTC", dailyDigestTime)
                .addParameter("Setting", settings);
    }

    /**
     * timeInSeconds is a string and is sent under Time without conversion.
     */
    public IWebService<SuccessResponse> updateGroupTime(PatientContext context, String groupId, String timeInSeconds) {
        return build(context, "{PatientIndex}/ToDo/UpdateReminderGroupTime", SuccessResponse.class)
                .addParameter("GroupID", groupId)
                .addParameter("Time", timeInSeconds);
    }

    public IWebService<TimeZoneSettingsResponse> fetchTimeZoneSettings(PatientContext context) {
        return build(context, "{PatientIndex}/ToDo/GetTimeZoneSettings", TimeZoneSettingsResponse.class);
    }

    public IWebService<TimeZoneListResponse> getTimeZoneList(PatientContext context) {
        return build(context, "{PatientIndex}/ToDo/GetTimeZoneList", TimeZoneListResponse.class);
    }

    /**
     * Sets the time zone reminders are sent in; a time zone's title is its ID.
     */
    public IWebService<SuccessResponse> putTimeZone(PatientContext context, String timeZoneTitle) {
        return build(context, "{PatientIndex}/ToDo/SetNotificationTimeZone", SuccessResponse.class)
                .addParameter("NotificationTimeZoneTitle", timeZoneTitle);
    }

    /**
     * Delegates unchanged to putTimeZone, so both names send the same SetNotificationTimeZone
     * request.
     */
    public IWebService<SuccessResponse> updateTimeZoneTitle(PatientContext context, String timeZoneTitle) {
        return putTimeZone(context, timeZoneTitle);
    }

    public IWebService<SuccessResponse> updateAlertWhenTimeZoneDiffers(PatientContext context, boolean isOn) {
        return build(context, "{PatientIndex}/ToDo/SetAlertWhenTimeZoneDiffers", SuccessResponse.class)
                .addParameter("AlertWhenTimeZoneDiffers", isOn);
    }

    /**
     * Completion of the patient's tasks by category over the last given number of days.
     */
    public IWebService<ProgressListResponse> getTaskProgress(PatientContext context, int days) {
        // days is passed through unchecked as the Days parameter.
        return build(context, "{PatientIndex}/ToDo/GetTaskProgress", ProgressListResponse.class)
                .addParameter("Days", days);
    }

    static <T> IWebService<T> build(PatientContext context, String path, Class<T> responseType) {
        IWebService<T> webService = new WebService<>(true);
        // Base URL search order: first the patient's interconnect URL. If that is null or blank,
        // the user's is tried, and UrlProvider's app-wide URL is the last resort.
        String baseUrl = context.getPatient() != null ? context.getPatient().getWebServiceUrl(UrlType.Interconnect) : null;
        if (StringUtils.isNullOrWhiteSpace(baseUrl) && context.getUser() != null) {
            baseUrl = context.getUser().getWebServiceUrl(UrlType.Interconnect);
        }
        if (StringUtils.isNullOrWhiteSpace(baseUrl)) {
            baseUrl = UrlProvider.getInstance().getUrlString(UrlType.Interconnect);
        }
        int patientIndex = context.getPatient() instanceof IPEPatientIndex ? ((IPEPatientIndex) context.getPatient()).getPatientIndex() : -1;
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(baseUrl + "_2019");
        builder.appendEncodedPath(path.replace("{PatientIndex}", String.valueOf(patientIndex)));
        webService.setUrl(builder.build().toString());
        webService.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());
        // From here on the user and organization are read without null checks, so the context has
        // to supply both. The token is sent after the scheme name and a space.
        webService.setAuthorization("MyChart " + context.getUser().getToken(TokenType.MyChart));
        webService.addHeader("X-Epic-Locale", context.getUser().getLocaleString());
        webService.addHeader("X-Epic-DeviceID", context.getUser().getDeviceID());
        webService.addHeader("X-Epic-WebsiteName", context.getOrganization().getWebsiteName());
        webService.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
        // The processor is given responseType and the context, so the JSON reply is parsed into
        // that class.
        webService.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON, responseType, context));
        // Added inside build, so this parameter comes before any that the factory methods chain on
        // afterwards.
        if (context instanceof EncounterContext) {
            // In a stay's context the answer comes in the bedside wrapper; the request names the stay, as the stay's other services do.
            webService.addParameter("NowEncounterCSN", ((EncounterContext) context).getEncounter().getIdentifier());
        }
        // Returned before any request is sent; the caller adds listeners and starts it.
        return webService;
    }
}
