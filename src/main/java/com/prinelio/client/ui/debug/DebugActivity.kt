/*
 * Hosts the debug screens in one fragment container. On first creation it shows either a
 * packet-capture list, when the launching intent carries a "mapSiteId" other than -1, or the
 * general debug settings. Other screens are pushed with showFragment, which animates the change
 * and adds it to the back stack. The toolbar title, back button and menu tinting all go through
 * this activity's binding.
 */
package com.prinelio.client.ui.debug

import android.os.Bundle
import android.view.Menu
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import analytics.AnalyticsManager
import app.debug.ui.DebugFragment
import app.ui.binding.DebugActivityBinding
import com.prinelio.client.ui.debug.pcap.PcapListFragment
import edu.miami.uhealth.R

class DebugActivity : Hilt_DebugActivity() {

    lateinit var binding: DebugActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DebugActivityBinding.inflate(layoutInflater)

        setContentView(binding.root)
        binding.toolbar.apply {
            showBackButton()
            setTitleText(R.string.debug_settings)
        }

        // After recreation the fragment manager restores the previous fragment, so a new one is
        // only added while the container is empty.
        if (supportFragmentManager.findFragmentById(R.id.fragmentContainer) == null) {
            // Any extras without a "mapSiteId" read as -1, which opens the debug settings
            val showPcapListFragment = (intent?.extras?.getInt("mapSiteId", -1) ?: -1) != -1

            val fragment: Fragment =
                if(showPcapListFragment) {
                    PcapListFragment().apply {
                        // The whole extras bundle, including "mapSiteId", becomes the list
                        // fragment's arguments.
                        arguments = intent.extras
                    }
                } else {
                    DebugFragment()
                }

            supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).commit()
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        binding.toolbar.tintMenuItems(menu)
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()

        AnalyticsManager.trackScreen("Debug")
    }

    fun showFragment(fragment: Fragment) {
        // Because the transaction is on the back stack, pressing back pops it and plays the two
        // reverse slide animations.
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.pull_in_right, R.anim.push_out_left, R.anim.pull_in_left, R.anim.push_out_right)
            .replace(R.id.fragmentContainer, fragment)
            .addToBackStack(null)
            .commit()
    }

    fun setToolbarTitle(@StringRes titleRes: Int) {
        binding.toolbar.setTitleText(titleRes)
    }
}
