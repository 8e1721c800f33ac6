/*
 * Shows the bundled EULA page from the app's assets and records acceptance in preferences.
 * setupScreen sets the layout, loads the asset, wires the accept button and applies the branding
 * colors. isEulaAccepted lets callers skip the screen when branding turns the EULA off or the
 * stored flag is already set. The state hooks are empty, because nothing is fetched or retained.
 */
package epic.mychart.android.library.prelogin;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;

import com.brivitra.patientengagement.core.session.IPETheme;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.PreLoginMyChartActivity;
import epic.mychart.android.library.general.BrandedTheme;
import epic.mychart.android.library.utilities.PreferenceStore;
import epic.mychart.android.library.utilities.UiStyleUtil;

/**
 * Activity for viewing and accepting the EULA
 */
public class EulaActivity extends PreLoginMyChartActivity
{
    @Override
    public void setupScreen() {
        setContentView(R.layout.wp_eula);
        WebView web_view = (WebView) findViewById(R.id.EULA_Text);
        if (web_view != null) {
            web_view.loadUrl("file:///android_asset/branding_EULA.html");
        }

        View accept = findViewById(R.id.EULA_Accept);
        if (accept != null) {
            // The accept view is wired only if the layout contains it, and the same applies to the
            // WebView above.
            accept.setOnClickListener(EulaActivity.this::acceptEula);
        }

        IPETheme theme = BrandedTheme.getInstance();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            int brandedColor = theme.getBrandedColor(this, IPETheme.BrandedColor.BAR_TINT_COLOR);
            actionBar.setBackgroundDrawable(new ColorDrawable(brandedColor));
        }

        UiStyleUtil.setStatusBarColor(this, theme.getBrandedColor(this, IPETheme.BrandedColor.STATUS_BAR_TINT_COLOR));
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {}

    @Override
    public boolean restoreCustomState(Object customState)
    {
        return false;
    }

    @Override
    public Object getRetainedState()
    {
        return null;
    }

    @Override
    public void saveState(Bundle outState) {}

    @Override
    public void showData() {}

    @Override
    public void fetchData() {}

    @Override
    public boolean isDataLoaded()
    {
        return false;
    }

    @Override
    public boolean isDataShown()
    {
        return false;
    }

    /**
     * Checks whether the EULA is skipped by branding or was already accepted
     */
    public static boolean isEulaAccepted(Context context) {
        // The branding flag is checked first, so when it is true the stored preference is never
        // read.
        if (context.getResources().getBoolean(R.bool.Branding_New_Login_Page_Skip_EULA)) {
            return true;
        }

        // Uses the same key that acceptEula writes. It stays false until the user accepts.
        return PreferenceStore.getBoolean("Preference_EULAAccepted_01", false);
    }

    /**
     * When accept button is clicked, record in preferences that user accepted EULA, and finish activity
     */
    private void acceptEula(View accept) {
        // The result is set before finish so the launching activity receives RESULT_OK. The flag
        // is saved so later isEulaAccepted calls return true.
        setResult(RESULT_OK);
        PreferenceStore.saveBoolean("Preference_EULAAccepted_01", true);
        EulaActivity.this.finish();
    }
}
