package epic.mychart.android.library.billing;

import java.math.BigDecimal;

/**
 * Holds a balance, an optional payment amount and an optional payment plan.
 */

public class AccountBalance {


    public BigDecimal balance;
    public BigDecimal paymentAmount;
    public PaymentPlan paymentPlan;

    /**
     * Returns the amount to pay: the payment amount if set, otherwise the payment plan's amount due
     * if it has one, otherwise the balance.
     *
     * @return Patient amount due
     */
    public BigDecimal getAmountDue() {
        // The precedence is the explicit payment amount, then the plan's amount due, then the
        // balance. For example, a balance of 120.00 with a plan due of 40.00 and no payment amount
        // returns 40.00. The result is null only when that final balance is null.
        if(hasPaymentAmount()) {
            return getPaymentAmount();
        } else if(getPaymentPlan() != null && getPaymentPlan().hasAmountDue()) {
            return getPaymentPlan().getAmountDue();
        } else {
            return getBalance();
        }
    }

    /**
     * Returns true if the account has a balance greater than zero
     *
     * @return Whether the balance is greater than zero
     */
    public boolean hasBalance() {
        if (getBalance() == null) {
            return false;
        } else {
            // compareTo ignores scale, so 0.00 counts as no balance. A negative balance also
            // returns false.
            return getBalance().compareTo(BigDecimal.ZERO) > 0;
        }
    }

    /**
     * Checks if the amount due and balance amount are equivalent.
     *
     * @return Boolean if the amount due and balance are equivalent
     */
    public boolean matchesAmountDue() {
        // Two nulls count as matching. compareTo makes 50.0 and 50.00 equal. When neither a
        // payment amount nor a plan amount is set, getAmountDue is the balance itself and this
        // returns true.
        if(getBalance() == null && getAmountDue() == null) {
            return true;
        } else if(getBalance() == null || getAmountDue() == null) {
            return false;
        } else {
            return getBalance().compareTo(getAmountDue()) == 0;
        }
    }

    public BigDecimal getBalance() {
        return balance;
    }

    private BigDecimal getPaymentAmount() {
        return paymentAmount;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public void setPaymentAmount(BigDecimal paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    private boolean hasPaymentAmount() {
        return getPaymentAmount() != null;
    }

    public PaymentPlan getPaymentPlan() {
        return paymentPlan;
    }

    public void setPaymentPlan(PaymentPlan paymentPlan) {
        this.paymentPlan = paymentPlan;
    }
}
