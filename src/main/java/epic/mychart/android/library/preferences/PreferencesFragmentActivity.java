/*
 * Builds a preferences screen. On creation it applies the stored locale when no user is signed in,
 * then colors the action bar and status bar from the current organization's theme or a default
 * branded theme. Last, it shows a PreferencesFragment as the whole content view.
 */
package epic.mychart.android.library.preferences;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;

import epic.mychart.android.library.api.user.WPAPIUserManager;
import epic.mychart.android.library.general.BrandedTheme;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.UiStyleUtil;


public class PreferencesFragmentActivity extends AppCompatActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //Localized Preferences

        if (WPAPIUserManager.getAuthenticationStatus() == WPAPIUserManager.AuthenticationStatus.NOT_AUTHENTICATED)
        {
            // The locale is set before the fragment is added below, so the fragment is created
            // after the change.
            LocaleUtil.applyLocaleToContext(this, true);
        }

        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        // With no organization theme, the branded default is used, so the color lookups below
        // never run on null.
        if (theme == null)
        {
            // MyChart themed
            theme = BrandedTheme.getInstance();
        }

        ActionBar supportActionBar = getSupportActionBar();
        // The action bar can be absent under some activity themes; the status bar is still colored
        // either way.
        if (supportActionBar != null)
        {
            int titleBarColor = theme.getBrandedColor(this, IPETheme.BrandedColor.BAR_TINT_COLOR);
            supportActionBar.setBackgroundDrawable(new ColorDrawable(titleBarColor));
        }

        //status bar modification
        int statusBarColor = theme.getBrandedColor(this, IPETheme.BrandedColor.STATUS_BAR_TINT_COLOR);
        UiStyleUtil.setStatusBarColor(this, statusBarColor);

        // Because this uses replace, a recreated activity swaps any restored fragment in the
        // content container for a new one.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new PreferencesFragment())
                .commit();
    }
}
