package epic.mychart.android.library.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.Nullable;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Random;

/**
 * Static view helpers; most forward straight to platform calls.
 */
public final class ViewUtil {


    public final static Charset UTF8 = StandardCharsets.UTF_8;
    public final static Charset UTF16 = StandardCharsets.UTF_16;

    static {
        // The result is discarded. An unsupported charset would throw here during class
        // initialization, and every later use of ViewUtil would fail.
        Charset.forName("ISO-8859-15");
    }


    /**
     * Returns a formatted phone number
     * @param input the unformatted phone number
     * @return the formatted phone number
     */
    public static CharSequence formatPhoneNumber(Editable input) {
        String number = input.toString();
        // Strips formatting so only digits and a leading plus sign reach the formatter.
        // formatNumber returns null when the number cannot be formatted for the current locale's
        // country.
        number = PhoneNumberUtils.normalizeNumber(number);
        return PhoneNumberUtils.formatNumber(number, LocaleUtil.getCurrentLocale().getCountry());
    }


    /**
     * Sets the time the {@link TimePicker} shows.
     * @param timePicker the {@link TimePicker} with the time settings
     * @param hour the hour to set the time to
     * @param minute the minute to set the time to
     */
    public static void setTime(TimePicker timePicker, int hour, int minute) {
        timePicker.setHour(hour);
        timePicker.setMinute(minute);
    }


    /**
     * Creates a view ID for a view in an activity that does not have any yet.
     * @param activity the activity
     * @return an view ID
     * @deprecated replaced by {@link View#generateViewId()}
     */
    @Deprecated
    public static int createViewId(Activity activity) {
        Random random = new Random();
        return createViewIdFrom(activity, random);
    }


    /**
     * Creates a view ID for this view.
     * @param activity the activity that calls this
     * @param rand unused
     * @return an ID
     * @deprecated replaced by {@link View#generateViewId()}
     */
    @Deprecated
    public static int createViewIdFrom(Activity activity, Random rand) {
        // View.generateViewId never returns ids that clash with resource-generated ones. The
        // activity and random source are not consulted.
        return View.generateViewId();
    }

    /**
     * Gets the color for the given resource id from the provided context
     * @param context the context to get the resource from
     * @param resourceId the resource id to get the color from
     * @return the color associated with the given resource id
     */
    public static int getColorOrDefault(@Nullable final Context context, int resourceId) {
        if (context != null) {
            return context.getColor(resourceId);
        }

        // Fixed opaque fallback used when there is no context.
        return 0xFFCCCCCC;
    }

    public static int getColorFromResources(Resources resources, int resourceId) {
        return resources.getColor(resourceId, null);
    }

    /**
     * Calls TextView's setTextAppearance.
     * @param context the context
     * @param textView the text view whose style will be set
     * @param styleRes the id of the text style to set
     */
    public static void setTextStyle(Context context, TextView textView, int styleRes) {
        textView.setTextAppearance(styleRes);
    }

    /**
     * Gets the drawable for the given resource id.
     * @param context the context
     * @param resId the resource id
     * @return the drawable
     * @deprecated Replaced by {@link Context#getDrawable(int)}
     */
    @Deprecated
    public static Drawable getDrawableCompat(Context context, int resId) {
        return context.getDrawable(resId);
    }
}
