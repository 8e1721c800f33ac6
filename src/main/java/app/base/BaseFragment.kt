package app.base

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.transition.Transition
import app.ui4.findBaseActivity
import transitions.DefaultPageTransition
import transitions.FragmentTransition
import com.prinelio.client.ui.base.BaseActivity
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.internal.GeneratedComponentManager
import edu.miami.uhealth.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import action.DeepLinkRouter
import analytics.AnalyticsManager

abstract class BaseFragment: Fragment(), GeneratedComponentManager<Any> {

    /*
     * This fragment's component, built from its Hilt host activity's component on first use
     */
    private val fragmentComponent by lazy { hostFragmentComponent()!! }

    override fun generatedComponent(): Any = fragmentComponent

    /*
     * Hilt's view-model factory, as a Hilt fragment base hands it on: view models of the component's
     * map are built with their injected arguments, this fragment's arguments as saved-state defaults
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)

    /*
     * Root view of this page, used as the shared element when navigating
     */
    protected var rootView: View? = null

    /*
     * Back press callback registered by [intercept].
     */
    private var backCallback: OnBackPressedCallback? = null

    /*
     * Fragment whose parent fragment manager performs the navigation.
     */
    protected open fun getContentFragment(): Fragment? = this

    /**
     * Keyed by the state a block waits for. Only CREATED, STARTED and RESUMED are ever flushed.
     */
    val pendingActions: MutableMap<Lifecycle.State, MutableList<() -> Unit>> = mutableMapOf()

    /*
     * Not all fragments want logging, if null, [trackScreen] does nothing
     */
    open fun getScreenName(): String? = null

    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)
        injectFromHost()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Queued blocks run only after the superclass call, so they see a fragment that has
        // finished its own onCreate.
        runPendingActions(Lifecycle.State.CREATED)
    }

    override fun onDestroy() {
        // Blocks queued for a state the fragment never reached are dropped here, not run.
        pendingActions.clear()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        runPendingActions(Lifecycle.State.STARTED)
    }

    override fun onResume() {
        super.onResume()
        runPendingActions(Lifecycle.State.RESUMED)
    }

    /*
     * Custom means of invoking the back button, overriding the standard functionality.
     */
    fun interceptBackPress(onBackPress: () -> Boolean) {
        // The previous callback is unregistered, so only the newest interception handles back
        // presses.
        backCallback?.remove()
        backCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            // A false result disables this callback before forwarding. Otherwise the dispatcher
            // would route the press straight back into it. It then stays off until intercept is
            // called again.
            if (!onBackPress()) {
                isEnabled = false
                activity?.onBackPressed()
            }
        }
    }

    /*
     * Run the block now if the fragment is at least at the given LifecycleState, otherwise queue it
     */
    protected fun runWhenAtLeast(lifecycleState: Lifecycle.State, codeToExecute: () -> Unit) {
        // isAtLeast lets a block queued for CREATED run at once while STARTED or RESUMED.
        // Otherwise it waits in its state's list, in call order.
        if (lifecycle.currentState.isAtLeast(lifecycleState)) {
            codeToExecute()
        } else {
            val prev = pendingActions[lifecycleState] ?: mutableListOf()
            prev.add(codeToExecute)
            pendingActions[lifecycleState] = prev
        }
    }

    /*
     * Execute any pending actions when fragment is at given LifecycleState
     */
    private fun runPendingActions(lifecycleState: Lifecycle.State) {
        // Removing the list before running it means each queued block runs at most once, and a
        // state with no queue does nothing.
        pendingActions.remove(lifecycleState)?.forEach { it() }
    }

    /*
     * Track a screen view event for the Analytics, if available
     */
    protected open fun trackScreen(params: MutableMap<String, Any?> = mutableMapOf()) {
        getScreenName()?.let {
            AnalyticsManager.instance.trackScreen(it, params)
        }
    }

    /*
     * Callback when navigating to screen from tab.
     */
    open fun onSelected() {
        // Tracking waits for RESUMED, so a tab selected before it is visible logs its screen view
        // once, on resume.
        runWhenAtLeast(Lifecycle.State.RESUMED) { trackScreen() }
    }

    /*
     * Callback when navigating off screen to new tab.
     */
    open fun onDeselected() {

    }

    /*
     * Observe the view model's navigation events and act on them
     */
    fun observeViewModel(viewModel: NavigationViewModel, actionHandler: DeepLinkRouter? = null) {
        // Observing with viewLifecycleOwner stops delivery when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.navigation.observe(viewLifecycleOwner) {
                handleNavigation(actionHandler, it)
            }
        }
    }

    private fun handleNavigation(actionHandler: DeepLinkRouter?, it: NavigationTarget) {
        // LiveData hands its last value to each new observer, for example after the view is
        // recreated. The consumed flag keeps a target from firing twice.
        if (!it.consumed) {
            when (it) {
                is NavigationTarget.Back -> {
                    // Interception is switched off first so this press reaches the normal back
                    // handling instead of the intercept block.
                    disableBackPressCallback()
                    activity?.onBackPressed()
                }
                is NavigationTarget.Activity -> {
                    context?.let { c ->
                        startActivity(Intent(c, it.activityClass))
                    }
                }
                is NavigationTarget.Fragment -> {
                    navigateWithSharedElement(it)
                }
                is NavigationTarget.WebView -> {
                    context?.let { c ->
                        actionHandler?.openWebView(
                            c, it.url, it.titleRes?.let { r -> c.getString(r) } ?: "", interceptClicks = it.interceptClicks
                        )
                    }
                }
                is NavigationTarget.ChromeTab -> {
                    context?.let { c ->
                        actionHandler?.openCustomTab(c, it.url)
                    }
                }
            }
            // Marked consumed even when no context or actionHandler was available and nothing
            // happened.
            it.consumed = true
        }
    }

    /**
     * Prepare the fragment for a transition between shared elements / fragments
     * @param pageView root view of this page
     * @param pageExitTransition transition to use when exiting view
     */
    protected fun prepareSharedElementTransition(
        pageView: View,
        pageExitTransition: Transition = DefaultPageTransition(),
        enterOnPreDraw: Boolean = true
    ) {
        exitTransition = pageExitTransition
        postponeEnterTransition()
        if (enterOnPreDraw) {
            (pageView.parent as? ViewGroup)?.doOnPreDraw {
                startPostponedEnterTransition()
            }
        }
    }

    /*
     * Run the callback when the shared element enter transition ends, or right away if there is none
     */
    protected fun runAfterSharedTransition(onTransitionEnd: () -> Unit) {
        val transition = sharedElementEnterTransition as? Transition
        // With no shared element enter transition, the callback runs synchronously.
        if (transition == null) {
            onTransitionEnd()
        } else {
            transition.addListener(object : Transition.TransitionListener {
                override            fun onTransitionStart(transition: Transition) {}
                override            fun onTransitionEnd(transition: Transition) { onTransitionEnd() }
                override            fun onTransitionCancel(transition: Transition) {}
                override            fun onTransitionPause(transition: Transition) {}
                override            fun onTransitionResume(transition: Transition) {}
            })
        }
    }

    /**
     * Suspend until the hosting activity reports its enter animation as completed
     */
    protected suspend fun awaitReady() {
        // Polls every 10 ms. It returns at once when there is no activity or no base activity,
        // since null is not false.
        while (activity?.findBaseActivity()?.isEnterAnimationCompleted() == false) {
            delay(10L)
        }
    }

    private fun navigateWithSharedElement(navigationTarget: NavigationTarget.Fragment) {
        // Navigation goes through the content fragment's parent manager. A null content fragment
        // skips navigation entirely.
        getContentFragment()?.let { fragment ->
            val transaction = fragment.parentFragmentManager.beginTransaction()
            // A shared element is added only when both a transition name and rootView exist.
            // Otherwise the target is shown without one.
            if (navigationTarget.transitionNameRes != null) {
                rootView?.let { rootView ->
                    navigationTarget.fragment.sharedElementEnterTransition = FragmentTransition()
                    transaction.addSharedElement(
                        rootView, fragment.getString(navigationTarget.transitionNameRes)
                    )
                }
            }
            transaction
                .replace(R.id.fragmentContainer, navigationTarget.fragment)
                .addToBackStack(null)
                .commit()
        }
    }

    /*
     * Show an alert dialog using the given builder
     * @param dialogBuilder builder to construct the dialog with
     */
    protected fun showAlertDialog(
        dialogBuilder: AlertDialog.Builder,
        cancelOnTouchOutside: Boolean = true
    ) = (activity as BaseActivity?)?.showAlertDialog(dialogBuilder, cancelOnTouchOutside)

    /**
     * Disables without unregistering, so a later intercept call can still replace the callback.
     */
    public fun disableBackPressCallback() { backCallback?.isEnabled = false }

    /** Turns the back interception of [interceptBackPress] on again. */
    public fun enableBackPressCallback() { backCallback?.isEnabled = true }
}
