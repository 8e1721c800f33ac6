/*
 * Turns each BillSummary into one billing list row built from the wp_bil_list_item layout.
 * createViewHolder looks up the row's views once and keeps them in a ViewHolder, and
 * bindViewWithHolder fills them from the summary. The filled values are the amount due, with its
 * color and due text from BillingUtils, the service area and account type, the account number, the
 * balance when it differs from the amount due, a pay button when payments are accepted, and the
 * organization's tint. The account type and the current patient's access keys decide, through
 * updateActionState, whether the whole row is clickable or disabled.
 */
package epic.mychart.android.library.billing;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.UiUtil;

import app.adapters.LayoutArrayAdapter;
import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.ViewUtils;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.SessionManager;

import java.util.List;

/**
 * This class is responsible for the billing presentation used when rendering the billing list.
 */

public class BillingListAdapter extends LayoutArrayAdapter<BillSummary> {

    public BillingListAdapter(Context context, List<BillSummary> billSummaries) {
        // Every id looked up in createViewHolder must exist in this layout, or findViewById
        // returns null and the later casts or calls fail.
        super(context, R.layout.wp_bil_list_item, billSummaries);
    }

    @Override
    public Object createViewHolder(View layout) {
        ViewHolder holder = new ViewHolder();

        holder.titleView = (TextView) layout.findViewById(R.id.BillingListItem_Title);
        holder.serviceAreaView = (TextView) layout.findViewById(R.id.BillingListItem_ServiceArea);
        holder.serviceTypeView = (TextView) layout.findViewById(R.id.BillingListItem_ServiceType);
        holder.accountNumberView = (TextView) layout.findViewById(R.id.BillingListItem_AccountNumber);
        holder.dueByView = (TextView) layout.findViewById(R.id.BillingListItem_DueBy);
        holder.balanceContainer = layout.findViewById(R.id.BillingListItem_OutstandingBalance);
        // The amount is looked up inside balanceContainer, so hiding the container in
        // bindViewWithHolder also hides the amount.
        holder.balanceAmountView = (TextView) holder.balanceContainer.findViewById(R.id.BillingListItem_OutstandingBalanceAmount);
        TextView subTitle = (TextView) holder.balanceContainer.findViewById(R.id.BillingListItem_OutstandingBalanceSubTitle);
        // The pay button is a LinearLayout, and its label is looked up inside it, so hiding the
        // button hides its label and icon area together.
        holder.payButton = (LinearLayout) layout.findViewById(R.id.BillingListItem_PayBillTextButton);
        holder.buttonIcon = (ImageView) layout.findViewById(R.id.wp_billingListItem_buttonicon);
        holder.payButtonText = (TextView) holder.payButton.findViewById(R.id.BillingListItem_PayBillText);
        // The root view is kept so that updateActionState and the default branch below can change
        // the whole row's clickable and enabled state.
        holder.itemView = layout;

        return holder;
    }

    @Override
    public void bindViewWithHolder(final int position, BillSummary object, Object holderInstance, Context ctx) {
        ViewHolder holder = (ViewHolder) holderInstance;

        // The account type picks the access key that grants the details screen, for example an HB
        // account checks HBACCOUNTDETAILS. Any type outside PB, HB and SBO skips the access check
        // entirely.
        switch (object.getBillingAccountType()) {
            case PB:
                updateActionState(holder, "ACCOUNTDETAILS");
                break;
            case HB:
                updateActionState(holder, "HBACCOUNTDETAILS");
                break;
            case SBO:
                updateActionState(holder, "SBOACCOUNTDETAILS");
                break;
            default:
                //There are no account details for this account so make the view not clickable
                holder.itemView.setClickable(true);
                holder.itemView.setEnabled(false);
        }

        holder.titleView.setVisibility(View.VISIBLE);
        // The large title shows the amount due as currency, not the balance; the balance appears
        // separately below only when the two differ.
        holder.titleView.setText(ViewUtils.formatCurrency(object.getAmountDue()));
        // BillingUtils derives the color from the whole summary, so the title color and the due
        // text at 167 follow the same summary state.
        int billingTextColor = BillingUtils.getPaymentColor(getContext(), object);
        holder.titleView.setTextColor(billingTextColor);


        String dueByText = BillingUtils.getPaymentText(getContext(), object);
        holder.dueByView.setText(dueByText);

        // Visibility is set on every bind rather than left to the layout, because a holder's views
        // keep whatever state an earlier bind gave them.
        holder.serviceAreaView.setVisibility(View.VISIBLE);
        holder.serviceAreaView.setText(object.getAccount().getServiceAreaName());

        // SBO accounts do not show the account type
        if (object.getBillingAccountType() != BillSummary.BillingAccountType.SBO) {
            holder.serviceTypeView.setVisibility(View.VISIBLE);
            holder.serviceTypeView.setText(BillingUtils.getAccountTypeStringResource(object.getBillingAccountType()));
        } else {
            holder.serviceTypeView.setVisibility(View.GONE);
        }

        String number = BillingUtils.getAccountNumber(getContext(), object.getAccount());
        holder.accountNumberView.setText(number);

        // For example, an amount due of 25.00 against a balance of 100.00 shows 25.00 in the title
        // and 100.00 in this container, while equal values show only the title.
        if (!object.matchesAmountDue()) {
            //Set the balance amount
            holder.balanceContainer.setVisibility(View.VISIBLE);
            holder.balanceAmountView.setText(ViewUtils.formatCurrency(object.getBalance()));
        } else {
            //Hide the balance when it matches the amount due
            holder.balanceContainer.setVisibility(View.GONE);
        }

        if (object.getAcceptPayment()) {
            // A USA locale gets the plain pay icon and every other locale gets the world variant.
            int pay_copay_icon = (LocaleUtil.isUsaLocale()) ? R.drawable.wp_icon_pay_copay : R.drawable.wp_icon_pay_copay_world;
            Drawable drawable = androidx.core.content.ContextCompat.getDrawable(getContext(), pay_copay_icon);
            // getDimension returns pixels as a float, and the cast truncates it, so a 40.7 px
            // dimension gives 40 x 40 bounds.
            int size = (int) ctx.getResources().getDimension(R.dimen.wp_card_button);
            drawable.setBounds(0, 0, size, size);
            UiUtil.colorifyDrawable(ctx, drawable);
            holder.buttonIcon.setImageDrawable(drawable);
            holder.payButton.setVisibility(View.VISIBLE);
            // The summary is stored as the button's tag, so code reading the tag can tell which
            // bill the button belongs to.
            holder.payButton.setTag(object);
        } else {
            holder.payButton.setVisibility(View.GONE);
        }

        // Apply the organization's branded tint color
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        // Without an organization theme, the text colors are left as they already are.
        if (theme != null) {
            int tint = theme.getBrandedColor(ctx, IPETheme.BrandedColor.TINT_COLOR);

            holder.serviceAreaView.setTextColor(tint);
            holder.serviceTypeView.setTextColor(tint);
            holder.payButtonText.setTextColor(tint);
        }
    }

    /**
     * Holds the looked-up views of one row so that binding does not search the layout again; every
     * field is filled by createViewHolder.
     */
    public static class ViewHolder {
        public TextView titleView;
        public TextView serviceAreaView;
        public TextView serviceTypeView;
        public TextView accountNumberView;
        public TextView dueByView;
        public View balanceContainer;
        public TextView balanceAmountView;
        public LinearLayout payButton;
        public ImageView buttonIcon;
        public TextView payButtonText;

        public View itemView;
    }

    /**
     * Enables or disables the details button depending on the users access to the billing account details
     * @param holder The view holder of the list item
     * @param securityKey The security key that grants access to the account details
     */
    public final void updateActionState(ViewHolder holder, String securityKey) {
        //Check if the billing accounts details is available to the patient
        boolean billAccountDetailAvail = SessionManager.hasAccessKey(securityKey, SessionManager.getCurrentPatientAccess());
        // The key is checked against the current patient's access. A missing key gives the same
        // clickable-but-disabled state as an account type with no details screen.
        if (!billAccountDetailAvail) {
            //The billing account details is not available
            holder.itemView.setClickable(true);
            holder.itemView.setEnabled(false);
        } else {
            //This billing account details is available for the patient
            holder.itemView.setClickable(false);
        }
    }
}
