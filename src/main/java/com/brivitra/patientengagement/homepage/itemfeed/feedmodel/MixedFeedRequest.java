/*
 * Gson request body for the mixed feed call, made of flags and strings the server reads under
 * their serialized names. Only the passcode and fingerprint flags, MyChart Now contexts, website
 * name, monitored appointment CSN, app review flag, message item flag and display name come from
 * the caller. The constructor fixes every other flag to a constant and builds the time zone info
 * from the device when the request is created.
 */
package com.brivitra.patientengagement.homepage.itemfeed.feedmodel;

import android.content.Context;
import com.google.gson.annotations.SerializedName;

public class MixedFeedRequest {
    @SerializedName("PasscodeAvailable")
    private boolean passcodeAvailable;

    @SerializedName("FingerprintAvailable")
    private boolean fingerprintAvailable;

    @SerializedName("TouchIdAvailable")
    private boolean touchIdAvailable;

    @SerializedName("FaceIdAvailable")
    private boolean faceIdAvailable;

    @SerializedName("AvailableMyChartNowContexts")
    private String availableMyChartNowContexts;

    @SerializedName("CareCompanionCompatible")
    private boolean careCompanionCompatible;

    @SerializedName("ClientTimeZoneInfo")
    private TimeZoneInfo clientTimeZoneInfo;

    @SerializedName("SupportWebOnlyVideoVisit")
    private boolean supportWebOnlyVideoVisit;

    @SerializedName("SupportMobileOnlyVideoVisit")
    private boolean supportMobileOnlyVideoVisit;

    @SerializedName("WebSiteName")
    private String webSiteName;

    @SerializedName("CanArriveWithoutLocation")
    private boolean canArriveWithoutLocation;

    @SerializedName("CurrentlyMonitoredAppointmentCsn")
    private String currentlyMonitoredAppointmentCsn;

    @SerializedName("ShouldDisplayAppleWatchCard")
    private boolean shouldDisplayAppleWatchCard;

    @SerializedName("ShortenHeaderStringsForMyChartNowContexts")
    private boolean shortenHeaderStringsForMyChartNowContexts;

    @SerializedName("ShouldDisplayAppReviewCard")
    private boolean shouldDisplayAppReviewCard;

    @SerializedName("ShouldReturnMessageFeedItem")
    private boolean shouldReturnMessageFeedItem;

    @SerializedName("AppDisplayName")
    private String appDisplayName;

    /**
     * The Context is used only to build TimeZoneInfo and is not kept on the request.
     */
    public MixedFeedRequest(Context context,
                     boolean passcodeAvailable,
                     boolean fingerprintAvailable,
                     String availableMyChartNowContexts,
                     String webSiteName, String currentlyMonitoredAppointmentCsn,
                     boolean shouldDisplayAppReviewCard,
                     boolean shouldReturnMessageFeedItem,
                     String appDisplayName) {
        this.passcodeAvailable = passcodeAvailable;
        this.fingerprintAvailable = fingerprintAvailable;
        // Always false from this constructor, as are faceIdAvailable, supportWebOnlyVideoVisit,
        // shouldDisplayAppleWatchCard and shortenHeaderStringsForMyChartNowContexts.
        this.touchIdAvailable = false;
        this.faceIdAvailable = false;
        this.availableMyChartNowContexts = availableMyChartNowContexts;
        // Always true from this constructor, as are supportMobileOnlyVideoVisit and
        // canArriveWithoutLocation.
        this.careCompanionCompatible = true;
        // Captures the offset, zone name and clock format at the moment the request is built. A
        // request reused after a time zone or daylight change still carries the old values.
        this.clientTimeZoneInfo = new TimeZoneInfo(context);
        this.supportWebOnlyVideoVisit = false;
        this.supportMobileOnlyVideoVisit = true;
        this.webSiteName = webSiteName;
        this.canArriveWithoutLocation = true;
        // All string arguments are stored as given, with no check for null or blank values.
        this.currentlyMonitoredAppointmentCsn = currentlyMonitoredAppointmentCsn;
        this.shouldDisplayAppleWatchCard = false;
        this.shortenHeaderStringsForMyChartNowContexts = false;
        this.shouldDisplayAppReviewCard = shouldDisplayAppReviewCard;
        this.shouldReturnMessageFeedItem = shouldReturnMessageFeedItem;
        this.appDisplayName = appDisplayName;
    }

}
