/*
 * Describes an organization's branding as a set of named color slots, a background image URL and a
 * to-do theme switch. Colors are fetched one slot at a time through getBrandedColor.
 */
package com.brivitra.patientengagement.core.session;

import android.content.Context;

/**
 * Branding of an organization: its colors, background image and to-do theme choice.
 */
public interface IPETheme {

    /**
     * The colors a branding configuration supplies.
     */
    enum BrandedColor {
        /**
         * Each constant is a slot that getBrandedColor resolves. The slots cover the general tint
         * and backgrounds, status backgrounds, bars and tabs, links and unread markers, and
         * buttons as pairs of fill and text color.
         */
        TINT_COLOR,
        BACKGROUND_COLOR,
        HEADER_TEXT_COLOR,
        HEADER_BACKGROUND_COLOR,
        WARNING_BACKGROUND_COLOR,
        INFORMATIONAL_BACKGROUND_COLOR,
        POSITIVE_BACKGROUND_COLOR,
        NEGATIVE_BACKGROUND_COLOR,
        BAR_TINT_COLOR,
        BAR_TEXT_COLOR,
        STATUS_BAR_TINT_COLOR,
        TAB_BAR_SELECTED_ITEM_COLOR,
        LINK_COLOR,
        UNREAD_INDICATOR_COLOR,
        POSITIVE_TEXT_COLOR,
        NEGATIVE_TEXT_COLOR,
        POSITIVE_BUTTON_COLOR,
        POSITIVE_BUTTON_TEXT_COLOR,
        NEGATIVE_BUTTON_COLOR,
        NEGATIVE_BUTTON_TEXT_COLOR,
        NEUTRAL_BUTTON_COLOR,
        NEUTRAL_BUTTON_TEXT_COLOR,
        INCONCLUSIVE_BUTTON_COLOR,
        LOGIN_BUTTON_COLOR,
        LOGIN_BUTTON_TEXT_COLOR,
        SIGNUP_BUTTON_COLOR,
        SIGNUP_BUTTON_TEXT_COLOR,
        /**
         * Seven person colors, each paired by number with a text color from PERSON_TEXT_COLOR_1 to
         * PERSON_TEXT_COLOR_7.
         */
        PERSON_COLOR_1,
        PERSON_COLOR_2,
        PERSON_COLOR_3,
        PERSON_COLOR_4,
        PERSON_COLOR_5,
        PERSON_COLOR_6,
        PERSON_COLOR_7,
        PERSON_TEXT_COLOR_1,
        PERSON_TEXT_COLOR_2,
        PERSON_TEXT_COLOR_3,
        PERSON_TEXT_COLOR_4,
        PERSON_TEXT_COLOR_5,
        PERSON_TEXT_COLOR_6,
        PERSON_TEXT_COLOR_7,
        BAR_BUTTON_COLOR,
        UNREAD_INDICATOR_DOT_COLOR,
        UNKNOWN
    }

    String getBackgroundImageUrl();

    boolean shouldTurnOffToDoTheme(Context context);

    int getBrandedColor(Context context, BrandedColor brandedColor);
}
