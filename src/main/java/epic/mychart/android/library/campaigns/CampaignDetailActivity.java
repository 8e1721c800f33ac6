/*
 * Shows one campaign's details. createIntent packs the CampaignCard as a parcelable extra,
 * initAfterCreate unpacks it, setupScreen titles the screen with it, and onStart hands it to the
 * detail fragment in the layout, which loads the text. The data and state hooks are empty or
 * return false/null, so nothing is fetched or saved here and the campaign comes from the Intent
 * each time.
 */
package epic.mychart.android.library.campaigns;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;

/**
 * Activity to display Campaign details
 */
public class CampaignDetailActivity extends TitledMyChartActivity
{
    /**
     * Extra key shared by createIntent and initAfterCreate.
     */
    private static final String CAMPAIGN_PARAMETER = "epic.mychart.android.library.campaigns$campaign";

    public CampaignCard campaign;

    /**
     * Generates and returns an Intent to start this activity.
     *
     * @param context The current context.
     * @param campaign The CampaignCard to show details for.
     * @return The Intent.
     */
    public static Intent createIntent(Context context, CampaignCard campaign)
    {
        Intent intent = new Intent(context, CampaignDetailActivity.class);

        // A null campaign adds no extra, so the campaign field stays null after initAfterCreate.
        if (campaign != null)
        {
            intent.putExtra(CAMPAIGN_PARAMETER, campaign);
        }
        return intent;
    }

    @Override
    public void initAfterCreate(Bundle savedInstanceState)
    {
        super.initAfterCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null)
        {
            // Unparcels through CampaignCard.CREATOR.
            campaign = intent.getParcelableExtra(CAMPAIGN_PARAMETER);
        }
    }

    @Override
    public boolean isDataShown()
    {
        return false;
    }

    @Override
    public boolean isDataLoaded()
    {
        return false;
    }

    @Override
    public void showData()
    {

    }

    @Override
    public void fetchData()
    {

    }

    @Override
    public void setupScreen()
    {
        // Uses the campaign read from the intent in initAfterCreate.
        setTitle(campaign.getTitle());
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.wp_spr_campaigns_info_activity;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // The fragment is declared in the activity layout. Every onStart calls setCampaign, which
        // starts a new detail request.
        CampaignDetailFragment fr = (CampaignDetailFragment)getSupportFragmentManager().findFragmentById(R.id.wp_campaign_detail_fragment);
        fr.setCampaign(campaign);
    }

    @Override
    public void saveState(Bundle out)
    {

    }

    @Override
    public boolean restoreCustomState(Object customState)
    {
        return false;
    }

    @Override
    public void restoreState(Bundle savedInstanceState)
    {

    }

    @Override
    public Object getRetainedState()
    {
        return null;
    }
}
