package com.brivitra.patientengagement.homepage.menu.webservice.items;

import android.content.Context;

import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.homepage.menu.views.MenuRowView;
import com.brivitra.patientengagement.homepage.search.MenuFeature;

/**
 * A menu item that matched a search: the text shown (the match in bold), the synonym it matched as its sub text
 * when the match was not in its own text, its group, and the text it matched in.
 */
public class SearchResult implements MenuRowView.RowItem {
    private final MenuItem feature;
    private final MenuGroup menuGroup;
    private final CharSequence displayText;
    private final CharSequence subDisplayText;
    private final String iconDescriptor;
    private final String matchedDescription;

    public SearchResult(MenuItem feature, MenuGroup menuGroup, CharSequence displayText, CharSequence subDisplayText,
                        String iconDescriptor, String matchedDescription) {
        this.feature = feature;
        this.menuGroup = menuGroup;
        this.displayText = displayText;
        this.subDisplayText = subDisplayText;
        this.iconDescriptor = iconDescriptor;
        this.matchedDescription = matchedDescription;
    }

    @Override
    public MenuFeature getFeature() {
        return feature;
    }

    public MenuGroup getMenuGroup() {
        return menuGroup;
    }

    @Override
    public CharSequence getDisplayText() {
        return displayText;
    }

    @Override
    public IImageDataSource getIcon(Context context) {
        return feature.getIcon(context);
    }

    @Override
    public CharSequence getSubDisplayText() {
        return subDisplayText;
    }

    @Override
    public String getMatchedDescription() {
        return matchedDescription;
    }

    public String getIconDescriptor() {
        return iconDescriptor;
    }
}
