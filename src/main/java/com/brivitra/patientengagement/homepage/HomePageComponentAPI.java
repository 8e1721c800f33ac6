package com.brivitra.patientengagement.homepage;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IApplicationComponentAPI;
import com.brivitra.patientengagement.core.component.IDeepLinkComponentAPI;
import com.brivitra.patientengagement.core.component.IHomePageComponentAPI;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.homepage.itemfeed.FeedAdapter;
import com.brivitra.patientengagement.homepage.itemfeed.FeedView;
import com.brivitra.patientengagement.homepage.itemfeed.feedmodel.FeedLiveModel;
import com.brivitra.patientengagement.homepage.itemfeed.feedmodel.FeedSubject;
import com.brivitra.patientengagement.homepage.menu.webservice.MenusLiveModel;
import com.brivitra.patientengagement.homepage.menu.webservice.items.MenuGroup;
import com.brivitra.patientengagement.homepage.search.MenuFeature;

import java.util.List;
import java.util.Map;

/**
 * The home page component (ComponentAPIKey.HomePage): the home page fragment, the item feed view for other
 * hosts, feed invalidation and menu reloads, and the last menus loaded per account (for deep link checks).
 */
public class HomePageComponentAPI implements IHomePageComponentAPI {
    /**
     * The broadcast FeedLiveModel listens to for reloading the feed.
     */
    public static final String ACTION_FEED_INVALIDATED = "FeedLiveModel.Feed_Invalidated";


    /**
     * @return the menu groups last loaded, by account ID; empty before any were loaded
     */
    public static Map<String, MenuGroup[]> getStaticMenus() {
        return MenusLiveModel.getStaticMenus();
    }

    /**
     * Opens a menu feature (its launch URI) for the patient, or for the user when there is none.
     */
    static void openFeature(Context context, PatientContext patientContext, MenuFeature feature) {
        openFeature(context, patientContext != null ? patientContext.getPatient() : null, feature);
    }

    /**
     * Opens a menu feature (its launch URI) for the person, or for the user when there is none.
     */
    static void openFeature(Context context, IPEPerson person, MenuFeature feature) {
        IDeepLinkComponentAPI deepLinkAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.DeepLinkManager, IDeepLinkComponentAPI.class);
        if (deepLinkAPI == null || feature == null) {
            return;
        }
        deepLinkAPI.launchActivity(context, person, feature.getLaunchUri(), null);
    }

    /**
     * Shows the feed of the model in the view for the person and keeps it up to date while the owner lives.
     */
    static void bindFeed(Context context, FeedView feedView, FeedLiveModel feedModel, LifecycleOwner owner, HomepageController host,
                         UserContext userContext, IPEPerson person) {
        final FeedAdapter adapter = new FeedAdapter(host, null, feedView);
        adapter.setUserContext(userContext);
        feedView.setAdapter(adapter);
        feedView.setTag(R.id.wp_hmp_feed_model, feedModel);
        feedModel.setPeople(person, userContext.getPersonList());
        final Context appContext = context.getApplicationContext();
        feedModel.observeFeed(appContext, userContext).observe(owner, (List<FeedSubject> subjects) -> {
            if (subjects == null || subjects.isEmpty()) {
                adapter.resetItems(true);
            } else {
                adapter.populateItems(appContext, subjects, feedModel.getPerson() != null ? feedModel.getPerson() : userContext.getUser());
            }
        });
    }

    @Override
    public ComponentAccessResult hasAccessForHomePage(UserContext userContext) {
        if (userContext == null || userContext.getUser() == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }
        return userContext.getOrganization() != null && userContext.getOrganization().isFeatureAvailable(SupportedFeature.HOME_PAGE)
                ? ComponentAccessResult.ACCESS_ALLOWED : ComponentAccessResult.MISSING_SECURITY;
    }

    /**
     * Menu usage is audited wherever the home page is there.
     */
    @Override
    public ComponentAccessResult hasAccessForHomePageMenuAudit(UserContext userContext) {
        return hasAccessForHomePage(userContext);
    }

    @Override
    public ComponentAccessResult hasAccessForPersonalizeShortcuts(UserContext userContext) {
        ComponentAccessResult homePage = hasAccessForHomePage(userContext);
        if (homePage != ComponentAccessResult.ACCESS_ALLOWED) {
            return homePage;
        }
        return userContext.getOrganization().isFeatureAvailable(SupportedFeature.MO_SHORTCUT_PERSONALIZATION)
                ? ComponentAccessResult.ACCESS_ALLOWED : ComponentAccessResult.MISSING_SECURITY;
    }

    @Override
    public Fragment getHomePageFragment(UserContext userContext, HomepageOverlayType overlayType, IPEPerson selectedPerson) {
        return HomePageFragment.newInstance(userContext, overlayType, selectedPerson);
    }

    @Override
    public View getHomePageFeed(Context context, Fragment fragment, UserContext userContext) {
        FeedView feedView = new FeedView(context);
        FeedLiveModel model = new ViewModelProvider(fragment).get(FeedLiveModel.class);
        bindFeed(context, feedView, model, fragment, null, userContext, userContext.getUser());
        return feedView;
    }

    @Override
    public View getHomePageFeed(Context context, FragmentActivity fragmentActivity, UserContext userContext) {
        FeedView feedView = new FeedView(context);
        FeedLiveModel model = new ViewModelProvider(fragmentActivity).get(FeedLiveModel.class);
        bindFeed(context, feedView, model, fragmentActivity, null, userContext, userContext.getUser());
        return feedView;
    }

    /**
     * Shows the feed view (from getHomePageFeed) for another person: that person's subject comes first.
     */
    @Override
    public void setItemFeedContext(View itemFeedView, UserContext userContext, IPEPerson person) {
        Object model = itemFeedView == null ? null : itemFeedView.getTag(R.id.wp_hmp_feed_model);
        if (model instanceof FeedLiveModel) {
            ((FeedLiveModel) model).setPeople(person, userContext == null ? null : userContext.getPersonList());
        }
    }

    /**
     * The app's personalization screen, where the shortcuts are chosen.
     */
    @Override
    public Fragment getPersonalizeShortcutsFragment(UserContext userContext, PatientContext patientContext, Context context) {
        return epic.mychart.android.library.personalize.PersonalizeFragment.newInstance(userContext);
    }

    @Override
    public String getPersonalizeShortcutsActivityTitle(PatientContext patientContext, Context context) {
        return context.getString(R.string.wp_hmp_personalize_shortcuts_title);
    }

    @Override
    public void notifyFeedInvalidated(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_FEED_INVALIDATED));
    }

    /**
     * Loads the menus of the current user again (the static menus follow).
     */
    @Override
    public void notifyReloadMenu(Context context) {
        IApplicationComponentAPI applicationAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Application, IApplicationComponentAPI.class);
        UserContext userContext = applicationAPI == null ? null : applicationAPI.getCurrentUserContext();
        if (userContext != null && userContext.getUser() != null && userContext.getOrganization() != null) {
            new MenusLiveModel().getMenus(context, userContext);
        }
    }
}
