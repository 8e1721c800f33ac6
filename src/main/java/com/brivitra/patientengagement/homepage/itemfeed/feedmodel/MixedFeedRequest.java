package com.brivitra.patientengagement.homepage.itemfeed.feedmodel;

import android.content.Context;

/**
 * Body of the getMixedFeed call. Values are fixed at construction and there are no setters.
 */
public class MixedFeedRequest {
    @json.Code("PasscodeAvailable")
    private boolean passcodeAvailable;

    @json.Code("FingerprintAvailable")
    private boolean fingerprintAvailable;

    @json.Code("TouchIdAvailable")
    private boolean touchIdAvailable;

    @json.Code("FaceIdAvailable")
    private boolean faceIdAvailable;

    @json.Code("AvailableMyChartNowContexts")
    private String availableMyChartNowContexts;

    @json.Code("CareCompanionCompatible")
    private boolean careCompanionCompatible;

    @json.Code("ClientTimeZoneInfo")
    private TimeZoneInfo clientTimeZoneInfo;

    @json.Code("SupportWebOnlyVideoVisit")
    private boolean supportWebOnlyVideoVisit;

    @json.Code("SupportMobileOnlyVideoVisit")
    private boolean supportMobileOnlyVideoVisit;

    @json.Code("WebSiteName")
    private String webSiteName;

    @json.Code("CanArriveWithoutLocation")
    private boolean canArriveWithoutLocation;

    @json.Code("CurrentlyMonitoredAppointmentCsn")
    private String currentlyMonitoredAppointmentCsn;

    @json.Code("ShouldDisplayAppleWatchCard")
    private boolean shouldDisplayAppleWatchCard;

    @json.Code("ShortenHeaderStringsForMyChartNowContexts")
    private boolean shortenHeaderStringsForMyChartNowContexts;

    @json.Code("ShouldDisplayAppReviewCard")
    private boolean shouldDisplayAppReviewCard;

    @json.Code("ShouldReturnMessageFeedItem")
    private boolean shouldReturnMessageFeedItem;

    @json.Code("AppDisplayName")
    private String appDisplayName;

    /**
     * The context is used only for the time-zone snapshot and the 24-hour setting. Every flag not
     * passed in is a constant this client always reports.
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
        // Touch ID and Face ID are always false. Passcode and fingerprint availability come from
        // the caller.
        this.touchIdAvailable = false;
        this.faceIdAvailable = false;
        this.availableMyChartNowContexts = availableMyChartNowContexts;
        this.careCompanionCompatible = true;
        // The time zone is captured now, so a request built well before it is sent reports the
        // offset at build time.
        this.clientTimeZoneInfo = new TimeZoneInfo(context);
        this.supportWebOnlyVideoVisit = false;
        // Video visit support is fixed: mobile-only is true and web-only is false.
        this.supportMobileOnlyVideoVisit = true;
        this.webSiteName = webSiteName;
        this.canArriveWithoutLocation = true;
        this.currentlyMonitoredAppointmentCsn = currentlyMonitoredAppointmentCsn;
        // The Apple Watch card and shortened header strings are always turned off.
        this.shouldDisplayAppleWatchCard = false;
        this.shortenHeaderStringsForMyChartNowContexts = false;
        this.shouldDisplayAppReviewCard = shouldDisplayAppReviewCard;
        this.shouldReturnMessageFeedItem = shouldReturnMessageFeedItem;
        this.appDisplayName = appDisplayName;
    }

}
