/*
 * Loads a campaign's detail text and shows it as HTML in a WebView. setCampaign stores the
 * campaign and starts an asynchronous request through CampaignsService; the callbacks compare the
 * captured campaign with the current one and drop stale results, so only the latest setCampaign
 * updates the views. The callbacks use the views found in onCreateView.
 */
package epic.mychart.android.library.campaigns;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Keep;

import epic.mychart.android.library.R;
import epic.mychart.android.library.fragments.MyChartFragment;

/**
 * Fragment to display Campaign details
 */
@Keep
public class CampaignDetailFragment extends MyChartFragment
{
    private CampaignCard _campaign;
    private View _loadingView;
    private WebView _campaignTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.wp_spr_campaigns_info_fragment,container,false);
        _loadingView = view.findViewById(R.id.wp_campaign_info_loading);
        _campaignTextView = view.findViewById(R.id.wp_campaign_info_text);
        return view;
    }

    /**
     * Sets the displayed campaign
     * @param campaign The campaign to display
     */
    public void setCampaign(CampaignCard campaign)
    {
        _campaign = campaign;
        loadCampaignDetails();
    }

    private void loadCampaignDetails()
    {
        // Captures the campaign this request belongs to, so the callbacks can detect that it was
        // replaced.
        final CampaignCard campaign = _campaign;
        CampaignsService.getCampaignDetails(campaign.getCampaignId(),new CampaignsService.CampaignDetailCallback()
        {
            @Override
            public void onLoadCampaignDetailCompleted(String campaignDetails)
            {
                // Reference comparison: if setCampaign was called again with another object, this
                // older result is ignored.
                if (campaign != _campaign)
                {
                    return;
                }
                _loadingView.setVisibility(View.GONE);
                _campaignTextView.setVisibility(View.VISIBLE);
                // HTML is loaded with no base URL and as UTF-8. The loading view is hidden first.
                _campaignTextView.loadDataWithBaseURL(null,campaignDetails,"text/html","UTF-8",null);
            }

            @Override
            public void onLoadCampaignDetailFailed()
            {
                if (campaign != _campaign)
                {
                    return;
                }
                // On failure both the loading view and the text view are hidden.
                _loadingView.setVisibility(View.GONE);
                _campaignTextView.setVisibility(View.GONE);
            }
        });
    }
}
