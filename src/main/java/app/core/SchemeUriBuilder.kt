package app.core

object SchemeUriBuilder : (String, String) -> String {
    override fun invoke(scheme: String, canonicalId: String) = "$scheme://$canonicalId"
}
