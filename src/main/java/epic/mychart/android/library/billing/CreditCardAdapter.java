/*
 * Adapter for a card picker that lists each stored card plus one trailing "Add Card" row. getCount
 * is the card count plus one, and the position equal to cards.size() is the add-card row. getView
 * draws rows plain, while getDropDownView shows the checkbox on selectedPosition. Rows are
 * recycled through convertView, with a view holder kept in the view's tag and tinted once when it
 * is first made. Because a recycled row may have shown either a card or the add-card row, both
 * showAddCardState and bindCard for a non-null card set the visibility of every child view.
 */
package epic.mychart.android.library.billing;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;

import epic.mychart.android.library.R;

import java.util.List;

public class CreditCardAdapter extends BaseAdapter {

    /*
     * Provides the view for an existing card or for the "Add Card" position.
     */

    public List<CreditCard> cards;
    /**
     * Used for the layout inflater, string formatting and the theme colour.
     */
    public Activity activity;
    /**
     * Defaults to 0, so the first card is drawn as selected in the dropdown until
     * setSelectedPosition is called.
     */
    public int selectedPosition;

    public CreditCardAdapter(List<CreditCard> items, Activity activity) {
        cards = items;
        this.activity = activity;
    }

    /**
     * Returns null for the add-card position instead of throwing; with two cards, getItem(2) is
     * null.
     */
    public CreditCard getItem(int pos) {
        CreditCard card = null;
        if (pos < cards.size()) {
            card = cards.get(pos);
        }
        return card;
    }

    @Override
    public long getItemId(int pos) {
        // Ids are just positions, so they change whenever the card list changes.
        return pos;
    }

    @Override
    public int getCount() {
        // Always add one for the "Add Card" position
        return cards.size() + 1;
    }

    /**
     * With two cards, positions 0 and 1 are cards and position 2 is the add-card row.
     */
    public boolean isAddCardPosition(int position) {
        return position == cards.size();
    }

    public View getOrInflateView(View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            view = inflater.inflate(R.layout.wp_bil_credit_card_list_item, parent, false);
        }
        return view;
    }

    /**
     * A freshly inflated view has no tag, so its holder is created here and the theme tint is
     * applied only once per view.
     */
    public CreditCardViewHolder getHolder(View view) {
        CreditCardViewHolder holder = (CreditCardViewHolder) view.getTag();
        if (holder == null) {
            holder = new CreditCardViewHolder(view);
            applyThemeColor(holder);
            view.setTag(holder);
        }
        return holder;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        return getCardView(pos, convertView, parent, false/*isStyledAsSelectedItemView*/);
    }

    public View getCardView(int position, View convertView, ViewGroup parent, boolean isStyledAsSelectedItemView) {
        // Most of this UI is defined through XML
        View view = getOrInflateView(convertView, parent);

        CreditCardViewHolder holder = getHolder(view);

        if (isAddCardPosition(position)) {
            showAddCardState(holder);
        }
        else {
            // A null entry in the list is passed on; bindCard then draws a blank, invisible row of
            // the same size.
            CreditCard card = cards.get(position);
            bindCard(holder, card, isStyledAsSelectedItemView);
        }
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The add-card row is never styled as selected, even when selectedPosition equals its
        // index.
        return getCardView(position, convertView, parent, !isAddCardPosition(position) && position == selectedPosition/*isStyledAsSelectedItemView*/);
    }

    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
    }

    /**
     * Hides every card detail and shows only the add-card label, undoing whatever a recycled card
     * row had set.
     */
    public void showAddCardState(CreditCardViewHolder holder) {
        holder.rootView.setVisibility(View.VISIBLE);
        holder.brandImage.setVisibility(View.GONE);
        holder.selectedCheckbox.setVisibility(View.GONE);
        holder.titleText.setVisibility(View.GONE);
        holder.expirationText.setVisibility(View.GONE);
        holder.last4Text.setVisibility(View.GONE);
        holder.addCardLabel.setVisibility(View.VISIBLE);
    }

    public final void bindCard(CreditCardViewHolder holder, CreditCard card, boolean isStyledAsSelectedItemView) {
        if (card != null) {
            holder.titleText.setText(card.getName());
            holder.expirationText.setText(activity.getString(R.string.wp_billing_creditcardexpirationdate,
                    card.getExpirationMonth(), card.getExpirationYear()));
            holder.last4Text.setText(activity.getString(R.string.wp_billing_creditcardlastfour, card.getLastFourDigits()));
            // Integer.parseInt throws NumberFormatException if the card type value is not a
            // decimal integer, and nothing here catches it. A brand resource of 0 means no image,
            // so the brand view is hidden.
            int brandId = BillingUtils.getCardBrandImageResource(Integer.parseInt(card.getCardType().getValue()));
            if (brandId != 0) {
                holder.brandImage.setVisibility(View.VISIBLE);
                holder.brandImage.setImageResource(brandId);
            }
            else {
                holder.brandImage.setVisibility(View.GONE);
            }
            if (isStyledAsSelectedItemView) {
                holder.selectedCheckbox.setVisibility(View.VISIBLE);
            }
            else {
                holder.selectedCheckbox.setVisibility(View.GONE);
            }

            // Unhide the perhaps-previously-hidden items
            holder.rootView.setVisibility(View.VISIBLE);
            holder.titleText.setVisibility(View.VISIBLE);
            holder.expirationText.setVisibility(View.VISIBLE);
            holder.last4Text.setVisibility(View.VISIBLE);
            // Make the add card label invisible so we can still see the checkbox
            holder.addCardLabel.setVisibility(View.INVISIBLE);
        }
        else {
            // If we still need to display the blank rectangle, hide these
            holder.rootView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * When no theme is available, the checkbox keeps its colour from the layout.
     */
    public final void applyThemeColor(CreditCardViewHolder holder) {
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            int tintColor = theme.getBrandedColor(activity, IPETheme.BrandedColor.TINT_COLOR);
            holder.selectedCheckbox.setTextColor(tintColor);
        }
    }

    /**
     * Caches the row's child views so each bind skips the findViewById lookups.
     */
    public static class CreditCardViewHolder {
        public final View rootView;
        public final ImageView brandImage;
        public final TextView titleText;
        public final TextView last4Text;
        public final TextView expirationText;
        public final TextView selectedCheckbox;
        public final TextView addCardLabel;

        public CreditCardViewHolder(View view) {
            rootView = view;
            brandImage = view.findViewById(R.id.CreditCardListItem_Brand);
            titleText = view.findViewById(R.id.CreditCardListItem_Title);
            last4Text = view.findViewById(R.id.CreditCardListItem_Last4Digits);
            expirationText = view.findViewById(R.id.CreditCardListItem_ExpirationDate);
            selectedCheckbox = view.findViewById(R.id.CreditCardListItem_SelectedCardCheckbox);
            addCardLabel = view.findViewById(R.id.CreditCardListItem_AddCardLabel);
        }
    }
}
