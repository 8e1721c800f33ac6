package com.brivitra.patientengagement.todo.shared;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.brivitra.patientengagement.core.utilities.ToastUtil;

/**
 * Keeps a text field within a number of characters and tells the user, with the given message,
 * when input was cut to fit.
 */
public class LengthLimitFilter implements InputFilter {
    private final Context context;
    private final InputFilter.LengthFilter lengthFilter;
    private final String message;

    public LengthLimitFilter(Context context, int maxLength, String message) {
        this.context = context;
        this.lengthFilter = new InputFilter.LengthFilter(maxLength);
        this.message = message;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence result = lengthFilter.filter(source, start, end, dest, dstart, dend);
        if (result != null && context != null) {
            ToastUtil.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
        return result;
    }
}
