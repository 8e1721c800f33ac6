/*
 * Shows one campaign card (title, optional image, body text, info link, completion status, action
 * link and last-visited date) and sends taps to the hosting listener and the campaign service. The
 * card arrives as a parcelable argument read in onCreate. onCreateView then finds each view and
 * calls the bind methods, which set visibility and text from the card's flags. Dismissal goes
 * through confirmRemoval, which may show a confirmation dialog. Whether that dialog is open is
 * tracked in dismissDialogVisible and saved, so onActivityCreated can reopen it after recreation.
 * Action and info taps open a URL, deep link or activity and then audit the click; an exception in
 * either handler shows a generic error snackbar.
 */
package epic.mychart.android.library.campaigns;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.IntentUtil;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.google.android.material.snackbar.Snackbar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.dialogs.DialogHelper;
import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.appointments.WebSchedulingActivity;
import epic.mychart.android.library.general.DeepLinkManager;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextFormatter;

import provider.photo.PhotoCallback;
import provider.photo.PhotoLoader;
import provider.photo.PhotoRequest;

/**
 * Fragment for a single campaign card.
 */
public class CampaignFragment extends epic.mychart.android.library.fragments.MyChartFragment
{
    /**
     * Set in onAttach from the context or the parent fragment and cleared in onDetach. dismissCard
     * and performActionButton call it without a null check, so they rely on the fragment being
     * attached.
     */
    public CampaignFragmentListener host;
    /**
     * Read from the arguments in onCreate. Every bind method and click handler reads this field,
     * and onCreateView calls its getters directly.
     */
    public CampaignCard campaignCard;
    /**
     * True while the removal confirmation dialog is open. It is saved in onSaveInstanceState and
     * restored in onActivityCreated, so a recreated fragment shows the dialog again; each dialog
     * callback resets it to false.
     */
    public boolean dismissDialogVisible;

    /**
     * Filled in onCreateView and kept as fields so the public bind methods can update the same
     * views after inflation.
     */
    public ImageView image;
    public ImageView dismissButton;
    public TextView bodyText;
    public TextView infoLinkText;
    public RelativeLayout actionStatusLayout;
    public ImageView actionStatusIcon;
    public TextView actionStatusText;
    public View actionSeparator;
    public RelativeLayout actionLinkLayout;
    public ImageView actionLinkIcon;
    public TextView actionLinkText;
    public TextView lastVisitedText;

    /**
     * Stores the card in the argument bundle so the framework can hand it back when it recreates
     * the fragment. onCreate reads it back under the same key.
     */
    public static CampaignFragment newInstance(CampaignCard campaign) {
        CampaignFragment fragment = new CampaignFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_CAMPAIGN, campaign);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is checked before the parent fragment. So when this card is a child of
        // CampaignsListFragment and the activity is not a listener, the parent list becomes the
        // host. With neither, attaching throws IllegalArgumentException.
        if (context instanceof CampaignFragmentListener) {
            host = (CampaignFragmentListener) context;
        } else if (getParentFragment() instanceof CampaignFragmentListener) {
            host = (CampaignFragmentListener) getParentFragment();
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            campaignCard = args.getParcelable(ARG_CAMPAIGN);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.wp_spr_patient_campaigns_item_fragment, container, false);

            // Title
        TextView title = view.findViewById(R.id.wp_campaigncardlistitem_title);
        title.setText(campaignCard.getTitle());

            // Image
        image = view.findViewById(R.id.wp_campaigncardlistitem_image);
        // Hides the image view when the card has no valid photo request or the cached load fails.
        loadImage();

            // Dismiss Button
        dismissButton = view.findViewById(R.id.wp_campaigncardlistitem_dismiss);
        bindDismissButton();

            // Body Text
        bodyText = view.findViewById(R.id.wp_campaigncardlistitem_text);
        bindBody();

            // Information Button Action
        infoLinkText = view.findViewById(R.id.wp_campaigncardlistitem_infoLink);
        bindInfoLink();

            // Action Completed Status
        actionStatusLayout = view.findViewById(R.id.wp_campaigncardlistitem_actionStatus);
        actionStatusIcon = view.findViewById(R.id.wp_campaigncardlistitem_actionStatusIcon);
        actionStatusText = view.findViewById(R.id.wp_campaigncardlistitem_actionStatusText);
        bindActionStatus();

            // Action Link (Hyperlink or Schedule)
        actionSeparator = view.findViewById(R.id.wp_campaigncardlistitem_action_separator);
        actionLinkLayout = view.findViewById(R.id.wp_campaigncardlistitem_action_link);
        actionLinkIcon = view.findViewById(R.id.wp_campaigncardlistitem_action_link_icon);
        actionLinkText = view.findViewById(R.id.wp_campaigncardlistitem_action_link_text);
        bindActionLink();

            // Last Visited Action Link Date
        lastVisitedText = view.findViewById(R.id.wp_campaigncardlistitem_action_link_last_visited_text);
        bindLastVisited();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Only a recreated fragment has saved state, so a freshly created card never reopens the
        // dialog here.
        if (savedInstanceState != null) {
            dismissDialogVisible = savedInstanceState.getBoolean(DISMISS_DIALOG_VISIBLE);
            // confirmRemoval shows the dialog again and sets the flag back to true. If the card no
            // longer needs confirmation, it dismisses the card immediately instead.
            if (dismissDialogVisible) {
                confirmRemoval(campaignCard);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (outState != null)
        {
            outState.putBoolean(DISMISS_DIALOG_VISIBLE, dismissDialogVisible);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Released so the detached fragment keeps no reference to the activity or parent it was
        // attached to.
        host = null;
    }

    /**
     * getGlobalVisibleRect returns false when the view is fully clipped or hidden, and a fragment
     * without a view counts as not visible. CampaignsListFragment uses this to decide which cards
     * to audit as seen.
     */
    public boolean isVisibleOnScreen(){
        Rect r = new Rect();
        View view = getView();
        return view != null && view.getGlobalVisibleRect(r);
    }

    /**
     * Shows the status row only when the card was scheduled or requested, and scheduled wins when
     * both flags are set. The icon is always the completed-step drawable; only the text differs.
     */
    public final void bindActionStatus(){
        String statusText = "";
        int statusIcon = R.drawable.wp_icon_prep_step_complete;
        boolean showStatusContainer = false;
        if (campaignCard.isWasScheduled()) {
            statusText = getContext().getString(R.string.wp_campaign_action_status_scheduled);
            showStatusContainer = true;
        } else if (campaignCard.isWasRequested()){
            statusText = getContext().getString(R.string.wp_campaign_action_status_requested);
            showStatusContainer = true;
        }

        if (showStatusContainer) {
            actionStatusLayout.setVisibility(View.VISIBLE);
            actionStatusIcon.setImageResource(statusIcon);
            actionStatusText.setText(statusText);
        } else {
            actionStatusLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A scheduling action already taken hides the row. Otherwise an action button is required, and
     * its type picks the result: a hyperlink always shows, scheduling shows only when web
     * scheduling is enabled, and any other type hides the row.
     */
    public final void bindActionLink(){
        if (campaignCard.isSchedulingActionTaken()) {
           hideActionLink();
        } else {
            CampaignButton button = campaignCard.getActionButton();
            if (button != null) {
                actionSeparator.setVisibility(View.VISIBLE);
                actionLinkLayout.setVisibility(View.VISIBLE);
                
                IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
                if (theme != null){
                    actionLinkText.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
                }
                
                actionLinkText.setText(button.getLabel());

                // The row was made visible above, and this switch hides it again for types that
                // cannot be shown. The visibility check after the switch therefore reflects the
                // switch result.
                switch (button.getActionType()) {
                    case HYPERLINK: {
                        actionLinkIcon.setImageResource(R.drawable.wp_icon_openurl);
                        break;
                    }
                    case SCHEDULING: {
                        if (AppointmentService.isWebSchedulingEnabled()) {
                            actionLinkIcon.setImageResource(R.drawable.wp_icon_action_schedule);
                            break;
                        } else {
                            hideActionLink();
                            break;
                        }
                    }
                    default: {
                        hideActionLink();
                        break;
                    }
                }

                // Tint is applied only when the switch left the row visible, that is, for a
                // hyperlink or for scheduling with web scheduling enabled.
                if (actionLinkLayout.getVisibility() == View.VISIBLE) {
                    UiUtil.colorifyDrawable(getContext(), actionLinkIcon.getDrawable());
                }
    
                // The anonymous listener reads the campaignCard field at tap time, not at bind
                // time.
                actionLinkLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        performActionButton(campaignCard);
                    }
                });
            } else {
                hideActionLink();
            }
        }
    }

    /**
     * Appears only after a hyperlink action was clicked. The last-click date is formatted without
     * time and inserted into the localized template through String.format.
     */
    public final void bindLastVisited(){
        if (campaignCard.isHyperlinkActionClicked()) {
            lastVisitedText.setVisibility(View.VISIBLE);
            String lastVisitedDate = DateUtil.formatDateOnly(getContext(), campaignCard.getActionLinkLastClickedDate());
            lastVisitedText.setText(String.format(getContext().getString(R.string.wp_campaign_action_last_visited), lastVisitedDate));
        } else {
            lastVisitedText.setVisibility(View.GONE);
        }
    }

    /**
     * The separator and the row are hidden together so no divider remains above an empty action
     * area.
     */
    public final void hideActionLink(){
        actionSeparator.setVisibility(View.GONE);
        actionLinkLayout.setVisibility(View.GONE);
    }

    /**
     * The link appears only when the card has an info button. It takes the button's label and the
     * organization's tint colour when a theme is set.
     */
    public final void bindInfoLink(){
        CampaignButton button = campaignCard.getInfoButton();
        if (button != null) {
            infoLinkText.setVisibility(View.VISIBLE);
            infoLinkText.setText(button.getLabel());
    
            IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
            if (theme != null) {
                infoLinkText.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
            }
    
            infoLinkText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleInfoLink(campaignCard);
                }
            });
        } else {
            infoLinkText.setVisibility(View.GONE);
        }
    }

    /**
     * The dismiss icon is tinted grey, not with the brand colour. A tap goes through
     * confirmRemoval, which decides whether to ask first.
     */
    public final void bindDismissButton(){
        UiUtil.colorifyDrawable(dismissButton.getDrawable(), Color.GRAY);
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmRemoval(campaignCard);
            }
        });
    }

    /**
     * Empty text hides the body view; non-empty text leaves visibility as inflated.
     */
    public final void bindBody(){
        String text = campaignCard.getText();

        if (!text.isEmpty()){
            bodyText.setText(text);
        } else {
            bodyText.setVisibility(View.GONE);
        }
    }

    /**
     * Loads from cache through getActivity only when PhotoLoader accepts the card as a request. An
     * invalid request or a failed load hides the image view.
     */
    public final void loadImage(){
        if (PhotoLoader.isRequestValid(campaignCard)){
            PhotoLoader.loadCachedPhoto(getActivity(), campaignCard, new PhotoCallback() {
                @Override
                public void onSuccess(BitmapDrawable drawable, PhotoRequest request) {
                    image.setImageDrawable(drawable);
                }
                @Override
                public void onFailure(PhotoRequest request) {
                    image.setVisibility(View.GONE);
                }
            });
        } else {
            image.setVisibility(View.GONE);
        }
    }

    /**
     * Dismisses at once, with no dialog, when the scheduling action was taken, the hyperlink was
     * clicked or there is no action button. Otherwise the message depends on the button type:
     * scheduling and hyperlink each have their own string, and any other type gets an empty
     * message.
     */
    public final void confirmRemoval(CampaignCard card){
        CampaignButton button = card.getActionButton();
        if (card.isSchedulingActionTaken() || card.isHyperlinkActionClicked() || button == null) {
            dismissCard();
        } else {
            String title = card.getTitle();
            String message = "";
            if (button.getActionType() == CampaignButton.ActionButtonType.SCHEDULING) {
                message = getString(R.string.wp_schedcampaign_removal_confirm_msg);
            } else if (button.getActionType() == CampaignButton.ActionButtonType.HYPERLINK) {
                message = getString(R.string.wp_hyperlinkcampaign_removal_confirm_msg);
            }

            DialogHelper.showConfirmDialogText(getContext(), title, message,
                    getString(R.string.wp_campaign_removal_confirm_action),
                    getString(R.string.wp_campaign_removal_cancel_action), new DialogHelper.DialogCallbacks() {
                        @Override
                        public void onPositiveClick(DialogInterface dialog, int whichButton) {
                            dismissCard();
                            dismissDialogVisible = false;
                        }

                        @Override
                        public void onNegativeClick(DialogInterface dialog, int whichButton) {
                            dismissDialogVisible = false;
                        }

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            dismissDialogVisible = false;
                        }
                    });
            // Set after the dialog is shown. The positive, negative and dismiss callbacks each
            // clear it.
            dismissDialogVisible = true;
        }
    }

    /**
     * Asks the host to animate and remove this card first, then tells the service to dismiss the
     * campaign by its ID.
     */
    public final void dismissCard(){
        host.removeCard(this);
        CampaignsService.dismissCampaign(campaignCard.getCampaignId());
    }

    /**
     * A hyperlink goes through openUrl, and a failure there returns without auditing. A popup
     * starts CampaignDetailActivity when an intent is created, and it is audited even if none was
     * made. Any other type returns without auditing. A thrown exception shows a short generic
     * error snackbar while the view still exists.
     */
    public final void handleInfoLink(CampaignCard card){
        try {
            if (card != null) {
                CampaignButton button = card.getInfoButton();
                switch (button.getInfoType()) {
                    case HYPERLINK: {
                        // A false result means openUrl already showed a toast, so the click is
                        // neither audited nor handled further.
                        if (!openUrl(button.getDestinationUrl())) return;
                        break;
                    }
                    case POPUP: {
                        Intent intent = CampaignDetailActivity.createIntent(getContext(), card);
                        if (intent != null) {
                            startActivityForResult(intent, 0);
                        }
                        break;
                    }
                    default: {
                        return;
                    }
                }

                CampaignsService.auditCampaign(card.getCampaignId(), CampaignsService.CampaignAuditAction.INFOLINKCLICK);
            }
        } catch (Exception e){
            View parentView = getView();
            if (parentView != null) {
                Snackbar.make(parentView, getString(R.string.wp_generic_servererror), Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A hyperlink goes through openUrl and scheduling through WebSchedulingActivity. A failed URL,
     * a null scheduling intent or another type returns before auditing. After a successful launch
     * it audits the click, asks the host to remove the whole list fragment, and sends a local
     * refresh broadcast.
     */
    public final void performActionButton(CampaignCard card){
        try {
            if (card != null) {
                CampaignButton button = card.getActionButton();
                switch (button.getActionType()) {
                    case HYPERLINK: {
                        if (!openUrl(button.getDestinationUrl())) return;
                        break;
                    }
                    case SCHEDULING: {
                        Intent intent = WebSchedulingActivity.createCampaignIntent(getContext(), card);
                        if (intent == null) {
                            return;
                        }
                        startActivityForResult(intent, 0);
                        break;
                    }
                    default: {
                        return;
                    }
                }

                CampaignsService.auditCampaign(card.getCampaignId(), CampaignsService.CampaignAuditAction.ACTIONLINKCLICK);

                // After an action has been performed (hyperlink or scheduling) ask the host to remove its campaigns fragment.
                host.removeFragment();

                // Send intent to broadcast manager to refresh campaigns feed.
                Intent encounterCardsIntent = new Intent("WPCampaigns.PatientCampaignsRefresh");
                // The current patient's index rides on the broadcast as an extra so receivers can
                // tell which patient the refresh is for.
                encounterCardsIntent.putExtra("patient_intent_index_key", Session.getCurrentPatientAccess().getPatientIndex());
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(encounterCardsIntent);
            }
        } catch (Exception e){
            View parentView = getView();
            if (parentView != null) {
                Snackbar.make(parentView, getString(R.string.wp_generic_servererror), Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns false only for a relative URL or for a deep link that fails with a non-empty failure
     * message, and both cases show a toast. Example: "/help" parses with no scheme and is
     * rejected. An absolute URL that no deep link handles goes to a browser intent and returns
     * true even when no intent was built.
     */
    public final boolean openUrl(String url){
        boolean isValidUrl = true;
        // do not attempt to handle relative urls
        Uri uri = Uri.parse(url);
        if (TextFormatter.isNullOrEmpty(uri.getScheme()))
        {
            Toast.makeText(getContext(), getString(R.string.wp_campaign_relative_url_error), Toast.LENGTH_SHORT).show();
            isValidUrl = false;
        }
        else if (DeepLinkManager.canHandleUrl(url)) {
            DeepLinkManager.DeepLinkLaunchResult result = DeepLinkManager.launchDeepLink(getContext(), url, null);
            // A failed launch whose failure message is empty shows nothing and still returns true.
            if (result != DeepLinkManager.DeepLinkLaunchResult.LaunchSuccess) {
                String launchFailureMessage = DeepLinkManager.getLaunchFailureMessage(getContext(), result);
                if (!TextFormatter.isNullOrEmpty(launchFailureMessage)) {
                    Toast.makeText(getContext(), launchFailureMessage, Toast.LENGTH_SHORT).show();
                    isValidUrl = false;
                }
            }
        } else {
            Intent intent = IntentUtil.getBrowserIntent(url);
            if (intent != null) {
                startActivityForResult(intent, 0);
            }
        }

        return isValidUrl;
    }

    public CampaignCard getCard(){
        return campaignCard;
    }

    /**
     * removeCard removes just this card; removeFragment removes the whole list after an action has
     * been performed.
     */
    public interface CampaignFragmentListener
    {
        void removeCard(CampaignFragment campaignFragment);
        void removeFragment();
    }

    /**
     * Key for the argument bundle and for saved state. Renaming either key stops a fragment saved
     * under the old key from restoring it.
     */
    private static final String ARG_CAMPAIGN = ".springboard.WPPatientCampaignFragment#ARG_CAMPAIGN";
    private static final String DISMISS_DIALOG_VISIBLE = ".springboard.WPPatientCampaignFragment#DISMISS_DIALOG_VISIBLE";
}
