/*
 * Hosts one fragment in fragmentContainer, choosing a map fragment or a tab fragment from the
 * launching intent's cardType extra and passing it all of the intent's extras as arguments.
 */
package com.prinelio.client.ui.care

import android.os.Bundle
import app.base.BaseFragment
import app.ui.binding.CareActivityBinding
import melretra.CareNearYouMapFragment
import dagger.hilt.android.AndroidEntryPoint
import edu.miami.uhealth.R
import quanotix.QuanoTixTabFragment

@AndroidEntryPoint
class CareActivity : Hilt_CareActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        setupSharedElementTransition(R.string.shared_element_care)
        super.onCreate(savedInstanceState)
        setContentView(CareActivityBinding.inflate(layoutInflater).rootView)
        // The container is filled only when empty, so after recreation the fragment restored by
        // the fragment manager is kept rather than replaced.
        if (quanoTixFragment() == null) {
            val bundle = intent.extras
            // Only the exact value "care_near_you_card" selects the map; any other value, or
            // missing extras, selects the tab fragment.
            val fragment = if( bundle?.getString("cardType") == "care_near_you_card") CareNearYouMapFragment() else QuanoTixTabFragment()
            val transaction = supportFragmentManager.beginTransaction()
            fragment.arguments = intent.extras
            transaction.replace(R.id.fragmentContainer, fragment).commit()
        }
    }

    fun quanoTixFragment(): BaseFragment? =
        supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? BaseFragment
}
