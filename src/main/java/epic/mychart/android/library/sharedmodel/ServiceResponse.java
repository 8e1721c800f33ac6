package epic.mychart.android.library.sharedmodel;

import java.util.ArrayList;
import java.util.List;

/**
 * A web service answer kept as its raw body, with the linked organizations whose data could not
 * be included (from the community link header) and whether a DXR link exists.
 */
public class ServiceResponse {
    private String body;
    private List<OrganizationInfo> organizations = new ArrayList<>();
    private boolean dxrLink;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public List<OrganizationInfo> getOrganizations() {
        return organizations;
    }

    public void setOrganizations(List<OrganizationInfo> organizations) {
        this.organizations = organizations;
    }

    public boolean hasDxrLink() {
        return dxrLink;
    }

    public void setDxrLink(boolean dxrLink) {
        this.dxrLink = dxrLink;
    }
}
