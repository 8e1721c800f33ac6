/*
 * Fills a copay card's header, detail text and action button from an appointment's copay. A single
 * appointment goes through bindAppointment, which picks the paid, authorized or unpaid layout. A
 * group appointment goes through loadAppointment, which builds a CopaySummary of the component
 * appointments whose copay is actionable and then either hands the one remaining appointment to
 * bindAppointment or shows summed totals. loadItem chooses between the two paths, and
 * launchCopayWorkflow later reads the stored appointment and the listener given to setListener to
 * start payment. Many texts are StringProvider sources that build their strings only when given a
 * Context.
 */
package epic.mychart.android.library.appointments.ViewModels;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;

import com.brivitra.patientengagement.core.utilities.ListUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.UiUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.Copay;
import epic.mychart.android.library.billing.BillingUtils;
import epic.mychart.android.library.customobjects.StringProvider;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.utilities.SessionManager;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.ViewUtils;
import epic.mychart.android.library.webapp.WebSessionLauncher;

import uimodels.ActionButton2;
import app.appointments.ui.AppointmentUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * ViewModel for the Copay Detail card.
 */
public class CopayDetailViewModel extends FutureDetailItemViewModel implements GetReadyItemViewModel {
    /**
     * Set by every load and bind path before anything else runs, and read later by
     * launchCopayWorkflow; it stays null until one of those paths is called.
     */
    public Appointment appointment;
    /**
     * Assigned only through setListener; launchCopayWorkflow does nothing while it is null.
     */
    public CopayDetailView2 listener;

    /**
     * Listener for this ViewModel.
     */
    public interface CopayDetailView2 {
        /**
         * Receives the one payable appointment together with the workflow that getCopayWorkflow
         * chose for its copay.
         */
        void onCopayWorkflow(final Appointment appointment, CopayWorkflow workflow);
        /**
         * Receives the group header when more than one component appointment has an actionable
         * copay.
         */
        void onCompositeCopaySelection(final Appointment groupHeaderAppointment);
    }

    /**
     * Copay workflow specifying what type of workflow to use
     */
    public enum CopayWorkflow {
        /**
         * Chosen first whenever the external billing page feature is on and mobile-optimized web
         * is in use, whatever the copay's flags.
         */
        MOBILE_OPTIMIZED,
        /**
         * Chosen when the copay asks the patient and the mobile-optimized condition does not hold.
         */
        CONFIRM_NATIVE,
        /**
         * Fallback when neither earlier condition holds.
         */
        NATIVE
    }

    /**
     * Copay title type
     */
    public enum TitleType {
        /**
         * The copay text itself becomes the header and no visit title is shown; loadItem uses this
         * for appointments without components.
         */
        VISIT_AGNOSTIC,
        /**
         * The header is the visit type text and the copay text moves into the detail; the
         * one-argument constructor uses this.
         */
        VISIT_TITLE,
        /**
         * The header is a resource string wrapping the appointment's display text; used when a
         * group narrows to a single actionable appointment.
         */
        VISIT_TITLE_WITH_COPAY_CONTEXT
    }

    /**
     * Leaves appointment and listener null, so one of the load or bind methods must run before
     * launchCopayWorkflow can act.
     */
    public CopayDetailViewModel() {}

    /**
     * Binds at once with the visit title as the header.
     */
    public CopayDetailViewModel(final Appointment appt) {
        bindAppointment(appt, TitleType.VISIT_TITLE);
    }

    public void loadAppointment(final Appointment appt) {
        appointment = appt;
        // Clearing runs before the actionable check, so a group with nothing actionable returns
        // with the card left in its reset state.
        reset();
        endLoading();

        if (!hasActionableCopayInGroup(appointment)) {
            return;
        }

        final CopaySummary copaySummary = new CopaySummary(appointment);
        // A group with exactly one actionable component is shown as that single appointment, with
        // the copay-context title.
        if (copaySummary.appointments.size() == 1) {
            bindAppointment(copaySummary.appointments.get(0), TitleType.VISIT_TITLE_WITH_COPAY_CONTEXT);
            return;
        }

        // Sum copays in group
        final String paymentDue = ViewUtils.formatAmount(copaySummary.getDueTotal());
        final String paymentMade = ViewUtils.formatAmount(copaySummary.getPaidTotal());

        // Go-to pay button for workflow
        int payAmountDueIcon = LocaleUtil.isUsaLocale() ? R.drawable.wp_icon_pay_copay : R.drawable.wp_icon_pay_copay_world;
        final ActionButton2 payAmountDueButton = new ActionButton2(
                new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_pay_copay_button_title),
                payAmountDueIcon);

        // Go-to details button to show list of appointments in group
        ActionButton2 moreDetailsButton = new ActionButton2(
                new StringProvider.FormattedResourceProvider(R.string.wp_generic_button_title_more_details),
                R.drawable.wp_icon_more_info);

        // Status priority: Due > Completed > Authorized. Populate header/detail based off of priority
        if (copaySummary.getDueCount() > 0) {
            resetButtonState();
            setHeader(new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_payment_amount_due_title,
                    paymentDue));
            setDetail(new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_copay_paid_details,
                    paymentMade));
            // The pay button appears when at least one counted copay passes canPayCopay; otherwise
            // the button only leads to more details.
            if (copaySummary.needsCopayWorkflowFlag()) {
                setButton(payAmountDueButton);
            } else {
                setButton(moreDetailsButton);
            }
        } else if (copaySummary.getCompletedCount() > 0 && copaySummary.getAuthorizedCount() > 0) {
            setHeader(new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_payment_made_title,
                    paymentMade));
            setButton(moreDetailsButton);
        } else if (copaySummary.getCompletedCount() > 0) {
            setHeader(new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_payment_made_title,
                    paymentMade));
            markActionComplete();
        } else if (copaySummary.getAuthorizedCount() > 0) {
            setHeader(new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_payment_made_title,
                    paymentMade));
            setDetail(new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_copay_authorized_detail_message));
            markActionComplete();
        } else {
            resetButtonState();
        }
    }

    /**
     * Paid is checked before authorized, so a copay flagged as both uses the paid layout. When the
     * copay is not actionable nothing is set, and the card keeps its reset state.
     */
    public void bindAppointment(final Appointment appt, final TitleType titleType) {
        appointment = appt;
        reset();
        endLoading();

        Copay copay = appointment.getCopay();
        if (isCopayActionable(appt) && copay != null) {
            if (copay.isPaid()) {
                populatePaidCopay(appointment, copay, titleType);
            } else if (copay.isAuthorized()) {
                populatePaymentMadeDetails(appointment, copay, titleType);
            } else {
                populateCopayDetails(appointment, copay, titleType);
            }
        }
    }

    /**
     * Requires a non-null appointment. A hidden or missing copay is never actionable.
     */
    public static boolean isCopayActionable(final Appointment appointment) {
        if (appointment.isCopayHidden()) {
            return false;
        }
        Copay copay = appointment.getCopay();
        if (copay == null) {
            return false;
        }

        // With the external billing page available, any positive amount makes the copay actionable
        if (SessionManager.hasFeature2017(AuthenticateResponse.Available2017Features.EXTERNALBILLINGPAGE)
            && WebSessionLauncher.isMobileOptimizedWeb()
            && (hasPositiveAmount(copay.getAmount()) || hasPositiveAmount(copay.getAmountPaid())
            || hasPositiveAmount(copay.getPrepayAmount()))) {
            return true;
        } else if (AppointmentUtil.isEcheckinAvailable(appointment)) {
            if (appointment.getEcheckInStatus() != Appointment.ECheckInStatus.Completed) {
                return false;
            }
        }

        // Outside the external-page path, any positive prepay amount makes the copay not
        // actionable. For example, prepay 10 with amount 30 gives false, while no prepay with
        // amount 30 gives true.
        return !hasPositiveAmount(copay.getPrepayAmount()) && (hasPositiveAmount(copay.getAmount()) || hasPositiveAmount(copay.getAmountPaid()));
    }
    /**
     * Stops at the first actionable component. A hidden copay on the group, or an empty component
     * list, gives false.
     */
    public static boolean hasActionableCopayInGroup(final Appointment groupAppointment) {
        if (groupAppointment.isCopayHidden()) {
            return false;
        }
        for (Appointment depAppt : groupAppointment.getComponentAppointments()) {
            if (isCopayActionable(depAppt)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null, zero and negative values all give false; compareTo ignores scale, so 0.00 is treated
     * like 0.
     */
    public static boolean hasPositiveAmount(final BigDecimal amount) {
        if (amount == null) {
            return false;
        }
        return amount.compareTo(BigDecimal.ZERO) > 0;
    }

    /**
     * Three gates must all pass: payments not disabled in billing, payment enabled on this copay,
     * and the current patient holding the COPAYPAY key. The copay must be non-null.
     */
    public static boolean canPayCopay(final Copay copay) {
        if (BillingUtils.isPaymentDisabled()) {
            return false;
        }
        return copay.isEnablePayment() && SessionManager.currentPatientHasKey("COPAYPAY");
    }

    /**
     * Lays out an unpaid copay. The amount text comes from the first case that holds: a positive
     * prepay with a positive discount gives a struck-through original price; a positive prepay
     * alone gives a plain prepay title; a positive copay amount gives a copay title; otherwise
     * there is no amount text.
     */
    public final void populateCopayDetails(final Appointment appointment, final Copay copay,
                                      final TitleType titleType) {
        resetButtonState();

        final StringProvider amountDueTrimedProvider;
        final StringProvider unpaidDetailsProvider;
        StringProvider copayDetailsProvider = null;

        final BigDecimal amountDue = copay.getPrepayAmount();
        if (hasPositiveAmount(amountDue)) {
            final BigDecimal discountAmount = copay.getAmountDiscountedRaw();
            if (hasPositiveAmount(discountAmount)) {
                // For example, a prepay of 40 with a discount of 10 shows 40 as the amount and 50
                // as the original price.
                amountDueTrimedProvider = new StringProvider.CharSequenceProvider(new StringProvider.CharSequenceProvider.CharSequenceSource() {
                    @Override
                    public CharSequence getCharSequence(Context context) {
                        String discountedText = ViewUtils.formatAmount(amountDue.add(discountAmount));
                        String trimmedText = ViewUtils.formatAmount(amountDue);

                        String strikethroughAmountString = context.getString(R.string.wp_future_appointment_copay_original_price_string, discountedText);
                        String copayString = context.getString(R.string.wp_future_appointment_copay_main_details_message_string, trimmedText, strikethroughAmountString);
                        // The span offsets are found by searching for the inserted strings. The
                        // colour span covers the whole original-price phrase, and the
                        // strikethrough covers only the amount inside it.
                        int strikethroughAmountIndex = copayString.indexOf(strikethroughAmountString);
                        int discountedTextIndex = copayString.indexOf(discountedText);

                        Spannable spannable = new SpannableString(copayString);
                        spannable.setSpan(new ForegroundColorSpan(UiUtil.getColorFromAttribute(context, android.R.attr.textColorSecondary)), strikethroughAmountIndex, strikethroughAmountIndex + strikethroughAmountString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(new StrikethroughSpan(), discountedTextIndex, discountedTextIndex + discountedText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        return spannable;
                    }
                });
                // The date-bearing unpaid message exists only in the discounted-prepay case; every
                // other case leaves it null.
                unpaidDetailsProvider = new StringProvider.StringSupplierProvider(new StringProvider.StringSupplierProvider.StringSource() {
                    @Override
                    public String getString(Context context) {
                        return context.getString(R.string.wp_future_appointment_copay_unpaid_details_message_string, DateUtil.formatDateOfType(context, appointment.getAdjustedDateTime(), DateUtil.DateFormatType.DATE));
                    }
                });
            } else {
                String dueText = ViewUtils.formatAmount(amountDue);
                // A blank formatted amount yields no title instead of a title with an empty value.
                if (!StringUtils.isNullOrWhiteSpace(dueText)) {
                    amountDueTrimedProvider = new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_prepay_amount_due_title, dueText);
                } else {
                    amountDueTrimedProvider = null;
                }
                unpaidDetailsProvider = null;
            }
        } else if (hasPositiveAmount(copay.getAmount())) {
            String copayText = ViewUtils.formatAmount(copay.getAmount());
            amountDueTrimedProvider = new StringProvider.FormattedResourceProvider(R.string.wp_futureappointment_prep_copay_topic, copayText);
            unpaidDetailsProvider = null;
        } else {
            amountDueTrimedProvider = null;
            unpaidDetailsProvider = null;
        }

        // Details and the pay button are added only when the copay can be paid, so a copay that
        // cannot be paid shows just its amount text.
        if (canPayCopay(copay)) {
            // Only show copay details when the copay workflow button is visible.
            if (appointment.isTelemedicine()) {
                // Telemedicine visits always get a fixed message. Other visits get the unpaid-date
                // message, which is null unless the prepay was discounted.
                copayDetailsProvider = new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_copay_details_message_telemedicine);
            } else {
                copayDetailsProvider = unpaidDetailsProvider;
            }

            // Show the correct drawable if we should only show the world icon.
            int smallPrepIconDrawable = LocaleUtil.isUsaLocale() ? R.drawable.wp_icon_pay_copay : R.drawable.wp_icon_pay_copay_world;

            ActionButton2 payAmountDueButton =  new ActionButton2(new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_pay_copay_button_title), smallPrepIconDrawable);
            setButton(payAmountDueButton);
        }

        if (titleType == TitleType.VISIT_TITLE || titleType == TitleType.VISIT_TITLE_WITH_COPAY_CONTEXT) {
            if (titleType == TitleType.VISIT_TITLE) {
                setHeader(appointment.getVisitTypeText());
            } else if (hasPositiveAmount(copay.getPrepayAmount())) {
                setHeader(new StringProvider.StringSupplierProvider(new StringProvider.StringSupplierProvider.StringSource() {
                    @Override
                    public String getString(Context context) {
                        return context.getString(R.string.wp_appointment_prepay_title_with_visit_title, appointment.getDisplayText(context));
                    }
                }));
            } else {
                setHeader(new StringProvider.StringSupplierProvider(new StringProvider.StringSupplierProvider.StringSource() {
                    @Override
                    public String getString(Context context) {
                        return context.getString(R.string.wp_appointment_copay_title_with_visit_title, appointment.getDisplayText(context));
                    }
                }));
            }

            // Copied into a final local so that the anonymous class below can capture it.
            final StringProvider detailsProvider = copayDetailsProvider;
            // Built when displayed: amount text and details are joined by a newline when both are
            // non-blank, either one is shown alone, and null is returned when both are blank.
            setDetail(new StringProvider.CharSequenceProvider(new StringProvider.CharSequenceProvider.CharSequenceSource() {
                @Override
                public CharSequence getCharSequence(Context context) {
                    CharSequence amountDueText = amountDueTrimedProvider == null ? null : amountDueTrimedProvider.getText(context);
                    CharSequence copayDetailsText = detailsProvider == null ? null : detailsProvider.getText(context);

                    boolean showAmountDue = !StringUtils.isNullOrWhiteSpace(amountDueText);
                    boolean showCopayDetails = !StringUtils.isNullOrWhiteSpace(copayDetailsText);

                    if (showAmountDue && showCopayDetails) {
                        return TextUtils.concat(amountDueText, "\n", copayDetailsText);
                    } else if (showAmountDue) {
                        return amountDueText;
                    } else if (showCopayDetails) {
                        return copayDetailsText;
                    } else {
                        return null;
                    }
                }
            }));
        } else {
            // Without a visit title, the amount text takes the header slot and the details take
            // the detail slot; either may be null.
            setHeader(amountDueTrimedProvider);
            setDetail(copayDetailsProvider);
        }
    }

    /**
     * Lays out an authorized payment and marks the action complete. The shown amount is amountPaid
     * when the external billing feature is on and that value is positive, otherwise the copay
     * amount when positive. For example, with amountPaid 25 and amount 30, this gives 25 with the
     * feature on and 30 with it off; with neither positive, no title is made.
     */
    public final void populatePaymentMadeDetails(final Appointment appointment, final Copay copay, final TitleType titleType) {
        markActionComplete();

        final StringProvider receivedPaymentTitle;
        BigDecimal pmcAmount = copay.getAmountPaid();
        BigDecimal responseAmount = copay.getAmount();
        String paymentAmount = "";
        if(SessionManager.hasFeature2017(AuthenticateResponse.Available2017Features.EXTERNALBILLINGPAGE) &&
                hasPositiveAmount(pmcAmount)) {
            paymentAmount = ViewUtils.formatAmount(pmcAmount);
        } else if(hasPositiveAmount(responseAmount)) {
            paymentAmount = ViewUtils.formatAmount(responseAmount);
        }

        if(!StringUtils.isNullOrWhiteSpace(paymentAmount)) {
            receivedPaymentTitle = new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_payment_made_title, paymentAmount);
        } else {
            receivedPaymentTitle = null;
        }

        final StringProvider paymentMadeDetails = new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_copay_authorized_detail_message);

        if(titleType == TitleType.VISIT_TITLE || titleType == TitleType.VISIT_TITLE_WITH_COPAY_CONTEXT) {
            if(titleType == TitleType.VISIT_TITLE) {
                setHeader(appointment.getVisitTypeText());
            } else {
                setHeader(new StringProvider.StringSupplierProvider(new StringProvider.StringSupplierProvider.StringSource() {
                    @Override
                    public String getString(Context context) {
                        return context.getString(R.string.wp_appointment_payment_title_with_visit_title, appointment.getDisplayText(context));
                    }
                }));
            }
            // Joins the payment title and the authorized message with a newline, skipping any
            // blank part, so the result may be an empty string.
            setDetail(new StringProvider.StringSupplierProvider(new StringProvider.StringSupplierProvider.StringSource() {
                @Override
                public String getString(Context context) {
                    String paymentMadeText = "";
                    if (receivedPaymentTitle != null) {
                        String receivedPaymentTitleText = receivedPaymentTitle.getString(context);
                        if (!StringUtils.isNullOrWhiteSpace(receivedPaymentTitleText)) {
                            paymentMadeText += receivedPaymentTitleText;
                        }
                    }

                    String paymentMadeDetailsText = paymentMadeDetails.getString(context);
                    if (!StringUtils.isNullOrWhiteSpace(paymentMadeDetailsText)) {
                        if (!StringUtils.isNullOrWhiteSpace(paymentMadeText)) {
                            paymentMadeText += "\n";
                        }
                        paymentMadeText += paymentMadeDetailsText;
                    }

                    return paymentMadeText;
                }
            }));
        } else {
            setHeader(receivedPaymentTitle);
            setDetail(paymentMadeDetails);
        }
    }

    /**
     * Marks the action complete and shows the amount paid. Only a null amountPaid suppresses the
     * title; zero is still formatted and shown. With VISIT_AGNOSTIC only the header is set, and
     * the detail stays as reset left it.
     */
    public final void populatePaidCopay(final Appointment appointment, final Copay copay, final TitleType titleType) {
        markActionComplete();

        final BigDecimal amountPaid = copay.getAmountPaid();
        final StringProvider.FormattedResourceProvider paidCopayTitleProvider;
        if (amountPaid != null) {
            String paidText = ViewUtils.formatAmount(amountPaid);
            paidCopayTitleProvider = new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_payment_made_title, paidText);
        } else {
            paidCopayTitleProvider = null;
        }

        if (titleType == TitleType.VISIT_TITLE) {
            setHeader(appointment.getVisitTypeText());
            setDetail(paidCopayTitleProvider);
        } else if (titleType == TitleType.VISIT_TITLE_WITH_COPAY_CONTEXT) {
            setHeader(new StringProvider.StringSupplierProvider(new StringProvider.StringSupplierProvider.StringSource() {
                @Override
                public String getString(Context context) {
                    return context.getString(R.string.wp_appointment_payment_title_with_visit_title, appointment.getDisplayText(context));
                }
            }));
            setDetail(paidCopayTitleProvider);
        } else {
            setHeader(paidCopayTitleProvider);
        }
    }

    /**
     * Does nothing until both an appointment and a listener are present.
     */
    public void launchCopayWorkflow() {
        if (appointment == null || listener == null) {
            return;
        }
        if (appointment.hasComponentAppointments()) {
            final CopaySummary copaySummary = new CopaySummary(appointment);
            // One actionable component is paid directly if it passes canPayCopay. More than one
            // hands the group to the listener for selection, and none does nothing.
            if (copaySummary.appointments.size() == 1) {
                Appointment appt = copaySummary.appointments.get(0);
                Copay copay = appt.getCopay();
                if (copay != null && canPayCopay(copay)) {
                    listener.onCopayWorkflow(appt, getCopayWorkflow(copay));
                }
            } else if (copaySummary.appointments.size() > 1) {
                listener.onCompositeCopaySelection(appointment);
            }
        } else if (appointment.getCopay() != null && canPayCopay(appointment.getCopay())) {
            listener.onCopayWorkflow(appointment, getCopayWorkflow(appointment.getCopay()));
        }
    }

    /**
     * The checks run in order, so the mobile-optimized condition takes priority over the copay's
     * ask-patient flag.
     */
    public final CopayWorkflow getCopayWorkflow(Copay copay) {
        if (SessionManager.hasFeature2017(AuthenticateResponse.Available2017Features.EXTERNALBILLINGPAGE) && WebSessionLauncher.isMobileOptimizedWeb()) {
            return CopayWorkflow.MOBILE_OPTIMIZED;
        }
        if (copay.isAskPatient()) {
            return CopayWorkflow.CONFIRM_NATIVE;
        }
        return CopayWorkflow.NATIVE;
    }

    /**
     * Groups are summarised, and single appointments bind with the copay text as the header.
     */
    @Override
    public void loadItem(AppointmentSelection appt) {
        if (appt.appointment.hasComponentAppointments()) {
            loadAppointment(appt.appointment);
        } else {
            bindAppointment(appt.appointment, TitleType.VISIT_AGNOSTIC);
        }
    }

    /**
     * Objects that do not implement CopayDetailView2 are ignored, and any earlier listener is
     * kept.
     */
    @Override
    public void setListener(Object listener) {
        if (listener instanceof CopayDetailView2) {
            this.listener = (CopayDetailView2) listener;
        }
    }

    /**
     * Collects the group's actionable component appointments and sorts each into one of three
     * buckets (paid, authorized or due), keeping counts and running BigDecimal totals.
     */
    public static class CopaySummary {
        /**
         * Holds only components that passed isCopayActionable; size 1 and size greater than 1
         * drive different paths in the view model.
         */
        public List<Appointment> appointments = new ArrayList<>();
        public BigDecimal dueAmount = new BigDecimal(0);
        public BigDecimal paidAmount = new BigDecimal(0);
        public int completedCount = 0;
        public int authorizedCount = 0;
        public int dueCount = 0;
        /**
         * Becomes true when any counted copay passes canPayCopay.
         */
        public boolean needsCopayWorkflow = false;

        public CopaySummary(Appointment groupAppointment) {
        // An appointment without components yields an empty summary with zero totals and counts.
        if (!groupAppointment.hasComponentAppointments()) {
            return;
        }
        // Filter out appointments
        List<Appointment> filtered = ListUtil.filter(groupAppointment.getComponentAppointments(), new ListUtil.IConditionalPredicate<Appointment>() {
            @Override
            public boolean apply(Appointment item) {
                return isCopayActionable(item);
            }
        });
        // A null filter result is treated as an empty list.
        if (filtered != null) {
            appointments.addAll(filtered);
        }

        // Sum up values for all appointments
        for (Appointment item : appointments) {
            Copay copay = item.getCopay();
            // Filtering already requires a copay, so this is a second guard before the copay is
            // dereferenced.
            if (copay == null) {
                continue;
            }
            // The buckets are exclusive and tested in the same order as bindAppointment, so paid
            // wins over authorized.
            if (copay.isPaid()) {
                ++completedCount;
                BigDecimal paidToAdd = copay.getAmountPaid();
                if (paidToAdd != null) {
                    paidAmount = paidAmount.add(paidToAdd);
                }
            } else if (copay.isAuthorized()) {
                ++authorizedCount;
                BigDecimal authorizedAmount = null;
                // With the external billing feature on, the amount paid counts toward the total;
                // otherwise the copay amount does. Unlike isCopayActionable, no mobile-web check
                // is made here.
                if(SessionManager.hasFeature2017(AuthenticateResponse.Available2017Features.EXTERNALBILLINGPAGE)) {
                    authorizedAmount = copay.getAmountPaid();
                } else {
                    authorizedAmount = copay.getAmount();
                }
                if (authorizedAmount != null) {
                    paidAmount = paidAmount.add(authorizedAmount);
                }
            } else {
                // A positive prepay is counted as due in preference to the copay amount, and any
                // positive partial payment still adds to the paid total. For example, prepay 20
                // with 5 paid adds 20 due and 5 paid.
                ++dueCount;
                if (hasPositiveAmount(copay.getPrepayAmount())) {
                    dueAmount = dueAmount.add(copay.getPrepayAmount());
                } else if (hasPositiveAmount(copay.getAmount())) {
                    dueAmount = dueAmount.add(copay.getAmount());
                }
                if (hasPositiveAmount(copay.getAmountPaid())) {
                    paidAmount = paidAmount.add(copay.getAmountPaid());
                }
            }
            // Checked for every counted copay, whatever its bucket.
            if (canPayCopay(copay)) {
                needsCopayWorkflow = true;
            }
        }
    }

        public boolean needsCopayWorkflowFlag() {
            return needsCopayWorkflow;
        }

        public int getAuthorizedCount() {
            return authorizedCount;
        }

        public List<Appointment> getAppointmentList() {
            return appointments;
        }

        public int getCompletedCount() {
            return completedCount;
        }

        public BigDecimal getPaidTotal() {
            return paidAmount;
        }

        public BigDecimal getDueTotal() {
            return dueAmount;
        }

        public int getDueCount() {
            return dueCount;
        }

    }
    /**
     * Uses the same group-or-single split as loadItem, so the card is visible exactly when that
     * path would find an actionable copay.
     */
    public static boolean isCopayVisible(final AppointmentSelection appointmentSelection) {

        if (appointmentSelection.appointment.hasComponentAppointments()) {
            return hasActionableCopayInGroup(appointmentSelection.appointment);
        }
        return isCopayActionable(appointmentSelection.appointment);
    }
}
