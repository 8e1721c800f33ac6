/*
 * Adds onCancel to HomepageController, and HomePageMenuView's cancel button calls it.
 */
package com.brivitra.patientengagement.homepage.search;

import com.brivitra.patientengagement.homepage.HomepageController;

public interface MenuSearchCallback extends HomepageController {

    void onCancel();

}
