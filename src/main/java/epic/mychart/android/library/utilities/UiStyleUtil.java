package epic.mychart.android.library.utilities;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.google.android.material.snackbar.Snackbar;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.patient.IWPPatient;
import epic.mychart.android.library.api.shared.IWPPerson;
import epic.mychart.android.library.customobjects.AvatarDrawable;

import androidx.core.content.ContextCompat;

/**
 * Utility functions relating to styling of UI elements
 */
public final class UiStyleUtil {
    ///////////////////////////////////////////////////////////////////////////
    // region Animation
    ///////////////////////////////////////////////////////////////////////////

    public static void animatePulseDefault(@NonNull View view) {
        animatePulse(view, 1.1f, 0.2f);
    }

    /**
     * Scale and alpha go out to the given values and back to 1. The view always ends at full size
     * and opacity, whatever it started at.
     */
    public static void animatePulse(@NonNull View view, float scale, float alpha) {
        ObjectAnimator.ofPropertyValuesHolder(
                view,
                PropertyValuesHolder.ofFloat("scaleX", 1, scale, 1),
                PropertyValuesHolder.ofFloat("scaleY", 1, scale, 1),
                PropertyValuesHolder.ofFloat("alpha", 1, alpha, 1)
        ).start();
    }

    ///////////////////////////////////////////////////////////////////////////
    // endregion
    ///////////////////////////////////////////////////////////////////////////


    ///////////////////////////////////////////////////////////////////////////
    // region Color
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Gets the color for the current account
     * @param context the current context
     * @return the color
     */
    public static int getDefaultColor(Context context) {
        return UiStyleUtil.resolveColor(context, Session.getCurrentAccountId());
    }

    /**
     * Gets and returns the personalized color for the specified account id. If the stored value is not an opaque
     * color, it is used as an index into the palette.
     * @param context the context
     * @param accountId the account id
     * @return the color for the specified account id
     */
    public static int resolveColor(Context context, String accountId) {
        // A stored value without a full 0xFF alpha is a palette index. Example: stored 3 becomes
        // palette entry 3 modulo the palette length, while stored 0xFF336699 is used as it is.
        int color = getStoredColor(context, accountId);
        if((color & 0xff000000) != 0xff000000) {
            color = getProxyColor(context, color);
        }

        // Even if the stored color or palette color is transparent, default the alpha to FF (255, 100%).
        return 0xFF000000 | color;
    }

    /**
     * Gets the personalized color for the account at the given index.
     * @param context the context
     * @param accountId the account index
     * @return the color for the specified account
     */
    public static int getColorForId(Context context, int accountId) {
        // accountId here is a position, turned into an id by Session.getAccountIdAt.
        return UiStyleUtil.resolveColor(context, Session.getAccountIdAt(accountId));
    }

    /**
     * Gets the saved integer value for a personalized color. If none is stored yet, palette colors are assigned
     * to the accounts first.
     * @param context the current context
     * @param id full ID of the login instance
     * @return the integer value for a color, or 0 if still no stored color is found
     */
    public static int getStoredColor(Context context, String id) {
        String key = ViewUtils.getColorKey(id);

        // -1 marks "no color yet". Opaque colors are negative as ints because alpha 0xFF sets the
        // sign bit, so a saved opaque color also takes this branch. The key is then read again
        // with 0 as its default.
        int intFromPreferences = PreferenceStore.getInt(key, -1);
        if (intFromPreferences < 0) {
            TypedArray proxyColorArray = getProxyColorArray(context);
            ViewUtils.assignProxyColors(Session.getAccountIds(), proxyColorArray.length());
            proxyColorArray.recycle();
            intFromPreferences = PreferenceStore.getInt(key, 0);
        }
        return intFromPreferences;
    }

    /**
     * Updates the preferences store with a new color for the specified ID.
     * @param newColor the new color to save for the given ID
     * @param id the ID whose color will be changed
     * @return whether the new color could be saved correctly
     */
    public static boolean saveColor(int newColor, String id) {
        if (!TextFormatter.isNullOrEmpty(id)) {
            // Forcing alpha to 0xFF makes resolveColor read the saved value as a color, never as a
            // palette index.
            PreferenceStore.saveInt(ViewUtils.getColorKey(id), newColor | 0xFF000000);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Saves a photo uri for the specified ID and updates the account at the given index.
     * @param uri the photo uri
     * @param id the ID whose photo will be changed
     * @param index the account index
     * @return whether the uri could be saved
     */
    public static boolean savePhotoUri(Uri uri, String id, int index) {
        if (TextFormatter.isNullOrEmpty(id)) {
            return false;
        }
        // uri must not be null.
        PreferenceStore.saveString(ViewUtils.getPhotoKey(id), uri.toString());
        Session.setPatientPhotoUri(index, uri);
        Session.getPatientAccess(index).clearPhotoCache();
        return true;
    }

    /**
     * Removes the saved photo uri for the specified ID and updates the account at the given index.
     * @param id the ID whose photo will be removed
     * @param index the account index
     * @return whether the uri could be removed
     */
    public static boolean removePhotoUri(String id, int index) {
        if (TextFormatter.isNullOrEmpty(id)) {
            return false;
        }
        PreferenceStore.removePreference(ViewUtils.getPhotoKey(id));
        Session.getPatientAccess(index).clearPhotoCache();
        return true;
    }


    /**
     * Gets the color at the given index in the proxy colors array.
     * This will circle around if an index is provided that goes outside the array bounds.
     * @param context the current context
     * @param index index of the color to access
     */
    public static int getProxyColor(Context context, int index) {
        TypedArray proxyColorArray = getProxyColorArray(context);
        // index must be zero or more; the modulo does not wrap negative values.
        int color = proxyColorArray.getColor(index % proxyColorArray.length(), 0);
        proxyColorArray.recycle();
        return color;
    }

    /**
     * Parses a color hex and returns an integer. When a null or invalid color is provided, a default
     * of -1 (white) will be returned.
     * @param color hex color value
     * @return color as an integer
     */
    public static int parseColor(String color) {
        // Examples: "#336699" gives 0xFF336699, and "80FF0000" keeps its 0x80 alpha. "000000"
        // becomes opaque black and therefore -1. An eight-digit value whose alpha is 0x80 or more
        // exceeds Integer.parseInt's range and also yields -1. An explicit alpha of 00 cannot be
        // told from none and becomes FF.
        if (TextFormatter.isNullOrEmpty(color)) {
            return -1; // default color
        }
        color = color.trim();
        if (color.startsWith("#")) {
            color = color.substring(1);
        }

        int colorInt = -1;
        try {
            colorInt = Integer.parseInt(color, 16);
            if ((colorInt & 0xFF000000) == 0) {
                colorInt |= 0xFF000000; // If there isn't any alpha, set it as opaque
            }
        }
        catch(NumberFormatException e) {
            // Nothing to do, as the default color is already set above
        }

        if (colorInt == Color.BLACK)
        {
            // Black is replaced by the default color. alpha is included in this value.
            colorInt = -1;
        }

        return colorInt;
    }

    /**
     * Returns the contrast color for the given color.
     * This is used so text is visible against backgrounds.
     */
    public static int getContrastColor(int backgroundColor) {
        // Weighted luma of the color; alpha is ignored. Example: pure red gives 76.2 and white
        // text, while yellow (255, 255, 0) gives about 226 and black text.
        double y = Color.red(backgroundColor) * 0.299 + (Color.green(backgroundColor) * 0.587 + Color.blue(backgroundColor) * 0.114);
        return y > 128 ? Color.BLACK : Color.WHITE;
    }

    public static TypedArray getProxyColorArray(Context context) {
        return context.getResources().obtainTypedArray(R.array.wp_proxy_colors);
    }

    /**
     * Tints a drawable. For a layer drawable with a tinted layer, only that layer is tinted.
     * @param drawable the drawable to tint
     * @param color the tint color
     * @return the tinted drawable
     */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        LayerDrawable layerDrawable = null;
        // Only a LayerDrawable with more than one layer that includes a wp_drawable_tintedlayer
        // layer is tinted in part. Anything else is tinted whole.
        if (drawable instanceof LayerDrawable && ((LayerDrawable) drawable).getNumberOfLayers() > 1) {
            Drawable tintedLayer = ((LayerDrawable) drawable).findDrawableByLayerId(R.id.wp_drawable_tintedlayer);
            if (tintedLayer != null) {
                layerDrawable = (LayerDrawable) drawable;
                drawable = tintedLayer;
            }
        }
        Drawable wrappedDrawable = androidx.core.graphics.drawable.DrawableCompat.wrap(drawable);
        // mutate() keeps the tint from reaching other drawables loaded from the same resource.
        wrappedDrawable.mutate();
        androidx.core.graphics.drawable.DrawableCompat.setTint(wrappedDrawable, color);
        // Callers must use the return value. It is either the original layer drawable with its
        // layer swapped, or the drawable produced above, which need not be the argument.
        if (layerDrawable != null) {
            layerDrawable.setDrawableByLayerId(R.id.wp_drawable_tintedlayer, wrappedDrawable);
            return layerDrawable;
        }
        return wrappedDrawable;
    }

    ///////////////////////////////////////////////////////////////////////////
    // endregion
    ///////////////////////////////////////////////////////////////////////////


    ///////////////////////////////////////////////////////////////////////////
    // region Keyboard
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Hides the keyboard when called
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // Nothing happens when no view in the activity has focus.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Associates the provided TextView with a numeric input filter that only accepts numeric characters, a single
     * decimal or minus symbol (as specified by the current locale), and disallows line breaks.
     */
    public static void setNumericInput(final TextView textView){

        final char decimalSeparator = LocaleUtil.getDecimalSeparator();
        // On API 26 or newer use a locale-aware key listener
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On 26+ we can use "digit" keyListener with the sign and decimal modes and locale included.
            DigitsKeyListener digitsKeyListener = DigitsKeyListener.getInstance(LocaleUtil.getCurrentLocale(), true, true);
            textView.setKeyListener(digitsKeyListener);
        }
        else {
            // On earlier devices use a signed decimal input type when the locale's decimal separator is '.',
            // otherwise filter the input manually.
            if (decimalSeparator == '.') {
                textView.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
            }
            else {
                textView.setFilters(new InputFilter[] { new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // Check if there is already a decimal separator.
                        boolean hasDecimalSeparator = false;
                        // Both loops scan dest outside the replaced range [dstart, dend).
                        // Replacing a selection that holds the separator therefore allows a new
                        // one.
                        for (int i = 0; i < dstart; i++) {
                            if (dest.charAt(i) == decimalSeparator) {
                                hasDecimalSeparator = true;
                                break;
                            }
                        }

                        // If the decimal separator wasn't already found, check the characters after the insertion
                        // point.
                        if (!hasDecimalSeparator) {
                            for (int i = dend, l = dest.length(); i < l; i++) {
                                if (dest.charAt(i) == decimalSeparator) {
                                    hasDecimalSeparator = true;
                                    break;
                                }
                            }
                        }

                        // Check if there is already a negative sign.
                        boolean hasMinusSign = dest.length() > 0 && dest.charAt(0) == '-';

                        // Validate all characters being inserted.
                        StringBuilder builder = new StringBuilder();
                        boolean allValidChars = true;
                        // Example with ',' as separator: pasting "1,2,3" into an empty field keeps
                        // "1,23". A '-' is kept only when inserted at position 0 of a field that
                        // does not already start with '-'.
                        for (int i = start; i < end; i++) {
                            char currentChar = source.charAt(i);
                            if (currentChar == decimalSeparator && !hasDecimalSeparator) {
                                // Only add it if there wasn't another.
                                hasDecimalSeparator = true;
                                builder.append(currentChar);
                            } else if (currentChar == '-' && dstart == 0 && !hasMinusSign) {
                                // Only add it if the minus sign wasn't already present and it's
                                // attempting to be placed at the start of the field.
                                hasMinusSign = true;
                                builder.append(currentChar);
                            } else if (Character.isDigit(currentChar)) {
                                // Otherwise we only accept numbers.
                                builder.append(currentChar);
                            } else {
                                // Indicate that non-digits are being inserted.
                                allValidChars = false;
                            }
                        }

                        // null accepts the source unchanged; any returned text replaces
                        // source[start, end).
                        if (allValidChars) {
                            // Allow by returning null for no modifications.
                            return null;
                        } else {
                            if (source instanceof Spanned) {
                                // Preserve input spans as best we can by copying any spans attached to the input
                                // characters as we modify the replacement content.
                                SpannableString sp = new SpannableString(builder);
                                TextUtils.copySpansFrom((Spanned) source, start, builder.length(), null, sp, 0);
                                return sp;
                            } else {
                                // No spans, just return the modified input text.
                                return builder;
                            }
                        }
                    }
                }});
            }
        }

        // No line breaks allowed.
        textView.setSingleLine();
    }

    /**
     * Finds the saved index for a personalized color
     * @param context the current context
     * @param newColor the new color to find in the color table
     * @return index of the given color
     */
    public static int findColorIndex(Context context, int newColor) {
        // Returns 0 both for a match at index 0 and for no match. Palette colors are compared with
        // alpha forced to 0xFF, so newColor must be opaque to match.
        TypedArray array = getProxyColorArray(context);
        int index = 0;
        for (int i = 0; i < array.length(); ++i) {
            int color = array.getColor(i, 0);
            if ((color | 0xFF000000) == newColor) {
                index = i;
                break;
            }
        }
        return index;
    }


    ///////////////////////////////////////////////////////////////////////////
    // region Layout
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Inflates a TextView as a list header. Default parameters for the TextView are applied and the
     * header is added to viewGroup at childIndex.
     * @param inflater The inflater supplied to the calling class
     * @param viewGroup The ViewGroup for the header to be added to
     * @param labelStringId The id for the string that will be displayed in the header view
     * @param childIndex Index into ViewGroup where the header View will be added
     * @return the inflated and formatted TextView to be used for the header
     */
    public static TextView inflateListHeader(LayoutInflater inflater, ViewGroup viewGroup, @StringRes int labelStringId, int childIndex) {
        // attachToRoot is false so the header can be added at childIndex; -1 appends it at the
        // end.
        TextView headerView = (TextView)inflater.inflate(R.layout.wp_list_header, viewGroup, false);
        headerView.setText(labelStringId);
        UiStyleUtil.applyHeaderStyle(headerView);

        viewGroup.addView(headerView, childIndex);

        return headerView;
    }

    /**
     * Inflates a TextView as a list header. Default parameters for the TextView are applied and the
     * header is added to viewGroup at childIndex = -1 (end of viewGroup).
     * @param inflater The inflater supplied to the calling class
     * @param viewGroup The ViewGroup for the header to be added to
     * @param labelStringId The id for the string that will be displayed in the header view
     * @return the inflated and formatted TextView to be used for the header
     */
    public static TextView inflateListHeaderDefault(LayoutInflater inflater, ViewGroup viewGroup, int labelStringId) {
        // Passing -1 as the childIndex will append to the end of the view group.
        return inflateListHeader(inflater, viewGroup, labelStringId, -1);
    }

    /**
     * Applies the MyChart header style associated with the current Theme to a TextView
     * @param headerView TextView to receive the MyChart header style
     */
    public static void applyHeaderStyle(TextView headerView) {
        // Without a theme for the current organization, the header keeps its layout colors.
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            headerView.setBackgroundColor(theme.getBrandedColor(headerView.getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
            headerView.setTextColor(theme.getBrandedColor(headerView.getContext(), IPETheme.BrandedColor.HEADER_TEXT_COLOR));
        }
    }

    /**
     * Sets the text color and the drawable that is shown at the top of text spans for the given, and
     * modifies the text color and drawable according to the given color and drawable size.
     * @param context the current context
     * @param view the TextView to be modified
     * @param resId resource Id of the drawable to be shown
     * @param size the size of the drawable
     * @param foregroundColor the color of the drawable and text
     */
    public static void setIconText(Context context, TextView view, int resId, int size, int foregroundColor) {
        Drawable icon = ContextCompat.getDrawable(context, resId);
        // setCompoundDrawablesRelative uses the drawable's current bounds, so they are set first.
        // size is in pixels.
        icon.setBounds(0, 0, size, size);
        UiUtil.colorifyDrawable(icon, foregroundColor);
        view.setTextColor(foregroundColor);
        view.setCompoundDrawablesRelative(null, icon, null, null);
    }

    /**
     * Gets the height of a button in the bottom button view
     * @param context the context
     * @return the height of a button
     */
    public static int getBottomButtonHeight(Context context) {
        //Use the generic margin as padding (top and bottom) on the buttons within the view
        float margin = context.getResources().getDimension(R.dimen.wp_general_margin) * 2;
        float buttonHeight = context.getResources().getDimension(R.dimen.wp_general_bottom_button_height);
        // Example: a 16px margin and a 48px button give 48 + 32 = 80. getDimension already returns
        // pixels.
        return Math.round(buttonHeight + margin);
    }

    /**
     * Sets the status bar color of the activity's window.
     * @param activity the activity
     * @param color the status bar color
     */
    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // The status bar color takes effect only when translucent status is cleared and system bar
        // backgrounds are drawn.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    ///////////////////////////////////////////////////////////////////////////
    // endregion
    ///////////////////////////////////////////////////////////////////////////


    /**
     * Creates an avatar showing the given photo, or the first letter of the name if there is no photo.
     * @param context the context
     * @param photo the photo, may be null
     * @param color the avatar color
     * @param name the name whose first letter is shown without a photo
     * @return the avatar
     */
    public static AvatarDrawable createAvatar(Context context, Bitmap photo, int color, CharSequence name) {
        AvatarDrawable avatar = new AvatarDrawable(context, color, color);
        if (photo != null) {
            avatar.setSourceBitmap(photo);
        } else {
            // Without a photo, name must not be empty, since charAt(0) throws on an empty name.
            avatar.setInitial(name.charAt(0));
        }
        return avatar;
    }

    public static AvatarDrawable createPatientAvatar(Context context, IWPPatient patient) {
        return createAvatar(context, Session.getPatientPhoto(context, Session.indexOfPatient(patient)), patient.getColor(context), patient.getNickname());
    }

    public static AvatarDrawable createPersonAvatar(Context context, IWPPerson person) {
        return createAvatar(context, person.getPhoto(context), person.getColor(context), person.getNickname());
    }

    /**
     * Gets a background drawable based on the current Theme
     * @param context the context
     * @return the background drawable
     */
    public static Drawable getBackgroundDrawable(Context context) {
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if(theme == null) {
            return null;
        }
        @ColorInt int backgroundColor = theme.getBrandedColor(context, IPETheme.BrandedColor.BACKGROUND_COLOR);
        return new ColorDrawable(backgroundColor);
    }

    /**
     * Gets a drawable in the bar tint color of the current Theme
     * @param context the context
     * @return the drawable for use as a background
     */
    public static Drawable getBarTintDrawable(Context context) {
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if(theme == null) {
            return null;
        }
        @ColorInt int tintColor = theme.getBrandedColor(context, IPETheme.BrandedColor.BAR_TINT_COLOR);
        return new ColorDrawable(tintColor);
    }

    /**
     * Creates a text paint for the specified style, using attributes to determine text size, text style
     * and text color.
     * @param context the context
     * @param styleRes the id of the text style
     * @return the text paint created
     */
    public static TextPaint createTextPaint(Context context, @StyleRes int styleRes) {
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        // obtainStyledAttributes expects attribute ids in ascending order. Indices 0 to 2 below
        // follow this array, so its order must not change.
        TypedArray a = context.obtainStyledAttributes(styleRes, new int[] { android.R.attr.textSize, android.R.attr.textStyle, android.R.attr.textColor});

        // Set text size based on the style specification
        textPaint.setTextSize(a.getDimensionPixelSize(0, 0));

        // Set effect for text appearance (regular, italic, bold)
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, a.getInt(1, 0)));

        // Set text color
        textPaint.setColor(a.getColor(2, 0xFF000000));
        a.recycle();

        return textPaint;
    }

    /**
     * Creates a solid-color paint to be used with canvas rendering.
     * @param context the context
     * @param colorResource the resource ID for the color
     * @return the created paint
     */
    public static Paint createColorPaint(Context context, @ColorRes int colorResource) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        @ColorInt int color = ContextCompat.getColor(context, colorResource);
        paint.setColor(color);
        return paint;
    }

    /**
     * Gets the dimension for an attribute of the current app theme.
     * @param context the context
     * @param attrId the id of the attribute
     * @return the dimension of the attribute
     */
    public static float getDimensionAttr(Context context, int attrId) {
        TypedValue typedValue = UiUtil.getAttributeTypedValue(context, attrId);
        // Attribute references are followed until a dimension is found; any other type gives 0.
        switch (typedValue.type) {
            case TypedValue.TYPE_ATTRIBUTE:
                return getDimensionAttr(context, typedValue.resourceId);
            case TypedValue.TYPE_DIMENSION:
                return context.getResources().getDimension(typedValue.resourceId);
            default:
                return 0;
        }
    }

    /**
     * Gets the saved string for the given id
     * @param id key to look up saved string value
     * @return String corresponding to the specified key
     */
    public static String getStoredString(String id) {
        if (TextFormatter.isNullOrEmpty(id)) {
            return "";
        }
        final String STRING_PREFERENCE_KEY = ViewUtils.getStringKey(id);

        return PreferenceStore.getString(STRING_PREFERENCE_KEY, "");
    }

    public static boolean saveString(String text, String id) {
        // Nothing is saved for a null or empty id; text is stored as given.
        if (!TextFormatter.isNullOrEmpty(id)) {
            String key = ViewUtils.getStringKey(id);
            PreferenceStore.saveString(key, text);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows a toast that tells the user to talk to their care team if something goes wrong.
     * @param context the context
     */
    public static void showTalkToServerToast(Context context) {
        Toast.makeText(context, R.string.wp_generic_toast_talktoserver, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a toast that indicates that there is a problem with the server.
     * @param context the context
     */
    public static void showServerErrorToast(Context context) {
        Toast.makeText(context, R.string.wp_generic_servererror, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a short snackbar with the generic server error message using the provided RootView.
     * @param rootView the root view
     */
    public static void showSnackbar(@NonNull View rootView) {
        Snackbar.make(rootView, R.string.wp_generic_servererror, Snackbar.LENGTH_SHORT).show();
    }

    /* Computes the size of a list in order to fill the screen horizontally with a sub pixel length width
     * @param max The maximum size the items can be before it is an overflow
     * @param sizeIfExact The size we'd like for an item UNLESS that does not correctly fit in the screen
     * @param itemCount The number of items that should go on one line horizontally
     * @param overflow Indicates if the evenly filling size is kept when it is larger than sizeIfExact
     * @return The computed size.
     */
    public static float computeSize(float max, float sizeIfExact, int itemCount, boolean overflow) {
        // Calculate what size the views would be in order to evenly fill the screen.
        float size = (max / (float) itemCount) - 0.5f;
        // Example: max 1000, sizeIfExact 200. With 4 items the even size is 249.5, returned only
        // when overflow is set; otherwise 200 is returned. With 6 items it is 166.2, so 4 items
        // fit and the result is 1000 / 4.5 = 222.2, leaving half an item showing at the edge. An
        // itemCount of 0 gives an infinite even size, not an exception.
        if (size > sizeIfExact) {
            return overflow ? size : sizeIfExact;
        }
        // Calculate the number of views that will fit without overflowing.
        itemCount = (int) (Math.floor((max / sizeIfExact) - 0.5f) + 0.5);

        return max / (itemCount + 0.5f);
    }

    /**
     * Converts dp units to pixel units.
     * @param context the context
     * @param dp the number of dp to convert
     * @return the converted number of pixels
     */
    public static float dpToPx(Context context, float dp) {
        float pixels;
        if (context != null) {
            // Change from dp to pixels (px).
            pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        } else {
            // Without a context, assume a density of 2.
            pixels = dp*2.0F;
        }
        return pixels;
    }

    /**
     * Blends a color and alpha value, ignoring any conflicting alpha value in the color.
     * @param alpha the new alpha value, in the range 0x00-0xFF
     * @param color the color
     * @return the color with the given alpha
     */
    public static int blendColor(int alpha, int color) {
        // Example: alpha 0x80 and color 0x12345678 give 0x80345678. Only the low eight bits of
        // alpha survive the shift.
        return (alpha << 24 | 0x00FFFFFF) & (color | 0xFF000000);
    }
}
