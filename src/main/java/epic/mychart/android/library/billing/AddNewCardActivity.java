/*
 * Collects a new card's details, checks them and builds a CreditCard for the calling screen.
 * onCreate copies the launch extras into fields and setupScreen finds the views and tints the root
 * with the organization's theme. fetchData goes straight to showData, which applies the extras to
 * the form, wires the add button and sets formDisplayed for isDataShown. onAddCardClicked reads
 * the views and relies on the static helpers, which work on plain values without the activity.
 */
package epic.mychart.android.library.billing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.customviews.CustomButton;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * An activity where the patient enters a new credit card for a payment. It hands the card back to
 * BillPaymentActivity under "newCard"; leaving with Back hands back nothing.
 * The launching intent says whether the security code is asked for ("DisplayCVV"), whether the card
 * may be kept on the account ("AllowedSavingCard") and which brands are accepted ("AllowedCardBrands",
 * categories whose values are BillPaymentActivity.AllowedCardBrand values).
 */
public class AddNewCardActivity extends TitledMyChartActivity {
    public boolean displayCvv;
    public boolean allowedSavingCard;
    public ArrayList<Category> allowedCardBrands;
    public boolean formDisplayed;

    public EditText nameEditText;
    public EditText numberEditText;
    public EditText expirationMonthEditText;
    public EditText expirationYearEditText;
    public EditText cvvEditText;
    public CheckBox saveCardCheckBox;
    public CustomButton addCardButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Both flags default to false when the extra is missing, which hides the security code row
        // and the save box.
        displayCvv = intent.getBooleanExtra("DisplayCVV", false);
        allowedSavingCard = intent.getBooleanExtra("AllowedSavingCard", false);
        allowedCardBrands = intent.getParcelableArrayListExtra("AllowedCardBrands");
        // With no brand list in the intent every card is refused, because findAllowedBrand then
        // finds nothing.
        if (allowedCardBrands == null) {
            allowedCardBrands = new ArrayList<>();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.wp_bil_add_new_card;
    }

    @Override
    public void setupScreen() {
        setTitle(getString(R.string.wp_billing_newcreditcardtitle));
        nameEditText = findViewById(R.id.wp_newcard_name);
        numberEditText = findViewById(R.id.wp_newcard_number);
        expirationMonthEditText = findViewById(R.id.wp_newcard_expirationmonth);
        expirationYearEditText = findViewById(R.id.wp_newcard_expirationyear);
        cvvEditText = findViewById(R.id.wp_newcard_cvv);
        saveCardCheckBox = findViewById(R.id.wp_newcard_savecard);
        addCardButton = findViewById(R.id.wp_newcard_addbutton);

        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            findViewById(R.id.wp_newcard_root).setBackgroundColor(theme.getBrandedColor(this, IPETheme.BrandedColor.BACKGROUND_COLOR));
        }
    }

    /**
     * Nothing is fetched: the form only needs what the launching intent carries.
     */
    @Override
    public boolean isDataLoaded() {
        return true;
    }

    @Override
    public void showData() {
        // Uses the views found in setupScreen, which must have run first or these fields are null.
        findViewById(R.id.wp_newcard_cvv_layout).setVisibility(displayCvv ? View.VISIBLE : View.GONE);
        saveCardCheckBox.setVisibility(allowedSavingCard ? View.VISIBLE : View.GONE);
        addCardButton.applyStyle(this, CustomButton.ButtonStyle.POSITIVE);
        addCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddCardClicked();
            }
        });
        formDisplayed = true;
    }

    @Override
    public void fetchData() {
        showData();
    }

    @Override
    public boolean isDataShown() {
        return formDisplayed;
    }

    /**
     * Checks the form and, when it is complete, returns the card to the payment screen. Only the
     * first problem found is shown.
     */
    public final void onAddCardClicked() {
        String name = nameEditText.getText().toString().trim();
        // Spaces and hyphens are removed, so "4111 1111-1111 1111" becomes 16 digits; any other
        // character stays and fails the digit check.
        String number = numberEditText.getText().toString().replaceAll("[\\s-]", "");
        String month = expirationMonthEditText.getText().toString().trim();
        String year = expirationYearEditText.getText().toString().trim();
        String cvv = cvvEditText.getText().toString().trim();

        if (StringUtils.isNullOrWhiteSpace(name)) {
            showSimpleMessage(R.string.wp_billing_newcardholdernamerequirederror);
            return;
        }
        if (number.isEmpty()) {
            showSimpleMessage(R.string.wp_billing_newcardnumberrequired);
            return;
        }
        if (!isValidCardNumber(number)) {
            showSimpleMessage(R.string.wp_billing_newcardinvalidcarderror);
            return;
        }
        // getCardBrand parses the first four characters, so it may only run after
        // isValidCardNumber has confirmed 13 to 19 digits; earlier it could throw.
        Category brand = findAllowedBrand(getCardBrand(number));
        if (brand == null) {
            showSimpleMessage(R.string.wp_billing_newcardinvalidbranderror);
            return;
        }
        int expirationMonth = parseNumber(month);
        int expirationYear = parseNumber(year);
        // parseNumber gives -1 for empty or non-numeric text, failing these bounds. "25" is
        // refused for its length, and "-123" has four characters but fails the sign check. "7" and
        // "07" both give month 7.
        if (expirationMonth < 1 || expirationMonth > 12 || year.length() != 4 || expirationYear < 0) {
            showSimpleMessage(R.string.wp_billing_newcardinvalidexperror);
            return;
        }
        if (isExpired(expirationMonth, expirationYear, Calendar.getInstance())) {
            showSimpleMessage(R.string.wp_billing_newcardexpirederror);
            return;
        }
        // The code is checked only when its row is shown; otherwise the hidden field is ignored
        // and an empty code is stored.
        if (displayCvv && !cvv.matches("\\d{3,4}")) {
            showSimpleMessage(R.string.wp_billing_securitycoderequired);
            return;
        }

        CreditCard card = new CreditCard();
        card.setCardId(-1);
        card.setName(name);
        card.setCardType(brand);
        // The number has at least 13 digits here, so the last four can always be taken; only these
        // are kept on the card.
        card.lastFourDigits = number.substring(number.length() - 4);
        // The month is zero-padded, so 7 becomes "07"; the year is stored as the four characters
        // typed.
        card.setExpirationMonth(String.format("%02d", expirationMonth));
        card.setExpirationYear(year);
        card.securityCode = displayCvv ? cvv : "";
        // A checked box counts only when saving is allowed, since the box is hidden otherwise.
        card.storeCard = allowedSavingCard && saveCardCheckBox.isChecked();

        Intent result = new Intent();
        result.putExtra("newCard", card);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * The accepted brand with the given AllowedCardBrand value, or null when it is not accepted.
     */
    public final Category findAllowedBrand(int brandValue) {
        // The first category whose numeric value equals brandValue wins; an unmatched brand (0) is
        // found only if some category carries 0.
        for (Category category : allowedCardBrands) {
            if (category.getNumericValue() == brandValue) {
                return category;
            }
        }
        return null;
    }

    /**
     * 13 to 19 digits whose Luhn checksum holds.
     */
    public static boolean isValidCardNumber(String number) {
        if (!number.matches("\\d{13,19}")) {
            return false;
        }
        int sum = 0;
        boolean doubleDigit = false;
        // From the rightmost digit, every second digit is doubled and 9 subtracted above 9. For
        // 4111111111111111 the seven doubled 1s give 14, the doubled 4 gives 8, the eight other 1s
        // give 8; 30 ends in 0, so it passes.
        for (int i = number.length() - 1; i >= 0; i--) {
            int digit = number.charAt(i) - '0';
            if (doubleDigit) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubleDigit = !doubleDigit;
        }
        return sum % 10 == 0;
    }

    /**
     * The AllowedCardBrand value of the card number's issuer, from its leading digits; 0 when none matches.
     */
    public static int getCardBrand(String number) {
        // The caller must pass at least four digits, since all three prefixes are parsed before
        // any test.
        int two = Integer.parseInt(number.substring(0, 2));
        int three = Integer.parseInt(number.substring(0, 3));
        int four = Integer.parseInt(number.substring(0, 4));
        // Tests run in order and the first match wins; 3056… gives two 30 and three 305, so only
        // the last test matches, while 35… matches none and yields 0.
        if (number.startsWith("4")) {
            return BillPaymentActivity.AllowedCardBrand.VISA.getValue();
        }
        if ((two >= 51 && two <= 55) || (four >= 2221 && four <= 2720)) {
            return BillPaymentActivity.AllowedCardBrand.MASTERCARD.getValue();
        }
        if (two == 34 || two == 37) {
            return BillPaymentActivity.AllowedCardBrand.AMERICAN_EXPRESS.getValue();
        }
        if (four == 6011 || two == 65 || (three >= 644 && three <= 649)) {
            return BillPaymentActivity.AllowedCardBrand.DISCOVER.getValue();
        }
        if (two == 36 || two == 38 || (three >= 300 && three <= 305)) {
            return BillPaymentActivity.AllowedCardBrand.DINNER_CLUB.getValue();
        }
        return 0;
    }

    /**
     * A card is good through the last day of its expiration month.
     */
    public static boolean isExpired(int month, int year, Calendar today) {
        int currentYear = today.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to compare with the typed month; a card
        // expiring this month is not expired, last month's is.
        int currentMonth = today.get(Calendar.MONTH) + 1;
        return year < currentYear || (year == currentYear && month < currentMonth);
    }

    public static int parseNumber(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            // Both range checks in onAddCardClicked refuse -1.
            return -1;
        }
    }

    /**
     * No state of its own is saved or restored; the extras are read again in onCreate.
     */
    @Override
    public void saveState(Bundle savedInstanceState) { }

    @Override
    public Object getRetainedState() {
        return null;
    }

    @Override
    public boolean restoreCustomState(Object retainedState) {
        return false;
    }

    @Override
    public void restoreState(Bundle savedInstanceState) { }
}
