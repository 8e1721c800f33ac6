package transitions

import androidx.transition.Fade
import androidx.transition.TransitionSet

/** A page that is left while a shared element moves on: it fades out. */
class DefaultPageTransition : TransitionSet() {
    init {
        addTransition(Fade(Fade.OUT))
    }
}
