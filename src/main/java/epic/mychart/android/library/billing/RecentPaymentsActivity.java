/*
 * Shows a read-only list of recent payments handed in through the launching Intent, so fetchData
 * has nothing to do. initAfterCreate takes the list from the extras. setupScreen themes the
 * container and builds the list hidden, and showData then reveals it. The same payments list is
 * handed out by getRetainedState and cast back in restoreCustomState.
 */
package epic.mychart.android.library.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;

import java.util.ArrayList;

public class RecentPaymentsActivity extends TitledMyChartActivity {

    public ArrayList<RecentPayment> payments;
    public ListView listView;
    public boolean listShown;
    public boolean hasData;
    public boolean dataLoaded;

    /**
     * Returns null when payments is null, so callers must check before starting the activity. The
     * list goes in under the key that initAfterCreate reads.
     */
    public static Intent createIntent(Context context, ArrayList<RecentPayment> payments) {
        Intent intent = new Intent(context, RecentPaymentsActivity.class);
        if (payments != null) {
            intent.putExtra("PaymentList", payments);
            return intent;
        }

        return null;
    }

    @Override
    public boolean restoreCustomState(Object retainedState) {
        if (retainedState != null) {
            // Raw cast back to the list. hasData stays false when nothing was retained, and the
            // return value reports whether state was restored.
            payments = (ArrayList) retainedState;
            hasData = true;
        }
        return hasData;
    }

    @Override
    public void restoreState(Bundle savedState) {
    }

    @Override
    public void saveState(Bundle stateToSave) {
    }

    @Override
    public void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
        Intent t = getIntent();
        Bundle e = t.getExtras();
        if (e != null) {
            // Without extras, payments stays null.
            payments = e.getParcelableArrayList("PaymentList");
        }

        // isDataLoaded reports this flag.
        dataLoaded = true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.wp_bil_recent_payments;
    }

    @Override
    public void setupScreen() {
        setTitle(getString(R.string.wp_billing_recentpaymentstitle));
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if(theme != null) {
            findViewById(R.id.RecentPayments_Container).setBackgroundColor(theme.getBrandedColor(this, IPETheme.BrandedColor.BACKGROUND_COLOR));
        }
        // The list is built here but stays hidden until showData makes it visible.
        populateList();
    }

    @Override
    public void showData() {
        // Relies on populateList having run first, since listView is assigned only there.
        listView.setVisibility(View.VISIBLE);
        listShown = true;
    }

    @Override
    public void fetchData() {
    }

    @Override
    public boolean isDataShown() {
        return listShown;
    }

    @Override
    public boolean isDataLoaded() {
        return dataLoaded;
    }

    @Override
    public Object getRetainedState() {
        return payments;
    }

    public final void populateList() {
        // Each row uses the list item layout, and the adapter reads from the same payments list
        // the activity holds.
        RecentPaymentAdapter adapter = new RecentPaymentAdapter(this, R.layout.wp_bil_recent_payment_list_item, payments);

        listView = (ListView)findViewById(R.id.RecentPayments_HeaderList);
        listView.setAdapter(adapter);
        // Kept hidden until showData so the rows only appear once the session is ready.
        listView.setVisibility(View.GONE);
        // Enables nested scrolling so the list can cooperate with a scrolling parent.
        listView.setNestedScrollingEnabled(true);
        listView.startNestedScroll(0);
    }
}
