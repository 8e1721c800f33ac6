/*
 * Hosts a providers fragment in a single container and tells it it is selected each time the
 * activity resumes. onCreate builds the fragment and puts it in the container, and onResume then
 * calls the fragment's onSelected.
 */
package com.prinelio.client.ui.providers

import android.os.Bundle
import app.ui.binding.FragmentContainerBinding
import dagger.hilt.android.AndroidEntryPoint
import edu.miami.uhealth.R
import app.providers.ProvidersFragment

@AndroidEntryPoint
class ProviderSearchActivity : Hilt_ProviderSearchActivity() {

    private lateinit var fragment: ProvidersFragment
    private lateinit var binding: FragmentContainerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        setupExitSharedElementCallback()
        super.onCreate(savedInstanceState)
        binding = FragmentContainerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Each onCreate builds a new fragment and replaces whatever the container holds, including
        // a fragment the manager restored after recreation.
        fragment = ProvidersFragment()
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, fragment)
                .commit()
    }

    override fun onPause() {
        // The hosted fragment is paused together with the activity
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // This relies on onCreate having assigned the lateinit fragment, so onSelected runs on
        // every resume, the first one included.
        fragment.onSelected()
    }
}
