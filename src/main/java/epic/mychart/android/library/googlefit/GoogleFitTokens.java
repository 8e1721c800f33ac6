/*
 * Immutable result of a Google OAuth token request. GoogleFitRequests.fetchGoogleFitTokens checks
 * getResult for SUCCESS before handing it on; on any other result it reports failure instead.
 */
package epic.mychart.android.library.googlefit;

/**
 * The result of a Google OAuth token request: the tokens, the access token's lifetime in seconds and
 * how the request went.
 */
public class GoogleFitTokens {

    public enum GoogleFitTokenFetchResult {
        SUCCESS,
        FAILURE,
        CONNECTION_FAILED
    }

    private final String refreshToken;
    private final String accessToken;
    private final long expiresIn;
    private final GoogleFitTokenFetchResult result;

    /**
     * For a failed fetch: both tokens are empty strings and the lifetime is 0, so the getters
     * return no null here.
     */
    public GoogleFitTokens(GoogleFitTokenFetchResult result) {
        this("", "", 0, result);
    }

    /**
     * For a response without a refresh token; that token is left as an empty string.
     */
    public GoogleFitTokens(String accessToken, long expiresIn, GoogleFitTokenFetchResult result) {
        this("", accessToken, expiresIn, result);
    }

    public GoogleFitTokens(String refreshToken, String accessToken, long expiresIn, GoogleFitTokenFetchResult result) {
        this.refreshToken = refreshToken;
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
        this.result = result;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * In seconds, as GoogleFitRequests.saveTokens expects; 0 when built through the one-argument
     * constructor.
     */
    public long getExpiresIn() {
        return expiresIn;
    }

    public GoogleFitTokenFetchResult getResult() {
        return result;
    }
}
