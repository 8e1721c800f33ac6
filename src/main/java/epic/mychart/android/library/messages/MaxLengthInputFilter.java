/*
 * An input filter that discards an edit when fewer than maxLength characters follow the edited
 * range, and accepts the edit otherwise.
 */
package epic.mychart.android.library.messages;

import android.text.InputFilter;
import android.text.Spanned;

public class MaxLengthInputFilter implements InputFilter {
    public int maxLength;

    public MaxLengthInputFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // For example, with maxLength 5, dest length 10 and dend 8, 2 < 5, so the old text is
        // returned and the edit is discarded. A maxLength of zero or less accepts every edit.
        if (maxLength > 0 && dest.length() - dend < maxLength) {
            return dest.subSequence(dstart, dend);
        }
        return null;
    }
}
