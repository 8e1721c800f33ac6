/*
 * Authentication request for a device token: the root tag is AuthenticateDeviceRequest, the
 * credential goes in AuthenticationToken, and usernameEncrypted is always false. Its own buildXml
 * writes DeviceID before the token, uses a different fallback AppID and writes no
 * UsernameEncrypted element.
 */
package epic.mychart.android.library.general;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.DeviceStore;
import epic.mychart.android.library.utilities.XmlWriter;

import java.io.IOException;

public class DeviceAuthRequest extends AuthRequest {

  @Override
  public String buildXml(CustomAsyncTask.Namespace root) throws IOException {
    XmlWriter xml = new XmlWriter(root);
    xml.startDocumentUtf8();
    xml.startDefaultNamespaceTag(getRequestName());
    xml.writeDefaultElementSimple("Username", username);
    xml.writeDefaultElementSimple("DeviceID", DeviceStore.getDeviceId());
    xml.writeDefaultElementSimple(getCredentialKey(), credential);
    xml.writeDefaultElementSimple("AppID", MyChartManager.isBrandedApp() ?
        MyChartManager.getAppId() : "YOUR_DEVICE_APP_ID");

    // A null, empty or whitespace-only website name leaves WebsiteName out, as in the base
    // request.
    if (!StringUtils.isNullOrWhiteSpace(websiteName)) {
      xml.writeDefaultElementSimple("WebsiteName", websiteName);
    }
    xml.writeDefaultElementSimple("ScreenWidth", getScreenWidth() + "");
    xml.writeDefaultElementSimple("ScreenHeight", getScreenHeight() + "");
    xml.endDefaultNamespaceTag(getRequestName());
    xml.endDocument();
    return xml.toString();
  }

  public DeviceAuthRequest(String username, String credential, String websiteName) {
    // The false flag is stored but never written, because this class's buildXml omits
    // UsernameEncrypted.
    super(username, credential, websiteName, false);
  }

  @Override
  public String getRequestName() {
    return "AuthenticateDeviceRequest";
  }

  @Override
  public String getCredentialKey() {
    return "AuthenticationToken";
  }
}
