/*
 * Hosts a SpotParkingFragment under a toolbar titled with the parking string, and passes the
 * launching intent's extras to it as arguments. The indoor map is released when the activity
 * pauses and restored when it resumes, and a loading overlay can be toggled from outside.
 */
package com.prinelio.client.ui.parking.spot

import android.os.Bundle

import androidx.core.view.isVisible

import app.ui.binding.SpotParkingBinding2 as SpotParkingBinding
import app.parking.SpotParkingFragment

import com.prinelio.client.ui.base.BaseActivity

import dagger.hilt.android.AndroidEntryPoint

import edu.miami.uhealth.R

@AndroidEntryPoint
class SpotParkingActivity : Hilt_SpotParkingActivity() {
  private lateinit var binding: SpotParkingBinding
  private lateinit var spotParkingFragment: SpotParkingFragment

  /**
   * Only valid after onCreate has assigned binding; an earlier call throws because the lateinit
   * property is unset.
   */
  fun setLoadingVisible(isVisible: Boolean) {
    binding.loadingOverlay.root.isVisible = isVisible
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val b = SpotParkingBinding.inflate(layoutInflater)
    setContentView(b.root)

    styleToolbarViews(b.appBar)
    setToolbarWithDefaults(b.appBar, getString(R.string.parking))

    binding = b

    // Reuse the fragment restored by the fragment manager, otherwise add a new one
    spotParkingFragment =
      (supportFragmentManager.findFragmentById(R.id.spotParkingFragmentContainer) as? SpotParkingFragment)
        ?: SpotParkingFragment()
          .apply { arguments = intent.extras }
          .also {
            supportFragmentManager
              .beginTransaction()
              .replace(R.id.spotParkingFragmentContainer, it)
              .commit()
          }
  }

  override fun onPause() {
    // The map is released before super.onPause and restored after super.onResume, so the fragment
    // holds it only while the activity is resumed.
    spotParkingFragment.releaseIndoorMap()
    super.onPause()
  }

  override fun onResume() {
    super.onResume()
    spotParkingFragment.restoreIndoorMap()
  }
}
