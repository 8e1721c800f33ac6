package app.base

import androidx.fragment.app.Fragment
import components.AppActivityComponent
import dagger.hilt.android.components.FragmentComponent
import dagger.hilt.internal.GeneratedComponentManager

/**
 * Injects this fragment's members from the fragment component of its Hilt activity, as a Hilt
 * fragment base does on attach: the component's inject method for this fragment's class sets its
 * fields. Fragments of an activity without a component are left as they are.
 */
fun Fragment.injectFromHost() {
    val component = hostFragmentComponent() ?: return
    component.javaClass.methods
        .firstOrNull { it.name.startsWith("inject") && it.parameterTypes.singleOrNull() == javaClass }
        ?.invoke(component, this)
}

/**
 * A fragment component for this fragment from its Hilt activity's component; null when the activity
 * has none.
 */
fun Fragment.hostFragmentComponent(): FragmentComponent? {
    val host = activity as? GeneratedComponentManager<*> ?: return null
    val activityComponent = host.generatedComponent() as? AppActivityComponent ?: return null
    return activityComponent.fragmentComponentBuilder().fragment(this).build()
}
