package com.prinelio.client.ui.base

import androidx.annotation.CallSuper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

/**
 * Base presenter holding the attached view and a UI coroutine scope that lives as long as the
 * view stays attached.
 */
abstract class BasePresenter<T> : DefaultLifecycleObserver {

  var view: T? = null
    private set

  /**
   * Set only by attachView; reading it before the first attach throws.
   */
  lateinit var uiScope: CoroutineScope
  private var job: Job? = null

  @CallSuper
  override fun onDestroy(owner: LifecycleOwner) {
    super.onDestroy(owner)
    detachView()
  }

  open fun detachView() {
    job?.cancel()
    view = null
  }

  /**
   * Sets the view for the presenter and starts a new UI scope for it. A view that is a
   * [LifecycleOwner] gets this presenter registered as its lifecycle observer.
   *
   * @param view the view to attach
   */
  @CallSuper
  open fun attachView(view: T) {
    this.view = view
    job = SupervisorJob()
    uiScope = CoroutineScope(Dispatchers.Main + job!!)
    if (this.view is LifecycleOwner) {
      (this.view as LifecycleOwner).lifecycle.addObserver(this)
    }
  }
}
