package epic.mychart.android.library.letters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import springboard.alerts.BaseAlert;
import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.customactivities.JavaScriptWebViewActivity;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextFormatter;

/**
 * Shows the letters web feature. Page checks read the currentUrl field, which is set from the last
 * finished page load.
 */
public class WebLettersActivity extends JavaScriptWebViewActivity {
    // This keeps track of the current URL so we can determine if we obtained the URL from a letter detail page.
    public String currentUrl = "";

    ///
    /// <summary>
    ///     Creates an <see cref="Intent"/> to start the <see cref="WebLettersActivity"/>.
    /// </summary>
    ///
    /// <param name="context">The parent of the activity.</param>
    ///
    /// <param name="alert">The object containing data on the alert which launched this activity.</param>
    ///
    /// <returns>
    ///     A new <see cref="Intent"/> for <see cref="WebLettersActivity"/>, or null.
    /// </returns>
    public static Intent createIntent(Context context, BaseAlert alert) {
        // Don't allow launching activity unless user has access to the letters feature.
        int patientIndex = alert.getPatientIndex();
        // Returns null when the alert's patient lacks the letters security points, so callers must
        // handle a null intent.
        if(!Session.patientAtIndexMatches(BaseFeatureType.LETTERS.getSecurityPointStrings(), patientIndex)) {
            return null;
        }

        return new Intent(context, WebLettersActivity.class);
    }

    /**
     * Sets the title, loading view and button type, then launches the letters web view.
     *
     * @param intent A <see cref="Intent"/> that launched this activity.
     */
    @Override
    public void readIntentExtras(Intent intent) {
        title = BaseFeatureType.LETTERS.getName(this);
        loadingView = findViewById(R.id.Loading_Container);
        buttonType = BUTTON_CLOSE;
        launchWebViewDefault("Letters", null, true);
    }

    /**
     * Override to keep track of the current URL and refresh the alerts if the
     * user is on a letter's detail page.
     */
    @Override
    public void onWebPageFinished(WebView webView, String url) {
        // Must be set before isLetterDetailUrl runs, because that method reads this field rather
        // than the url argument.
        currentUrl = url;
        // Alerts are refreshed every time a letter detail page finishes loading, including reloads
        // of the same page.
        if (isLetterDetailUrl()) {
            AlertManager.getInstance().refresh(this, Session.getCurrentPatientAccess());
        }
        super.onWebPageFinished(webView, url);
    }

    /**
     * Pages other than the letter list or a letter's detail page are always treated as valid.
     *
     * @param url
     *
     * @return Returns true if the page is valid.
     */
    @Override
    public boolean isValidPage(String url) {
        // Both checks use currentUrl, not the url argument, so the result reflects the last page
        // that finished loading.
        if (!isLetterListUrl() && !isLetterDetailUrl()) {
            return true;
        } else {
            return super.isValidPage(url);
        }
    }

    /**
     * Returns whether or not the current URL points to a letter details page.
     */
    public final boolean isLetterDetailUrl() {
        // An empty currentUrl parses to no last path segment, and equalsIgnoreCase on null is
        // false, so this returns false.
        Uri uri = Uri.parse(currentUrl);
        String lastPathSegment = uri.getLastPathSegment();
        String mode = uri.getQueryParameter("mode");
        String id = uri.getQueryParameter("id");

        // Detail and list differ only in whether id is non-empty. "inside.asp?mode=Letters&id=12"
        // is a detail page; without id it is the list. Matching ignores case.
        return "inside.asp".equalsIgnoreCase(lastPathSegment)
                && "letters".equalsIgnoreCase(mode)
                && !TextFormatter.isNullOrEmpty(id);
    }

    /**
     * Returns whether or not the current URL points to the letter page.
     */
    public final boolean isLetterListUrl() {
        Uri uri = Uri.parse(currentUrl);
        String lastPathSegment = uri.getLastPathSegment();
        String mode = uri.getQueryParameter("mode");
        String id = uri.getQueryParameter("id");

        return "inside.asp".equalsIgnoreCase(lastPathSegment)
                && "letters".equalsIgnoreCase(mode)
                && TextFormatter.isNullOrEmpty(id);
    }

    /**
     * Updates whether the web view can go back and refreshes the options menu.
     */
    @Override
    public void verifyPageElement() {
        // Re-read after each check so the back option follows the web history.
        webBackEnabled = webView.canGoBack();
        refreshOptionsMenu();
    }

    /**
     * Goes back in the web view history if possible, otherwise leaves the activity.
     */
    @Override
    public void onBackPressed() {
        // Without history, back leaves the activity rather than doing nothing.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     *Sets the title of the activity.
     */
    @Override
    public void setupScreen() {
        setTitle(title);
    }
}
