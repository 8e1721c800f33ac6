package epic.mychart.android.library.billing;

import java.math.BigDecimal;

/**
 * Represents a payment amount option with a name and an optional amount.
 */
public class PaymentAmountItem {

    public String name;
    public BigDecimal amount;

    public PaymentAmountItem(String name, BigDecimal amount) {
        this.name = name;
        this.amount = amount;
    }

    /**
     * This form leaves amount null. PaymentAmountAdapter shows such an item as the user-entered
     * custom amount.
     */
    public PaymentAmountItem(String name) {
        this.name = name;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public String getName() {
        return name;
    }
}
