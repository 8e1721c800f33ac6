package com.brivitra.patientengagement.homepage.menu.webservice.items;

import android.content.Context;

import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.images.LocalImageDataSource;
import com.brivitra.patientengagement.homepage.search.MenuFeature;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the home page menu (or a quick link) from the server: its text, the words it is also found by,
 * the link it opens and the key of its icon.
 */
public class MenuItem implements MenuFeature {

    @SerializedName("ID")
    private String id;

    @SerializedName("DisplayText")
    private String displayText;

    @SerializedName("LaunchUri")
    private String launchUri;

    @SerializedName("Synonyms")
    private String[] synonyms;

    @SerializedName("IconKey")
    private String iconKey;

    @Override
    public String getDisplayText() {
        return displayText;
    }

    /**
     * The icon is the app drawable the icon key names; none when the app has no such drawable.
     */
    @Override
    public IImageDataSource getIcon(Context context) {
        if (context == null || iconKey == null || iconKey.isEmpty()) {
            return null;
        }
        int resId = context.getResources().getIdentifier(iconKey, "drawable", context.getPackageName());
        return resId == 0 ? null : new LocalImageDataSource(context, resId);
    }

    public String getIconDescriptor() {
        return iconKey;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getLaunchUri() {
        return launchUri;
    }

    @Override
    public String[] getSynonyms() {
        return synonyms;
    }
}
