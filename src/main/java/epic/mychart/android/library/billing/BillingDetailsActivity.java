/*
 * Shows one billing account's details as a set of cards: an account header, a pay card with an
 * outstanding-balance card, a paperless billing card, a statements card and a past-payments card.
 * The selected bill summary and paperless flags arrive as intent extras in initAfterCreate.
 * fetchData then asks the web service for the account detail, and detailListener stores it and
 * redraws every card. Card clicks open payment, statement-list, recent-payment or paperless
 * screens, and handleActivityResult updates state from request codes 1, 2 and 3. The launching
 * intent is reused as this screen's result, gathering payment-made, statement-read and
 * paperless-status extras for the caller in finish.
 */
package epic.mychart.android.library.billing;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.customobjects.ObjectList;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.DeviceUtil;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.SessionManager;
import epic.mychart.android.library.utilities.UiStyleUtil;
import epic.mychart.android.library.utilities.ViewUtil;
import epic.mychart.android.library.utilities.ViewUtils;
import epic.mychart.android.library.webapp.WebSessionLauncher;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Serves as the one click listener for the pay, statement and past-payment cards and their button
 * frames; the paperless card and its button get their own anonymous listeners instead.
 */
public class BillingDetailsActivity extends TitledMyChartActivity implements View.OnClickListener {
    public boolean contentShown = false;
    public boolean loaded = false;

    /**
     * Found inside the loading layout that setupScreen inflates into the details container; the
     * first showData hides it and nothing shows it again.
     */
    public View loadingContainer;

    /**
     * Read from the SelectBill extra; supplies the account id and account type for the fetch, the
     * acceptPayment flag for the pay card, and is handed on to both payment screens.
     */
    public BillSummary billSummary;
    public Account account;
    /**
     * Stays null until a fetch succeeds; updatePayCard returns early on null, but the statement
     * and past-payment cards and onClick read it directly.
     */
    public BillDetail billDetail;
    /**
     * Null when the extra is absent or cannot be parsed; null makes updatePaperlessCard do
     * nothing, leaving the card as the layout defines it.
     */
    public PaperlessStatus paperlessStatus;
    public boolean paperlessCancelAllowed;
    /**
     * Set only after the paperless screen reports success with a parsable status; it decides
     * whether finish adds the new status ID to the result.
     */
    public boolean paperlessUpdated;

    /**
     * The launching intent, cached in setupScreen so result handling can add extras to it and
     * finish can return it as the result.
     */
    public Intent intent;

    /**
     * Tint for enabled card icons and the paperless button text; disabledButtonColor greys icons
     * on cards with nothing to open; iconSize is the icon size in pixels; all three are set in
     * initAfterCreate.
     */
    public int brandedTintColor;
    public int disabledButtonColor;
    public int iconSize;

    /**
     * billDetail must be assigned before showData because every card reads it.
     * isDataLoaded reports loaded, which is only set after a successful fetch.
     */
    public BillingWebService.AccountDetailsCallback detailListener = new BillingWebService.AccountDetailsCallback() {
        @Override
        public void onSuccess(BillDetail detail) {
            billDetail = detail;
            showData();
            // Set only after showData has finished, so a throw while drawing leaves the data
            // reported as not loaded.
            loaded = true;
        }

        @Override
        public void onError(NetworkCallResult callResult) {
            // Fetch failures go to the base activity's error handling and no card is drawn.
            onDeviceError(callResult, true);
        }
    };

    @Override
    public int getLayoutResId() {
        return R.layout.wp_bil_account_details;
    }

    @Override
    public void setupScreen() {
        intent = getIntent();

        LayoutInflater inflater = getLayoutInflater();
        // With a root and no attach flag, inflate adds the loading layout to the container and
        // returns the container, so the loading view is looked up inside it.
        loadingContainer = inflater.inflate(R.layout.wp_loading_dialog, (ViewGroup) findViewById(R.id.wp_billingaccountdetails_container)).findViewById(R.id.Loading_Container);

        setTitle(BaseFeatureType.BILLING_ACCOUNTS_LIST.getName(this));

        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        // Without an organization theme the container keeps the background from its layout.
        if(theme != null){
            View mainContainer = findViewById(R.id.wp_billingaccountdetails_container);
            mainContainer.setBackgroundColor(theme.getBrandedColor(this, IPETheme.BrandedColor.BACKGROUND_COLOR));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // The three checks are separate ifs, but each view has one id, so a click matches at most
        // one of them.
        if (id == R.id.wp_billingaccountdetails_paybuttonframe || id == R.id.wp_billingaccountdetails_paycard) {
            // The web payment screen is used only when the external billing page feature is on and
            // the mobile-optimized web flag is set; either path uses request code 1, which
            // handleActivityResult checks.
            if(SessionManager.hasFeature2017(AuthenticateResponse.Available2017Features.EXTERNALBILLINGPAGE) && WebSessionLauncher.isMobileOptimizedWeb()) {
                startActivityForResult(WebBillPaymentActivity.createBillPaymentIntent(this, billSummary), 1);
            } else {
                Intent intent = new Intent(this, BillPaymentActivity.class);
                intent.putExtra("SelectBill", billSummary);
                startActivityForResult(intent, 1);
            }
        }

        if (id == R.id.wp_billingaccountdetails_pastpaymentbuttonframe || id == R.id.wp_billingaccountdetails_pastpaymentcard) {
            // Started without a result, so returning from the recent-payments list changes nothing
            // here.
            Intent recentPayments = RecentPaymentsActivity.createIntent(this, billDetail.getRecentPayments().getObjectList());
            startActivity(recentPayments);
        }

        if (id == R.id.wp_billingaccountdetails_statementbuttonframe || id == R.id.wp_billingaccountdetails_statementcard) {
            ObjectList statements = billDetail.getStatements();

            // A non-empty statement list opens the list screen; an empty or null list shows a
            // message only when unviewable statements exist, and otherwise the click does nothing.
            if (statements != null && statements.getObjectList().size() > 0) {
                openRecentStatements();
            } else if (billDetail.getUnviewableStatementsAvailable()) {
                showSimpleMessage(R.string.wp_billing_accountdetailsunviewstatavailable);
            }
        }
    }

    @Override
    public void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // With no extras, billSummary, account and paperlessStatus stay null and
        // paperlessCancelAllowed stays false.
        if(extras != null) {
            billSummary = extras.getParcelable("SelectBill");
            if(billSummary != null) account = billSummary.getAccount();

            try {
                // Any exception from parsing, including a missing or unknown status string, leaves
                // paperlessStatus null.
                paperlessStatus = PaperlessStatus.getEnum(extras.getString("PaperlessStatus"));
            } catch (Exception e) {
                paperlessStatus = null;
            }
            // Bundle.getBoolean returns false when the key is absent, so cancelling is hidden
            // unless the caller allows it.
            paperlessCancelAllowed =  extras.getBoolean("PaperlessAllowCancel");
        }

        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        // With no organization theme, enabled icons take the default dark text color.
        if (theme != null) {
            brandedTintColor = theme.getBrandedColor(this, IPETheme.BrandedColor.TINT_COLOR);
        } else {
            brandedTintColor = ViewUtil.getColorOrDefault(this, R.color.wp_general_dark_text_color);
        }
        disabledButtonColor = ViewUtil.getColorOrDefault(this, R.color.wp_DisabledButtonColor);
        // getDimension returns pixels as a float and the cast drops the fraction, e.g. 24.75
        // becomes 24.
        iconSize = (int) getResources().getDimension(R.dimen.wp_textview_icon_size);
    }

    @Override
    public void restoreState(Bundle state) {
        //nothing to restore
    }

    @Override
    public void saveState(Bundle outState) {
        //nothing to save
    }

    @Override
    public boolean restoreCustomState(Object retainState) {
        //nothing to restore
        return false;
    }

    @Override
    public Object getRetainedState() {
        //nothing to retain
        return null;
    }

    /**
     * Redraws every card from the current fields. contentShown is what isDataShown reports.
     */
    @Override
    public void showData() {
        loadingContainer.setVisibility(View.GONE);
        // The header reads account and billSummary, which come from the intent, not from the
        // fetch.
        updateAccountHeader();
        updatePayCard();
        updatePaperlessCard();
        updateStatementCard();
        updatePastPaymentCard();
        contentShown = true;
    }

    @Override
    public void fetchData() {
        // The first load passes false for putUpDialog; the reload after a payment passes true.
        loadBill(false);
    }

    @Override
    public boolean isDataShown() {
        return contentShown;
    }

    public final void loadBill(boolean putUpDialog) {
        // The account id comes from billSummary, not from the account field, and the account type
        // is sent as its enum ordinal, so reordering that enum changes the value sent.
        BillingWebService.getAccountDetailsByType(detailListener, putUpDialog, billSummary.getAccount().getAccountId(), billSummary.getBillingAccountType().ordinal());
    }

    @Override
    public boolean isDataLoaded() {
        return loaded;
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data){
        //if this is the result of a payment made, update the money cards
        if (requestCode == 1 && resultCode == 101) {
            // Tells the caller through the shared result intent that the balance changed.
            this.intent.putExtra("AccountPaymentMade", true);
            AlertManager.getInstance().refresh(this, SessionManager.getCurrentPatientAccess());
            // The reload's callback redraws the cards with the new detail when it succeeds; the
            // showData below redraws right away from the fields already held.
            loadBill(true);
            showData();
        }

        //if this is the result of a paperless signup, update the paperless card
        if(requestCode == 3 && data != null){
            Bundle extras = data.getExtras();
            if(extras != null && extras.getBoolean("PaperlessUpdateSuccess")){
                try {
                    // If the status cannot be parsed, the exception is swallowed before
                    // paperlessUpdated is set, so finish returns nothing for paperless.
                    paperlessStatus = PaperlessStatus.getEnum(extras.getString("PaperlessStatus"));
                    paperlessUpdated = true;
                    updatePaperlessCard();
                } catch (Exception e){
                    //status could not be parsed from the intent; keep the current card
                }
            }
        }

        // Request code 2 comes from openRecentStatements; readIDs lists the bill numbers of
        // statements viewed there.
        if(requestCode == 2 && data != null){
            Bundle extras = data.getExtras();
            if(extras != null){
                String[] billNums = extras.getStringArray("readIDs");
                // The set removes duplicate IDs and gives constant-time lookups in the loop below;
                // duplicates in the array have no further effect.
                HashSet<String> statementsRead = new HashSet<>();
                statementsRead.addAll(Arrays.asList(billNums));

                // A single read ID is enough to flag StatementRead to the caller and refresh
                // alerts.
                if(statementsRead.size() > 0) {
                    this.intent.putExtra("StatementRead", true);
                    AlertManager.getInstance().refresh(this, SessionManager.getCurrentPatientAccess());
                }
                // Marks matching statements viewed in the held detail so a later list opening
                // shows them as read; the cards are not redrawn here.
                if(billDetail != null && billDetail.getStatements() != null) {
                    for (Statement statement : billDetail.getStatements().getObjectList()) {
                        if(statementsRead.contains(statement.getBillNumber())) statement.setViewed(true);
                    }
                }
                // Temp files are cleared every time the statement list returns with extras.
                DeviceUtil.clearTempFiles(this);
            }
        }
    }

    public final void updateAccountHeader(){
        TextView name = (TextView) findViewById(R.id.wp_billingaccountdetails_title);
        // account is copied from billSummary in initAfterCreate, so this header needs a SelectBill
        // extra to have been present.
        name.setText(account.getName());

        TextView serviceAreaName = (TextView) findViewById(R.id.wp_billingaccountdetails_servicearea);
        serviceAreaName.setText(account.getServiceAreaName());

        int accountTypeId = BillingUtils.getAccountTypeStringResource(billSummary.getBillingAccountType());
        TextView accountType = (TextView) findViewById(R.id.wp_billingaccountdetails_accounttype);
        // A resource id of 0 means the account type has no label string, so the type line is
        // hidden instead.
        if(accountTypeId != 0) accountType.setText(accountTypeId);
        else accountType.setVisibility(View.GONE);

        String accountNumber = BillingUtils.getAccountNumber(getBaseContext(), account);
        TextView accountNum = (TextView) findViewById(R.id.wp_billingaccountdetails_accountnumber);
        accountNum.setText(accountNumber);

        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if(theme != null){
            serviceAreaName.setTextColor(theme.getBrandedColor(this, IPETheme.BrandedColor.HEADER_TEXT_COLOR));
            accountType.setTextColor(theme.getBrandedColor(this, IPETheme.BrandedColor.HEADER_TEXT_COLOR));
        }
    }

    public final void updatePayCard(){
        // The detail is used here through its AccountBalance type for the amount due and total
        // balance.
        AccountBalance balance = billDetail;

        // Before a successful fetch, both the pay card and the outstanding card are left as they
        // are.
        if(balance == null) return;

        View payCard = findViewById(R.id.wp_billingaccountdetails_paycard);

        //If account permits payment
        if(billSummary.getAcceptPayment()){
            TextView payAmount = (TextView) payCard.findViewById(R.id.wp_billingaccountdetails_payamount);
            payAmount.setText(ViewUtils.formatCurrency(balance.getAmountDue()));
            payAmount.setTextColor(BillingUtils.getPaymentColor(getBaseContext(), balance));

            TextView payText = (TextView) payCard.findViewById(R.id.wp_billingaccountdetails_paytext);
            payText.setText(BillingUtils.getPaymentText(getBaseContext(), balance));

            TextView payButtonText = (TextView) payCard.findViewById(R.id.BillingAccountDetails_PayButtonText);
            // The pay icon depends on whether the locale is the USA one.
            int payIcon = LocaleUtil.isUsaLocale() ? R.drawable.wp_icon_pay_copay : R.drawable.wp_icon_pay_copay_world;
            UiStyleUtil.setIconText(this, payButtonText, payIcon, iconSize, brandedTintColor);

            payCard.setOnClickListener(this);
            payCard.findViewById(R.id.wp_billingaccountdetails_paybuttonframe).setOnClickListener(this);

            payCard.setVisibility(View.VISIBLE);
        }
        else payCard.setVisibility(View.GONE);

        // Shown whenever a detail exists, whatever acceptPayment says; it uses the total balance,
        // while the pay card uses the amount due.
        View outstandingCard = findViewById(R.id.wp_billingaccountdetails_outstandingcard);
        outstandingCard.setVisibility(View.VISIBLE);
        TextView outstandingAmount = (TextView) findViewById(R.id.wp_billingaccountdetails_outstandingamount);
        outstandingAmount.setText(ViewUtils.formatCurrency(balance.getBalance()));
    }

    public final void updateStatementCard()
    {
        ObjectList statements;
        statements = billDetail.getStatements();

        View statementCard = findViewById(R.id.wp_billingaccountdetails_statementcard);
        TextView statementAmount = (TextView) statementCard.findViewById(R.id.wp_billingaccountdetails_statementamount);
        TextView statementText = (TextView) statementCard.findViewById(R.id.wp_billingaccountdetails_statementtext);
        View statementFrame = statementCard.findViewById(R.id.wp_billingaccountdetails_statementbuttonframe);
        TextView statementButtonText = (TextView) statementCard.findViewById(R.id.BillingAccountDetails_StatementButtonText);

        //Statements Card not visible
        if(!billDetail.getRecentStatementsEnabled()){
            statementCard.setVisibility(View.GONE);
        } else {
            //Statements Card enabled
            statementCard.setVisibility(View.VISIBLE);
            statementAmount.setVisibility(View.VISIBLE);

            // An empty or null list shows the no-amount text in dark text color instead of a
            // balance.
            if(statements == null || statements.getObjectList().size() <= 0){
                statementAmount.setText(R.string.wp_billing_accountsummarynoamount);
                statementAmount.setTextColor(ViewUtil.getColorOrDefault(this, R.color.wp_general_dark_text_color));

                // Only this branch attaches listeners, so a tap reaches onClick, which shows the
                // unviewable-statements message.
                if(billDetail.getUnviewableStatementsAvailable()){
                    //Statements not enabled, but old ones exist in webapp
                    statementText.setText(R.string.wp_billing_accountdetailswebstatements);
                    statementFrame.setOnClickListener(this);
                    statementCard.setOnClickListener(this);
                } else {
                    //Statements not available
                    statementCard.setEnabled(false);
                    statementFrame.setEnabled(false);
                    statementText.setText(R.string.wp_billing_accountdetailsnostatements);
                }

                //Either way the button for the statements should be disabled
                UiStyleUtil.setIconText(this, statementButtonText, R.drawable.wp_icon_statements, iconSize, disabledButtonColor);
            }
            //Statements enabled and exist
            else {
                statementFrame.setEnabled(true);
                statementCard.setEnabled(true);
                // Element 0 is treated as the latest statement, e.g. with three statements the
                // card shows element 0's balance and date.
                statementAmount.setText(ViewUtils.formatCurrency(((Statement) statements.getObjectList().get(0)).getBalance()));
                statementFrame.setOnClickListener(this);
                statementCard.setOnClickListener(this);
                statementText.setText(getString(R.string.wp_billing_accountlaststatementdate, DateUtil.formatDateOfType(getBaseContext(), ((Statement) statements.getObjectList().get(0)).getStatementDate(), DateUtil.DateFormatType.DATE)));
                UiStyleUtil.setIconText(this, statementButtonText, R.drawable.wp_icon_statements, iconSize, brandedTintColor);
            }
        }
    }

    public final void updatePastPaymentCard(){
        View pastPaymentCard = findViewById(R.id.wp_billingaccountdetails_pastpaymentcard);
        // Made visible first, then hidden again below if the patient lacks the recent-payments
        // key.
        pastPaymentCard.setVisibility(View.VISIBLE);
        TextView pastPaymentAmount = (TextView) pastPaymentCard.findViewById(R.id.wp_billingaccountdetails_pastpaymentamount);
        TextView pastPaymentText = (TextView) pastPaymentCard.findViewById(R.id.wp_billingaccountdetails_pastpaymenttext);
        View pastPaymentFrame = pastPaymentCard.findViewById(R.id.wp_billingaccountdetails_pastpaymentbuttonframe);
        TextView pastPaymentButtonText = (TextView) pastPaymentCard.findViewById(R.id.wp_billingaccountdetails_pastpaymentbuttontext);

        ObjectList recentPayments;

        // Returns before reading billDetail, so this card draws without a detail when the key is
        // missing.
        if(!SessionManager.currentPatientHasKey("ACCOUNTRECENTPAYMENTS")){
            pastPaymentCard.setVisibility(View.GONE);
            return;
        }

        recentPayments = billDetail.getRecentPayments();
        pastPaymentCard.setVisibility(View.VISIBLE);

        //Get icon for the current locale
        int paymentsIcon = LocaleUtil.isUsaLocale() ? R.drawable.wp_icon_payments : R.drawable.wp_icon_payments_world;

        //No recent payments
        if(recentPayments == null || recentPayments.getObjectList().size() <= 0){
            pastPaymentAmount.setText(R.string.wp_billing_accountsummarynoamount);
            pastPaymentAmount.setTextColor(ViewUtil.getColorOrDefault(this, R.color.wp_general_dark_text_color));
            pastPaymentText.setText(R.string.wp_billing_accountdetailsnorecentpayments);

            UiStyleUtil.setIconText(this, pastPaymentButtonText, paymentsIcon, iconSize, disabledButtonColor);

            pastPaymentFrame.setEnabled(false);
            pastPaymentCard.setEnabled(false);
        } else {
            //Recent payments exist
            pastPaymentFrame.setEnabled(true);
            pastPaymentCard.setEnabled(true);
            pastPaymentAmount.setVisibility(View.VISIBLE);
            // Element 0 is treated as the latest payment, e.g. with two payments the card shows
            // element 0's amount and date.
            pastPaymentAmount.setText(ViewUtils.formatCurrency(((RecentPayment) recentPayments.getObjectList().get(0)).getAmount()));
            pastPaymentText.setText(getString(R.string.wp_billing_accountlastrecentpayment, DateUtil.formatDateOfType(getBaseContext(), ((RecentPayment) recentPayments.getObjectList().get(0)).getDate(), DateUtil.DateFormatType.DATE)));

            UiStyleUtil.setIconText(this, pastPaymentButtonText, paymentsIcon, iconSize, brandedTintColor);

            pastPaymentFrame.setOnClickListener(this);
            pastPaymentCard.setOnClickListener(this);
        }
    }

    public final void updatePaperlessCard(){
        // A null status leaves the card as the layout defines it, with no listeners attached.
        if(paperlessStatus != null) {
            View card = findViewById(R.id.wp_billingaccountdetails_paperlesscard);

            TextView title = (TextView) card.findViewById(R.id.wp_paperlessbilling_title);
            TextView text = (TextView) card.findViewById(R.id.wp_paperlessbilling_text);
            TextView button = (TextView) card.findViewById(R.id.wp_paperlessbutton_text);

            button.setTextColor(brandedTintColor);

            // Declined and NoResponse both offer sign-up; SignedUp offers cancellation; any other
            // status leaves the card's texts and visibility unchanged.
            if (paperlessStatus == PaperlessStatus.Declined || paperlessStatus == PaperlessStatus.NoResponse) {
                card.setVisibility(View.VISIBLE);

                title.setVisibility(View.VISIBLE);
                title.setText(R.string.wp_paperlessbilling_buttonlabel);

                text.setVisibility(View.VISIBLE);
                text.setText(R.string.wp_billing_accountdetailspaperlesssignup);

                button.setText(R.string.wp_paperlessbilling_signup_button);
                UiStyleUtil.setIconText(this, button, R.drawable.wp_icon_paperless, iconSize, brandedTintColor);
                button.setVisibility(View.VISIBLE);
            } else if(paperlessStatus == PaperlessStatus.SignedUp) {
                card.setVisibility(View.VISIBLE);

                title.setVisibility(View.VISIBLE);
                title.setText(R.string.wp_billing_accountdetailspaperlesstitle);

                text.setVisibility(View.VISIBLE);
                text.setText(R.string.wp_billing_accountdetailspaperlesscancel);

                // When cancelling is not allowed the button is hidden, but the card still opens
                // the paperless screen on tap.
                if (paperlessCancelAllowed) {
                    button.setText(R.string.wp_paperlessbilling_cancel_button);
                    UiStyleUtil.setIconText(this, button, R.drawable.wp_icon_cancel, iconSize, brandedTintColor);
                    button.setVisibility(View.VISIBLE);
                } else {
                    button.setVisibility(View.GONE);
                }
            }

            // Listeners are attached for any non-null status, whatever branch ran above.
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paperlessClick(view);
                }
            });

            // The button frame is looked up from the whole activity, not from the card.
            View cardButton = findViewById(R.id.wp_paperlessbutton_frame);
            cardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paperlessClick(view);
                }
            });
        }
    }

    public void paperlessClick(View v){
        // Sign-up and cancel open the same screen with no extras; request code 3 routes its result
        // to the paperless handling.
        Intent paperlessSignup = new Intent(this, PaperlessSignupActivity.class);
        startActivityForResult(paperlessSignup, 3);
    }

    // Open the list of recent statements
    public final void openRecentStatements() {
        // Request code 2 routes the list's readIDs result back to handleActivityResult.
        startActivityForResult(RecentStatementActivity.createLocalIntent(this, billDetail.getStatements().getObjectList(), billDetail.getUnviewableStatementsAvailable()), 2);
    }

    @Override
    public void finish() {
        // The status ID is added only after a successful paperless update; otherwise the result
        // carries whatever extras were gathered, always with RESULT_OK.
        if(paperlessUpdated) intent.putExtra("PaperlessStatus", paperlessStatus.getID());
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
