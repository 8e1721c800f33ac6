/*
 * Builds WebViewPresenter from real EnvironmentDataStash and SharedPreferencesStash objects over a
 * private preferences file and the Room database. It attaches a WebViewContract whose setUrl
 * records the URL in loaded. open calls openUrl and returns what was recorded. The plain
 * Application in Config keeps the app's own startup out of these tests.
 */
package com.prinelio.client.ui.webview

import android.content.Context
import androidx.core.content.edit
import com.prinelio.client.data.repository.EnvironmentDataStash
import com.prinelio.client.data.repository.SharedPreferencesStash
import com.prinelio.client.data.room.AppDatabase
import contract.WebViewContract
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The web view only loads http(s) and files inside its own HTML folders; anything else gets the offline page. */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(application = android.app.Application::class)
class WebViewPresenterTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val preferences = context.getSharedPreferences("test", Context.MODE_PRIVATE)
    private val environment = EnvironmentDataStash(preferences)
    /**
     * open returns whatever setUrl stored last, so each assertion relies on openUrl calling setUrl
     * once.
     */
    private var loaded = ""
    /**
     * The stash's lambda returns the same environment instance the presenter holds.
     */
    private val presenter = WebViewPresenter(
        environment,
        SharedPreferencesStash(context, AppDatabase.getInstance(context).configDao(), { environment }, preferences)
    ).apply {
        attachView(object : WebViewContract {
            override fun copyToClipboard(message: String) {}
            override fun showDebugDialog(message: String) {}
            override fun setUrl(url: String) { loaded = url }
        })
    }

    private fun open(url: String): String { presenter.openUrl(url); return loaded }

    @Test
    fun localPagesStayInsideTheirFolder() {
        preferences.edit { putString("manifestPath", "/data/manifest") }
        assertEquals("file:///android_asset/html/help.html?x=1", open("bundle://help.html?x=1"))
        assertEquals("file:///data/manifest/HTML/a/b.html", open("data://a/b.html"))
        // Paths that climb out with "..", written plainly or percent-encoded as %2e%2e, get the
        // offline page.
        assertEquals(OFFLINE, open("bundle://../secret.html"))
        assertEquals(OFFLINE, open("data://%2e%2e/x.html"))
    }

    @Test
    fun onlyWebSchemesPassThrough() {
        assertEquals("https://example.org/p", open("https://example.org/p"))
        // Any scheme other than http or https gets the offline page.
        assertEquals(OFFLINE, open("ftp://example.org/p"))
    }

    private companion object {
        const val OFFLINE = "file:///android_asset/html/online_only.html"
    }
}
