package com.brivitra.patientengagement.core.utilities;

import android.content.Context;
import android.widget.Toast;

import com.brivitra.patientengagement.core.R;

/**
 * Makes the app's toasts; call show() on the result.
 */
public class ToastUtil {
    private ToastUtil() {
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getText(resId), duration);
    }

    public static Toast makeErrorText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeErrorText(Context context, int resId, int duration) {
        return makeErrorText(context, context.getText(resId), duration);
    }

    /**
     * The toast for a server error the user can do nothing about.
     */
    public static Toast makeGenericServerErrorText(Context context, int duration) {
        return makeErrorText(context, R.string.wp_generic_servererror, duration);
    }
}
