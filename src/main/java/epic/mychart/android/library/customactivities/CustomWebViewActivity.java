package epic.mychart.android.library.customactivities;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.R;

import java.util.ArrayList;
import java.util.Set;

/**
 * An activity which displays one or more web pages in an embedded browser (web view) according to the URL specified.
 */
public class CustomWebViewActivity extends JavaScriptWebViewActivity
{
    private final static String ALLOWED_HOSTS = "CustomWebViewActivity#AllowedHosts";
    protected final static String URL = "CustomWebViewActivity#URL";
    protected final static String IS_MYC_WEBSITE = "CustomWebViewActivity#IsMyCWebsite";

    /**
     * Static, so every instance shares these two; each readIntentExtras overwrites them.
     * isValidPage reads this instance's own flag instead.
     */
    public static String url = "";
    public static boolean isMyCWebsite;
    private boolean mIsMyCWebsite;

    public static Intent createIntent(Context context, String _url, Set<String> mychartDomains, String navTitle, boolean _isMyCWebsite)
    {
        Intent intent = new Intent(context, CustomWebViewActivity.class);
        intent.putExtra(URL, _url);
        // The allowed hosts are copied into an ArrayList because that is the type the string-list
        // extra takes; a null set throws here.
        intent.putStringArrayListExtra(ALLOWED_HOSTS, new ArrayList<>(mychartDomains));
        // This key must match the one readIntentExtras reads the title back with.
        intent.putExtra("epic.mychart.android.library.customactivities.JavaScriptWebViewActivity#title", navTitle);
        intent.putExtra(IS_MYC_WEBSITE, _isMyCWebsite);
        return intent;
    }

    @Override
    public void readIntentExtras(Intent intent)
    {
        buttonType = BUTTON_CLOSE;
        //Grab the title of our Intent to display later
        title = intent.getStringExtra("epic.mychart.android.library.customactivities.JavaScriptWebViewActivity#title");

        //Get a handle to the spinner view
        loadingView = findViewById(R.id.Loading_Container);

        //Load the url in the fragment
        url = intent.getStringExtra(URL);
        // A missing extra counts as not a MyChart website, so isValidPage lets every page
        // through.
        mIsMyCWebsite = intent.getBooleanExtra(IS_MYC_WEBSITE, false);
        isMyCWebsite = mIsMyCWebsite;
        ArrayList<String> mychartDomains = intent.getStringArrayListExtra(ALLOWED_HOSTS);
        onLoginTokenReceived(url, mychartDomains, false, "", null);
    }

    @Override
    public boolean isValidPage(String requestHostname)
    {
        //Only MyChart websites get the host check; any other website always passes
        return !mIsMyCWebsite || super.isValidPage(requestHostname);
    }

    @Override
    public void updateTitleFromPatient()
    {
        //Set proper title
        setTitle(title);
    }

}
