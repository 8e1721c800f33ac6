/*
 * Holds what the server reports about cancelling one appointment, and builds the request that asks
 * for it. The caller sends the body from buildRequestXml, then passes the response element to
 * readXml, which fills the two lists and the two flags. A field keeps its default (an empty list
 * or false) when the response leaves its element out.
 */
package epic.mychart.android.library.appointments.Models;

import epic.mychart.android.library.customobjects.ObjectList;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;
import epic.mychart.android.library.utilities.XmlWriter;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.callbacks.XmlReader;

/**
 * @suppress
 * What cancelling an appointment involves (the linkedAppointments response): the appointments that
 * are cancelled with it, the reasons the patient can pick, and whether a reason or a comment is
 * asked for.
 */
public class LinkedAppointments implements XmlReader {

    /**
     * Starts as an empty list, so it is not null before parsing; readXml replaces it outright when
     * an Appointments element arrives.
     */
    public ObjectList<Appointment> appointmentList = new ObjectList<>();
    public ObjectList<CancelReason> cancelReasons = new ObjectList<>();
    public boolean reasonRequired;
    public boolean commentAllowed;

    public LinkedAppointments() {
    }

    /**
     * The appointments cancelled together with the chosen one.
     */
    public ObjectList<Appointment> getAppointmentList() {
        return appointmentList;
    }

    public ObjectList<CancelReason> getCancelReasons() {
        return cancelReasons;
    }

    public boolean requiresReason() {
        return reasonRequired;
    }

    public boolean isCommentAllowed() {
        return commentAllowed;
    }

    /**
     * The body of the 2018 linkedAppointments request for the appointment with the given key.
     */
    public static String buildRequestXml(String appointmentKey, OrganizationInfo organization) throws IOException {
        XmlWriter writer = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2018_Service);
        writer.startDocumentUtf8();
        writer.startDefaultNamespaceTag("GetLinkedAppointmentsRequest");
        writer.writeDefaultElementSimple("AppointmentKey", appointmentKey);
        // The Organization block is written only when an organization is given; without it the
        // request holds just the appointment key.
        if (organization != null) {
            writer.startDefaultNamespaceTag("Organization");
            writer.writeDefaultElementSimple("OrganizationID", organization.getOrganizationId());
            // Boolean.TRUE.equals is true only for a true value, so anything else, null included,
            // is sent as "false".
            writer.writeDefaultElementSimple("IsExternal", Boolean.toString(Boolean.TRUE.equals(organization.isExternal())));
            writer.endDefaultNamespaceTag("Organization");
        }
        writer.endDefaultNamespaceTag("GetLinkedAppointmentsRequest");
        writer.endDocument();
        return writer.toString();
    }

    @Override
    public void readXml(XmlPullParser xpp, String endTag) throws XmlPullParserException, IOException {
        // Steps through events until XmlUtils reports the end of endTag, acting only on start
        // tags; names are lowercased first, so RequiresReason and requiresreason reach the same
        // case.
        for (int event = xpp.next(); XmlUtils.isInsideElement(xpp, event, endTag); event = xpp.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            switch (TextFormatter.toLowerSafe(XmlUtils.getLocalName(xpp))) {
                case "appointments":
                    appointmentList = XmlUtils.parseList(xpp, "Appointment", "Appointments", Appointment.class);
                    break;
                case "cancelreasons":
                    cancelReasons = XmlUtils.parseList(xpp, "CancelReason", "CancelReasons", CancelReason.class);
                    break;
                case "requiresreason":
                    // Boolean.parseBoolean gives true only for the text "true" in any case; "1",
                    // an empty string or any other text gives false.
                    reasonRequired = Boolean.parseBoolean(xpp.nextText());
                    break;
                case "iscommentallowed":
                    commentAllowed = Boolean.parseBoolean(xpp.nextText());
                    break;
            }
        }
    }
}
