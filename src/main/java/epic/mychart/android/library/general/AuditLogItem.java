/*
 * Builds one audit log record and writes it out as XML. The constructor captures everything at
 * creation: the account ID from Session, a server-format timestamp of the current time, the log
 * and action types, and the caller's comment prefixed with the Android release and the device
 * model. All fields are final, so a record does not change after construction. writeTo streams the
 * record as a WPLog element in the MyChart_2010_Service namespace through an XmlWriter, while
 * serialize builds the same elements in the same order as a plain string without a namespace. Both
 * write the two enums as their integer codes.
 */
package epic.mychart.android.library.general;

import android.os.Build;

import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.XmlUtils;
import epic.mychart.android.library.utilities.XmlWriter;

import java.io.IOException;
import java.util.Date;

public class AuditLogItem {
    /**
     * Chosen in the constructor from Session, according to useDefaultAccountId.
     */
    public final String accountId;
    /**
     * Formatted once, with DateUtil's SERVER format, when the record is constructed, so it records
     * creation time rather than write time.
     */
    public final String timeStamp;
    public final LogType logType;
    public final CommandActionType commandActionType;
    public final String comment;

    /**
     * true takes Session.getAccountId and false takes Session.getCurrentAccountId. The stored
     * comment has the form "Android <release> <model> <comment>"; for example, release 14 on model
     * X1 with comment "opened" gives "Android 14 X1 opened", and a null comment becomes the text
     * null.
     */
    public AuditLogItem(LogType logType, CommandActionType commandActionType, String comment, boolean useDefaultAccountId) {
        if (useDefaultAccountId) {
            accountId = Session.getAccountId();
        } else {
            accountId = Session.getCurrentAccountId();
        }
        // A null Context is passed to DateUtil here.
        timeStamp = DateUtil.formatDateOfType(null, new Date(), DateUtil.DateFormatType.SERVER);
        this.commandActionType = commandActionType;
        this.logType = logType;

        // Append some client information to the comment
        this.comment = String.format("Android %s %s %s", Build.VERSION.RELEASE, Build.MODEL, comment);
    }

    public AuditLogItem(LogType logType, CommandActionType commandActionType, String comment) {
        // Defaults to the current account ID from Session.getCurrentAccountId.
        this(logType, commandActionType, comment, false);
    }

    /**
     * Returns the account ID of this log item.
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * Writes this AuditLogItem to the given Writer in xml format.
     *
     * @param xmlWriter The writer to write this item to.
     */
    public void writeTo(XmlWriter xmlWriter) throws IOException {
        // Elements are written in the order AccountID, TimeStamp, Type, Action, Comment, each in
        // the MyChart_2010_Service namespace. The end tag at the bottom closes this start tag in
        // the same namespace.
        xmlWriter.startNamespacedTag("WPLog", CustomAsyncTask.Namespace.MyChart_2010_Service);
        xmlWriter.writeNamespacedElement("AccountID", accountId, CustomAsyncTask.Namespace.MyChart_2010_Service);
        xmlWriter.writeNamespacedElement("TimeStamp", timeStamp, CustomAsyncTask.Namespace.MyChart_2010_Service);
        // The enums are written as decimal codes from getValue; for example, LogType.Login writes
        // 1 and CommandActionType.Put writes 2.
        xmlWriter.writeNamespacedElement("Type", String.valueOf(logType.getValue()), CustomAsyncTask.Namespace.MyChart_2010_Service);
        xmlWriter.writeNamespacedElement("Action", String.valueOf(commandActionType.getValue()), CustomAsyncTask.Namespace.MyChart_2010_Service);
        xmlWriter.writeNamespacedElement("Comment", comment, CustomAsyncTask.Namespace.MyChart_2010_Service);
        xmlWriter.endTagInNamespace("WPLog", CustomAsyncTask.Namespace.MyChart_2010_Service);
    }

    /**
     * Returns a serialized string representation of this AuditLogItem in XML format.
     */
    public String serialize() {
        StringBuilder retSb = new StringBuilder();
        // Same elements in the same order as writeTo, built as plain tags with no namespace.
        retSb.append(XmlUtils.openTag("WPLog"));
        retSb.append(XmlUtils.buildSimpleElement("AccountID", accountId));
        retSb.append(XmlUtils.buildSimpleElement("TimeStamp", timeStamp));
        retSb.append(XmlUtils.buildSimpleElement("Type", String.valueOf(logType.getValue())));
        retSb.append(XmlUtils.buildSimpleElement("Action", String.valueOf(commandActionType.getValue())));
        retSb.append(XmlUtils.buildSimpleElement("Comment", comment));
        retSb.append(XmlUtils.closeTag("WPLog"));

        return retSb.toString();
    }

    /**
     * Enumeration representing different log types
     */
    public enum LogType {
        /**
         * Codes written in the Type element. They are not contiguous: there is no 73 or 100, and
         * the list jumps to 145, 184 and 246. DoNotLog is the only negative code. The codes also
         * differ from ordinal(): Other has ordinal 1 but code 0, and ViewScan has ordinal 100 but
         * code 101, so read them through getValue.
         */
        DoNotLog(-1),
        Other(0),
        Login(1),
        Medication(2),
        Allergies(3),
        LabResults(4),
        Immunizations(5),
        HealthMaintenance(6),
        HealthSnapshot(7),
        Histories(8),
        EncounterReview(9),
        Demographics(10),
        ProblemList(11),
        AppointmentReview(12),
        AccountInquiry(13),
        Messaging(14),
        ReferralReview(15),
        WalletCard(16),
        Insurance(17),
        AuditTrail(18),
        ChangePassword(19),
        Logout(20),
        PatientNotes(21),
        TermsandConditions(22),
        AccountPayment(23),
        AppointmentSchedule(24),
        AppointmentAutoschedule(25),
        AppointmentCancel(26),
        AppointmentConfirm(27),
        ClassesReview(28),
        ClassesSchedule(29),
        ReferralRequest(30),
        CustomerServiceRequest(31),
        MedicalAdviceRequest(32),
        MedicationRenewalRequest(33),
        HealthMaintenanceSchedule(34),
        AddressChangeRequest(35),
        ContextRelavancy(36),
        ProviderSearch(37),
        ProviderDetails(38),
        DrivingDirections(39),
        RecentPayments(40),
        LabTests(41),
        AccountDetails(42),
        BenefitDetails(43),
        AppointmentDetails(44),
        EncounterDetails(45),
        PHRAllergies(46),
        PHRHealthissues(47),
        PHRImmunizations(48),
        PHRInsurance(49),
        PHRMeds(50),
        PHRProviders(51),
        Claims(52),
        Eligibility(53),
        CCLIST(54),
        CCCSummary(55),
        CRMSummary(56),
        PatPrefs(57),
        ProfileReview(58),
        ProfileChange(59),
        GlucoList(60),
        GlucoMeter(61),
        PatientReport(62),
        Letters(63),
        PrefsUpdate(64),
        PasswordHint(65),
        IPAdmissions(66),
        ProxyAccess(67),
        SwitchContext(68),
        RevokeProxyAccess(69),
        ProxySignup(70),
        AccountSignup(71),
        AccountSignupForProxyUse(72),
        HBAccountDetails(74),
        HospitalAccountDetails(75),
        HospitalStatementDetails(76),
        ResultComponentGraphing(77),
        FlowsheetReportsList(78),
        FlowsheetReportDetail(79),
        CoverageView(80),
        PasswordResetQuesAns(81),
        HistoryQuestionnaire(82),
        PatientEnteredFlowsheet(83),
        PBStatementDetails(84),
        HealthPlanAccessControl(85),
        HealthPlanAddDep(86),
        HealthPlanTermDep(87),
        HealthPlanTermCvg(88),
        HealthPlanOpenEnrollApplication(89),
        HealthPlanRequest(90),
        HealthPlandetail(91),
        HealthPlanSelectPeriod(92),
        HealthPlanSelectApplication(93),
        HealthPlanChgAddr(94),
        HealthPlanChgPCP(95),
        HealthPlanMemDemog(96),
        ViewTicketList(97),
        AppointmentDirCancel(98),
        Questionnaire(99),
        ViewScan(101),
        ProxyEnter(102),
        ProxyExit(103),
        GetPCP(104),
        EVisitPayment(105),
        GrowthChart(106),
        CopayPayment(107),
        PatInitQuestionnaire(108),
        EVisit(109),
        CreditCardManagement(110),
        AlertsRetrievedByRemoteSystem(111),
        LoginFromRemoteSystem(112),
        RemoteCharts(113),
        SwitchToRemoteSite(114),
        DownloadCCD(115),
        CreateExternalLink(116),
        RemoveExternalLink(117),
        SendDocumentToRemoteSystem(118),
        UpdateInsurance(119),
        UpdateAllergies(120),
        UpdateMedications(121),
        UpdateProblems(122),
        StreamingStatusUpdate(145),
        ViewDocument(184),
        DeclineTermsAndConditions(246);

        /**
         * Set only by the constructor.
         */
        private int value;

        LogType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Enumeration representing different action types
     */
    public enum CommandActionType {
        /**
         * Codes written in the Action element: Get is 1 and Put is 2.
         */
        Get(1),
        Put(2);

        private int value;

        CommandActionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
