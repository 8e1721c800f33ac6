package epic.mychart.android.library.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.utilities.Session;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Shows a billing account's statements, either passed in by the caller or loaded from the web. It
 * returns the bill numbers of statements read here under "readIDs".
 */
public class RecentStatementActivity extends TitledMyChartActivity {
    /**
     * ArrayList of {@link Statement}s to be shown in the list.
     */
    public ArrayList<Statement> statements;
    /**
     * {@link Set} containing {@link Statement#billNumber}s for {@link Statement}s that are now read.
     */
    public final Set<String> readBillNumbers = new HashSet<>();

    public StatementListAdapter adapter;
    /**
     * {@code true} if more statements are available but cannot be viewed in-app.
     */
    public boolean hasUnviewableStatements;
    /**
     * Associated account id for the {@link #statements} loaded.
     */
    public String accountId;
    public String accountIdType;
    /**
     * Associated account type for the {@link #statements} loaded.
     */
    public BillSummary.BillingAccountType accountType;
    /**
     * If {@link #loadFromWeb} is {@code true}, {@link #webAccountId} is the account id of the account whose statements are
     * being loaded.
     */
    public String webAccountId;
    /**
     * Determines if statements should be loaded from an initial web call.
     */
    public boolean loadFromWeb;
    /**
     * Has the list been shown yet?
     */
    public boolean listShown;
    /**
     * Selected index of statement to open.
     */
    public int selectedIndex;
    /**
     * Selected statement to open.
     */
    public Statement selectedStatement;

    /**
     * Determines whether statement PDFs can be opened for the user.
     */
    public boolean pdfEnabled;

    /**
     * An intent to be used when launching this activity and loading the list of current statements.
     *
     * @param context The {@link Context} that is launching this activity.
     * @param accountID The Id of the account that we are loading statements for.
     * @param accountIDType The Type of Id used for the account.
     * @return {@link Intent} to load statements from the web
     */
    public static Intent createWebLoadIntent(Context context, String accountID, String accountIDType) {
        // These extra keys must match the ones onCreate reads.
        Intent intent = new Intent(context, RecentStatementActivity.class);
        intent.putExtra("ShouldLoadStatementsFromWeb", true);
        intent.putExtra("AccountID", accountID);
        intent.putExtra("AccountIdType", accountIDType);
        return intent;
    }

    /**
     * An intent to be used when launching this activity and a list of statements is already present.
     *
     * @param context The {@link Context} that is launching this activity.
     * @param statements An {@link ArrayList} of {@link Statement} objects to display in the list.
     * @param hasUnviewableStatements {@code true} if more statements are available but cannot be viewed in-app.
     * @return {@link Intent} to load statements locally
     */
    public static Intent createLocalIntent(Context context, ArrayList<Statement> statements, boolean hasUnviewableStatements) {
        Intent intent = new Intent(context, RecentStatementActivity.class);
        intent.putExtra("ShouldLoadStatementsFromWeb", false);
        intent.putExtra("Statements", statements);
        intent.putExtra("HasUnviewableStatements", hasUnviewableStatements);
        return intent;
    }

    /**
     * Loads a statement PDF, with a requested return code so we know
     * if the statement was actually viewed and what it corresponds to
     * @param statement The {@link Statement} to open.
     */
    public final void openStatementPdf(Statement statement) {
        Intent pdfIntent = BillingStatementPdfActivity.createIntent(RecentStatementActivity.this, statement);
        // Request code 1 is what handleActivityResult matches when the PDF screen returns.
        startActivityForResult(pdfIntent, 1);
    }

    /**
     * Binds the statements to the list. Tapping a row stores its position for markStatementRead
     * and then opens that statement's PDF.
     */
    public final void bindList(boolean isPDFEnabled)
    {
        adapter = new StatementListAdapter(this, R.layout.wp_bil_recent_statement_list_item, statements, isPDFEnabled);
        ListView statementList = (ListView)findViewById(R.id.RecentStatments_HeaderList);
        statementList.setAdapter(adapter);
        statementList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long row) {
                selectedIndex = position;
                selectedStatement = statements.get(selectedIndex);
                openStatementPdf(selectedStatement);
            }
        });
        statementList.setNestedScrollingEnabled(true);
        statementList.startNestedScroll(0);
        listShown = true;
    }

    /**
     * When one statement was opened directly and nothing more is viewable, there is no list to
     * come back to, so the activity closes.
     */
    public final void finishIfSingleStatement(){
        if(statements != null && statements.size() == 1 && !hasUnviewableStatements){
            finish();
        }
    }

    /**
     * When there is exactly one statement, nothing else is viewable, and PDFs are enabled, the
     * list is not bound and that statement opens directly. In every other case the list is shown.
     */
    public final void showStatementList() {
        if (statements.size() == 1 && !hasUnviewableStatements && pdfEnabled) {
            selectedIndex = 0;
            selectedStatement = statements.get(selectedIndex);
        }
        else {
            bindList(pdfEnabled);
        }

        if (hasUnviewableStatements) {
            TextView nonPdfLabel = (TextView)findViewById(R.id.RecentStatements_NonPDFAvailable);
            nonPdfLabel.setVisibility(View.VISIBLE);
            nonPdfLabel.setText(R.string.wp_billing_morewebstatements);
        }

        // The PDF is opened only after the unviewable-statements label has been set up. This uses
        // the same condition as above, so selectedStatement is always set here.
        if(statements.size() == 1 && !hasUnviewableStatements && pdfEnabled) {
            openStatementPdf(selectedStatement);
        }
        listShown = true;
    }

    /**
     * Marks the selected statement as viewed locally and records its bill number for the result.
     * It then refreshes the rows and closes if this was the only statement.
     */
    public final void markStatementRead(){
        if(statements != null)
        {
            statements.get(selectedIndex).setViewed(true);
            if(readBillNumbers != null)
            {
                readBillNumbers.add(statements.get(selectedIndex).getBillNumber());
            }
        }
        if(adapter != null)
        {
            adapter.notifyDataSetChanged();
        }

        finishIfSingleStatement();
    }

    /**
     * Always returns RESULT_OK on the launching intent, carrying each read bill number once,
     * because a set discards duplicates.
     */
    @Override
    public void finish() {
        Intent result = getIntent();
        String[] readBillNumbersArr = readBillNumbers.toArray(new String[readBillNumbers.size()]);
        result.putExtra("readIDs", readBillNumbersArr);
        setResult(RESULT_OK, result);
        super.finish();
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.handleActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            // A result code of 1 from the PDF screen means the statement was viewed. Any other
            // code only triggers the single-statement close check.
            case 1:
                // coming back from the statement PDF
                if(resultCode == 1)
                {
                    markStatementRead();
                }
                else
                {
                    finishIfSingleStatement();
                }
                break;
            default:
        }
    }

    @Override
    public void showData() {
        if(statements.size() > 0)
        {
            if(adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Starts loading. Web mode fetches the account details, and its callback shows the list. Local
     * mode shows the statements already passed in.
     */
    @Override
    public void fetchData() {
        if (loadFromWeb) {
            BillingWebService.getAccountDetails(statementCallback, true, "000", 0, webAccountId, accountIdType);
        } else {
            // A missing account id or type means the passed statements were empty or incomplete,
            // and this is reported as a device error.
            if (accountId == null || accountType == null) {
                onDeviceError(null, true);
            }
            showStatementList();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent t = getIntent();
        Bundle e = t.getExtras();
        if (e != null) {
            // Defaults to local mode when the flag is missing.
            this.loadFromWeb = e.getBoolean("ShouldLoadStatementsFromWeb", false);
            if (this.loadFromWeb) {
                this.webAccountId = e.getString("AccountID");
                this.accountIdType = e.getString("AccountIdType");
            } else {
                this.statements = e.getParcelableArrayList("Statements");
                this.hasUnviewableStatements = e.getBoolean("HasUnviewableStatements");
                // The account id and type come from the first statement. An empty list leaves them
                // null.
                if (this.statements != null && this.statements.size() > 0) {
                    this.accountId = statements.get(0).getAccountId();
                    this.accountType = statements.get(0).getAccountType();
                }
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.wp_bil_recent_statements;
    }

    @Override
    public Object getRetainedState() { return null; }

    @Override
    public void saveState(Bundle stateToSave) { }

    @Override
    public boolean restoreCustomState(Object retainedState) { return false; }

    @Override
    public void restoreState(Bundle savedState) { }

    @Override
    public boolean isDataShown() { return false; }

    @Override
    public boolean isDataLoaded() { return listShown; }

    @Override
    public void setupScreen() {
        setTitle(this.getString(R.string.wp_billing_recentstatementstitle));
        pdfEnabled = true;
        // Statement PDFs for PB accounts need the PBSTMTDTL access key for the current patient.
        // Other account types always keep PDFs enabled.
        if(accountType == BillSummary.BillingAccountType.PB && !Session.hasAccessKey("PBSTMTDTL", Session.getCurrentPatientAccess()))
        {
            pdfEnabled = false;
        }
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if(theme != null)
        {
            findViewById(R.id.RecentStatements_Container).setBackgroundColor(theme.getBrandedColor(this, IPETheme.BrandedColor.BACKGROUND_COLOR));
        }
    }

    /**
     * Callback for the account details call that loads the statements and shows the list, or reports an error.
     */
    public BillingWebService.AccountDetailsCallback statementCallback = new BillingWebService.AccountDetailsCallback() {
        @Override
        public void onSuccess(BillDetail billDetails) {

            // A null list is an error. An empty list is still shown, so the "more statements"
            // label can appear.
            statements = billDetails.getStatements().getObjectList();
            hasUnviewableStatements = billDetails.getUnviewableStatementsAvailable();

            if (statements != null) {
                if (statements.size() > 0) {
                    accountId = statements.get(0).getAccountId();
                    accountType = statements.get(0).getAccountType();
                    if (accountId == null || accountType == null) {
                        onDeviceError(null, true);
                    }
                }
                showStatementList();
            } else {
                onDeviceError(null, true);
            }
        }

        @Override
        public void onError(NetworkCallResult result) {
            onDeviceError(result, true);
        }
    };
}
