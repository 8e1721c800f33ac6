/*
 * Renders one feed row inside a FeedItemViewHolder: setContent chooses what to show from the
 * item's class, and taps on action buttons go through performAction. The holder given to
 * setContainerViewHolder is shared state. It supplies the row view whose height spacers change,
 * the FeedView whose tagged FeedLiveModel receives dismissals, and the listener that receives POST
 * answers. The item and person kept by setContent are what a later tap acts on.
 * setContainerViewHolder has to come before setContent; otherwise a spacer's height lands on this
 * view instead of the row.
 */
package com.brivitra.patientengagement.homepage.itemfeed.viewholders;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IDeepLinkComponentAPI;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEPatient;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.OrganizationContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.homepage.R;
import com.brivitra.patientengagement.homepage.itemfeed.FeedView;
import com.brivitra.patientengagement.homepage.itemfeed.audit.ExploreMoreGroup;
import com.brivitra.patientengagement.homepage.itemfeed.audit.ExploreMoreItem;
import com.brivitra.patientengagement.homepage.itemfeed.feedmodel.FastPassResponse;
import com.brivitra.patientengagement.homepage.itemfeed.feedmodel.FeedLiveModel;
import com.brivitra.patientengagement.homepage.itemfeed.feedmodel.ItemFeedWebServices;
import com.brivitra.patientengagement.homepage.itemfeed.views.FeedActionButtonsControl;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.AbstractFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.Action;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.ErrorFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.FastPassFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.FeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.LoadingFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.MessageFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.MyChartNowFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.NotificationPreferencesFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.PersonFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.PregnancyHubProgressFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.PremiumBillingFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.SpacerFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.TestResultFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.ToDoChangesFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.ToDoSummaryFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.UpcomingVisitFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.ZeroStateFeedItem;

/**
 * Content view of a feed row. A spacer takes its item's height and the loading row shows a progress bar; every
 * other row shows its item's text and, for server items and explore-more entries, their action buttons.
 * Tapping an action: REDIRECT opens its URI (a deep link), DISMISS removes the item from the feed (sending the
 * URI as the item's action), POST sends the URI as a patient feed action and hands the answer to the feed's
 * cell response listener.
 */
public class FeedCellView extends LinearLayout implements FeedCellContentView {

    /**
     * Null until setContainerViewHolder runs. Without a holder, DISMISS does nothing, POST answers
     * are not reported, and row height goes on this view.
     */
    private FeedItemViewHolder holder;
    private final TextView textView;
    private final ProgressBar progressBar;
    private final FeedActionButtonsControl actionButtons;
    /**
     * Set by each setContent call and read when an action is tapped, so a tap acts on what the row
     * shows at that moment.
     */
    private AbstractFeedItem item;
    private IPEPerson person;

    public FeedCellView(Context context) {
        this(context, null);
    }

    public FeedCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 16 dp converted to whole pixels: a density of 2.0 gives 32 px, and 1.5 gives 24 px.
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        // The three children are added once, in this order: progress bar, text, then buttons.
        // setContent only changes their content and visibility, so a recycled row reuses them.
        progressBar = new ProgressBar(context);
        LayoutParams progressParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(progressBar, progressParams);
        textView = new TextView(context);
        textView.setPadding(padding, padding, padding, padding);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        actionButtons = new FeedActionButtonsControl(context);
        addView(actionButtons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // One listener is set for the life of the view; performAction reads the item and person
        // fields at tap time, so buttons rebuilt for a new item need no new listener.
        actionButtons.setOnActionClickListener(new FeedActionButtonsControl.OnActionClickListener() {
            @Override
            public void onActionClicked(Action action) {
                performAction(action);
            }
        });
    }

    @Override
    public void setContainerViewHolder(FeedItemViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void setContent(AbstractFeedItem item, IPEPerson person) {
        this.item = item;
        this.person = person;
        boolean isSpacer = item instanceof SpacerFeedItem;
        // A spacer takes the height its item gives, and every other item resets to WRAP_CONTENT so
        // that a recycled spacer row does not keep its fixed height.
        setRowHeight(isSpacer ? ((SpacerFeedItem) item).getHeight() : ViewGroup.LayoutParams.WRAP_CONTENT);
        progressBar.setVisibility(item instanceof LoadingFeedItem ? VISIBLE : GONE);
        // Spacers and the loading row show no text; other items get theirs from getText, which
        // returns null for classes it does not handle.
        CharSequence text = isSpacer || item instanceof LoadingFeedItem ? null : getText(item);
        textView.setText(text);
        // Null, empty or whitespace-only text hides the text view, so an item with no display
        // fields takes no padded space.
        textView.setVisibility(StringUtils.isNullOrWhiteSpace(text == null ? null : text.toString()) ? GONE : VISIBLE);
        // An error item gets no buttons. An explore-more group shows only the buttons of its first
        // entry. An empty group, or any other item, clears the buttons, which hides the control.
        if (item instanceof FeedActionButtonsControl.ActionButtonsHolder && !(item instanceof ErrorFeedItem)) {
            actionButtons.setActions((FeedActionButtonsControl.ActionButtonsHolder) item);
        } else if (item instanceof ExploreMoreGroup && !((ExploreMoreGroup) item).getExploreMoreItems().isEmpty()) {
            actionButtons.setActions(((ExploreMoreGroup) item).getExploreMoreItems().get(0));
        } else {
            actionButtons.setActions(null);
        }
    }

    /**
     * Chooses the text by the first instanceof check that matches, so the order of branches
     * decides which one wins for a class matching several.
     */
    private CharSequence getText(AbstractFeedItem item) {
        Context context = getContext();
        if (item instanceof ErrorFeedItem) {
            return context.getString(R.string.wp_hmp_feed_error_text);
        } else if (item instanceof ZeroStateFeedItem) {
            return context.getString(R.string.wp_hmp_feed_zero_state_text);
        } else if (item instanceof PersonFeedItem) {
            PersonFeedItem personItem = (PersonFeedItem) item;
            // A person item without a person uses an empty name. The feed total both picks the
            // plural form and fills the first format argument; for example, a total of 1 selects
            // the singular wording.
            String name = personItem.getPerson() == null ? "" : personItem.getPerson().getNickname(context, true);
            return context.getResources().getQuantityString(R.plurals.wp_homepage_accessibility_feed_header_text,
                    personItem.getFeedTotal(), personItem.getFeedTotal(), name);
        } else if (item instanceof FastPassFeedItem) {
            return ((FastPassFeedItem) item).getOfferDisplayText();
        } else if (item instanceof MessageFeedItem) {
            MessageFeedItem message = (MessageFeedItem) item;
            // A message flagged as having no preview leaves out its body line, even when body text
            // exists.
            return lines(message.getSenderDisplayText(), message.getSubjectDisplayText(),
                    message.hasNoPreview() ? null : message.getBodyPreviewDisplayText());
        } else if (item instanceof TestResultFeedItem) {
            TestResultFeedItem result = (TestResultFeedItem) item;
            return lines(result.getResultDetailsDisplayText(), result.getProviderDisplayText(), result.getCommentPreviewDisplayText());
        } else if (item instanceof UpcomingVisitFeedItem) {
            UpcomingVisitFeedItem visit = (UpcomingVisitFeedItem) item;
            return lines(visit.getVisitTypeDisplayText(), visit.getVisitBeingMonitoredDisplayText());
        } else if (item instanceof ToDoSummaryFeedItem) {
            ToDoSummaryFeedItem summary = (ToDoSummaryFeedItem) item;
            return lines(summary.getTitleDisplayText(), summary.getCompletedText());
        } else if (item instanceof ToDoChangesFeedItem) {
            ToDoChangesFeedItem changes = (ToDoChangesFeedItem) item;
            return lines(changes.getTitleDisplayText(), changes.getAddedTasksText(), changes.getContactedText());
        } else if (item instanceof PremiumBillingFeedItem) {
            PremiumBillingFeedItem billing = (PremiumBillingFeedItem) item;
            return lines(billing.getCoverageDisplayText(), billing.getAmountDueDisplayText(), billing.getDueDateDisplayText());
        } else if (item instanceof PregnancyHubProgressFeedItem) {
            PregnancyHubProgressFeedItem pregnancy = (PregnancyHubProgressFeedItem) item;
            return lines(pregnancy.getGestationAgeDisplayText(), pregnancy.getDueDateFormattedDisplayText(), pregnancy.getSizeComparisonDisplayText());
        } else if (item instanceof MyChartNowFeedItem) {
            MyChartNowFeedItem now = (MyChartNowFeedItem) item;
            return lines(now.getEncounterReasonDisplayText(), now.getDepartmentDisplayText(), now.getStartDateDisplayText());
        } else if (item instanceof NotificationPreferencesFeedItem) {
            NotificationPreferencesFeedItem preferences = (NotificationPreferencesFeedItem) item;
            return lines(preferences.getEmail(), preferences.getPhone());
        } else if (item instanceof ExploreMoreGroup) {
            ExploreMoreGroup group = (ExploreMoreGroup) item;
            // The header and each entry's title and body are joined by newlines. An entry with no
            // text still adds an empty line, and trim only removes such lines at the start or end,
            // as when the header is blank.
            StringBuilder text = new StringBuilder(lines(group.getHeaderDisplayText()));
            for (ExploreMoreItem entry : group.getExploreMoreItems()) {
                text.append('\n').append(lines(entry.getTitleDisplayText(), entry.getBodyDisplayText()));
            }
            return text.toString().trim();
        }
        return null;
    }

    /**
     * Keeps only the non-blank parts, strips their HTML and joins them with newlines. For example,
     * ("Dr. A", null, "Note") gives "Dr. A\nNote", and no parts or only blank parts give "".
     */
    private static String lines(String... parts) {
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            if (!StringUtils.isNullOrWhiteSpace(part)) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(StringUtils.removeHtml(part));
            }
        }
        return text.toString();
    }

    private void performAction(Action action) {
        // An action without a URI does nothing, whatever its type.
        if (action == null || StringUtils.isNullOrWhiteSpace(action.getUri())) {
            return;
        }
        // Every type other than DISMISS and POST falls to the default branch and opens the URI as
        // a deep link.
        switch (action.getType()) {
            case DISMISS: {
                // The feed model is read from a tag on the FeedView. If the weak reference is
                // cleared, the tag holds no FeedLiveModel, or the item is not a FeedItem, the
                // dismiss is dropped without notice.
                FeedView feedView = holder == null ? null : holder.getFeedView();
                Object model = feedView == null ? null : feedView.getTag(R.id.wp_hmp_feed_model);
                if (model instanceof FeedLiveModel && item instanceof FeedItem) {
                    ((FeedLiveModel) model).removeItem((FeedItem) item, action.getUri());
                }
                break;
            }
            case POST:
                postAction(action);
                break;
            default: {
                // When no deep-link component is registered the tap does nothing; otherwise the
                // row's person is passed along with the URI.
                IDeepLinkComponentAPI deepLinkAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.DeepLinkManager, IDeepLinkComponentAPI.class);
                if (deepLinkAPI != null) {
                    deepLinkAPI.launchActivity(getContext(), person, action.getUri(), null);
                }
                break;
            }
        }
    }

    /**
     * Sends the action's URI (without its "epichttp://" scheme) as a feed action of the row's patient.
     */
    private void postAction(Action action) {
        OrganizationContext organizationContext = ContextProvider.get().getContext();
        // Only rows of a patient can post. A person that is not an IPEPatient, a missing
        // organization context, or an empty user list ends the call before any request is made.
        if (!(person instanceof IPEPatient) || organizationContext == null || organizationContext.getUsers() == null
                || organizationContext.getUsers().isEmpty()) {
            return;
        }
        // The patient context is built from the organization and its first user.
        PatientContext patientContext = ContextProvider.get().getContext(organizationContext.getOrganization(),
                organizationContext.getUsers().get(0), (IPEPatient) person);
        String uri = action.getUri();
        String actionAndQuerystring = uri.startsWith("epichttp://") ? uri.substring(11) : uri;
        // Captured now, so the answer is reported with the tapped item even if the row is rebound
        // before the call completes; an item that is not a FeedItem is reported as null.
        final FeedItem postedItem = item instanceof FeedItem ? (FeedItem) item : null;
        ItemFeedWebServices.getInstance().getPatientFeedAction(patientContext, actionAndQuerystring)
                .setCompleteListener(new OnWebServiceCompleteListener<FastPassResponse>() {
                    @Override
                    public void onWebServiceComplete(FastPassResponse response) {
                        // The holder is read when the answer arrives, so a row recycled in the
                        // meantime reports through its current holder; with no listener the answer
                        // is dropped.
                        if (holder != null && holder.getCellResponseListener() != null) {
                            holder.getCellResponseListener().onFeedCellPostResponse(postedItem, response);
                        }
                    }
                }).run();
    }

    private void setRowHeight(int height) {
        // The height goes on the holder's item view, the wrapper that the list sizes, rather than
        // on this content view inside it.
        View row = holder != null ? holder.itemView : this;
        ViewGroup.LayoutParams params = row.getLayoutParams();
        // Missing layout params leave the height unchanged, and an equal height skips
        // setLayoutParams along with the relayout it requests.
        if (params != null && params.height != height) {
            params.height = height;
            row.setLayoutParams(params);
        }
    }
}
