/*
 * Publishes the list of organizations for login through LiveData. getOrganizations creates the
 * LiveData and starts one load through a data provider, and the model itself receives the
 * phonebook entries in onWebServiceComplete, turning each into an OrganizationLogin. As the
 * listener passed to each organization, it republishes the same list when one of them changes, so
 * observers refresh. _orgs is null until getOrganizations runs, and the other lookups return null
 * or empty results until the load succeeds. A static flag lets secondary login auto-start only
 * once across all instances.
 */
package com.brivitra.patientengagement.authentication.login.models;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.brivitra.patientengagement.authentication.IAuthenticationComponentHostingApplication;
import com.brivitra.patientengagement.authentication.login.utilities.OrgLoginHelper;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI;
import com.brivitra.patientengagement.core.component.IDeepLinkComponentAPI;
import com.brivitra.patientengagement.core.model.LiveModel;
import com.brivitra.patientengagement.core.utilities.LocaleUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoginLiveModel extends LiveModel implements OnWebServiceCompleteListener<List<IAuthenticationComponentAPI.IPhonebookEntry>>, OrgLoginHelper.OnOrgUpdatedListener {
    /**
     * Static, so it is shared by every instance and stays set for the life of the process once
     * set.
     */
    private static boolean s_autoLaunchSecondaryLogin = false;
    private MutableLiveData<List<OrganizationLogin>> _orgs;
    private WeakReference<Context> _weakContext;
    private boolean _shouldAutoStartOrgSelection;

    /**
     * Orders organizations by their stored webserver index; Integer.compare avoids the overflow
     * that subtracting indices could cause.
     */
    private static int compareOrganizations(Context context, OrganizationLogin org1, OrganizationLogin org2) {
        return Integer.compare(
                OrgLoginHelper.getWebserverIndex(context, org1),
                OrgLoginHelper.getWebserverIndex(context, org2));
    }

    /**
     * The loading-status check stops a second load while one is running. The context is held
     * weakly so the pending request does not keep it alive. Setting null first shows observers an
     * empty list while loading; the provider then reports back through onWebServiceComplete.
     */
    private void loadOrganizations(Context context, IOrganizationLoginModelDataProvider dataProvider) {
        if (_loadingStatus == LoadingStatus.LOADING) {
            return;
        }

        _loadingStatus = LoadingStatus.LOADING;
        _weakContext = new WeakReference<>(context);
        _orgs.setValue(null);
        dataProvider.loadPhonebookEntries(context, this);
    }

    /**
     * Does nothing until the list has loaded. Otherwise it asks each organization to finish
     * loading for the current language code, with this model as the listener for updates.
     */
    public void ensureOrganizationsAreLoaded(Context context) {
        if (_orgs == null || _orgs.getValue() == null) {
            return;
        }

        String locale = LocaleUtil.getLanguageLocale().getLanguage();
        for (OrganizationLogin org : _orgs.getValue()) {
            org.ensureFullyLoaded(context, locale, this);
        }
    }

    /**
     * Returns only organizations with a webserver index other than -1, sorted by that index. For
     * example, A at 2, B at -1 and C at 0 give [C, A]. The result is empty unless the last load
     * succeeded.
     */
    public List<OrganizationLogin> getFavoritedOrgs(Context context) {
        List<OrganizationLogin> output = new ArrayList<>();
        if (_loadingStatus == LoadingStatus.SUCCESS && _orgs.getValue() != null) {
            for (OrganizationLogin org : _orgs.getValue()) {
                if (OrgLoginHelper.getWebserverIndex(context, org) != -1) {
                    output.add(org);
                }
            }
        }

        Collections.sort(output, (org1, org2) -> compareOrganizations(context, org1, org2));
        return output;
    }

    /**
     * Returns the first organization whose ID matches, or null if there is no match or the list
     * has not loaded.
     */
    public OrganizationLogin getOrganization(String orgId) {
        if (_orgs == null || _orgs.getValue() == null) {
            return null;
        }

        for (OrganizationLogin organization : _orgs.getValue()) {
            if (StringUtils.isEqual(organization.getOrgId(), orgId)) {
                return organization;
            }
        }

        return null;
    }

    public LiveData<List<OrganizationLogin>> getOrganizations(Context context) {
        return getOrganizations(context, new DefaultOrganizationLoginProvider());
    }

    /**
     * Only the first call creates the LiveData and starts a load. Later calls return the same
     * instance, even after a failed load, so a failure is not retried here.
     */
    public LiveData<List<OrganizationLogin>> getOrganizations(Context context,
                                                              IOrganizationLoginModelDataProvider dataProvider) {
        if (_orgs == null) {
            _orgs = new MutableLiveData<>();
            loadOrganizations(context, dataProvider);
        }

        return _orgs;
    }

    /**
     * Setting the shared flag stops shouldAutoStartSecondaryLogin from returning true afterwards.
     */
    public void markAutoStartSecondaryLogin() {
        s_autoLaunchSecondaryLogin = true;
    }

    /**
     * Re-setting the same list makes MutableLiveData dispatch to its observers again. Like the
     * other setValue calls, this must run on the main thread.
     */
    public void notifyOrgChanged() {
        if (_orgs != null) {
            _orgs.setValue(_orgs.getValue());
        }
    }

    /**
     * Reached from organizations that were given this model as a listener. Those are created only
     * after _orgs exists.
     */
    @Override
    public void onOrgUpdated(OrganizationLogin org) {
        _orgs.setValue(_orgs.getValue());
    }

    /**
     * A null entry list, or a context that has already been collected, is treated as a failure and
     * publishes null. On success each entry becomes an OrganizationLogin for the current language
     * code, such as "en".
     */
    @Override
    public void onWebServiceComplete(List<IAuthenticationComponentAPI.IPhonebookEntry> entries) {
        Context context = _weakContext != null ? _weakContext.get() : null;
        if (entries != null && context != null) {
            _loadingStatus = LoadingStatus.SUCCESS;
            String locale = LocaleUtil.getLanguageLocale().getLanguage();
            List<OrganizationLogin> orgs = new ArrayList<>();
            for (IAuthenticationComponentAPI.IPhonebookEntry entry : entries) {
                orgs.add(OrganizationLogin.getInstance(context, entry, locale, this));
            }

            _orgs.setValue(orgs);
        } else {
            _loadingStatus = LoadingStatus.FAILURE;
            _orgs.setValue(null);
        }
    }

    public void setAutoStartOrgSelection(boolean shouldAutoStartOrgSelection) {
        _shouldAutoStartOrgSelection = shouldAutoStartOrgSelection;
    }

    public boolean shouldAutoStartOrgSelection() {
        return _shouldAutoStartOrgSelection;
    }

    /**
     * Returns true at most once per process. An organization matches when its ID equals the
     * push-notification org ID or starts with that ID followed by "-". For example, a push ID of
     * "ABC" matches "ABC" and "ABC-2" but not "ABCD". Returns false when the deep-link API is not
     * available.
     */
    public boolean shouldAutoStartSecondaryLogin(OrganizationLogin organizationLogin) {
        // If we have already auto-launched a secondary login, don't auto-launch another one.
        if (s_autoLaunchSecondaryLogin) {
            return false;
        }

        IDeepLinkComponentAPI deepLinkComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.DeepLinkManager, IDeepLinkComponentAPI.class);
        if (deepLinkComponentAPI != null) {
            String pushOrg = deepLinkComponentAPI.getPushNotificationOrgId();
            if (!StringUtils.isNullOrWhiteSpace(pushOrg)
                    && (organizationLogin.getOrgId().equals(pushOrg) || organizationLogin.getOrgId().startsWith(pushOrg + "-"))) {
                s_autoLaunchSecondaryLogin = true;
                return true;
            }
        }

        return false;
    }

    /**
     * The private constructor still lets the enclosing class create it, as
     * getOrganizations(Context) does.
     */
    public static class DefaultOrganizationLoginProvider implements IOrganizationLoginModelDataProvider {
        private DefaultOrganizationLoginProvider() {
        }

        /**
         * Without a hosting application, it calls back at once with null, which
         * onWebServiceComplete treats as a failed load.
         */
        @Override
        public void loadPhonebookEntries(Context context, OnWebServiceCompleteListener<List<IAuthenticationComponentAPI.IPhonebookEntry>> listener) {
            IAuthenticationComponentHostingApplication hostingApplication = IAuthenticationComponentHostingApplication.getInstance();
            if (hostingApplication != null) {
                hostingApplication.loadPhonebookEntries(context, listener);
            } else {
                listener.onWebServiceComplete(null);
            }
        }
    }

    /**
     * Abstraction over where phonebook entries come from; the implementation must eventually call
     * completeListener.onWebServiceComplete, because the model stays in the loading state until it
     * does.
     */
    public interface IOrganizationLoginModelDataProvider {
        void loadPhonebookEntries(Context context, OnWebServiceCompleteListener<List<IAuthenticationComponentAPI.IPhonebookEntry>> completeListener);
    }
}
