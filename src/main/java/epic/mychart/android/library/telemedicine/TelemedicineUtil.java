package epic.mychart.android.library.telemedicine;

import android.app.Activity;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customactivities.MyChartActivity;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.springboard.ContextEntry;
import epic.mychart.android.library.springboard.CustomFeature;
import epic.mychart.android.library.utilities.AsyncCallback;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.XmlUtils;
import epic.mychart.android.library.utilities.XmlWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helper class for Telemedicine utility methods.
 *
 */
public final class TelemedicineUtil {

    /**
     * Enumeration for telemedicine connection status values supported.
     */
    public enum ConnectionStatus {
        /**
         * Each value is sent as a number in the ConnectionStatus element, e.g. Hangup writes "2"
         * and WaitRoom writes "3". Unknown is what getEnum returns for anything unmatched.
         */
        Unknown(-1),
        Joined(1),
        Hangup(2),
        WaitRoom(3);

        private final int value;

        ConnectionStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * Null, empty or non-numeric text throws NumberFormatException and gives Unknown. For
         * example, "3" gives WaitRoom and "x" gives Unknown.
         */
        public static ConnectionStatus getEnum(String strStatus) {
            try {
                int value = Integer.valueOf(strStatus);
                return getEnum(value);
            } catch (NumberFormatException e) {
                return ConnectionStatus.Unknown;
            }
        }

        /**
         * Any number other than 1, 2 or 3, including -1, gives Unknown.
         */
        public static ConnectionStatus getEnum(int value) {
            switch (value) {
                case 1:
                    return Joined;
                case 2:
                    return Hangup;
                case 3:
                    return WaitRoom;
                default:
                    return Unknown;
            }
        }
    }

    /**
     * Interface definition for a callback to be notified when the Telemedicine/Initialize call is complete.
     */
    public interface InitVideoListener {
        /**
         * Called when an error occurs during the Telemedicine/Initialize call represented by this
         * listener.
         *
         * @param networkCallResult The error that occurred.
         */
        void onError(NetworkCallResult networkCallResult);

        /**
         * Called when the Telemedicine/Initialize call represented by this listener has successfully
         * completed.
         *
         * @param response The Telemedicine/Initialize response object.
         */
        void onInitVideo(InitVideoResponse response);
    }

    /**
     * Interface definition for a callback to be notified when the GetProviderStatus call is complete.
     */
    public interface ProviderStatusListener {
        /**
         * Called when an error occurs during the GetProviderStatus call represented by this
         * listener.
         *
         * @param networkCallResult The error that occurred.
         */
        void onError(NetworkCallResult networkCallResult);

        /**
         * Called when the GetProviderStatus call represented by this listener has successfully
         * completed.
         *
         * @param response The GetProviderStatus response object.
         */
        void onProviderStatus(GetProviderStatusResponse response);
    }

    /**
     * Interface definition for a callback to be notified when the hangup connection status call is complete.
     */
    public interface HangupListener {
        /**
         * Called when an error occurs during the hangup connection status call represented by this
         * listener.
         *
         * @param networkCallResult The error that occurred.
         */
        void onError(NetworkCallResult networkCallResult);

        /**
         * Called when the hangup connection status call represented by this listener has successfully
         * completed.
         *
         * @param response The response.
         */
        void onSuccess(String response);

    }

    /**
     * Interface definition for a callback to be notified when the wait room connection status call is complete.
     */
    public interface WaitRoomListener {
        /**
         * Called when an error occurs during the wait room connection status call represented by this
         * listener.
         *
         * @param networkCallResult The error that occurred.
         */
        void onError(NetworkCallResult networkCallResult);

        /**
         * Called when the wait room connection status call represented by this listener has successfully
         * completed.
         *
         * @param response The response.
         */
        void onSuccess(String response);

    }

    /**
     * Interface definition for a callback to be notified when the Telemedicine set connection status call is complete.
     */
    public interface ConnectionStatusListener {
        /**
         * Called when an error occurs during the Telemedicine set connection status call represented by this
         * listener.
         *
         * @param networkCallResult The error that occurred.
         */
        void onError(NetworkCallResult networkCallResult);

        /**
         * Called when the Telemedicine set connection status call represented by this listener has successfully
         * completed.
         *
         * @param response The response.
         */
        void onSuccess(String response);

    }

    /**
     * Returns true if the Telemedicine 3rd party embedded video has been enabled for this users organization.
     *
     * @return Whether or not this users organization has Telemedicine enabled.
     */
    public static boolean isTelehealthEnabled() {
        return Session.hasFeature2018(AuthenticateResponse.Available2018Features.XORG_TELEHEALTH);
    }

    /**
     * Asynchronously checks whether the provider of a Telemedicine appointment has joined.
     *
     * @param appointment The {@link Appointment} for which to check whether the provider has joined.
     */
    public static CustomAsyncTask<String> getProviderStatus(Appointment appointment, final ProviderStatusListener listener) {

        // A reply that does not parse as GetProviderStatusResponse is reported as onError(null),
        // so listeners must accept a null error.
        CustomAsyncTask<String> task =
                new CustomAsyncTask<>(new AsyncCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        GetProviderStatusResponse response =
                                XmlUtils.parseObject(result, "GetProviderStatusResponse",
                                        GetProviderStatusResponse.class);
                        if (response == null) {
                            listener.onError(null);
                        } else {
                            listener.onProviderStatus(response);
                        }
                    }

                    @Override
                    public void onError(NetworkCallResult errorResult) {
                        listener.onError(errorResult);
                    }
                });

        // No progress dialog is shown: this call repeats every few seconds while the patient
        // waits.
        task.setShowDialog(false);
        // This call uses the MyChart_2019 namespace, unlike Initialize and SetConnectionStatus,
        // which use 2013. The writer and the task must be given the same namespace.
        CustomAsyncTask.Namespace waitRoomNamespace = CustomAsyncTask.Namespace.MyChart_2019_Service;
        task.setNamespace(waitRoomNamespace);

        XmlWriter xmlWriter;
        try {
            xmlWriter = new XmlWriter(waitRoomNamespace); // Use the MyChart_2019
            OrganizationInfo organizationInfo = appointment.getOrgInfo();
            xmlWriter.startDocumentUtf8();
            xmlWriter.startDefaultNamespaceTag("GetProviderStatus");
            xmlWriter.writeDefaultElementSimple("CSN", appointment.getContactSerialNumber());
            // Unlike initializeVideo, org info and IsExternal are not null-checked here. A null
            // throws inside the try and reaches the listener as an error.
            xmlWriter.writeDefaultElementSimple("IsExternal", organizationInfo.isExternal().toString());
            xmlWriter.writeDefaultElementSimple("OrgID", organizationInfo.getOrganizationId());
            xmlWriter.endDefaultNamespaceTag("GetProviderStatus");
            xmlWriter.endDocument();

            String data = xmlWriter.toString();
            task.postWithCount("Telemedicine/GetProviderStatus", data, Session.getLocalUserIndex());
        } catch (Exception ex) {
            listener.onError(new NetworkCallResult(ex));
            // On a build failure the listener has already been told, and null is returned. Callers
            // that keep the task must allow for null.
            return null;
        }
        return task;
    }

    /**
     * Asynchronously initializes a Telemedicine video session with the Telemedicine service
     *
     * @param appointment The {@link Appointment} to initialize Telemedicine on
     */
    public static CustomAsyncTask<String> initializeVideo(Appointment appointment, final InitVideoListener listener) {
        // orgId stays null when the appointment has no org info. The external fields are then left
        // out of the request.
        String orgId = null;
        OrganizationInfo organizationInfo = appointment.getOrgInfo();
        if (organizationInfo != null) {
            orgId = organizationInfo.getOrganizationId();
        }

        final boolean isExternal = organizationInfo != null && organizationInfo.isExternal();

        CustomAsyncTask<String> task =
                new CustomAsyncTask<>(new AsyncCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        InitVideoResponse response =
                                XmlUtils.parseObject(result, "InitializeResponse",
                                        InitVideoResponse.class);
                        if (response == null) {
                            listener.onError(null);
                        } else {
                            listener.onInitVideo(response);
                        }
                    }

                    @Override
                    public void onError(NetworkCallResult errorResult) {
                        listener.onError(errorResult);
                    }
                });

        task.setShowDialog(false);
        CustomAsyncTask.Namespace waitRoomNamespace = CustomAsyncTask.Namespace.MyChart_2013_Service;
        task.setNamespace(waitRoomNamespace);

        XmlWriter xmlWriter;
        try {
            xmlWriter = new XmlWriter(waitRoomNamespace);
            xmlWriter.startDocumentUtf8();
            xmlWriter.startDefaultNamespaceTag("TelemedicineInitialize");
            xmlWriter.writeDefaultElementSimple("Dat", appointment.getAppointmentKey());

            // If this appointment is external, send the organization along with the request
            if (isExternal && orgId != null) {
                xmlWriter.writeDefaultElementSimple("IsExternal", Boolean.toString(isExternal));
                xmlWriter.writeDefaultElementSimple("OrgID", orgId);
            }

            xmlWriter.endDefaultNamespaceTag("TelemedicineInitialize");
            xmlWriter.endDocument();

            String data = xmlWriter.toString();
            task.postWithCount("Telemedicine/Initialize", data, Session.getLocalUserIndex());
        } catch (Exception ex) {
            listener.onError(new NetworkCallResult(ex));
            return null;
        }
        return task;
    }

    /**
     * Builds the SetStreamingStatus request body.
     *
     * @param strDAT        The DAT used for looking up the appointment instance.
     * @param strVideoToken The unique token for our video session with the Telemedicine provider.
     * @param strAction     The streaming status to send.
     * @return The request body, or an empty string if it could not be built.
     */
    public static String buildStreamingStatusRequest(String strDAT, String strVideoToken, String strAction, final MyChartActivity activity, boolean isExternal, String orgId) {
        // Returned unchanged if building fails, so callers receive "" rather than null.
        String strData = "";
        XmlWriter xmlWriter;
        try {
            xmlWriter = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2013_Service);
            xmlWriter.startDocumentUtf8();
            xmlWriter.startDefaultNamespaceTag("SetStreamingStatus");
            xmlWriter.writeDefaultElementSimple("Dat", strDAT);
            xmlWriter.writeDefaultElementSimple("VideoVisitKey", strVideoToken);
            xmlWriter.writeDefaultElementSimple("StreamingStatus", strAction);

            // If this appointment is external, send the organization along with the request
            if (isExternal && orgId != null) {
                xmlWriter.writeDefaultElementSimple("IsExternal", Boolean.toString(isExternal));
                xmlWriter.writeDefaultElementSimple("OrgID", orgId);
            }

            xmlWriter.endDefaultNamespaceTag("SetStreamingStatus");
            xmlWriter.endDocument();

            strData = xmlWriter.toString();
        } catch (Exception ex) {
            // The error is reported only when an activity is given. buildStreamingStatusData
            // passes null, so for it a failure shows only as "".
            if (activity != null) {
                NetworkCallResult result = new NetworkCallResult();
                result.setException(ex);
                activity.onDeviceError(result, false);
            }
        }

        return strData;
    }

    /**
     * Builds the SetStreamingStatus request body without reporting errors.
     *
     * @param strDAT        The DAT used for looking up the appointment instance.
     * @param strVideoToken The unique token for our video session with the Telemedicine provider.
     * @param strAction     The streaming status to send.
     * @return The request body, or an empty string if it could not be built.
     */
    public static String buildStreamingStatusData(String strDAT, String strVideoToken, String strAction, boolean isExternal, String orgId) {
        return buildStreamingStatusRequest(strDAT, strVideoToken, strAction, null, isExternal, orgId);
    }

    /**
     * Helper to build the context entries (CSN and DAT) of an appointment.
     *
     * @param appointment The appointment for which to add context entries.
     * @return A list of context entries relevant to the appointment.
     */
    public static List<ContextEntry> getContextEntries(Appointment appointment) {
        // Add the current CSN and DAT (for the contextual FDI)
        List<ContextEntry> ce = new ArrayList<>(2);
        // The list always holds two entries, in the order CSN then DAT.
        ContextEntry csn = new ContextEntry("1", "CSN", appointment.getContactSerialNumber());
        ContextEntry dat = new ContextEntry("1", "DAT", appointment.getAppointmentKey());
        ce.add(csn);
        ce.add(dat);
        return ce;
    }

    /**
     * Open the contextual fdi for the appointment.
     *
     * @param appointment The appointment to use for context.
     * @param fdi         The fdi id to open.
     * @param context     The calling context.
     */
    public static void openVideoFdi(Appointment appointment, String fdi, Activity context) {
        // Opened as a contextual FDI with the appointment's CSN and DAT and its organization.
        List<ContextEntry> contextEntries = TelemedicineUtil.getContextEntries(appointment);

        CustomFeature feature = new CustomFeature();
        feature.setFdi(fdi, false);
        feature.setFeatureType(CustomFeature.WPFeatureType.CONTEXTUAL_FDI);
        feature.resolveAndLaunch(context, contextEntries, appointment.getOrgInfo());
    }

    /**
     * Submit the connection status action to the Telemedicine service.
     *
     * @param appointment The appointment associated with this particular session.
     * @param strToken    The hash for a particular video visit session.
     * @param connStatus  The behavior of the user who is connected.
     */
    public static void setConnectionStatus(Appointment appointment, String strToken, ConnectionStatus connStatus,
                  final ConnectionStatusListener listener) {
        // Setup the network task
        CustomAsyncTask<String> task =
                new CustomAsyncTask<>(new AsyncCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // Any non-null reply counts as success, even an empty one. The body is not
                        // parsed.
                        if (result == null) {
                            listener.onError(null);
                        } else {
                            listener.onSuccess(result);
                        }
                    }

                    @Override
                    public void onError(NetworkCallResult errorResult) {
                        listener.onError(errorResult);
                    }
                });

        task.setShowDialog(false);
        CustomAsyncTask.Namespace namespace = CustomAsyncTask.Namespace.MyChart_2013_Service;
        task.setNamespace(namespace);

        XmlWriter xmlWriter;
        try {
            xmlWriter = new XmlWriter(namespace);
            xmlWriter.startDocumentUtf8();
            xmlWriter.startDefaultNamespaceTag("TelemedicineSetConnectionStatus");
            xmlWriter.writeDefaultElementSimple("Dat", appointment.getAppointmentKey());
            xmlWriter.writeDefaultElementSimple("VideoVisitKey", strToken);
            xmlWriter.writeDefaultElementSimple("ConnectionStatus", "" + connStatus.getValue());
            xmlWriter.writeDefaultElementSimple("OperatingSystem", "4");

            // If this appointment is external, send the organization along with the request
            OrganizationInfo organizationInfo = appointment.getOrgInfo();
            String orgId = null;
            if (organizationInfo != null) {
                orgId = organizationInfo.getOrganizationId();
            }
            // The same pair rule as in initializeVideo: both fields are written or neither is.
            if (organizationInfo != null && organizationInfo.isExternal() && orgId != null) {
                xmlWriter.writeDefaultElementSimple("IsExternal", Boolean.toString(true));
                xmlWriter.writeDefaultElementSimple("OrgID", orgId);
            }
            xmlWriter.endDefaultNamespaceTag("TelemedicineSetConnectionStatus");
            xmlWriter.endDocument();

            String data = xmlWriter.toString();
            task.postWithCount("Telemedicine/SetConnectionStatus", data, Session.getLocalUserIndex());
        } catch (Exception ex) {
            // Nothing is returned, so a build failure reaches only the listener, and no request is
            // sent.
            listener.onError(new NetworkCallResult(ex));
        }
    }

    /**
     * Submit the hangup action to the Telemedicine service.
     *
     * @param appointment The appointment associated with this particular session.
     * @param strToken    The hash for a particular video visit session.
     */
    public static void sendHangup(Appointment appointment, String strToken, final HangupListener listener) {
        // The listener may be null. Results are then dropped, as happens when the waiting room
        // sends its hangups.
        TelemedicineUtil.setConnectionStatus(appointment, strToken, ConnectionStatus.Hangup, new ConnectionStatusListener() {
            @Override
            public void onSuccess(String response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onError(NetworkCallResult networkCallResult) {
                if (listener != null) {
                    listener.onError(networkCallResult);
                }
            }
        });
    }

    /**
     * Submit the wait room action to the Telemedicine service.
     *
     * @param appointment The appointment associated with this particular session.
     * @param strToken    The hash for a particular video visit session.
     */
    public static void sendWaitRoom(Appointment appointment, String strToken, final WaitRoomListener listener) {
        // The listener may be null, in which case the result is dropped.
        TelemedicineUtil.setConnectionStatus(appointment, strToken, ConnectionStatus.WaitRoom, new ConnectionStatusListener() {
            @Override
            public void onSuccess(String response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onError(NetworkCallResult networkCallResult) {
                if (listener != null) {
                    listener.onError(networkCallResult);
                }
            }
        });
    }
}
