/*
 * Shows the current patient's billing accounts and sends the user on to bill details, bill payment
 * or paperless signup. fetchData asks the billing service for a BillingAccountsSummary. Its
 * success callback stores the result in summary, marks the fetch complete and calls showData.
 * showData either shows the empty view, jumps straight to the only bill's details, or fills the
 * list and paperless banner. Results from the three child screens (request codes 1, 2 and 3)
 * either refetch everything or only update the paperless status. The summary is also handed back
 * as retained state, so a restored instance can count as loaded without fetching again.
 */
package epic.mychart.android.library.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.AsyncCallback;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.SessionManager;
import epic.mychart.android.library.utilities.UiStyleUtil;
import epic.mychart.android.library.webapp.WebSessionLauncher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

/**
 * BillingActivity is used for displaying the list of billing accounts
 */
public class BillingActivity extends TitledMyChartActivity implements AdapterView.OnItemClickListener
{
    /**
     * Shown while accounts are being fetched, hidden by showData and shown again by
     * refreshAccounts.
     */
    public View loadingContainer;
    public LinearLayout paperlessSignupView;
    public ListView accountsListView;
    /**
     * Null until showData takes the list branch; refreshAccounts and openAccountAt call into it,
     * so they rely on the list having been built.
     */
    public BillingListAdapter accountsAdapter;

    /**
     * Starts empty and is replaced wholesale, by retained state in restoreCustomState or by the
     * fetch result in fetchData's callback.
     */
    public BillingAccountsSummary summary = new BillingAccountsSummary();

    /**
     * Computed once per class load from the billing feature type and wrapped read-only, so callers
     * cannot change it.
     */
    public static final Set<String> billingAccountsSecurityPoints = Collections.unmodifiableSet(BaseFeatureType.BILLING_ACCOUNTS_LIST.getSecurityPointStrings());

    /**
     * Creates an intent for this activity.
     *
     * @param context      The context used to create the intent.
     * @param patientIndex The index of the patient whose security points are checked.
     * @return intent, or null if the patient at the given index lacks the billing security points
     */
    public static Intent createIntent(final Context context, final int patientIndex)
    {
        // Callers get null instead of an intent when the patient at patientIndex fails the
        // security check, so they must test the result before starting it.
        if (!SessionManager.patientAtIndexMatches(billingAccountsSecurityPoints, patientIndex))
        {
            return null;
        }
        else
        {
            return new Intent(context, BillingActivity.class);
        }
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.wp_bil_accounts;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setupScreen()
    {
        LayoutInflater inflater = getLayoutInflater();
        // Passing the root as parent attaches the inflated loading layout to BillingAccount_Root
        // and returns that root, so the lookup below searches the whole screen.
        View loadingDialog = inflater.inflate(R.layout.wp_loading_dialog,
                (ViewGroup) findViewById(R.id.BillingAccount_Root));
        loadingContainer = loadingDialog.findViewById(R.id.Loading_Container);


        // Use the feature name as the title
        setTitle(BaseFeatureType.BILLING_ACCOUNTS_LIST.getName(this));

        paperlessSignupView = findViewById(R.id.BillingAccounts_PaperlessSignup);

        accountsListView = findViewById(R.id.BillingAccounts_AccountsHeaderList);
        accountsListView.setOnItemClickListener(this);
        accountsListView.setItemsCanFocus(true);
        accountsListView.setNestedScrollingEnabled(true);
        accountsListView.startNestedScroll(View.SCROLL_AXIS_NONE);

        //Set background color
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        // With no organization theme, the layout's own background is kept.
        if (theme != null)
        {
            findViewById(R.id.BillingAccount_Root).setBackgroundColor(
                    theme.getBrandedColor(this, IPETheme.BrandedColor.BACKGROUND_COLOR));
        }
    }

    @Override
    public boolean restoreCustomState(Object retainedState)
    {
        // A null retained object leaves summaryLoaded as it was, false on a fresh instance, so the
        // return value says whether a summary is available.
        if (retainedState != null)
        {
            summary = (BillingAccountsSummary) retainedState;
            summaryLoaded = true;
        }

        return summaryLoaded;
    }

    /**
     * Handle return result from activities that this activity launched.
     */
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Bill details activity result
        if (requestCode == 1)
        {
            // Request code 1 comes from openBillDetails; without data or extras nothing changes.
            if (data == null)
            {
                return;
            }

            final Bundle extras = data.getExtras();
            if (extras == null)
            {
                return;
            }

            // A payment or a read statement can change every account, so the whole list is
            // refetched; otherwise only the paperless status carried in the extras is applied.
            if (extras.getBoolean("AccountPaymentMade") || extras.getBoolean("StatementRead"))
            {
                // Payment or read statement made, refresh accounts.
                refreshAccounts();
            }
            else
            {
                updatePaperlessStatus(extras);
            }
        }

        // Return from bill payment activity 
        if (requestCode == 2)
        {
            // Check for the result code of the payment activity 
            if (resultCode != 101 || data == null)
            {
                return;
            }

            Bundle extras = data.getExtras();
            if (extras == null || !extras.getBoolean("AccountPaymentMade"))
            {
                return;
            }

            // If we received a payment, refresh the bills.
            refreshAccounts();
        }

        // Returns from the paperless signup activity
        if (requestCode == 3)
        {
            if (data == null)
            {
                return;
            }

            final Bundle extras = data.getExtras();

            // Request code 3 comes from the paperless banner; the status is applied only for
            // result code 100 with PaperlessUpdateSuccess set.
            if (resultCode == 100
                    && extras != null && extras.getBoolean("PaperlessUpdateSuccess"))
            {
                updatePaperlessStatus(extras);
            }
        }
    }

    public void refreshAccounts()
    {
        // The loader is shown and the list emptied before fetching, so stale rows never sit beside
        // the spinner; fetchData's success callback then rebuilds everything through showData.
        loadingContainer.setVisibility(View.VISIBLE);
        accountsAdapter.clear();
        accountsAdapter.notifyDataSetChanged();

        // Force the async task to re-grab the list of accounts.
        fetchData();
    }

    public final void updatePaperlessStatus(Bundle extras)
    {
        try
        {
            // Any exception here, from a missing or unknown status string, is swallowed and leaves
            // the current status and banner untouched. When the parsed status equals the current
            // one, the banner is not redrawn.
            PaperlessStatus newStatus = PaperlessStatus.getEnum(extras.getString("PaperlessStatus"));
            if (newStatus != summary.getPaperlessStatus())
            {
                summary.setPaperlessStatus(newStatus);
                showPaperlessSignup(newStatus);
            }
        }
        catch (Exception ex)
        {
        }
    }


    /* ------------------------------------------------------------ */
    // Events:
    /* ------------------------------------------------------------ */
    public boolean listShown;

    @Override
    public boolean isDataShown()
    {
        return listShown;
    }

    /**
     * summaryLoaded marks a summary restored from retained state; fetchCompleted marks one
     * received from the server.
     */
    public boolean summaryLoaded;
    public boolean fetchCompleted;

    @Override
    public boolean isDataLoaded()
    {
        return (summaryLoaded || fetchCompleted);
    }

    @Override
    public void showData()
    {

        // If the summary has no bills container, only the loader is hidden and neither the list
        // nor the empty view changes.
        loadingContainer.setVisibility(View.GONE);
        if (summary.getBills() != null)
        {

            ArrayList<BillSummary> billList = summary.getBills().getObjectList();

            // A null or empty bill list shows the empty message in place of the list.
            if (billList == null || billList.size() <= 0)
            {
                findViewById(R.id.BillingAccounts_Empty).setVisibility(View.VISIBLE);
                accountsListView.setVisibility(View.GONE);
            }
            else
            {
                /**
                 * If there is only one bill and the detail page is accessible, then skip
                 * directly to the detail page. 
                 */
                boolean showFirstBill = false;
                // Example: one bill of type HB and a patient holding HBACCOUNTDETAILS opens
                // details directly. Two bills, or a type outside PB, HB and SBO, always show the
                // list.
                if (billList.size() == 1)
                {
                    switch (billList.get(0)
                                    .getBillingAccountType())
                    {
                        case PB:
                            showFirstBill = SessionManager.hasAccessKey("ACCOUNTDETAILS",
                                    SessionManager.getCurrentPatientAccess());
                            break;

                        case HB:
                            showFirstBill = SessionManager.hasAccessKey("HBACCOUNTDETAILS",
                                    SessionManager.getCurrentPatientAccess());
                            break;

                        case SBO:
                            showFirstBill = SessionManager.hasAccessKey("SBOACCOUNTDETAILS",
                                    SessionManager.getCurrentPatientAccess());
                            break;

                        default:
                            break;
                    }
                }

                if (showFirstBill)
                {
                    openBillDetails(billList.get(0));
                    // Zero animations make the jump to details look like a single screen, and
                    // finish removes the list so Back does not land on it.
                    overridePendingTransition(0, 0);
                    finish();
                }
                else
                {
                    // A new adapter is built on every showData, replacing any earlier one.
                    accountsAdapter = new BillingListAdapter(this, billList);
                    accountsListView.setAdapter(accountsAdapter);

                    showPaperlessSignup(summary.getPaperlessStatus());
                    listShown = true;
                }
            }
        }
    }

    /**
     * Fetches the billing accounts summary from the server.
     */
    @Override
    public void fetchData()
    {
        // The async task's own dialog is turned off because loadingContainer already shows
        // progress.
        CustomAsyncTask<BillingAccountsSummary> task =
                new CustomAsyncTask<>(BillingActivity.this,
                        new AsyncCallback<BillingAccountsSummary>()
                        {
                            @Override
                            public void onSuccess(BillingAccountsSummary accountsSummary)
                            {
                                summary = accountsSummary;
                                fetchCompleted = true;
                                showData();
                            }

                            @Override
                            public void onError(NetworkCallResult result)
                            {
                                // Errors are passed to the base class's onDeviceError; summary and
                                // fetchCompleted are left as they were.
                                onDeviceError(result, true);
                            }
                        }
                );
        task.setShowDialog(false);
        task.setNamespace(CustomAsyncTask.Namespace.MyChart_2012_Service);
        task.getObjectWithCount("billing/billsandstatements", null, BillingAccountsSummary.class,
                "BillsAndStatementsSummary", -1);
    }

    /* ---------------------------------------------------------- */
    // List methods:

    @Override
    public void onItemClick(AdapterView<?> adapter, View v, int i, long l)
    {
        openAccountAt(i);
    }

    public final void openAccountAt(final int index)
    {
        // This local shadows the summary field; it is the tapped row's bill, not the accounts
        // summary.
        final BillSummary summary = accountsAdapter.getItem(index);
        openBillDetails(summary);
    }

    /*------------------- Helper Methods ---------------------*/

    /**
     * Starts the bill payment activity with the account summary passed in as an extra.
     *
     * @param billView The view of the bill the user is paying.
     */
    public void startBillPaymentActivity(View billView)
    {
        // The view's tag must hold a BillSummary, or the cast below throws.
        UiStyleUtil.animatePulseDefault(billView);
        BillSummary summary = (BillSummary) billView.getTag();

        // The web payment screen is used only when the server offers the external billing page and
        // the mobile-optimized web session is available; otherwise the native payment screen
        // opens.
        if (SessionManager
                .hasFeature2017(AuthenticateResponse.Available2017Features.EXTERNALBILLINGPAGE) &&
                WebSessionLauncher.isMobileOptimizedWeb())
        {
            Intent intent = WebBillPaymentActivity.createBillPaymentIntent(this, summary);
            startActivityForResult(intent, 2);
        }
        else
        {
            Intent intent = new Intent(this, BillPaymentActivity.class);
            // The context travels as an enum ordinal, so the receiver must decode it with the same
            // constant order.
            intent.putExtra("PaymentContext", BillingUtils.PaymentContext.BILL_PAYMENT.ordinal());
            intent.putExtra("SelectBill", summary);
            startActivityForResult(intent, 2);
        }
    }

    /**
     * Opens the details of the selected BillSummary.
     */
    public final void openBillDetails(final BillSummary summary)
    {
        Intent intent = new Intent(BillingActivity.this, BillingDetailsActivity.class);
        intent.putExtra("SelectBill", summary);

        // Paperless status and cancel permission come from the accounts summary, not the bill, and
        // getPaperlessStatus must be non-null here.
        intent.putExtra("PaperlessStatus", this.summary.getPaperlessStatus().getID());
        intent.putExtra("PaperlessAllowCancel", this.summary.getAllowCancelPaperless());
        startActivityForResult(intent, 1);
    }

    /**
     * Displays the view allowing to sign up for paperless statements if the paperless status is
     * Declined or NoResponse, and otherwise hides the view
     */
    public final void showPaperlessSignup(PaperlessStatus paperlessStatus)
    {
        // Hiding first means a later call with a signed-up status removes a banner shown earlier.
        paperlessSignupView.setVisibility(View.GONE);
        if (paperlessStatus == PaperlessStatus.Declined || paperlessStatus == PaperlessStatus.NoResponse)
        {
            paperlessSignupView.setVisibility(View.VISIBLE);
            paperlessSignupView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent i = new Intent(BillingActivity.this, PaperlessSignupActivity.class);
                    startActivityForResult(i, 3);
                }
            });
        }
    }


    /**
     * The returned summary is what restoreCustomState later casts back to BillingAccountsSummary.
     */
    @Override public Object getRetainedState()
    {
        return summary;
    }

    /**
     * Nothing goes into the bundle; the summary survives only through the retained object.
     */
    @Override public void saveState(Bundle outState)
    {

    }

    @Override public void restoreState(Bundle savedInstanceState)
    {

    }
}
