package com.brivitra.patientengagement.core.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.CompoundButtonCompat;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * View, color and text helpers shared by the components.
 */
public class UiUtil {
    private static final Pattern FORMAT_ARGUMENT = Pattern.compile("%(?:(\\d+)\\$)?s");

    private UiUtil() {
    }

    /**
     * Tints the drawable with the color (in place) and returns it.
     */
    public static Drawable colorifyDrawable(Drawable drawable, int color) {
        if (drawable != null) {
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        return drawable;
    }

    /**
     * Tints the drawable (in place) with the current organization's tint color; without an
     * organization theme it is left as it is.
     */
    public static Drawable colorifyDrawable(Context context, Drawable drawable) {
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme == null) {
            return drawable;
        }
        return colorifyDrawable(drawable, theme.getBrandedColor(context, IPETheme.BrandedColor.TINT_COLOR));
    }

    public static float convertDPtoPX(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float convertPXtoDP(Context context, float px) {
        return px / ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    public static TypedValue getAttributeTypedValue(Context context, int attrId) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attrId, typedValue, true);
        return typedValue;
    }

    /**
     * The color a theme attribute resolves to.
     */
    public static int getColorFromAttribute(Context context, int attrId) {
        TypedValue typedValue = getAttributeTypedValue(context, attrId);
        if (typedValue.resourceId != 0) {
            return context.getResources().getColor(typedValue.resourceId, context.getTheme());
        }
        return typedValue.data;
    }

    /**
     * Colors the switch's thumb with the color when on, and its track with a lighter tone.
     */
    public static void applyColorToSwitch(SwitchCompat switchView, int color) {
        int[][] states = new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}};
        int offThumb = Color.rgb(0xEC, 0xEC, 0xEC);
        int offTrack = Color.argb(0x4D, 0, 0, 0);
        DrawableCompat.setTintList(DrawableCompat.wrap(switchView.getThumbDrawable()).mutate(),
                new ColorStateList(states, new int[]{color, offThumb}));
        DrawableCompat.setTintList(DrawableCompat.wrap(switchView.getTrackDrawable()).mutate(),
                new ColorStateList(states, new int[]{ColorUtils.setAlphaComponent(color, 0x80), offTrack}));
    }

    public static void applyColorToCheckbox(CheckBox checkBox, int color) {
        int[][] states = new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}};
        CompoundButtonCompat.setButtonTintList(checkBox, new ColorStateList(states, new int[]{color, Color.GRAY}));
    }

    /**
     * Tints each menu item's icon with the theme's header text color.
     */
    public static void applyThemeToMenuItems(Context context, Menu menu, IPETheme theme) {
        if (menu == null || theme == null) {
            return;
        }
        int color = theme.getBrandedColor(context, IPETheme.BrandedColor.HEADER_TEXT_COLOR);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getIcon() != null) {
                item.setIcon(colorifyDrawable(item.getIcon(), color));
            }
        }
    }

    /**
     * A square image of the photo, or, without a photo, the initials of the name in white on the
     * color.
     */
    public static Bitmap getImageWithInitials(Context context, Bitmap photo, int color, String name, int size) {
        if (photo != null) {
            return Bitmap.createScaledBitmap(photo, size, size, true);
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        String initials = getInitials(name);
        if (!initials.isEmpty()) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize(size * 0.4f);
            paint.setTextAlign(Paint.Align.CENTER);
            Rect bounds = new Rect();
            paint.getTextBounds(initials, 0, initials.length(), bounds);
            canvas.drawText(initials, size / 2f, size / 2f + bounds.height() / 2f, paint);
        }
        return bitmap;
    }

    private static String getInitials(String name) {
        StringBuilder initials = new StringBuilder();
        if (name != null) {
            for (String part : name.trim().split("\\s+")) {
                if (!part.isEmpty() && initials.length() < 2) {
                    initials.appendCodePoint(Character.toUpperCase(part.codePointAt(0)));
                }
            }
        }
        return initials.toString();
    }

    /**
     * A window background of the image, drawn over the given color.
     */
    public static Drawable getWindowDrawableForImage(Activity activity, Bitmap image, int backgroundColor) {
        if (activity == null || image == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(backgroundColor);
        canvas.drawBitmap(image, 0, 0, null);
        return new BitmapDrawable(activity.getResources(), bitmap);
    }

    /**
     * True when the text view's text is cut off (ellipsized or past its last line).
     */
    public static boolean isTextViewTruncated(TextView textView) {
        Layout layout = textView.getLayout();
        if (layout == null) {
            return false;
        }
        int lines = layout.getLineCount();
        return lines > 0 && (layout.getEllipsisCount(lines - 1) > 0 || lines > textView.getMaxLines());
    }

    /**
     * Formats the string resource with the arguments (%s or %1$s), giving argument i the
     * styles[i] spans.
     */
    public static CharSequence formatStrings(Context context, String[] args, int formatResId, CharacterStyle[][] styles) {
        String format = context.getString(formatResId);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        Matcher matcher = FORMAT_ARGUMENT.matcher(format);
        int last = 0;
        int sequential = 0;
        while (matcher.find()) {
            builder.append(format, last, matcher.start());
            int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : sequential++;
            String arg = args != null && index < args.length && args[index] != null ? args[index] : "";
            int start = builder.length();
            builder.append(arg);
            applyStyles(builder, styles, index, start, builder.length());
            last = matcher.end();
        }
        builder.append(format, last, format.length());
        return builder;
    }

    /**
     * Styles the text between each pair of the control character controlChars[i] with styles[i]
     * and removes the control characters.
     */
    public static CharSequence formatStringsWithControlChars(char[] controlChars, CharSequence text, CharacterStyle[][] styles) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        for (int i = 0; i < controlChars.length; i++) {
            int start;
            while ((start = indexOf(builder, controlChars[i], 0)) >= 0) {
                int end = indexOf(builder, controlChars[i], start + 1);
                if (end < 0) {
                    break;
                }
                builder.delete(end, end + 1);
                builder.delete(start, start + 1);
                applyStyles(builder, styles, i, start, end - 1);
            }
        }
        return builder;
    }

    private static int indexOf(CharSequence text, char c, int from) {
        for (int i = from; i < text.length(); i++) {
            if (text.charAt(i) == c) {
                return i;
            }
        }
        return -1;
    }

    private static void applyStyles(SpannableStringBuilder builder, CharacterStyle[][] styles, int index, int start, int end) {
        if (styles == null || index >= styles.length || styles[index] == null) {
            return;
        }
        for (CharacterStyle style : styles[index]) {
            if (style != null) {
                builder.setSpan(CharacterStyle.wrap(style), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
