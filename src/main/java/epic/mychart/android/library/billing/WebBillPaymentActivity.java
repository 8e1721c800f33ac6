package epic.mychart.android.library.billing;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import epic.mychart.android.library.R;
import epic.mychart.android.library.billing.BillingUtils.PaymentContext;
import epic.mychart.android.library.customactivities.JavaScriptWebViewActivity;
import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.general.CustomStrings;
import com.brivitra.patientengagement.core.mychartweb.Parameter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Set;

/**
 * An Activity for viewing web pages related to Billing.
 * This is a generic activity that loads the payment web pages for the following features:
 * 1. Bill payments.
 * 2. Visit payments.
 * 3. Rx refill payments.
 */
public class WebBillPaymentActivity extends JavaScriptWebViewActivity {

    // The context of this web dialog, used to tell apart the payment workflows it supports.
    public BillingUtils.PaymentContext paymentContext;

    /**
     * Generates an Intent that can launch the WebBillPaymentActivity in order to make generic bill payments.  This
     * method encapsulates creating the necessary extras so the user may simply use this intent.
     *
     * @param context The Context to create the Intent in.
     * @param summary The bill summary we are creating this bill payment request for.
     * @return Returns the Intent that may be used to start the WebBillPaymentActivity to make a generic payment on a
     * bill summary.
     */
    public static Intent createBillPaymentIntent(Context context, BillSummary summary) {
        // readIntentExtras reads the "BillingMode" extra back through PaymentContext.valueOf, so
        // every factory must set it to a PaymentContext value.
        Intent intent = new Intent(context, WebBillPaymentActivity.class);
        intent.putExtra("BillingMode", PaymentContext.BILL_PAYMENT.getValue());

        // Pass the billing account id and the account type as query parameters.
        ArrayList<Parameter> parameters = new ArrayList<>();
        parameters.add(new Parameter("id", summary.getAccount().getAccountId()));
        // The account type is sent shifted up by one. For example, a type whose value is 0 goes
        // out as context "1".
        parameters.add(new Parameter("context", String.valueOf(summary.getBillingAccountType().getValue() + 1)));
        // The list is handed unchanged to launchWebViewDefault, so each Parameter's name becomes a
        // query parameter of the payment page.
        intent.putParcelableArrayListExtra("ExtraParameters", parameters);

        return intent;
    }

    /**
     * Generates an Intent that can launch the WebBillPaymentActivity in order to make visit payments.  This
     * method encapsulates creating the necessary extras so the user may simply use this intent.
     *
     * @param context The Context to create the Intent in.
     * @param csn The unique visit identifier we are creating this bill payment request for.
     * @return Returns the Intent that may be used to start the WebBillPaymentActivity to make a visit payment.
     */
    public static Intent createVisitPaymentIntent(Context context, String csn) {
        Intent intent = new Intent(context, WebBillPaymentActivity.class);
        intent.putExtra("BillingMode", PaymentContext.VISIT_PAYMENT.getValue());

        ArrayList<Parameter> parameters = new ArrayList<>();
        // The visit's csn is the only parameter this workflow sends.
        parameters.add(new Parameter("csn", csn));
        intent.putParcelableArrayListExtra("ExtraParameters", parameters);

        return intent;
    }

    /**
     * Generates an Intent that can launch the WebBillPaymentActivity in order to make Rx refill payments.  This
     * method encapsulates creating the necessary extras so the user may simply use this intent.
     *
     * @param context The Context to create the Intent in.
     * @param deptId The department id of the medication we are refilling
     * @param exVisitProvId The provider id of the prescriber for this medication
     * @return Returns the Intent that may be used to start the WebBillPaymentActivity to make a Rx refill payment.
     */
    public static Intent createRxRefillIntent(final Context context, final String deptId, final String exVisitProvId) {
        final Intent intent = new Intent(context, WebBillPaymentActivity.class);
        intent.putExtra("BillingMode", PaymentContext.RX_REFILL.getValue());

        final ArrayList<Parameter> parameters = new ArrayList<>();
        // "evpid" carries the prescriber id on the way in. On completion the page reuses the same
        // name for the card id.
        parameters.add(new Parameter("deptid", deptId));
        parameters.add(new Parameter("evpid", exVisitProvId));
        intent.putParcelableArrayListExtra("ExtraParameters", parameters);

        return intent;
    }

    @Override
    public void readIntentExtras(Intent intent) {
        buttonType = BUTTON_CLOSE;

        // Keep a reference to the loading container from the layout.
        loadingView = findViewById(R.id.Loading_Container);

        Bundle bundle = getIntent().getExtras();
        ArrayList<Parameter> extras = new ArrayList<>();

        // Determine which payment workflow this activity was started for.
        if(bundle != null) {
            // The workflow read here decides the page title, the web mode and which result is
            // returned when the page finishes.
            paymentContext = PaymentContext.valueOf(getIntent().getExtras().getInt("BillingMode"));
        }

        // Bill and visit payments share the billing title. Rx refill takes a customizable string
        // instead.
        switch (paymentContext) {
            case BILL_PAYMENT:
            case VISIT_PAYMENT:
                title = getString(R.string.wp_billing_billpaymenttitle);
                break;
            case RX_REFILL:
                title = CustomStrings.getString(this, CustomStrings.StringType.RX_REFILL_BILLING_PAYMENT_TITLE);
                break;
        }

        extras = intent.getParcelableArrayListExtra("ExtraParameters");

        // The web mode comes from the payment context, so each PaymentContext opens its own page.
        launchWebViewDefault(paymentContext.getWebMode(), extras, true);
    }

    @Override
    public void onWorkflowComplete(final Uri uri) {
        // The superclass handles completion first; the result for the caller is set after it.
        super.onWorkflowComplete(uri);

        // on success for a visit payment, indicate that a payment was made
        if(paymentContext == PaymentContext.VISIT_PAYMENT) {
            Intent intent = new Intent();
            intent.putExtra("CopayPaymentMade", true);

            // Visit payments report through setLoginResult with "CopayPaymentMade". Bill payments
            // use result code 101 with "AccountPaymentMade". Rx refill sets no result here; its
            // result comes from onWorkflowCompleteAndClose.
            setLoginResult(true, intent);
        } else if (paymentContext == PaymentContext.BILL_PAYMENT) {
            Intent intent = new Intent();
            intent.putExtra("AccountPaymentMade", true);
            setResult(101, intent);
        }
    }

    @Override
    public void onWorkflowCompleteAndClose(Uri uri) {
        Set<String> queryParameters = uri.getQueryParameterNames();

        // Only the Rx refill workflow reads data from the closing URI. Every workflow ends in
        // logout2 below.
        if (paymentContext == PaymentContext.RX_REFILL) {
            if (queryParameters.contains("success")){
                // If success equals true, include evpid, exp mm, exp yy, and the name on the credit card. If success is false, no extra data besides success is required.
                if(uri.getQueryParameter("success").equalsIgnoreCase("true")) {
                    // A successful result without "evpid" sets no result at all.
                    if (queryParameters.contains("evpid")) {
                        final CreditCard card = new CreditCard();
                        final Category brand = new Category();
                        brand.setValue(uri.getQueryParameter("brand"));
                        card.setCardType(brand);
                        // evpid must be a decimal integer; Integer.parseInt throws
                        // NumberFormatException otherwise.
                        card.setCardId(Integer.parseInt(uri.getQueryParameter("evpid")));
                        card.setExpirationMonth(uri.getQueryParameter("expmm"));
                        card.setExpirationYear(uri.getQueryParameter("expyy"));
                        try {
                            // The name arrives URL-encoded, so "Jo+Smith" becomes "Jo Smith".
                            // Every Java platform must support UTF-8, so the catch branch is not
                            // expected to run.
                            card.setName(URLDecoder.decode(uri.getQueryParameter("name"), "UTF-8"));
                        } catch (final UnsupportedEncodingException e) {
                            showServerError();
                        }
                        // The result reuses the launching Intent, so the caller also gets back its
                        // original BillingMode and ExtraParameters extras.
                        final Intent intent = getIntent();
                        intent.putExtra("success", true);
                        intent.putExtra("SelectedCard", card);
                        setResult(RESULT_OK, intent);
                    }
                } else {
                    // Any success value other than "true", in any letter case, is reported as a
                    // failed payment.
                    final Intent intent = getIntent();
                    intent.putExtra("success", false);
                    setResult(RESULT_OK, intent);
                }
            }
        }
        // The activity ends here whether or not a result was set above.
        logout2();
    }

    @Override
    public boolean openPdfIfPdf(Uri uri) {
        // Close instead of showing the account summary if the user doesn't have access to it
        Set<String> queryParamNames = uri.getQueryParameterNames();
        // The name can be present with no value, so the value is checked for null before it is
        // lowercased.
        if (queryParamNames.contains("mode") && uri.getQueryParameter("mode") != null) {
            String mode = uri.getQueryParameter("mode").toLowerCase();
            if (!BillingUtils.isBillingEnabled() && mode.equalsIgnoreCase("accountsummary")) {
                // A patient without account summary access gets the screen closed instead of the
                // account summary page.
                onCloseClicked();
                return false;
            }
        }

        // Every other URI gets the default PDF handling.
        return super.openPdfIfPdf(uri);
    }

    @Override
    public void setupScreen() {
        // The title was set in readIntentExtras; this only applies it.
        setTitle(title);
    }
}
