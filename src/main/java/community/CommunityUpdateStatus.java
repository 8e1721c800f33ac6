/*
 * Describes one entry of the status response: an id, an integer success value, a focus value and
 * an organization name. Gson annotations map each field from its JSON key, and getters read them
 * back.
 */
package community;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class CommunityUpdateStatus implements Serializable {

    @SerializedName("DxoId")
    private String dxoId;

    @SerializedName("Success")
    private int success;

    @SerializedName("FocusWPR")
    private String focusWpr;

    @SerializedName("OrganizationName")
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
