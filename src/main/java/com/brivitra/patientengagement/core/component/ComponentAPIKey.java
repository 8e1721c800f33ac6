/*
 * Names the component APIs that can be registered, one constant per API. A feature and its
 * bridging API are separate keys, as Medications and MedicationsBridging or Questionnaires and
 * QuestionnairesBridging are.
 */
package com.brivitra.patientengagement.core.component;

/**
 * Keys under which component APIs are registered with ComponentAPIProvider.
 */
public enum ComponentAPIKey {
    Appointment,
    Application,
    Authentication,
    Billing,
    CareTeam,
    ContinuingCare,
    DeepLinkManager,
    Education,
    HappeningSoon,
    HappyTogether,
    /**
     * The organization popup has a key of its own, apart from HappyTogether.
     */
    HappyTogetherOrgPopup,
    HealthSummaryBridging,
    HomePage,
    InfectionControl,
    MedicationsBridging,
    Medications,
    Messages,
    MyChartNow,
    MyChartRef,
    MyDocuments,
    NativeMessages,
    PreventiveCare,
    ProblemList,
    Questionnaires,
    QuestionnairesBridging,
    Requests,
    ShareEverywhere,
    TestResultDetail,
    TestResults,
    ToDo,
    TrackMyHealth,
    UpcomingOrders,
    WebUploadBridging
}
