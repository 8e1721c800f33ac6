/*
 * Token login: base XML under an AuthenticateTokenRequest root with the credential in a Token
 * element, and the caller sets usernameEncrypted.
 */
package epic.mychart.android.library.general;

public class TokenAuthRequest extends AuthRequest {

  public TokenAuthRequest(String username, String credential,
                          String websiteName, boolean usernameEncrypted) {
    super(username, credential, websiteName, usernameEncrypted);
  }

  @Override
  public String getRequestName() {
    return "AuthenticateTokenRequest";
  }

  @Override
  public String getCredentialKey() {
    return "Token";
  }
}
