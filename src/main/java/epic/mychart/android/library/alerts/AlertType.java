/*
 * Maps each alert type to a numeric code, a lowercase name and a factory for the matching
 * springboard alert. Each constant overrides the abstract createAlert, which
 * AlertFactory.createAlerts calls with the type taken from each record. fromInt and fromString
 * resolve codes and names by scanning the constants in declaration order, falling back to NONE,
 * whose createAlert builds a PlaceholderAlert, so unknown input still yields an alert. The four
 * constants with codes -10 to -13 throw instead, and AlertFactory builds those alerts through its
 * own create methods.
 */
package epic.mychart.android.library.alerts;

import android.content.Context;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.alerts.models.DummyAlert;
import epic.mychart.android.library.utilities.TextFormatter;

import springboard.alerts.BaseAlert;
import springboard.alerts.InsuranceInvoicesAlert;
import springboard.alerts.LettersAlert;
import springboard.alerts.MessagesAlert;
import springboard.alerts.ReleasedDocumentAlert;
import springboard.alerts.RxRefillsReadyAlert;
import springboard.alerts.PasswordExpireAlert;
import springboard.alerts.NoEmailOnFileAlert;
import springboard.alerts.FinancialAssistanceLettersAlert;
import springboard.alerts.OutpatientLabsAlert;
import springboard.alerts.RxRefillPickupAlert;
import springboard.alerts.PaperlessSignupAlert;
import springboard.alerts.FastPassOfferAlert;
import springboard.alerts.RxRefillsDueAlert;
import springboard.alerts.RxRefillsDeliveredAlert;
import springboard.alerts.BillingBalanceDueAlert;
import springboard.alerts.BillingAutopayErrorsAlert;
import springboard.alerts.BillingStatementsAlert;
import springboard.alerts.BillingLettersAlert;
import springboard.alerts.InpatientLabsAlert;
import springboard.alerts.QuestionnaireAlert;
import springboard.alerts.ResearchStudyAlert;
import springboard.alerts.NotificationPreferencesAlert;
import springboard.alerts.EstimatesAlert;
import springboard.alerts.ToDoTasksAlert;
import springboard.alerts.ToDoChangeAlert;
import springboard.alerts.VisitSummaryAlert;
import springboard.alerts.CommunityConnectionAlert;
import springboard.alerts.UpcomingAppointmentAlert;
import springboard.alerts.TelemedicineAlert;
import springboard.alerts.SchedulingTicketAlert;
import springboard.alerts.FastPassOfferExpiredAlert;
import springboard.alerts.HealthReminderAlert;
import springboard.alerts.PlaceholderAlert;

public enum AlertType
{
    /**
     * Only some factories pass the context on: password expiry, upcoming appointment,
     * telemedicine, recent encounter, the lab types, billing statements and community connection.
     * AlertFactory.createAlerts returns before calling any factory when the context is null.
     */
    PASSWORD_EXPIRE(1, "passwordexpire")
            {
                @Override
                public BaseAlert createAlert(Context context, DummyAlert dummyAlert)
                {
                    return new PasswordExpireAlert(context, dummyAlert);
                }
            },
    /**
     * Like most constants, this one ignores the context and builds its alert from the record
     * alone.
     */
    NO_EMAIL_ON_FILE(2, "emptyemail")
            {
                @Override
                public BaseAlert createAlert(Context context, DummyAlert dummyAlert)
                {
                    return new NoEmailOnFileAlert(dummyAlert);
                }
            },
    NEW_RELEASED_DOCUMENT(3, "newreleaseddocuments")
            {
                @Override
                public BaseAlert createAlert(Context context, DummyAlert dummyAlert)
                {
                    return new ReleasedDocumentAlert(dummyAlert);
                }
            },
    /**
     * Upcoming appointment alerts are later deduplicated by appointment id in
     * AlertFactory.removeDuplicateAppointmentAlerts, where a matching telemedicine alert replaces
     * them.
     */
    UPCOMING_APPOINTMENT(20, "upcomingappointments")
            {
                @Override
                public BaseAlert createAlert(Context context, DummyAlert dummyAlert)
                {
                    return new UpcomingAppointmentAlert(context, dummyAlert);
                }
            },
    /**
     * Telemedicine alerts share that deduplication, and a telemedicine alert wins over an upcoming
     * alert with the same id.
     */
    TELEMEDICINE(21, "telemedicine")
            {
                @Override
                public BaseAlert createAlert(Context context, DummyAlert dummyAlert)
                {
                    return new TelemedicineAlert(context, dummyAlert);
                }
            },
    SCHEDULING_TICKET(23, "tickets")
            {
                @Override
                public BaseAlert createAlert(Context context, DummyAlert dummyAlert)
                {
                    return new SchedulingTicketAlert(dummyAlert);
                }
            },
    FAST_PASS_OFFER(24, "autowaitlist")
            {
                @Override
                public BaseAlert createAlert(Context context, DummyAlert dummyAlert)
                {
                    return new FastPassOfferAlert(dummyAlert);
                }
            },
    FAST_PASS_OFFER_EXPIRED(25, "app_autowaitlistexpired")
            {
                @Override
                public BaseAlert createAlert(Context context, DummyAlert dummyAlert)
                {
                    return new FastPassOfferExpiredAlert(dummyAlert);
                }
            },
    /**
     * The recent-encounter record yields a VisitSummaryAlert built with the context.
     */
    RECENT_ENCOUNTER(26, "recentencounter")
            {
                @Override
                public BaseAlert createAlert(Context context, DummyAlert dummyAlert)
                {
                    return new VisitSummaryAlert(context, dummyAlert);
                }
            },
    NEW_MESSAGE(40, "newmessages")
            {
                @Override
                public BaseAlert createAlert(Context context, DummyAlert dummyAlert)
                {
                    return new MessagesAlert(dummyAlert);
                }
            },
    NEW_LETTER(41, "newletters")
            {
                @Override
                public BaseAlert createAlert(Context context, DummyAlert dummyAlert)
                {
                    return new LettersAlert(dummyAlert);
                }
            },
    /**
     * Both NEW_LABS and NEW_OUTPATIENT_LAB build OutpatientLabsAlert, so records with either name
     * produce the same alert class.
     */
    NEW_LABS(60, "newlabs")
            {
                @Override
                public BaseAlert createAlert(Context context, DummyAlert dummyAlert)
                {
                    return new OutpatientLabsAlert(context, dummyAlert);
                }
            },
    NEW_OUTPATIENT_LAB(61, "newoplabs")
            {
                @Override
                public BaseAlert createAlert(Context context, DummyAlert dummyAlert)
                {
                    return new OutpatientLabsAlert(context, dummyAlert);
                }
            },
    /**
     * Inpatient labs get their own alert class, unlike the two types above.
     */
    NEW_INPATIENT_LAB(62, "newiplabs")
            {
                @Override
                public BaseAlert createAlert(Context context, DummyAlert dummyAlert)
                {
                    return new InpatientLabsAlert(context, dummyAlert);
                }
            },
    RX_REFILL_READY(80, "prescriptionsready")
            {
                @Override
                public BaseAlert createAlert(Context context, DummyAlert dummyAlert)
                {
                    return new RxRefillsReadyAlert(dummyAlert);
                }
            },
    RX_REFILL_READY_FOR_PICKUP(81, "app_prescriptionreadyforpickup")
            {
                @Override
                public BaseAlert createAlert(Context context, DummyAlert dummyAlert)
                {
                    return new RxRefillPickupAlert(dummyAlert);
                }
            },
    RX_REFILL_DELIVERED(82, "app_prescriptiondelivered")
            {
                @Override
                public BaseAlert createAlert(Context context, DummyAlert dummyAlert)
                {
                    return new RxRefillsDeliveredAlert(dummyAlert);
                }
            },
    RX_REFILL_DUE(83, "prescriptionrenewal")
            {
                @Override
                public BaseAlert createAlert(Context context, DummyAlert dummyAlert)
                {
                    return new RxRefillsDueAlert(dummyAlert);
                }
            },
    HEALTH_REMINDERS(100, "healthreminders")
            {
                @Override
                public BaseAlert createAlert(Context context, DummyAlert dummyAlert)
                {
                    return new HealthReminderAlert(dummyAlert);
                }
            },
    PAPERLESS_SIGNUP(120, "paperlesssignup")
            {
                @Override
                public BaseAlert createAlert(Context context, DummyAlert dummyAlert)
                {
                    return new PaperlessSignupAlert(dummyAlert);
                }
            },
    BILLING_BALANCE_DUE(121, "balancedue")
            {
                @Override
                public BaseAlert createAlert(Context context, DummyAlert dummyAlert)
                {
                    return new BillingBalanceDueAlert(dummyAlert);
                }
            },
    BILLING_AUTOPAY_ERROR(122, "autopaycreditcardproblem")
            {
                @Override
                public BaseAlert createAlert(Context context, DummyAlert dummyAlert)
                {
                    return new BillingAutopayErrorsAlert(dummyAlert);
                }
            },
    /**
     * Among the billing types only the statement alert receives the context.
     */
    NEW_BILLING_STATEMENT(123, "newstatements")
            {
                @Override
                public BaseAlert createAlert(Context context, DummyAlert dummyAlert)
                {
                    return new BillingStatementsAlert(context, dummyAlert);
                }
            },
    NEW_BILLING_LETTER(124, "newbillingletters")
            {
                @Override
                public BaseAlert createAlert(Context context, DummyAlert dummyAlert)
                {
                    return new BillingLettersAlert(dummyAlert);
                }
            },
    NEW_INSURANCE_INVOICE(125, "newinsuranceinvoice")
            {
                @Override
                public BaseAlert createAlert(Context context, DummyAlert dummyAlert)
                {
                    return new InsuranceInvoicesAlert(dummyAlert);
                }
            },
    QUESTIONNAIRE_REMINDER(140, "questionnaires")
            {
                @Override
                public BaseAlert createAlert(Context context, DummyAlert dummyAlert)
                {
                    return new QuestionnaireAlert(dummyAlert);
                }
            },
    JOIN_RESEARCH_STUDY(160, "research")
            {
                @Override
                public BaseAlert createAlert(Context context, DummyAlert dummyAlert)
                {
                    return new ResearchStudyAlert(dummyAlert);
                }
            },
    UPDATE_NOTIFICATION_PREFERENCES(180, "notificationreview")
            {
                @Override
                public BaseAlert createAlert(Context context, DummyAlert dummyAlert)
                {
                    return new NotificationPreferencesAlert(dummyAlert);
                }
            },
    NEW_ESTIMATES(190, "newestimate")
            {
                @Override
                public BaseAlert createAlert(Context context, DummyAlert dummyAlert)
                {
                    return new EstimatesAlert(dummyAlert);
                }
            },
    NEW_FINANCIAL_ASSISTANCE_LETTER(200, "newfaletters")
            {
                @Override
                public BaseAlert createAlert(Context context, DummyAlert dummyAlert)
                {
                    return new FinancialAssistanceLettersAlert(dummyAlert);
                }
            },
    /**
     * Codes need not be contiguous. fromInt only needs each code to be unique, which holds for
     * every constant here.
     */
    TODO_TASKS(2000, "todotasks")
            {
                @Override
                public BaseAlert createAlert(Context context, DummyAlert dummyAlert)
                {
                    return new ToDoTasksAlert(dummyAlert);
                }
            },
    TODO_CHANGE_TASKS(2001, "todochangetasks")
            {
                @Override
                public BaseAlert createAlert(Context context, DummyAlert dummyAlert)
                {
                    return new ToDoChangeAlert(dummyAlert);
                }
            },

    /**
     * Built with the context, like the other context-taking types listed above.
     */
    NEW_COMMUNITY_CONNECTION(3000, "happy2g")
            {
                @Override
                public BaseAlert createAlert(Context context, DummyAlert dummyAlert)
                {
                    return new CommunityConnectionAlert(context, dummyAlert);
                }
            },

    //non API Alert Types
    PUSH_NOTIFICATION_REGISTRATION(-10, "push_notification_registration")
            {
                @Override
                public BaseAlert createAlert(Context context, DummyAlert dummyAlert)
                {
                    // Reached only if a record carries this type, and createAlerts lets the
                    // exception propagate. AlertFactory.createNoOpAlert builds this alert class
                    // directly.
                    throw new UnsupportedOperationException("Invalid call, use AlertFactory.makePushNotificationRegistrationAlert");
                }
            },
    PROXY_ACCESS_EXPIRATION(-11, "proxy_access_expiration")
            {
                @Override
                public BaseAlert createAlert(Context context, DummyAlert dummyAlert)
                {
                    // AlertFactory.createProxyAccessExpirationAlert builds this alert class
                    // directly from a user id and an expiration date.
                    throw new UnsupportedOperationException("Invalid call, use AlertFactory.makeAccessExpirationAlert");
                }
            },
    WEB_ONLY(-12, "web_only")
            {
                @Override
                public BaseAlert createAlert(Context context, DummyAlert dummyAlert)
                {
                    // AlertFactory.createNamedAlert builds this alert class directly from a list
                    // of names.
                    throw new UnsupportedOperationException("Invalid call, use AlertFactory.makeJumpToWebAlert");
                }
            },
    NEW_FEATURE(-13, "newfeature")
            {
                @Override
                public BaseAlert createAlert(Context context, DummyAlert dummyAlert)
                {
                    // AlertFactory.createNewFeatureAlert builds new-feature alerts directly from a
                    // feature key.
                    throw new UnsupportedOperationException("Invalid call, use AlertFactory.makeNewFeatureAlert");
                }
            },
    NONE(-1, "")
            {
                @Override
                public BaseAlert createAlert(Context context, DummyAlert dummyAlert)
                {
                    // Fallback for unknown codes and names, so an unrecognised server type still
                    // yields an alert rather than null or an exception.
                    return new PlaceholderAlert(dummyAlert);
                }
            };

    /**
     * Set once by the constructor. The two lookup methods compare against these fields.
     */
    private final int _typeInt;
    private final String _typeString;

    /**
     * Builds a fresh values() array and scans it on every call. Codes are unique, so at most one
     * constant matches. Example: fromInt(61) gives NEW_OUTPATIENT_LAB, while fromInt(22) gives
     * NONE because no constant uses 22.
     */
    public static AlertType fromInt(int typeInt)
    {
        for (AlertType type : AlertType.values())
        {
            if (type.getTypeInt() == typeInt)
            {
                return type;
            }
        }

        return NONE;
    }

    /**
     * Null or blank input returns NONE before trimming, so trim never sees null. Example: "
     * NewMessages " becomes "newmessages" and matches NEW_MESSAGE. Matching is exact after
     * lowercasing, so every constant's name must stay lowercase to be found.
     */
    public static AlertType fromString(String typeString)
    {
        if (StringUtils.isNullOrWhiteSpace(typeString))
        {
            return NONE;
        }

        // Trimming and lowercasing make the match tolerant of surrounding spaces and letter case
        // in server data.
        typeString = TextFormatter.toLowerSafe(typeString.trim());

        for (AlertType type : AlertType.values())
        {
            if (type.getTypeString().equals(typeString))
            {
                return type;
            }
        }

        return NONE;
    }

    /**
     * Enum constructors run once per constant when the class loads, so these values never change
     * afterwards.
     */
    AlertType(int typeInt, String typeString)
    {
        _typeInt = typeInt;
        _typeString = typeString;
    }

    /**
     * Abstract, so every constant must supply its own factory, and a new constant without one does
     * not compile.
     */
    public abstract BaseAlert createAlert(Context context, DummyAlert dummyAlert);

    /**
     * This code is the value fromInt compares against.
     */
    public int getTypeInt()
    {
        return _typeInt;
    }

    /**
     * This lowercase name is the value fromString compares against.
     */
    public String getTypeString()
    {
        return _typeString;
    }
}
