package epic.mychart.android.library.billing;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.billing.BillingUtils.PaymentContext;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.customviews.CustomButton;
import epic.mychart.android.library.customviews.CustomSpinner;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.medications.Medication;
import epic.mychart.android.library.medications.MedicationFinder;
import epic.mychart.android.library.medications.MedicationTextUtil;
import epic.mychart.android.library.medications.Pharmacy;
import epic.mychart.android.library.sharedmodel.Department;
import epic.mychart.android.library.utilities.AsyncCallback;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.ViewUtils;
import epic.mychart.android.library.utilities.XmlUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * An activity for paying bills, visit copays and medication refills with a credit card.
 */
public class BillPaymentActivity extends TitledMyChartActivity implements AdapterView.OnItemSelectedListener
{
    public BillingUtils.PaymentContext paymentContext;
    public Appointment appointment;
    public BillSummary billSummary;
    public List<String> refillMedications;
    public Pharmacy pharmacy;
    public BigDecimal refillAmountDue;

    public CreditCardAdapter cardAdapter;
    public PaymentAmountAdapter amountAdapter;

    public List<PaymentAmountItem> amountOptions;
    public boolean isOtherAmount = false;

    /**
     * Hard upper limit of 1,000,000,000 for an Other Amount. It is checked only when the amount is
     * already above the balance bound.
     */
    public static final BigDecimal MAX_AMOUNT = new BigDecimal(1000000000);

    public CustomSpinner cardSpinner;
    public CustomSpinner amountSpinner;
    public LinearLayout sectionContainer;
    public View loadingView;
    public ArrayList<Category> categories;

    public EditText amountEditText;

    public InputMethodManager inputMethodManager;
    public String lastFormattedAmount = "";

    public BigDecimal paymentAmount;
    public CreditCard selectedCard;

    public EditText cvvEditText;

    public View creditCardSection;
    public CreditCardsAndSettings cardsAndSettings;

    public CustomButton payButton;

    public View amountLabel;
    public TextView titleView2;
    public int selectedCardIndex = -1;
    public String securityCode;
    public int savedCardCount;

    public boolean amountConfirmed;
    public String amountErrorMessage;

    public AlertDialog confirmDialog;
    public View cvvCard;

    public boolean dataLoaded;
    public boolean cardsFetched;

    @Override
    public void saveState(Bundle state)
    {
        // The keys must match those read in restoreState.
        state.putParcelable(".billing.BillPaymentActivity#_cardsAndSettings", cardsAndSettings);
        state.putBoolean(".billing.BillPaymentActivity#_isOtherAmount", isOtherAmount);
        state.putInt(".billing.BillPaymentActivity#_selectedCardIndex", selectedCardIndex);
        state.putInt(".billing.BillPaymentActivity#_savedCardCount", savedCardCount);
    }

    @Override
    public void restoreState(Bundle state)
    {
        cardsAndSettings = state.getParcelable(".billing.BillPaymentActivity#_cardsAndSettings");
        isOtherAmount = state.getBoolean(".billing.BillPaymentActivity#_isOtherAmount");
        selectedCardIndex = state.getInt(".billing.BillPaymentActivity#_selectedCardIndex");
        savedCardCount = state.getInt(".billing.BillPaymentActivity#_savedCardCount");
    }

    @Override
    public boolean restoreCustomState(Object state)
    {
        return false;
    }

    @Override
    public Object getRetainedState()
    {
        return null;
    }

    /**
     * Reads the payment context and its data from the launching intent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            // The context travels as an ordinal, so the sender must put PaymentContext.ordinal()
            // under this key. A missing key reads as 0 and selects the first constant, and a
            // number out of range throws.
            paymentContext = BillingUtils.PaymentContext.values()[extras.getInt("PaymentContext")];
            switch (paymentContext)
            {
                case BILL_PAYMENT:
                    billSummary = extras.getParcelable("SelectBill");
                    break;
                case VISIT_PAYMENT:
                    appointment = extras.getParcelable("SelectedAppt");
                    break;
                case RX_REFILL:
                    refillMedications = extras.getStringArrayList("RefillMedicationInformation");
                    // The refill amount arrives as a serialized BigDecimal.
                    refillAmountDue = (BigDecimal) extras.getSerializable("RefillPaymentInformation");
                    pharmacy = extras.getParcelable("SelectedPharmacy");
                    cardsAndSettings = extras.getParcelable("CreditCardsAndSettings");
                    selectedCardIndex = extras.getInt("SelectedCardIndex");
                    savedCardCount = extras.getInt("SavedCardCount");
                    securityCode = extras.getString("SecurityCode");
                    break;
                default:
                    break;
            }
        }
        inputMethodManager = (InputMethodManager) getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Uses the cards and settings already known, otherwise fetches them
     */
    @Override
    public void fetchData()
    {
        // Cards are already known after restoreState or when a refill passes them back in. In
        // that case, the fetch is skipped and the screen is set up directly.
        if (cardsAndSettings == null)
        {
            fetchStoredCards();
        }
        else
        {
            initAdapters();
            cardsFetched = true;
            showData();
        }
    }

    /**
     * Fetch all the saved credit cards and settings from back-end
     */
    public final void fetchStoredCards()
    {

        CustomAsyncTask fetchStoredCreditCardsTask = new CustomAsyncTask<>(this, new AsyncCallback<String>()
        {
            @Override
            public void onSuccess(String response)
            {
                cardsAndSettings = XmlUtils.parseObject(response, "StoredCardsAndSettingsResponse", CreditCardsAndSettings.class);
                ArrayList<CreditCard> cardList = cardsAndSettings.getCreditCards();
                // Every card returned by the server counts as saved. Cards added later sit at
                // indices at or past this count.
                savedCardCount = cardList.size();
                if (cardList.size() > 0)
                {
                    // The first card is preselected when any cards exist.
                    selectedCardIndex = 0;
                    // If the CVV is required, show the CVV field
                    if (cardsAndSettings.isCvvRequired())
                    {
                        cvvCard.setVisibility(View.VISIBLE);
                    }
                }

                initAdapters();
                cardsFetched = true;
                showData();
            }

            @Override
            public void onError(NetworkCallResult errorResults)
            {
                onDeviceError(errorResults, true);
            }
        });
        fetchStoredCreditCardsTask.setShowDialog(false);
        fetchStoredCreditCardsTask.setNamespace(CustomAsyncTask.Namespace.MyChart_2012_Service);
        // A proxy session posts with the local user index. The exception is a bill payment while
        // the session has an active login, which posts with -1 like non-proxy sessions.
        if (Session.isCurrentProxy() && !(Session.hasActiveLogin() && paymentContext == BillingUtils.PaymentContext.BILL_PAYMENT))
        {
            fetchStoredCreditCardsTask.postWithCount("billing/storedcards", buildStoredCardsRequest(), Session.getLocalUserIndex());
        }
        else
        {
            fetchStoredCreditCardsTask.postWithCount("billing/storedcards", buildStoredCardsRequest(), -1);
        }
    }

    /**
     * @return - A completely built request for fetching cards and settings
     */
    public final String buildStoredCardsRequest()
    {
        StringBuilder request = new StringBuilder();
        request.append(XmlUtils.openTagWithNamespace("StoredCardsAndSettingsRequest", CustomAsyncTask.Namespace.MyChart_2012_Service));
        switch (paymentContext)
        {
            case BILL_PAYMENT:
                request.append(XmlUtils.buildSimpleElement("BillingAccountID", billSummary.getAccount().getAccountId()));
                break;
            case VISIT_PAYMENT:
                request.append(XmlUtils.buildSimpleElement("AppointmentDAT", appointment.getAppointmentKey()));
                break;
            case RX_REFILL:
                request.append(XmlUtils.buildSimpleElement("PharmacyID", pharmacy.getId()));
                break;
        }
        // An account type without a workflow sends 0.
        request.append(XmlUtils.buildSimpleElement("Workflow", Integer.toString(getWorkflowOrdinal())));
        request.append("</StoredCardsAndSettingsRequest>");
        return request.toString();
    }

    /**
     * @return - The ordinal of the payment workflow matching the current payment context
     */
    public final int getWorkflowOrdinal()
    {
        switch (paymentContext)
        {
            case BILL_PAYMENT:
                switch (billSummary.getBillingAccountType())
                {
                    case PB:
                        return BillPaymentRequest.PaymentWorkflow.ProfessionalBill.ordinal();
                    case HB:
                        return BillPaymentRequest.PaymentWorkflow.HospitalBill.ordinal();
                    case SBO:
                        return BillPaymentRequest.PaymentWorkflow.SBO.ordinal();
                    default:
                        return 0;
                }
            case VISIT_PAYMENT:
                return BillPaymentRequest.PaymentWorkflow.Copay.ordinal();
            case RX_REFILL:
                return BillPaymentRequest.PaymentWorkflow.MedRefill.ordinal();
            default:
                break;
        }
        return 0;
    }

    /**
     * Initializes Adapters
     */
    public final void initAdapters()
    {
        cardAdapter = new CreditCardAdapter(cardsAndSettings.getCreditCards(), this);
        categories = cardsAndSettings.getAllowedCardBrands();
        initPaymentSection();
    }

    /**
     * Show the icons of Credit Card brands allowed for payment
     */
    public final void showCardBrandIcons()
    {
        for(Category category : categories)
        {
            // A category value is matched to brand ids 1 to 5 through AllowedCardBrand.getView.
            // Views that are not found are skipped.
            ImageView view = findViewById(AllowedCardBrand.getView((int)category.getNumericValue()));
            if(view != null)
            {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Initializes everything pertaining to the payment information section
     */
    public final void initPaymentSection()
    {
        sectionContainer = findViewById(R.id.wp_billpayment_sectioncontainer);

        // Set the section layout
        switch (paymentContext)
        {
            case BILL_PAYMENT:
                inflateBillPaymentLayout();
                break;
            case VISIT_PAYMENT:
                inflateCopayLayout();
                break;
            case RX_REFILL:
                inflateRefillLayout();
                break;
        }

        payButton.setVisibility(View.VISIBLE);

        //Check the CVV settings for adding text changed listener to CVV edit text
        if (cardsAndSettings.isCvvRequired())
        {
            cvvEditText.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    // Any CVV edit checks the pay button state again.
                    setPayButtonEnabled(isFormValid());
                }
            });
        }
    }

    /**
     * Inflates the payment section layout for credit card payments
     */
    public final void inflateBillPaymentLayout()
    {
        Account account = billSummary.getAccount();
        LayoutInflater inflater = getLayoutInflater();
        LinearLayout contentPanel = (LinearLayout) inflater.inflate(R.layout.wp_bil_pay_layout, sectionContainer, false);
        setTitle(getString(R.string.wp_billing_billpaymenttitle));

        amountEditText = contentPanel.findViewById(R.id.wp_billpayment_txtpaymentamount);
        titleView2 = contentPanel.findViewById(R.id.wp_billpayment_title);
        titleView2.setText(account.getName());

        TextView serviceAreaTextView = contentPanel.findViewById(R.id.wp_billpayment_servicearea);
        serviceAreaTextView.setText(account.getServiceAreaName());

        TextView accountNumberView = contentPanel.findViewById(R.id.wp_billpayment_accountnumber);
        accountNumberView.setText(getString(R.string.wp_billing_accountnumber, account.getAccountId()));

        int accountTypeResId = BillingUtils.getAccountTypeStringResource(billSummary.getBillingAccountType());
        TextView accountTypeTextView = contentPanel.findViewById(R.id.wp_billpayment_accounttype);

        if (accountTypeResId != 0)
        {
            accountTypeTextView.setText(accountTypeResId);
        }
        else
        {
            accountTypeTextView.setVisibility(View.GONE);
        }

        View paymentSectionCard = contentPanel.findViewById(R.id.wp_billpayment_billingcard);
        paymentSectionCard.setVisibility(View.VISIBLE);

        // Set the spinner for the payment amount options
        amountLabel = contentPanel.findViewById(R.id.wp_billpayment_amounttopaylabel);
        amountLabel.setVisibility(View.VISIBLE);

        amountOptions = buildPaymentOptions();
        amountAdapter = new PaymentAmountAdapter(amountOptions, this);

        amountSpinner = contentPanel.findViewById(R.id.wp_billpayment_paymentamountselection);
        amountSpinner.setAdapter(amountAdapter);

        // Check if more than one amount option exists. If not, display Other Amount option by default
        // with a new focused amount edit text
        if(amountOptions.size() > 1)
        {
            amountSpinner.setVisibility(View.VISIBLE);

            // isOtherAmount may be true after restoreState. In that case, the amount field is
            // reopened before the flag is reset below.
            if(isOtherAmount)
            {
                updateAmountField();
            }

            amountSpinner.setSpinnerEventsListener(new CustomSpinner.SpinnerEventsListener()
            {
                @Override
                public void onOpened()
                {
                    amountLabel.setVisibility(View.GONE);
                }

                @Override
                public void onDismissed()
                {
                    amountLabel.setVisibility(View.VISIBLE);
                }
            });
            isOtherAmount = false;
        }
        else
        {
            amountSpinner.setVisibility(View.GONE);
            isOtherAmount = true;
            updateAmountField();
        }

        setupListeners();

       //Apply branding
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null)
        {
            serviceAreaTextView.setTextColor(theme.getBrandedColor(this, IPETheme.BrandedColor.HEADER_TEXT_COLOR));
            accountTypeTextView.setTextColor(theme.getBrandedColor(this, IPETheme.BrandedColor.HEADER_TEXT_COLOR));
        }

        sectionContainer.addView(contentPanel);
    }

    /**
     * Inflates the payment layout for new/existing copays
     */
    public final void inflateCopayLayout()
    {
        LayoutInflater inflater = getLayoutInflater();
        setTitle(getString(R.string.wp_billing_copaypaymenttitle));
        LinearLayout contentPanel = (LinearLayout) inflater.inflate(R.layout.wp_bil_copay_layout, sectionContainer, false);

        // Set up source header title text
        titleView2 = contentPanel.findViewById(R.id.wp_billpayment_copaytitle);
        titleView2.setText(getString(R.string.wp_billing_copaytitle, appointment.getVisitTypeText().getString(this),
                DateUtil.formatDateInZone(this, appointment.getAdjustedDateTime(), DateUtil.DateFormatType.DATETIME, appointment.getTimeZone())));

        // Set up provider text
        TextView providerTextView = contentPanel.findViewById(R.id.wp_billpayment_copayprovider);

        if(appointment.getPrimaryProvider() != null)
        {
            providerTextView.setText(appointment.getPrimaryProvider().getName());
        }

        // Set up department text
        TextView departmentTextView = contentPanel.findViewById(R.id.wp_billpayment_copaydepartment);
        Department department = appointment.getDepartment();

        if(department != null)
        {
            departmentTextView.setText(department.getName());
        }

        // Set up copay amount
        View copayCard = contentPanel.findViewById(R.id.wp_billpayment_copaycard);
        TextView amountTextView = copayCard.findViewById(R.id.wp_billpayment_copayamount);
        amountTextView.setText(ViewUtils.formatCurrency(appointment.getCopay().getAmount()));

        //Apply branding to title
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null)
        {
            titleView2.setTextColor(theme.getBrandedColor(this, IPETheme.BrandedColor.HEADER_TEXT_COLOR));
            providerTextView.setTextColor(theme.getBrandedColor(this, IPETheme.BrandedColor.TINT_COLOR));
        }

        sectionContainer.addView(contentPanel);
    }

    /**
     * Inflates the payment layout for medication refill
     */
    public final void inflateRefillLayout() {

        LayoutInflater inflater = getLayoutInflater();

        setTitle(CustomStrings.getString(this, CustomStrings.StringType.RX_REFILL_BILLING_PAYMENT_TITLE));

        LinearLayout contentPanel = (LinearLayout) inflater.inflate(R.layout.wp_bil_refill_layout, sectionContainer, false);

        titleView2 = contentPanel.findViewById(R.id.wp_billpayment_medtitle);

        TextView medDescription = contentPanel.findViewById(R.id.wp_billpayment_meddescription);

        if (refillMedications != null && refillMedications.size() > 0) {

            if (refillMedications.size() > 1) {
                titleView2.setText(getString(R.string.wp_billing_medrefillpaymenttitle, String.valueOf(refillMedications.size())));
            } else {
                Medication medication = MedicationFinder.findMedicationByEid(refillMedications.get(0), Session.getMedicationList());

                titleView2.setText(MedicationTextUtil.getMedicationDisplayName(medication, this));

                String subtext = MedicationTextUtil.getMedicationSubtext(medication, this);

                if (!StringUtils.isNullOrWhiteSpace(subtext)) {
                    medDescription.setText(subtext);
                } else {
                    medDescription.setVisibility(View.GONE);
                }
            }
        }

        titleView2.setVisibility(View.VISIBLE);

        // Set amount due
        if (refillAmountDue != null) {

            TextView amountDue = contentPanel.findViewById(R.id.wp_billpayment_refillamountdue);

            amountDue.setText(ViewUtils.formatCurrency(refillAmountDue));
        }

        payButton.setText(getString(R.string.wp_billing_medrefillpaymentselectionButton));

        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();

        if (theme != null) {
            medDescription.setTextColor(theme.getBrandedColor(this, IPETheme.BrandedColor.HEADER_TEXT_COLOR));
            titleView2.setTextColor(theme.getBrandedColor(this, IPETheme.BrandedColor.HEADER_TEXT_COLOR));
        }

        sectionContainer.addView(contentPanel);
    }

    /**
     * Sets up listeners for the activity
     */
    public final void setupListeners()
    {
        // Get focus in amount field when its label is clicked
        amountLabel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Check if the spinner is showing to back click on it
                if (amountSpinner.isShown())
                {
                    amountSpinner.requestFocus();
                    amountSpinner.performClick();
                }
                else
                {
                    amountEditText.requestFocus();
                    inputMethodManager.showSoftInput(amountEditText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });

        // When an option is selected in the amount spinner, it'll pop up or hide the edit text depending
        // on if the "Other Amount" item is selected
        amountSpinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View parentView, int position, long id)
            {
                //showing edit text when Other Amount option is selected (the last one in the Spinner)
                if(position == amountOptions.size() - 1)
                {
                    isOtherAmount = true;
                    amountSpinner.setVisibility(View.GONE);

                    updateAmountField();

                    //opening soft keyboard
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }
                else
                {
                    isOtherAmount = false;
                    // A fixed option hides the free-entry field.
                    amountEditText.setVisibility(View.GONE);
                }

                setPayButtonEnabled(isFormValid());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView)
            {
            }
        });

        // Apply currency formatting and button state management to amount edit text's changes.
        amountEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s)
            {
                //Only format text that isn't already formatted
                if (!s.toString().equals(lastFormattedAmount))
                {
                    //Remove the listener before editing the field
                    amountEditText.removeTextChangedListener(this);

                    BigDecimal amount = parseAmount();
                    String formattedAmount = ViewUtils.formatCurrency(amount);

                    lastFormattedAmount = formattedAmount;
                    amountEditText.setText(formattedAmount);
                    // The caret goes to the end so the next typed digit is appended, which moves
                    // the value up one cent place.
                    amountEditText.setSelection(formattedAmount.length());

                    //Add the listener again when the formatting is done
                    amountEditText.addTextChangedListener(this);
                }

                setPayButtonEnabled(isFormValid());
            }
        });


        // Apply currency formatting to amount edit text when focus leaves.
        // Validate the amount (display error popup / real time error msg based on the error).
        amountEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {

                    String amountText = amountEditText.getText().toString();

                    // A zero amount resets the field and goes back to the picker
                    if (amountText.length() > 0 && parseAmount().compareTo(BigDecimal.ZERO) <= 0) {

                        // Clear the Other Amount option's text
                        amountAdapter.setSelectedAmount("");
                        amountAdapter.notifyDataSetChanged();

                        // Reset for next edit, and display the picker.
                        amountEditText.getText().clear();
                        amountEditText.setError(null);

                        // Position 0 is always the amount due.
                        amountSpinner.setSelection(0);

                        // Check to see if the spinner has more than one option to show
                        if(amountOptions.size() > 1)
                        {
                            amountEditText.setVisibility(View.GONE);
                            amountSpinner.setVisibility(View.VISIBLE);
                        }
                    }
                    else if (validateAmount(amountEditText)) {

                        // An amount over the bound stays in the edit text until the user confirms
                        // it. validateAmount has already opened the confirm dialog for that case.
                        if (!isAmountOverBalance() || amountConfirmed) {

                            // Set the Other Amount option to the one written by the user
                            amountAdapter.setSelectedAmount(amountEditText.getText().toString());

                            amountAdapter.notifyDataSetChanged();
                            amountEditText.setError(null);
                            amountEditText.setVisibility(View.GONE);
                            amountSpinner.setVisibility(View.VISIBLE);
                        }
                    }

                    setPayButtonEnabled(isFormValid());
                }
            }
        });

        amountEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
            {
                // Clearing the focus runs the focus listener above
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    // Clearing focus runs the focus listener, which validates the amount and
                    // formats it.
                    amountEditText.clearFocus();
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                return false;
            }
        });
    }

    /**
     * Checks if the given amount edit text contains a valid value
     * @param amountEditText - edit text object to be validated
     * @return - True if amount is valid. False otherwise
     */
    public final boolean validateAmount(EditText amountEditText)
    {
        // Only validate the visible edit text
        if (isOtherAmount)
        {
            String amountText = amountEditText.getText().toString();

            if(amountText.length() > 0)
            {
                try
                {
                    BigDecimal amount = parseAmount();

                    if (amount.compareTo(BigDecimal.ZERO) <= 0)
                    {
                        amountEditText.setError(getString(R.string.wp_billing_billpaymentinvalidamounterror));
                        return false;
                    }

                    // Amounts up to the bound pass without further checks. Only amounts above it
                    // are held to MAX_AMOUNT and need the user's confirmation. The call also fills
                    // amountErrorMessage for showAmountConfirmDialog.
                    if(isAmountOverBalance())
                    {
                        if (amount.compareTo(MAX_AMOUNT) > 0)
                        {
                            amountEditText.setError(getString(R.string.wp_billing_billpaymentamounterrorupperbound, ViewUtils.formatCurrency(MAX_AMOUNT)));
                            return false;
                        }

                        if(!amountConfirmed)
                        {
                            showAmountConfirmDialog();
                        }
                    }
                }
                catch(NumberFormatException nfe)
                {
                    // Parsing failed
                    amountEditText.setError(getString(R.string.wp_billing_billpaymentinvalidamounterror));
                    return false;
                }
            }
            else
            {
                amountEditText.setError(getString(R.string.wp_billing_billpaymentnoamounterror));
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the digits of the amount edit text as cents
     * @return the amount, or zero if it can't be parsed
     */
    public final BigDecimal parseAmount()
    {
        BigDecimal amount = BigDecimal.ZERO;

        try
        {
            String intPortion = amountEditText.getText().toString().replaceAll("\\D", "");
            // Every non-digit is dropped and the digits are read as cents, so "$12.34" gives 1234
            // and then 12.34. A minus sign is dropped too, so the result is never negative. Text
            // with no digits throws inside the try and leaves the result at zero.
            amount = new BigDecimal(intPortion).scaleByPowerOfTen(-2);
        }
        catch(Exception e) { }

        return amount;
    }

    /**
     * Checks if the entered amount is above the amount due or the outstanding balance,
     * and sets the matching error message
     */
    public final boolean isAmountOverBalance()
    {
        if(paymentContext == BillingUtils.PaymentContext.BILL_PAYMENT)
        {
            BigDecimal upperBound;
            BigDecimal bound;

            // The bound is the larger of the amount due and the outstanding balance. With 150 due
            // and 100 outstanding, the bound is 150. With 80 due and 100 outstanding, the bound is
            // 100. This method also sets amountErrorMessage, which the confirm dialog reads, so it
            // must run before that dialog is built.
            if(billSummary.getPaymentPlan() != null && billSummary.getPaymentPlan().getAmountDue().compareTo(billSummary.getBalance()) > 0)
            {
                bound = billSummary.getPaymentPlan().getAmountDue();
                upperBound = bound;
                amountErrorMessage = getString(R.string.wp_billing_billpaymentamounterrorwithamountdue, ViewUtils.formatCurrency(billSummary.getPaymentPlan().getAmountDue()));
            }
            else
            {
                bound = billSummary.getBalance();
                upperBound = bound;
                // With an outstanding balance of zero or less, any positive amount is over the
                // bound, so the generic message without a value is used.
                if(upperBound.compareTo(BigDecimal.ZERO) > 0)
                {
                    amountErrorMessage = getString(R.string.wp_billing_billpaymentamounterrorwithoutstandingbalancevalue, ViewUtils.formatCurrency(billSummary.getBalance()));
                }
                else
                {
                    amountErrorMessage = getString(R.string.wp_billing_billpaymentamounterror);
                }
            }

            return parseAmount().compareTo(upperBound) > 0;
        }

        return false;
    }

    /**
     * Checks if the given Credit Card spinner contains a valid option
     * @param ignoreErrors - whether errors must be ignored or not
     * @return - True if Credit Card is valid. False otherwise, and prompts to the user
     */
    public final boolean validateCreditCard(boolean ignoreErrors)
    {
        // The card adapter has one row past the saved and added cards; in onItemSelected, the
        // position equal to the card count opens the add-card screen. A count above one therefore
        // means at least one real card exists.
        if (cardAdapter.getCount() > 1 ){
            if ( cardSpinner != null ){
                if ( selectedCardIndex > -1 ){
                    return true;
                }
            }
        }

        if(ignoreErrors)
        {
            return false;
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(getString(R.string.wp_billing_billpaymentnocreditcarderror));
        alert.setCancelable(false);
        alert.setPositiveButton(R.string.wp_generic_ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {

            }
        });
        alert.show();

        return false;
    }

    /**
     * Checks if the security code is valid
     * @param ignoreErrors - whether errors must be ignored or not
     * @return - True if Security Code is valid, false otherwise, and prompts the user.
     */
    public final boolean validateSecurityCode(boolean ignoreErrors)
    {
        if(cvvEditText.getText().toString().length() <= 0)
        {
            if(!ignoreErrors)
            {
                //set CVV as not null
                cvvEditText.setError(getString(R.string.wp_billing_billpaymentnocvverror));

                ((NestedScrollView) findViewById(R.id.wp_billpayment_scrollview)).fullScroll(View.FOCUS_DOWN);
                cvvEditText.requestFocus();
            }

            // A failed check clears the stored code, so an earlier code is not passed on.
            securityCode = "";

            return false;
        }

        securityCode = cvvEditText.getText().toString();
        return true;
    }

    /**
     * Validates the payment input before paying, prompting the user on errors
     */
    public final boolean validatePaymentInput()
    {
        if(paymentContext == BillingUtils.PaymentContext.BILL_PAYMENT)
        {
            if (!(validateAmount(amountEditText) && validateCreditCard(false)))
            {
                return false;
            }
            // Cards added on this screen are appended after the saved ones, so an index at or past
            // savedCardCount means a new card. A new card carries its own security code, so the
            // CVV field is not checked for it.
            if (!cardsAndSettings.isCvvRequired() || (selectedCardIndex >= savedCardCount))
            {
                return true;
            }
            return validateSecurityCode(false);
        }
        else if(cardsAndSettings.isCvvRequired())
        {
            if (!validateCreditCard(false))
            {
                return false;
            }
            if (selectedCardIndex >= savedCardCount)
            {
                return true;
            }
            return validateSecurityCode(false);
        }

        return validateCreditCard(false);
    }

    /**
     * Builds the dialog asking the user to confirm the payment
     */
    public final void showConfirmationDialog()
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Get the payment amount
        switch (paymentContext)
        {
            case BILL_PAYMENT:
                if (!isOtherAmount)
                {
                    // A fixed option carries its own amount. Only Other Amount is read from the
                    // text.
                    paymentAmount = ((PaymentAmountItem) amountSpinner.getSelectedItem()).getAmount();
                }
                else
                {
                    paymentAmount = parseAmount();

                    if (paymentAmount.compareTo(BigDecimal.ZERO) <= 0)
                    {
                        showSimpleMessage(R.string.wp_billing_billpaymentinvalidamounterror);
                        return;
                    }
                }
                break;
            case VISIT_PAYMENT:
                paymentAmount = appointment.getCopay().getAmount();
                break;
        }


        String amount = ViewUtils.formatCurrency(paymentAmount);

        // Get credit card and expiration date
        selectedCard = cardAdapter.getItem(cardSpinner.getSelectedItemPosition());
        String expirationDate = selectedCard.getExpirationDate();

        builder.setMessage(getString(R.string.wp_billing_confirmpaymentpopupheader, amount, getString(BillingUtils.getCardBrandRes(selectedCard.getCardType().getValue())), expirationDate));
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.wp_billing_confirmpaymentpopuptitle));
        builder.setPositiveButton(R.string.wp_billing_confirmpaymentpopupbtn, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int arg1)
            {
                // The button is disabled while the payment is in flight so it cannot be sent
                // twice. A decline or an error enables it again according to the form state.
                setPayButtonEnabled(false);

                if (getCurrentFocus() != null)
                {
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }

                CustomAsyncTask makePaymentTask = new CustomAsyncTask<>(BillPaymentActivity.this, getString(R.string.wp_billing_processingpayment), new AsyncCallback<String>()
                {
                    @Override
                    public void onSuccess(String response)
                    {
                        PaymentResponse paymentResponse = XmlUtils.parseObject(response, "PaymentResponse", PaymentResponse.class);
                        // A declined payment keeps the user on this screen. Any other status goes
                        // to the confirmation screen.
                        if (paymentResponse.getResultStatus() == PaymentResponse.ResultStatus.Declined)
                        {
                            setPayButtonEnabled(isFormValid());
                            showSimpleMessage(R.string.wp_billing_paymentdeclined);
                        }
                        else
                        {
                            handlePaymentResponse(paymentResponse);
                        }
                    }

                    @Override
                    public void onError(NetworkCallResult errorResult)
                    {
                        setPayButtonEnabled(isFormValid());
                        onDeviceError(errorResult, true);
                    }
                });

                String paymentRequest = buildPaymentRequest();
                makePaymentTask.setShowDialog(true);
                makePaymentTask.setNamespace(CustomAsyncTask.Namespace.MyChart_2012_Service);
                switch (paymentContext)
                {
                    case BILL_PAYMENT:
                        // Bill payments always post with -1. Copays post with the local user
                        // index.
                        makePaymentTask.postWithCount("billing/makebillpayment", paymentRequest, -1);
                        break;
                    default:
                        makePaymentTask.postWithCount("billing/makepayment", paymentRequest, Session.getLocalUserIndex());
                        break;
                }
            }
        });

        builder.setNegativeButton(R.string.wp_billing_confirmpaymentpopupcancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                //do nothing on cancel
            }
        });

        confirmDialog = builder.create();
    }

    /**
     * @return - A completely built request for payment
     */
    public String buildPaymentRequest()
    {
        // Refill requests are never built here, because the pay button returns refill choices to
        // the caller. That context would yield an empty string.
        String request = "";
        CreditCard card = cardAdapter.getItem(cardSpinner.getSelectedItemPosition());
        switch (paymentContext)
        {
            case BILL_PAYMENT:
                BillPaymentRequest billRequest = new BillPaymentRequest();
                billRequest.setAmount(paymentAmount);
                // Saved cards take the CVV typed into the field. A card added here (index at or
                // past savedCardCount) sends the code captured with it.
                if(selectedCardIndex < savedCardCount)
                {
                    billRequest.setCvv(cvvEditText.getText().toString());
                }
                else
                {
                    billRequest.setCvv(card.getSecurityCode());
                }
                billRequest.setBillingAccountId(billSummary.getAccount().getAccountId());
                switch (billSummary.getBillingAccountType())
                {
                    case PB:
                        billRequest.setWorkflow(BillPaymentRequest.PaymentWorkflow.ProfessionalBill);
                        break;
                    case HB:
                        billRequest.setWorkflow(BillPaymentRequest.PaymentWorkflow.HospitalBill);
                        break;
                    case SBO:
                        billRequest.setWorkflow(BillPaymentRequest.PaymentWorkflow.SBO);
                        break;

                }
                // A card id of -1 marks a card entered on the add-card screen. The whole card goes
                // with the request, and the card is stored only if the user asked for that. A
                // saved card is sent by id and never stored again.
                if (card.getCardId() == -1)
                {
                    // User is making this payment with a new card: Pass the card object and set the
                    // card id as -1.
                    billRequest.setCreditCard(card);
                    billRequest.setStoreCard(card.shouldStoreCard());
                }
                else
                {
                    // User is making this payment with a saved card: Pass just the card id.
                    billRequest.setCardId(card.getCardId());
                    billRequest.setStoreCard(false);
                }

                request = billRequest.toXmlString();
                break;
            case VISIT_PAYMENT:
                PaymentRequest payment = new PaymentRequest();
                payment.setAmount(appointment.getCopay().getAmount());
                payment.setAppointmentContactId(appointment.getAppointmentKey());
                payment.setWorkflow(BillPaymentRequest.PaymentWorkflow.Copay);
                if (card.getCardId() == -1)
                {
                    // User is making this payment with a new card: Pass the card object and set the
                    // card id as -1.
                    payment.setCreditCard(card);
                    payment.setStoreCard(card.shouldStoreCard());
                    payment.setCvv(card.getSecurityCode());
                }
                else
                {
                    // User is making this payment with a saved card: Pass just the card id.
                    payment.setCardId(card.getCardId());
                    payment.setStoreCard(false);
                    // A saved card needs the CVV typed on this screen. A new card above carries
                    // the code entered with it.
                    payment.setCvv(cvvEditText.getText().toString());
                }

                request = payment.serialize();
                break;
        }

        return request;
    }

    /**
     * Opens the payment confirmation screen, sets the result matching the payment context and finishes
     * @param paymentResponse - the response of the payment request
     */
    public final void handlePaymentResponse(PaymentResponse paymentResponse)
    {
        Intent i = new Intent(this, PaymentConfirmationActivity.class);
        i.putExtra("CreditCard", selectedCard);
        i.putExtra("ConfirmationDetails", paymentResponse);

        if (paymentContext == BillingUtils.PaymentContext.BILL_PAYMENT)
        {
            i.putExtra("PaymentContext", BillingUtils.PaymentContext.BILL_PAYMENT.ordinal());
            i.putExtra("SelectBill", billSummary);
            // After a bill payment, the patient's alerts are refreshed so they reflect the new
            // balance.
            AlertManager.getInstance().refresh(this, Session.getCurrentPatientAccess());
        }
        else if (paymentContext == BillingUtils.PaymentContext.VISIT_PAYMENT)
        {
            i.putExtra("PaymentContext", BillingUtils.PaymentContext.VISIT_PAYMENT.ordinal());
            i.putExtra("SelectedAppt", appointment);
        }

        startActivity(i);

        if (paymentContext == BillingUtils.PaymentContext.VISIT_PAYMENT)
        {
            // Set copay access flag
            Intent retIntent = new Intent();
            retIntent.putExtra("CopayPaymentMade", true);
            // The caller tells results apart by these codes: 100 for a copay and 101 for a bill
            // payment. A refill uses RESULT_OK with "Success".
            setResult(100, retIntent);
        }
        else if(paymentContext == BillingUtils.PaymentContext.BILL_PAYMENT)
        {
            // Set account payment flag
            Intent retIntent = new Intent();
            retIntent.putExtra("AccountPaymentMade", true);
            setResult(101, retIntent);
        }
        else if(paymentContext == BillingUtils.PaymentContext.RX_REFILL)
        {
            Intent intent = new Intent();
            intent.putExtra("Success", 1);
            setResult(Activity.RESULT_OK, intent);
        }

        finish();
    }

    /**
     * Gets payment amount options available for the bill
     */
    public final List<PaymentAmountItem> buildPaymentOptions() {

        List<PaymentAmountItem> options = new ArrayList<PaymentAmountItem>();

        // Set amount due as the default payment amount option
        BigDecimal amount = billSummary.getAmountDue();
        // Options are built in a fixed order: amount due first, then outstanding balance, then
        // statement balance, with Other Amount always last.
        String iOU = getString(R.string.wp_billing_amountdueselectionlabel);

        PaymentAmountItem item = new PaymentAmountItem(iOU, amount);

        options.add(item);

        // Set the Outstanding Balance option if it exists
        if (billSummary.hasBalance() && !billSummary.matchesAmountDue()) {

            iOU = getString(R.string.wp_billing_outstandingbalancelabelsetencecase);
            amount = billSummary.getBalance();

            item = new PaymentAmountItem(iOU, amount);

            options.add(item);
        }

        // Check to see if the statement object exists/meaningful. If so, set the Statement Balance
        // option as a payment option.
        Statement statement = billSummary.getRecentStatement();

        // A statement balance is offered only when it is below the outstanding balance. With 500
        // outstanding, a 200 statement is listed, and a 600 statement is not.
        if (statement != null && statement.hasPositiveBalance() && billSummary.hasBalance()) {

            amount = statement.getBalance();

            // Only setting the Statement Balance option if it's less than the Outstanding Balance.
            if(amount.compareTo(billSummary.getBalance()) < 0)
            {
                iOU = getString(R.string.wp_billing_statementbalancelabel);

                item = new PaymentAmountItem(iOU, amount);

                options.add(item);
            }
        }

        // Set Other Amount option
        item = new PaymentAmountItem(getString(R.string.wp_billing_otheramountlabel));
        options.add(item);

        return options;
    }

    public final void updateAmountField()
    {
        // Any new entry has to be confirmed again if it is over the bound. The text already in the
        // field is formatted again through parseAmount.
        amountConfirmed = false;

        amountEditText.setVisibility(View.VISIBLE);
        amountEditText.setText(ViewUtils.formatCurrency(parseAmount()));
        amountEditText.setSelection(amountEditText.getText().length());

        amountEditText.requestFocus();
    }

    /**
     * Resets the dummy button's focus on click, forcing edit texts to lose focus and hiding keyboard
     * @param view - Any view that will call this method when click.
     */
    public void removeFocus(View view)
    {
        if (getCurrentFocus() != null)
        {
            if (getCurrentFocus().getId() == R.id.wp_billpayment_txtpaymentamount)
            {
                amountEditText.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            else if (getCurrentFocus().getId() == R.id.wp_billpayment_txtcvv)
            {
                cvvEditText.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @Override
    public boolean isDataShown()
    {
        // Becomes true only at the end of showData.
        return dataLoaded;
    }

    @Override
    public boolean isDataLoaded()
    {
        // Becomes true only once cards and settings are known, either fetched or passed in.
        return cardsFetched;
    }

    @Override
    public void setupScreen()
    {
        LayoutInflater inflater = getLayoutInflater();
        loadingView = inflater.inflate(R.layout.wp_loading_dialog, (ViewGroup) findViewById(R.id.wp_billpayment_rootparent))
                .findViewById(R.id.Loading_Container);
        cvvCard = findViewById(R.id.wp_billpayment_cvvcard);
        View cvvCardField = cvvCard.findViewById(R.id.wp_billpayment_txtcvvlabel);
        cvvEditText = cvvCard.findViewById(R.id.wp_billpayment_txtcvv);

        creditCardSection = findViewById(R.id.wp_billpayment_creditcardcard);
        cardSpinner = creditCardSection.findViewById(R.id.wp_billpayment_cardsspinner);

        payButton = findViewById(R.id.wp_billpayment_makepaymentbutton);
        payButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // An amount over the bound blocks payment until confirmed. Outside bill payments,
                // isAmountOverBalance is always false, so this gate passes.
                if(!isAmountOverBalance() || amountConfirmed)
                {
                    if(validatePaymentInput())
                    {
                        // A refill is not paid here. The card choice goes back to the caller on
                        // the launching intent, under the same keys onCreate reads. This
                        // lets the screen be reopened with that choice.
                        if(paymentContext == PaymentContext.RX_REFILL)
                        {
                            // Send the information back to MyMeds activity and close billpayment activity
                            Intent intent = getIntent();
                            intent.putExtra("CreditCardsAndSettings", cardsAndSettings);
                            intent.putExtra("SelectedCardIndex", selectedCardIndex);
                            intent.putExtra("SavedCardCount", savedCardCount);

                            // A newly added card carries its own security code
                            if (selectedCardIndex >= savedCardCount && selectedCardIndex < cardsAndSettings.getCreditCards().size())
                            {

                                securityCode = cardsAndSettings.getCreditCards().get(selectedCardIndex).getSecurityCode();
                            }

                            intent.putExtra("SecurityCode", securityCode);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                        else
                        {
                            showConfirmationDialog();
                            // The field is null until showConfirmationDialog has built a dialog.
                            // That method returns without building one when the Other Amount is
                            // zero.
                            if (confirmDialog != null)
                            {
                                confirmDialog.show();
                            }
                        }
                    }
                }
            }
        });

        // Adds credit card listener when items are selected in the Spinner
        cardSpinner.setOnItemSelectedEvenIfUnchangedListener(this);

        // Focus in the CVV edit text field when its label is clicked
        cvvCardField.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                cvvEditText.requestFocus();
                inputMethodManager.showSoftInput(cvvEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // The security code is masked as it is typed.
        cvvEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());

        //Apply branding
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null)
        {
            findViewById(R.id.wp_billpayment_rootparent).setBackgroundColor(theme.getBrandedColor(this, IPETheme.BrandedColor.BACKGROUND_COLOR));
        }
    }

    /**
     * Checks if the currently selected payment amount is unacceptable
     * @return False if amount format is invalid, not confirmed,
     * or if its amount object is null. True otherwise
     */
    public final boolean isAmountValid()
    {
        if(paymentContext == BillingUtils.PaymentContext.BILL_PAYMENT)
        {
            if(!isOtherAmount)
            {
                PaymentAmountItem item = (PaymentAmountItem)amountSpinner.getSelectedItem();

                if(item == null)
                {
                    return false;
                }
            }
            else
            {
                // An Other Amount must be above zero. If it is over the bound, it must also be
                // confirmed.
                if(parseAmount().compareTo(BigDecimal.ZERO) <= 0 || (isAmountOverBalance() && !amountConfirmed))
                {
                    return false;
                }
            }
        }

        return true;
    }

    public final void showAmountConfirmDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(amountErrorMessage);
        builder.setTitle(R.string.wp_billing_billpaymentamounterrortitle);

        builder.setNegativeButton(R.string.wp_billing_billpaymentamountdeny, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Ask again for payment amount
                amountConfirmed = false;

                // Focus on amount edit text once alert dialog's denied for next input
                amountEditText.requestFocus();
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }
        });

        // The confirm button repeats the amount exactly as formatted in the field.
        builder.setPositiveButton(getString(R.string.wp_billing_billpaymentamountconfirm, amountEditText.getText().toString()), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Once confirmed, clearing focus runs the amount focus listener. That listener now
                // accepts the amount over the bound and moves it into the Other Amount option.
                amountConfirmed = true;
                // Lose focus
                removeFocus(amountEditText);
            }
        });

        builder.show();
    }

    /**
     * Checks if the currently set payment information is valid
     * @return false is form is invalid, true otherwise
     */
    public final boolean isFormValid()
    {
        // Payment amount doesn't need to be checked if for a refill
        if(paymentContext != PaymentContext.RX_REFILL)
        {
            if(!isAmountValid())
            {
                return false;
            }
        }

        if(!validateCreditCard(true))
        {
            return false;
        }

        // The CVV is checked only while its field is visible. Passing the check also stores the
        // code in securityCode.
        if(cvvCard.isShown() && !validateSecurityCode(true))
        {
            return false;
        }

        return true;
    }

    /**
     * Handles the result of the add card screen
     * @param intent Holds the new card, or null if no card was added
     */
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent intent)
    {
        if (loadingView != null)
        {
            loadingView.setVisibility(View.GONE);
        }

        // A null intent means the add-card screen returned without a card. When the intent is
        // present, its extras are read as holding "newCard".
        if (intent != null)
        {
            // Add the new card and select it
            CreditCard newCard = intent.getExtras().getParcelable("newCard");
            // With no cards yet, the spinner was hidden and the add-card button shown in its
            // place. The first card swaps them back and becomes the selection.
            if (cardsAndSettings.getCreditCards().size() == 0)
            {
                cardsAndSettings.getCreditCards().add(0, newCard);
                cardSpinner.setVisibility(View.VISIBLE);
                cardSpinner.setSelection(0, true);
                findViewById(R.id.wp_billpayment_addnewcardbutton).setVisibility(View.GONE);
                selectedCardIndex = 0;
            }
            else
            {
                // The new card is appended, and savedCardCount is left unchanged. This keeps every
                // added card at an index at or past savedCardCount, which is what the CVV and
                // request logic use to tell new cards from saved ones.
                cardsAndSettings.getCreditCards().add(cardsAndSettings.getCreditCards().size(), newCard);
                cardSpinner.setSelection(cardsAndSettings.getCreditCards().size() - 1, true);
                selectedCardIndex = cardsAndSettings.getCreditCards().size() - 1;
            }

            cardAdapter.setSelectedPosition(selectedCardIndex);
            cardAdapter.notifyDataSetChanged();
        }
        else if (cardsAndSettings.getCreditCards().size() > 0)
        {
            cardSpinner.setSelection(selectedCardIndex, true);
            cardAdapter.notifyDataSetChanged();
        }
        else if(paymentContext == PaymentContext.RX_REFILL)
        {
            // Once the user presses the add credit card button and doesn't add a card,
            // close.
            finish();
        }

        updateCvvVisibility();
        setPayButtonEnabled(isFormValid());
    }

    /**
     * Shows the credit card section once the cards and settings are loaded.
     */
    @Override
    public void showData()
    {
        loadingView.setVisibility(View.GONE);

        creditCardSection.setVisibility(View.VISIBLE);
        cardSpinner.setAdapter(cardAdapter);

        if (cardsAndSettings.getCreditCards().size() > 0)
        {
            cardSpinner.setVisibility(View.VISIBLE);

            if(selectedCardIndex > -1)
            {
                cardAdapter.setSelectedPosition(selectedCardIndex);
                cardSpinner.setSelection(selectedCardIndex, true);
            }

            cardAdapter.notifyDataSetChanged();

            // If the CVV is required for a saved card, show CVV edit text
            if (cardsAndSettings.isCvvRequired() && (selectedCardIndex < savedCardCount))
            {
                cvvCard.setVisibility(View.VISIBLE);
                if (!StringUtils.isNullOrWhiteSpace(securityCode))
                    cvvEditText.setText(securityCode);
            }
            else
            {
                cvvCard.setVisibility(View.GONE);
            }
        }
        else
        {
            cardSpinner.setVisibility(View.GONE);
            findViewById(R.id.wp_billpayment_addnewcardbutton).setVisibility(View.VISIBLE);
            showCardBrandIcons();
        }

        setPayButtonEnabled(isFormValid());
        dataLoaded = true;
    }

    /**
     * Opens the screen for adding a new card
     * @param view the widget that requested the add card
     */
    public void onAddCardButtonClick(View view)
    {
        Intent intent = new Intent(this, AddNewCardActivity.class);
        intent.putExtra("DisplayCVV", cardsAndSettings.isCvvRequired());
        intent.putExtra("AllowedSavingCard", cardsAndSettings.isCardSavingAllowed());
        intent.putParcelableArrayListExtra("AllowedCardBrands", cardsAndSettings.getAllowedCardBrands());
        startActivityForResult(intent, 1);
    }


   /**
    * Handling when an option is selected in the credit cards selector (Spinner)
    */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        View selectedView = cardSpinner.getSelectedView();
        // The row one past the last card is the add-card entry. Selecting it opens the add-card
        // screen and leaves selectedCardIndex unchanged.
        if (position == cardsAndSettings.getCreditCards().size())
        {
            //"Add a new card" item selected
            onAddCardButtonClick(selectedView);
        }
        else
        {
            //An existing card was selected
            selectedCardIndex = position;
            cardAdapter.setSelectedPosition(selectedCardIndex);
        }

        updateCvvVisibility();

        setPayButtonEnabled(isFormValid());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {

    }

    /**
     * Shows an empty CVV field when a saved card is selected and the CVV is required, hides it otherwise.
     */
    public final void updateCvvVisibility()
    {
        // The field is cleared on every card change, so a code typed for one card is never carried
        // over to another. Only saved cards ask for a CVV here.
        if ((selectedCardIndex < savedCardCount) && cardsAndSettings.isCvvRequired() && savedCardCount > 0)
        {
            cvvCard.setVisibility(View.VISIBLE);
            cvvEditText.setText("");
        }
        else
        {
            cvvCard.setVisibility(View.GONE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // When the window regains focus while a click on the amount spinner is in progress, the
        // spinner is told it was dismissed. This lets its close listener show the amount label
        // again.
        if (amountSpinner != null && amountSpinner.isClickInProgress() && hasFocus)
        {
            amountSpinner.notifyDismissed();
        }
    }

    public final void setPayButtonEnabled(boolean isEnabled)
    {
        payButton.setPseudoEnabled(isEnabled);
    }

    public enum AllowedCardBrand
    {
        VISA(1),
        MASTERCARD(2),
        AMERICAN_EXPRESS(3),
        DISCOVER(4),
        DINNER_CLUB(5);

        private int value;

        AllowedCardBrand(int val)
        {
            value = val;
        }

        public int getValue()
        {
            return this.value;
        }

        /**
         * Maps a brand value to its icon view id. Values outside 1 to 5 give 0.
         */
        public static int getView(int cardBrand)
        {
            switch (cardBrand)
            {
                case 1:
                    return R.id.wp_allowedcardbrand_visa;
                case 2:
                    return R.id.wp_allowedcardbrand_mastercard;
                case 3:
                    return R.id.wp_allowedcardbrand_americanexpress;
                case 4:
                    return R.id.wp_allowedcardbrand_discover;
                case 5:
                    return R.id.wp_allowedcardbrand_dinersclub;
            }

            return 0;
        }
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.wp_bil_credit_card_payment;
    }
}
