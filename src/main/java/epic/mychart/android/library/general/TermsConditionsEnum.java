package epic.mychart.android.library.general;

/**
 * The login response's ShowTerms: whether terms and conditions, or only the proxy disclaimer,
 * must be accepted before the session starts. Stored under the upper-cased names the server
 * sends (DoNotShow, NewTerms, UpdatedTerms, ProxyDisclaimerOnly).
 */
public enum TermsConditionsEnum {
    DONOTSHOW,
    NEWTERMS,
    UPDATEDTERMS,
    PROXYDISCLAIMERONLY
}
