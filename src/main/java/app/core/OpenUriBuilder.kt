package app.core

object OpenUriBuilder : (String, String) -> String {
    override fun invoke(scheme: String, canonicalId: String) = "$scheme://open/$canonicalId"
}
