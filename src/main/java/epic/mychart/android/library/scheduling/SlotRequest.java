package epic.mychart.android.library.scheduling;

import app.callbacks.ResultCallback;

import epic.mychart.android.library.customactivities.MyChartActivity;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.customobjects.ObjectList;
import epic.mychart.android.library.utilities.AsyncCallback;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.XmlUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

/// <summary>
/// Represents a request for slots information.
/// </summary>
public class SlotRequest
{
    /// <summary>
    /// The index of the reason for visit for which slots are being requested.
    /// </summary>
    public final long reasonForVisitIndex;

    /// <summary>
    /// Whether or not to use teams.
    /// </summary>
    public final boolean useTeams;

    /// <summary>
    /// The date for which slots are being requested.
    /// </summary>
    public SlotDate slotDate;

    /// <summary>
    /// The providers and departments for which slots are being requested.
    /// </summary>
    public final HashMap<String, ArrayList<String>> providerDepartments;

    /**
     * Held so that cancel() can stop the request started by the latest loadSlots() call; each call
     * replaces it.
     */
    public CustomAsyncTask<String> task;


    /// <summary>
    /// Creates an instance of a request for slots information.
    /// </summary>
    /// <param name="reasonForVisitIndex">The index of the reason for visit for which slots are being requested.</param>
    /// <param name="slotDate">The date for which slots are being requested.</param>
    /// <param name="useTeams">Whether or not to use teams.</param>
    /// <param name="providerDepartments">The providers and departments for which slots are being requested.</param>
    public SlotRequest(long reasonForVisitIndex, SlotDate slotDate, boolean useTeams, HashMap<String, ArrayList<String>> providerDepartments)
    {
        this.reasonForVisitIndex = reasonForVisitIndex;
        this.useTeams = useTeams;
        this.providerDepartments = providerDepartments;
        this.slotDate = slotDate;
    }

    /**
     * Resets the slot date's status to Unknown only when the task exists and its cancel call
     * reports success. Otherwise the status is left as it is.
     */
    public void cancel()
    {
        // If the task was cancelled set the status of the slot date to unknown.
        if (task != null && task.cancel(false))
        {
            if (slotDate != null)
            {
                slotDate.setStatus(SlotDate.SlotStatus.Unknown);
            }
        }
    }

    /**
     * Posts the slots request for the local user. The task is stored before it is posted, so
     * cancel() can reach it as soon as the request is in flight.
     */
    public void loadSlots(final MyChartActivity activity, final ResultCallback callback)
    {
        (task = new CustomAsyncTask<String>(new AsyncCallback<String>()
        {
            @Override
            public void onSuccess(String result) throws XmlPullParserException
            {
                // Parses each "Slot" element under "Slots" into a Slot object.
                ObjectList slotList = XmlUtils.parseList(XmlUtils.createParser(result), "Slot", "Slots", Slot.class);
                // The slot date is read when the response arrives, not when the request starts. A
                // date swapped in through setSlotDate() in between gets the results.
                readSlotDate(SlotRequest.this).updateSlots(slotList.getObjectList());
                callback.onResult(readSlotDate(SlotRequest.this));
            }

            @Override
            public void onError(NetworkCallResult result)
            {
                // On failure the callback is never invoked. Only the status is reset and the
                // activity reports the error.
                readSlotDate(SlotRequest.this).setStatus(SlotDate.SlotStatus.Unknown);
                activity.onDeviceError(result, false);
            }
        })).setShowDialog(false);
        task.setNamespace(CustomAsyncTask.Namespace.MyChart_2011_Service);
        task.postWithCount("scheduling/slots", buildRequestXml(), Session.getLocalUserIndex());
    }

    public final String buildRequestXml()
    {
        StringBuilder builder = new StringBuilder();

        // The root element uses the same service namespace that loadSlots() sets on the task.
        builder.append(XmlUtils.openTagWithNamespace("SlotsRequest", CustomAsyncTask.Namespace.MyChart_2011_Service));
        builder.append(XmlUtils.buildSimpleElement("ReasonForVisitIndex", Long.toString(this.reasonForVisitIndex)));

        Date date = slotDate.getDate();
        builder.append(XmlUtils.buildSimpleElement("StartDate", DateUtil.formatDateOfType(null, date, DateUtil.DateFormatType.SERVER_DATE)));
        // StartDate and EndDate both come from the one slot date, so the request always covers a
        // single day.
        builder.append(XmlUtils.buildSimpleElement("EndDate", DateUtil.formatDateOfType(null, slotDate.getDate(), DateUtil.DateFormatType.SERVER_DATE)));
        builder.append(XmlUtils.buildSimpleElement("UseTeams", this.useTeams ? "true" : "false"));

        builder.append(XmlUtils.openTag("ProviderDepartments"));
        // Providers are written in HashMap iteration order, which is unspecified. Each key becomes
        // one SlotRequestProvider holding its list of departments.
        for(String providerKey : this.providerDepartments.keySet())
        {
            ArrayList<String> departments = this.providerDepartments.get(providerKey);
            builder.append(XmlUtils.openTag("SlotRequestProvider"));
            builder.append(XmlUtils.buildSimpleElement("ProviderID", providerKey));
            builder.append(XmlUtils.openTag("Departments"));
            for(String deptId : departments)
            {
                builder.append(XmlUtils.openTag("SlotDepartment"));
                builder.append(XmlUtils.buildSimpleElement("ID", deptId));
                // Only department IDs are sent. Name is always written as an empty element.
                builder.append(XmlUtils.buildSimpleElement("Name", ""));
                builder.append(XmlUtils.closeTag("SlotDepartment"));
            }
            builder.append(XmlUtils.closeTag("Departments"));
            builder.append(XmlUtils.closeTag("SlotRequestProvider"));
        }
        builder.append(XmlUtils.closeTag("ProviderDepartments"));
        builder.append(XmlUtils.closeTag("SlotsRequest"));

        return builder.toString();
    }

    /**
     * Static accessor used by the anonymous callbacks to read the request's current slot date.
     */
    public static SlotDate readSlotDate(SlotRequest value)
    {
        return value.slotDate;
    }

    public void setSlotDate(SlotDate slotDate) {
        this.slotDate = slotDate;
    }

    public SlotDate getSlotDate() {
        return slotDate;
    }
}
