package epic.mychart.android.library.medications;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.CharacterSetInputFilter;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.UiUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.billing.BillPaymentActivity;
import epic.mychart.android.library.billing.BillPaymentRequest;
import epic.mychart.android.library.billing.BillingUtils;
import epic.mychart.android.library.billing.CreditCard;
import epic.mychart.android.library.billing.CreditCardsAndSettings;
import epic.mychart.android.library.billing.PaymentConfirmationActivity;
import epic.mychart.android.library.billing.PaymentResponse;
import epic.mychart.android.library.billing.WebBillPaymentActivity;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.customviews.CustomButton;
import epic.mychart.android.library.fragments.DatePickerFragment;
import epic.mychart.android.library.fragments.TimePickerFragment;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.medications.DeliveryMethod.DeliveryMethodType;
import epic.mychart.android.library.messages.MaxLengthFilter;
import epic.mychart.android.library.utilities.AsyncCallback;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.ViewUtil;
import epic.mychart.android.library.utilities.ViewUtils;
import epic.mychart.android.library.utilities.XmlUtils;
import epic.mychart.android.library.utilities.XmlWriter;
import epic.mychart.android.library.webapp.WebSessionLauncher;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Activity for the refill request form.
 */
public class MedRefillActivity extends TitledMyChartActivity implements DatePickerFragment.DatePickerListener, TimePickerFragment.TimePickerListener
{
    public final boolean medsDirectRefillEnabled = Session.currentPatientHasKey("MEDSDIRECTREFILL");
    public final boolean medLevelCommentsEnabled = Session.hasFeature2017(AuthenticateResponse.Available2017Features.MED_LEVEL_COMMENTS);
    public MedicationRefillResponse medicationRefillResponse;
    public MedRefillPaymentInfoResponse refillPaymentInfo;
    /**
     * Index of the chosen pharmacy, or -1 for none. It points into visiblePharmacies once that
     * list exists and into pharmacies before then; loadPharmacyList converts one into the other.
     */
    public int selectedPharmacyIndex;
    public ArrayList<String> medicationIds;
    public ArrayList<Pharmacy> pharmacies;
    public ArrayList<Pharmacy> visiblePharmacies;
    public ArrayList<Medication> medications;
    /**
     * Parallel to medicationIds: entry n belongs to the nth medication, so this list must be at
     * least as long as medicationIds.
     */
    public ArrayList<String> refillComments;
    public boolean allowFreeTextPharmacy;
    public boolean pickupSelected;
    public boolean pharmacySettingsLoaded;
    public boolean showPickupDateTime;
    public String pickupDateText;
    public String pickupTimeText;
    public Calendar pickupCalendar;
    public Date pickupDate;
    public CreditCard selectedCard;
    public boolean paymentRequired;
    public String cvv;
    public boolean dateOnly;
    public Locale defaultLocale;
    public CreditCardsAndSettings creditCardsAndSettings;
    public String mailingAddress;
    public int savedCardCount;
    public DeliveryMethod selectedDeliveryMethod;
    public Category paymentCategory;
    /**
     * -1 means no card has been chosen from creditCardsAndSettings.
     */
    public int selectedCardIndex = -1;
    public PharmacyListAdapter pharmacyListAdapter;
    public ArrayList<DeliveryMethod> supportedDeliveryMethods;
    public DeliveryMethodAdapter deliveryMethodAdapter;
    public int brandedTintColor;

    // Views
    public View bodyView;
    public View deliverySeparator;
    public View loadingView;
    public View paymentAmountSeparator;
    public View paymentMethodSeparator;
    public View pickupTimeSeparator;
    public CustomButton requestButton;
    public AlertDialog deliveryDialog;
    public AlertDialog pharmacyDialog;
    public EditText commentsEditText;
    public RelativeLayout paymentAmountRow;
    public RelativeLayout deliveryMethodRow;
    public RelativeLayout paymentMethodRow;
    public RelativeLayout pickupTimeRow;
    public TableLayout medsTable;
    public TextView medsHeaderView;
    public TextView optionsHeaderView;
    public TextView deliveryMethodView;
    public TextView paymentAmountView;
    public TextView paymentMethodNameView;
    public TextView pharmacyNameView;
    public TextView pickupTimeView;

    //The reason the dialog dismissed (only relevant when one dialog will dismiss and another open).
    public dialogDismissReason dismissReason = dialogDismissReason.CANCEL;

    /**
     * Only LAUNCHANOTHERDIALOG changes what the picker callbacks do. Any other value makes them
     * restore the locale and orientation that launchDatePicker replaced.
     */
    public enum dialogDismissReason
    {
        CANCEL(0),
        FINISHED(1),
        LAUNCHANOTHERDIALOG(2),
        OTHER(3);

        private int value;

        dialogDismissReason(int value)
        {
            this.value = value;
        }

        private int getValue()
        {
            return value;
        }
    }

    /**
     * The pharmacy lists are written only after the settings have loaded. restoreState treats the
     * presence of "ParcelPharmacyList" as proof that they did, so these keys must stay in step
     * with that method.
     */
    @Override
    public void saveState(Bundle bundle)
    {
        if (pharmacySettingsLoaded)
        {
            bundle.putParcelableArrayList("ParcelPharmacyList", pharmacies);
            bundle.putInt("SelectedPharmacyIndex", selectedPharmacyIndex);
            bundle.putBoolean("AllowFreeTextPharmacy", allowFreeTextPharmacy);
            bundle.putParcelableArrayList("ParcelVisiblePharmacyList", visiblePharmacies);
            bundle.putParcelableArrayList("ParcelSupportedDeliveryMethods", supportedDeliveryMethods);
        }

        // Stored as epoch milliseconds. restoreState reads 0 as no date, because getLong returns
        // 0 for a missing key.
        if (pickupDate != null)
        {
            bundle.putLong("PickupDateTime", pickupDate.getTime());
        }

        if (selectedDeliveryMethod != null)
        {
            // This key string must match the one read in restoreState.
            bundle.putParcelable(".medications.MedRefillActivity#selectedDeliveryMethod", selectedDeliveryMethod);
        }
    }

    @Override
    public void initAfterCreate(Bundle savedInstanceState)
    {
        super.initAfterCreate(savedInstanceState);

        selectedPharmacyIndex = -1;
        pickupDateText = "";
        pickupTimeText = "";
        medications = Session.getMedicationList();
        // The launching intent must carry both lists. refillComments is read by position alongside
        // medicationIds.
        medicationIds = this.getIntent().getExtras().getStringArrayList("MedicationIDsList");
        refillComments = this.getIntent().getExtras().getStringArrayList("RefillCommentsList");
        // Captured before any picker runs. launchDatePicker and launchTimePicker replace the
        // process-wide default, and the dismiss callbacks put this value back.
        defaultLocale = Locale.getDefault();
    }

    /**
     * Set all the views to the corresponding variable in this, set the color of certain views,
     * build, and assign the handler for the request Button.
     */
    public final void bindViews()
    {
        // Get the theme for the current organization so we can change the color of text views.
        IPETheme orgTheme = ContextProvider.getThemeForCurrentOrganization();
        // Without an organization theme, the backgrounds keep their layout colors.
        int topViewColor = orgTheme != null ? orgTheme.getBrandedColor(this, IPETheme.BrandedColor.BACKGROUND_COLOR) : 0;
        View medsRefillRoot = findViewById(R.id.medicationRefillRoot);
        if (orgTheme != null) medsRefillRoot.setBackgroundColor(topViewColor);

        medsHeaderView = findViewById(R.id.medicationrefill_medsheader);
        if (medsHeaderView != null)
        {
            if (orgTheme != null) medsHeaderView.setBackgroundColor(topViewColor);
            medsHeaderView.setTextColor(brandedTintColor);
        }

        optionsHeaderView = findViewById(R.id.medicationrefill_optionsheader);
        if (optionsHeaderView != null)
        {
            if (orgTheme != null) optionsHeaderView.setBackgroundColor(topViewColor);
            optionsHeaderView.setTextColor(brandedTintColor);
        }

        loadingView = findViewById(R.id.medicationrefill_loading);
        medsTable = findViewById(R.id.medicationrefill_medsTable);

        pharmacyNameView = findViewById(R.id.medicationrefill_pharmacyName);
        if (pharmacyNameView != null)
        {
            pharmacyNameView.setTextColor(brandedTintColor);
        }
        pickupTimeView = findViewById(R.id.medicationrefill_refillPickupTime);
        if (pickupTimeView != null)
        {
            pickupTimeView.setTextColor(brandedTintColor);
        }

        commentsEditText = findViewById(R.id.medicationrefill_comments);
        requestButton = findViewById(R.id.medicationrefill_requestButton);

        // setup button's click event handler
        requestButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                refillRequest(v);
            }
        });

        bodyView = findViewById(R.id.medicationrefill_body);
        paymentMethodNameView = findViewById(R.id.medicationrefill_paymentMethodName);
        if (paymentMethodNameView != null)
        {
            paymentMethodNameView.setTextColor(brandedTintColor);
        }
        paymentAmountView = findViewById(R.id.medicationrefill_paymentAmount);
        deliveryMethodView = findViewById(R.id.medicationrefill_refillDeliveryMethod);

        paymentMethodRow = findViewById(R.id.medicationrefill_selectPaymentMethod);
        pickupTimeRow = findViewById(R.id.medicationrefill_selectPickupTime);

        deliveryMethodRow = findViewById(R.id.medicationrefill_selectDeliveryMethod);
        paymentAmountRow = findViewById(R.id.medicationrefill_paymentAmountLayout);
        if (paymentAmountView != null)
        {
            paymentAmountView.setTextColor(brandedTintColor);
        }
        // other separator lines
        deliverySeparator = findViewById(R.id.medicationrefill_rowSeparatorDeliveryMethod);
        paymentAmountSeparator = findViewById(R.id.medicationrefill_rowSeparatorPaymentAmount);
        paymentMethodSeparator = findViewById(R.id.medicationrefill_rowSeparatorPaymentMethod);
        pickupTimeSeparator = findViewById(R.id.medicationrefill_rowSeparatorPickupTime);
    }

    @Override
    public void setupScreen()
    {
        setTitle(CustomStrings.getString(this, CustomStrings.StringType.RX_REFILL_DETAILS_HEADER));

        // Get the theme for the current organization so we can change the color of drawables.
        IPETheme orgTheme = ContextProvider.getThemeForCurrentOrganization();
        if (orgTheme != null)
        {
            // Read before bindViews, because bindViews colors the headers and value texts with it.
            // Without a theme it stays 0.
            brandedTintColor = orgTheme.getBrandedColor(this, IPETheme.BrandedColor.TINT_COLOR);
        }

        bindViews();

        //Limit the length of the comments and the characters that can be entered.
        int maxLength = 500;
        // The first filter limits input to 500 characters and shows the formatted max-length
        // message. The second restricts which characters are accepted.
        commentsEditText.setFilters(new InputFilter[] {new MaxLengthFilter(this, maxLength,
                getString(R.string.wp_medicationrefill_refillCommentsMaxlength, String.valueOf(maxLength))), new CharacterSetInputFilter(this)});

        if (medsDirectRefillEnabled)
        {
            deliveryMethodRow.setVisibility(View.VISIBLE);
            deliverySeparator.setVisibility(View.VISIBLE);
        }

        // Hide the comments field when per-med comments are supported
        if (medLevelCommentsEnabled)
        {
            commentsEditText.setVisibility(View.GONE);
        }
        else
        {
            commentsEditText.setVisibility(View.VISIBLE);
        }

        populateMedications(false);
        updatePickupDateDisplay();
    }

    @Override
    public int getLayoutResId() {return R.layout.wp_med_refill;}

    @Override
    public void fetchData()
    {
        fetchPharmacySettings();
    }

    @Override
    public boolean isDataShown()
    {
        return false;
    }

    @Override
    public boolean isDataLoaded()
    {
        // Readiness is tied to the pharmacy settings having been loaded or restored from saved
        // state.
        return pharmacySettingsLoaded;
    }

    @Override
    public Object getRetainedState()
    {
        return null;
    }

    @Override
    public boolean restoreCustomState(Object customState)
    {
        return false;
    }

    @Override
    public void showData()
    {
        // Runs after applyPharmacySettings and re-applies the selections held in fields, so it
        // also rebuilds the screen from restored state.
        if (pharmacySettingsLoaded)
        {
            // With no pharmacies and no free-text entry a request cannot be made, so the form and
            // button are replaced by the empty message.
            if ((pharmacies.size() == 0) && !allowFreeTextPharmacy)
            {
                //They have no pharmacies.
                TextView pharmaciesEmpty = findViewById(R.id.medicationrefill_pharmaciesEmpty);
                pharmaciesEmpty.setText(CustomStrings.getString(this, CustomStrings.StringType.RX_REFILL_NO_AVAILABLE_PHARMACIES));
                pharmaciesEmpty.setVisibility(View.VISIBLE);
                View requestView = findViewById(R.id.medicationrefill_requestView);
                requestView.setVisibility(View.GONE);
                requestButton.setVisibility(View.GONE);
            }
            else
            {
                if (selectedPharmacyIndex != -1)
                {
                    Pharmacy selectedPharmacy;
                    // The index points into visiblePharmacies once that list exists, and into
                    // pharmacies otherwise.
                    if (visiblePharmacies != null)
                    {
                        selectedPharmacy = visiblePharmacies.get(selectedPharmacyIndex);
                    }
                    else
                    {
                        selectedPharmacy = pharmacies.get(selectedPharmacyIndex);
                    }

                    setTextPlain(pharmacyNameView, selectedPharmacy.getName());
                    if ((pharmacies.size() == 0) && !allowFreeTextPharmacy)
                    {
                        // Grey out the text
                        pharmacyNameView.setTextColor(ViewUtil.getColorOrDefault(this, R.color.wp_SubtleTextColor));
                    }

                    if (creditCardsAndSettings != null)
                    {
                        this.setPaymentSettings(creditCardsAndSettings, selectedCardIndex, savedCardCount, cvv);
                    }
                }
                else
                {
                    setRequestEnabled(false);
                }

                if (selectedDeliveryMethod != null)
                {
                    // Re-applying the delivery method rebuilds the visible pharmacy list, so the
                    // pickup time is restored only after that.
                    applyDeliveryMethod(selectedDeliveryMethod);

                    if (selectedDeliveryMethod.getType() == DeliveryMethodType.Pickup)
                    {
                        if (pickupDate != null)
                        {
                            setPickupDateTime(pickupDate);
                        }
                    }
                }
            }
        }

        // The final button state always comes from the full validation, whatever the branches
        // above set.
        setRequestEnabled(validateRefillForm(false));
    }

    /**
     * Start the request to get the pharmacy settings.
     */
    public final void fetchPharmacySettings()
    {
        // The body stays hidden behind the spinner until applyPharmacySettings turns it back on.
        setLoadingVisible(true);
        AsyncCallback<String> callback = new AsyncCallback<String>()
        {
            @Override
            public void onSuccess(String responseXml)
            {
                PharmacySettingsParser response = XmlUtils.parseObject(responseXml, "PreferredPharmaciesResponse", PharmacySettingsParser.class);

                //Display the correct info
                applyPharmacySettings(response);
            }

            @Override
            public void onError(NetworkCallResult result)
            {
                onDeviceError(result, true);
            }
        };

        CustomAsyncTask task = new CustomAsyncTask<String>(this, callback);
        task.setShowDialog(false);
        MedicationRefillRequest pharmacyRequest = new MedicationRefillRequest(this.medicationIds);

        task.setNamespace(pharmacyRequest.getNamespace());
        // The 2018 service takes the medication list as a POST body. Other namespaces use a GET on
        // the request path.
        if(pharmacyRequest.getNamespace().equals(CustomAsyncTask.Namespace.MyChart_2018_Service))
        {
            task.postWithCount(pharmacyRequest.getPreferredPharmaciesEndpoint(), pharmacyRequest.buildRefillXml(), Session.getLocalUserIndex());
        }
        else
        {
            task.getRequestWithCount(pharmacyRequest.getPreferredPharmaciesEndpoint(), Session.getLocalUserIndex());
        }
    }

    /**
     * Without medications or a pharmacy there is nothing to price, so no call is made. On success,
     * updatePharmacyDisplay reads visiblePharmacies at selectedPharmacyIndex, so the index must
     * still be valid when the response arrives.
     */
    public final void fetchPaymentInfo()
    {
        if (medicationIds.size() == 0 || selectedPharmacyIndex == -1)
        {
            return;
        }

        AsyncCallback<String> callback = new AsyncCallback<String>()
        {
            @Override
            public void onSuccess(String responseXml)
            {
                // Process the response
                refillPaymentInfo = XmlUtils.parseObject(responseXml, "RefillPaymentInformationResponse", MedRefillPaymentInfoResponse.class);

                updatePharmacyDisplay();
            }

            @Override
            public void onError(NetworkCallResult result)
            {
                onDeviceError(result, true);
            }
        };
        CustomAsyncTask task = new CustomAsyncTask<String>(this, callback);
        task.setNamespace(CustomAsyncTask.Namespace.MyChart_2012_Service);
        task.setShowDialog(false);

        task.postWithCount("medication/refillpaymentinformation", buildPaymentInfoRequest(), Session.getLocalUserIndex());
    }

    /**
     * Lists one OrderID per medication plus the chosen pharmacy's id. The medication elements
     * carry the 2011 namespace inside the 2012 root.
     */
    public final String buildPaymentInfoRequest()
    {
        StringBuilder xmlBuilder = new StringBuilder();
        xmlBuilder.append(XmlUtils.openTagWithNamespace("RefillPaymentInformationRequest", CustomAsyncTask.Namespace.MyChart_2012_Service));

        // -- Medication items --
        xmlBuilder.append(XmlUtils.openTag("MedicationOrders"));
        for (int i = 0; i < medicationIds.size(); ++i)
        {
            // Each id must be found in the session medication list, since its order id is read
            // without a null check.
            Medication medication = MedicationFinder.findMedicationByEid(medicationIds.get(i), medications);
            xmlBuilder.append(XmlUtils.openTagWithNamespace("MedicationForRefill", CustomAsyncTask.Namespace.MyChart_2011_Service));
            xmlBuilder.append(XmlUtils.buildSimpleElement("OrderID", medication.getOrderId()));
            xmlBuilder.append(XmlUtils.closeTag("MedicationForRefill"));

        }
        xmlBuilder.append(XmlUtils.closeTag("MedicationOrders"));

        // -- Pharmacy --
        String pharmacyId = "";

        // An empty PharmacyID element is written when no pharmacy is chosen.
        if (selectedPharmacyIndex != -1)
        {
            pharmacyId = visiblePharmacies.get(selectedPharmacyIndex).getId();
        }
        String pharmacyXml = XmlUtils.buildSimpleElement("PharmacyID", pharmacyId);
        xmlBuilder.append(pharmacyXml);

        xmlBuilder.append(XmlUtils.closeTag("RefillPaymentInformationRequest"));

        return xmlBuilder.toString();
    }


    /**
     * Builds the request xml object to be transmitted for a final refill request.
     *
     * @return The xml of the refill request data.
     */
    public final String buildRefillRequestXml()
    {
        // On any exception the error is reported through onDeviceError, and this empty string is
        // returned.
        String xmlRequest = "";

        try
        {
            XmlWriter xmlWriter = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2012_Service);
            xmlWriter.startDocumentUtf8();
            xmlWriter.startDefaultNamespaceTag("MedicationRefill");

            //Start building the content.
            xmlWriter.startNamespacedTag("MedicationsForRefill", CustomAsyncTask.Namespace.MyChart_2011_Service);

            //Loop through the passed in list of medications.
            int commentCount = 0;
            // commentCount walks refillComments in step with medicationIds, so comment n is sent
            // with medication n.
            for (String medId : medicationIds)
            {
                Medication med = MedicationFinder.findMedicationByEid(medId, medications);
                xmlWriter.startNamespacedTag("MedicationForRefill", CustomAsyncTask.Namespace.MyChart_2011_Service);
                xmlWriter.writeNamespacedElement("OrderID", med.getOrderId(), CustomAsyncTask.Namespace.MyChart_2011_Service);
                xmlWriter.writeNamespacedElement("LastUpdateInstant", med.getLastUpdateInstant(), CustomAsyncTask.Namespace.MyChart_2011_Service);

                // Add the comment for this medication, empty if there is none
                String comment = refillComments.get(commentCount++);
                // Blank or whitespace-only comments are sent as an empty Comment element rather
                // than left out.
                if (StringUtils.isNullOrWhiteSpace(comment))
                {
                    comment = "";
                }
                xmlWriter.writeNamespacedElement("Comment", comment, CustomAsyncTask.Namespace.MyChart_2011_Service);

                xmlWriter.endTagInNamespace("MedicationForRefill", CustomAsyncTask.Namespace.MyChart_2011_Service);
            }
            //Close the list of prescriptions.
            xmlWriter.endTagInNamespace("MedicationsForRefill", CustomAsyncTask.Namespace.MyChart_2011_Service);

            String pharmacyName = "";
            String pharmacyId = "";

            //Set the currently selected pharmacy, if there is one.
            if (selectedPharmacyIndex != -1)
            {
                Pharmacy selectedPharmacy = visiblePharmacies != null ? visiblePharmacies.get(selectedPharmacyIndex) : pharmacies.get(selectedPharmacyIndex);
                pharmacyName = selectedPharmacy.getName();

                // Free-text pharmacies have no id the server knows, so only their name is sent and
                // PharmacyID stays empty.
                if (!selectedPharmacy.isIdEmpty())
                {
                    pharmacyId = selectedPharmacy.getId();
                }
            }

            //Write out the pharmacy info.
            xmlWriter.writeNamespacedElement("PharmacyID", pharmacyId, CustomAsyncTask.Namespace.MyChart_2011_Service);
            xmlWriter.writeNamespacedElement("PharmacyName", pharmacyName, CustomAsyncTask.Namespace.MyChart_2011_Service);

            //Put the date and time into xml
            xmlWriter.writeNamespacedElement("Date", pickupDateText, CustomAsyncTask.Namespace.MyChart_2011_Service);
            xmlWriter.writeNamespacedElement("Time", pickupTimeText, CustomAsyncTask.Namespace.MyChart_2011_Service);

            //Finally, add the comments from the comments box.
            String comments = commentsEditText.getText().toString();
            xmlWriter.writeNamespacedElement("Comments", comments, CustomAsyncTask.Namespace.MyChart_2011_Service);

            if (medsDirectRefillEnabled)
            {
                // When no method is chosen, the type id "1" is sent.
                xmlWriter.writeNamespacedElement("DeliveryMethod", selectedDeliveryMethod != null ? Integer.toString(selectedDeliveryMethod.getType().getID()) : "1", CustomAsyncTask.Namespace.MyChart_2011_Service);

                // Uses the payment amount, not the total estimated price. When this is true,
                // paymentCategory and refillPaymentInfo are non-null; selectedCard must also be
                // set.
                if (isPaymentNeeded(true))
                {
                    xmlWriter.writeNamespacedElement("PaymentMethod", paymentCategory.getValue(), CustomAsyncTask.Namespace.MyChart_2011_Service);

                    xmlWriter.writeDefaultElementSimple("Amount", refillPaymentInfo.getTotalPreAuthorizationAmount().toString());

                    // A card id of -1 marks a card entered in the add-card flow and not yet saved,
                    // so its full details are written. A saved card is sent by id only.
                    if (selectedCard.getCardId() == -1)
                    {
                        // This is an unsaved card (from the add card flow)
                        selectedCard.writeXml(xmlWriter);
                        xmlWriter.writeDefaultElementSimple("StoreCard", Boolean.toString(selectedCard.shouldStoreCard()));
                    }
                    else
                    {
                        // This is an already saved card
                        xmlWriter.writeDefaultElementSimple("CardID", Integer.toString(selectedCard.getCardId()));

                        // already been saved
                        xmlWriter.writeDefaultElementSimple("StoreCard", Boolean.toString(false));
                    }

                    xmlWriter.writeDefaultElementSimple("Cvv", cvv);

                    // Pass the workflow as a number
                    xmlWriter.writeDefaultElementSimple("Workflow", Integer.toString(BillPaymentRequest.PaymentWorkflow.MedRefill.ordinal()));

                    // Transaction type is always 1
                    xmlWriter.writeDefaultElementSimple("TransactionType", "1");
                }
                else
                {
                    // Direct-refill requests always carry an Amount, which is 0 when no payment is
                    // taken.
                    xmlWriter.writeDefaultElementSimple("Amount", "0");
                }
            }

            //Close off the request.
            xmlWriter.endDefaultNamespaceTag("MedicationRefill");

            //Stringify the xml document.
            xmlWriter.endDocument();
            xmlRequest = xmlWriter.toString();
        }
        catch (Exception e)
        {
            NetworkCallResult result = new NetworkCallResult();
            result.setException(e);
            onDeviceError(result, false);
        }

        return xmlRequest;
    }

    /**
     * Start the network call for the finalization of the medication refill request.
     *
     * @param view The view which is calling this method
     */
    public void refillRequest(View view)
    {
        //Hide the keyboard
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(commentsEditText.getWindowToken(), 0);

        if (validateRefillForm(true))
        {
            sendRefillRequest();
        }
    }

    /**
     * Copies refill state from the server's lists onto the session medications, matching through
     * indexOf and therefore Medication.equals. The complete list is searched before the incomplete
     * one. A medication found in neither keeps its old values. The list is written back to Session
     * even when nothing matched.
     */
    public final void applyMedicationRefillInfo(ArrayList<Medication> completeMedications, ArrayList<Medication> incompleteMedications)
    {
        // Iterate through all the medications we specified, find them in our medication list, and update the information.
        for (String medicationId : medicationIds)
        {
            Medication updatedInfoMedication = null;
            Medication medicationToUpdate = MedicationFinder.findMedicationByEid(medicationId, medications);

            // First attempt to search the complete list.
            if (completeMedications != null)
            {
                int index = completeMedications.indexOf(medicationToUpdate);

                if (index != -1)
                {
                    updatedInfoMedication = completeMedications.get(index);
                }
            }

            // if it's not in the complete list, see if it's in the incomplete list.
            if (updatedInfoMedication == null && incompleteMedications != null)
            {
                int index = incompleteMedications.indexOf(medicationToUpdate);

                if (index != -1)
                {
                    updatedInfoMedication = incompleteMedications.get(index);
                }
            }

            // If we get a valid medication back, update all the relevant information.
            if (updatedInfoMedication != null && medicationToUpdate != null)
            {
                medicationToUpdate.setLastUpdateInstant(updatedInfoMedication.getLastUpdateInstant());
                medicationToUpdate.setRefillDetails(updatedInfoMedication.getRefillDetails());
                medicationToUpdate.setRefillPending(updatedInfoMedication.isRefillPending());
                medicationToUpdate.setRefillRequestDetails(updatedInfoMedication.getRefillRequestDetails());

                // A medication with a pending refill is marked as not needing a refresh.
                if (medicationToUpdate.isRefillPending())
                {
                    medicationToUpdate.setNeedsRefresh(false);
                }
            }
        }

        Session.setMedicationList(medications);
    }

    /**
     * Checks whether the refill request can be sent and updates the request button.
     *
     * @param forForm Whether to show a message when something is missing
     */
    public final boolean validateRefillForm(boolean forForm)
    {
        //First check that we have at least one medication to refill.
        int errorMessageResourceId = -1;

        if (medicationIds.size() == 0)
        {
            errorMessageResourceId = R.string.wp_medicationrefill_noMedsSelected;
        }
        else if (selectedPharmacyIndex == -1)
        {
            errorMessageResourceId = R.string.wp_medicationrefill_pharmacyRequired;
        }
        else if (medsDirectRefillEnabled)
        {

            // If none of the above, check for a delivery method selected
            if (this.selectedDeliveryMethod == null && !pickupSelected)
            {
                errorMessageResourceId = R.string.wp_medicationrefill_deliveryMethodRequired;
            }
            else if (selectedCard == null && !pickupSelected && selectedDeliveryMethod.getPaymentMethods() != null && paymentRequired)
            {
                // If none of the above, check for a card selected
                errorMessageResourceId = R.string.wp_medicationrefill_paymentMethodRequired;
            }
        }

        if (errorMessageResourceId != -1)
        {
            // Only show the error when asked to.
            if (forForm)
            {
                showSimpleMessage(errorMessageResourceId);
            }

            setRequestEnabled(false);
            return false;
        }

        setRequestEnabled(true);
        return true;
    }

    /**
     * Sends the request to the backend to execute the refill request.
     */
    public final void sendRefillRequest()
    {
        AsyncCallback<String> callback = new AsyncCallback<String>()
        {
            @Override
            public void onSuccess(String responseXml)
            {
                // Stays -1 when there is no error. Resource ids are positive, so the > 0 test
                // below means an error was found.
                int errorResId = -1;
                medicationRefillResponse = XmlUtils.parseObject(responseXml, "MedicationRefillResponse", MedicationRefillResponse.class);

                if (medicationRefillResponse == null)
                {
                    errorResId = R.string.wp_medications_refill_network_error;
                }

                if (errorResId < 0)
                {
                    if (medicationRefillResponse != null)
                    {
                        PaymentResponse confirmDetails = medicationRefillResponse.getPaymentResponse();
                        // With direct refill and a payment due, success is judged by the payment
                        // result. Otherwise it is judged by the status string, compared
                        // case-insensitively.
                        if (medsDirectRefillEnabled && confirmDetails != null && isPaymentNeeded(true))
                        {
                            // Did they decline the payment? Show the message for that.
                            if (confirmDetails.getResultStatus() == PaymentResponse.ResultStatus.Declined)
                            {
                                errorResId = R.string.wp_billing_paymentdeclined;
                            }
                            else if (confirmDetails.getResultStatus() == PaymentResponse.ResultStatus.Undefined)
                            {
                                // The success state is undefined so treat this as an error.
                                errorResId = R.string.wp_medications_refill_error;
                            }
                        }
                        else
                        {
                            String status = medicationRefillResponse.getStatus();

                            // Check for the various failure cases.
                            if (status != null)
                            {
                                if (status.equalsIgnoreCase("PickupTimeTooSoon"))
                                {
                                    errorResId = R.string.wp_medications_pickup_time_too_soon_error;
                                }
                                else if (status.equalsIgnoreCase("PickupTimeOutsideWorkingHours"))
                                {
                                    errorResId = R.string.wp_medications_pickup_time_outside_hours_error;
                                }
                                else if (!status.equalsIgnoreCase("Success"))
                                {
                                    // If it isn't recognized, just provide the generic error.
                                    errorResId = R.string.wp_medications_refill_error;
                                }
                            }
                            else
                            {
                                // If the status isn't in the xml, just show the generic error message.
                                errorResId = R.string.wp_medications_refill_error;
                            }
                        }
                    }
                }

                // The refill info is applied even when an error is shown, so the session
                // medications follow the server's view.
                if (medicationRefillResponse != null)
                {
                    // Apply the response to the medication.
                    applyMedicationRefillInfo(medicationRefillResponse.getRefilledMedications(), medicationRefillResponse.getRarMedications());
                }

                // If there was an error, show it. Otherwise navigate to the medications page.
                if (errorResId > 0)
                {
                    showSimpleMessage(errorResId);
                    // Restore the request button so the user can send again.
                    setRequestEnabled(true);
                }
                else if (medsDirectRefillEnabled && isPaymentNeeded(false))
                {
                    launchConfirmation(medicationRefillResponse.getPaymentResponse());
                }
                else
                {
                    // Disable the request button at this point, as we have succeeded.
                    setRequestEnabled(false);
                    // Display the confirmation message
                    String refillConfirmation = CustomStrings.getString(MedRefillActivity.this, CustomStrings.StringType.RX_REFILL_REQUEST_SUCCESS);
                    Toast.makeText(MedRefillActivity.this, refillConfirmation, Toast.LENGTH_LONG).show();
                    navigateToMedications();
                }
            }

            @Override
            public void onError(NetworkCallResult result)
            {
                onDeviceError(result, true);
            }
        };

        CustomAsyncTask task = new CustomAsyncTask<String>(this, getString(R.string.wp_medicationrefill_sendingRequest), callback);
        // Built before the task starts, from the form state at the moment of the tap.
        String refillRequestXml = buildRefillRequestXml();
        task.setShowDialog(true);

        task.setNamespace(CustomAsyncTask.Namespace.MyChart_2012_Service);
        task.postWithCount("medication/refillRequest", refillRequestXml, Session.getLocalUserIndex());
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // Request code 1 is the native payment screen and 2 the web page, matching launchPayment.
        if (requestCode == 1)
        {
            // If they didn't succeed, don't do anything.
            if (resultCode != RESULT_OK)
            {
                // A cancelled payment leaves the previous card choice unchanged.
                setRequestEnabled(validateRefillForm(false));
                return;
            }

            Bundle extras = intent.getExtras();

            CreditCardsAndSettings ccSettings = extras.getParcelable("CreditCardsAndSettings");
            int selectedIndex = extras.getInt("SelectedCardIndex");
            int savedCardCount = extras.getInt("SavedCardCount");
            String securityCode = extras.getString("SecurityCode");

            setPaymentSettings(ccSettings, selectedIndex, savedCardCount, securityCode);
        }
        else if (requestCode == 2)
        {
            if (resultCode == RESULT_OK)
            {
                Bundle extras = intent.getExtras();
                // Grab the success bit
                if (extras.getBoolean("success"))
                {
                    this.selectedCard = extras.getParcelable("SelectedCard");

                    NumberFormat numberFormat = LocaleUtil.getNumberFormat();
                    // The expiration year must be numeric: it is parsed and reformatted with the
                    // locale's number format, and Integer.parseInt throws otherwise.
                    String expDate = getString(R.string.wp_billing_creditcardexpirationdate,
                            numberFormat.format(Integer.parseInt(selectedCard.getExpirationYear())),
                            selectedCard.getExpirationMonth());

                    setTextPlain(paymentMethodNameView, getString(BillingUtils.getCardBrandRes(selectedCard.getCardType().getValue()))
                            + " " + expDate);
                }
            }
        }

        setRequestEnabled(validateRefillForm(false));
    }

    @Override
    public void onDatePickerCancelled()
    {
        // When one picker is being replaced by another, its close is skipped once and the flag is
        // reset. The locale and orientation stay as launched until the last picker in the chain
        // closes.
        switch (dismissReason)
        {
            case LAUNCHANOTHERDIALOG:
                dismissReason = dialogDismissReason.CANCEL;
                break;
            default:
                //The picker has been ended entirely, so restore the locale and orientation.
                Locale.setDefault(defaultLocale);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                dismissReason = dialogDismissReason.CANCEL;
                break;
        }
    }

    /**
     * What to do upon the dialog closing
     *
     * @param wasCanceled Whether the dialog was canceled or not
     */
    @Override
    public void onDismissed(boolean wasCanceled)
    {
        switch (dismissReason)
        {
            case LAUNCHANOTHERDIALOG:
                dismissReason = dialogDismissReason.CANCEL;
                break;
            default:
                //The picker has been ended entirely, so restore the locale and orientation.
                Locale.setDefault(defaultLocale);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                dismissReason = dialogDismissReason.CANCEL;
                break;
        }
    }

    @Override
    public boolean onDateSelected(DatePickerFragment dialog, int year, int month, int day)
    {
        // A date before today relaunches the date picker with an error; today or later moves on to
        // the time picker. Both paths set LAUNCHANOTHERDIALOG so that this picker's close does not
        // restore the locale.
        boolean resetDateTime = false;

        // A negative value means no valid date was picked
        if (year < 0 || month < 0 || day < 0)
        {
            resetDateTime = true;
        }
        else
        {
            // Starts from the current moment, so the time of day stays at now until onTimeSet
            // replaces it. The month is zero-based, as Calendar expects.
            pickupCalendar = Calendar.getInstance(LocaleUtil.getCurrentLocale());
            pickupCalendar.set(Calendar.YEAR, year);
            pickupCalendar.set(Calendar.MONTH, month);
            pickupCalendar.set(Calendar.DATE, day);

            Calendar now = Calendar.getInstance(LocaleUtil.getCurrentLocale());
            DateUtil.clearTimeOfDay(now);
            // With the time cleared to the start of today, stepping back 1 ms puts the cutoff at
            // the last millisecond of yesterday. Any moment today is not before it, while any
            // earlier day is.
            now.add(Calendar.MILLISECOND, -1);

            // If the day is before today (we don't include times)
            if (pickupCalendar.before(now))
            {
                //Relaunch the picker.
                launchDatePicker(true);
                dismissReason = dialogDismissReason.LAUNCHANOTHERDIALOG;
            }
            else
            {
                // Else if it's today or later launch the time picker
                dismissReason = dialogDismissReason.LAUNCHANOTHERDIALOG;
                launchTimePicker(false);
            }
        }

        // A negative field clears the whole pickup selection rather than keeping a partial one.
        if (resetDateTime)
        {
            dismissReason = dialogDismissReason.FINISHED;
            clearPickupDateTime();
        }

        return true;
    }

    /**
     * This method is called when the user has finished setting the time.
     *
     * @param fragment   the time picker
     * @param hourOfDay  the hour of day that was selected, or a negative value if none was picked
     * @param minuteOfHr the minute of hour that was selected, or a negative value if none was picked
     */
    @Override
    public boolean onTimeSet(TimePickerFragment fragment, int hourOfDay, int minuteOfHr)
    {
        // pickupCalendar must already hold the date from onDateSelected. A time before now
        // relaunches the time picker with the error text.
        boolean resetDateTime = false;

        if (hourOfDay < 0 || minuteOfHr < 0)
        {
            resetDateTime = true;
        }
        else
        {
            pickupCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            pickupCalendar.set(Calendar.MINUTE, minuteOfHr);

            // Compared with the current moment, so a time earlier today is rejected even though
            // the date passed. For example, at 14:00, picking 13:30 today relaunches the picker.
            if (pickupCalendar.before(Calendar.getInstance(LocaleUtil.getCurrentLocale())))
            {
                dismissReason = dialogDismissReason.LAUNCHANOTHERDIALOG;
                launchTimePicker(true);
            }
            else
            {
                dismissReason = dialogDismissReason.FINISHED;
                setPickupDateTime(pickupCalendar.getTime());
            }
        }

        // Without a valid time, keep only the date
        if (resetDateTime)
        {
            dismissReason = dialogDismissReason.FINISHED;
            setPickupDateFromPicker(pickupCalendar.getTime());
        }

        return true;
    }

    /**
     * Show the date picker.
     * @param currentDateBeforeToday Is the picked value for the pickup date before today?
     */
    public void launchDatePicker(boolean currentDateBeforeToday)
    {
        // Sets the default locale to the app locale and locks portrait for the whole picker chain;
        // the dismiss and cancel callbacks undo both. Requires a selected pharmacy, because it
        // reads visiblePharmacies at selectedPharmacyIndex.
        Locale.setDefault(LocaleUtil.getCurrentLocale());
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        dismissReason = dialogDismissReason.CANCEL;

        dateOnly = false;
        Pharmacy pharmacy = this.visiblePharmacies.get(selectedPharmacyIndex);
        Calendar calendar = Calendar.getInstance(LocaleUtil.getCurrentLocale());
        // The picker opens on the previous pickup date, or on today when there is none.
        if(pickupDate != null)
        {
            calendar.setTime(pickupDate);
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // add the pharmacy name and business hours to the message, if exists
        CharSequence message = buildDatePickerMessage(pharmacy, currentDateBeforeToday);

        DatePickerFragment fragment = new DatePickerFragment(year, month, day, DatePickerFragment.AllowedDateType.Future, null);
        fragment.setMessage(message);

        // Use the date specific custom text
        fragment.setAcceptButtonText(getString(R.string.wp_medicationrefill_alert_date_positive));

        fragment.show(getSupportFragmentManager(), "MedRefillActivity#launchDatePicker");
    }

    /**
     * Show the time picker.
     */
    public void launchTimePicker(boolean currentTimeBeforeNow)
    {
        // Only the locale is set here; the portrait lock carries over from the date picker.
        Locale.setDefault(LocaleUtil.getCurrentLocale());

        Pharmacy pharmacy = this.visiblePharmacies.get(selectedPharmacyIndex);
        TimePickerFragment.AllowedTimeType allowedType = TimePickerFragment.AllowedTimeType.All;
        // On today only future times are offered; on a later date any time is allowed.
        if (DateUtil.isTodayInZone(pickupCalendar.getTime()))
        {
            allowedType = TimePickerFragment.AllowedTimeType.Future;
        }

        Calendar calendar = Calendar.getInstance(LocaleUtil.getCurrentLocale());
        // The initial hour and minute come from the previous pickup, or from the current time.
        if(pickupDate != null)
        {
            calendar.setTime(pickupDate);
        }
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // add the pharmacy name and business hours to the message, if exists
        CharSequence message = buildDatePickerMessage(pharmacy, currentTimeBeforeNow);

        TimePickerFragment timePickerFragment = TimePickerFragment.newInstance(hour, minute, allowedType, null);
        timePickerFragment.setMessage(message);
        timePickerFragment.setTitle(DateUtil.formatDateOfType(this, pickupCalendar.getTime(), DateUtil.DateFormatType.RELATIVE));
        timePickerFragment.show(getSupportFragmentManager(), "MedRefillActivity#launchTimePicker");
    }

    /**
     * The message is the pharmacy name on one line and its hours, or the no-hours text, on the
     * next. With includeErrorMessage it is merged with the pick-a-future-time text, shown in bold,
     * through the past-date-selected format string.
     */
    public CharSequence buildDatePickerMessage(Pharmacy selectedPharmacy, boolean includeErrorMessage)
    {
        // Add the pharmacy name and business hours to the message
        String header = selectedPharmacy.getName();
        header += "\n";
        String milSubheader = selectedPharmacy.getHours();

        CharSequence message;
        if (!StringUtils.isNullOrWhiteSpace(milSubheader))
        {
            message = header + milSubheader;
        }
        else
        {
            message = header + getString(R.string.wp_medicationrefill_noPharmacyHour);
        }

        if (StringUtils.isNullOrWhiteSpace(message))
        {
            message = getString(R.string.wp_medicationrefill_noPharmacyHour);
        }

        // Also add the error message for past calendar
        if (includeErrorMessage)
        {
            CharSequence additionalMessage = getString(R.string.wp_datetimepicker_errorPickFuture);
            return UiUtil.formatStrings(this, new String[]{message.toString(), additionalMessage.toString()}, R.string.wp_medicationrefill_datepicker_pastdateselected, new CharacterStyle[][]{null,
                    {new StyleSpan(Typeface.BOLD)}});
        }
        else
        {
            return message;
        }
    }

    /**
     * Clear all of the date and time settings
     */
    public void clearPickupDateTime()
    {
        pickupDate = null;
        pickupDateText = "";
        pickupTimeText = "";
        // Dropping pickupCalendar means onTimeSet must not run again until a new date is picked.
        pickupCalendar = null;
        setTextResource(pickupTimeView, R.string.wp_medicationrefill_notimeselect);
    }

    /**
     * Resets all content related to payment method selections.
     */
    public final void resetPaymentSelection()
    {
        // Clears every delivery and payment choice and hides their rows. The pharmacy selection is
        // left alone.
        pickupTimeRow.setVisibility(View.GONE);
        paymentMethodRow.setVisibility(View.GONE);
        paymentAmountRow.setVisibility(View.GONE);
        paymentMethodSeparator.setVisibility(View.GONE);
        paymentAmountSeparator.setVisibility(View.GONE);
        pickupTimeSeparator.setVisibility(View.GONE);
        creditCardsAndSettings = null;
        savedCardCount = 0;
        selectedCardIndex = -1;
        pickupSelected = false;
        setTextResource(paymentMethodNameView, R.string.wp_medicationrefill_select);
        selectedDeliveryMethod = null;
        paymentCategory = null;
        selectedCard = null;
        paymentRequired = false;
        validateRefillForm(false);
    }

    /**
     * Refreshes the selected pharmacy display and its payment information.
     */
    public final void refreshPharmacySelection()
    {
        // Cached payment info is reused; it is fetched only when none is held yet.
        // pharmacyHasDeliveryMethod reads selectedDeliveryMethod, so a method must be set whenever
        // a pharmacy is selected here.
        if (selectedPharmacyIndex != -1)
        {
            Pharmacy selectedPharmacy = visiblePharmacies.get(selectedPharmacyIndex);

            // Only apply or fetch the refill info if the pharmacy supports the selected delivery method
            if (pharmacyHasDeliveryMethod(selectedPharmacy))
            {
                if (refillPaymentInfo != null)
                {
                    applyDeliveryMethodType(selectedDeliveryMethod.getType());
                }
                else
                {
                    fetchPaymentInfo();
                }
            }

            setTextPlain(pharmacyNameView, visiblePharmacies.get(selectedPharmacyIndex).getName());

        }
        else
        {
            setTextResource(pharmacyNameView, R.string.wp_medicationrefill_select);
        }
    }

    /**
     * Loops over the pharmacy and all delivery methods adding to a list of supported delivery methods
     *
     * @param pharmacies the pharmacies to read delivery methods from
     */
    public final void buildDeliveryMethods(List<Pharmacy> pharmacies)
    {
        // Each DeliveryMethodType is added at most once, and deliveryMethodsToAdd holds the types
        // still missing. When several pharmacies offer a type, the entry from the first one is
        // kept, along with that pharmacy's payment categories. New entries are appended to any
        // existing list.
        if (supportedDeliveryMethods == null)
        {
            supportedDeliveryMethods = new ArrayList<>();
        }
        List<DeliveryMethodType> deliveryMethodsToAdd = new ArrayList<>(Arrays.asList(DeliveryMethodType.values()));

        //Pickup is always an option if free text is allowed.
        if (allowFreeTextPharmacy)
        {
            // This Pickup entry is built from the type alone, not taken from a pharmacy.
            supportedDeliveryMethods.add(new DeliveryMethod(DeliveryMethodType.Pickup));
            deliveryMethodsToAdd.remove(DeliveryMethodType.Pickup);
        }

        for (Pharmacy pharmacy : pharmacies)
        {
            for (DeliveryMethod method : pharmacy.getDeliveryMethods())
            {
                // Skip delivery methods that were already added
                if (deliveryMethodsToAdd.contains(method.getType()))
                {
                    //If billing is disabled, then only pickup is added.
                    if (method.getType() == DeliveryMethodType.Pickup || BillingUtils.isBillingEnabled())
                    {
                        supportedDeliveryMethods.add(method);
                    }
                    deliveryMethodsToAdd.remove(method.getType());
                }
                // Exit early, as all Delivery methods have been added
                if (deliveryMethodsToAdd.size() == 0)
                {
                    sortDeliveryMethods();
                    return;
                }
            }
        }

        sortDeliveryMethods();
    }

    /**
     * Sort the delivery methods for consistent ordering
     */
    public final void sortDeliveryMethods()
    {
        if (supportedDeliveryMethods == null)
        {
            return;
        }

        Collections.sort(supportedDeliveryMethods, new Comparator<DeliveryMethod>()
        {
            @Override
            public int compare(DeliveryMethod lhs, DeliveryMethod rhs)
            {
                // Enum compareTo follows the declaration order of DeliveryMethodType, so the order
                // does not depend on pharmacy order.
                return lhs.getType().compareTo(rhs.getType());
            }
        });
    }

    /**
     * Updates delivery options screen based on the new pharmacy
     *
     * @param selectedPharmacy the selected pharmacy
     */
    public final void updateDeliveryOptions(Pharmacy selectedPharmacy)
    {
        if (medsDirectRefillEnabled)
        {
            updateDeliveryMethods(selectedPharmacy);
        }
        else
        {
            // Ensure they are all hidden
            deliveryMethodRow.setVisibility(View.GONE);
            deliverySeparator.setVisibility(View.GONE);
            selectedDeliveryMethod = null;
            resetPaymentSelection();
        }
    }

    /**
     * Updates the displayed delivery method
     *
     * @param selectedPharmacy the selected pharmacy
     */
    public final void updateDeliveryMethods(Pharmacy selectedPharmacy)
    {
        // With no supported methods, the screen behaves as pickup with the row hidden. With one
        // method, it is shown fixed in the subtle color, and selectDeliveryMethod will not open
        // for it. With several, the pharmacy's own method, or otherwise the first in sorted order,
        // is preselected.
        if (supportedDeliveryMethods == null || supportedDeliveryMethods.isEmpty())
        {
            //No delivery methods to choose from.
            deliveryMethodRow.setVisibility(View.GONE);
            deliverySeparator.setVisibility(View.GONE);
            selectedDeliveryMethod = null;
            applyDeliveryMethodType(DeliveryMethodType.Pickup);
            return;
        }

        deliveryMethodRow.setVisibility(View.VISIBLE);
        deliverySeparator.setVisibility(View.VISIBLE);
        deliveryMethodView.setVisibility(View.VISIBLE);

        if (supportedDeliveryMethods.size() == 1)
        {
            //Only one delivery method is supported
            setTextPlain(deliveryMethodView, MedicationTextUtil.getDeliveryMethodText(this, supportedDeliveryMethods.get(0).getType()));
            deliveryMethodView.setTextColor(ViewUtil.getColorOrDefault(this, R.color.wp_SubtleTextColor));
            selectedDeliveryMethod = supportedDeliveryMethods.get(0);
            applyDeliveryMethodType(supportedDeliveryMethods.get(0).getType());
        }
        else if(selectedPharmacy != null)
        {
            //Multiple delivery methods are supported, select the corresponding method for this pharmacy.
            selectedDeliveryMethod = findMatchingDeliveryMethod(selectedPharmacy);
            setTextPlain(deliveryMethodView, MedicationTextUtil.getDeliveryMethodText(this, selectedDeliveryMethod.getType()));
            deliveryMethodView.setTextColor(ViewUtil.getColorOrDefault(this, R.color.wp_SubtleTextColor));
            deliveryMethodView.setTextColor(brandedTintColor);
            applyDeliveryMethodType(selectedDeliveryMethod.getType());
        }
        else
        {
            //No pharmacy is selected. Apply the first supported delivery method.
            selectedDeliveryMethod = supportedDeliveryMethods.get(0);
            setTextPlain(deliveryMethodView, MedicationTextUtil.getDeliveryMethodText(this, selectedDeliveryMethod.getType()));
            deliveryMethodView.setTextColor(brandedTintColor);
            applyDeliveryMethodType(selectedDeliveryMethod.getType());
        }
    }

    /**
     * Returns the shared entry from supportedDeliveryMethods rather than the pharmacy's own
     * object. Returns null if none of the pharmacy's types are supported.
     */
    public final DeliveryMethod findMatchingDeliveryMethod(Pharmacy selectedPharmacy)
    {
        for (DeliveryMethod method : selectedPharmacy.getDeliveryMethods())
        {
            for (DeliveryMethod m : supportedDeliveryMethods)
            {
                if (method.getType() == m.getType())
                {
                    return m;
                }
            }
        }

        return null;
    }

    /**
     * Updates the page according to the selected delivery method
     *
     * @param deliveryMethod the delivery method selected
     */
    public final void applyDeliveryMethod(DeliveryMethod deliveryMethod)
    {
        this.selectedDeliveryMethod = deliveryMethod;

        setTextPlain(deliveryMethodView, MedicationTextUtil.getDeliveryMethodText(this, deliveryMethod.getType()));
        // The visible pharmacy list is rebuilt for the new method before the selection is
        // refreshed, because the selected index is remapped into that list.
        loadPharmacyList(deliveryMethod);
        refreshPharmacySelection();

        // paymentRequired is recomputed only for non-pickup methods with payment categories;
        // otherwise it keeps its value. For example, a payment amount of 12.50 makes it true,
        // while 0 or a missing amount makes it false.
        if (deliveryMethod.getType() != DeliveryMethodType.Pickup && deliveryMethod.getPaymentMethods() != null)
        {
            paymentRequired = refillPaymentInfo != null
                    && refillPaymentInfo.getTotalPreAuthorizationAmount() != null
                    && refillPaymentInfo.getTotalPreAuthorizationAmount().compareTo(BigDecimal.ZERO) > 0;
        }

        applyDeliveryMethodType(deliveryMethod.getType());

        setRequestEnabled(validateRefillForm(false));
    }

    /**
     * Set the specific details related to the selected delivery method
     *
     * @param method the selected delivery method
     */
    public final void applyDeliveryMethodType(DeliveryMethodType method)
    {
        // Mail and Courier clear pickupSelected and show the payment rows only when the selected
        // pharmacy's own method of this type has payment categories and the total estimated price
        // is above zero.
        switch (method)
        {
            case Mail:
            case Courier:
                pickupTimeRow.setVisibility(View.GONE);
                pickupTimeSeparator.setVisibility(View.GONE);
                pickupSelected = false;

                if (selectedDeliveryMethod != null && refillPaymentInfo != null && selectedPharmacyIndex != -1)
                {
                    // The pharmacy comes from visiblePharmacies, which loadPharmacyList filtered
                    // by this type, so it is expected to offer it.
                    DeliveryMethod deliveryMethod = findDeliveryMethod(selectedDeliveryMethod.getType(),
                            visiblePharmacies.get(selectedPharmacyIndex));
                    List<Category> pharmacyCategories = deliveryMethod.getPaymentMethods();
                    if (pharmacyCategories != null && pharmacyCategories.size() > 0
                            && refillPaymentInfo.getTotalEstimatedPrice() != null && refillPaymentInfo.getTotalEstimatedPrice().compareTo(BigDecimal.ZERO) > 0)
                    {
                        paymentAmountRow.setVisibility(View.VISIBLE);
                        paymentAmountSeparator.setVisibility(View.VISIBLE);

                        setTextPlain(paymentAmountView, ViewUtils.formatCurrency(refillPaymentInfo.getTotalEstimatedPrice()));

                        paymentMethodRow.setVisibility(View.VISIBLE);
                        paymentMethodSeparator.setVisibility(View.VISIBLE);

                        // A category is chosen automatically only when there is exactly one. With
                        // several, paymentCategory keeps its current value.
                        if (pharmacyCategories.size() == 1)
                        {
                            paymentCategory = pharmacyCategories.get(0);
                            populateMedications(true);
                            paymentRequired = true;
                        }
                    }
                    else
                    {
                        paymentAmountRow.setVisibility(View.GONE);
                        paymentAmountSeparator.setVisibility(View.GONE);
                        paymentMethodRow.setVisibility(View.GONE);
                        paymentMethodSeparator.setVisibility(View.GONE);
                        populateMedications(false);
                        setRequestEnabled(true);
                    }
                }
                else
                {
                    populateMedications(false);
                }

                break;
            case Pickup:
                paymentMethodRow.setVisibility(View.GONE);
                paymentMethodSeparator.setVisibility(View.GONE);
                paymentAmountRow.setVisibility(View.GONE);
                paymentAmountSeparator.setVisibility(View.GONE);

                // Check for new pickup time
                Pharmacy pharmacy = null;
                if (selectedPharmacyIndex != -1)
                {
                    if (visiblePharmacies != null)
                    {
                        pharmacy = visiblePharmacies.get(selectedPharmacyIndex);
                    }
                    else if (pharmacies.size() > 0)
                    {
                        pharmacy = pharmacies.get(selectedPharmacyIndex);
                    }
                }
                // If this pharmacy does not support pickup, hide the pickup date time row
                if (selectedPharmacyIndex != -1 && showPickupDateTime && pharmacy != null && pharmacy.isPickupFacility())
                {
                    pickupTimeRow.setVisibility(View.VISIBLE);
                    pickupTimeSeparator.setVisibility(View.VISIBLE);
                }
                else
                {
                    pickupTimeRow.setVisibility(View.GONE);
                    pickupTimeSeparator.setVisibility(View.GONE);
                }

                populateMedications(false);
                updatePickupDateDisplay();
                // Set only after the display update, then validated with the new value.
                pickupSelected = true;
                setRequestEnabled(validateRefillForm(false));
                break;
        }
    }

    public final DeliveryMethod findDeliveryMethod(DeliveryMethodType deliveryMethodType, Pharmacy pharmacy)
    {
        for (DeliveryMethod method : pharmacy.getDeliveryMethods())
        {
            if (method.getType() == deliveryMethodType)
            {
                return method;
            }
        }

        return null;
    }

    /**
     * Populate the medications table.
     *
     * @param showResult Whether to show the orders of the payment information with their prices.
     */
    public final void populateMedications(boolean showResult)
    {
        // With showResult and payment info, one row is drawn per priced order; otherwise one row
        // per medication id. Both paths read refillComments by row position.
        LayoutInflater inflater = getLayoutInflater();

        // Remove all the previous views
        medsTable.removeAllViews();

        //Show the med name, any comments, then prices.
        if (refillPaymentInfo != null && showResult)
        {
            ArrayList<MedRefillOrder> orders = refillPaymentInfo.getMedicationOrders();
            if (orders != null)
            {
                // If any of the orders have prices, display the medication prices
                boolean displayPrices = false;
                for (MedRefillOrder order : orders)
                {
                    if (order.getEstimatedPrice() != null)
                    {
                        displayPrices = true;
                        break;
                    }
                }
                int commentIndex = 0;
                for (MedRefillOrder order : orders)
                {
                    //Find the medication corresponding to the order.
                    Medication medication = MedicationFinder.findMedicationByEid(order.getOrderId(), medications);
                    TableRow row = (TableRow)inflater.inflate(R.layout.wp_med_name_with_price, medsTable, false);

                    TextView nameText = row.findViewById(R.id.medname);
                    TextView commonNameText = row.findViewById(R.id.medcommonname);
                    TextView priceText = row.findViewById(R.id.medprice);

                    setTextPlain(nameText, MedicationTextUtil.getMedicationDisplayName(medication, this));

                    //comment handling, hide if empty
                    TextView commentText = row.findViewById(R.id.medcomment);
                    // Comment n is shown against order n, so this relies on the orders arriving in
                    // the same order as medicationIds.
                    String comments = refillComments.get(commentIndex++);

                    if (TextFormatter.isNullOrEmpty(comments))
                    {
                        commentText.setVisibility(View.GONE);
                    }
                    else
                    {
                        setTextPlain(commentText, getString(R.string.wp_medicationrefill_commentText, comments));
                        commentText.setTypeface(null, Typeface.ITALIC);
                        commentText.setVisibility(View.VISIBLE);
                    }

                    String subtext = MedicationTextUtil.getMedicationSubtext(medication, this);
                    if (!StringUtils.isNullOrWhiteSpace(subtext))
                    {
                        commonNameText.setVisibility(View.VISIBLE);
                        setTextPlain(commonNameText, subtext);
                    }
                    else
                    {
                        commonNameText.setVisibility(View.GONE);
                    }

                    if (displayPrices)
                    {
                        if (order.getEstimatedPrice() != null)
                        {
                            setTextPlain(priceText, ViewUtils.formatCurrency(order.getEstimatedPrice()));
                        }
                        else
                        {
                            setTextPlain(priceText, getString(R.string.wp_billing_accountsummarynoamount));
                        }
                    }

                    medsTable.addView(row);
                }

                // We're done here
                return;
            }
        }
        else
        {
            int commentIndex = 0;
            for (String medicationId : medicationIds)
            {
                Medication medication = MedicationFinder.findMedicationByEid(medicationId, medications);
                TableRow row = (TableRow)inflater.inflate(R.layout.wp_med_name_with_price, medsTable, false);

                TextView nameText = row.findViewById(R.id.medname);
                TextView commonNameText = row.findViewById(R.id.medcommonname);

                setTextPlain(nameText, MedicationTextUtil.getMedicationDisplayName(medication, this));

                //comment handling, hide if empty
                TextView commentText = row.findViewById(R.id.medcomment);
                String comments = refillComments.get(commentIndex++);

                if (TextFormatter.isNullOrEmpty(comments))
                {
                    commentText.setVisibility(View.GONE);
                }
                else
                {
                    setTextPlain(commentText, getString(R.string.wp_medicationrefill_commentText, comments));
                    commentText.setTypeface(null, Typeface.ITALIC);
                    commentText.setVisibility(View.VISIBLE);
                }

                String subtext = MedicationTextUtil.getMedicationSubtext(medication, this);
                if (!StringUtils.isNullOrWhiteSpace(subtext))
                {
                    commonNameText.setVisibility(View.VISIBLE);
                    setTextPlain(commonNameText, subtext);
                }
                else
                {
                    commonNameText.setVisibility(View.GONE);
                }
                medsTable.addView(row);
            }
        }
    }

    /**
     * Shows the selected pharmacy and applies the selected delivery method.
     */
    public final void updatePharmacyDisplay()
    {
        // Requires a valid selectedPharmacyIndex into visiblePharmacies.
        Pharmacy selectedPharmacy = visiblePharmacies.get(selectedPharmacyIndex);
        setTextPlain(pharmacyNameView, selectedPharmacy.getName());

        if (selectedDeliveryMethod != null)
        {
            applyDeliveryMethodType(selectedDeliveryMethod.getType());
        }
    }

    /**
     * Set the pharmacy data to this page
     */
    public final void applyPharmacySettings(PharmacySettingsParser pharmacySettingsParser)
    {
        // Order matters: merge the pharmacies, build the delivery methods, preselect, then set the
        // loaded flag before showData, which reads it.
        ArrayList<Pharmacy> fetchedPharmacies = pharmacySettingsParser.getPreferredPharmacies();

        if (fetchedPharmacies == null)
        {
            fetchedPharmacies = new ArrayList<>(0);
        }

        allowFreeTextPharmacy = pharmacySettingsParser.isAllowFreeTextPharmacy();
        this.showPickupDateTime = pharmacySettingsParser.shouldShowPickupDateTime();

        // If we have to add the intent ones to the list merge them in
        if (pharmacySettingsParser.shouldIncludeOwningPharmacy())
        {
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            // pharmacies briefly holds the intent list and is replaced by the merged list below.
            pharmacies = extras.getParcelableArrayList("FillPharmacies");
            for (Pharmacy pharmacy : pharmacies)
            {
                // Skip pharmacies that aren't integrated when only those are wanted
                if (pharmacySettingsParser.isIntegratedOnly() && !pharmacy.isIntegrated())
                {
                    continue;
                }

                // Add the intent pharmacy to the list only if it wasn't already in the list
                if (!fetchedPharmacies.contains(pharmacy))
                {
                    fetchedPharmacies.add(0, pharmacy);
                }
            }
        }

        pharmacies = fetchedPharmacies;
        if (pharmacies.size() > 0 || allowFreeTextPharmacy)
        {
            // Build the supported delivery methods.
            buildDeliveryMethods(pharmacies);

            // The index found here points into pharmacies, since visiblePharmacies is not built
            // yet; loadPharmacyList maps it later.
            String commonPharmacyId = this.getIntent().getExtras().getString("CommonPharmacyID");
            Pharmacy selectedPharmacy = null;
            if (!StringUtils.isNullOrWhiteSpace(commonPharmacyId))
            {
                int index = 0;
                //Iterate over all of our pharmacies and find one that matches our given ID.
                for (Pharmacy pharmacy : pharmacies)
                {
                    if (pharmacy.getId().equals(commonPharmacyId))
                    {
                        //We've found it!
                        selectedPharmacy = pharmacy;
                        selectedPharmacyIndex = index;
                        break;
                    }
                    index++;
                }
            }

            // Single pharmacy
            if (pharmacies.size() == 1 && selectedPharmacyIndex == -1)
            {
                selectedPharmacy = pharmacies.get(0);
                selectedPharmacyIndex = 0;
            }

            //Display the correct information for this pharmacy
            if (selectedPharmacy != null)
            {
                updateDeliveryOptions(selectedPharmacy);
                setRequestEnabled(validateRefillForm(false));
            }
            else
            {
                updateDeliveryOptions(null);
            }
        }

        // Read even when there are no pharmacies.
        this.mailingAddress = pharmacySettingsParser.getMailingAddress();

        //Setup finished. Now prepare the UI.
        pharmacySettingsLoaded = true;
        setLoadingVisible(false);
        showData();
    }

    /**
     * Show a spinner while the content is loading
     *
     * @param isVisible True to show, false to hide
     */
    public final void setLoadingVisible(boolean isVisible)
    {
        if (isVisible)
        {
            //Show the loading spinner and hide the real body.
            loadingView.setVisibility(View.VISIBLE);
            bodyView.setVisibility(View.GONE);
        }
        else
        {
            //Show the body and hide the loading spinner.
            loadingView.setVisibility(View.GONE);
            bodyView.setVisibility(View.VISIBLE);
        }
    }

    public final void setPickupDateFromPicker(Date time)
    {
        // Used when the time picker returns no time. It marks the pickup as date-only, so
        // updatePickupDateDisplay shows just the date.
        dateOnly = true;
        pickupDate = time;

        // Only the date is shown
        pickupDateText = DateUtil.formatDateOnly(this, pickupDate);
        setTextPlain(pickupTimeView, pickupDateText);
    }

    /**
     * Selects the date and time for the pickup
     *
     * @param time the pickup date and time
     */
    public final void setPickupDateTime(Date time)
    {
        dateOnly = false;
        pickupDate = time;

        pickupDateText = DateUtil.formatDateOnly(this, pickupDate);
        pickupTimeText = DateUtil.formatDateOfType(this, pickupDate, DateUtil.DateFormatType.TIME);

        String pickupDateAndTime = getString(R.string.wp_medicationrefill_pickupDateTime, pickupDateText, pickupTimeText);
        setTextPlain(pickupTimeView, pickupDateAndTime);
    }


    /**
     * This method sets the payment information from a call from the payment activity.
     *
     * @param settings      Settings from the credit card web service call
     * @param selectedIndex The index of the user's selected credit card info
     * @param savedCards    How many of the cards retrieved from the webservice call are saved.
     * @param securityCode  The security code the user entered
     */
    public final void setPaymentSettings(CreditCardsAndSettings settings, int selectedIndex, int savedCards, String securityCode)
    {
        // An index of -1 keeps the previously selected card. Any other index must be valid in the
        // settings' card list, and settings must then be non-null.
        creditCardsAndSettings = settings;
        selectedCardIndex = selectedIndex;
        savedCardCount = savedCards;
        cvv = securityCode;

        // Set the selected card if page is setup to show it
        if (selectedIndex > -1)
        {
            selectedCard = creditCardsAndSettings.getCreditCards().get(selectedCardIndex);
        }

        if (selectedCard != null)
        {
            //Build and set the payment option text
            String paymentText = getString(R.string.wp_medicationrefill_paymentMethodSelected, getString(BillingUtils.getCardBrandRes(selectedCard.getCardType().getValue())), selectedCard.getLastFourDigits());
            setTextPlain(paymentMethodNameView, paymentText);
        }
    }

    /**
     * Sets the currently selected pharmacy
     *
     * @param selectedIndex the pharmacy index in the visiblePharmacies list
     * @param freeTextPharmacy if not null, this is the pharmacy from the free text input
     */
    public final void setSelectedPharmacy(int selectedIndex, Pharmacy freeTextPharmacy)
    {
        // A free-text pharmacy is appended to both lists and becomes the last visible index. A
        // known pharmacy under direct refill waits for fetchPaymentInfo, whose response updates
        // the display; otherwise the display updates at once.
        selectedPharmacyIndex = selectedIndex;

        //Check if there was a valid selection (index from pharmacyListAdapter)
        if ((selectedIndex == -1) && (freeTextPharmacy == null))
        {
            //Nothing is selected. Revert the pharmacy text.
            setTextResource(pharmacyNameView, R.string.wp_medicationrefill_select);
            setRequestEnabled(false);
            return;
        }
        else if ((freeTextPharmacy == null) && !(visiblePharmacies.get(selectedIndex).isIdEmpty()))
        {
            // Fetch the payment settings and possibly update the views
            if (medsDirectRefillEnabled)
            {
                fetchPaymentInfo();
            }
            else
            {
                updatePharmacyDisplay();
                setRequestEnabled(true);
            }
            return;
        }
        else
        {
            if (freeTextPharmacy != null)
            {
                // Set new free text pharmacy as the selected pharmacy
                pharmacies.add(freeTextPharmacy);
                visiblePharmacies.add(freeTextPharmacy);
                selectedPharmacyIndex = visiblePharmacies.size() - 1;
                pharmacyListAdapter.setSelectedIndex(selectedPharmacyIndex);
                //Apply the free text pharmacy to the text box.
                setTextPlain(pharmacyNameView, freeTextPharmacy.getName());
            }
            else
            {
                //Apply the pharmacy to the text box.
                setTextPlain(pharmacyNameView, visiblePharmacies.get(selectedIndex).getName());
            }
            //Enable the request button.
            setRequestEnabled(true);
            return;
        }
    }

    /**
     * Set the state of the request button based on whether the values are valid.
     *
     * @param isValid Is the Request Button valid to use.
     */
    public final void setRequestEnabled(boolean isValid)
    {
        requestButton.setPseudoEnabled(isValid);
    }

    /**
     * Update the display date/time based on the pickup date field
     */
    public final void updatePickupDateDisplay()
    {
        if (medsDirectRefillEnabled)
        {
            if (pickupDate != null)
            {
                // Both texts are rebuilt from pickupDate, so after a restore they follow the
                // current formatting. dateOnly chooses between date alone and date with time.
                pickupDateText = DateUtil.formatDateOnly(this, this.pickupDate);
                // Setup the displayed field now based on whether there was a time
                if (dateOnly)
                {
                    setTextPlain(pickupTimeView, pickupDateText);
                }
                else
                {
                    pickupTimeText = DateUtil.formatDateOfType(this, this.pickupDate, DateUtil.DateFormatType.TIME);
                    String pickupDateAndTime = getString(R.string.wp_medicationrefill_pickupDateTime, pickupDateText, pickupTimeText);
                    setTextPlain(pickupTimeView, pickupDateAndTime);
                }
            }
        }
        else
        {
            pickupTimeRow.setVisibility(View.GONE);
        }
    }

    /**
     * Launch the payment activity
     */
    public final void launchPayment()
    {
        // The web page is used when both the external billing feature and the mobile web are
        // available, and it answers under request code 2. Otherwise the native screen answers
        // under 1.
        Pharmacy selectedPharmacy = visiblePharmacies.get(selectedPharmacyIndex);

        // Launch external web page
        if (Session.hasFeature2017(AuthenticateResponse.Available2017Features.EXTERNALBILLINGPAGE) && WebSessionLauncher.isMobileOptimizedWeb())
        {
            // Grab the card id if we have a credit card selected
            String cardId = selectedCard != null ? String.valueOf(selectedCard.getCardId()) : "";

            Intent webIntent = WebBillPaymentActivity.createRxRefillIntent(this, selectedPharmacy.getDepartmentId(), cardId);
            startActivityForResult(webIntent, 2);
        }
        else // native
        {
            // The native screen opens only for a method with payment categories, a positive
            // payment amount, and payment category id 2.
            if (selectedDeliveryMethod == null || selectedDeliveryMethod.getPaymentMethods() == null || refillPaymentInfo.getTotalPreAuthorizationAmount().compareTo(BigDecimal.ZERO) <= 0 || paymentCategory == null || paymentCategory.getNumericValue() != 2)
            {
                return;
            }

            Intent intent = new Intent(this, BillPaymentActivity.class);
            intent.putExtra("PaymentContext", BillingUtils.PaymentContext.RX_REFILL.ordinal());
            if (refillPaymentInfo.getTotalEstimatedPrice() != null && refillPaymentInfo.getTotalEstimatedPrice().compareTo(BigDecimal.ZERO) > 0)
            {
                intent.putExtra("RefillPaymentInformation", refillPaymentInfo.getTotalEstimatedPrice());
            }

            if (medicationIds != null && medicationIds.size() > 0)
            {
                intent.putExtra("RefillMedicationInformation", medicationIds);
            }
            intent.putExtra("SelectedPharmacy", selectedPharmacy);

            if (creditCardsAndSettings != null)
            {
                intent.putExtra("CreditCardsAndSettings", creditCardsAndSettings);
                intent.putExtra("SelectedCardIndex", selectedCardIndex);
                intent.putExtra("SavedCardCount", savedCardCount);
                intent.putExtra("SecurityCode", cvv);
            }

            startActivityForResult(intent, 1);
        }
    }

    /**
     * Launch the user to the native confirmation activity
     */
    public final void launchConfirmation(PaymentResponse paymentResponse)
    {
        // Needs refillPaymentInfo with a total estimated price. The result tells the caller the
        // refill succeeded, and finishing removes this form from the back stack.
        Intent intent = new Intent(this, PaymentConfirmationActivity.class);
        intent.putExtra("CreditCard", selectedCard);
        intent.putExtra("ConfirmationDetails", paymentResponse);
        intent.putExtra("PaymentContext", BillingUtils.PaymentContext.RX_REFILL.ordinal());
        intent.putExtra("RefillPaymentResponse", medicationRefillResponse);

        intent.putStringArrayListExtra("SelectedMeds", medicationIds);
        intent.putExtra("RefillAuthAmount", refillPaymentInfo.getTotalEstimatedPrice().toString());

        // Launch next page
        startActivity(intent);

        //Notify the calling page that we are returning.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("Success", 1);
        returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, returnIntent);

        this.finish();
    }

    /**
     * Navigates to the medications activity
     */
    public final void navigateToMedications()
    {
        Intent intentToMedications = new Intent(this, MedicationsActivity.class);
        // CLEAR_TOP brings an existing MedicationsActivity in the task to the top and closes the
        // activities above it, including this one.
        intentToMedications.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intentToMedications);
    }

    /**
     * Shows the dialog for selecting a pharmacy.
     */
    @SuppressLint("InflateParams")
    public void selectPharmacyList(View view)
    {
        // Does nothing when there are no pharmacies and no free text. Portrait is locked while the
        // dialog is open and released in its dismiss listener.
        if (pharmacies.size() > 0 || allowFreeTextPharmacy)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View pharmacyDialogLayout = getLayoutInflater().inflate(R.layout.wp_med_pharmacy_list, null);
            builder.setInverseBackgroundForced(true);
            builder.setTitle(R.string.wp_medicationrefill_pharmacyselect);

            if (visiblePharmacies == null || visiblePharmacies.isEmpty())
            {
                loadPharmacyList(selectedDeliveryMethod);
            }

            boolean isFreeTextAllowed;
            if (medsDirectRefillEnabled)
            {
                // Under direct refill, free text is offered only for pickup, because a typed
                // pharmacy has no delivery methods.
                isFreeTextAllowed = allowFreeTextPharmacy && pickupSelected;
            }
            else
            {
                isFreeTextAllowed = allowFreeTextPharmacy;
            }

            pharmacyListAdapter = new PharmacyListAdapter(MedRefillActivity.this, R.layout.wp_med_pharmacy_row, visiblePharmacies,
                    selectedPharmacyIndex, isFreeTextAllowed);

            ListView pharmacyRowList = pharmacyDialogLayout.findViewById(R.id.medicationpharmacylist_list);

            pharmacyRowList.setAdapter(pharmacyListAdapter);
            pharmacyRowList.setItemsCanFocus(true);
            // Set the selection to that of the currently selected when opening the list.
            pharmacyRowList.setSelectionFromTop(selectedPharmacyIndex, 0);

            //Set the click listener for the list to select the pharmacy immediately.
            pharmacyRowList.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                //This is called when the user clicks the item in their list.
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
                {
                    pharmacyListAdapter.setSelectedIndex(pos);
                    pharmacyListAdapter.notifyDataSetChanged();

                    //Positions past the pharmacies are not handled here.
                    if (pos >= visiblePharmacies.size())
                    {
                        return;
                    }

                    // Tapping the current pharmacy changes nothing, but the dialog still closes
                    // and the display refreshes.
                    if (selectedPharmacyIndex != pharmacyListAdapter.getSelectedIndex())
                    {
                        setSelectedPharmacy(pharmacyListAdapter.getSelectedIndex(), pharmacyListAdapter.getFreeTextPharmacy());
                        pharmacyListAdapter.clearFreeText();
                    }

                    //Hide the dialog and show the newly-selected pharmacy.
                    pharmacyDialog.dismiss();
                    updatePharmacyDisplay();
                }
            });

            // Clear focus from text
            pharmacyRowList.setOnScrollListener(new AbsListView.OnScrollListener()
            {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState)
                {
                    if (scrollState == SCROLL_STATE_TOUCH_SCROLL)
                    {
                        View currentFocus = getCurrentFocus();
                        if (currentFocus != null && currentFocus instanceof EditText)
                        {
                            currentFocus.clearFocus();
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount)
                {
                }
            });

            builder.setPositiveButton(R.string.wp_generic_done, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    //Commit any free text when 'Done' is clicked
                    pharmacyListAdapter.commitFreeText();
                    // Set the currently selected pharmacy if there is free text or the indexes differ
                    if (pharmacyListAdapter.hasFreeText() || selectedPharmacyIndex != pharmacyListAdapter.getSelectedIndex())
                    {
                        setSelectedPharmacy(pharmacyListAdapter.getSelectedIndex(), pharmacyListAdapter.getFreeTextPharmacy());
                        pharmacyListAdapter.clearFreeText();
                    }
                    pharmacyDialog.dismiss();
                }
            });

            builder.setNegativeButton(R.string.wp_generic_cancel, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    //Discard changes if cancel is pressed
                    pharmacyListAdapter.clearFreeText();
                    pharmacyDialog.dismiss();
                }
            });

            builder.setView(pharmacyDialogLayout);

            pharmacyDialog = builder.create();
            pharmacyDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialogInterface)
                {
                    // Runs on every dismissal, whether by Done, Cancel or a row tap.
                    pharmacyListAdapter.resetFreeText();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            });

            //Update and display the List view for the Dialog.
            pharmacyListAdapter.notifyDataSetChanged();
            pharmacyDialog.show();

            // Allow the soft keyboard to show for the free text input
            pharmacyDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }

    @SuppressLint("InflateParams")
    public void selectDeliveryMethod(View view)
    {
        // With one method or none there is nothing to choose.
        if (supportedDeliveryMethods == null || supportedDeliveryMethods.size() <= 1)
        {
            return;
        }

        // The dialog and adapter are built once and reused. The starting position is taken from
        // the selection at first open, and later taps keep the adapter in step.
        if (deliveryDialog == null)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(MedRefillActivity.this);
            View deliveryMethodDialogLayout = getLayoutInflater().inflate(R.layout.wp_simple_list, null);

            builder.setInverseBackgroundForced(true);
            builder.setTitle(R.string.wp_medicationrefill_deliveryMethod);

            deliveryMethodAdapter = new DeliveryMethodAdapter(MedRefillActivity.this,
                    supportedDeliveryMethods,
                    mailingAddress != null ? mailingAddress : "",
                    supportedDeliveryMethods.indexOf(selectedDeliveryMethod));

            ListView deliveryMethodsListView = deliveryMethodDialogLayout.findViewById(R.id.Simple_List);
            deliveryMethodsListView.setAdapter(deliveryMethodAdapter);

            //Set the click listener for the list so that we take action immediately when an item is clicked
            deliveryMethodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                //This is called when the user clicks the item in their list.
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
                {
                    DeliveryMethod selectedDeliveryMethod = deliveryMethodAdapter.getItem(pos);
                    deliveryMethodAdapter.setSelectedPosition(pos);
                    applyDeliveryMethod(selectedDeliveryMethod);

                    //Hide the dialog.
                    deliveryDialog.dismiss();
                }
            });

            builder.setView(deliveryMethodDialogLayout);
            deliveryDialog = builder.create();
        }

        deliveryMethodAdapter.notifyDataSetChanged();
        deliveryDialog.show();
    }

    public void selectPickupDateTime(View view)
    {
        //Show a message if no pharmacy is selected, and don't show the dialog
        if (this.selectedPharmacyIndex == -1)
        {
            showSimpleMessage(R.string.wp_medicationrefill_pharmacyRequired);
            return;
        }

        launchDatePicker(false);
    }

    /**
     * On the event of the user touching the Payment method dropdown, launches the payment activity if the user is supposed to pay for their refill.
     */
    public void selectPaymentMethod(View view)
    {
        //Show a message if no delivery method is selected
        if (this.selectedDeliveryMethod == null)
        {
            showSimpleMessage(R.string.wp_medicationrefill_deliveryMethodRequired);
            return;
        }

        // Show a message if no Pharmacy provided
        if (selectedPharmacyIndex == -1)
        {
            showSimpleMessage(R.string.wp_medicationrefill_pharmacyRequired);
            return;
        }

        // Don't allow if it doesn't require payment
        if (selectedDeliveryMethod.getPaymentMethods() == null)
        {
            return;
        }

        launchPayment();
    }

    public final boolean pharmacyHasDeliveryMethod(Pharmacy pharmacy)
    {
        // Requires selectedDeliveryMethod to be non-null.
        for (DeliveryMethod deliveryMethod : pharmacy.getDeliveryMethods())
        {
            if (deliveryMethod.getType() == selectedDeliveryMethod.getType())
            {
                return true;
            }
        }

        return false;
    }

    public final boolean isPaymentNeeded(boolean forBillRequest)
    {
        if (refillPaymentInfo == null) return false;

        // For the bill request the payment amount is compared; otherwise the total estimated
        // price. The result is false without payment info, with pickup, with no category, or with
        // an amount of zero or less.
        BigDecimal currentPaymentAmount = forBillRequest ? refillPaymentInfo.getTotalPreAuthorizationAmount() : refillPaymentInfo.getTotalEstimatedPrice();

        // Do not require payment information if...
        //   - pickup is selected
        //   - no payment category is selected
        //   - amount is 0 or less
        boolean paymentNeeded = !pickupSelected
                && paymentCategory != null
                && currentPaymentAmount.compareTo(BigDecimal.ZERO) > 0;

        return paymentNeeded;
    }

    /**
     * Update the list of pharmacies shown for the given delivery method.
     */
    public final void loadPharmacyList(DeliveryMethod selectedDeliveryMethod)
    {
        Pharmacy selectedPharmacy = null;
        // On the first call the old index is read from pharmacies; on later calls, from the
        // previous visible list.
        if (visiblePharmacies == null)
        {
            //Initialize the pharmacies list
            visiblePharmacies = new ArrayList<>();
            selectedPharmacy = selectedPharmacyIndex != -1 ? pharmacies.get(selectedPharmacyIndex) : null;
        }
        else if (!visiblePharmacies.isEmpty())
        {
            selectedPharmacy = selectedPharmacyIndex != -1 ? visiblePharmacies.get(selectedPharmacyIndex) : null;
            visiblePharmacies.clear();
        }

        for (Pharmacy pharmacy : pharmacies)
        {
            // A pharmacy is visible when it offers the given type, or offers Pickup when no type
            // is given.
            for (DeliveryMethod method : pharmacy.getDeliveryMethods())
            {
                if (selectedDeliveryMethod != null)
                {
                    if (selectedDeliveryMethod.getType() == method.getType())
                    {
                        visiblePharmacies.add(pharmacy);
                        break;
                    }
                }
                else if (DeliveryMethodType.Pickup == method.getType())
                {
                    visiblePharmacies.add(pharmacy);
                    break;
                }
            }
        }

        // The selected pharmacy is found again by object, so the index becomes -1 when the new
        // filter drops it.
        if (selectedPharmacy != null)
        {
            selectedPharmacyIndex = visiblePharmacies.indexOf(selectedPharmacy);
        }

        // A lone visible pharmacy is selected automatically.
        if (selectedPharmacyIndex == -1 && visiblePharmacies.size() == 1)
        {
            selectedPharmacyIndex = 0;
        }
    }

    /**
     * Updates our internal lists if our state is restored.
     *
     * @param savedInstanceState The saved state.
     */
    @Override
    public void restoreState(Bundle savedInstanceState)
    {
        ArrayList<Pharmacy> savedPharmacies = savedInstanceState.getParcelableArrayList("ParcelPharmacyList");
        if (savedPharmacies != null)
        {
            pharmacies = savedPharmacies;
            selectedPharmacyIndex = savedInstanceState.getInt("SelectedPharmacyIndex");
            allowFreeTextPharmacy = savedInstanceState.getBoolean("AllowFreeTextPharmacy");
            // Restored lists count as loaded settings, so isDataLoaded reports ready.
            pharmacySettingsLoaded = true;
            visiblePharmacies = savedInstanceState.getParcelableArrayList("ParcelVisiblePharmacyList");
            supportedDeliveryMethods = savedInstanceState.getParcelableArrayList("ParcelSupportedDeliveryMethods");
        }

        // Determine the date
        long pickupMilliseconds = savedInstanceState.getLong("PickupDateTime");

        if (pickupMilliseconds != 0)
        {
            pickupDate = new Date(pickupMilliseconds);
        }

        Parcelable parcelable = savedInstanceState.getParcelable(".medications.MedRefillActivity#selectedDeliveryMethod");

        if (parcelable != null && parcelable instanceof DeliveryMethod)
        {
            selectedDeliveryMethod = (DeliveryMethod)parcelable;
        }
    }

    public final void setTextResource(TextView textView, int res)
    {
        // The select placeholder is shown bold and any other resource text normal. setTextPlain
        // always resets to normal, so replacing the placeholder with a value clears the bold.
        if(res == R.string.wp_medicationrefill_select)
        {
            textView.setTypeface(null, Typeface.BOLD);
        }
        else
        {
            textView.setTypeface(null, Typeface.NORMAL);
        }
        textView.setText(res);
    }

    public final void setTextPlain(TextView textView, String text)
    {
        textView.setTypeface(null, Typeface.NORMAL);
        textView.setText(text);
    }
}
