package app.providers

import app.base.TabHostFragment
import com.prinelio.client.ui.main.MainActivity
import ui.providers.landing.PhysicianLandingFragment

/**
 * The doctors tab: hosts the find-a-doctor screens, starting from the physician landing page. The
 * landing page pushes search and filter screens on this host's child back stack.
 */
class ProvidersFragment : TabHostFragment() {

    override fun createInitialTab() = PhysicianLandingFragment() to TAG_PHYSICIAN_LANDING

    override fun MainActivity.onMainActivityReady() {
        openProviders()
    }

    companion object {
        private const val TAG_PHYSICIAN_LANDING = "physicianLanding"
    }
}
