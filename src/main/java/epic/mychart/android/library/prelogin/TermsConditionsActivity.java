/*
 * Runs the terms-and-conditions step of login: it fetches the terms text from
 * AuthenticationService, shows it in a WebView, and reports whether the user accepted, declined or
 * hit an error. fetchData asks for the proxy-only disclaimer when the session's terms state is
 * PROXYDISCLAIMERONLY. A successful load starts the idle timer and acquires the cache, and
 * onDestroy undoes both unless the accept path has cleared cleanupOnDestroy. Every outcome ends in
 * finishWithResult, which broadcasts ACTION_FINISH_TC, sets the activity result and finishes.
 * Across recreation the loaded TermsConditions object is carried as retained state.
 */
package epic.mychart.android.library.prelogin;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.PreLoginMyChartActivity;
import epic.mychart.android.library.general.AuditLogItem;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.general.PatientAccessNames;
import epic.mychart.android.library.general.TermsConditionsEnum;
import epic.mychart.android.library.utilities.DeviceStore;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.ViewUtils;

import epic.mychart.android.library.utilities.CacheHelper;
import epic.mychart.android.library.utilities.IdleTimer;

import java.util.List;
import java.util.regex.Matcher;

public class TermsConditionsActivity extends PreLoginMyChartActivity
{
    /**
     * Set only after a successful load; onDestroy also checks it, so the timer and cache are
     * released only if they were started here.
     */
    public boolean fetched;
    public boolean restored;
    /**
     * Cleared only on the accept path, so the idle timer keeps running and the cache stays held
     * after this screen closes.
     */
    public boolean cleanupOnDestroy = true;

    public TermsConditions terms;

    @Override
    public boolean restoreCustomState(Object retainedState)
    {
        if(retainedState != null)
        {
            // The retained state is the TermsConditions returned by getRetainedState. A non-null
            // value marks the activity as restored, so isDataLoaded returns true.
            terms = (TermsConditions) retainedState;
            restored = true;
        }
        return restored;
    }

    @Override
    public Object getRetainedState()
    {
        return terms;
    }

    @Override
    public void saveState(Bundle outState)
    {
    }

    @Override
    public void restoreState(Bundle savedInstanceState)
    {
    }

    /**
     * Maps the session's terms state to a banner message; any other state gives an empty string,
     * so onCreate shows no dialog.
     */
    public final String getBannerText()
    {
        TermsConditionsEnum terms = Session.getTermsConditions();
        switch(terms)
        {
            case UPDATEDTERMS:
                return getString(R.string.wp_login_updatedtermsconditionsalert);
            case PROXYDISCLAIMERONLY:
                return CustomStrings.getString(this, CustomStrings.StringType.GRANTED_PATIENT_ACCESS);
            default:
                return "";
        }
    }

    @Override
    public void showData()
    {
        // Escape any percent sign that does not start a valid percent-encoded sequence
        String formattedTerms = terms.getTermsText().replaceAll("%(?![0-9a-fA-F]{2})", "%25");

        // The view may be missing from the layout, in which case nothing is shown.
        WebView textView = (WebView)findViewById(R.id.TermsConditions_Text);
        if (textView != null)
        {
            // The base URL is null and the terms are wrapped in alignment CSS before loading. For
            // example, "100%" becomes "100%25", while "%2F" is kept as it is.
            textView.loadDataWithBaseURL(null, StringUtils.wrapHtmlContentInAlignmentCss(TermsConditionsActivity.this.getApplicationContext(), formattedTerms), "text/html", "UTF-8", null);
        }
    }

    @Override
    public void fetchData()
    {
        // The default person is set to the authenticated account before the terms request goes
        // out.
        DeviceStore.setDefaultPerson(Session.getAuthenticateResponse().getAccountId(), null);
        fetchTerms(Session.getTermsConditions() == TermsConditionsEnum.PROXYDISCLAIMERONLY);
    }

    /**
     * asPatientAccess is passed straight to the service. A load failure ends the activity with
     * TermsConditionsLoadFailed.
     */
    public final void fetchTerms(boolean asPatientAccess)
    {
        AuthenticationService.getTermsConditions(asPatientAccess, new AuthenticationService.TermsConditionsListener()
        {
            @Override
            public void onTermsLoaded(TermsConditions terms)
            {
                // These two calls are paired with the stop and release in onDestroy, which runs
                // them only when fetched is true.
                IdleTimer.start();
                CacheHelper.acquire();
                TermsConditionsActivity.this.terms = terms;
                // The patient list is substituted before showData escapes stray percent
                // signs and loads the text into the WebView.
                String termsText = replacePatientListPlaceholder(TermsConditionsActivity.this.terms.getTermsText());
                TermsConditionsActivity.this.terms.setTermsText(termsText);
                showData();
                // This is set only after the text is shown. From then on isDataLoaded returns
                // true.
                fetched = true;
            }

            @Override
            public void onFailed()
            {
                finishWithResult(false, AuthenticationService.LoginResult.TermsConditionsLoadFailed);
            }
        });
    }

    @Override
    public boolean isDataLoaded()
    {
        return restored || fetched;
    }

    @Override
    public boolean isDataShown()
    {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wp_terms_conditions);

        // The banner dialog appears only on first creation, not on recreation from saved state or
        // while finishing, so it is not shown twice.
        if(!isFinishing() && !ViewUtils.isRecreating(savedInstanceState, this))
        {
            String bannerText = getBannerText();
            if(!TextFormatter.isNullOrEmpty(bannerText))
            {
                showErrorDialog(bannerText, "", false);
            }
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (cleanupOnDestroy && fetched)
        {
            IdleTimer.stop();
            CacheHelper.release();
        }
    }

    @Override
    public void setupScreen()
    {
        ((Button) findViewById(R.id.TermsConditions_Accept)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // This progress message is dismissed in finishWithResult.
                showInfoMessage(getString(R.string.wp_loadingdialog_general));

                AuthenticationService.acceptTermsConditions(new AuthenticationService.AcceptTermsListener()
                {
                    @Override
                    public void onSucceeded()
                    {
                        // After the acceptance succeeds, push notification details are fetched
                        // before finishing. The returned service name is not used here.
                        AuthenticationService.fetchPushNotificationDetails(new AuthenticationService.PushNotificationListener()
                        {
                            @Override
                            public void onPushDetails(String serviceName)
                            {
                                cleanupOnDestroy = false;
                                finishWithResult(true, null);
                            }
                        });
                    }

                    @Override
                    public void onFailed()
                    {
                        // A failed acceptance is reported as LoginServerError.
                        finishWithResult(false, AuthenticationService.LoginResult.LoginServerError);
                    }
                });
            }
        });

        ((Button) findViewById(R.id.TermsConditions_Decline)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Record the decline before logging out
                ViewUtils.logAudit(new AuditLogItem(AuditLogItem.LogType.DeclineTermsAndConditions, AuditLogItem.CommandActionType.Put, "", true));
                ViewUtils.logout(TermsConditionsActivity.this, false, false);
                finishWithResult(false, AuthenticationService.LoginResult.TermsConditionsDeclined);
            }
        });
    }

    public final String replacePatientListPlaceholder(String text)
    {
        List<PatientAccess> patients = Session.getPatientAccessList();
        StringBuilder builder = new StringBuilder();

        for (int i = 0, length = patients.size() ; i < length; i++)
        {
            PatientAccess access = patients.get(i);
            if (builder.length() > 0)
            {
                if (i == length - 1)
                {
                    String and = " " + getString(R.string.wp_general_and) + " ";
                    builder.append(and);
                }
                else
                {
                    builder.append(CustomStrings.getString(this, CustomStrings.StringType.LIST_SEPARATOR_PRIMARY));
                }
            }
            // Index 0 is skipped only when secondary login is required. Every later entry is
            // always added.
            if ((i == 0 && !Session.isSecondaryLoginRequired()) || i > 0)
            {
                builder.append("<b>");
                builder.append(getEscapedAccessName(access));
                builder.append("</b>");
            }
        }

        // \Q...\E makes the marker match literally, and quoteReplacement stops any $ or \ in a
        // name from being read as a group reference. An empty patient list replaces the marker
        // with an empty string.
        return text.replaceAll("\\Q@MYCHART@PATIENTLIST@\\E", Matcher.quoteReplacement(builder.toString()));
    }

    /**
     * Uses the refusal name when the access has allowed service areas, and otherwise the legal
     * name or name. Either way the name is HTML-escaped because it goes into the WebView markup.
     */
    public final String getEscapedAccessName(PatientAccess access)
    {
        if (access.hasAllowedServiceAreas())
        {
            return Html.escapeHtml(PatientAccessNames.getRefusalName(this, access, false));
        }

        return Html.escapeHtml(PatientAccessNames.getLegalNameOrName(access));
    }

    /**
     * The broadcast goes out before the result is set, so listeners learn the outcome even apart
     * from the activity result. When isComplete is true, result is ignored and a plain intent is
     * sent. Otherwise createResultIntent carries the failure reason.
     */
    public final void finishWithResult(boolean isComplete, AuthenticationService.LoginResult result)
    {
        androidx.localbroadcastmanager.content.LocalBroadcastManager broadcast = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this);
        Intent response;
        if(isComplete)
        {
            response = new Intent();
        }
        else
        {
            response = AuthenticationService.createResultIntent(result);
        }
        response.setAction(ACTION_FINISH_TC);
        response.putExtra(TERMS_COMPLETED, isComplete);

        broadcast.sendBroadcast(response);
        dismissProgressDialog();
        if(isComplete)
        {
            setResult(TERMSACCEPTED, response);
        }
        else
        {
            // Success uses TERMSACCEPTED (10000).
            setResult(RESULT_CANCELED, response);
        }
        finish();
    }

    /**
     * Extra key on the finish broadcast and result intent that holds the completion flag.
     */
    private static final String TERMS_COMPLETED = "termsConditionsWorkflowComplete";
    public static final String ACTION_FINISH_TC = "termsConditionsFinished";
    private static final int TERMSACCEPTED = 10000;
}
