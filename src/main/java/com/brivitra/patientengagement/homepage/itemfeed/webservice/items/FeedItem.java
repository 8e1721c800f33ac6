/*
 * Holds the fields every server feed item shares and picks the concrete subclass when Gson reads
 * one. The class-level JsonAdapter makes Gson route each FeedItem through FeedItemDeserializer,
 * which reads "FeedItemType", looks up the subclass in its table and reads the same JSON again as
 * that subclass. The three actions serve the action buttons holder interface, so the feed's button
 * control can read them from any item without knowing its subclass.
 */
package com.brivitra.patientengagement.homepage.itemfeed.webservice.items;

import com.brivitra.patientengagement.core.model.IOrganizationInfo;
import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.utilities.GsonUtil;
import com.brivitra.patientengagement.homepage.itemfeed.views.FeedActionButtonsControl;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * An item of the home page feed as the server sends it (MixedFeedResponse → FeedSubject.FeedItems).
 * The concrete class is chosen by the item's "FeedItemType" (see FeedItemDeserializer); an item of a type
 * this app does not know is read as null, and FeedLiveModel drops null items.
 */
@JsonAdapter(FeedItem.FeedItemDeserializer.class)
public abstract class FeedItem extends AbstractFeedItem implements FeedActionButtonsControl.ActionButtonsHolder {

    @SerializedName(value = "TopicID")
    protected int _topicId;

    @SerializedName(value = "Identifier")
    protected String _identifier;

    @SerializedName(value = "UriId")
    protected String _uriId;

    @SerializedName(value = "AuditLppId")
    protected String _auditLppId;

    /**
     * GsonUtil.ListToMapAdapter turns the JSON value into the map, not Gson's default map reading,
     * so the server's form must match what that adapter expects.
     */
    @JsonAdapter(GsonUtil.ListToMapAdapter.class)
    @SerializedName(value = "AuditExtras")
    protected Map<String, String> _auditExtras;

    /**
     * Declared as the concrete PEOrganizationInfo so Gson has a class it can build; the getter
     * hands it out only as IOrganizationInfo.
     */
    @SerializedName(value = "CareEverywhereInformation")
    protected PEOrganizationInfo _careEverywhereInformation;

    /**
     * Each of the three actions is null when its key is missing from the JSON, and the getters
     * return that null as is.
     */
    @SerializedName(value = "PrimaryAction")
    protected Action _primaryAction;

    @SerializedName(value = "SecondaryAction")
    protected Action _secondaryAction;

    @SerializedName(value = "TertiaryAction")
    protected Action _tertiaryAction;

    public int getTopicId() {
        return _topicId;
    }

    public String getIdentifier() {
        return _identifier;
    }

    public String getUriId() {
        return _uriId;
    }

    public String getAuditLppId() {
        return _auditLppId;
    }

    public Map<String, String> getAuditExtras() {
        return _auditExtras;
    }

    /**
     * @return the organization the item comes from (an external one for Care Everywhere items), or null
     */
    public IOrganizationInfo getCareEverywhereInformation() {
        return _careEverywhereInformation;
    }

    @Override
    public Action getPrimaryAction() {
        return _primaryAction;
    }

    @Override
    public Action getSecondaryAction() {
        return _secondaryAction;
    }

    @Override
    public Action getTertiaryAction() {
        return _tertiaryAction;
    }

    /**
     * Reads a feed item as the class its "FeedItemType" names (the class name without "FeedItem").
     */
    public static class FeedItemDeserializer implements JsonDeserializer<FeedItem> {
        /**
         * Filled once in the static block and only read after that; keys must match the server's
         * text exactly, including case.
         */
        private static final Map<String, Class<? extends FeedItem>> TYPES = new HashMap<>();

        static {
            TYPES.put("Message", MessageFeedItem.class);
            TYPES.put("TestResult", TestResultFeedItem.class);
            TYPES.put("UpcomingVisit", UpcomingVisitFeedItem.class);
            TYPES.put("ToDoSummary", ToDoSummaryFeedItem.class);
            TYPES.put("ToDoChanges", ToDoChangesFeedItem.class);
            TYPES.put("PremiumBilling", PremiumBillingFeedItem.class);
            TYPES.put("PregnancyHubProgress", PregnancyHubProgressFeedItem.class);
            TYPES.put("Media", MediaFeedItem.class);
            TYPES.put("MyChartNow", MyChartNowFeedItem.class);
            TYPES.put("NotificationPreferences", NotificationPreferencesFeedItem.class);
            TYPES.put("FastPass", FastPassFeedItem.class);
        }

        @Override
        public FeedItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // A JSON null, array or primitive gives null, not an exception.
            if (json == null || !json.isJsonObject()) {
                return null;
            }
            Class<? extends FeedItem> itemClass = null;
            // A concrete subclass asked for directly is used as it is: asking for
            // FastPassFeedItem.class reads FastPassFeedItem and ignores "FeedItemType".
            // FeedItem.class itself, or a Type that is not a plain Class, takes the lookup branch.
            if (typeOfT instanceof Class && typeOfT != FeedItem.class && FeedItem.class.isAssignableFrom((Class<?>) typeOfT)) {
                itemClass = ((Class<?>) typeOfT).asSubclass(FeedItem.class);
            } else {
                JsonObject object = json.getAsJsonObject();
                JsonElement type = object.get("FeedItemType");
                // Only a primitive value is looked up. For example, "FastPass" gives
                // FastPassFeedItem. "fastpass" gives no match and so null. A number such as 5 is
                // looked up as "5", finds nothing and also gives null.
                if (type != null && type.isJsonPrimitive()) {
                    itemClass = TYPES.get(type.getAsString());
                }
            }
            if (itemClass == null) {
                return null;
            }
            // Reading the whole JSON again as the chosen class fills both the shared fields above
            // and the subclass's own ones, such as OfferDisplayText for a fast pass item.
            return GsonUtil.getGson().fromJson(json, itemClass);
        }
    }
}
