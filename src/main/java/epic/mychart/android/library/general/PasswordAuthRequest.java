/*
 * Password login: base XML under an Authenticate root, credential in a Password element,
 * UsernameEncrypted always false.
 */
package epic.mychart.android.library.general;

public class PasswordAuthRequest extends AuthRequest {

  public PasswordAuthRequest(String username, String credential, String websiteName) {
    super(username, credential, websiteName, false);
  }

  @Override
  public String getRequestName() {
    return "Authenticate";
  }

  @Override
  public String getCredentialKey() {
    return "Password";
  }
}
