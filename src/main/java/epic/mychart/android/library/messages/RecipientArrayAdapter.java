/*
 * Binds message recipients to single-choice list rows, each with a checkable label and an optional
 * provider photo. The row layout goes to the base adapter. createViewHolder supplies a holder for
 * the row's two views, reusing one stored as the view's tag when present. bindViewWithHolder then
 * fills that holder for each item.
 */
package epic.mychart.android.library.messages;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customviews.ProviderImageView;

import app.adapters.LayoutArrayAdapter;

import provider.photo.PhotoFeatures;

import java.util.List;

public class RecipientArrayAdapter extends LayoutArrayAdapter<MessageRecipient> {

    public RecipientArrayAdapter(Context context, List<MessageRecipient> objects) {
        super(context, R.layout.wp_single_choice_list_provider_item, objects);
    }

    @Override
    public void bindViewWithHolder(int position, MessageRecipient item, Object holder, Context context) {
        // The holder is the object that createViewHolder returned for this row.
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.checkedText.setText(item.getDisplayText());
        // With provider photos enabled, the image is shown and loaded using the display text;
        // otherwise it is hidden.
        if (PhotoFeatures.isProviderPhotosEnabled()) {
            viewHolder.providerImage.setVisibility(View.VISIBLE);
            viewHolder.providerImage.loadImage(item, item.getDisplayText());
        } else {
            viewHolder.providerImage.setVisibility(View.GONE);
        }
    }

    public class ViewHolder {
        public ProviderImageView providerImage;
        public CheckedTextView checkedText;

        public ViewHolder() {}
    }

    @Override
    public Object createViewHolder(View view) {
        // A holder already stored in the view's tag is reused; otherwise a new one looks up both
        // views.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            viewHolder.providerImage = (ProviderImageView) view.findViewById(R.id.wp_provider_image);
            viewHolder.checkedText = (CheckedTextView) view.findViewById(R.id.wp_checked_textview);
        }
        return viewHolder;
    }
}
