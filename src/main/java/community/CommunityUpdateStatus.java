package community;

import java.io.Serializable;

import json.JsonName;

/**
 * One per-organization entry of the status response. Fields are filled only by JSON
 * deserialization, using the JsonName keys.
 */
public class CommunityUpdateStatus implements Serializable {

    @JsonName("DxoId")
    private String dxoId;

    @JsonName("Success")
    private int success;

    @JsonName("FocusWPR")
    private String focusWpr;

    @JsonName("OrganizationName")
    private String organizationName;

    public String getDxoId() {
        return dxoId;
    }

    public String getFocusWpr() {
        return focusWpr;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public int getSuccess() {
        return success;
    }
}
