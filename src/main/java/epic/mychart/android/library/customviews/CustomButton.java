/*
 * Styles a button from the organization's branded colors. Construction reads a style from the XML
 * attributes, defaulting to POSITIVE, and then applyStyle resolves a theme and applies a
 * background tint list and a text color for that style. The theme comes from ContextProvider when
 * it returns one and otherwise from the BrandedTheme singleton. applyStyle can be called again
 * later to restyle the button.
 */
package epic.mychart.android.library.customviews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;

import epic.mychart.android.library.R;
import epic.mychart.android.library.general.BrandedTheme;

/**
 * A button whose background tint and text color follow the branded theme for its {@link ButtonStyle}.
 */
public class CustomButton extends AppCompatButton {

    /**
     * Order matters: the customButtonStyle attribute's integer is used as an index into values(),
     * so 0 is POSITIVE, 1 is NEGATIVE and 2 is NEUTRAL, and reordering these constants changes
     * what existing layouts select.
     */
    public enum ButtonStyle {
        POSITIVE,
        NEGATIVE,
        NEUTRAL
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        // With no attribute set, or with customButtonStyle absent (read as 0), the button ends up
        // POSITIVE.
        ButtonStyle buttonStyle = ButtonStyle.POSITIVE;
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CustomButton);
            buttonStyle = ButtonStyle.values()[typedArray.getInt(R.styleable.CustomButton_customButtonStyle, 0)];
            typedArray.recycle();
        }
        applyStyle(context, buttonStyle);
    }

    /**
     * Enables or disables the button.
     * @param enabled Define if the button is enabled
     */
    public void setPseudoEnabled(boolean enabled) {
        // Because the background is a state list, disabling here also swaps the tint to the
        // disabled color.
        this.setEnabled(enabled);
    }

    public final void applyBackgroundTint(Context context, IPETheme theme, ButtonStyle buttonStyle) {
        int backgroundTintColor;
        switch (buttonStyle) {
            case NEGATIVE:
                backgroundTintColor = theme.getBrandedColor(context, IPETheme.BrandedColor.NEGATIVE_BUTTON_COLOR);
                break;
            case NEUTRAL:
                backgroundTintColor = theme.getBrandedColor(context, IPETheme.BrandedColor.NEUTRAL_BUTTON_COLOR);
                break;
            default:
            case POSITIVE:
                backgroundTintColor = theme.getBrandedColor(context, IPETheme.BrandedColor.POSITIVE_BUTTON_COLOR);
                break;
        }
        int disabledButtonColor = context.getResources().getColor(R.color.wp_DisabledButtonColor);
        // A ColorStateList uses the first entry whose states match, and the two arrays pair up by
        // index, so an enabled button gets the style color and a disabled one gets
        // wp_DisabledButtonColor.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled},
                new int[]{-android.R.attr.state_enabled},
                new int[]{android.R.attr.state_pressed},
        };
        int[] color = new int[]{
                backgroundTintColor,
                disabledButtonColor,
                backgroundTintColor
        };
        setBackgroundTintList(new ColorStateList(states, color));
    }

    public void applyStyle(Context context, ButtonStyle buttonStyle) {
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme == null) {
            theme = BrandedTheme.getInstance();
        }
        applyBackgroundTint(context, theme, buttonStyle);
        applyTextColor(context, theme, buttonStyle);
    }

    public final void applyTextColor(Context context, IPETheme theme, ButtonStyle buttonStyle) {
        int textColor;
        switch (buttonStyle) {
            case NEGATIVE:
                textColor = theme.getBrandedColor(context, IPETheme.BrandedColor.NEGATIVE_BUTTON_TEXT_COLOR);
                break;
            case NEUTRAL:
                textColor = theme.getBrandedColor(context, IPETheme.BrandedColor.NEUTRAL_BUTTON_TEXT_COLOR);
                break;
            default:
            case POSITIVE:
                textColor = theme.getBrandedColor(context, IPETheme.BrandedColor.POSITIVE_BUTTON_TEXT_COLOR);
                break;
        }
        // The text gets one color for every state, unlike the background, so a disabled button
        // keeps its style's text color.
        setTextColor(textColor);
    }
}
