package com.brivitra.patientengagement.homepage.header;

import android.content.Context;
import android.view.View;

import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.homepage.search.MenuFeature;

/**
 * The home page as the header reports to it: the proxy selection opening and closing, and the person,
 * feature or search chosen in it.
 */
public interface HeaderListener {

    boolean canShowProxySelection();

    /**
     * @return the view whose content is shown blurred behind the proxy selection
     */
    View getOverlaySource();

    void onProxySelectionShown();

    void onProxySelectionHiding();

    void onProxySelectionHidden();

    void onFeatureSelected(Context context, IPEPerson person, MenuFeature feature);

    void onSearchSelected(Context context, IPEPerson person, String title, String query);

    void onPersonSelected(IPEPerson person);
}
