package com.brivitra.patientengagement.homepage;

import android.content.Context;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.homepage.search.MenuFeature;

/**
 * The home page host, as its parts (menu search, quick links, feed) reach it: they ask it to open a menu feature,
 * for the given patient or, with none, for the person the home page shows.
 */
public interface HomepageController {
    void openFeature(Context context, PatientContext patientContext, MenuFeature feature);
}
