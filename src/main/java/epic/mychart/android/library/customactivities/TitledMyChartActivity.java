/*
 * Base class for post-login screens with a title bar. onCreate does nothing more if the parent's
 * onCreate has already finished the activity; otherwise it sets the layout from getLayoutResId,
 * sets up toolbar views unless MyChartManager hides the toolbar, then sets the title, patient icon
 * and bar tint, tints the footer, and finally calls onContentReady. setTitle can wrap any title in
 * a refusal-patient format, and the options menu adds logout and organization-switch items, each
 * guarded by isActionAllowed.
 */
package epic.mychart.android.library.customactivities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.general.PatientAccessNames;
import epic.mychart.android.library.utilities.SessionManager;
import epic.mychart.android.library.utilities.UiStyleUtil;
import epic.mychart.android.library.utilities.ViewUtils;

/**
 * A base class for post-login MyChart activities that show a title in the action bar.
 */
public abstract class TitledMyChartActivity extends PostLoginMyChartActivity {

    public View toolbarFooter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The parent's onCreate finishes the activity when the session is not fully authenticated,
        // so no content view is set in that case.
        if (!isFinishing())
        {
            initContentView();
            if (!MyChartManager.shouldHideToolBar()) {
                setupToolbarViews();
            }
            initToolbar();
            setupToolbarFooter();
            onContentReady();
        }
    }

    public abstract int getLayoutResId();

    public void onContentReady() { }

    public void initContentView() {
        setContentView(getLayoutResId());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The findItem checks keep each menu file from being inflated twice when the menu is
        // rebuilt.
        if (menu.findItem(R.id.myc_postloginmenu_logout) == null) {
            if (getResources().getBoolean(R.bool.Branding_Enable_Logout_Button)) {
                MenuInflater inflater = getMenuInflater();
                inflater.inflate(R.menu.wp_post_login, menu);
            }
        }
        if (menu.findItem(R.id.LoginMenu_ServerSelect) == null) {
            if (!MyChartManager.isBrandedApp()) {
                MenuInflater inflater = getMenuInflater();
                inflater.inflate(R.menu.wp_switch_organizations, menu);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // When isActionAllowed returns false, onAccessDenied runs and the item falls through to
        // the superclass handler instead of being consumed.
        if (id == R.id.myc_postloginmenu_logout) {
            if (isActionAllowed()) {
                this.logout();
                return true;
            }
            else {
                onAccessDenied();
            }
        }
        else if (id == R.id.LoginMenu_ServerSelect) {
            if (isActionAllowed()) {
                relaunchLogin();
                return true;
            }
            else {
                onAccessDenied();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    public boolean isActionAllowed() {
        return true;
    }

    public void onAccessDenied() {

    }

    public final void setupToolbarFooter()
    {
        toolbarFooter = findViewById(R.id.wp_toolbarfooter);
        Drawable barTintDrawable = UiStyleUtil.getBarTintDrawable(this);
        // The footer view is optional in a layout, and no tint means the background is left
        // unchanged.
        if (barTintDrawable != null && toolbarFooter != null) {
            toolbarFooter.setBackground(barTintDrawable);
        }
    }

    public final void loadPatientAccess() {
        // Subclasses skip loading by returning true from isAccessLoaded; a proxy builds the access
        // from the authenticate response and also passes that response as the icon's person.
        if (isAccessLoaded()) return;
        if (isProxyAccess()) {
            // Use the authentication response to create a patient access.
            updateIcon(new PatientAccess(SessionManager.getAuthenticateResponse()), SessionManager.getAuthenticateResponse());
        }
        else
        {
            updateIcon(SessionManager.getCurrentPatientAccess(), SessionManager.getCurrentPerson());
        }
    }

    public void updateTitleFromPatient() {
        // Proxy access takes the nickname from the authenticate response; with no current patient
        // access the app name is used.
        if (isProxyAccess()) {
            setTitle(SessionManager.getAuthenticateResponse().getNickname());
        }
        else if (SessionManager.getCurrentPatientAccess() == null) {
            setTitle(getString(R.string.app_name));
        } else {
            PatientAccess access = SessionManager.getCurrentPatientAccess();
            setTitle(access.getNickname());
        }
    }

    public void initToolbar() {
        updateTitleFromPatient();
        loadPatientAccess();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(UiStyleUtil.getBarTintDrawable(this));
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (shouldDecorateTitle()) {
            PatientAccess access = SessionManager.getCurrentPatientAccess();
            if (access != null && access.hasAllowedServiceAreas()) {
                // The base title and the refusal name are formatted into the refusal-patient
                // string resource, only for a current access with allowed service areas;
                // subclasses turn this off through shouldDecorateTitle.
                title = getString(R.string.wp_activity_title_for_refusal_patient, title, PatientAccessNames.getRefusalName(this, access, true));
            }
        }
        super.setTitle(title);
    }

    public boolean shouldDecorateTitle() {
        return true;
    }

    @Override
    public boolean usesCustomActionBar()
    {
        return true;
    }

    public boolean isAccessLoaded() {
        return false;
    }

    public boolean isProxyAccess() {
        return false;
    }
}
