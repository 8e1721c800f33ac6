package com.brivitra.patientengagement.homepage.header;

import android.content.Context;

import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.homepage.search.MenuFeature;

/**
 * What the proxy selection (opened from the home page header) can ask the header to do.
 */
public interface HeaderActions {

    void dismissProxySelection();

    void onFeatureChosen(Context context, IPEPerson person, MenuFeature feature);

    void onSearchChosen(Context context, IPEPerson person, String title, String query);

    void onPersonChosen(IPEPerson person);
}
