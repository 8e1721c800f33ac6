/*
 * Shows the PDF of one billing statement passed in the intent and marks it viewed on the server
 * once the fragment reports it ready. createIntent stores the statement under a fixed extra key
 * that initAfterCreate reads back. setupScreen then adds the PDF fragment to the frame layout. A
 * successful viewed call sets result code 1, and the first rightward scroll collapses the app bar.
 */
package epic.mychart.android.library.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.brivitra.patientengagement.pdfviewer.pdf.IOnPdfScrollChangeListener;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;

public class BillingStatementPdfActivity extends TitledMyChartActivity implements BillingStatementPdfFragment.StatementReadyListener, IOnPdfScrollChangeListener {
    public BillingStatementPdfFragment pdfFragment;
    public Statement statement;

    public static Intent createIntent(Context context, Statement statement) {
        Intent intent = new Intent(context, BillingStatementPdfActivity.class);

        // A null statement is left out of the extras, so the statement field stays null and the
        // fragment gets null.
        if (statement != null) {
            intent.putExtra("epic.mychart.android.library.customactivities.WPPdfDisplayActivity#billingStatement", statement);
        }

        return intent;
    }

    @Override
    public void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);

        if (getIntent() != null) {
            statement = getIntent().getParcelableExtra("epic.mychart.android.library.customactivities.WPPdfDisplayActivity#billingStatement");
        }
    }

    @Override
    public void showData() {

    }

    @Override
    public void fetchData() {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.wp_activity_frame;
    }

    @Override
    public void setupScreen() {
        // The null check keeps a second setup call on the same instance from adding a second
        // fragment.
        if (pdfFragment == null) {
            pdfFragment = BillingStatementPdfFragment.newInstance(statement);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.wp_frame, pdfFragment);
            transaction.commit();
        }
    }

    @Override
    public boolean isDataShown() {
        // This screen keeps no loaded or shown data of its own, so both checks report false.
        return false;
    }

    @Override
    public boolean isDataLoaded() {
        return false;
    }

    @Override
    public void restoreState(Bundle state) {
        // Nothing
    }

    @Override
    public void saveState(Bundle outState) {
        // Nothing
    }

    @Override
    public boolean restoreCustomState(Object retainState) {
        return false;
    }

    @Override
    public Object getRetainedState() {
        return null;
    }

    @Override
    public void onScrollChanged(int scrollX) {
        // If the PDF is being scrolled, ensure the app bar layout is collapsed
        if (appBarLayout != null && toolbar != null && scrollX > 0 && !initialFlag) {
            initialFlag = true;
            appBarLayout.setExpanded(false, true);
        }
    }

    //region StatementReadyListener
    @Override
    public void onStatementReady() {
        showStatement();
    }
    //endregion

    //region Helper Methods
    public final void showStatement() {
        // The server call runs only after the fragment signals the statement is ready.
        BillingWebService.markStatementViewed(statement, fragmentCallbacks);
    }
    //endregion

    //region Callbacks
    public BillingWebService.StatementViewedCallback fragmentCallbacks = new BillingWebService.StatementViewedCallback() {
        @Override
        public void onSuccess() {
            // A failure leaves the result unset, so only a confirmed view returns code 1.
            setResult(1);
        }

        @Override
        public void onFailure() {

        }
    };
    //endregion
}
