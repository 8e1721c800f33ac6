/*
 * Billing web view manager that turns some in-page links into native screens. onResume clears the
 * shared custom-tabs-opened flag before delegating. shouldOverrideAllowedPageLoad reads the URL's
 * "mode" query parameter and returns true once it has started a native activity; any other mode,
 * or none, goes to the superclass.
 */
package epic.mychart.android.library.billing;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragmentManager;
import com.brivitra.patientengagement.core.utilities.DeviceUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;

public class BillingWebViewFragmentManager extends MyChartWebViewFragmentManager {
    @Override
    public void onResume(MyChartWebViewFragment fragment) {
        // Reset the custom tabs opened flag when the fragment resumes
        if (DeviceUtil.getCustomTabsOpened())
        {
            DeviceUtil.setCustomtabsOpened(false);
        }
        super.onResume(fragment);
    }

    @Override
    public boolean shouldOverrideAllowedPageLoad(@NonNull MyChartWebViewFragment fragment, @NonNull Uri url, boolean isMainFrame) {
        // Example: "?mode=HBStatementImage&id=12&context=abc" lowercases to "hbstatementimage" and
        // opens the recent-statement screen with id "12" and context "abc".
        String mode = url.getQueryParameter("mode");
        // Mode can be null.
        if (!StringUtils.isNullOrWhiteSpace(mode)) {
            // Matching is case-insensitive because the mode is lowercased before the switch.
            switch (mode.toLowerCase()) {
                case "paperless":
                    fragment.startActivity(new Intent(fragment.getContext(), PaperlessSignupActivity.class));
                    return true;
                case "hbstatementdetail":
                case "hbstatementimage":
                case "sbostatementdetail":
                case "sbostatementimage":
                case "accountdetail":
                    String id = url.getQueryParameter("id");
                    String context = url.getQueryParameter("context");
                    if (!StringUtils.isNullOrWhiteSpace(id) && !StringUtils.isNullOrWhiteSpace(context)) {
                        fragment.startActivity(RecentStatementActivity.createWebLoadIntent(fragment.getContext(), id, context));
                        return true;
                    }
                    // For these modes, a missing or blank id or context returns false directly
                    // without consulting the superclass.
                    return false;
            }
        }
        return super.shouldOverrideAllowedPageLoad(fragment, url, isMainFrame);
    }
}
