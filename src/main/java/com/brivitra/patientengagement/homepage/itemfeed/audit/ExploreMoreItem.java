/*
 * Holds one item of an explore-more group as parsed from JSON, exposing its texts, icon key,
 * encrypted ids and audit extras. It also serves the feed's action button control, which asks for
 * three actions: the primary and secondary link fields become redirect actions and the third is
 * always absent.
 */
package com.brivitra.patientengagement.homepage.itemfeed.audit;

import com.brivitra.patientengagement.homepage.itemfeed.views.FeedActionButtonsControl;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.Action;

import java.util.Map;
import com.google.gson.annotations.SerializedName;

public class ExploreMoreItem implements FeedActionButtonsControl.ActionButtonsHolder {
    @SerializedName("TitleDisplayText")
    private String titleDisplayText;

    @SerializedName("BodyDisplayText")
    private String bodyDisplayText;

    @SerializedName("IconKey")
    private String iconKey;

    /**
     * The four link fields are public, so other code can read or set them directly as well as
     * through the action getters below.
     */
    @SerializedName("PrimaryUri")
    public String primaryUri;

    @SerializedName("PrimaryUriDisplayText")
    public String primaryUriDisplayText;

    @SerializedName("SecondaryUri")
    public String secondaryUri;

    @SerializedName("SecondaryUriDisplayText")
    public String secondaryUriDisplayText;

    @SerializedName("EncryptedLppId")
    private String encryptedLppId;

    @SerializedName("EncryptedCctId")
    private String encryptedCctId;

    /**
     * Stays null when the JSON has no such key, and the getter passes that null through unchanged.
     */
    @SerializedName("ActionAuditExtras")
    private Map<String, String> actionAuditExtras;

    public Map<String, String> getActionAuditExtras() {
        return actionAuditExtras;
    }

    public String getBodyDisplayText() {
        return bodyDisplayText;
    }

    public String getEncryptedCctId() {
        return encryptedCctId;
    }

    public String getEncryptedLppId() {
        return encryptedLppId;
    }

    public String getIconKey() {
        return iconKey;
    }

    public String getTitleDisplayText() {
        return titleDisplayText;
    }

    @Override
    public Action getPrimaryAction() {
        // A new Action is built on each call from the current field values, so a null URI or label
        // reaches the Action as null rather than being replaced.
        return new Action(primaryUri, primaryUriDisplayText, Action.ActionUriType.REDIRECT);
    }

    @Override
    public Action getSecondaryAction() {
        return new Action(secondaryUri, secondaryUriDisplayText, Action.ActionUriType.REDIRECT);
    }

    @Override
    public Action getTertiaryAction() {
        // Items offer at most two buttons; null stands for no third action.
        return null;
    }
}
