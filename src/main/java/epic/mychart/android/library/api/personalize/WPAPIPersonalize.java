package epic.mychart.android.library.api.personalize;

import android.content.Context;
import android.content.Intent;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.UserContext;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.api.springboard.WPAPIHomepage;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.personalize.LegacyPersonalizeActivity;
import epic.mychart.android.library.personalize.PersonalizeFragment;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.ViewUtils;

/**
 * API methods for operating with the Personalize feature. To present this screen in your app:
 * <ul>
 * 	<li>Check the result of {@link #accessResultForPersonalize()} to determine if the Personalize intent can be made.</li>
 *  <li>Create the Personalize intent with {@link #makePersonalizeIntent(Context)}</li>
 *  <li>Launch the intent with {@link Activity#startActivity(Intent)}</li>
 * </ul>
 */
public class WPAPIPersonalize {
    /**
     * Returns whether personalize is accessible by this user in context of the current patient. If the user is not authenticated, NOT_AUTHENTICATED will always be returned.
     */
    @Deprecated
    public static WPAccessResult accessResultForPersonalize() {
        if (!ViewUtils.isAuthenticated()) {
            return WPAccessResult.NOT_AUTHENTICATED;
        }
        // The PERSONALIZE key is checked against the current patient, so access can differ between
        // patients on the same account.
        if (!Session.hasAccessKey("PERSONALIZE", Session.getCurrentPatientAccess())) {
            return WPAccessResult.MISSING_SECURITY;
        }

        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * @return The intent to open the Personalize page, or null if not available.
     */
    @Deprecated
    public static Intent makePersonalizeIntent(Context context) {
        // Reusing the access check guarantees that null is returned whenever personalize is not
        // allowed.
        if (accessResultForPersonalize() != WPAccessResult.ACCESS_ALLOWED) {
            return null;
        }
        // When the homepage is accessible, the fragment-based screen is hosted in
        // ComponentActivity. Otherwise the legacy activity is launched.
        if (WPAPIHomepage.accessResultForHomepage() == WPAccessResult.ACCESS_ALLOWED) {
            UserContext userContext = ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse());
            return ComponentActivity.createFragmentIntent(context, PersonalizeFragment.newInstance(userContext), true, false, false);
        }
        return LegacyPersonalizeActivity.newIntent(context);
    }
}
