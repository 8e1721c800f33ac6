/*
 * Builds the XML body posted to fetch an external provider's photo blob. SerID is always written,
 * and the organization fields are added only when orgInfo is present.
 */
package provider.photo;

import androidx.annotation.Nullable;

import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.XmlWriter;

import java.io.IOException;

public class ProviderPhotoBlobRequest {
    public String serId;
    public @Nullable OrganizationInfo orgInfo;

    public ProviderPhotoBlobRequest(String serId, @Nullable OrganizationInfo orgInfo) {
        this.serId = serId;
        this.orgInfo = orgInfo;
    }

    public String buildRequestXml() throws IOException {
        XmlWriter xml = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2016_Service);
        xml.startDocumentUtf8();
        xml.startDefaultNamespaceTag("GetProviderPhotoBlobRequest");
        xml.writeDefaultElementSimple("SerID", serId);
        // With a null orgInfo, only SerID is written, so the request carries no organization or
        // external flag.
        if (orgInfo != null) {
            xml.writeDefaultElementSimple("OrganizationID", orgInfo.getOrganizationId());
            xml.writeDefaultElementSimple("IsExternal", String.valueOf(orgInfo.isExternal()));
        }
        xml.endDefaultNamespaceTag("GetProviderPhotoBlobRequest");
        xml.endDocument();
        return xml.toString();
    }
}
