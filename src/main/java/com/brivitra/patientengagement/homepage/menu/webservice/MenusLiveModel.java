package com.brivitra.patientengagement.homepage.menu.webservice;

import android.content.Context;
import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.brivitra.patientengagement.core.model.LiveModel;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.UrlProvider;
import com.brivitra.patientengagement.core.webservice.UserAgentProvider;
import com.brivitra.patientengagement.core.webservice.WebProcessorProvider;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.core.webservice.annotation.RequestFormat;
import com.brivitra.patientengagement.core.webservice.annotation.ResponseFormat;
import com.brivitra.patientengagement.core.webservice.annotation.TokenType;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;
import com.brivitra.patientengagement.homepage.menu.webservice.items.MenuGroup;
import com.brivitra.patientengagement.homepage.menu.webservice.items.MenuItem;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * The home page menu of the signed-in user (its groups, and each person's quick links), loaded once per user
 * from the server (JSON, homepage/GetMenus in the 2019 namespace).
 */
public class MenusLiveModel extends LiveModel {

    /**
     * The server's answer: the menu groups and the quick links of each person the user can open.
     */
    public static class MenusResponse {
        @SerializedName("MenuGroups")
        private MenuGroup[] menuGroups;

        @SerializedName("QuickLinks")
        private PersonQuickLinks[] quickLinks;
    }

    public static class PersonQuickLinks {
        @SerializedName("PersonID")
        private String personId;

        @SerializedName("MenuItems")
        private MenuItem[] menuItems;
    }

    /**
     * The menu groups of the last load, by the account ID of every person the loaded user can open.
     */
    private static final Map<String, MenuGroup[]> staticMenus = new HashMap<>();

    private MutableLiveData<MenusResponse> menus;
    private UserContext loadedFor;

    public LiveData<MenusResponse> getQuickLinkMenus(Context context, UserContext userContext) {
        if (menus == null || !userContext.equals(loadedFor)) {
            menus = new MutableLiveData<>();
            loadedFor = userContext;
            load(userContext, menus);
        }
        return menus;
    }

    /**
     * Loads the user's menus again; the outcome goes to onMenuLoadSucceeded or onMenuLoadFailed.
     */
    public void getMenus(Context context, UserContext userContext) {
        menus = new MutableLiveData<>();
        loadedFor = userContext;
        load(userContext, menus);
    }

    /**
     * Called once a load of the menus has succeeded; nothing by default.
     */
    public void onMenuLoadSucceeded() {
    }

    /**
     * Called once a load of the menus has failed; nothing by default.
     */
    public void onMenuLoadFailed() {
    }

    /**
     * The person's quick links; null before the menus are loaded or when the server gave the person none.
     */
    public MenuItem[] getQuickLinks(String personId) {
        MenusResponse response = menus != null ? menus.getValue() : null;
        if (response == null || response.quickLinks == null) {
            return null;
        }
        for (PersonQuickLinks links : response.quickLinks) {
            if (links.personId != null && links.personId.equals(personId)) {
                return links.menuItems;
            }
        }
        return null;
    }

    public MenuGroup[] getMenuGroups() {
        MenusResponse response = menus != null ? menus.getValue() : null;
        return response != null && response.menuGroups != null ? response.menuGroups : new MenuGroup[0];
    }

    /**
     * @return the menu groups last loaded, by account ID (a copy); empty before any load
     */
    public static Map<String, MenuGroup[]> getStaticMenus() {
        synchronized (staticMenus) {
            return new HashMap<>(staticMenus);
        }
    }

    private static void recordStaticMenus(UserContext userContext, MenuGroup[] groups) {
        synchronized (staticMenus) {
            staticMenus.clear();
            if (userContext.getPersonList() != null) {
                for (IPEPerson person : userContext.getPersonList()) {
                    staticMenus.put(person.getIdentifier(), groups);
                }
            }
            if (userContext.getUser() != null) {
                staticMenus.put(userContext.getUser().getIdentifier(), groups);
            }
        }
    }

    private void load(UserContext userContext, final MutableLiveData<MenusResponse> target) {
        _loadingStatus = LoadingStatus.LOADING;
        IWebService<MenusResponse> webService = new WebService<>(true);
        String baseUrl = userContext.getUser() != null ? userContext.getUser().getWebServiceUrl(UrlType.Interconnect) : null;
        if (StringUtils.isNullOrWhiteSpace(baseUrl)) {
            baseUrl = UrlProvider.getInstance().getUrlString(UrlType.Interconnect);
        }
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(baseUrl + "_2019");
        builder.appendEncodedPath("homepage/GetMenus");
        webService.setUrl(builder.build().toString());
        webService.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());
        webService.setAuthorization("MyChart " + userContext.getUser().getToken(TokenType.MyChart));
        webService.addHeader("X-Epic-Locale", userContext.getUser().getLocaleString());
        webService.addHeader("X-Epic-DeviceID", userContext.getUser().getDeviceID());
        webService.addHeader("X-Epic-WebsiteName", userContext.getOrganization().getWebsiteName());
        webService.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
        webService.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON, MenusResponse.class, userContext));
        webService.setCompleteListener(response -> {
            _loadingStatus = LoadingStatus.SUCCESS;
            target.postValue(response);
            recordStaticMenus(userContext, response != null ? response.menuGroups : null);
            onMenuLoadSucceeded();
        }).setErrorListener(exception -> {
            _loadingStatus = LoadingStatus.FAILURE;
            onMenuLoadFailed();
        }).run();
    }
}
