package epic.mychart.android.library.insurance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.WebUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.MyChartActivity;
import epic.mychart.android.library.customobjects.NetworkCallResult;

import insurancemodel.IdCardInfo;

import java.util.Locale;

/**
 * Fragment that displays an insurance coverage's ID card. The ID card HTML is retrieved
 * from insurance/getidcard and rendered inside a WebView. If the HTML was already fetched
 * (e.g. when the user had a single coverage and the activity fetched the card directly),
 * it is rendered immediately without a second fetch.
 *
 */

public class IdCardFragment extends Fragment {
    /**
     * Set in onAttach. Used for error reporting and for the no-phone toast.
     */
    public MyChartActivity host;
    public String htmlContent;

    /**
     * Creates a new IdCardFragment with the given coverage id. If a non-null htmlContent
     * is provided, the ID card will be rendered immediately rather than being fetched.
     *
     * @param coverageId the coverage's id.
     * @param htmlContent the coverage's ID card HTML, or null to fetch it.
     * @return A new IdCardFragment instance.
     */
    public static IdCardFragment newInstance(String coverageId, String htmlContent) {
        IdCardFragment instance = new IdCardFragment();
        Bundle args = new Bundle();
        args.putString("coverageId", coverageId);
        args.putString("htmlContent", htmlContent);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails fast with ClassCastException, so host is never anything but a MyChartActivity.
        if (activity instanceof MyChartActivity) {
            this.host = (MyChartActivity) activity;
        } else {
            throw new ClassCastException("This fragment must be hosted in a MyChartActivity activity.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.wp_ins_coverage_id_card, container, false);
        WebView webView = fragmentView.findViewById(R.id.wp_idCard);
        // The WebView stays hidden until renderIdCard chooses between it and the no-card text.
        webView.setVisibility(View.GONE);
        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.htmlContent = getArguments().getString("htmlContent");
        // Only a null argument triggers a fetch. A blank but non-null value skips the fetch and
        // shows the no-card text.
        if (this.htmlContent == null) {
            fetchIdCard(getArguments().getString("coverageId"));
        } else {
            renderIdCard();
        }
    }

    public final void fetchIdCard(String coverageId) {
        InsuranceRequests.fetchIdCard(coverageId, new InsuranceRequests.IdCardCallback() {
            @Override
            public void onSuccess(IdCardInfo idCard) {
                htmlContent = idCard.getHtmlContent();
                renderIdCard();
            }

            @Override
            public void onError(NetworkCallResult error) {
                host.onDeviceError(error, true);
            }
        });
    }

    public final void renderIdCard() {
        // A fetch can finish after the view is gone. In that case nothing is drawn.
        if (getView() == null) {
            return;
        }
        getView().findViewById(R.id.Loading_Container).setVisibility(View.GONE);
        // Null, empty or whitespace-only HTML shows the no-card text instead of an empty WebView.
        if (StringUtils.isNullOrWhiteSpace(this.htmlContent)) {
            TextView noCardView = getView().findViewById(R.id.wp_idCard_no_card);
            noCardView.setVisibility(View.VISIBLE);
        } else {
            WebView webView = getView().findViewById(R.id.wp_idCard);
            webView.setVisibility(View.VISIBLE);
            loadHtmlContent(webView);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void loadHtmlContent(WebView webView) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Locale.US keeps the scheme check independent of locales with unusual case rules,
                // such as Turkish dotted I.
                if (url.toLowerCase(Locale.US).startsWith("tel:")) {
                    Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    // Without a dialer, startActivity throws. The toast is shown in place of a
                    // crash.
                    try {
                        startActivity(phoneIntent);
                    } catch (Exception e) {
                        // Show a toast and do nothing if they don't have the requisite hardware/software.
                        Toast.makeText(host, R.string.wp_generic_toast_nophoneavailable, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    WebUtil.launchBrowser(getActivity(), url);
                }
                return true;
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        // With an encoding other than base64, loadData percent-decodes its data, so the HTML is
        // encoded first.
        webView.loadData(WebUtil.safeEncode(this.htmlContent), "text/html", null);
    }
}
