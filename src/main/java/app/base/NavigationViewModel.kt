/*
 * Subclasses post navigation targets into the mutable LiveData, while observers such as
 * BaseFragment only see the read-only view.
 */
package app.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * View model emitting navigation events
 */
abstract class NavigationViewModel : ViewModel() {
    val navigation: LiveData<NavigationTarget> get() = mutableNavigation
    protected val mutableNavigation: MutableLiveData<NavigationTarget> = MutableLiveData()
}
