package com.prinelio.client.util.extensions

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Property delegate whose value is cleared when the view of the Fragment is destroyed
 */
internal fun <T: Any?> Fragment.clearOnDestroy(): ReadWriteProperty<Fragment, T> = object : ReadWriteProperty<Fragment, T>, DefaultLifecycleObserver {
  // Null until first set. Reading before any set, or after the clear has run, throws from the !!
  // in getValue.
  private var value: T? = null
  private var owner: LifecycleOwner? = null
  private val handler = Handler(Looper.getMainLooper())

  init {
    viewLifecycleOwnerLiveData.observe(this@clearOnDestroy) { observeViewLifecycleOwner(it) }
  }

  private fun observeViewLifecycleOwner(viewLifecycleOwner: LifecycleOwner) {
    // Clean up the previous observer before attaching the new viewLifecycleOwner
    owner?.lifecycle?.removeObserver(this)
    // Register this observer with the viewLifecycleOwner
    viewLifecycleOwner.lifecycle.addObserver(this)
    // Kept so that the next view lifecycle owner can detach this observer from this one first.
    owner = viewLifecycleOwner
  }

  override fun onDestroy(owner: LifecycleOwner) = super.onDestroy(owner).also {
    // Clear the reference on a later pass of the main looper.
    handler.post { clearValue() }
  }

  private fun clearValue() {
    value = null
  }

  // Throws whenever nothing is held. A stored null also throws, even when T is nullable.
  override fun getValue(thisRef: Fragment, property: KProperty<*>): T = value!!

  override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) {
    this.value = value
  }
}
