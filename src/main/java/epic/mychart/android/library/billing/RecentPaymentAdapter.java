/*
 * Adapter rows for recent payments, supplying the holder-creation and binding steps that
 * LayoutArrayAdapter calls. Each row's title combines the formatted payment date with its source,
 * the subtitle is the description and the amount is formatted with ViewUtils.
 */
package epic.mychart.android.library.billing;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.adapters.LayoutArrayAdapter;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.ViewUtils;

import java.util.List;

/**
 * Provides a list of UI items for Recent Payment list.
 * Shows date, payment source, description, and amount for each RecentPayment.
 */
public class RecentPaymentAdapter extends LayoutArrayAdapter<RecentPayment> {

    public RecentPaymentAdapter(Context context, int resource, List<RecentPayment> objects) {
        super(context, resource, objects);
    }

    /**
     * Simple model to hold the views of a list item.
     */
    public static class RecentPaymentViewHolder {
        public TextView titleText;
        public TextView subtitleText;
        public TextView amountText;
    }

    @Override
    public Object createViewHolder(View view) {
        // Called once per inflated row view; the holder keeps the three TextViews so later binds
        // skip the lookups.
        RecentPaymentViewHolder holder = new RecentPaymentViewHolder();
        holder.titleText = view.findViewById(R.id.RecentPaymentListItem_Title);
        holder.subtitleText = view.findViewById(R.id.RecentPaymentListItem_SubTitle);
        holder.amountText = view.findViewById(R.id.RecentPaymentListItem_PaymentAmount);
        return holder;
    }

    @Override
    public void bindViewWithHolder(int position, @NonNull RecentPayment item, @NonNull Object viewHolderObject, Context context) {
        RecentPaymentViewHolder viewHolder = (RecentPaymentViewHolder) viewHolderObject;
        // Formats the date with the adapter's own context field as a date-only value, then fills
        // the title format string with the date and source, in that order.
        String date = DateUtil.formatDateOfType(this.context, item.getDate(),
                DateUtil.DateFormatType.DATE);
        String title = getContext().getString(R.string.wp_billing_past_payment_title, date, item.getSource());
        viewHolder.titleText.setText(title);
        viewHolder.subtitleText.setText(item.getDescription());
        viewHolder.amountText.setText(ViewUtils.formatAmount(item.getAmount()));
    }
}
