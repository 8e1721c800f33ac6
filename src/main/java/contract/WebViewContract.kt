package contract

/**
 * The web view screen as its presenter drives it.
 */
interface WebViewContract {
    fun copyToClipboard(message: String)
    fun showDebugDialog(message: String)
    fun setUrl(url: String)
}
