/*
 * Base for authentication requests: it holds the username, credential, website name and
 * username-encryption flag, and buildXml writes them into a UTF-8 XML document. Subclasses supply
 * the root tag through getRequestName and the credential element's name through getCredentialKey.
 */
package epic.mychart.android.library.general;

import android.content.res.Resources;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.DeviceStore;
import epic.mychart.android.library.utilities.XmlWriter;

import java.io.IOException;

public abstract class AuthRequest {

  public final String username;
  public final String credential;
  public final String websiteName;
  public final boolean usernameEncrypted;

  public AuthRequest(String username, String credential, String websiteName, boolean usernameEncrypted) {
    this.username = username;
    this.credential = credential;
    this.websiteName = websiteName;
    this.usernameEncrypted = usernameEncrypted;
  }

  public abstract String getRequestName();

  /**
   * Elements are written in a fixed order: Username, credential, DeviceID, AppID, optional
   * WebsiteName, ScreenWidth, ScreenHeight, then UsernameEncrypted.
   */
  public String buildXml(CustomAsyncTask.Namespace root) throws IOException {
    XmlWriter xml = new XmlWriter(root);
    xml.startDocumentUtf8();
    xml.startDefaultNamespaceTag(getRequestName());
    xml.writeDefaultElementSimple("Username", username);
    xml.writeDefaultElementSimple(getCredentialKey(), credential);
    xml.writeDefaultElementSimple("DeviceID", DeviceStore.getDeviceId());
    // A branded app sends its own app ID; any other app sends the fixed literal.
    xml.writeDefaultElementSimple("AppID", MyChartManager.isBrandedApp() ?
            MyChartManager.getAppId() : "YOUR_APP_ID");

    // A null, empty or whitespace-only website name leaves the WebsiteName element out.
    if (!StringUtils.isNullOrWhiteSpace(websiteName)) {
      xml.writeDefaultElementSimple("WebsiteName", websiteName);
    }
    // Appending "" turns the pixel count into text, for example 1080 becomes "1080".
    xml.writeDefaultElementSimple("ScreenWidth", getScreenWidth() + "");
    xml.writeDefaultElementSimple("ScreenHeight", getScreenHeight() + "");
    xml.writeDefaultElementSimple("UsernameEncrypted", Boolean.toString(usernameEncrypted));
    xml.endDefaultNamespaceTag(getRequestName());
    xml.endDocument();
    return xml.toString();
  }

  public abstract String getCredentialKey();

  /**
   * Resources.getSystem() reads the system's display metrics, not those of any particular activity
   * window.
   */
  public static int getScreenHeight() {
    return Resources.getSystem().getDisplayMetrics().heightPixels;
  }

  public static int getScreenWidth() {
    return Resources.getSystem().getDisplayMetrics().widthPixels;
  }
}
