package epic.mychart.android.library.billing;

import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.XmlUtils;

import java.math.BigDecimal;

public class BillPaymentRequest
{
	//Billing Account ID
	public String billingAccountId = null;

	//Payment Amount
	public BigDecimal amount = null;

	//Id of credit card
	public int cardId = -1;

	//Workflow Identifier
	public PaymentWorkflow workflow = null;

	//Payment Card
	public CreditCard creditCard;

	//Card verification value
	public String cvv;

	//Type of transaction
	public int transactionType = -1;

	//Store Card
	public boolean storeCard = false;

	/**
	 * Generates a xml string representation of a BillPaymentRequest object.
	 */
	public String toXmlString()
	{
		// Elements are written in this order: BillingAccountID, Amount, CardID, card, StoreCard,
		// Cvv, Workflow, TransactionType. amount and workflow are dereferenced, so both must be
		// set before calling.
		StringBuilder sb = new StringBuilder();

		//<BillPaymentRequest>
		sb.append(XmlUtils.openTagWithNamespace("BillPaymentRequest", CustomAsyncTask.Namespace.MyChart_2012_Service));

		//Billing Account ID
		sb.append(XmlUtils.buildSimpleElement("BillingAccountID", getBillingAccountId()));

		//Amount of payment
		sb.append(XmlUtils.buildSimpleElement("Amount", getAmount().toString()));

		//Id of credit card
		if(cardId != -1)
		{
			// -1 is the unset default, so CardID is left out unless setCardId gave another id.
			sb.append(XmlUtils.buildSimpleElement("CardID", Integer.toString(getCardId())));
		}

		//Potential Payment Card
		if(creditCard != null)
		{
			// The card's own XML is nested directly inside BillPaymentRequest.
			sb.append(creditCard.toXml());
		}

		//Save Credit Card
		sb.append(XmlUtils.buildSimpleElement("StoreCard", Boolean.toString(getStoreCard())));

		//CVV
		sb.append(XmlUtils.buildSimpleElement("Cvv", getCvv()));

		//Workflow Identifier
		sb.append(XmlUtils.buildSimpleElement("Workflow", Integer.toString(workflow.ordinal())));

		//Type of transaction
		if (transactionType != -1)
		{
			// Same -1 sentinel as cardId: no TransactionType element unless one was set.
			sb.append(XmlUtils.buildSimpleElement("TransactionType", Integer.toString(getTransactionType())));
		}

		//</BillPaymentRequest>
		sb.append(XmlUtils.closeTag("BillPaymentRequest"));

		return sb.toString();
	}

	/**
	 * Set the billing account id.
	 * @param id the billing account id.
	 */
	public void setBillingAccountId(String id)
	{
		this.billingAccountId = id;
	}

	/**
	 * Set the amount to be paid
	 * @param value the amount to be paid.
	 */
	public void setAmount(BigDecimal value)
	{
		this.amount = value;
	}

	/**
	 * Sets the cardId for the payment
	 * @param newCardID the new CardID.
	 */
	public void setCardId(int newCardID)
	{
		// Passing -1 leaves CardID out of the request XML.
		this.cardId = newCardID;
	}

	/**
	 * Sets the storecard boolean
	 * @param value storecard value
	 */
	public void setStoreCard(boolean value)
	{
		this.storeCard = value;
	}

	/**
	 * Sets the workflow of the payment
	 * @param workflow the type of payment that will be processed.
	 */
	public void setWorkflow(PaymentWorkflow workflow)
	{
		this.workflow = workflow;
	}

	/**
	 * Sets the CVV
	 * @param cvv the cvv.
	 */
	public void setCvv(String cvv)
	{
		this.cvv = cvv;
	}

	/**
	 * Sets the credit card for the payment
	 * @param creditCard the credit card
	 */
	public void setCreditCard(CreditCard creditCard)
	{
		this.creditCard = creditCard;
	}

	/**
	 * Get the current payment amount.
	 * @return the current payment amount.
	 */
	public BigDecimal getAmount()
	{
		return amount;
	}

	/**
	 * Get the billing account id.
	 * @return the billing account id.
	 */
	public String getBillingAccountId()
	{
		return billingAccountId;
	}

	/**
	 * Get the cvv
	 * @return the cvv
	 */
	public String getCvv()
	{
		return cvv;
	}

	/**
	 * Get the card id
	 * @return the card id
	 */
	public int getCardId()
	{
		return cardId;
	}

	/**
	 * Whether the card is being stored.
	 * @return is the card being stored.
	 */
	public boolean getStoreCard()
	{
		return storeCard;
	}

	/**
	 * Gets the transaction type
	 * @return the transaction type
	 */
	public int getTransactionType()
	{
		return transactionType;
	}

	public enum PaymentWorkflow
	{
		/**
		 * Workflow is sent as ordinal(), not value. The two agree only while the constants stay in
		 * this order, 0 through 7, so new ones belong at the end.
		 */
		other(0), ProfessionalBill(1), HospitalBill(2), EVisit(3), Copay(4), Auth(5), SBO(6), MedRefill(7);

		public int value;
		PaymentWorkflow(int value)
		{
			this.value = value;
		}
	}

}
