package com.brivitra.patientengagement.homepage.itemfeed.audit;

import com.brivitra.patientengagement.homepage.itemfeed.views.FeedActionButtonsControl;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.Action;

import java.util.Map;

/**
 * Supplies a primary and a secondary redirect action for each explore-more entry; the tertiary
 * action is always null.
 */
public class ExploreMoreItem implements FeedActionButtonsControl.ActionButtonsHolder {
    @ma.c_2("TitleDisplayText")
    private String titleDisplayText;

    @ma.c_2("BodyDisplayText")
    private String bodyDisplayText;

    @ma.c_2("IconKey")
    private String iconKey;

    @ma.c_2("PrimaryUri")
    public String primaryUri;

    @ma.c_2("PrimaryUriDisplayText")
    public String primaryUriDisplayText;

    @ma.c_2("SecondaryUri")
    public String secondaryUri;

    @ma.c_2("SecondaryUriDisplayText")
    public String secondaryUriDisplayText;

    @ma.c_2("EncryptedLppId")
    private String encryptedLppId;

    @ma.c_2("EncryptedCctId")
    private String encryptedCctId;

    @ma.c_2("ActionAuditExtras")
    private Map<String, String> actionAuditExtras;

    /**
     * Returned as stored, with no empty-map default, unlike the item list in ExploreMoreGroup.
     */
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

    /**
     * Title and body are returned with their markup intact; only the group header has HTML
     * stripped.
     */
    public String getTitleDisplayText() {
        return titleDisplayText;
    }

    /**
     * A new Action is built on every call, even when the URI or its text is null.
     */
    @Override
    public Action getPrimaryAction() {
        return new Action(primaryUri, primaryUriDisplayText, Action.ActionUriType.REDIRECT);
    }

    @Override
    public Action getSecondaryAction() {
        return new Action(secondaryUri, secondaryUriDisplayText, Action.ActionUriType.REDIRECT);
    }

    @Override
    public Action getTertiaryAction() {
        return null;
    }
}
