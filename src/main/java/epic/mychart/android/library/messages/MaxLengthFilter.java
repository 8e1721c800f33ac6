package epic.mychart.android.library.messages;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.widget.Toast;

/**
 * A subclass of InputFilter.LengthFilter that also displays a toast
 * if a user enters a message longer than the allowed length
 */

public class MaxLengthFilter extends InputFilter.LengthFilter {

    private final int maxLength;
    private Toast toast;

    @SuppressLint("ShowToast") // toast will be shown in the filter method instead
    public MaxLengthFilter(Context context, int max, String toastMessage) {
        super(max);

        this.maxLength = max;

        // Create a toast to be later shown if a user enters too long of a message
        toast = Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT);
        // Built once here, so repeated overlong input reuses one toast.
        toast.setGravity(Gravity.CENTER, 0, 0);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Calculate total length of what will be in the body after this change is made
        int keep = dest.length() - (dend - dstart) + (end - start);

        // If it's not gonna fit, display the toast
        if(toast != null && end-start != 0 && keep > maxLength) toast.show();

        // Example: max 10, dest "abcdefgh", typing "xyz" at the end gives keep 11, so the toast
        // shows and the base filter trims the input to "xy". Deletions, where end equals start,
        // never show the toast.
        return super.filter(source, start, end, dest, dstart, dend);
    }
}
