/*
 * Drives the billing screens under Robolectric against the portal stub after logging in as a demo
 * user. Each test builds one activity after another from the intent the previous screen started,
 * and uses PortalStubSession.await to wait for stub responses. Results go back to the caller with
 * receiveResult and the same request intent, so the caller reacts as it would on a device. The
 * tests cover paying with a new card, the statement PDF, paperless sign-up and its email check,
 * and choosing among several accounts.
 */
package epic.mychart.android.library.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.EditText;

import com.brivitra.patientengagement.testsupport.PortalLogin;
import com.brivitra.patientengagement.testsupport.PortalStubSession;
import com.brivitra.patientengagement.testsupport.ShadowPdfRenderer;
import com.brivitra.patientengagement.pdfviewer.PdfViewerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.ArrayList;

import epic.mychart.android.library.R;

/**
 * Billing (job P13): the one bill opens in its details; paying the amount due with a card added on the
 * add-card screen goes to the portal stub, and the refreshed details list that payment among the recent payments.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BillingJobTest {
    /**
     * Replaced in accountsListOpensTheChosenAccount, so tearDown always stops whichever session is
     * current.
     */
    private PortalLogin login;

    @Before
    public void setUp() throws Exception {
        login = PortalLogin.start().login("demo", "demo123");
    }

    @After
    public void tearDown() {
        login.stop();
    }

    /** The billing screen: with one bill it goes straight to that bill's details, which load from the stub. */
    private static BillingDetailsActivity openDetails() {
        // With one bill the billing screen finishes itself after starting details, which is why
        // the next line waits for isFinishing rather than for a list.
        BillingActivity accounts = Robolectric.buildActivity(BillingActivity.class).setup().get();
        PortalStubSession.await(accounts::isFinishing);
        // getNextStartedActivity consumes the intent, so each call to openDetails needs a freshly
        // built BillingActivity.
        Intent detailsIntent = shadowOf(accounts).getNextStartedActivity();
        BillingDetailsActivity details = Robolectric.buildActivity(BillingDetailsActivity.class, detailsIntent).setup().get();
        // billDetail stays null until the stub's response arrives, and the tests read it right
        // after this returns.
        PortalStubSession.await(() -> details.billDetail != null);
        return details;
    }

    @Test
    public void payBillWithNewCardShowsInRecentPayments() {
        BillingDetailsActivity details = openDetails();
        // The stub's bill starts with one recent payment; the end of this test expects two.
        assertEquals(1, details.billDetail.getRecentPayments().getObjectList().size());

        // The stub's bill accepts payment: its Pay button shows, and paying starts there.
        View payButton = details.findViewById(R.id.wp_billingaccountdetails_paybuttonframe);
        assertTrue(payButton.isShown());
        payButton.performClick();
        // payIntent is kept so the payment result can be routed back to details on the matching
        // request.
        Intent payIntent = shadowOf(details).getNextStartedActivityForResult().intent;
        BillPaymentActivity pay = Robolectric.buildActivity(BillPaymentActivity.class, payIntent).setup().get();
        // Adding a card before the saved cards are fetched could be overwritten by that fetch, so
        // wait first.
        PortalStubSession.await(() -> pay.cardsFetched);

        // The click handler is called directly with a null view, so it must not use its argument.
        pay.onAddCardButtonClick(null);
        Intent addIntent = shadowOf(pay).getNextStartedActivityForResult().intent;
        AddNewCardActivity add = Robolectric.buildActivity(AddNewCardActivity.class, addIntent).setup().get();
        ((EditText) add.findViewById(R.id.wp_newcard_name)).setText("Dana Demo");
        ((EditText) add.findViewById(R.id.wp_newcard_number)).setText("4111 1111 1111 1111");
        ((EditText) add.findViewById(R.id.wp_newcard_expirationmonth)).setText("12");
        ((EditText) add.findViewById(R.id.wp_newcard_expirationyear)).setText("2099");
        ((EditText) add.findViewById(R.id.wp_newcard_cvv)).setText("123");
        add.findViewById(R.id.wp_newcard_addbutton).performClick();
        assertTrue(add.isFinishing());
        // Without this hand-off, the payment screen would never see the new card and the payment
        // below would have no card to use.
        shadowOf(pay).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());

        pay.findViewById(R.id.wp_billpayment_makepaymentbutton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PortalStubSession.await(pay::isFinishing);
        // 101 is the payment screen's success result code, which details uses to refresh.
        assertEquals(101, shadowOf(pay).getResultCode());

        shadowOf(details).receiveResult(payIntent, 101, shadowOf(pay).getResultIntent());
        // Waits for the refresh: one payment before plus the new one gives two.
        PortalStubSession.await(() -> details.billDetail.getRecentPayments().getObjectList().size() == 2);
        ArrayList<RecentPayment> payments = details.billDetail.getRecentPayments().getObjectList();
        boolean listed = false;
        // The |= makes any one matching entry enough, whatever the list order.
        for (RecentPayment payment : payments) {
            // compareTo ignores scale, so 75.0 and 75.00 both match; the description must end in
            // the card's last four digits, 1111.
            listed |= payment.getAmount().compareTo(new BigDecimal("75.00")) == 0 && payment.getDescription().endsWith("1111");
        }
        assertTrue(listed);
    }

    /** The PDF screen fetches the statement's PDF from the stub, shows its one page and marks it viewed (result 1). */
    @Test
    @Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
    public void statementCardOpensTheStatementPdf() {
        BillingDetailsActivity details = openDetails();
        details.findViewById(R.id.wp_billingaccountdetails_statementcard).performClick();
        Intent listIntent = shadowOf(details).getNextStartedActivityForResult().intent;
        RecentStatementActivity list = Robolectric.buildActivity(RecentStatementActivity.class, listIntent).setup().get();
        // One statement and none unviewable: the list opens its PDF screen at once.
        Intent pdfIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        // The statement comes back as a Parcelable extra under this long key, and the bill number
        // confirms it is the stub's one statement.
        Statement statement = pdfIntent.getParcelableExtra("epic.mychart.android.library.customactivities.WPPdfDisplayActivity#billingStatement");
        assertEquals("ST500", statement.getBillNumber());
        BillingStatementPdfActivity pdf = Robolectric.buildActivity(BillingStatementPdfActivity.class, pdfIntent).setup().get();
        // Result 1 marks the statement viewed; the view check ensures the pages have been laid out
        // before they are read.
        PortalStubSession.await(() -> shadowOf(pdf).getResultCode() == 1 && viewer(pdf) != null && viewer(pdf).getView() != null);
        // The viewer's first child holds one ImageView per page.
        ViewGroup pages = (ViewGroup) ((ViewGroup) viewer(pdf).getView()).getChildAt(0);
        assertEquals(1, pages.getChildCount());
        // The stub's page is US letter (612 x 792 points), drawn across the screen's width.
        Bitmap page = ((BitmapDrawable) ((ImageView) pages.getChildAt(0)).getDrawable()).getBitmap();
        // Integer division, as in the app: a 1080-pixel width gives 1080*792/612 = 1397 after
        // truncation.
        assertEquals(page.getWidth() * 792 / 612, page.getHeight());
        // The fragment's PDF file must not be left on disk once it is shown.
        assertTrue(!pdf.pdfFragment.mPdfFile.exists());
    }

    private static PdfViewerFragment viewer(BillingStatementPdfActivity pdf) {
        // The viewer is a child fragment of pdfFragment, found by its tag, and is null until it
        // has been added.
        return (PdfViewerFragment) pdf.pdfFragment.getChildFragmentManager().findFragmentByTag("BillingStatementPdfFragment#PDFVIEWER");
    }

    @Test
    public void paperlessSignUpShowsOnNextLoad() {
        BillingDetailsActivity details = openDetails();
        details.findViewById(R.id.wp_billingaccountdetails_paperlesscard).performClick();
        Intent signupIntent = shadowOf(details).getNextStartedActivityForResult().intent;
        PaperlessSignupActivity signup = Robolectric.buildActivity(PaperlessSignupActivity.class, signupIntent).setup().get();
        // Filling the fields before the stub's settings arrive could be overwritten when they are
        // shown.
        PortalStubSession.await(() -> signup.settingsDisplayed);
        signup.emailEditText.setText("dana@example.org");
        signup.emailNotifyCheckBox.setChecked(true);
        signup.termsCheckBox.setChecked(true);
        signup.signupButton.performClick();
        PortalStubSession.await(signup::isFinishing);
        // 100 is the sign-up screen's success result code.
        assertEquals(100, shadowOf(signup).getResultCode());

        // A fresh openDetails reloads from the stub, so the status extra proves the sign-up was
        // stored, not just shown.
        assertEquals(PaperlessStatus.SignedUp.getID(), openDetails().getIntent().getStringExtra("PaperlessStatus"));
    }

    /** An email typed with a comma for a dot is refused with the invalid-email error, and no sign-up goes out. */
    @Test
    public void paperlessSignUpRefusesAnEmailWithAComma() {
        BillingDetailsActivity details = openDetails();
        details.findViewById(R.id.wp_billingaccountdetails_paperlesscard).performClick();
        Intent signupIntent = shadowOf(details).getNextStartedActivityForResult().intent;
        PaperlessSignupActivity signup = Robolectric.buildActivity(PaperlessSignupActivity.class, signupIntent).setup().get();
        PortalStubSession.await(() -> signup.settingsDisplayed);
        signup.emailEditText.setText("dana,demo@example.org");
        signup.emailNotifyCheckBox.setChecked(true);
        signup.termsCheckBox.setChecked(true);
        signup.signupButton.performClick();

        // getError returns a CharSequence, so String.valueOf turns it into a String for
        // comparison.
        assertEquals(signup.getString(R.string.wp_paperlessbilling_alert_invalidemail), String.valueOf(signup.emailEditText.getError()));
        // The screen stays open, which shows no sign-up request completed.
        assertFalse(signup.isFinishing());
    }

    /** With more than one account the billing screen lists them; a row opens that account's details and payments. */
    @Test
    public void accountsListOpensTheChosenAccount() throws Exception {
        login.stop();
        // billdemo has two accounts, so the billing screen lists them instead of forwarding to
        // details.
        login = PortalLogin.start().login("billdemo", "demo123");
        BillingActivity accounts = Robolectric.buildActivity(BillingActivity.class).setup().get();
        android.widget.ListView list = accounts.findViewById(R.id.BillingAccounts_AccountsHeaderList);
        PortalStubSession.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Position 1 is the second account; a new row view is built for the click because the list
        // may not have laid out its rows.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getAdapter().getItemId(1));
        // Unlike openDetails, a row tap starts details for a result.
        Intent detailsIntent = shadowOf(accounts).getNextStartedActivityForResult().intent;
        BillingDetailsActivity details = Robolectric.buildActivity(BillingDetailsActivity.class, detailsIntent).setup().get();
        PortalStubSession.await(() -> details.billDetail != null);
        assertEquals(1, details.billDetail.getRecentPayments().getObjectList().size());
        // BigDecimal.equals also compares scale, so the stub's amount must be exactly 90.00, not
        // 90.0.
        assertEquals(new BigDecimal("90.00"), details.billDetail.getRecentPayments().getObjectList().get(0).getAmount());
    }
}
