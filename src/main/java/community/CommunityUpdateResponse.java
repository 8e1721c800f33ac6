/*
 * Holds the JSON status response, which Gson maps from the "CommunityUpdateStatuses" key into a
 * list of per-id status entries.
 */
package community;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class CommunityUpdateResponse implements Serializable {

    @SerializedName("CommunityUpdateStatuses")
    private List<CommunityUpdateStatus> statuses;

    public List<CommunityUpdateStatus> getStatuses() {
        return statuses;
    }
}
