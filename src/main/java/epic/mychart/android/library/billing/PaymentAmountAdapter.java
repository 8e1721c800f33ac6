/*
 * Adapter for payment amount choices: dropdown rows show each item's name and amount, while the
 * closed view shows only the amount TextView. An item with a null amount stands for a custom
 * amount and shows selectedAmount instead. getView builds a full dropdown row, then detaches its
 * amount TextView and returns that view alone. It moves the holder tag onto the TextView, so when
 * that view comes back as convertView, getDropDownView finds the same holder and rebinds it.
 */
package epic.mychart.android.library.billing;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.ViewUtils;

import java.util.List;

/**
 * Provides a list of UI items for Payment Amount list and Payment Amount Selector.
 * Shows name and amount of the PaymentAmountItem.
 */
public class PaymentAmountAdapter extends BaseAdapter {

    public final List<PaymentAmountItem> items;
    public final Activity activity;
    /**
     * Read at bind time for the custom-amount item, so a change shows only in rows bound after
     * setSelectedAmount.
     */
    public String selectedAmount;

    public PaymentAmountAdapter(List<PaymentAmountItem> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override public int getCount() {
        return items.size();
    }

    @Override public PaymentAmountItem getItem(int i) {
        return items.get(i);
    }

    /**
     * Every item reports id 0, so ids cannot tell rows apart.
     */
    @Override public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View row = getDropDownView(pos, convertView, parent);
        PaymentAmountViewHolder viewHolder = (PaymentAmountViewHolder) row.getTag();
        // On a first call the returned view is the whole row, so the amount view is cut out of it.
        // When convertView was already the detached amount view, row and amountText are the same
        // object and this step is skipped.
        if (row != viewHolder.amountText) {
            ((ViewGroup) viewHolder.amountText.getParent()).removeView(viewHolder.amountText);
            viewHolder.amountText.setTag(viewHolder);
        }
        return viewHolder.amountText;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        View convertView = view;
        PaymentAmountViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new PaymentAmountViewHolder();
            convertView = activity.getLayoutInflater().inflate(R.layout.wp_bil_payment_amount_list_item, parent, false);
            viewHolder.titleText = convertView.findViewById(R.id.PaymentAmountListItem_Title);
            viewHolder.amountText = convertView.findViewById(R.id.PaymentAmountListItem_Amount);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (PaymentAmountViewHolder) convertView.getTag();
        }

        // A null item hides both texts rather than showing stale values from a recycled row.
        PaymentAmountItem item = items.get(position);
        if (item != null) {
            viewHolder.titleText.setVisibility(View.VISIBLE);
            viewHolder.amountText.setVisibility(View.VISIBLE);
            viewHolder.titleText.setText(item.getName());
            if (item.getAmount() != null) {
                viewHolder.amountText.setText(ViewUtils.formatAmount(item.getAmount()));
            }
            else {
                //user entered custom amount
                String amt = TextFormatter.isNullOrEmpty(selectedAmount) ? "" : selectedAmount;
                viewHolder.amountText.setText(amt);
            }
        }
        else {
            viewHolder.titleText.setVisibility(View.GONE);
            viewHolder.amountText.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void setSelectedAmount(String amount) {
        selectedAmount = amount;
    }
    /**
     * Simple model to hold the views of a list item.
     */
    public static class PaymentAmountViewHolder {
        public TextView titleText;
        public TextView amountText;
    }
}
