package com.brivitra.patientengagement.homepage.search;

import android.content.Context;

import com.brivitra.patientengagement.core.images.IImageDataSource;

/**
 * Common interface for Menu features to implement
 */
public interface MenuFeature {

    /**
     * Retrieves the display text for this feature.
     *
     * @return CharSequence to use for UI display
     */
    CharSequence getDisplayText();

    /**
     * Retrieves the icon to use for this feature.
     *
     * @param context Context to use when building the icon.
     *
     * @return {@link IImageDataSource} for this menu item
     */
    IImageDataSource getIcon(Context context);

    /**
     * Retrieves a unique identifier for the feature.
     *
     * @return id of the feature
     */
    String getId();

    /**
     * Retrieves the URI used to launch this feature.
     *
     * @return launchUri of the feature
     */
    String getLaunchUri();

    /**
     * Gets a set of search terms (synonyms) that are associated with this feature. Searching with one of these
     * terms will match this feature.
     *
     * @return array of Strings representing the search terms to associate with this item. Returns null or an empty array,
     * if no items exist
     */
    String[] getSynonyms();

}
