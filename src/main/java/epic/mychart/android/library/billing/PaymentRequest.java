/*
 * Mutable set of payment fields that serialize writes by hand into a PaymentRequest XML element. A
 * value of -1 in cardId or transactionType leaves that element out, and Amount and the card XML
 * are left out when null. workflow must be set before serialize, since calling ordinal() on null
 * throws NullPointerException. Workflow is written as its enum ordinal, so the order of its
 * constants fixes the values sent.
 */
package epic.mychart.android.library.billing;

import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.XmlUtils;

import java.math.BigDecimal;

/**
 * Payment request, contains required fields for a valid payment.
 */
public class PaymentRequest {
    public String appointmentContactId;
    public BigDecimal amount;
    public CreditCard creditCard;
    /**
     * -1 means no stored card and leaves CardID out of the XML.
     */
    public int cardId = -1;
    public String cvv;
    public boolean storeCard = false;
    public BillPaymentRequest.PaymentWorkflow workflow;
    /**
     * Defaults to an empty string and has no setter, so PharmacyID is always written, empty unless
     * the field is assigned directly.
     */
    public String pharmacyId = "";
    /**
     * -1 leaves TransactionType out; there is no setter, so only a direct field assignment sets
     * it.
     */
    public int transactionType = -1;

    /**
     * Manually constructs the xml of this request.
     *
     * @return xml of PaymentRequest
     */
    public String serialize() {
        // Elements are written in a fixed order: AppointmentContactID, PharmacyID, Amount, CardID,
        // card XML, StoreCard, Cvv, Workflow, TransactionType.
        StringBuilder builder = new StringBuilder();
        builder.append(XmlUtils.openTagWithNamespace("PaymentRequest", CustomAsyncTask.Namespace.MyChart_2012_Service));
        builder.append(XmlUtils.buildSimpleElement("AppointmentContactID", getAppointmentContactId()));
        builder.append(XmlUtils.buildSimpleElement("PharmacyID", getPharmacyId()));
        if (getAmount() != null) {
            // BigDecimal.toString can produce exponent notation for some scales, for example
            // "1E+3" for a value built as new BigDecimal("1E+3").
            builder.append(XmlUtils.buildSimpleElement("Amount", getAmount().toString()));
        }
        if (cardId != -1) {
            builder.append(XmlUtils.buildSimpleElement("CardID", Integer.toString(getCardId())));
        }
        // Neither setter clears the other, so setting both a card id and a card object writes both
        // CardID and the card XML.
        if (creditCard != null) {
            builder.append(creditCard.toXml());
        }
        builder.append(XmlUtils.buildSimpleElement("StoreCard", Boolean.toString(isStoreCard())));
        builder.append(XmlUtils.buildSimpleElement("Cvv", getCvv()));
        // Throws NullPointerException if setWorkflow was never called.
        builder.append(XmlUtils.buildSimpleElement("Workflow", Integer.toString(workflow.ordinal())));
        if (transactionType != -1) {
            builder.append(XmlUtils.buildSimpleElement("TransactionType", Integer.toString(getTransactionType())));
        }
        builder.append(XmlUtils.closeTag("PaymentRequest"));
        return builder.toString();
    }

    public boolean isStoreCard() {
        return storeCard;
    }

    public int getCardId() { return cardId; }

    public String getAppointmentContactId() {
        return appointmentContactId;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAppointmentContactId(String appointmentContactId) {
        this.appointmentContactId = appointmentContactId;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public void setCreditCard(CreditCard creditCard) {
        this.creditCard = creditCard;
    }

    public void setStoreCard(boolean storeCard) {
        this.storeCard = storeCard;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public String getCvv() {
        return cvv;
    }

    public String getPharmacyId() { return pharmacyId; }

    public int getTransactionType() { return transactionType; }

    public void setWorkflow(BillPaymentRequest.PaymentWorkflow workflow) {
        this.workflow = workflow;
    }
}
