/*
 * Lets the user pick one message recipient from a single-choice dialog and keeps a provider photo
 * view in step with that choice. The dialog is built on the first showSelector call and then
 * reused. Choosing a row calls setSelectedIndex, which updates the base selector and then loads
 * that recipient's photo.
 */
package epic.mychart.android.library.messages;

import selectors.ItemSelector;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import epic.mychart.android.library.customviews.ProviderImageView;

/**
 * Item selector for message recipients that shows the selected recipient's photo.
 */
public class RecipientPickerAdapter extends ItemSelector<MessageRecipient> {
    public ProviderImageView providerImage;

    public RecipientPickerAdapter(TextView selectedItemTextView, int pickerTitleResId, ProviderImageView providerImage) {
        super(selectedItemTextView, pickerTitleResId);

        this.providerImage = providerImage;
    }

    @Override
    public String getItemText(int position) {
        return items.get(position).getDisplayText();
    }

    @Override
    public void showSelector(Activity activity, View ignored) {
        // The dialog is built once and cached, so the row checked when it opens is the
        // selectedIndex at the first call; later calls only show it again.
        if (dialog == null) {
            RecipientArrayAdapter adapter = new RecipientArrayAdapter(activity, items);
            final Activity parentActivity = activity;

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(titleResId));
            builder.setSingleChoiceItems(adapter, selectedIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setSelectedIndex(which);
                    dialog.dismiss();
                }
            });
            dialog = builder.create();
            dialog.setOwnerActivity(parentActivity);
        }
        dialog.show();
    }

    @Override
    public void setSelectedIndex(int pos) {
        super.setSelectedIndex(pos);
        // Out-of-range positions, such as a negative index, update only the base selector and
        // leave the photo unchanged.
        if (pos >= 0 && pos < getItemCount()) {
            MessageRecipient recipient = items.get(pos);
            providerImage.loadImage(recipient, recipient.getDisplayText());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public ProviderImageView getProviderImageView() {
        return providerImage;
    }
}
