/*
 * Interface that receives the quick-link area's new height, extending HomepageController.
 */
package com.brivitra.patientengagement.homepage.menu.quicklink;

import com.brivitra.patientengagement.homepage.HomepageController;

public interface QuickLinkHeightListener extends HomepageController {
    void onHeightChanged(float height);
}
