/*
 * Lists the health summary sections: Allergies, Immunizations and HealthIssues. Each constant
 * supplies its own enable check against session keys, the fragment to show, an icon, a title
 * string and a URL query value. getFromQueryParameter maps a query value back to its constant, and
 * getOrderedValues returns the constants in declaration order or reversed.
 */
package epic.mychart.android.library.healthsummary;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.mychartweb.MyChartWebArgs;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.session.UserContext;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.Session;

/**
 * A type of data that can be found in the health summary.
 *
 */

public enum HealthSummaryType {

    Allergies {
        @Override
        public boolean isEnabled() {
            // The section is enabled only when Session reports that the current patient has the
            // ALLERGIES key.
            return Session.currentPatientHasKey("ALLERGIES");
        }

        @Override
        public BaseHealthSummaryFragment makeFragment() {
            return new AllergiesFragment();
        }

        @Override
        public int getIcon() {
            return R.drawable.wp_allergies_icon;
        }

        @Override
        public String getText(Context context) {
            return context.getString(R.string.wp_healthsummary_allergiestitle);
        }

        @Override
        public String getURLQueryParameter() {
            return "allergies";
        }
    },

    Immunizations {
        @Override
        public boolean isEnabled() {
            return Session.currentPatientHasKey("IMMUNIZATIONS");
        }

        // The return type is the plain Fragment because this method can return a web view
        // fragment; the other constants narrow it to BaseHealthSummaryFragment.
        @Override
        public Fragment makeFragment() {
            Fragment fragment;

            // The web view is used only when the server supports MO_IMMUNIZATIONS and both the
            // user and the patient context resolve. Every other case falls back to a native
            // HealthSummaryFragment.
            if (Session.getServer().isFeatureAvailable(SupportedFeature.MO_IMMUNIZATIONS)) {
                UserContext userContext = ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse());
                // Unlike the user context, the patient context also needs the patient access for
                // the local user index.
                PatientContext patientContext = ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse(), Session.getPatientAccess(Session.getLocalUserIndex()));
                if (patientContext == null || userContext == null) {
                    // Fall back when the user or patient context is unavailable.
                    fragment = new HealthSummaryFragment();
                } else {
                    MyChartWebArgs myChartWebArgs = new MyChartWebArgs(userContext, patientContext, IMMUNIZATIONS_MO_MODE, null);
                    fragment = MyChartWebViewFragment.newInstance(myChartWebArgs, null, null, MyChartWebViewFragment.ButtonStyle.NONE);
                }
            } else {
                fragment = new HealthSummaryFragment();
            }

            return fragment;
        }

        @Override
        public int getIcon() {
            return R.drawable.wp_immunizations_icon;
        }

        @Override
        public String getText(Context context) {
            return context.getString(R.string.wp_healthsummary_immunizationstitle);
        }

        @Override
        public String getURLQueryParameter() {
            return "immunizations";
        }

        private static final String IMMUNIZATIONS_MO_MODE = "immunizations";
    },

    HealthIssues {
        @Override
        public boolean isEnabled() {
            return Session.currentPatientHasKey("HEALTHISSUES");
        }

        @Override
        public BaseHealthSummaryFragment makeFragment() {
            return new HealthIssuesFragment();
        }

        @Override
        public int getIcon() {
            return R.drawable.wp_health_issues_icon;
        }

        @Override
        public String getText(Context context) {
            return context.getString(R.string.wp_healthsummary_healthissuestitle);
        }

        @Override
        public String getURLQueryParameter() {
            return "healthissues";
        }
    };

    /* enum methods */

    /**
     * @return whether or not this type of data is enabled.
     */
    public abstract boolean isEnabled();

    /**
     * @return a fragment for this type of data.
     */
    public abstract Fragment makeFragment();

    /**
     * @return the resource id of the icon for this type of data
     */
    public abstract int getIcon();

    /**
     * @return the display text for this type of data
     */
    public abstract String getText(Context context);

    /**
     * getFromQueryParameter matches against this value, so the three values must stay distinct for
     * each constant to be found.
     */
    public abstract String getURLQueryParameter();

    /**
     * Return HealthSummaryType corresponding to given URL query parameters.
     */
    public static HealthSummaryType getFromQueryParameter(String queryParameter) {
        // Matching is exact and case-sensitive, and an unknown or null parameter falls through to
        // null, so callers must handle a null result.
        if (Allergies.getURLQueryParameter().equals(queryParameter)) {
            return Allergies;
        } else if (Immunizations.getURLQueryParameter().equals(queryParameter)) {
            return Immunizations;
        } else if (HealthIssues.getURLQueryParameter().equals(queryParameter)) {
            return HealthIssues;
        } else {
            return null;
        }
    }

    /**
     * @return An array of this enum's values, with their indices optionally reversed.
     */
    public static HealthSummaryType[] getOrderedValues(boolean reversedOrder) {
        // values returns a new array on every call, so the in-place swap below leaves the enum's
        // own order unchanged.
        HealthSummaryType[] types = HealthSummaryType.values();

        // reverse the ordering if necessary
        if (reversedOrder) {
            // Swaps from both ends toward the middle. With three constants only indexes 0 and 2
            // swap, which gives HealthIssues, Immunizations, Allergies.
            for (int i = 0; i < types.length / 2; i++) {
                HealthSummaryType temp = types[i];
                types[i] = types[types.length - i - 1];
                types[types.length - i - 1] = temp;
            }
        }

        return types;
    }
}
