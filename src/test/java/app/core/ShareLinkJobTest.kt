package app.core

import android.Manifest
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.fragments.PlaceSearchFragment
import app.map.NetworkMapFragment
import app.placesearch.PlaceSearchHost
import com.prinelio.client.testsupport.WayfindingRun
import edu.miami.uhealth.R
import io.branch.referral.Branch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import stubs.maps.ShadowSupportMapFragment
import java.io.File
import java.security.KeyStore
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory

/** W24: a place shared from its panel gets a short link from Branch's link service (the stub's) and goes to the chooser. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = [ShadowSupportMapFragment::class], instrumentedPackages = ["com.google.android.gms.maps"])
class ShareLinkJobTest {

    private val run = WayfindingRun()
    private var sockets: SSLSocketFactory? = null

    @Before
    fun start() {
        run.start()
        // Granted at install on a device (the manifest asks for it); Branch checks it before each call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET)
        // Branch's SDK takes only an https API base (PrefHelper.getAPIBaseUrl): the stub's TLS side, whose
        // certificate the device trusts here.
        Branch.setAPIUrl(run.stub.startTls())
        val keys = KeyStore.getInstance("PKCS12")
        File("stubs/data-files/tls/stub.p12").inputStream().use { keys.load(it, "stubstub".toCharArray()) }
        val trust = TrustManagerFactory.getInstance("PKIX").apply { init(keys) }
        sockets = HttpsURLConnection.getDefaultSSLSocketFactory()
        HttpsURLConnection.setDefaultSSLSocketFactory(
            SSLContext.getInstance("TLS").apply { init(null, trust.trustManagers, null) }.socketFactory)
    }

    @After
    fun stop() {
        Branch.setAPIUrl(null)
        HttpsURLConnection.setDefaultSSLSocketFactory(sockets)
        run.stop()
    }

    @Test
    fun placeSharedFromItsPanelGoesToTheChooserWithItsShortLink() {
        // Places tab → search "radio" → the Radiology result's panel (the path of PlacesTabJobsTest).
        val main = run.startMain()
        main.binding.bottomNavigationView.selectedItemId = 2
        val map = run.waitFor("network map") {
            val search = (main.currentFragment as? PlaceSearchHost)?.childFragmentManager?.fragments?.firstOrNull { it is PlaceSearchFragment }
            search?.childFragmentManager?.findFragmentById(R.id.searchMapContainer) as? NetworkMapFragment
        }
        map.requireView().findViewById<EditText>(R.id.toolbarSearchField)!!.apply { requestFocus(); setText("radio") }
        run.waitFor("suggestions") { map.binding!!.typeaheadList.adapter?.itemCount?.takeIf { it > 0 } }
        map.requireView().findViewById<EditText>(R.id.toolbarSearchField)!!.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val results = map.binding!!.searchResultsPanel.resultsList
        run.waitFor("results") { results.adapter?.itemCount?.takeIf { it > 0 } }
        results.measure(0, 0); results.layout(0, 0, 1080, 2000)
        results.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.placeCell)!!.performClick()
        val actions = run.waitFor("the place's actions") {
            map.placePanelFragment?.view?.findViewById<RecyclerView>(R.id.actionLinksList)?.takeIf { it.adapter != null }
        }
        // Row 1 is "Share this" (the row as the list binds it; the button's listener sits on its inner view).
        @Suppress("UNCHECKED_CAST")
        val adapter = actions.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val share = adapter.createViewHolder(actions, adapter.getItemViewType(1))
        adapter.bindViewHolder(share, 1)
        (share.itemView as ViewGroup).getChildAt(0).performClick()

        val chooser = run.waitFor("the chooser") { shadowOf(main).nextStartedActivity?.takeIf { it.action == Intent.ACTION_CHOOSER } }
        val link = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The stub made that link for this place: the app's own link to it rides along.
        assertEquals("gozio://open/places/4", run.stub.shortLinks[link]?.path("data")?.path("gozio_link")?.asText())
        assertEquals("place-share", run.stub.shortLinks[link]?.path("feature")?.asText())
    }
}
