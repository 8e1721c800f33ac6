/*
 * Shows screening details in a JavaScript web view. readIntentExtras takes the screening
 * parameters from the launching intent, turns the "type" parameter into a localized title and
 * loads the "screeningdetails" page with the same parameters. setupScreen later puts that title on
 * screen. The back handling steps through the web view's history before falling back to dismissing
 * popups.
 */
package epic.mychart.android.library.screenings;

import android.app.Activity;
import android.content.Intent;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.JavaScriptWebViewActivity;
import epic.mychart.android.library.healthsummary.Screening;
import com.brivitra.patientengagement.core.mychartweb.Parameter;

import java.util.List;

public class WebScreeningsActivity extends JavaScriptWebViewActivity
{
    @Override
    public void readIntentExtras(Intent intent)
    {
        // Close button instead of the default, and the shared loading view is looked up before the
        // page starts loading.
        buttonType = BUTTON_CLOSE;

        loadingView = findViewById(R.id.Loading_Container);

        // Empty by default, so a missing intent or a missing or unknown "type" parameter leaves no
        // title.
        title = "";
        if (intent != null)
        {
            List<Parameter> screeningParamList = intent.getParcelableArrayListExtra("ExtraParameters");
            for (Parameter parameter : screeningParamList)
            {
                if (parameter != null && "type".equals(parameter.getName()))
                {
                    // The value is parsed as an int, so a non-numeric value throws
                    // NumberFormatException; if several "type" entries exist, the last one wins.
                    title = getScreeningTitle(Integer.parseInt(parameter.getValue()));
                }
            }
            launchWebViewDefault("screeningdetails", screeningParamList, true);
        }
    }

    @Override
    public void logout2()
    {
        // Result is set before the superclass logout runs, so the caller receives RESULT_OK.
        setResult(Activity.RESULT_OK);
        super.logout2();
    }

    public final String getScreeningTitle(int type)
    {
        // Only TB and Immunizations have titles; any other type returns the empty string.
        Screening.ScreeningType tempScreeningType = Screening.ScreeningType.getEnum(type);

        switch (tempScreeningType)
        {
            case TB:
                return getString(R.string.wp_screening_title_tb);
            case Immunizations:
                return getString(R.string.wp_screening_title_immhx);
            default:
                break;
        }

        return "";
    }

    @Override
    public void goBackOrExit()
    {
        if (webView.canGoBack())
        {
            webView.goBack();
            // Clearing backHandled after navigating inside the page keeps a later back press from
            // being treated as already handled.
            backHandled.set(false);
        }
        else
        {
            dismissPopups();
        }
    }

    @Override
    public void setupScreen()
    {
        setTitle(title);
    }

}
