/*
 * Reads name/value parameters from the launching intent and starts one target: a custom feature by
 * id, an installed app by package name, an app URI, or a browser URL, tried in that order. If
 * nothing usable is present, onComplete shows a not-supported toast and finishes. The activity is
 * its own callback for the custom feature. Its refresh sets finishOnResume, which is saved across
 * recreation, makes onResume finish the activity and stops onCreate from launching a second time.
 * While a launch is pending, the screen shows only the loading container.
 */
package epic.mychart.android.library.general;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.utilities.AccessibilityUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.WebUtil;

import app.callbacks.Refreshable;

import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.springboard.ContextEntry;
import epic.mychart.android.library.springboard.CustomFeature;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.ViewUtils;
import com.brivitra.patientengagement.core.mychartweb.Parameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Launches a custom feature, an external app or a URL from the query parameters passed in its intent.
 */
public class FDILauncherActivity extends TitledMyChartActivity implements CustomFeature.FeatureLaunchCallback, Refreshable {

    /**
     * Guards onComplete so the toast and finish run at most once, even if completion is reported
     * more than once.
     */
    public boolean _finishing;
    /**
     * Set by refresh and read back from the saved bundle under "finishonresume". When true,
     * onResume finishes the activity and onCreate launches nothing.
     */
    public boolean finishOnResume = false;

    @Override
    public boolean isDataShown() {
        return false;
    }

    @Override
    public boolean isDataLoaded() {
        return false;
    }

    @Override
    public void setupScreen() {
        //Does nothing
    }

    @Override
    public void showData() {
        //Does nothing
    }

    @Override
    public void fetchData(){
        //Does nothing
    }

    @Override
    public void saveState(Bundle bundle) {
        //Does nothing
    }

    @Override
    public boolean restoreCustomState(Object retainedState) {
        return false;
    }

    @Override
    public void onContentReady() {
        super.onContentReady();
        // The layout may not contain this view, so the null check keeps a missing container from
        // throwing; when it is present, it stays visible while the target is being opened.
        View loadingContainer = findViewById(epic.mychart.android.library.R.id.Loading_Container);
        if (loadingContainer != null) {
            loadingContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void restoreState(Bundle bundle) {
        //Does nothing
    }

    @Override
    public Object getRetainedState() {
        return null;
    }

    @Override
    public int getLayoutResId() {
        return epic.mychart.android.library.R.layout.wp_general_fragment_container;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean isFragmentRestored = false;
        Intent intent = getIntent();
        if (intent != null) {
            // Parameter names are matched ignoring case, and a later parameter with the same name
            // overwrites an earlier value, so the last one wins.
            List<Parameter> queryParams = intent.getParcelableArrayListExtra("queryparameters");
            String webid = null;
            String androidid = null;
            String package_name = null;
            String url = null;
            String epicCSN = null;
            String appUri = null;
            String ltkId = null;
            String iconUrl = null;
            String nowEncCsn = null;
            String nowEncUci = null;
            String docId = null;

            // Get the parameters from the caller
            for (Parameter param : queryParams) {
                if ("webid".equalsIgnoreCase(param.getName())) {
                    webid = param.getValue();
                }

                if ("androidid".equalsIgnoreCase(param.getName())) {
                    androidid = param.getValue();
                }

                if ("package".equalsIgnoreCase(param.getName())) {
                    package_name = param.getValue();
                }

                if ("url".equalsIgnoreCase(param.getName())) {
                    url = param.getValue();
                }

                if ("documentid".equalsIgnoreCase(param.getName())) {
                    docId = param.getValue();
                }

                if ("csn".equalsIgnoreCase(param.getName())) {
                    epicCSN = param.getValue();
                }

                if ("nowencountercsn".equalsIgnoreCase(param.getName())) {
                    nowEncCsn = param.getValue();
                }

                if ("nowencounteruci".equalsIgnoreCase(param.getName())) {
                    nowEncUci = param.getValue();
                }

                if ("appuri".equalsIgnoreCase(param.getName())) {
                    appUri = param.getValue();
                }

                // The appstoreurl value is kept in iconUrl and is used only as the last argument
                // to launchExternalAppOrStore.
                if ("appstoreurl".equalsIgnoreCase(param.getName())) {
                    iconUrl = param.getValue();
                }

                if ("ltkid".equalsIgnoreCase(param.getName())) {
                    ltkId = param.getValue();
                }
            }

            // Fall back to the web id when no android id is given.
            if (StringUtils.isNullOrWhiteSpace(androidid)) {
                // The blank check ignores whitespace, so androidid "  " with webid "abc" gives
                // "abc". If webid is also absent, androidid becomes null and the feature branch is
                // skipped.
                androidid = webid;
            }

            // When restored with finishonresume set, nothing more is launched
            if(savedInstanceState != null) {
                // On a fresh start the bundle is null, so the launch branches always run; only a
                // recreated activity can skip them.
                finishOnResume = savedInstanceState.getBoolean("finishonresume");
                isFragmentRestored = finishOnResume;
            }

            // Only the first non-empty target is used, so a request carrying both a package and a
            // url launches only the app.
            if(isFragmentRestored) { // do nothing
            }
            else if (!TextFormatter.isNullOrEmpty(androidid)) {
                List<ContextEntry> contextToPass = null;
                if (!TextFormatter.isNullOrEmpty(epicCSN)) {
                    //Pass the epic encounter CSN to the feature for context
                    contextToPass = new ArrayList<>();
                    // Without a CSN, null is passed as the context instead of an empty list.
                    contextToPass.add(new ContextEntry("1", "CSN", epicCSN));
                }

                // The document id, now-encounter values and ltkId are passed through as read, and
                // any of them may be null.
                CustomFeature cf = CustomFeature.createFdiFeature(androidid, true, docId, nowEncCsn, nowEncUci, ltkId);


                // This activity is passed as the callback, so onComplete, refresh and
                // onSuccess come back here.
                cf.resolveExtensibleLink(this, contextToPass, null, this, true);
            } else if (!TextFormatter.isNullOrEmpty(package_name)) {
                // A null launch intent means the package cannot be opened, so the request ends
                // like an unsupported one, with the toast and finish.
                Intent launchIntent = ViewUtils.getAppLaunchIntent(this, package_name, null);
                if (launchIntent != null) {
                    ViewUtils.launchExternalApp(
                            this,
                            launchIntent,
                            null,
                            false,
                            423,
                            CustomFeature.WPFeatureType.APP,
                            true);
                } else {
                    onComplete(true);
                }
            } else if (!TextFormatter.isNullOrEmpty(appUri)) {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUri));
                ViewUtils.launchExternalAppOrStore(
                        this,
                        viewIntent,
                        null,
                        false,
                        423,
                        CustomFeature.WPFeatureType.APP,
                        true,
                        iconUrl);
            } else if (!TextFormatter.isNullOrEmpty(url)) {
                // launchExternalUrl finishes the activity itself on every path, so nothing else is
                // needed here.
                launchExternalUrl(url);
            } else {
                // No feature id, package, app URI or url was supplied, so the request is reported
                // as not supported.
                onComplete(true);
            }
        } else {
            // Without an intent there are no parameters to read, so it ends the same way as an
            // empty request.
            onComplete(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is how the activity closes after refresh, for example when the user returns from a
        // launched feature.
        if (finishOnResume) {
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The key matches the one onCreate reads, so a recreated activity neither relaunches the
        // target nor lingers once resumed.
        savedInstanceState.putBoolean("finishonresume", finishOnResume);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Launches {@code url} in the browser. If talkback is enabled, shows an alert before doing so.
     * @param url The url to launch.
     */
    public final void launchExternalUrl(final String url) {
        // With TalkBack on, the user confirms first. Yes opens the browser and then finishes,
        // while No or any dismissal finishes without opening it.
        if (AccessibilityUtil.isTalkBackEnabled(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.wp_mychart_custom_feature_external_launch_title)
                    .setPositiveButton(R.string.wp_mychart_custom_feature_external_launch_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            WebUtil.launchBrowser(FDILauncherActivity.this, url);
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.wp_mychart_custom_feature_external_launch_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            WebUtil.launchBrowser(this, url);
            finish();
        }
    }

    @Override
    public void onComplete(boolean wasScreenNotSupported) {
        // A second completion is ignored so the toast is not shown twice.
        if (_finishing) {
            return;
        }

        _finishing = true;

        // Only an unsupported request shows the toast, and both cases then finish.
        if (wasScreenNotSupported) {
            Toast.makeText(this, getString(epic.mychart.android.library.R.string.wp_deeplink_notsupported), Toast.LENGTH_SHORT).show();
        }

        finish();
    }

    /**
     * Marks this activity to be finished the next time it is resumed.
     */
    @Override
    public void refresh() {
        // The activity is not finished here; the flag takes effect on the next onResume and is
        // kept across recreation by onSaveInstanceState.
        finishOnResume = true;
    }

    /**
     * Success alone does not close the activity; closing relies on onComplete or refresh.
     */
    @Override
    public void onSuccess() {
        //Does nothing
    }
}
