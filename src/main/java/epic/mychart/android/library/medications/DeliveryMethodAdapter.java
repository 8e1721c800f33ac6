/*
 * Binds each DeliveryMethod into a row of the wp_med_delivery_method_item layout through the
 * LayoutArrayAdapter base, which uses createViewHolder for a new row view and bindViewWithHolder
 * for each position. One pharmacy address, given at construction, is shared by every row that
 * shows an address. The selectedPosition field decides which row's name view is checked.
 * setSelectedPosition only stores the new value and does not redraw, so the caller must refresh
 * the list before the change shows.
 */
package epic.mychart.android.library.medications;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import app.adapters.LayoutArrayAdapter;
import epic.mychart.android.library.R;

import java.util.List;

public class DeliveryMethodAdapter extends LayoutArrayAdapter<DeliveryMethod> {
    /**
     * Shown under every row whose method is not Pickup, as long as it is not blank.
     */
    public String address;
    /**
     * Compared with each row's position during binding, so a value outside the list's range leaves
     * every row unchecked.
     */
    public int selectedPosition;

    public DeliveryMethodAdapter(Context context, List<DeliveryMethod> deliveryMethodList, String pharmacyAddress, int selectedPosition) {
        super(context, R.layout.wp_med_delivery_method_item, deliveryMethodList);

        this.address = pharmacyAddress;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public Object createViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.container = view.findViewById(R.id.wp_deliverymethod_container);
        // The bind step casts this view to CheckedTextView, so the layout must declare that id as
        // one.
        holder.nameView = (TextView)view.findViewById(R.id.wp_deliverymethod_name);
        holder.addressView = (TextView)view.findViewById(R.id.wp_deliverymethod_address);

        return holder;
    }

    @Override
    public void bindViewWithHolder(int position, DeliveryMethod deliveryMethod, Object holder, Context context) {
        ViewHolder viewHolder = (ViewHolder)holder;
        // A blank label from MedicationTextUtil hides the whole row below. The checked state is
        // still set afterwards whether or not the row is visible.
        String type = MedicationTextUtil.getDeliveryMethodText(getContext(), deliveryMethod.getType());
        //Hide the row when the delivery method has no text
        if (!StringUtils.isNullOrWhiteSpace(type)) {
            viewHolder.container.setVisibility(View.VISIBLE);
            viewHolder.nameView.setText(type);

            //The address is shown only for non-pickup delivery methods
            if (deliveryMethod.getType() != DeliveryMethod.DeliveryMethodType.Pickup &&
                    !StringUtils.isNullOrWhiteSpace(address)) {
                viewHolder.addressView.setVisibility(View.VISIBLE);
                viewHolder.addressView.setText(address);
            } else {
                // Hidden again on recycled rows that showed an address for an earlier item.
                viewHolder.addressView.setVisibility(View.GONE);
            }
        } else {
            viewHolder.container.setVisibility(View.GONE);
        }

        ((CheckedTextView) viewHolder.nameView).setChecked(selectedPosition == position);
    }

    /**
     * Only stores the index; nothing is redrawn until the list rebinds its rows.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public static class ViewHolder {
        public View container;
        public TextView nameView;
        public TextView addressView;
    }
}
