package selectors;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick one item of a list from a single-choice dialog, and shows the picked item in a text view.
 */
public class ItemSelector<T> {
    public TextView textView;
    public int titleResId;
    public List<T> items = new ArrayList<>();
    public int selectedIndex = -1;
    public AlertDialog dialog;
    public View.OnClickListener onSelectorClickListener;

    public ItemSelector(TextView selectedItemTextView, int pickerTitleResId) {
        this.textView = selectedItemTextView;
        this.titleResId = pickerTitleResId;
    }

    public TextView getTextView() {
        return textView;
    }

    /**
     * Replaces the items; the dialog is built again on the next show.
     */
    public void setItems(List<T> items) {
        this.items = items != null ? items : new ArrayList<T>();
        dialog = null;
    }

    public int getItemCount() {
        return items.size();
    }

    public String getItemText(int position) {
        return String.valueOf(items.get(position));
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Selects the item at the position and shows its text; -1 leaves the text view as it was.
     */
    public void setSelectedIndex(int pos) {
        selectedIndex = pos;
        if (pos >= 0 && pos < getItemCount()) {
            textView.setText(getItemText(pos));
        }
    }

    /**
     * Called when the user picks an item.
     */
    public void setOnSelectorClickListener(View.OnClickListener listener) {
        this.onSelectorClickListener = listener;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void showSelector(Activity activity, View ignored) {
        if (dialog == null) {
            String[] texts = new String[getItemCount()];
            for (int i = 0; i < texts.length; i++) {
                texts[i] = getItemText(i);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(titleResId));
            builder.setSingleChoiceItems(texts, selectedIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setSelectedIndex(which);
                    if (onSelectorClickListener != null) {
                        onSelectorClickListener.onClick(textView);
                    }
                    dialog.dismiss();
                }
            });
            dialog = builder.create();
            dialog.setOwnerActivity(activity);
        }
        dialog.show();
    }
}
