/*
 * Shows the result of a bill, visit or prescription-refill payment attempt, using data passed in
 * the launching intent's extras. initAfterCreate reads the shared fields: the payment response,
 * the card, and the context-specific bill, appointment or refill data. setupScreen reads those
 * fields, so it depends on running after initAfterCreate. It fills the context-specific section
 * through one of the populate methods, then the result message, amount, authorization code,
 * today's date, the card summary and theme colors. In the refill context, both the done button and
 * finish send the user back to the medications screen.
 */
package epic.mychart.android.library.billing;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.medications.Medication;
import epic.mychart.android.library.medications.MedicationFinder;
import epic.mychart.android.library.medications.MedicationRefillResponse;
import epic.mychart.android.library.medications.MedicationTextUtil;
import epic.mychart.android.library.medications.MedicationsActivity;
import epic.mychart.android.library.sharedmodel.Department;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.ViewUtil;
import epic.mychart.android.library.utilities.ViewUtils;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * An Activity class that displays information to the user after a bill, visit, or 
 * prescription refill payment has been attempted.  If the payment was successful, 
 * a confirmation number is shown to the user.
 *
 */
public class PaymentConfirmationActivity extends TitledMyChartActivity {
    /**
     * Set to true in showData and returned by isDataShown.
     */
    public boolean dataShown;
    /**
     * Set to true in fetchData and returned by isDataLoaded.
     */
    public boolean dataLoaded;

	/**
	 * Only set when the launching intent has extras, yet setupScreen switches on it, so every
	 * launch must supply a PaymentContext.
	 */
	public BillingUtils.PaymentContext paymentContext;

	/**
	 * Read from the "ConfirmationDetails" extra; setupScreen dereferences it for the result
	 * status, amount and authorization code in every context.
	 */
	public PaymentResponse paymentResponse;
	/**
	 * Filled only in the BILL_PAYMENT context, and read only by populateBillDetails.
	 */
	public BillSummary billSummary;
	/**
	 * Read for every context, and setupScreen reads its name, expiration, last four digits and
	 * card type without a null check.
	 */
	public CreditCard creditCard;
	/**
	 * Filled only in the VISIT_PAYMENT context, and read only by populateVisitDetails.
	 */
	public Appointment appointment;
	/**
	 * Kept so its text and color can be set after the result status is known.
	 */
	public TextView successMessageView;
	
	/**
	 * Session medication list captured at launch. populateRxRefillDetails uses it as the lookup
	 * source that maps each medication in the response to a full entry for display.
	 */
	public ArrayList<Medication> refillMedications;
	/**
	 * Supplies the two lists that populateRxRefillDetails renders: refilled medications and
	 * renewal medications.
	 */
	public MedicationRefillResponse refillResponse;
	/**
	 * Parsed from a string extra. In the refill context it is shown as the paid amount in place of
	 * the response's own amount.
	 */
	public BigDecimal refillAuthAmount;

	@Override
	public void initAfterCreate(Bundle savedInstanceState) {
		// The superclass setup runs before the extras are read.
		super.initAfterCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			this.paymentResponse = extras.getParcelable("ConfirmationDetails");
			this.creditCard = extras.getParcelable("CreditCard");
			// The int is an enum ordinal, so reordering BillingUtils.PaymentContext changes what a
			// sender's value means. An absent key reads as 0, which is the first declared
			// constant, and an ordinal past the end throws ArrayIndexOutOfBoundsException.
			int paymentContextInt = extras.getInt("PaymentContext");
			paymentContext = BillingUtils.PaymentContext.values()[paymentContextInt];

			// get the payment specific data then we're done
			switch (paymentContext) {
				case BILL_PAYMENT:
					this.billSummary = extras.getParcelable("SelectBill");
					break;
				case VISIT_PAYMENT:
					this.appointment = extras.getParcelable("SelectedAppt");
					break;
                case RX_REFILL:
                    // The refill lookup list comes from the session, not from the intent.
                    refillMedications = Session.getMedicationList();
                    refillResponse = extras.getParcelable("RefillPaymentResponse");
                    // A missing extra makes new BigDecimal throw NullPointerException, and a
                    // non-numeric string throws NumberFormatException.
                    refillAuthAmount = new BigDecimal(extras.getString("RefillAuthAmount"));
                    break;
			}
		}
	}

	@Override
	public int getLayoutResId() {
		return R.layout.wp_bil_payment_confirmation;
	}

	@Override
	public void setupScreen() {
		setTitle(getString(R.string.wp_billing_paymentconfirmationtitle));
		
		// the string resource to display depending upon whether the payment went through
		int messageId = R.string.wp_billing_paymentconfirmationmessage;

		// The default message fits a bill payment. The visit and refill branches replace it with
		// their own authorization wording.
		switch (paymentContext) {
			case BILL_PAYMENT:
				populateBillDetails();
				break;
			case VISIT_PAYMENT:
				populateVisitDetails();
				messageId = R.string.wp_billing_paymentconfirmationcopayauthmessage;
				break;
			case RX_REFILL:
				populateRxRefillDetails();
				messageId = R.string.wp_billing_paymentconfirmationrefillauthmessage;
				break;
		}
		
		successMessageView = (TextView) findViewById(R.id.PaymentConfirmation_SuccessMessage);
		
		// The status can still override the context message. A posting failure swaps in the
		// posting-failed text in the error color, while a card-save failure keeps the message and
		// reveals an extra notice.
		PaymentResponse.ResultStatus resultStatus = paymentResponse.getResultStatus();
		
		if (resultStatus == PaymentResponse.ResultStatus.SuccessButFailedToPostToCache) {
			messageId = R.string.wp_billing_paymentpostingfailed;
    		successMessageView.setTextColor(ViewUtil.getColorFromResources(getResources(), R.color.wp_ErrorTextColor));
		}
		else if (resultStatus == PaymentResponse.ResultStatus.SuccessButFailedToSaveCreditCard) {
			View saveCreditCardFailedMessage = findViewById(R.id.PaymentConfirmation_SaveCardFailed);
			saveCreditCardFailedMessage.setVisibility(View.VISIBLE);
		}
				
		// Display the payment result message to the user
		successMessageView.setText(getString(messageId)); 
		successMessageView.setVisibility(View.VISIBLE);

		// Show confirmation code for successful payment.
		TextView paymentAmountField = (TextView) findViewById(R.id.PaymentConfirmation_Amount);
	    // The refill amount is a BigDecimal formatted as currency, while the response amount is a
	    // string that goes through formatAmount.
	    if (this.paymentContext == BillingUtils.PaymentContext.RX_REFILL) {
			paymentAmountField.setText(ViewUtils.formatCurrency(refillAuthAmount));
	    } else {
	        paymentAmountField.setText(ViewUtils.formatAmount(this.paymentResponse.getAmount()));
	    }

		TextView paymentCodeField = (TextView) findViewById(R.id.PaymentConfirmation_Code);
		paymentCodeField.setText(this.paymentResponse.getAuthorizationCode());

		// The displayed date is the device's current date when the screen is set up; it does not
		// come from the payment response.
		Date now = new Date();
		
		TextView paymentDateField = (TextView) findViewById(R.id.PaymentConfirmation_Date);
		paymentDateField.setText(DateUtil.formatDateOfType(getBaseContext(), now, DateUtil.DateFormatType.DATE));
		
		Button done = (Button)findViewById(R.id.PaymentConfirmation_doneButton);
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			    // In the refill context, the button only starts the medications screen. CLEAR_TOP
			    // then removes this activity from the stack without finish being called here.
			    if (paymentContext == BillingUtils.PaymentContext.RX_REFILL) {
                    returnToMedications();
                } else {
                    finish();
                }
			}
		});

		ImageView cardBrand = (ImageView) findViewById(R.id.PaymentConfirmation_CardBrand);
		TextView cardTitle = (TextView) findViewById(R.id.PaymentConfirmation_CardTitle);
		TextView cardNumber = (TextView) findViewById(R.id.PaymentConfirmation_CardLast4Digits);
		TextView cardExpDate = (TextView) findViewById(R.id.PaymentConfirmation_CardExpirationDate);
		ImageView checkbox = (ImageView) findViewById(R.id.PaymentConfirmation_CardCheckmark);

		cardTitle.setText(creditCard.getName());

		NumberFormat numberFormat = LocaleUtil.getNumberFormat();
		// Pads the month to two digits, so "3" shows as "03". A non-numeric month makes parseInt
		// throw, and the year is inserted unchanged.
		numberFormat.setMinimumIntegerDigits(2);
		String expirationDate = getString(R.string.wp_billing_creditcardexpirationdate, 
				numberFormat.format(Integer.parseInt(creditCard.getExpirationMonth())), 
                creditCard.getExpirationYear());
		cardExpDate.setText(expirationDate);
		cardExpDate.setVisibility(View.VISIBLE);
		cardNumber.setVisibility(View.VISIBLE);
		checkbox.setVisibility(View.VISIBLE);

		// The number view is made visible above and hidden here only when the last four digits are
		// blank, so the order of these steps matters.
		if (StringUtils.isNullOrWhiteSpace(creditCard.getLastFourDigits())) {
			cardNumber.setVisibility(View.GONE);
		} else {
			cardNumber.setText(getString(R.string.wp_billing_creditcardlastfour, creditCard.getLastFourDigits()));
		}
		
		// The card type value is a numeric string. A result of 0 means no image, and the brand
		// view then keeps its layout visibility.
		int cardResourceId = BillingUtils.getCardBrandImageResource((Integer.parseInt(creditCard.getCardType().getValue())));
		if (cardResourceId != 0) {
			cardBrand.setVisibility(View.VISIBLE);
			cardBrand.setImageResource(cardResourceId);
		}
		
		// With no organization theme, the layout's default colors remain.
		IPETheme customerTheme = ContextProvider.getThemeForCurrentOrganization();

		if (customerTheme != null) {
			// find the layout
			findViewById(R.id.PaymentConfirmation_Root).setBackgroundColor(
					customerTheme.getBrandedColor(this, IPETheme.BrandedColor.BACKGROUND_COLOR));

			int tintColor = customerTheme.getBrandedColor(this, IPETheme.BrandedColor.TINT_COLOR);

			((TextView) findViewById(R.id.PaymentConfirmation_TableTitle)).setTextColor(tintColor);
			((TextView) findViewById(R.id.PaymentConfirmation_CardDetailsTitle)).setTextColor(tintColor);

			checkbox.setColorFilter(tintColor);
		}
	}
	
	/**
	 * Needs billSummary, so it is valid only in the BILL_PAYMENT context. The account type row
	 * stays at its layout visibility when no string resource matches, which is signalled by 0.
	 */
	public final void populateBillDetails() {
		Account account = billSummary.getAccount();

		TextView title = (TextView) findViewById(R.id.PaymentConfirmation_Title);
		title.setText(account.getName());
		title.setVisibility(View.VISIBLE);

		TextView serviceArea = (TextView) findViewById(R.id.PaymentConfirmation_ServiceArea);
		serviceArea.setText(account.getServiceAreaName());
		serviceArea.setVisibility(View.VISIBLE);

		TextView accountNumber = (TextView) findViewById(R.id.PaymentConfirmation_AccountNumber);
		accountNumber.setText(getString(R.string.wp_billing_accountnumber, account.getAccountId()));
		accountNumber.setVisibility(View.VISIBLE);

		TextView accountType = (TextView) findViewById(R.id.PaymentConfirmation_AccountType);
		int stringResId = BillingUtils.getAccountTypeStringResource((billSummary.getBillingAccountType()));

		if (stringResId != 0) {
			accountType.setText(stringResId);
			accountType.setVisibility(View.VISIBLE);
		}

		IPETheme customerTheme = ContextProvider.getThemeForCurrentOrganization();

		if (customerTheme != null) {
			int tintColor = customerTheme.getBrandedColor(this, IPETheme.BrandedColor.TINT_COLOR);

			serviceArea.setTextColor(tintColor);
			accountType.setTextColor(tintColor);
		}
	}

	/**
	 * Reuses the service-area view as the visit title, combining the visit type text with the
	 * adjusted date and time. The provider and department views are shown even when those values
	 * are null, in which case they keep the layout's text.
	 */
	public final void populateVisitDetails() {
		TextView appointmentTitle = (TextView) findViewById(R.id.PaymentConfirmation_ServiceArea);
		appointmentTitle.setText(
				getString(R.string.wp_billing_copaytitle,
						this.appointment.getVisitTypeText().getString(this),
						DateUtil.formatDateOfType(this, 
								this.appointment.getAdjustedDateTime(),
								DateUtil.DateFormatType.DATETIME)
				)
		);
		appointmentTitle.setVisibility(View.VISIBLE);

		TextView appointmentProvider = (TextView) findViewById(R.id.PaymentConfirmation_CopayProvider);
		if (this.appointment.getPrimaryProvider() != null) {
			appointmentProvider.setText(this.appointment.getPrimaryProvider().getName());
		}
		appointmentProvider.setVisibility(View.VISIBLE);

		TextView appointmentDepartment = (TextView) findViewById(R.id.PaymentConfirmation_CopayDepartment);
		Department department = this.appointment.getDepartment();

		if (department != null) {
			appointmentDepartment.setText(department.getName());
		}
		appointmentDepartment.setVisibility(View.VISIBLE);

		IPETheme customerTheme = ContextProvider.getThemeForCurrentOrganization();

		if (customerTheme != null) {
			int tintColor = customerTheme.getBrandedColor(this, IPETheme.BrandedColor.TINT_COLOR);

			appointmentTitle.setTextColor(tintColor);
			appointmentProvider.setTextColor(tintColor);
		}
	}
	
	/**
	 * Adds a header row and one row per medication for the refilled list, then does the same for
	 * the renewal list; an empty list adds nothing. Each entry is matched against the session list
	 * by its getName() value, and the display text comes from the matched entry.
	 */
	public final void populateRxRefillDetails() {
		TableLayout detailsTable = (TableLayout) findViewById(R.id.PaymentConfirmation_MedicationsTable);
		detailsTable.setVisibility(View.VISIBLE);
		
		LayoutInflater inflater = getLayoutInflater();
		IPETheme customerTheme = ContextProvider.getThemeForCurrentOrganization();
		
		// This local hides the field of the same name, so the lookups below reach the session list
		// through this.refillMedications.
		ArrayList<Medication> refillMedications = refillResponse.getRefilledMedications();
		if (refillMedications.size() > 0) {
			// Rows are inflated against the table for layout params but not attached, so each row
			// can be filled and then added in order.
			TableRow refillMedsRow = (TableRow) inflater.inflate(R.layout.wp_med_refill_meds_row, detailsTable, false);
			View refillMedsLabel = inflater.inflate(R.layout.wp_med_refill_meds_label, refillMedsRow, false);
			TextView refillMedsText = (TextView) refillMedsLabel.findViewById(R.id.PaymentConfirmation_RefillMedsLabel);
			
			if (customerTheme != null) {
				refillMedsText.setTextColor(customerTheme.getBrandedColor(this, IPETheme.BrandedColor.TINT_COLOR));
			}
			
			refillMedsText.setText(CustomStrings.getString(this, CustomStrings.StringType.RX_REFILL_BILLING_MEDICATION_LABEL));
			refillMedsRow.addView(refillMedsLabel);
			detailsTable.addView(refillMedsRow);
			
			for (Medication refillMed : refillMedications) {
				Medication preRefillMed = MedicationFinder.findMedicationByEid(refillMed.getName(), this.refillMedications);
				TableRow medNameRow = (TableRow) inflater.inflate(R.layout.wp_med_name_row, detailsTable, false);
				TextView medName = (TextView) medNameRow.findViewById(R.id.confirmation_medname);
				TextView medCommonName = (TextView) medNameRow.findViewById(R.id.confirmation_medcommonname);
				
				medName.setText(MedicationTextUtil.getMedicationDisplayName(preRefillMed, this));
				// Refill rows use the medication subtext, while renewal rows below show the common
				// name through a format string.
				String medSubText = MedicationTextUtil.getMedicationSubtext(preRefillMed, this);
				if (!StringUtils.isNullOrWhiteSpace(medSubText)) {
					medCommonName.setVisibility(View.VISIBLE);
					medCommonName.setText(medSubText);
				} else {
					medCommonName.setVisibility(View.GONE);
				}
				
				detailsTable.addView(medNameRow);
			}
		}

		ArrayList<Medication> renewMedications = refillResponse.getRarMedications();
		if (renewMedications.size() > 0) {
			TableRow refillMedsRow = (TableRow) inflater.inflate(R.layout.wp_med_renew_meds_row, detailsTable, false);
			View refillMedsLabel = inflater.inflate(R.layout.wp_med_renew_meds_label, refillMedsRow, false);
			TextView refillMedsText = (TextView) refillMedsLabel.findViewById(R.id.PaymentConfirmation_RenewMedsLabel);
			
			if (customerTheme != null) {
				refillMedsText.setTextColor(customerTheme.getBrandedColor(this, IPETheme.BrandedColor.TINT_COLOR));
			}
			
			refillMedsText.setText(CustomStrings.getString(this, CustomStrings.StringType.RX_REFILL_BILLING_RENEW_LABEL));
			refillMedsRow.addView(refillMedsLabel);
			detailsTable.addView(refillMedsRow);
			
			for (Medication renewMed : renewMedications) {
				Medication preRefillMed = MedicationFinder.findMedicationByEid(renewMed.getName(), this.refillMedications);
				TableRow medNameRow = (TableRow) inflater.inflate(R.layout.wp_med_name_row, detailsTable, false);
				TextView medName = (TextView) medNameRow.findViewById(R.id.confirmation_medname);
				TextView medCommonName = (TextView) medNameRow.findViewById(R.id.confirmation_medcommonname);
				
				medName.setText(MedicationTextUtil.getMedicationDisplayName(preRefillMed, this));
				if (!StringUtils.isNullOrWhiteSpace(preRefillMed.getCommonName())) {
					medCommonName.setVisibility(View.VISIBLE);
					medCommonName.setText(getString(R.string.wp_medicationrefill_medcommonname, preRefillMed.getCommonName()));
				} else {
					medCommonName.setVisibility(View.GONE);
				}
				detailsTable.addView(medNameRow);
			}
		}
	}
	
	/**
	 * Navigate back to the medications screen, clearing the activities above it.
	 */
	public final void returnToMedications() {
		Intent toMedications = new Intent(this, MedicationsActivity.class);
		// If a MedicationsActivity is already in the task, the activities above it are finished
		// and that instance receives the intent.
		toMedications.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(toMedications);
	}
	
	@Override
	public void finish() {
		// Any exit in the refill context, such as the back key, also lands on the medications
		// screen before this activity closes.
		if (this.paymentContext == BillingUtils.PaymentContext.RX_REFILL) {
			returnToMedications();
		}
		super.finish();
	}

	/**
	 * Nothing is saved; the screen's data comes from the launching intent's extras read in
	 * initAfterCreate.
	 */
	@Override
	public void saveState(Bundle outState) {}

	/**
	 * Returning false reports that no custom state was restored.
	 */
	@Override
	public boolean restoreCustomState(Object savedInstance) { return false; }

	@Override
	public void restoreState(Bundle savedInstanceState) { }

    @Override
    public void showData() {
        // Nothing is rendered here; the views are filled in setupScreen.
        dataShown = true;
    }

    @Override
    public Object getRetainedState() { return null; }

    @Override
    public void fetchData() {
        // No fetch takes place, because every value arrives through the extras, so the only step
        // is marking the data loaded.
        dataLoaded = true;
    }

    @Override
    public boolean isDataShown() { return dataShown; }

    @Override
    public boolean isDataLoaded() { return dataLoaded; }
}
