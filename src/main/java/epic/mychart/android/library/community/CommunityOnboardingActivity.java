package epic.mychart.android.library.community;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.ui.SmartGridLayout;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.CommunityUtil;
import epic.mychart.android.library.utilities.DeviceStorage;
import epic.mychart.android.library.utilities.SessionManager;

/**
 * A class which shows an onboarding screen for the new Community feature in MyChart.
 *
 * @see WebCommunityInitialConnectionActivity
 */
public class CommunityOnboardingActivity extends TitledMyChartActivity {

    //The grid of highlighted features
    public SmartGridLayout featureGrid = null;

    //The list of features to highlight
    public final BaseFeatureType[] featureTypes = new BaseFeatureType[] {
            BaseFeatureType.TEST_RESULTS_LIST,
            BaseFeatureType.MESSAGES_LIST,
            BaseFeatureType.APPOINTMENTS_LIST,
            BaseFeatureType.MEDICATIONS_LIST,
            BaseFeatureType.HEALTH_SUMMARY,
            BaseFeatureType.CARE_TEAM
    };

    /**
     * Creates an intent to open this activity with a specified title and subtitle
     * @param subtitleId A subtitle shown below the title, or 0 for none
     * @return An intent to direct
     */
    public static Intent createOnboardingIntent(Context c, @StringRes int titleId, @StringRes int subtitleId) {
        // The extra keys must match the ones setupScreen reads. A subtitle id of 0 means no
        // subtitle is shown.
        Intent intent = new Intent(c, CommunityOnboardingActivity.class);
        intent.putExtra("epic.mychart.android.library.utilities.COMMUNITY_ONBOARDING_SUBTITLE", subtitleId);
        intent.putExtra("epic.mychart.android.library.utilities.COMMUNITY_ONBOARDING_TITLE", titleId);
        return intent;
    }

    @Override
    public boolean isDataShown() {
        return false;
    }

    @Override
    public boolean isDataLoaded() {
        return true;
    }

    @Override
    public boolean isProxyAccess() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.wp_community_onboarding;
    }

    @Override
    public void showData() {
        // Community is marked active and the H2G_ENABLED new-feature alert is recorded as seen
        // only when the server lacks COMMUNITY_MANAGE_EXTERNAL_ACCOUNTS. When that feature is
        // present, opening this screen changes neither.
        if (!SessionManager.hasFeature2018(AuthenticateResponse.Available2018Features.COMMUNITY_MANAGE_EXTERNAL_ACCOUNTS)) {
            CommunityUtil.setCommunityActive(this);

            DeviceStorage.markNewFeatureAlertSeen(String.valueOf(AuthenticateResponse.Available2017Features.H2G_ENABLED));
        }
    }

    @Override
    public void fetchData() {

    }

    @Override
    public void setupScreen() {
        //Fetch the custom labels if they've been set for populating the view
        Bundle parameters = getIntent().getExtras();
        // A missing subtitle extra falls back to 0, which leaves the subtitle hidden. A missing
        // title extra falls back to the generic onboarding title.
        int onboardSubtitle = parameters.getInt("epic.mychart.android.library.utilities.COMMUNITY_ONBOARDING_SUBTITLE", 0);
        int onboardTitle = parameters.getInt("epic.mychart.android.library.utilities.COMMUNITY_ONBOARDING_TITLE", R.string.wp_community_onboarding_title_generic);

        //Fill in the custom subtitle
        if (onboardSubtitle != 0) {
            // The subtitle view is made visible only when a nonzero string id was supplied.
            TextView subtitle = (TextView) findViewById(R.id.wp_community_onboarding_subtitle);
            subtitle.setText(onboardSubtitle);
            subtitle.setVisibility(View.VISIBLE);
        }

        //Fill in the onboarding title
        TextView title = (TextView) findViewById(R.id.wp_community_onboarding_title);
        title.setText(onboardTitle);
        // This toolbar title is replaced by the empty title set after theming, so the toolbar ends
        // up blank.
        setTitle(getString(R.string.wp_community_link_my_accounts_title));
        //Style the page using the current organization's branding, if available
        IPETheme currentTheme;
        // Without a theme for the current organization, the background and title colors keep their
        // layout values.
        if ((currentTheme = ContextProvider.getThemeForCurrentOrganization()) != null) {
            ScrollView scroll = (ScrollView) findViewById(R.id.wp_community_onboarding_container);
            scroll.setBackgroundColor(currentTheme.getBrandedColor(this, IPETheme.BrandedColor.BACKGROUND_COLOR));
            title.setTextColor(currentTheme.getBrandedColor(this, IPETheme.BrandedColor.TINT_COLOR));
        }

        //Clear the tool bar title
        setTitle("");

        //fill in an introductory image for the page
        loadIntroImage();

        //Populate the feature grid with a few options
        populateFeatureGrid();
    }

    /**
     * Reduces the image to half of its original size
     * @return A drawable representing the reduced image
     */
    public final Drawable halveDrawable(Drawable image) {
        final double halfScale = .5;
        // This cast requires a BitmapDrawable. Any other drawable type throws ClassCastException
        // here.
        Bitmap bitmap = ((BitmapDrawable) image).getBitmap();
        // The int casts truncate, so 401x300 becomes 200x150. A 1-pixel side becomes 0, which
        // createScaledBitmap rejects. Passing false turns off filtering while scaling.
        bitmap =  Bitmap.createScaledBitmap(
                bitmap,
                (int)(bitmap.getWidth() * halfScale),
                (int)(bitmap.getHeight() * halfScale),
                false
        );
        // Building the drawable with the activity's resources gives the halved bitmap the display
        // density.
        return new BitmapDrawable(getResources(), bitmap);
    }

    /**
     * An inner utility method which takes a view resource and a corresponding feature type and
     * creates a feature entry for that feature within the inflated view. Note that the feature type
     * determines which image and label this entry receives.
     * @return A view contained within itself a label and icon representing the corresponding feature.
     */
    @NonNull
    public final View createFeatureItem(@LayoutRes int layout, BaseFeatureType featureType) {
        // The grid is passed as the parent only for layout params, and the view is not attached
        // here. featureGrid must already be assigned, as populateFeatureGrid does before calling
        // this.
        View finalView = LayoutInflater.from(this).inflate(layout, featureGrid, false);
        ((ImageView)finalView.findViewById(R.id.wp_community_onboarding_activities_item_image)).setImageDrawable(featureType.getIcon(this));
        ((TextView)finalView.findViewById(R.id.wp_community_onboarding_activities_item_label)).setText(featureType.getName(this));
        return finalView;
    }

    /**
     * Creates and populates the feature grid from the FeatureTypes set above
     */
    public final void populateFeatureGrid() {
        //Locate and reference the grid, then adjust its item width to the preset dimension value
        featureGrid = (SmartGridLayout) findViewById(R.id.wp_community_onboarding_activities_item_grid);
        // getDimension returns pixels as a float, and Math.round turns it into an int. For
        // example, 88.5 becomes 89.
        featureGrid.setItemWidth(Math.round(getResources().getDimension(R.dimen.wp_community_onboarding_feature_list_item_width)));
        //Add feature items for every feature
        for (BaseFeatureType feature : featureTypes) {
            // One tile is added per featureTypes entry, in array order. A duplicated entry would
            // give a duplicated tile.
            View featureItem = createFeatureItem(R.layout.wp_community_onboarding_feature_list_item, feature);
            featureGrid.addView(featureItem);
        }

        // The grid is shown only after every item has been added.
        featureGrid.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the introduction image at half of its size
     */
    public final void loadIntroImage() {
        ((ImageView)findViewById(R.id.wp_community_onboarding_introduction_image))
                .setImageDrawable(halveDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.wp_happy_together_intro)));
    }

    //No overrides necessary
    @Override
    public void saveState(Bundle outState) {

    }

    @Override
    public boolean restoreCustomState(Object customState) {
        return false;
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {

    }

    @Override
    public Object getRetainedState() {
        // Nothing is retained. The screen is rebuilt from the intent extras in setupScreen.
        return null;
    }
}
