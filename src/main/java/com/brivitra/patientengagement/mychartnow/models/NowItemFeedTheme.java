/*
 * Adapts a NowContext, looked up from a context ID string, to the item feed theme interface of the
 * component API. Each getter hands off to the matching NowContext method, so colors, background
 * images and icons all come from that one enum constant. When the lookup yields null, the
 * constructor substitutes NowContext.None, so the final field is never null and no getter needs a
 * null check.
 */
package com.brivitra.patientengagement.mychartnow.models;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.brivitra.patientengagement.core.component.IMyChartNowComponentAPI;

public class NowItemFeedTheme implements IMyChartNowComponentAPI.IMyChartNowItemFeedTheme {

    private final NowContext nowContext;

    /**
     * The theme is fixed at construction: the field is final, and there is no setter to change it
     * later.
     */
    public NowItemFeedTheme(String contextId){
        NowContext nowContext = NowContext.getValueFromString(contextId);
        this.nowContext = nowContext == null ? NowContext.None : nowContext;
    }

    @Override
    public int getEndBackgroundImage() {
        return nowContext.getItemFeedEndBackgroundImage();
    }

    @Override
    public int getEndDateIcon() {
        return nowContext.getEndDateIcon();
    }

    @Override
    public int getHeaderBackgroundColor(Context context) {
        return nowContext.getHeaderBackgroundColor(context);
    }

    @Override
    public Drawable getHeaderBackgroundImage(Context context) {
        return nowContext.getItemFeedHeaderBackgroundImage(context);
    }

    @Override
    public int getHeaderTextColor(Context context) {
        return nowContext.getItemFeedHeaderTextColor(context);
    }

    @Override
    public int getLocationIcon() {
        return nowContext.getItemFeedLocationIcon();
    }

    @Override
    public int getStartBackgroundImage() {
        return nowContext.getItemFeedStartBackgroundImage();
    }

    @Override
    public int getStartDateIcon() {
        return nowContext.getStartDateIcon();
    }
}
