/*
 * A rounded button colored from an IPETheme in one of four styles. Every constructor and both
 * setters lead to applyStyle. It uses the theme set on the button, or else the current
 * organization's theme, and builds a new GradientDrawable with density-scaled corners. It then
 * applies the fill, stroke and text color for the current style and installs the drawable as the
 * background. Style and theme are kept in fields so each setter can rebuild the whole look.
 * Disabling the button dims it to half opacity.
 */
package com.brivitra.patientengagement.core.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;

/**
 * A rounded button in one of the organization's button styles.
 */
public class ActionButton extends AppCompatButton {
    private static final float CORNER_RADIUS_DP = 4f;
    private static final int STROKE_WIDTH_DP = 1;

    public enum ButtonStyle {
        /** Filled with the tint color. */
        PRIMARY,
        /** Outlined in the tint color. */
        SECONDARY,
        /** Text only, in the tint color. */
        TERTIARY,
        /** Filled with the neutral button color. */
        NEUTRAL_PRIMARY
    }

    /**
     * Field initializers run before each constructor body calls applyStyle, so a new button starts
     * as PRIMARY.
     */
    private ButtonStyle _style = ButtonStyle.PRIMARY;
    private IPETheme _theme;

    public ActionButton(Context context) {
        super(context);
        applyStyle();
    }

    public ActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle();
    }

    public ActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStyle();
    }

    public void setStyle(ButtonStyle style) {
        _style = style;
        applyStyle();
    }

    /**
     * Colors the button from this theme instead of the current organization's.
     */
    public void setTheme(IPETheme theme) {
        _theme = theme;
        applyStyle();
    }

    /**
     * Opacity follows the enabled state (1 when enabled, 0.5 when disabled); the theme colors are
     * left unchanged.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }

    private void applyStyle() {
        // A theme set through setTheme takes precedence; setTheme(null) returns the button to the
        // current organization's theme on this rebuild.
        IPETheme theme = _theme != null ? _theme : ContextProvider.getThemeForCurrentOrganization();
        // Without any theme, the previous background and text color stay untouched.
        if (theme == null) {
            return;
        }
        Context context = getContext();
        float density = context.getResources().getDisplayMetrics().density;
        int tint = theme.getBrandedColor(context, IPETheme.BrandedColor.TINT_COLOR);
        GradientDrawable background = new GradientDrawable();
        // Dimensions are in dp scaled by density: at density 3 the corners get a 12 px radius and
        // the SECONDARY stroke is 3 px.
        background.setCornerRadius(CORNER_RADIUS_DP * density);
        switch (_style) {
            case PRIMARY:
                background.setColor(tint);
                setTextColor(Color.WHITE);
                break;
            case SECONDARY:
                background.setColor(Color.TRANSPARENT);
                // The int cast truncates, so at density 1.5 the 1 dp stroke becomes 1 px.
                background.setStroke((int) (STROKE_WIDTH_DP * density), tint);
                setTextColor(tint);
                break;
            case TERTIARY:
                background.setColor(Color.TRANSPARENT);
                setTextColor(tint);
                break;
            case NEUTRAL_PRIMARY:
                background.setColor(theme.getBrandedColor(context, IPETheme.BrandedColor.NEUTRAL_BUTTON_COLOR));
                setTextColor(theme.getBrandedColor(context, IPETheme.BrandedColor.NEUTRAL_BUTTON_TEXT_COLOR));
                break;
        }
        // A fresh drawable is built on every call, so switching from SECONDARY to TERTIARY leaves
        // no stroke behind.
        setBackground(background);
    }
}
