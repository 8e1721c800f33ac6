/*
 * Reports the opening and closing of the dropdown to a SpinnerEventsListener and tracks whether it
 * is open through clickInProgress. performClick sets the flag and fires onOpened. notifyDismissed
 * clears the flag and fires onDismissed, but nothing in this class calls it, so the owner must
 * call it when the dropdown closes.
 */
package epic.mychart.android.library.customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * A spinner that allows the user to set state variables for If an item is clicked in progress and To notify an EventListener when the spinner
 * has been opened and dismissed
 */

public class CustomSpinner extends AppCompatSpinner {
    public SpinnerEventsListener spinnerEventsListener;
    public boolean clickInProgress = false;
    public OnItemSelectedListener itemSelectedListener;

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void notifyDismissed() {
        clickInProgress = false;
        if (spinnerEventsListener != null) {
            spinnerEventsListener.onDismissed();
        }
    }

    @Override
    public boolean performClick() {
        clickInProgress = true;
        if (spinnerEventsListener != null) {
            spinnerEventsListener.onOpened();
        }
        return super.performClick();
    }

    @Override
    public void setSelection(int position) {
        // The extra listener is called on every setSelection, even when the position is unchanged,
        // and it receives a null parent and view and an id of 0, so it can rely only on the
        // position.
        super.setSelection(position);
        if (itemSelectedListener != null) {
            itemSelectedListener.onItemSelected(null, null, position, 0);
        }
    }

    public boolean isClickInProgress() {
        return clickInProgress;
    }

    public interface SpinnerEventsListener {
        void onOpened();

        void onDismissed();
    }

    public void setOnItemSelectedEvenIfUnchangedListener(OnItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }


    public void setSpinnerEventsListener(SpinnerEventsListener onSpinnerEventsListener) {
        spinnerEventsListener = onSpinnerEventsListener;
    }
}
