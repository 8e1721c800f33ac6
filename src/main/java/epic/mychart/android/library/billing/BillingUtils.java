package epic.mychart.android.library.billing;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IBillingComponentAPI;

import epic.mychart.android.library.R;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.ViewUtils;

import java.math.BigDecimal;
import java.util.Date;

import springboard.alerts.BillingAutopayErrorsAlert;
import springboard.alerts.BillingBalanceDueAlert;
import springboard.alerts.BillingStatementsAlert;

/**
 * Shared billing rules and texts: whether billing and payments are available, how an amount due is
 * shown, account types and card brands.
 */
public final class BillingUtils {

    /**
     * What a payment pays for. Each one has its own portal page for paying on the web.
     */
    public enum PaymentContext {
        BILL_PAYMENT(0, "billpayment"),
        VISIT_PAYMENT(1, "copaypayment"),
        RX_REFILL(2, "rxrefillpayment");

        private final int value;
        private final String webMode;

        PaymentContext(int value, String webMode) {
            this.value = value;
            this.webMode = webMode;
        }

        public int getValue() {
            return value;
        }

        /**
         * The portal mode of the web payment page.
         */
        public String getWebMode() {
            return webMode;
        }

        public static PaymentContext valueOf(int value) {
            for (PaymentContext context : values()) {
                if (context.value == value) {
                    return context;
                }
            }
            return BILL_PAYMENT;
        }
    }

    /**
     * Card brands by the code the server sends.
     */
    private static final int CARD_BRAND_VISA = 1;
    private static final int CARD_BRAND_MASTERCARD = 2;
    private static final int CARD_BRAND_AMEX = 3;
    private static final int CARD_BRAND_DISCOVER = 4;
    private static final int CARD_BRAND_DINERS_CLUB = 5;

    private BillingUtils() {
    }

    //region Availability

    /**
     * Billing is shown by the billing component registered with the host instead of the native screens.
     */
    public static boolean isComponentBillingEnabled() {
        return ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Billing, IBillingComponentAPI.class) != null;
    }

    /**
     * The server offers billing to the app and the current patient may see billing accounts.
     */
    public static boolean isBillingEnabled() {
        return Session.hasFeature2018(AuthenticateResponse.Available2018Features.MO_BILLING)
                && Session.currentPatientMatches(BaseFeatureType.BILLING_ACCOUNTS_LIST.getSecurityPointStrings());
    }

    /**
     * Payments can only be made where billing is available.
     */
    public static boolean isPaymentDisabled() {
        return !isBillingEnabled();
    }

    /**
     * New statement alerts are shown where the statements can be opened.
     */
    public static boolean shouldShowStatementAlerts() {
        return isBillingEnabled();
    }

    //endregion

    //region Intents

    /**
     * Opens the billing accounts of the alert's patient.
     */
    public static Intent getAlertIntent(Context context, BillingBalanceDueAlert alert) {
        return BillingActivity.createIntent(context, alert.getPatientIndex());
    }

    /**
     * Opens the billing accounts of the alert's patient.
     */
    public static Intent getAlertIntent(Context context, BillingAutopayErrorsAlert alert) {
        return BillingActivity.createIntent(context, alert.getPatientIndex());
    }

    /**
     * Opens the statements of the alert's account, or the billing accounts when the alert names none.
     */
    public static Intent createStatementsIntent(Context context, BillingStatementsAlert alert) {
        String accountId = alert.getAccountId();
        if (accountId == null || accountId.isEmpty()) {
            return BillingActivity.createIntent(context, alert.getPatientIndex());
        }
        return RecentStatementActivity.createWebLoadIntent(context, accountId, "");
    }

    //endregion

    //region Texts

    @StringRes
    public static int getAccountTypeStringResource(BillSummary.BillingAccountType accountType) {
        return accountType == BillSummary.BillingAccountType.HB ? R.string.wp_billing_accounttype_hb : R.string.wp_billing_accounttype_pb;
    }

    public static String getAccountNumber(Context context, Account account) {
        return context.getString(R.string.wp_billing_accountnumber, account.getAccountId());
    }

    /**
     * The colour of an amount due: the negative colour when a payment plan is overdue.
     */
    @ColorInt
    public static int getPaymentColor(Context context, AccountBalance balance) {
        PaymentPlan plan = balance.getPaymentPlan();
        if (plan != null && plan.isOverdue()) {
            return ContextCompat.getColor(context, R.color.wp_button_negative);
        }
        return ContextCompat.getColor(context, R.color.wp_Black);
    }

    /**
     * The line under an amount: overdue, due by the plan's next due date, due now, or nothing owed.
     */
    public static String getPaymentText(Context context, AccountBalance balance) {
        PaymentPlan plan = balance.getPaymentPlan();
        BigDecimal amountDue = balance.getAmountDue();
        if (plan != null && plan.isOverdue()) {
            return context.getString(R.string.wp_billing_accountsummaryaccountoverdue);
        }
        if (amountDue == null || amountDue.compareTo(BigDecimal.ZERO) <= 0) {
            return context.getString(R.string.wp_billing_accountsummarynobalanace);
        }
        Date dueDate = plan == null ? null : plan.getNextPaymentDueDate();
        if (dueDate != null) {
            return context.getString(R.string.wp_billing_accountsummaryamountdueby, ViewUtils.formatCurrency(amountDue),
                    DateUtil.formatDateOfType(context, dueDate, DateUtil.DateFormatType.DATE));
        }
        return context.getString(R.string.wp_billing_accountsummaryamountdue, ViewUtils.formatCurrency(amountDue));
    }

    //endregion

    //region Card brands

    @StringRes
    public static int getCardBrandRes(String code) {
        int brand;
        try {
            brand = Integer.parseInt(code == null ? "" : code.trim());
        } catch (NumberFormatException e) {
            brand = 0;
        }
        switch (brand) {
            case CARD_BRAND_MASTERCARD:
                return R.string.wp_billing_cardbrandmastercard;
            case CARD_BRAND_AMEX:
                return R.string.wp_billing_cardbrandamex;
            case CARD_BRAND_DISCOVER:
                return R.string.wp_billing_cardbranddiscover;
            case CARD_BRAND_DINERS_CLUB:
                return R.string.wp_billing_cardbranddinersclub;
            case CARD_BRAND_VISA:
            default:
                return R.string.wp_billing_cardbrandvisa;
        }
    }

    @DrawableRes
    public static int getCardBrandImageResource(int brand) {
        switch (brand) {
            case CARD_BRAND_VISA:
                return R.drawable.wp_billing_card_visa;
            case CARD_BRAND_MASTERCARD:
                return R.drawable.wp_billing_card_mastercard;
            case CARD_BRAND_AMEX:
                return R.drawable.wp_billing_card_amex;
            case CARD_BRAND_DISCOVER:
                return R.drawable.wp_billing_card_discover;
            case CARD_BRAND_DINERS_CLUB:
                return R.drawable.wp_billing_card_dinersclub;
            default:
                return R.drawable.wp_billing_card_generic;
        }
    }

    //endregion
}
