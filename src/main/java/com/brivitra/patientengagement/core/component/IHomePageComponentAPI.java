/*
 * Builds the home page, its item feed view and the shortcut personalization screen. The access
 * checks take only the user context, while the feed can be built inside either a fragment or an
 * activity. Afterwards the feed is retargeted to a person, and the notify methods ask for a
 * reload.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;

/**
 * The home page, its item feed and the shortcut personalization.
 */
public interface IHomePageComponentAPI extends IComponentAPI {

    /**
     * Which overlay the home page shows when it opens.
     */
    enum HomepageOverlayType {
        /**
         * Opens the home page with no overlay.
         */
        NONE,
        /**
         * Leaves to the home page its own choice of which overlay to show.
         */
        USE_DEFAULT_LOGIC
    }

    ComponentAccessResult hasAccessForHomePage(UserContext userContext);

    ComponentAccessResult hasAccessForHomePageMenuAudit(UserContext userContext);

    ComponentAccessResult hasAccessForPersonalizeShortcuts(UserContext userContext);

    /**
     * selectedPerson picks whose home page is shown.
     */
    Fragment getHomePageFragment(UserContext userContext, HomepageOverlayType overlayType, IPEPerson selectedPerson);

    /**
     * Builds the feed view hosted in a fragment, while the overload below hosts it in an activity.
     */
    View getHomePageFeed(Context context, Fragment fragment, UserContext userContext);

    View getHomePageFeed(Context context, FragmentActivity fragmentActivity, UserContext userContext);

    /**
     * Points an existing feed view at another user context and person without building a new view.
     */
    void setItemFeedContext(View itemFeedView, UserContext userContext, IPEPerson person);

    Fragment getPersonalizeShortcutsFragment(UserContext userContext, PatientContext patientContext, Context context);

    String getPersonalizeShortcutsActivityTitle(PatientContext patientContext, Context context);

    /**
     * Takes only a Context, so it can be called from anywhere to have the feed reloaded.
     */
    void notifyFeedInvalidated(Context context);

    void notifyReloadMenu(Context context);
}
